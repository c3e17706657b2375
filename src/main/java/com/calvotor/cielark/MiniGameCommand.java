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
		if (4 != commandArray.length || commandArray[2].equals("undefined") || commandArray[3].equals("undefined")) return;
		Log.d("CMD", "CMD:" + commandArray[2]);
		Log.d("CMD", "CMD:" + commandArray[3]);

		Log.d("CMD", "PARA OK");
		mainActivity.startMiniGame(commandArray[2], commandArray[3]);
	}
}
