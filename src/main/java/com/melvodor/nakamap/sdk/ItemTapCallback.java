package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Holds the tap listener; the Context goes to the base callback.
 */
final class ItemTapCallback extends ApiClient.ApiCallback<ApiModels.ItemTapResponse>
{
	final ItemTapListener listener;

	ItemTapCallback( ItemTapListener listener, Context context )
	{
		super( context );
		this.listener = listener;
	}
}
