/*
 * Starts a mini game in MainActivity from the two values passed to the page's axmapp.miniGame
 * function.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class MiniGameCommand implements AXMCommand {

	public static String cmdName = "miniGame";
	@Override
	public String getCode () {
		return "window.axmapp." + cmdName + "=function(p1, p2){window.location=\"axmapp:" + cmdName + ":\"+ p1 +\":\"+ p2 ;};";
	}

	//ミニゲーム実行
	@Override
	public void execute(MainActivity mainActivity, String[] commandArray) {
		Log.d("CMD", "MiniGame!!");
		// Returns unless the split command has exactly CMD_PARA2 pieces and neither value is the
		// string "undefined", which JavaScript yields for an omitted argument.
		if (CMD_PARA2 != commandArray.length || commandArray[CMD_PARA0].equals("undefined") || commandArray[CMD_PARA1].equals("undefined")) return;
		Log.d("CMD", "CMD:" + commandArray[CMD_PARA0]);
		Log.d("CMD", "CMD:" + commandArray[CMD_PARA1]);

		Log.d("CMD", "PARA OK");
		mainActivity.startMiniGame(commandArray[CMD_PARA0], commandArray[CMD_PARA1]);
	}
}
