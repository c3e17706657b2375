/*
 * Submit handler for the report dialog: it closes the dialog, shows a loading dialog and sends the
 * token, the user uid and the typed reason to ApiClient.reportUser. ReportResponseCallback
 * receives the result and holds this listener, so the reported toast can reach the fragment's
 * activity.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;

public final class ReportSubmitClickListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final CustomDialog dialog;
    final Activity activity;
    final String token;
    final String userUid;
    final CustomDialog.EditTextContent reasonInput;

    public ReportSubmitClickListener(ProfileActivity.ProfileFragment fragment, CustomDialog dialog, Activity activity, String token, String userUid, CustomDialog.EditTextContent reasonInput)
    {
        this.fragment = fragment;
        this.dialog = dialog;
        this.activity = activity;
        this.token = token;
        this.userUid = userUid;
        this.reasonInput = reasonInput;
    }

    @Override
    public final void onClick(View v)
    {
        this.dialog.dismiss();
        LoadingDialog loadingDialog = new LoadingDialog(this.activity);
        loadingDialog.setMessage(this.activity.getString(ResourceHelper.getIdentifier("string", "lobi_loading_loading")));
        loadingDialog.show();
        HashMap params = new HashMap();
        params.put("token", this.token);
        params.put("user", this.userUid);
        // The reason is sent as typed; an empty field gives an empty string under the reason key.
        params.put("reason", this.reasonInput.getText().toString());
        ReportResponseCallback callback = new ReportResponseCallback(this, this.activity);
        // setProgress links the loading dialog to this request's callback, as the add-friend and
        // start-chat requests do.
        callback.setProgress(loadingDialog);
        ApiClient.reportUser(params, callback);
    }
}
