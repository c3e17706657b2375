/*
 * Toggles the checked flag of a clicked user-selection row: the row's ListItemValue.second Boolean
 * is flipped, then copied onto the row's checkbox.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

public final class CheckItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MenuActivity.UserSelection holder;

    final ListView listView;

    public CheckItemClickListener(MenuActivity.UserSelection holder, ListView listView)
    {
        this.holder = holder;
        this.listView = listView;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // The casts assume the list's adapter is a UserSelection.UserAdapter and each row's tag is
        // a ViewHolder; any other type throws ClassCastException.
        ListItemValue item = (ListItemValue)((MenuActivity.UserSelection.UserAdapter)listView.getAdapter()).getItem(i);
        item.second = !(Boolean) item.second;
        ((MenuActivity.UserSelection.ViewHolder)view.getTag()).checkbox.setChecked((Boolean) item.second);
    }
}
