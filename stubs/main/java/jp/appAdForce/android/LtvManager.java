package jp.appAdForce.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the F.O.X (AppAdForce) LTV measurement: each conversion is only logged, with its
 * parameters.
 */
public class LtvManager {
	private final Map<String, Integer> params = new LinkedHashMap<String, Integer>();

	public LtvManager(AdManager manager) {
	}

	public void addParam(String name, int value) {
		params.put(name, value);
	}

	public void sendLtvConversion(int point, String userId) {
		Log.d("AppAdForce", "ltv:" + point + " user:" + userId + " " + params);
		params.clear();
	}
}
