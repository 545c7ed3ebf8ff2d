/*
 * A RelativeLayout that acts as a Checkable: each click flips its flag, and the flag is exposed as
 * the state_checked drawable state, so state-based backgrounds can show checked rows.
 */
package com.fenletix.eacs.guidelines;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    private static final int[] CheckedStateSet = {
            android.R.attr.state_checked
    };
    private boolean checked = false;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context) {
        super(context, null);
    }

    @Override
    public void setChecked(boolean checked_) {
        checked = checked_;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        checked = !checked;
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room to add state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CheckedStateSet);
        }
        return drawableState;
    }

    @Override
    public boolean performClick() {
        // The click runs first, so click listeners see the old checked value; toggle then flips
        // it.
        boolean answer = super.performClick();
        toggle();
        return answer;
    }

}
