package jp.appAdForce.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the F.O.X (AppAdForce) ad measurement SDK: conversions are only logged.
 */
public class AdManager {
	Context context;

	public AdManager(Context context) {
		this.context = context;
	}

	public void sendConversion(String url) {
		Log.d("AppAdForce", "conversion:" + url);
	}

	public void sendReengagementConversion(Intent intent) {
		Log.d("AppAdForce", "reengagement:" + intent.getData());
	}
}
