package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

final class ResultUiRunnable
    implements Runnable
{
    final ResultResponseCallback parent;

    final ApiResponses.ResponseValue response;

    ResultUiRunnable(ResultResponseCallback resultresponsecallback, ApiResponses.ResponseValue responsevalue)
    {
        parent = resultresponsecallback;
        response = responsevalue;
    }

    /**
     * Runs on the UI thread, so the selection may touch its views while handling the response.
     */
    public void run()
    {
        MenuActivity.UserSelection.handleResponse(parent.holder, response);
    }
}
