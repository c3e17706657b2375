/*
 * Installs a JavaScript function window.axmapp.showLoading that navigates to the
 * axmapp:showLoading URL; executing the command shows the activity's loading indicator.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class ShowLoadingCommand implements AXMCommand {

	public static String cmdName = "showLoading";

	@Override
	public String getCode() {
		return "window.axmapp." + cmdName + "="
				+ "function(){window.location=\"axmapp:" + cmdName + "\";};";
	}

	@Override
	public void execute(final MainActivity activity, final String[] cmd) {

		Log.d("CMD", "showLoading!!");
		activity.loading.show();
	}
}
