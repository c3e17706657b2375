/*
 * Reads screen metrics, the app version name and a device identifier once, in the constructor,
 * into static fields that the static getters return. The identifier comes from the telephony
 * device ID when it is usable, and otherwise from the Wi-Fi MAC address. The display-area methods
 * subtract statusBarHeight, which is assigned from outside, from the screen height. The screen
 * getters need the constructor to have run, because sDisplayMetrics is null before that.
 */
package com.calvotor.cielark.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.calvotor.cielark.MainActivity;

public class AXMDevice {

	private static float               density; // webview用density
	private static DisplayMetrics      sDisplayMetrics; // 画面サイズ
	public static  int                 statusBarHeight; // ステータスバーの高さ
	private static String              udid 				= "";
	private static String              version			= "";
	/**
	 * Appended to the identifier only when MainActivity.DEBUG_MODE is set, and only if it is
	 * assigned before the constructor runs.
	 */
	public static  String              suffix 			= "";

	public AXMDevice(Activity activity) {
		//=================================================
		// ■　画面系
		//=================================================
		sDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(sDisplayMetrics);

		density = sDisplayMetrics.density;

		//=================================================
		// Version
		//=================================================
		PackageManager pm = activity.getPackageManager();
		version = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//=================================================
		// ■　UDID
		//=================================================
		TelephonyManager tMgr   = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String           udid_t = tMgr.getDeviceId();
		// Metrics and version are read first because both branches below return from the
		// constructor early. An ID of two characters or fewer goes straight to the Wi-Fi branch.
		if( udid_t != null && udid_t.length() > 2 ) {
			try {
				// A positive numeric ID is used. An ID that fails to parse, including one too long
				// for a long, is used as it is through the catch. Zero or a negative number falls
				// through to the MAC branch.
				if( Long.parseLong(udid_t) > 0 ) {
					//udid_tがちゃんと数字
					udid = udid_t;
					if( MainActivity.DEBUG_MODE ) {
						udid = udid_t + suffix;
					}
					Log.d("AXMDevice","udid(telephony):"+udid);
					return;
				}
			} catch ( Exception e ) {
				//udid_tが数字にならないんだけどとりあえずいれちゃう
				udid = udid_t;
				if( MainActivity.DEBUG_MODE ) {
					udid = udid_t + suffix;
				}
				Log.d("AXMDevice","udid(telephony):"+udid);
				return;
			}
		}

		//電話が使えない系の端末はここにくる
		WifiManager wMgr    = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		String      macAdr  = wMgr.getConnectionInfo().getMacAddress();
		// Without a MAC address, udid keeps its prior value, which is empty on first construction.
		if( macAdr != null ) {
			if (Build.VERSION.SDK_INT >= 23) {
				String androidAdr = "02:00:00:00:00:00";
				// On API 23 and later, a MAC equal to this fixed value is replaced by
				// Build.SERIAL.
				if (macAdr.equals(androidAdr)) {
					udid = Build.SERIAL;
				} else {
					udid = macAdr;
				}
			} else {
				udid = macAdr;
			}
			if (MainActivity.DEBUG_MODE) {
				udid = udid + suffix;
			}
			Log.d("AXMDevice", "udid(mac):" + udid);
		}
	}

	/** webview用領域density */
	public static float getDensity()     { return density; }
	/** 画面幅(スクリーンサイズ) */
	public static int getScreenWidth()   { return sDisplayMetrics.widthPixels; }
	/** 画面高さ(スクリーンサイズ) */public static int getScreenHeight() { return sDisplayMetrics.heightPixels; }
	public static int getStatusBarHeight() { return statusBarHeight; }

	/** 表示領域幅 */
	public static int getDispAreaWidth()  {
		// Example: a 1200x1600 screen with no status bar gives a rate of 1.33, below 1.4, so the
		// width becomes 1600 × 2/3 = 1066. A 1080x1920 screen gives 1.78 and keeps its width of
		// 1080.
		float rate = (float)getDispAreaHeight() / (float)getScreenWidth();
		int disp = 0;
		if( rate < 1.4 ) {
			rate = 1.0F / 3.0F * 2.0F;
			disp = (int)(getDispAreaHeight() * rate);
		}
		else
		{
			disp = getScreenWidth();
		}
		return disp;
	}
	/** 表示領域高さ */
	public static int getDispAreaHeight() { return getScreenHeight() - getStatusBarHeight(); }

	/** 表示領域幅ADjust */
	public static int getDispAreaWidthAdjust() {
		float rate = (float)getDispAreaHeight() / (float)getScreenWidth();
		int adjust = 0;
		if( rate < 1.4 ) {
			rate = 1.0F / 3.0F * 2.0F;
			// Half the leftover width, which centers the narrowed area: (1200 − 1066.67) / 2 = 66
			// for the 1200x1600 example.
			adjust = (int)((getScreenWidth() - getDispAreaHeight() * rate) / 2);
		}
		return adjust;
	}

	public static String getUDID() {
		Log.d("AXMDevice","udid:["+udid+"]");
		return udid;
	}

	public static String getVersionName() {
		return version;
	}
}
