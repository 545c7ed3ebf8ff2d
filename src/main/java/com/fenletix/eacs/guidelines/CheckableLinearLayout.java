/*
 * Gives a LinearLayout a checked flag for tappable rows: a click always sets it to true rather
 * than toggling it. The drawable state is never refreshed, so the flag does not change how the
 * view is drawn.
 */
package com.fenletix.eacs.guidelines;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/*
    Used for tap-able items
*/

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private boolean checked = false;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context) {
        super(context);
        setChecked(false);
    }

    public void setChecked(boolean checked_) {
        checked = checked_;
    }

    public void toggle() {
        checked = !checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        setChecked(true);
        return super.performClick();
    }

}
