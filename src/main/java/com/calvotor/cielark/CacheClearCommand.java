/*
 * Page-callable command that empties the main WebView's cache; passing true to clearCache also
 * removes cached files on disk.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class CacheClearCommand implements AXMCommand {
	
	public static String cmdName = "cacheClear";
	
	public String getCode() {
		return "window.axmapp." + cmdName + "=function(){window.location=\"axmapp:" + cmdName + "\";};";
	}
	
	public void execute(MainActivity mainActivity, String[] array) {
		Log.d("CMD", "cacheClear!!");
		// キャッシュを初期化する
		mainActivity.webView.clearCache(true); 
	}
}
