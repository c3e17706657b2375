/*
 * Lets the page dismiss the native loading dialog by calling the argument-less axmapp.hideLoading
 * function, whose URL carries no trailing colon.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class HideLoadingCommand implements AXMCommand {
	public static String cmdName = "hideLoading";
	@Override
	public String getCode () {
		//ロード中表示非表示設定用Javascript関数文字列
		return "window.axmapp." + cmdName + "=function(){window.location=\"axmapp:" + cmdName + "\";};";
	}

	//ロード中画面表示非表示設定
	@Override
	public void execute(MainActivity mainActivity, String[] commandArray) {
		Log.d("CMD", "hideLoading!!");
		//ロード中ダイアログを非表示
		mainActivity.loading.dismiss();
	}
	
}
