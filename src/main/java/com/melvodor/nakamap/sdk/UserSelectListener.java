/*
 * Switches the session to the account picked in the account list, closing the main popup menu
 * first and then reloading the group list screen.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.value.UserValue;

public final class UserSelectListener implements android.widget.AdapterView.OnItemClickListener {

    final GroupListActivity_ activity;

    final AccountListAdapter adapter;

    public UserSelectListener(GroupListActivity_ act, AccountListAdapter adapt) {
        activity = act;
        adapter = adapt;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        activity.mainPopupMenu.dismiss();

        Session.setCurrentUser((UserValue) adapter.getItem(pos));
        // The reload comes after setCurrentUser, so the screen reloads with the new account in
        // place.
        activity.reload();
    }
}
