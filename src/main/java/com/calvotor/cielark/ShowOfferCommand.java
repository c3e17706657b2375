/*
 * Maps window.axmapp.showOffer() to a navigation to axmapp:showOffer and, on execution, marks the
 * offer screen open and starts the Noah offer activity for this user.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

import jp.noahapps.sdk.Noah;

public class ShowOfferCommand implements AXMCommand {

	public static String cmdName = "showOffer";

	@Override
	public String getCode() {
		return "window.axmapp."
				+ cmdName
				+ "=function(){"
				+ "window.location=\"axmapp:" + cmdName + "\";};";
	}

	@Override
	public void execute(MainActivity activity, String[] cmd) {

		Log.d("CMD", "showOffer!!");
		activity.isOfferOpen = true;
		Noah.startOfferActivity("GUID" + activity.userID, 4);
	}
}
