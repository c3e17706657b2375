/*
 * Builds a new side popup menu for the group list screen on each click and shows it under the
 * clicked view. Icons, labels and ids come from three parallel resource arrays, one menu item per
 * label, and the popup is stored on the activity as sidePopupMenu.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.components.MainMenuPopupList;

public final class MainMenuClickListener implements View.OnClickListener {
    final GroupListActivity_ activity;

    public MainMenuClickListener(GroupListActivity_ act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        Activity context = activity;
        MenuPopupWindow popup = new MenuPopupWindow(context);
        popup.setContentLayout(ResourceHelper.getResourceId("layout", "lobi_popup_menu"));
        popup.setAnimationStyle(ResourceHelper.getResourceId("style", "lobi_Animation_PopupWindow"));

        Resources resources = context.getResources();
        // The three arrays must line up by index; icons and ids fall back to 0 for missing
        // entries, and the length of the label array sets the number of items.
        TypedArray icons = resources.obtainTypedArray(ResourceHelper.getResourceId("array", "lobi_list_popup_window_icon"));
        String[] labels = resources.getStringArray(ResourceHelper.getResourceId("array", "lobi_list_popup_window_label"));
        TypedArray ids = resources.obtainTypedArray(ResourceHelper.getResourceId("array", "lobi_list_popup_window_id"));

        MainMenuPopupList.MenuAdapter adapter = new MainMenuPopupList.MenuAdapter(context);
        for (int i = 0; i < labels.length; i++) {
            boolean isNew = -1 == i && (Boolean) ChatGroupPrefs.getValue("VERSION", "NEW_STAMPS_AVAILAVLE", (Object) Boolean.TRUE);
            adapter.add(new MainMenuPopupList.MenuItem(icons.getResourceId(i, 0), labels[i], ids.getResourceId(i, 0), isNew));
        }
        // The TypedArrays are recycled once every item is built and must not be read after this.
        icons.recycle();
        ids.recycle();

        popup.setAdapter(adapter);
        ListView listView = popup.getListView();
        // A transparent selector hides the default press highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new PackageUtil.MenuItemClickListener(popup));
        popup.showAsDropDown(v);
        // Each click replaces the activity's reference with the newly created popup.
        activity.sidePopupMenu = popup;
    }
}
