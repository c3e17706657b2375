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
		if (array.length == 4 && !array[2].equals("undefined") && !array[3].equals("undefined")) {
			mainActivity.headView.setBattleTimer(Integer.parseInt(array[2]), Integer.parseInt(array[3]));
		}
	}
}
