package jp.noahapps.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Noah ad and offer-wall SDK (a proprietary ad service, not rebuilt). connect()
 * answers through the listener interfaces that the given activity implements: 900 when the app
 * and key ids are set, 901 otherwise. Banners are plain views; the offer wall is only logged.
 */
public class Noah {

	public interface On15minutesListener { void on15minutes(); }
	public interface OnBannerListener { void onBanner(int result); }
	public interface OnBannerViewListener { void onBannerView(int result, View view); }
	public interface OnCommittedListener { void onCommit(int result, String actionId); }
	public interface OnConnectedListener { void onConnect(int result); }
	public interface OnDeletedListener { void onDelete(int result); }
	public interface OnGetPointListener { void onGetPoint(int result, int point); }
	public interface OnGUIDListener { void onGUID(int result); }
	public interface OnPurchasedListener { void onPurchased(int result, List<String> items); }
	public interface OnReviewListener { void onReview(int result); }
	public interface OnRewardViewListener { void onRewardView(int result, View view); }
	public interface OnUsePointListener { void onUsedPoint(int result, int point); }
	/** All the listeners at once, as an activity that takes every answer implements them. */
	public interface Application extends On15minutesListener, OnBannerListener, OnBannerViewListener,
			OnCommittedListener, OnConnectedListener, OnDeletedListener, OnGetPointListener, OnGUIDListener,
			OnPurchasedListener, OnReviewListener, OnRewardViewListener, OnUsePointListener { }

	private static final String TAG = "Noah";
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Activity activity;
	private static boolean connected;
	private static boolean offerFlag;
	private static String noahId = "";
	private static View banner;

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "debug mode:" + debug);
	}

	public static void connect(final Activity act, String appId, String key, int mode, String offerId) {
		activity = act;
		connected = appId != null && appId.length() > 0 && key != null && key.length() > 0;
		offerFlag = connected && offerId != null && offerId.length() > 0;
		if (connected) {
			SharedPreferences prefs = act.getSharedPreferences("noah", Context.MODE_PRIVATE);
			noahId = prefs.getString("noah_id", "");
			if (noahId.length() == 0) {
				noahId = UUID.randomUUID().toString();
				prefs.edit().putString("noah_id", noahId).commit();
			}
		}
		final int result = connected ? 900 : 901;
		handler.post(new Runnable() {
			public void run() {
				if (act instanceof OnConnectedListener) {
					((OnConnectedListener) act).onConnect(result);
				}
			}
		});
	}

	/** connect() without an offer wall id. */
	public static void connect(Activity act, String appId, String key, int mode) {
		connect(act, appId, key, mode, null);
	}

	public static void onPause() {
	}

	public static boolean isConnect() {
		return connected;
	}

	public static boolean getOfferFlag() {
		return offerFlag;
	}

	public static String getNoahID() {
		return noahId;
	}

	public static void setGUID(String id) {
		if (activity instanceof OnGUIDListener) {
			((OnGUIDListener) activity).onGUID(connected ? 900 : 800);
		}
	}

	public static void startOfferActivity(String id, int type) {
		Log.d(TAG, "offer wall:" + id + " type:" + type);
	}

	public static void startOfferActivity(String id, int type, String tag) {
		Log.d(TAG, "offer wall:" + id + " type:" + type + " tag:" + tag);
	}

	public static void setBannerEffect(int effect) {
		Log.d(TAG, "banner effect:" + effect);
	}

	public static View getBanner(int position) {
		if (!connected) {
			return null;
		}
		TextView view = new TextView(activity);
		view.setText("AD");
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.YELLOW);
		banner = view;
		return view;
	}

	public static void closeBanner() {
		if (banner != null && banner.getParent() instanceof ViewGroup) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
		banner = null;
	}
}
