/*
 * Receives the banner API result, logs the banner URL under "lobi-sdk", and passes the response to
 * a BannerRunnable on the UI thread, which starts loading the image into bannerView.
 */
package com.melvodor.nakamap.sdk;

import android.util.Log;
import android.widget.FrameLayout;

import com.melvodor.libnakamap.activity.group.GroupListActivity;
import com.melvodor.libnakamap.components.ImageLoaderView;

public final class BannerCallback extends ApiClient.ApiCallback {

	final ImageLoaderView bannerView;
	final GroupListActivity activity;
	final FrameLayout bannerLayout;

	public BannerCallback(GroupListActivity activity, ImageLoaderView bannerView, FrameLayout bannerLayout) {
		super(null);
		this.activity = activity;
		this.bannerView = bannerView;
		this.bannerLayout = bannerLayout;
	}

	@Override
    public final void onError(int statusCode, String message) {
		// The superclass handling runs first, and the status code and message are logged after it.
		super.onError(statusCode, message);
		Log.v("lobi-sdk", String.format("onError: (%d) %s", statusCode, message));
    }

	@Override
	public final void onResponse(Object obj) {
		// The cast assumes the client delivers a BannerResponse here; any other type throws
		// ClassCastException.
		final ApiModels.BannerResponse response = (ApiModels.BannerResponse) obj;
		Log.v("lobi-sdk", "getBanner: " + response.url);
		// Loading is moved to the UI thread because BannerRunnable and its listener work on views.
		runOnUiThread(new BannerRunnable(this, response));
	}
}
