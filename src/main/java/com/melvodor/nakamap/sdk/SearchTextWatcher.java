package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.friend.SearchFriendActivity;
import com.melvodor.libnakamap.components.UIEditText;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;

/**
 * Search box of the friend search screen: every change of the text searches for it; an emptied
 * box clears the results instead.
 */
public final class SearchTextWatcher implements UIEditText.OnTextChangedListener {
    final SearchFriendActivity activity;

    public SearchTextWatcher(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(UIEditText view, CharSequence text) {
        if (text.length() == 0) {
            SearchFriendActivity.getAdapter(this.activity).setUsers(new ArrayList<UserValue>());
        } else {
            this.activity.searchFriends(text.toString());
        }
    }
}
