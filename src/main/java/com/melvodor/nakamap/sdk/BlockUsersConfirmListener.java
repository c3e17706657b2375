/*
 * Confirms a block from the profile screen's dialog: a tap closes the dialog, shows a loading
 * dialog and sends the block request for usersUid with the current user's token. The callback is
 * handed that loading dialog as its progress.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;

public final class BlockUsersConfirmListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final CustomDialog dialog;
    final Activity activity;
    final UserValue user;
    final String usersUid;

    public BlockUsersConfirmListener(ProfileActivity.ProfileFragment fragment, CustomDialog dialog, Activity activity, UserValue user, String usersUid)
    {
        this.fragment = fragment;
        this.dialog = dialog;
        this.activity = activity;
        this.user = user;
        this.usersUid = usersUid;
    }

    @Override
    public final void onClick(View v)
    {
        this.dialog.dismiss();
        LoadingDialog loadingDialog = new LoadingDialog(this.activity);
        loadingDialog.setMessage(this.activity.getString(ResourceHelper.getIdentifier("string", "lobi_loading_loading")));
        loadingDialog.show();
        // The request carries two parameters: the user's token and usersUid, passed on as one
        // string.
        HashMap params = new HashMap();
        params.put("token", this.user.getToken());
        params.put("users", this.usersUid);
        ProfileActivity.BlockCallback callback = new ProfileActivity.BlockCallback(this.activity);
        // The callback gets who blocks and whom before the request starts.
        callback.userUid = this.user.getUid();
        callback.targetUsers = this.usersUid;
        // After onClick returns, only the callback holds the loading dialog.
        callback.setProgress(loadingDialog);
        ApiClient.blockUsers(params, callback);
    }
}
