package com.melvodor.nakamap.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvodor.libnakamap.activity.friend.SearchFriendActivity;
import com.melvodor.libnakamap.value.UserValue;

import java.util.List;

/**
 * Shows friend search results on the main thread: a message with what == SHOW_RESULTS and the
 * List of UserValue as obj replaces the result list.
 */
public final class SearchResultHandler extends Handler {
    public static final int SHOW_RESULTS = 1;

    final SearchFriendActivity activity;

    public SearchResultHandler(SearchFriendActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == SHOW_RESULTS) {
            SearchFriendActivity.getAdapter(this.activity).setUsers((List<UserValue>) msg.obj);
        }
    }
}
