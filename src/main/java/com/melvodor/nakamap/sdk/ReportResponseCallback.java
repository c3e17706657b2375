/*
 * Callback for the report-user request: the response passes to the base handler first, and only a
 * response with success set posts the reported toast on the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

final class ReportResponseCallback extends ApiClient.ApiCallback
{
    final ReportSubmitClickListener parent;

    ReportResponseCallback(ReportSubmitClickListener parent, Context context)
    {
        super(context);
        this.parent = parent;
    }

    @Override
    public final void onResponse(Object obj)
    {
        ApiModels.ReportResponse response = (ApiModels.ReportResponse)obj;
        super.onResponse(response);
        if (response.success)
            runOnUiThread(new ReportedToastRunnable(this));
    }
}
