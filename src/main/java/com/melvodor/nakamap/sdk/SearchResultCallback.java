package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Handler;

import com.melvodor.libnakamap.activity.friend.SearchFriendActivity;

/**
 * Answer of a friend search: hands the users found to the screen's SearchResultHandler, which
 * shows them.
 */
public final class SearchResultCallback extends ApiClient.ApiCallback<ApiModels.UserSearchResponse> {
    final SearchFriendActivity activity;

    public SearchResultCallback(SearchFriendActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiModels.UserSearchResponse response) {
        super.onResponse(response);
        final Handler handler = SearchFriendActivity.getHandler(this.activity);
        handler.sendMessage(handler.obtainMessage(SearchResultHandler.SHOW_RESULTS, response.users));
    }
}
