/*
 * Save handler for profile editing: it reads the current user's token and the profiled user's uid
 * from the fragment arguments and passes them, with the typed name and description, to
 * ProfileFragment.saveProfile. It then leaves edit mode. The labels and edit button are passed
 * through to saveProfile unchanged.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.UIEditText;
import com.melvodor.libnakamap.value.UserValue;

public final class SaveUserProfileClickListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final UIEditText nameInput;
    final UIEditText descriptionInput;
    final TextView nameLabel;
    final TextView descriptionLabel;
    final ActionBar.Button editButton;

    public SaveUserProfileClickListener(ProfileActivity.ProfileFragment fragment, UIEditText nameInput, UIEditText descriptionInput, TextView nameLabel, TextView descriptionLabel, ActionBar.Button editButton)
    {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.descriptionInput = descriptionInput;
        this.nameLabel = nameLabel;
        this.descriptionLabel = descriptionLabel;
        this.editButton = editButton;
    }

    @Override
    public final void onClick(View v)
    {
        UserValue currentUser = (UserValue)this.fragment.getArguments().getParcelable("ARGS_CURRENT_USER");
        ProfileActivity.ProfileFragment.saveProfile(this.fragment, currentUser.getToken(), this.fragment.getArguments().getString("ARGS_USER_UID"), this.nameInput.getText().toString(), this.descriptionInput.getText().toString(), this.nameLabel, this.descriptionLabel, this.editButton);
        // toggleEditMode is called right after saveProfile in the same click; it is the same call
        // the edit-profile button makes, so it flips the mode back.
        this.fragment.toggleEditMode();
    }
}
