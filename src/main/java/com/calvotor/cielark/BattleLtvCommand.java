/*
 * Page-callable command with no arguments: the injected script navigates to axmapp:battleLtv, and
 * execute reports an LTV conversion through the ad SDK for the current user.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.LtvManager;

public class BattleLtvCommand implements AXMCommand {
	
	public static String cmdName = "battleLtv";
	
	public String getCode() {
		return "window.axmapp." + cmdName + "=function(){window.location=\"axmapp:" + cmdName + "\";};";
	}
	
	public void execute(MainActivity mainActivity, String[] array) {
		Log.d("CMD", "BattleLtv!!");

		// New managers are built on each call, and the fixed action id is sent with
		// mainActivity.userID.
		AdManager adMgr = new AdManager(mainActivity);
		LtvManager ltvMgr = new LtvManager(adMgr);
		int actId = 5477;
		ltvMgr.sendLtvConversion(actId, mainActivity.userID);
	}
}
