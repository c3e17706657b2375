/*
 * API callback for the replies of a chat. Either error overload runs the base handling and then
 * finishes the activity. A response marks the replies as loaded and posts ChatReplyUpdateTask to
 * the UI thread to show them.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

public final class ChatReplyResponseHandler extends ApiClient.ApiCallback<ApiModels.ChatReplyResponse> {
    final ChatReplyActivity activity;
    
    public ChatReplyResponseHandler(ChatReplyActivity chatReplyActivity, Context context) {
        super(context);
        this.activity = chatReplyActivity;
    }
    
    @Override
    public final void onError(int responseCode, String message) {
        super.onError(responseCode, message);
        activity.finish();
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        activity.finish();
    }

    @Override
    public final void onResponse(ApiModels.ChatReplyResponse response) {
        // onRepliesLoaded runs on the callback's own thread, before the UI update is queued.
        ChatReplyActivity.onRepliesLoaded(activity);
        runOnUiThread(new ChatReplyUpdateTask(this, response));
    }
}
