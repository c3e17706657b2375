/*
 * Plays background music by number from the page's axmapp.playBgm function through MainActivity's
 * sound controller.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class PlayBgmCommand implements AXMCommand{
	public static String cmdName = "playBgm";
	@Override
	public String getCode () {
		return "window.axmapp." + cmdName + "=function(no){window.location=\"axmapp:" + cmdName + ":\"+ no ;};";
	}
	@Override
	public void execute(MainActivity mainActivity, String[] commandArray) {
		Log.d("CMD", "playBgm!!");
		// Needs exactly CMD_PARA1 pieces and a defined value; a non-numeric value makes parseInt
		// throw, and a missing controller skips playback.
		if (CMD_PARA1 != commandArray.length || commandArray[CMD_PARA0].equals("undefined")) return;
		if(mainActivity != null && mainActivity.soundCtrl != null)
		{
			mainActivity.soundCtrl.playBgm(Integer.parseInt(commandArray[CMD_PARA0]));
		}
	}
}
