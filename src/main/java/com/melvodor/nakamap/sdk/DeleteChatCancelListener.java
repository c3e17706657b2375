/*
 * Cancel button of the delete confirmation dialog: closes the dialog and collapses the row's menu
 * without sending any request.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class DeleteChatCancelListener implements View.OnClickListener
{
	final CustomDialog            dialog;
	final DeleteChatClickListener listener;
	final ChatItems.Item          item;
	final View                    view;

	DeleteChatCancelListener( DeleteChatClickListener listener, CustomDialog dialog, ChatItems.Item item, View view )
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
		// Clearing menuVisible as well as hiding the view keeps the item's stored state matching
		// the screen when the row is redrawn.
		this.item.menuVisible = false;
		this.view.setVisibility( View.GONE );
	}
}
