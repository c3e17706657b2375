/*
 * Page-callable command that forwards two integers from the page to the header view's battle
 * timer; the injected script joins both arguments into the axmapp:battleTimer URL, separated by
 * colons.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class BattleTimerCommand implements AXMCommand {
	
	public static String cmdName = "battleTimer";
	
	public String getCode() {
		return "window.axmapp." + cmdName + "=function(p1, p2){window.location=\"axmapp:" + cmdName + ":\"+ p1 +\":\"+ p2 ;};";
	}
	
	public void execute(MainActivity mainActivity, String[] array) {
		Log.d("CMD", "battleTimer!!");
		// A missing argument comes from the page as "undefined".
		if (array.length == CMD_PARA2 && !array[CMD_PARA0].equals("undefined") && !array[CMD_PARA1].equals("undefined")) {
			// Integer.parseInt throws on non-numeric text, so the page must pass numeric strings
			// for both arguments.
			mainActivity.headView.setBattleTimer(Integer.parseInt(array[CMD_PARA0]), Integer.parseInt(array[CMD_PARA1]));
		}
	}
}
