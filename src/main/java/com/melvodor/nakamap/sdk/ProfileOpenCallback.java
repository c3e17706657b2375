package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.value.UserValue;

/**
 * Opens the fetched user's profile, passing the user given at construction as the first argument.
 */
final class ProfileOpenCallback extends ApiClient.ApiCallback {
    final PagerFragment.PagerFragmentAdapter owner;
    final UserValue user;

    ProfileOpenCallback(PagerFragment.PagerFragmentAdapter pagerFragmentAdapter, Context context, UserValue userValue) {
        super(context);
        this.owner = pagerFragmentAdapter;
        this.user = userValue;
    }

    @Override // com.melvodor.nakamap.sdk.ApiClient.ApiCallback
    public final void onResponse(Object obj) {
        super.onResponse(obj);
        ProfileActivity.startProfile(this.user, ((ApiModels.UserResponse) obj).user);
    }
}
