package jp.appAdForce.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the F.O.X (AppAdForce) analytics: a session start is only logged.
 */
public class AnalyticsManager {
	public static void sendStartSession(Context context) {
		Log.d("AppAdForce", "start session");
	}
}
