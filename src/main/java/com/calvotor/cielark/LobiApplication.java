/*
 * Initialises the Nakamap SDK once per process start, before any activity is created.
 */
package com.calvotor.cielark;

import android.app.Application;

import com.calvotor.cielark.lib.Log;
import com.melvodor.nakamap.sdk.Nakamap;

public class LobiApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("LobiApplication", "LobiApplication!!!!");
		Nakamap.setup(this);
	}
	
}
