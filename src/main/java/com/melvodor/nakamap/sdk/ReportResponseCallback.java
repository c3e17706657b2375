package com.melvodor.nakamap.sdk;

import android.content.Context;

final class ReportResponseCallback extends ApiClient.ApiCallback
{
    final ReportSubmitClickListener parent;

    ReportResponseCallback(ReportSubmitClickListener paramReportSubmitClickListener, Context paramContext)
    {
        super(paramContext);
        this.parent = paramReportSubmitClickListener;
    }

    @Override
    public final void onResponse(Object paramObject)
    {
        ApiModels.ReportResponse localReportResponse = (ApiModels.ReportResponse)paramObject;
        // Base handling runs for every response. The toast is posted only when success is true.
        super.onResponse(localReportResponse);
        if (localReportResponse.success)
            runOnUiThread(new ReportedToastRunnable(this));
    }
}
