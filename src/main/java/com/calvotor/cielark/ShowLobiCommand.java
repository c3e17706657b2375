/*
 * Exposes window.axmapp.showLobi to page JavaScript as a navigation to axmapp:showLobi, and on
 * execution opens the chat SDK's navigator with a bundle whose path is the root.
 */
package com.calvotor.cielark;

import android.os.Bundle;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;
import com.melvodor.nakamap.sdk.Navigator;

public class ShowLobiCommand implements AXMCommand {

	public static String cmdName = "showLobi";

	@Override
	public String getCode() {
		return "window.axmapp."
				+ cmdName
				+ "=function(){"
				+ "window.location=\"axmapp:" + cmdName + "\";};";
	}

	@Override
	public void execute(MainActivity activity, String[] cmd) {

		// Opens the chat SDK's group list, route "/".
		Log.d("CMD", "showLobi!!");
		Bundle bundle = new Bundle();
		bundle.putString("path", "/");
		Navigator.open(bundle);
	}

}
