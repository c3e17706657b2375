/*
 * Opens a profile once the user fetch returns: after the base response handling, it starts the
 * profile activity with the user it was created for and the user from the response.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.value.UserValue;

final class ProfileOpenCallback extends ApiClient.ApiCallback {
    final NotificationPopup.NotificationAdapter owner;
    final UserValue user;

    ProfileOpenCallback(NotificationPopup.NotificationAdapter adapter, Context context, UserValue user) {
        super(context);
        this.owner = adapter;
        this.user = user;
    }

    @Override
    public final void onResponse(Object obj) {
        super.onResponse(obj);
        ProfileActivity.startProfile(this.user, ((ApiModels.UserResponse) obj).user);
    }
}
