/*
 * Delete-chat API callback that keeps the delete listener that created it; response handling is
 * left to the base class.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

final class DeleteChatCallback extends ApiClient.ApiCallback<ApiModels.DeleteChatResponse>
{
	final DeleteChatClickListener listener;

	DeleteChatCallback( DeleteChatClickListener listener, Context context )
	{
		super( context );
		this.listener = listener;
	}
}
