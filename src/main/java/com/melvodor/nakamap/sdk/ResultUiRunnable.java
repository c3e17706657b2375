/*
 * Runs on the UI thread to pass one API response, together with its callback's UserSelection
 * holder, into MenuActivity.UserSelection.handleResponse.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

final class ResultUiRunnable
    implements Runnable
{
    final ResultResponseCallback parent;

    final ApiModels.ResponseValue response;

    ResultUiRunnable(ResultResponseCallback parent, ApiModels.ResponseValue response)
    {
        this.parent = parent;
        this.response = response;
    }

    public void run()
    {
        MenuActivity.UserSelection.handleResponse(parent.holder, response);
    }
}
