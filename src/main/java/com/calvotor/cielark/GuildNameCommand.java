/*
 * Lets the page set the guild name shown in the header through the one-argument axmapp.guildName
 * function.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

//ギルド名設定コマンド
public class GuildNameCommand implements AXMCommand {
	public static String cmdName = "guildName";
	@Override
	//ギルド名設定用javascript関数文字列
	public String getCode () {
		return "window.axmapp." + cmdName + "=function(flg){window.location=\"axmapp:" + cmdName + ":\"+ flg ;};";
	}
	//ギルド名設定
	@Override
	public void execute(MainActivity mainActivity, String[] commandArray) {
		Log.d("CMD", "guildName!!");
		// Acts only when the split command has exactly CMD_PARA1 pieces; any other count is
		// ignored.
		if(CMD_PARA1 == commandArray.length)
		{
			//ギルド名をヘッダー部分に表示。
			mainActivity.headView.setGuildName(commandArray[CMD_PARA0]);
		}
	}

}
