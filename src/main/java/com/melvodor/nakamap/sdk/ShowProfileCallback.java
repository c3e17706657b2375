package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatReferLayout;
import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.value.UserValue;

public final class ShowProfileCallback extends ApiClient.ApiCallback {
    final ChatReferLayout layout;
    final UserValue user;

    public ShowProfileCallback(ChatReferLayout chatReferLayout, Context context, UserValue user) {
        super(context);
        this.layout = chatReferLayout;
        this.user = user;
    }

    @Override
    public final void onResponse(Object o) {
        // The response must be a UserDetailResponse, or the cast throws. The profile opens
        // for the user given at construction.
        ApiModels.UserDetailResponse response = (ApiModels.UserDetailResponse) o;
        ProfileActivity.startProfile(this.user, response.detail);
    }
}
