/*
 * Handles the OK button of the add-friend confirmation dialog. It closes that dialog, shows a
 * loading dialog and sends one of two API requests using the values held by the parent
 * ProfileAddFriendClickListener. The parent's toContacts flag picks between adding contacts and
 * adding members to the group named by uid. In both cases the loading dialog is handed to the
 * callback through setProgress.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;

final class AddFriendConfirmListener
    implements View.OnClickListener
{
    final ProfileAddFriendClickListener parent;
    final CustomDialog dialog;

    AddFriendConfirmListener(ProfileAddFriendClickListener parent, CustomDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        // The confirmation dialog is dismissed before the loading dialog appears, so the two are
        // never on screen together.
        this.dialog.dismiss();
        LoadingDialog loadingDialog = new LoadingDialog(this.parent.activity);
        loadingDialog.setMessage(this.parent.activity.getString(ResourceHelper.getIdentifier("string", "lobi_loading_loading")));
        loadingDialog.show();
        UserValue currentUser = Session.getCurrentUser();
        // The contacts request sends only token and users; the group request below also sends uid.
        if (this.parent.toContacts)
        {
            HashMap params = new HashMap();
            params.put("token", currentUser.getToken());
            params.put("users", this.parent.users);
            ProfileActivity.AddContactsCallback callback = new ProfileActivity.AddContactsCallback(this.parent.activity);
            callback.setProgress(loadingDialog);
            ApiClient.addContacts(params, callback);
            return;
        }
        HashMap params = new HashMap();
        params.put("token", currentUser.getToken());
        params.put("uid", this.parent.uid);
        params.put("users", this.parent.users);
        ProfileActivity.AddGroupMembersCallback callback = new ProfileActivity.AddGroupMembersCallback(this.parent.activity);
        callback.setProgress(loadingDialog);
        ApiClient.addGroupMembers(params, callback);
    }
}
