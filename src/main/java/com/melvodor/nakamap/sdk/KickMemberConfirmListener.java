package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;

/**
 * Confirm button for removing a member. It sends kickMember with the token, the group uid and the
 * target user.
 */
public final class KickMemberConfirmListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final CustomDialog dialog;
    final Activity activity;
    final String token;
    final String uid;
    final String targetUser;

    public KickMemberConfirmListener(ProfileActivity.ProfileFragment paramProfileFragment, CustomDialog paramCustomDialog, Activity paramActivity, String paramString1, String paramString2, String paramString3)
    {
        this.fragment = paramProfileFragment;
        this.dialog = paramCustomDialog;
        this.activity = paramActivity;
        this.token = paramString1;
        this.uid = paramString2;
        this.targetUser = paramString3;
    }

    @Override
    public final void onClick(View paramView)
    {
        // The confirm dialog closes before the loading dialog shows. The loading dialog is then
        // handed to the kick callback.
        this.dialog.dismiss();
        LoadingDialog localLoadingDialog = new LoadingDialog(this.activity);
        localLoadingDialog.setMessage(this.activity.getString(ResourceHelper.getIdentifier("string", "lobi_loading_loading")));
        localLoadingDialog.show();
        HashMap localHashMap = new HashMap();
        localHashMap.put("token", this.token);
        localHashMap.put("uid", this.uid);
        localHashMap.put("target_user", this.targetUser);
        ProfileActivity.KickCallback localKickCallback = new ProfileActivity.KickCallback(this.activity);
        localKickCallback.setProgress(localLoadingDialog);
        ApiClient.kickMember(localHashMap, localKickCallback);
    }
}
