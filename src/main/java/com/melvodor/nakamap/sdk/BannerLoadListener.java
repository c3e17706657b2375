/*
 * Shows the banner once its image has loaded: the view is sized for the bitmap, the bitmap is set,
 * and then the callback's banner container is made visible.
 */
package com.melvodor.nakamap.sdk;

import android.graphics.Bitmap;
import android.view.View;

import com.melvodor.libnakamap.activity.group.GroupListActivity;
import com.melvodor.libnakamap.components.ImageLoaderView;

final class BannerLoadListener implements ImageLoaderView.OnLoadListener {
	
	final BannerCallback parent;

	BannerLoadListener(BannerCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onImageLoaded(ImageLoaderView view, Bitmap loadedImage) {
		GroupListActivity.layoutBannerView(view, loadedImage);
		view.setImageBitmap(loadedImage);
		// The container is made visible only here, after the bitmap is already in place.
		parent.bannerLayout.setVisibility(View.VISIBLE);
	}
}
