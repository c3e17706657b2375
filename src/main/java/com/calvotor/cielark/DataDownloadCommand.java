/*
 * Turns a page call into a move to the download screen. getCode defines the JavaScript function,
 * and execute builds the full next URL from the game server and a relative path, blanks the
 * WebView, and starts ShowDownloadPage for a result with that URL as the "nexturl" extra.
 */
package com.calvotor.cielark;

import android.content.Intent;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.AXMWebView;
import com.calvotor.cielark.lib.Log;

import jp.noahapps.sdk.Noah;

//データダウンロードコマンド
public class DataDownloadCommand implements  AXMCommand {
	MainActivity activity;
	public static String cmdName = "dataDownload";
	String nextUrl;
	String prerenderFlag;
	@Override
	public String getCode () {
		//データダウンロードコマンド発行用javascript関数文字列
		return "window.axmapp." + cmdName + "=function(p1, p2){window.location=\"axmapp:" + cmdName + ":\"+ p1 +\":\"+ p2 ;};";
	}
	Intent intent ;

	//データダウンロードコマンド実行
	@Override
	public void execute(MainActivity act, String[] cmd) {
		activity = act;
		Log.d("CMD", "dataDownload!!");
		//次のURL(ダウンロード完了後遷移するUrl)パラメータを取得。
		String nextUrlParameter = cmd[CMD_PARA0];
		//プリレンダーフラグ取得
		prerenderFlag = cmd[CMD_PARA1];
		
		Noah.closeBanner();
		//データダウンロード画面用URLを構築。
		String path = "";
		if (!nextUrlParameter.startsWith("/")) {
			path = "/";
		}
		String fileName = "";
		if (!nextUrlParameter.endsWith(".php")) {
			fileName = ".php";
		}
		//次のURLは、「ゲームサーバ」に「nextUrlParameter」の構成で相対パスで指定されているので、フルURLを構築している。
		nextUrl = String.format("https://%s%s%s%s", 
				AXMWebView.gameServer, path, nextUrlParameter, fileName);
		//ダウンロード画面へ遷移
		intent = new Intent(activity, ShowDownloadPage.class);
		//データダウンロード中は、WebViewをホワイトアウト。
		activity.webView.loadUrl("about:blank");
		Log.d("DataDownload", "nextUrl:" + nextUrl);
		//ダウンロード完了後遷移するURL(NextUrl)は引数でわたす。
		intent.putExtra("nexturl", nextUrl);
		//ダウンロード画面を起動
		activity.startActivityForResult(intent, 0);
	}
	
}
