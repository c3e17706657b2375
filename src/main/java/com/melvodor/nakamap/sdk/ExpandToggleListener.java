/*
 * Toggles a chat row's menu the same way: flips menuVisible, sets the holder's menu view to match
 * and redraws the adapter. A clicked view with no tagged item is ignored instead of failing.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class ExpandToggleListener implements View.OnClickListener
{
	final ChatAdapter chatAdapter;

	ExpandToggleListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter = chatAdapter;
	}

	@Override
	public final void onClick( View source )
	{
		ChatItems.Item item = (ChatItems.Item) source.getTag();
		if ( item == null )
		{
			return;
		}
		item.menuVisible = !item.menuVisible;
		item.holder.menuView.setVisibility( item.menuVisible ? View.VISIBLE : View.GONE );
		this.chatAdapter.notifyDataSetChanged();
	}
}
