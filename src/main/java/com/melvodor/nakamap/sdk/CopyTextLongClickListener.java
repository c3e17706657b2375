/*
 * Long-press handler for chat rows: reads the message text from the row's tagged item, copies it
 * to the clipboard and shows a short confirmation toast.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * テキストコピー用リスナー
 * 
 */
final class CopyTextLongClickListener implements View.OnLongClickListener
{
	final ChatAdapter chatAdapter;

	CopyTextLongClickListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter = chatAdapter;
	}

	@Override
	@SuppressWarnings( "deprecation" )
	public final boolean onLongClick( View view )
	{
		boolean handled = false;
		String text = ( (ChatItems.Item) view.getTag() ).message.getText();
		// The view's tag must be a ChatItems.Item. Null or empty text copies nothing and returns
		// false, so the long press is not consumed.
		if ( !TextUtils.isEmpty( text ) )
		{
			ClipboardManager clipboard = (ClipboardManager) this.chatAdapter.activity.getSystemService( Context.CLIPBOARD_SERVICE );
			clipboard.setText( text );
			Toast.makeText( this.chatAdapter.activity, this.chatAdapter.context.getString( ResourceHelper.getIdentifier( "string", "lobi_chat_copy_done" ) ), Toast.LENGTH_SHORT )
			        .show();
			handled = true;
		}
		return handled;
	}
}
