package com.fenletix.eacs.guidelines;

import android.graphics.drawable.Drawable;

/**
 * One action of a QuickAction pop-up: the id its listener receives, a title and an icon.
 */
public class ActionItem {
    final int actionId;
    final String title;
    final Drawable icon;
    boolean sticky = false;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    /**
     * A sticky action leaves the pop-up open after it is tapped.
     */
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
