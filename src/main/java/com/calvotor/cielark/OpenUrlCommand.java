/*
 * Opens a URL from the page's axmapp.openUrl function in an outside app through an ACTION_VIEW
 * intent.
 */
package com.calvotor.cielark;

import android.content.Intent;
import android.net.Uri;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class OpenUrlCommand implements AXMCommand {
	public static String cmdName = "openUrl";
		@Override
		public String getCode () {
			return "window.axmapp." + cmdName + "=function(url){window.location=\"axmapp:" + cmdName + ":\"+ decodeURIComponent(url);};";
		}
		@Override
		public void execute(MainActivity mainActivity, String[] commandArray) {
			Log.d("CMD", "openUrl!!");
			if (CMD_PARA1 > commandArray.length || commandArray[CMD_PARA0].equals("undefined")) return;
			String url = commandArray[CMD_PARA0];
	        Intent intent;
	        // ":"で分割されたURLを再結合
	        for(int i = 3; i < commandArray.length; i++)
	        {
	        	Log.d("openUrl", "para" + (i-3) + ":" + commandArray[i]);
		        url += ":" + commandArray[i];
	        }
	        Log.d("openUrl", "URL:" + url);
	        intent = new Intent(Intent.ACTION_VIEW ,Uri.parse(url));
	        intent.addCategory(Intent.CATEGORY_BROWSABLE);
	        // Clearing component and selector leaves the intent implicit, resolved among
	        // activities in the BROWSABLE category.
	        intent.setComponent(null);
	        intent.setSelector(null);
	        mainActivity.startActivity(intent);
		}
}
