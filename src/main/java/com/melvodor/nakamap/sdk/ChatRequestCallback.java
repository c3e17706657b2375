package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

public final class ChatRequestCallback extends ApiClient.ApiCallback
{
    final ChatActivity activity;

    public ChatRequestCallback(ChatActivity paramChatActivity, Context paramContext)
    {
        super(paramContext);
        this.activity = paramChatActivity;
    }

    @Override
    public final void onError(int paramInt, String paramString)
    {
        this.activity.showError(paramInt);
        this.activity.finishLoading();
    }

    @Override
    public final void onError(Throwable paramThrowable)
    {
        // Base handling runs first, then loading ends.
        super.onError(paramThrowable);
        this.activity.finishLoading();
    }

    @Override
    public final void onResponse(Object paramObject)
    {
        ApiModels.ChatResponse localChatResponse = (ApiModels.ChatResponse)paramObject;
        this.activity.setChat(localChatResponse.chat);
    }
}
