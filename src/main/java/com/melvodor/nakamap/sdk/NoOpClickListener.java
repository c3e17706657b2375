/*
 * Click handler for chat rows that reads the clicked view's tag and takes no further action.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
	final ChatAdapter chatAdapter;

	NoOpClickListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter = chatAdapter;
	}

	@Override
	public final void onClick( View v )
	{
		v.getTag();
	}
}
