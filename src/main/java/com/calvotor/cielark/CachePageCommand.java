/*
 * Page-callable command that loads a page from the game server, sending the activity's session id
 * as the sess_id parameter through AXMLoadDataWithBaseURL.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.AXMLoadDataWithBaseURL;
import com.calvotor.cielark.lib.AXMWebView;
import com.calvotor.cielark.lib.Log;

import java.util.HashMap;

public class CachePageCommand implements AXMCommand {
	
	public static String cmdName = "cachePage";
	
	public String getCode() {
		return "window.axmapp." + cmdName + "=function(p1){window.location=\"axmapp:" + cmdName + ":\"+ p1;};";
	}
 	
	public void execute(MainActivity mainActivity, String[] array) {
		Log.d("CMD", "cachePage!!");
		String server = AXMWebView.gameServer;
		String url = "https://" + server + "/" + array[CMD_PARA0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sess_id", mainActivity.sessionID);
		AXMLoadDataWithBaseURL command = new AXMLoadDataWithBaseURL(mainActivity);
		command.loadUrl(url, params);
	}
}
