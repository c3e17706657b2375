package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;

/**
 * Submit button of the report dialog. It sends reportUser with the token, the reported user's uid
 * and the typed reason.
 */
public final class ReportSubmitClickListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final CustomDialog dialog;
    final Activity activity;
    final String token;
    final String userUid;
    final CustomDialog.EditTextContent reasonInput;

    public ReportSubmitClickListener(ProfileActivity.ProfileFragment paramProfileFragment, CustomDialog paramCustomDialog, Activity paramActivity, String paramString1, String paramString2, CustomDialog.EditTextContent paramEditTextContent)
    {
        this.fragment = paramProfileFragment;
        this.dialog = paramCustomDialog;
        this.activity = paramActivity;
        this.token = paramString1;
        this.userUid = paramString2;
        this.reasonInput = paramEditTextContent;
    }

    @Override
    public final void onClick(View paramView)
    {
        this.dialog.dismiss();
        LoadingDialog localLoadingDialog = new LoadingDialog(this.activity);
        localLoadingDialog.setMessage(this.activity.getString(ResourceHelper.getIdentifier("string", "lobi_loading_loading")));
        localLoadingDialog.show();
        HashMap localHashMap = new HashMap();
        localHashMap.put("token", this.token);
        localHashMap.put("user", this.userUid);
        // The reason is read at click time, after the dialog is dismissed. An empty field is sent
        // as an empty string.
        localHashMap.put("reason", this.reasonInput.getText().toString());
        ReportResponseCallback localReportResponseCallback = new ReportResponseCallback(this, this.activity);
        // The loading dialog is handed to the report callback.
        localReportResponseCallback.setProgress(localLoadingDialog);
        ApiClient.reportUser(localHashMap, localReportResponseCallback);
    }
}
