package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;

/**
 * Confirm button for blocking. It sends blockUsers for usersUid with the current user's token.
 */
public final class BlockUsersConfirmListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final CustomDialog dialog;
    final Activity activity;
    final UserValue user;
    final String usersUid;

    public BlockUsersConfirmListener(ProfileActivity.ProfileFragment paramProfileFragment, CustomDialog paramCustomDialog, Activity paramActivity, UserValue paramUserValue, String paramString)
    {
        this.fragment = paramProfileFragment;
        this.dialog = paramCustomDialog;
        this.activity = paramActivity;
        this.user = paramUserValue;
        this.usersUid = paramString;
    }

    @Override
    public final void onClick(View paramView)
    {
        this.dialog.dismiss();
        LoadingDialog localLoadingDialog = new LoadingDialog(this.activity);
        localLoadingDialog.setMessage(this.activity.getString(ResourceHelper.getIdentifier("string", "lobi_loading_loading")));
        localLoadingDialog.show();
        HashMap localHashMap = new HashMap();
        localHashMap.put("token", this.user.getToken());
        localHashMap.put("users", this.usersUid);
        ProfileActivity.BlockCallback localBlockCallback = new ProfileActivity.BlockCallback(this.activity);
        // Besides the loading dialog, the callback is given the blocking user's uid and the target
        // users, because the request map is not passed to it.
        localBlockCallback.userUid = this.user.getUid();
        localBlockCallback.targetUsers = this.usersUid;
        localBlockCallback.setProgress(localLoadingDialog);
        ApiClient.blockUsers(localHashMap, localBlockCallback);
    }
}
