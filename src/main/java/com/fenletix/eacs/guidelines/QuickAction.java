/*
 * Builds a vertical list of text rows inside a pop-up window; each addActionItem call appends one
 * row whose position is fixed when it is added. A row tap reports this QuickAction, that position
 * and the action's id to the item listener, then dismisses the window unless the action is sticky.
 * Every dismissal, whether from a tap, a touch outside or a call in code, reaches the window's
 * listener, which is this object, and is passed on to the optional dismiss listener.
 */
package com.fenletix.eacs.guidelines;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A pop-up list of actions, each shown with its icon and title, opened below the view that is
 * tapped. Tapping an action tells the listener and closes the pop-up unless the action is sticky.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final LinearLayout actionList;
    private final PopupWindow window;
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    public QuickAction(Context context) {
        actionList = new LinearLayout(context);
        actionList.setOrientation(LinearLayout.VERTICAL);
        // The last argument makes the window focusable, so it takes touch and key input while it
        // is shown.
        window = new PopupWindow(actionList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background the pop-up also closes on a touch outside it.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOnDismissListener(this);
    }

    public void addActionItem(final ActionItem action) {
        // The row's index among the rows already added, captured now, so the first action reports
        // 0, the second 1, and so on.
        final int pos = actionList.getChildCount();
        TextView row = new TextView(actionList.getContext());
        row.setText(action.title);
        row.setTextColor(Color.BLACK);
        row.setPadding(24, 16, 24, 16);
        row.setCompoundDrawablePadding(16);
        row.setCompoundDrawablesWithIntrinsicBounds(action.icon, null, null, null);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(QuickAction.this, pos, action.actionId);
                }
                if (!action.sticky) {
                    window.dismiss();
                }
            }
        });
        actionList.addView(row);
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
