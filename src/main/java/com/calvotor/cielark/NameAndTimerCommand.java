/*
 * Updates the header's guild name and battle timer from the three values of the page's
 * axmapp.nameAndTimer function.
 */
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
		// At least CMD_PARA3 pieces are needed; the name is set on its own, and the timer only
		// when both numbers are present.
		if(CMD_PARA3 <= commandArray.length)
		{
			if(null != commandArray[CMD_PARA0])
			{
				mainActivity.headView.setGuildName(commandArray[CMD_PARA0]);
			}
			
			// A missing argument comes from the page as "undefined".
			if(null != commandArray[CMD_PARA1] && null !=commandArray[CMD_PARA2] && !commandArray[CMD_PARA1].equals("undefined") && !commandArray[CMD_PARA2].equals("undefined"))
			{
				// Integer.parseInt throws NumberFormatException for non-numeric text, which is not
				// caught here.
				mainActivity.headView.setBattleTimer(Integer.parseInt(commandArray[CMD_PARA1]), Integer.parseInt(commandArray[CMD_PARA2]));
			}
		}
	}
	

}
