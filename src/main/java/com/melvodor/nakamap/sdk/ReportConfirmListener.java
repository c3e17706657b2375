/*
 * OK button of the report dialog: closes it, collapses the row's menu, then reports the message's
 * author with the current user's token and the entered reason.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;

final class ReportConfirmListener implements View.OnClickListener
{
	final CustomDialog                 dialog;
	final ReportClickListener          listener;
	final ChatItems.Item               item;
	final CustomDialog.EditTextContent content;

	final View                    view;

	ReportConfirmListener( ReportClickListener listener, CustomDialog dialog, ChatItems.Item item, View view, CustomDialog.EditTextContent content )
	{
		this.listener = listener;
		this.dialog   = dialog;
		this.item     = item;
		this.view     = view;
		this.content  = content;
	}

	@Override
	public final void onClick( View v )
	{
		// このクリックリスナが登録されていたViewを非表示にする
		this.dialog.dismiss();
		this.item.menuVisible = false;
		this.view.setVisibility( View.GONE );

		UserValue user = Session.getCurrentUser();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put( "token", user.getToken() );
		// The report targets the user who posted the message, identified by uid, not the message
		// itself.
		params.put( "user", this.item.message.getUser().getUid() );
		// The reason is read when OK is pressed; empty text is sent as an empty string.
		params.put( "reason", this.content.getText().toString() );
		ApiClient.reportUser( params, this.listener.reportCallback );
	}
}
