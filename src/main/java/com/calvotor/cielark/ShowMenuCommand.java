/*
 * Maps window.axmapp.showMenu(flg) to a navigation to axmapp:showMenu:flg and passes the parsed
 * flag to the activity's global menu.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class ShowMenuCommand implements AXMCommand {

	public static String cmdName = "showMenu";
	
	@Override
	public String getCode() {
		return "window.axmapp." + cmdName + "=function(flg){"
				+ "window.location=\"axmapp:" + cmdName + ":\"+ flg ;};";
	}

	@Override
	public void execute(MainActivity activity, String[] cmd) {

		Log.d("CMD","showMenu!!");
		Boolean option = false;
		// Only exactly one parameter is read: "0" gives false and any other text, even
		// "undefined", gives true; with no parameter the flag stays false.
		if(cmd.length == CMD_PARA1) {
			option = (cmd[CMD_PARA0].equals("0") ? false : true);
		}
		activity.globalMenuShow(option);
	}

}
