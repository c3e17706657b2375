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
		if (array.length == 4) {
			mainActivity.headView.setBattleTimer(Integer.parseInt(array[2]), Integer.parseInt(array[3]));
		}
	}
}
