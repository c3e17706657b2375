/*
 * Click handler for the add-friend button: it logs an event and shows a confirmation dialog. The
 * OK button runs AddFriendConfirmListener and the Cancel button runs CancelDialogListener. Its
 * fields carry the request data those listeners read.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

public final class ProfileAddFriendClickListener
    implements View.OnClickListener
{
    final ProfileActivity activity;
    /**
     * True sends users to the contacts API; false adds them to the group identified by uid.
     */
    final boolean toContacts;
    final String users;
    final String uid;

    public ProfileAddFriendClickListener(ProfileActivity activity, boolean toContacts, String users, String uid)
    {
        this.activity = activity;
        this.toContacts = toContacts;
        this.users = users;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v)
    {
        Tracker.trackEvent("BUTTON-ADD_FRIEND");
        // The message text also depends on toContacts, so it matches the request that OK will
        // send.
        CustomDialog confirmDialog = CustomDialog.createMessageDialog(this.activity, this.activity.getString(this.toContacts ? ResourceHelper.getIdentifier("string", "lobi_add_to_contacts") : ResourceHelper.getIdentifier("string", "lobi_add_to_group")));
        confirmDialog.setPositiveButton(this.activity.getString(android.R.string.ok), new AddFriendConfirmListener(this, confirmDialog));
        confirmDialog.setNegativeButton(this.activity.getString(android.R.string.cancel), new CancelDialogListener(this, confirmDialog));
        confirmDialog.show();
    }
}
