/*
 * Click listener that records a tracking event, then looks up the fragment in the activity's
 * lobi_fragment container, casts it to the profile fragment and starts profile editing there.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class ProfileEditListener implements View.OnClickListener {
    final ProfileActivity activity;

    public ProfileEditListener(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View v) {
        Tracker.track("BUTTON-EDIT_PROFILE");
        ((ProfileActivity.ProfileFragment) this.activity.getSupportFragmentManager().findFragmentById(ResourceHelper.getResourceId("id", "lobi_fragment"))).startEditProfile();
    }
}
