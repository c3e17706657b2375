package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

/**
 * Opens a confirm dialog for adding users to contacts or to a group. toContacts picks the message
 * and which request the confirm button sends.
 */
public final class ProfileAddFriendClickListener
    implements View.OnClickListener
{
    final ProfileActivity activity;
    final boolean toContacts;
    final String users;
    final String uid;

    public ProfileAddFriendClickListener(ProfileActivity paramProfileActivity, boolean paramBoolean, String paramString1, String paramString2)
    {
        this.activity = paramProfileActivity;
        this.toContacts = paramBoolean;
        this.users = paramString1;
        this.uid = paramString2;
    }

    @Override
    public final void onClick(View paramView)
    {
        Tracker.trackEvent("BUTTON-ADD_FRIEND");
        CustomDialog localCustomDialog = CustomDialog.createMessageDialog(this.activity, this.activity.getString(this.toContacts ? ResourceHelper.getIdentifier("string", "lobi_add_to_contacts") : ResourceHelper.getIdentifier("string", "lobi_add_to_group")));
        // Both buttons hold the dialog so each can dismiss it.
        localCustomDialog.setPositiveButton(this.activity.getString(17039370), new AddFriendConfirmListener(this, localCustomDialog));
        localCustomDialog.setNegativeButton(this.activity.getString(17039360), new CancelDialogListener(this, localCustomDialog));
        localCustomDialog.show();
    }
}
