/*
 * Handles the server's reply to an abuse report sent from the group info screen. When the reply
 * reports success, it shows a toast on the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

final class AccuseAbuseCallback extends ApiClient.ApiCallback<ApiModels.ReportResponse> {
    final AccuseAbuseClickListener owner;
    
    AccuseAbuseCallback(AccuseAbuseClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }
    
    @Override
    public void onResponse(ApiModels.ReportResponse res) {
        // A reply with success false shows nothing. Errors fall to the base callback because
        // onError is not overridden.
        if(res.success) {
            final String message = this.owner.activity.getString(ResourceHelper.getResourceId("string", "lobi_reported"));
            this.runOnUiThread(new ToastTask(this, message));
        }
    }
}
