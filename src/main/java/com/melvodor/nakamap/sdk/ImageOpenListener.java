/*
 * Image tap handler: marks the row's item image as not visible and opens the tapped image in the
 * adapter's light box over the hosting activity's window.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * 画像タップ時にLightBoxで表示するリスナー
 * 
 */
final class ImageOpenListener implements View.OnClickListener
{
	final ChatAdapter chatAdapter;

	ImageOpenListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter = chatAdapter;
	}

	@Override
	public final void onClick( View rawView )
	{
		ChatItems.Item item = (ChatItems.Item) rawView.getTag();
		item.message.getImages().size();
		item.imageVisible = false;
		ImageView view = (ImageView) rawView;
		// The clicked view must be an ImageView whose context is an Activity, or the casts throw.
		this.chatAdapter.lightBox.show( view, ( (Activity) rawView.getContext() ).getWindow() );
	}
}
