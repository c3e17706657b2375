package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class NameAndTimerCommand implements AXMCommand {
	public static String cmdName = "nameAndTimer";
	@Override
	public String getCode () {
		return "window.axmapp." + cmdName + "=function(p1, p2, p3){window.location=\"axmapp:" + cmdName + ":\"+ p1 +\":\"+ p2 +\":\"+ p3;};";
	}
	@Override
	public void execute(MainActivity mainActivity, String[] commandArray) {
		Log.d("CMD", "nameAndTimer!!");
		if(5 <= commandArray.length)
		{
			if(null != commandArray[2])
			{
				mainActivity.headView.setGuildName(commandArray[2]);
			}
			
			// A missing argument comes from the page as "undefined".
			if(null != commandArray[3] && null !=commandArray[4] && !commandArray[3].equals("undefined") && !commandArray[4].equals("undefined"))
			{
				mainActivity.headView.setBattleTimer(Integer.parseInt(commandArray[3]), Integer.parseInt(commandArray[4]));
			}
		}
	}
	

}
