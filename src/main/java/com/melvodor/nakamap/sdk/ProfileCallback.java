/*
 * Handles a user fetch for the profile activity. It writes the returned user into the user cache,
 * then passes an updater built from this callback and the response to runOnUiThread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class ProfileCallback extends ApiClient.ApiCallback {
    final ProfileActivity activity;
    final String userId;

    public ProfileCallback(ProfileActivity profileActivity, Context context, String str) {
        super(context);
        this.activity = profileActivity;
        this.userId = str;
    }

    @Override
    public final void onResponse(Object obj) {
        ApiModels.UserResponse userResponse = (ApiModels.UserResponse) obj;
        UserCache.update(userResponse.user);
        runOnUiThread(new AddFriendViewUpdater(this, userResponse));
    }
}
