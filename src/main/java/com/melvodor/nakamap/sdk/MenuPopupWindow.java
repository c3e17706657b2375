package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * The main menu popup (the overflow button's menu); a {@link PopupMenuWindow} whose content
 * layout is given with setContentLayout.
 */
public class MenuPopupWindow extends PopupMenuWindow {
    public MenuPopupWindow(Context context) {
        super(context);
    }

    /** Same as setLayout. */
    public void setContentLayout(int layoutId) {
        setLayout(layoutId);
    }
}
