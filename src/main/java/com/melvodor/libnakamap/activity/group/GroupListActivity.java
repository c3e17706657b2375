/*
 * Adds banner and offer handling to the generated group-list base activity, driven by the Noah
 * library's connection lifecycle. onResume connects with the configuration from NoahAdapter, and
 * onPause calls Noah.onPause. When onConnect first reports result 900, both banner views are
 * requested, and the connected flag stops repeat requests on later reconnects. layoutBannerSize
 * fits a banner to the display width, keeping the bitmap's aspect ratio; it runs again on
 * configuration changes and through the static layoutBannerView. showOffer picks an orientation
 * code from the display rotation and starts the offer activity.
 */
package com.melvodor.libnakamap.activity.group;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.BannerCallback;
import com.melvodor.nakamap.sdk.BannerHeaderAdder;
import com.melvodor.nakamap.sdk.NoahConfig;
import com.melvodor.nakamap.sdk.OfferClickListener;
import com.melvodor.nakamap.sdk.PictureChooser;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;
import com.melvodor.nakamap.sdk.noah.NoahAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.noahapps.sdk.Noah;

public class GroupListActivity extends com.melvodor.libnakamap.activity.group.GroupListActivity_ implements Noah.Application {

	/**
	 * Set true after the first banner request and never reset here, so banners are requested at
	 * most once per instance; volatile makes the write visible to whichever thread runs the
	 * callbacks.
	 */
	private volatile boolean connected;

	public GroupListActivity() {
		super();
		// A static setter, so each new instance of this activity installs a fresh adder before
		// onCreate runs.
		PictureChooser.setHeaderAdder(new BannerHeaderAdder());
		connected = false;
	}

	/**
	 * Requests the banner for the given view, hides its container and sets the click listener.
	 */
	private void showBanner(int id) {
		final ImageLoaderView bannerView = (ImageLoaderView) findViewById(id);
		// An id missing from the current layout gives null, and then nothing is requested.
		if (bannerView != null) {
			Log.v("lobi-sdk", "showBanner: " + id);
			// The parent must be a FrameLayout, or this cast throws.
			final FrameLayout container = (FrameLayout) bannerView.getParent();
			bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String token = Session.getCurrentUser().getToken();
			final Map<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			ApiClient.requestBanner(params, new BannerCallback(this, bannerView, container));
			// The container is hidden as soon as the request is sent; the callback holds
			// references to both the view and the container.
			container.setVisibility(View.GONE);

			// click Listener
			bannerView.setOnClickListener(new OfferClickListener(this));
		}
	}

	/**
	 * Public static entry for code that has a view and a decoded bitmap but no activity; it only
	 * delegates.
	 */
	public static void layoutBannerView(final View target, final Bitmap bitmap) {
		layoutBannerSize(target, bitmap);
	}

	private void layoutBanner(int id) {
		ImageView target = (ImageView) findViewById(id);
		Drawable d = target.getDrawable();
		Log.v("lobi-sdk", "layoutBanner: " + id + " " + d);
		// Only a BitmapDrawable yields a bitmap to measure, so before an image loads the layout
		// stays unchanged.
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			layoutBannerSize(target, bd.getBitmap());
		}
	}

	// Scales the banner to the full screen width, keeping the bitmap's aspect ratio.
	private static void layoutBannerSize(final View target, final Bitmap bitmap) {
		Context context = target.getContext();
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		int width = dm.widthPixels;
		// For example, a 1080-pixel-wide display and a 640x100 bitmap give 100 * (1080 / 640) =
		// 168.75, which truncates to 168.
		int height = (int) (bitmap.getHeight() * ((float) width / (float) bitmap
				.getWidth()));
		Log.v("lobi-sdk", String.format("layoutBanner: %dx%d", width, height));
		// FrameLayout params match the FrameLayout parent that showBanner expects.
		ViewGroup.LayoutParams param = new FrameLayout.LayoutParams(width,
				height);
		target.setLayoutParams(param);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v("lobi-sdk", "[config] orientation: " + newConfig.orientation);
		// Rotation changes the display width, so both banners are resized with the new metrics.
		layoutBanner(ResourceHelper.getIdentifier("id", "lobinoah_private_group_banner"));
		layoutBanner(ResourceHelper.getIdentifier("id", "lobinoah_public_group_banner"));
	}

	// ------------------------------------------------------------------------------
	// Noah.Application callbacks

	@Override
	public void onConnect(int result) {
		Log.v("lobi-sdk", "[noah] onConnect: " + result);
		switch (result) {
		// Only result 900 acts; any other code is just logged.
		case 900:
			if (!connected) {
				showBanner(ResourceHelper.getIdentifier("id", "lobinoah_private_group_banner")); 
				showBanner(ResourceHelper.getIdentifier("id", "lobinoah_public_group_banner")); 
				connected = true;
			}
			break;
		}
	}

	/**
	 * The remaining callbacks are empty but must exist to satisfy the Noah.Application interface.
	 */
	@Override
	public void onBanner(int result) {
	}

	@Override
	public void onBannerView(int result, View view) {
	}

	@Override
	public void onDelete(int result) {
	}

	@Override
	public void onGetPoint(int result, int point) {
	}

	@Override
	public void onUsedPoint(int result, int point) {
	}

	@Override
	public void on15minutes() {
	}

	@Override
	public void onGUID(int result) {
	}

	@Override
	public void onReview(int result) {
	}

	@Override
	public void onRewardView(int result, View view) {
	}

	@Override
	public void onPurchased(int result, List<String> items) {
	}

	@Override
	public void onCommit(int result, String value) {
		 
	}

	// ------------------------------------------------------------------------------
	// Activity lifecycle

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing configuration only logs a warning; onResume and showOffer then skip their Noah
		// calls.
		if (NoahAdapter.get() == null) {
			Log.w("lobi-sdk", getString(ResourceHelper.getIdentifier("string", "lobinoah_missing_noah_configuration")));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Noah.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		NoahConfig config = NoahAdapter.get();
		if (config != null) {
			// Runs on every resume, so onConnect can fire many times, which is why the connected
			// flag exists.
			Noah.connect(this, config.appId, config.secretKey, config.connectAction);
		}
	}
	
	public void showOffer() {
		Log.v("lobi-sdk", "showOffer");
		// The switch below overwrites this initial value on every path.
		int orientation = 4;
		switch (((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay().getRotation()) {
			// Rotations of 90 and 270 select 5; 0 and 180 fall through to the default of 4.
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				orientation = 5;
				break;
			default:
				orientation = 4;
				break;
		}
		NoahConfig config = NoahAdapter.get();
		if (config != null) {
			// The orientation code is passed along with the configured offer id and the fixed tag
			// "lobi".
			Noah.startOfferActivity(config.offerId, orientation, "lobi");
		}
		else {
			Log.w("lobi-sdk", "config null!");
		}
	}
}
