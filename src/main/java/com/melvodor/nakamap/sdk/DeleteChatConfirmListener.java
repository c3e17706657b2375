/*
 * Confirm button of the delete dialog: closes it, collapses the row's menu, then sends a
 * delete-chat request with the current user's token, the adapter's group uid and the message id.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;

final class DeleteChatConfirmListener implements View.OnClickListener
{
	final CustomDialog            dialog;
	final DeleteChatClickListener listener;
	final ChatItems.Item          item;
	final View                    view;

	DeleteChatConfirmListener( DeleteChatClickListener listener, CustomDialog dialog, ChatItems.Item item, View view )
	{
		this.listener = listener;
		this.dialog   = dialog;
		this.item     = item;
		this.view     = view;
	}

	@Override
	public final void onClick( View v )
	{
		this.dialog.dismiss();
		this.item.menuVisible = false;
		this.view.setVisibility( View.GONE );

		UserValue user = Session.getCurrentUser();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put( "token", user.getToken() );
		params.put( "uid", this.listener.chatAdapter.groupUid );
		params.put( "id", this.item.message.getId() );
		// The response goes to the shared callback held by the delete button listener, not to a
		// new callback per request.
		ApiClient.deleteChat( params, this.listener.deleteCallback );
	}
}
