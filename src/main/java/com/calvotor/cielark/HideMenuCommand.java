/*
 * Maps the one-argument flag of the page's axmapp.hideMenu function to a menu state and the
 * guild-battle flag on MainActivity, then applies it through globalMenuHide.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class HideMenuCommand implements AXMCommand {
	public static String cmdName = "hideMenu";
	@Override
	public String getCode () {
		//画面表示・非表示コマンド用javascript関数文字列
		return "window.axmapp." + cmdName + "=function(flg){window.location=\"axmapp:" + cmdName + ":\"+ flg ;};";
	}
	//画面表示・非表示設定
	@Override
	public void execute(MainActivity mainActivity, String[] commandArray) {
		Log.d("CMD", "hideMenu!!");
		Boolean showMenuTab = false;
		// Reset on every call, so only a flag of exactly "2" leaves guild battle on; "0" or a
		// wrong argument count passes false to globalMenuHide.
		mainActivity.isGuildBattle = false;
		if(CMD_PARA1 == commandArray.length)
		{
			//フラグが「0」でない時
			if(!commandArray[CMD_PARA0].equals("0"))
			{
				// The header keeps its MENU tab.
				showMenuTab = true;
			}
			if(commandArray[CMD_PARA0].equals("2"))
			{
				//ギルドバトルフラグをtrueに設定
				mainActivity.isGuildBattle = true;
			}
		}
		//画面表示非表示を設定
		mainActivity.globalMenuHide(showMenuTab);
	}
	
}
