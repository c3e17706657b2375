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

    public SaveUserProfileClickListener(ProfileActivity.ProfileFragment paramProfileFragment, UIEditText paramUIEditText1, UIEditText paramUIEditText2, TextView paramTextView1, TextView paramTextView2, ActionBar.Button paramButton)
    {
        this.fragment = paramProfileFragment;
        this.nameInput = paramUIEditText1;
        this.descriptionInput = paramUIEditText2;
        this.nameLabel = paramTextView1;
        this.descriptionLabel = paramTextView2;
        this.editButton = paramButton;
    }

    @Override
    public final void onClick(View paramView)
    {
        UserValue localUserValue = (UserValue)this.fragment.getArguments().getParcelable("ARGS_CURRENT_USER");
        // Sends the typed name and description with the current user's token and ARGS_USER_UID.
        // The labels and edit button go along for saveProfile to update.
        ProfileActivity.ProfileFragment.saveProfile(this.fragment, localUserValue.getToken(), this.fragment.getArguments().getString("ARGS_USER_UID"), this.nameInput.getText().toString(), this.descriptionInput.getText().toString(), this.nameLabel, this.descriptionLabel, this.editButton);
        // This comes after saveProfile is called, so the inputs are read before edit mode is left.
        this.fragment.toggleEditMode();
    }
}
