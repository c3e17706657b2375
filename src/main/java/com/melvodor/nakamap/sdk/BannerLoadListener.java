package com.melvodor.nakamap.sdk;

import android.graphics.Bitmap;

import com.melvodor.libnakamap.activity.group.GroupListActivity;
import com.melvodor.libnakamap.components.ImageLoaderView;

/**
 * Sizes the banner view to the loaded bitmap, then shows the layout.
 */
final class BannerLoadListener implements ImageLoaderView.OnLoadListener {
	
	final BannerCallback parent;

	BannerLoadListener(BannerCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onImageLoaded(ImageLoaderView view, Bitmap loadedImage) {
		GroupListActivity activity = parent.activity;
		// The view is laid out before the bitmap is set.
		GroupListActivity.layoutBannerView(view, loadedImage);
		view.setImageBitmap(loadedImage);
		// 0 is View.VISIBLE.
		parent.bannerLayout.setVisibility(0);
	}
}
