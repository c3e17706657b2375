/*
 * Report API callback: after the base handling, a successful result reads the reported message
 * text and shows it as a toast through a runnable on the UI thread; a failed result shows nothing
 * here.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

final class ReportCallback extends ApiClient.ApiCallback<ApiModels.ReportResponse>
{
	final ReportClickListener listener;

	ReportCallback( ReportClickListener listener, Context context )
	{
		super( context );
		this.listener = listener;
	}

	@Override
	public final void onResponse( ApiModels.ReportResponse result )
	{
		super.onResponse( result );

		if ( result.success )
		{
			String msgReported = this.listener.chatAdapter.activity.getString( ResourceHelper.getIdentifier( "string", "lobi_reported" ) );
			this.runOnUiThread( new ReportToastRunnable( this, msgReported ) );
		}
	}
}
