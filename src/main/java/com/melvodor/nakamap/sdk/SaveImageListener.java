/*
 * Light box save handler: shows a short toast with the save-to-gallery message, using the context
 * of the view that triggered it; no image data is touched here.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.Toast;

import com.melvodor.libnakamap.components.LightBox;

final class SaveImageListener implements LightBox.OnSaveListener
{
	final ChatAdapter chatAdapter;

	SaveImageListener( ChatAdapter chatAdapter )
	{
		this.chatAdapter = chatAdapter;
	}

	@Override
	public final void onSave( View v )
	{
		Toast.makeText( v.getContext(), this.chatAdapter.activity.getString( ResourceHelper.getIdentifier( "string", "lobi_save_image_to_gallery" ) ), Toast.LENGTH_SHORT )
		        .show();

	}

}
