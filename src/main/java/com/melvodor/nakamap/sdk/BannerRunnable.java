/*
 * Run on the UI thread by BannerCallback, it starts loading the image at the response URL into the
 * callback's ImageLoaderView.
 */
package com.melvodor.nakamap.sdk;

import android.util.Log;

import com.melvodor.libnakamap.components.ImageLoaderView;

final class BannerRunnable implements Runnable {
	
	final ApiModels.BannerResponse response;
	final BannerCallback parent;

	BannerRunnable(BannerCallback parent, ApiModels.BannerResponse response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public final void run() {
		BannerCallback banner = parent;
		String url = this.response.url;
		Log.v("lobi-sdk", "[noah] loadBanner: " + url);
		ImageLoaderView imageView = banner.bannerView;
		// The listener keeps a reference to the callback so it can reach bannerLayout when the
		// load finishes.
		BannerLoadListener bll = new BannerLoadListener(banner);
		imageView.loadImage(url, bll);
	}
}
