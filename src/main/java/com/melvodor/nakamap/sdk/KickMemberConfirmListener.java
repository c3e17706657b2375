/*
 * Confirm button of the profile screen's kick dialog. It closes the dialog, shows a loading dialog
 * and sends token, uid and the target user to kickMember. A new ProfileActivity.KickCallback takes
 * the answer.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;

public final class KickMemberConfirmListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final CustomDialog dialog;
    final Activity activity;
    final String token;
    final String uid;
    final String targetUser;

    public KickMemberConfirmListener(ProfileActivity.ProfileFragment fragment, CustomDialog dialog, Activity activity, String token, String uid, String targetUser)
    {
        this.fragment = fragment;
        this.dialog = dialog;
        this.activity = activity;
        this.token = token;
        this.uid = uid;
        this.targetUser = targetUser;
    }

    @Override
    public final void onClick(View v)
    {
        // The confirm dialog is closed first so it does not stay over the loading dialog.
        this.dialog.dismiss();
        LoadingDialog loadingDialog = new LoadingDialog(this.activity);
        loadingDialog.setMessage(this.activity.getString(ResourceHelper.getIdentifier("string", "lobi_loading_loading")));
        loadingDialog.show();
        HashMap params = new HashMap();
        params.put("token", this.token);
        params.put("uid", this.uid);
        params.put("target_user", this.targetUser);
        // Each click gets its own callback. Its loading dialog is set before the request goes out,
        // so the callback already holds it when any answer arrives.
        ProfileActivity.KickCallback callback = new ProfileActivity.KickCallback(this.activity);
        callback.setProgress(loadingDialog);
        ApiClient.kickMember(params, callback);
    }
}
