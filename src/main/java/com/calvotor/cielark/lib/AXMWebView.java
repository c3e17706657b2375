package com.calvotor.cielark.lib;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;

/**
 * WEBビューの設定
 */

public class AXMWebView extends WebView { 
	/**
	 * Source of resources and of downloadUrl for the URL getters.
	 */
	MainActivity mainActivity;
	
	/**
	 * Host name only, without scheme; being static, one value is shared by all instances and by
	 * other classes.
	 */
	public static String gameServer = "";
	
	@SuppressLint("SetJavaScriptEnabled") 
	public AXMWebView(MainActivity context) {
		super(context);
		
		//スクロールバーの設定
		mainActivity = context;
		// Overlay scrollbars draw over the content instead of taking layout width; only vertical
		// scrolling shows a bar.
		this.setVerticalScrollbarOverlay( true );
	    this.setHorizontalScrollbarOverlay( true );
	    this.setVerticalScrollBarEnabled(true);
	    this.setHorizontalScrollBarEnabled(false);
	    
	    
	    this.getSettings().setJavaScriptEnabled(true);
	    this.getSettings().setPluginsEnabled(false);
	    this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	    
	    this.getSettings().setBuiltInZoomControls(false);
	    // Overview mode plus a wide viewport zoom out to fit the page's declared width to the
	    // screen.
	    this.getSettings().setLoadWithOverviewMode(true);
	    this.getSettings().setUseWideViewPort(true); 
	    
	    //初期倍率の設定
	    this.setInitialScale(1);
	    
	    // Mode 0 is MODE_PRIVATE; getDir creates the directory if absent, and it holds the web
	    // storage databases.
	    String databasePath = context.getApplicationContext().getDir("localstorage", 0).getPath();
	    Log.d("databasePath", "databasePath=" + databasePath);
	    this.getSettings().setDomStorageEnabled(true);
	    this.getSettings().setDatabasePath(databasePath);
	    
	    // Page scripts reach this object as window.WebSocketFactory.
	    this.addJavascriptInterface(new WebSocketFactory(this), "WebSocketFactory");
	    
	    // Opaque black shows until page content draws.
	    this.setBackgroundColor(0xFF000000);
	    this.requestFocus(View.FOCUS_DOWN);
	}
	
	/**
	 * 画面遷移処理
	 */
	public void loadMenu(String url) {
		if(url.startsWith("javascript:")){
			this.loadUrl(url);
		} else {
			this.loadUrl("https://" + gameServer + url);
		}
	}
	
	/**
	 * 認証APIのURLを返す
	 */
	public String getAuthUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.authAPIPath);
	}
	
	/**
	 * 端末情報送信APIのURLを返す
	 */
	public String getDeviceRegistUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.deviceRegistAPIPath);
	}
	
	/**
	 * プッシュ通知設定APIのURLを返す
	 */
	public String getPushSettingtUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.pushSettingAPIPath);
	}

	/**
	 * ダウンロードリストAPIのURLを返す
	 */
	public String getDownloadListUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.downloadListAPIPath);
	}
	
	/**
	 * ノアIDセットAPIのURLを返す
	 */
	public String getNoahIdSetUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.noahIdSetAPIPath);
	}
	
	/**
	 * ダウンロードファイルのURLを返す
	 */
	public String getDownloadFileUrl() {
		// Not built from gameServer; returns whatever MainActivity currently holds.
		return mainActivity.downloadUrl;
	}
	
	/**
	 * トップページのURLを返す
	 */
	public String getTopUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.topPagePath);
	}
	
	/**
	 * 更新ページのURLを返す
	 */
	public String getUpdateUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.updatePagePath);
	}
	
	/**
	 * ユーザー利用約款同意ページのURLを返す
	 */
	public String getAgreementUrl() {
		return mainActivity.getResources().getString(R.string.agreementPath);
	}
	
	/**
	 * ユーザーポリシーページのURLを返す
	 */
	public String getPolicyUrl() {
		return mainActivity.getResources().getString(R.string.policyPath);
	}
	/**
	 * 年齢登録APIのURLを返す
	 */
	public String getAgeRegistUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.ageRegistAPIPath);
	}
	/**
	 * 決済制限チェックAPIのURLを返す
	 */
	public String getPayLimitCheckUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.payLimitCheckAPIPath);
	}
	

	/**
	 * 課金前処理APIのURLを返す
	 */
	public String getCreateTransactionUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.createTransactionAPIPath);
	}
	/**
	 * 課金後処理APIのURLを返す
	 */
	public String getCloseTransactionUrl() {
		return "https://" + gameServer + mainActivity.getResources().getString(R.string.closeTransactionAPIPath);
	}
	
}
