/*
 * Report button handler for a chat row: opens a dialog with a text field for the report reason,
 * whose OK button goes to the confirm listener and cancel button to the cancel listener.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class ReportClickListener implements View.OnClickListener
{
	final ApiClient.ApiCallback<ApiModels.ReportResponse> reportCallback;
	final ChatAdapter                                     chatAdapter;

	ReportClickListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter    = chatAdapter;
		// A single report callback per listener is shared by every report request that listener
		// starts.
		this.reportCallback = new ReportCallback( this, this.chatAdapter.activity );
	}

	@Override
	public final void onClick( View v )
	{
		ChatItems.Item item = (ChatItems.Item) v.getTag();
		CustomDialog.EditTextContent content = new CustomDialog.EditTextContent( this.chatAdapter.activity, this.chatAdapter.activity.getString( ResourceHelper
		        .getIdentifier( "string", "lobi_please_enter_your_reason_of_accusing" ) ) );
		CustomDialog dlg = new CustomDialog( this.chatAdapter.activity, content );
		dlg.setTitleText( this.chatAdapter.activity.getString( ResourceHelper.getIdentifier( "string", "lobi_please_enter_your_reason_of_accusing" ) ) );
		// The confirm listener receives the text content so it can read the reason entered when OK
		// is pressed.
		dlg.setPositiveButton( this.chatAdapter.activity.getString( ResourceHelper.getIdentifier( "string", "lobi_ok" ) ), new ReportConfirmListener( this, dlg, item, v, content ) );
		dlg.setNegativeButton( this.chatAdapter.activity.getString( ResourceHelper.getIdentifier( "string", "lobi_cancel" ) ), new ReportCancelListener( this, dlg, item, v ) );
		dlg.show();
	}
}
