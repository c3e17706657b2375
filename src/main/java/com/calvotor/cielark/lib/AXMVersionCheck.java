/*
 * Decides whether a store version string is newer than the running app's version by packing each
 * dot-separated major, minor and patch triple into one integer and comparing them.
 */
package com.calvotor.cielark.lib;

/**
 * 現在のバージョンチェックツール バージョンはXX.XX.XXのように"."区切りで
 * 3分割されている必要があります。
 */
public class AXMVersionCheck {
	/**
	 * サーバーのバージョンと実際に走っているアプリバージョンと比較する
	 * 
	 * @param storeVersion
	 * @return 更新があるかどうか（true:ある false:なし）
	 */
	public static Boolean versionCheck(String storeVersion) {
		// Stays false for a null or empty store version, so a missing value means no update.
		Boolean resultBool = false;

		Log.d("AXMVersionCheck", "storeVersion:[" + storeVersion + "]");

		if (storeVersion != null && storeVersion.equals("") == false) {

			String thisVersion = AXMDevice.getVersionName();
			Log.d("AXMVersionCheck", "thisVersion:[" + thisVersion + "]");

			// split takes a regex, so the dot is escaped; each string needs at least three numeric
			// parts or the parsing below throws.
			String[] arrayStoreVersion = storeVersion.split("\\.");
			String[] arrayThisVersion = thisVersion.split("\\.");
			
			Log.d("AXMVersionCheck", "storeSplit.length:"
					+ arrayStoreVersion.length);
			Log.d("AXMVersionCheck", "thisSplit.length:"
					+ arrayThisVersion.length);

			// Weights of 10000, 100 and 1 turn 1.2.3 into 10203; ordering holds only while minor
			// and patch stay below 100.
			int storeVer = (Integer.parseInt(arrayStoreVersion[0]) * 10000)
					+ (Integer.parseInt(arrayStoreVersion[1]) * 100)
					+ Integer.parseInt(arrayStoreVersion[2]);
			int thisVer = (Integer.parseInt(arrayThisVersion[0]) * 10000)
					+ (Integer.parseInt(arrayThisVersion[1]) * 100)
					+ Integer.parseInt(arrayThisVersion[2]);

			Log.d("AXMVersionCheck", "store:[" + storeVer + "]");
			Log.d("AXMVersionCheck", "this :[" + thisVer + "]");

			// Only a strictly higher store value reports an update; equal versions give false.
			if (storeVer > thisVer) {
				resultBool = true;
			} else {
				resultBool = false;
			}

		} else {
			Log.d("AXMVersionCheck", "storeVersion is null");
		}

		return resultBool;
	}
}
