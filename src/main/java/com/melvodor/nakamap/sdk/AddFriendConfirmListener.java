package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;

/**
 * Confirm button of the add-friend dialog. It sends the add request for the parent's users.
 */
final class AddFriendConfirmListener
    implements View.OnClickListener
{
    final ProfileAddFriendClickListener parent;
    final CustomDialog dialog;

    AddFriendConfirmListener(ProfileAddFriendClickListener paramAddFriendClickListener2, CustomDialog paramCustomDialog)
    {
        this.parent = paramAddFriendClickListener2;
        this.dialog = paramCustomDialog;
    }

    @Override
    public final void onClick(View paramView)
    {
        // The confirm dialog closes before the loading dialog opens, so the two are not shown
        // together.
        this.dialog.dismiss();
        LoadingDialog localLoadingDialog = new LoadingDialog(this.parent.activity);
        localLoadingDialog.setMessage(this.parent.activity.getString(ResourceHelper.getIdentifier("string", "lobi_loading_loading")));
        localLoadingDialog.show();
        // The token comes from the session user at click time, not from the listener.
        UserValue localUserValue = Session.getCurrentUser();
        if (this.parent.toContacts)
        {
            HashMap localHashMap2 = new HashMap();
            localHashMap2.put("token", localUserValue.getToken());
            localHashMap2.put("users", this.parent.users);
            ProfileActivity.AddContactsCallback localAddContactsCallback = new ProfileActivity.AddContactsCallback(this.parent.activity);
            // The callback receives the loading dialog along with the request.
            localAddContactsCallback.setProgress(localLoadingDialog);
            ApiClient.addContacts(localHashMap2, localAddContactsCallback);
            return;
        }
        // The group request differs from the contacts one only by also sending uid. The contacts
        // request carries no uid.
        HashMap localHashMap1 = new HashMap();
        localHashMap1.put("token", localUserValue.getToken());
        localHashMap1.put("uid", this.parent.uid);
        localHashMap1.put("users", this.parent.users);
        ProfileActivity.AddGroupMembersCallback localAddGroupMembersCallback = new ProfileActivity.AddGroupMembersCallback(this.parent.activity);
        localAddGroupMembersCallback.setProgress(localLoadingDialog);
        ApiClient.addGroupMembers(localHashMap1, localAddGroupMembersCallback);
    }
}
