/*
 * Delete button handler for a chat row: asks for confirmation in a dialog whose delete and cancel
 * buttons go to the confirm and cancel listeners, each given the dialog, the row's item and the
 * clicked view.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

/**
 * 削除ボタンのリスナー
 * 
 */
final class DeleteChatClickListener implements View.OnClickListener
{
	final ApiClient.ApiCallback<ApiModels.DeleteChatResponse> deleteCallback;
	final ChatAdapter chatAdapter;

	DeleteChatClickListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter    = chatAdapter;
		// One callback is built per listener and shared by every delete request that listener
		// starts.
		this.deleteCallback = new DeleteChatCallback( this, this.chatAdapter.activity );
	}

	@Override
	public final void onClick( View v )
	{
		ChatItems.Item item = (ChatItems.Item) v.getTag();
		CustomDialog dlg = CustomDialog.createMessageDialog( this.chatAdapter.activity, this.chatAdapter.activity.getString( ResourceHelper.getIdentifier( "string", "lobi_delete_this_chat" ) ) );
		dlg.setPositiveButton( this.chatAdapter.activity.getString( ResourceHelper.getIdentifier( "string", "lobi_delete" ) ), new DeleteChatConfirmListener( this, dlg, item, v ) );
		dlg.setNegativeButton( this.chatAdapter.activity.getString( ResourceHelper.getIdentifier( "string", "lobi_cancel" ) ), new DeleteChatCancelListener( this, dlg, item, v ) );
		dlg.show();
	}
}
