/*
 * Registers a two-argument axmapp.member function for the page; execute only logs the call and
 * ignores its arguments.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class MemberCommand implements AXMCommand {
	public static String cmdName = "member";
	@Override
	//アプリ認証用Javascript関数文字列
	public String getCode () {
		return "window.axmapp." + cmdName + "=function(p1, p2){window.location=\"axmapp:" + cmdName + ":\"+ p1 +\":\"+ p2 ;};";
	}
	//アプリ認証設定
	@Override
	public void execute(MainActivity mainActivity, String[] commandArray) {
		Log.d("CMD", "Member!!");
	}

}
