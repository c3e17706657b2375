package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

/**
 * Click listener that finishes the profile activity it was built with, whichever view was clicked.
 */
public final class ProfileCloseListener implements View.OnClickListener {
    final ProfileActivity activity;

    public ProfileCloseListener(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
