/*
 * Toggles a chat row's menu on click: flips the item's menuVisible flag, shows or hides the
 * holder's menu view to match, then asks the adapter to redraw.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

/**
 * クリック拡張イベント
 * 
 */
final class ExpandListener implements View.OnClickListener
{
	final ChatAdapter chatAdapter;

	ExpandListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter = chatAdapter;
	}

	@Override
	public final void onClick( View source )
	{
		ChatItems.Item item = (ChatItems.Item) source.getTag();
		item.menuVisible = !item.menuVisible;
		item.holder.menuView.setVisibility( item.menuVisible ? View.VISIBLE : View.GONE );
		this.chatAdapter.notifyDataSetChanged();
	}
}
