/*
 * API callback for a chat request that delivers the returned chat to ChatActivity or, on failure,
 * shows the error and ends the activity's loading state.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

public final class ChatRequestCallback extends ApiClient.ApiCallback
{
    final ChatActivity activity;

    public ChatRequestCallback(ChatActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String message)
    {
        // A server error code is shown by the activity itself; this override does not call the
        // base handler.
        this.activity.showError(code);
        this.activity.finishLoading();
    }

    @Override
    public final void onError(Throwable e)
    {
        // Exceptions go to the base handler first; both error paths end with finishLoading.
        super.onError(e);
        this.activity.finishLoading();
    }

    @Override
    public final void onResponse(Object obj)
    {
        ApiModels.ChatResponse response = (ApiModels.ChatResponse)obj;
        this.activity.setChat(response.chat);
    }
}
