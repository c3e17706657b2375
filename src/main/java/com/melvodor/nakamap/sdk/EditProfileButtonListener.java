/*
 * Binds the edit-profile button to its ProfileFragment; SaveUserProfileClickListener calls the
 * same toggleEditMode after saving, so both buttons flip one shared mode.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class EditProfileButtonListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;

    public EditProfileButtonListener(ProfileActivity.ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        // Tracks the press, then toggles edit mode.
        Tracker.trackEvent("BUTTON-EDIT_PROFILE");
        this.fragment.toggleEditMode();
    }
}
