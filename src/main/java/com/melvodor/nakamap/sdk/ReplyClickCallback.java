/*
 * Callback of a reply-tap request that keeps its listener; it overrides nothing, so ApiCallback
 * handles each answer.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

final class ReplyClickCallback extends ApiClient.ApiCallback<ApiModels.ItemTapResponse>
{
	final ReplyClickListener listener;

	ReplyClickCallback( ReplyClickListener listener, Context context )
	{
		super( context );
		this.listener = listener;
	}
}
