/*
 * Runs when the light box closes: marks the closed image's row item visible again and asks the
 * nested adapter to redraw, undoing the hide set when the image was opened.
 */
package com.melvodor.nakamap.sdk;

import android.widget.ImageView;

import com.melvodor.libnakamap.components.LightBox;

final class LightBoxImageListener implements LightBox.OnCloseListener
{
	final ChatAdapter chatAdapter;

	LightBoxImageListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter = chatAdapter;
	}

	@Override
	public final void onClose( ImageView img )
	{
		( (ChatItems.Item) img.getTag() ).imageVisible = true;
		this.chatAdapter.adapter.notifyDataSetChanged();

	}
}
