/*
 * Forwards debug, error and verbose messages to android.util.Log only when BuildConfig.DEBUG is
 * true, so release builds log nothing through it.
 */
package com.calvotor.cielark.lib;

import com.calvotor.cielark.BuildConfig;

/**
 * android.util.Log, written only in debug builds.
 */
public class Log {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.v(tag, msg);
		}
	}
}
