/*
 * Hosts the app's web pages in a full-screen WebView and wires the services around it: session
 * login, GCM push registration, in-app billing and the Noah SDK. onCreate sizes every overlay from
 * the display width, stacks the views and calls nextStep. The session callback in nextStep starts
 * billing setup, push registration and the first page load, while a 100 ms timer waits for the
 * Noah id, user id and session id and then posts them to the server. Purchases pass from
 * mPurchaseFinishedListener through consumeItem, a server-side transaction close in
 * PurchaseCommand and then consumption; an unconsumed item found at billing setup takes the same
 * path. Header and footer slide in and out through timer-driven animations that share headY, footY
 * and isAnime.
 */
package com.calvotor.cielark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;

import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.calvotor.cielark.lib.AXMAbsoluteLayout;
import com.calvotor.cielark.lib.AXMButton;
import com.calvotor.cielark.lib.AXMDevice;
import com.calvotor.cielark.lib.AXMDispLoading;
import com.calvotor.cielark.lib.AXMFileController;
import com.calvotor.cielark.lib.AXMFooterView;
import com.calvotor.cielark.lib.AXMHeaderView;
import com.calvotor.cielark.lib.AXMPurchase;
import com.calvotor.cielark.lib.AXMSession;
import com.calvotor.cielark.lib.AXMSoundController;
import com.calvotor.cielark.lib.AXMWebView;
import com.calvotor.cielark.lib.AXMWebViewClient;
import com.calvotor.cielark.lib.IabHelper;
import com.calvotor.cielark.lib.IabResult;
import com.calvotor.cielark.lib.Inventory;
import com.calvotor.cielark.lib.Log;
import com.calvotor.cielark.lib.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.AnalyticsManager;
import jp.appAdForce.android.LtvManager;
import jp.noahapps.sdk.Noah;

/**
 * Of the Noah listener methods implemented here, only onConnect acts on its result; onCommit,
 * onGUID and onBanner only log, and the rest have empty bodies.
 */
public class MainActivity extends Activity implements Noah.On15minutesListener, Noah.OnBannerListener, Noah.OnBannerViewListener,
	Noah.OnCommittedListener,Noah.OnConnectedListener,Noah.OnDeletedListener,Noah.OnGetPointListener,Noah.OnGUIDListener,Noah.OnPurchasedListener,Noah.OnReviewListener,Noah.OnRewardViewListener,Noah.OnUsePointListener {

	public static boolean DEBUG_MODE = false;	// debug start: server entry at start, IAB debug log, UDID suffix
	AXMDevice device;
	
	AXMAbsoluteLayout rootView;		// 親レイアウト
	public AXMAbsoluteLayout noahView;		// Noah用
	public AXMAbsoluteLayout optionView;	// オプション用
	public AXMAbsoluteLayout purchaseView;	// ミニゲーム用レイアウト
	public AXMWebView webView;
	public AXMWebViewClient webViewClient;
	public AXMButton closeButton;
	public AXMHeaderView headView;			// ヘッダー
	public AXMFooterView footView;			// フッター（ヘッダーとセットで）
	public AXMDispLoading loading;
	
	/**
	 * Full screen size from AXMDevice; the layouts below mostly use dispAreaHeight and the
	 * display-area width instead.
	 */
	public int    screenWidth;
	public int    screenHeight;
	public int dispAreaHeight; //WebView側表示域  
	private double menuRatio;  //端末に合わせた各ヘッダー・フッターサイズ拡大率
	
	//ヘッダー・フッター関連
	public int headHeight;
	public int footHeight;
	private int menuHeight; //ステータス用表示サイズ（上下）
	private int headTransSize; //ヘッダーとTransサイズを合わせるとY座標がズレるため、中途半端な値を入れる
	private int footTransSize; //フッターとTransサイズを合わせるとY座標がズレるため、中途半端な値を入れる

	/**
	 * Moves between -headHeight when the header is hidden and 0 when it is fully shown, in steps
	 * of 8 per animation tick.
	 */
	private int headY; //ヘッダーのY座標
	/**
	 * Moves between footOrgY when the footer is shown and dispAreaHeight when it is pushed below
	 * the visible area.
	 */
	private int footY; //フッターのY座標
	private int footOrgY; //フッターの元々のY座標値
	/**
	 * Each slide direction has its own Timer and task, created anew on every show or hide and
	 * cancelled by its own last tick.
	 */
	private Timer hideTimer;
	private TimerTask hideTimerTask;
	private Timer dispTimer;
	private TimerTask dispTimerTask;
		
	//セッションから取得するデータ
	public  String sessionID = "";
	public  String deviceToken = "";
	public String userID = "";
	public  String downloadUrl = "";
	
	//ボタンのアニメーション制御
	private Boolean isAnime = false;
	
	// Ｔｗｉｔｔｅｒモーダルフラグ
	public Boolean isTwitter = false;

	// 一時停止中フラグ
	public Boolean isPause = false;
	// オファー表示中フラグ
	public Boolean isOfferOpen = false;
	
	// 音オプション用
	public final String seFileName = "seFlg";
	/**
	 * File names that loadOptionSwitch reads through AXMFileController; each file holds one flag
	 * or token as text.
	 */
	public final String battleStartFileName = "battleStartFlg";
	public final String battleHelpFileName = "battleHelpFlg";
	public final String helpFileName = "helpFlg";
	public final String twTokenFileName = "twToken";
	public final String twTokenSecretFileName = "twTokenSecret";
	public static final String bgmFileName = "bgmFlg";
	/**
	 * Flags are kept as strings; loadOptionSwitch sets each one to the file's text, or to "true"
	 * when that file is empty.
	 */
	public String bgmFlg = "";
	public String seFlg = "";
	public String battleStartFlg = "";
	public String battleHelpFlg = "";
	public String helpFlg = "";
	public String twToken = "";
	public String twTokenSecret = "";
	public AXMSoundController soundCtrl =  null;
	
	// キャッシュ高速化
	public  Boolean isCachePage = false;
	public Boolean isTutorialEnd = false;
	// ミニゲーム用
	public Boolean isMiniGameTerm = false;		// ミニゲームを遊んで良い期間

	// Noah接続結果
	public int noahConnectResult = -1;
	// タイムアウト
	public static final int TIME_OUT = 30000;

	/**
	 * Sent as cid and serial when a session is created, then cleared on success, so they go out
	 * once; after a failed attempt they are still set for the retry.
	 */
	public static String atomId = "";
	public static String atomSerial = "";
	public Boolean isNewAccount = false;
	public Boolean isGuildBattle;		// ギルドバトル用フラグ
	/**
	 * True from onCreate until onDestroy, so other code can tell whether an instance of this
	 * activity is alive.
	 */
	public static Boolean isLiving = false;
	
	/**
	 * Static handle to the live instance, used by the billing and session callbacks; onDestroy
	 * sets it back to null.
	 */
	public static MainActivity activity = null;
	public MiniGameController miniGame;
	public static AXMSession axmSession = null;
	
	/**
	 * Static, so a repeated nextStep replaces the previous timer reference with a new one.
	 */
	private static Timer noahTimer = null;
	private static TimerTask noahTimerTask = null;
	Handler noahHandler;
	
	// Cookieの保存領域
	private PersistentCookieStore cookieStore;
	private AsyncHttpClient client;
	
	/**
	 * Counts reconnects after a 901 result in onConnect; it is never reset, so the limit of five
	 * covers the whole life of the activity, resumes included.
	 */
	private int noahRetryCnt = 0;

	// IAB用
	public IabHelper mHelper;
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	// 現在表示中のページ
	public String nowPage = "";

//////////////////////////////////////////////////////
// 以下GCMとこのアプリの共通処理
//////////////////////////////////////////////////////
	// GCM用
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Created while the activity is constructed, so it posts to the main thread; gcmRegister uses
	 * it to start its request there.
	 */
	Handler mainHandler = new Handler();
	
	/**
	 * Registered for CommonUtilities.DISPLAY_MESSAGE_ACTION after a successful session; onReceive
	 * is empty, so matching broadcasts are accepted and ignored.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * Builds the whole screen, then starts login through nextStep. Every overlay is sized from the
	 * display area reported by AXMDevice, and stacking order comes from the order of the addView
	 * calls at the end.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        activity = this;
		isLiving = true;
        Log.d("LIFE", "##onCreate##");

		// 未読み込みのチェック・Start画面へ強制遷移
        if( AXMWebView.gameServer.equals("") == true ) {
        	// With no game server chosen yet, the app goes to StartActivity and finishes this
        	// activity instead.
        	Intent intent = new Intent(this.getApplication(), StartActivity.class);
        	this.startActivity(intent);
        	overridePendingTransition(0,0); // アニメーションをなしに
    		finish();
        }
        
		// ミニゲーム用初期化
		miniGame = null;

		// デバイス用処理
		device = new AXMDevice(MainActivity.this);

		// サウンド処理
		soundCtrl = new AXMSoundController(this);

		// ギルドバトル用フラグ
		isGuildBattle = false;
		
		//音オプション設定の呼び出し
		loadOptionSwitch();
		
		// WebViewのクッキー設定
		CookieSyncManager.createInstance(this);
		
		// Noah
		Noah.setDebugMode(false);
		// Connection keys come from string resources; the result arrives asynchronously in
		// onConnect, which may reconnect on failure.
		String consumerKey = getResources().getString(R.string.noahAppID);
		String secretKey = getResources().getString(R.string.noahKeyID);
		String offerId = getResources().getString(R.string.noahOffID);
		Noah.connect(MainActivity.this, consumerKey, secretKey, 0, offerId);

		//画面の縦、横サイズ（アプリ本体が使用する解像度ではない）
		screenWidth  = device.getScreenWidth();
		screenHeight = device.getScreenHeight();
		dispAreaHeight = device.getDispAreaHeight();
		// The layout is designed for a 640-wide display; for example a 1080-wide display area
		// gives menuRatio 1.6875.
		menuRatio = device.getDispAreaWidth()/640.0;
		
		// With menuRatio 1.6875: headHeight = (int)151.875 = 151, footHeight = (int)135.0 = 135,
		// menuHeight = (int)114.75 = 114.
		headHeight  = (int)(90*menuRatio); //ヘッダーの画像の縦サイズ
		footHeight  = (int)(80*menuRatio);//フッターの画像の縦サイズ
		menuHeight  = (int)(34*menuRatio*2);//ステータス用表示サイズ（上下）
		// Both bars start off screen: the header one header height above the top and the footer
		// just below the bottom (footY = dispAreaHeight). With dispAreaHeight 1800, footOrgY is
		// 1665 and footY starts at 1800.
		headY = -headHeight;
		footOrgY = dispAreaHeight-footHeight;
		footY = footOrgY+footHeight;
		// Both values are 0 for any menuRatio, since the factor is 0.
		headTransSize  = (int)((double)0*menuRatio); //ヘッダーとTransサイズを合わせるとY座標がズレるため、中途半端な値を入れる
		footTransSize  = (int)((double)0*menuRatio); //フッターとTransサイズを合わせるとY座標がズレるため、中途半端な値を入れる
				
		rootView = new AXMAbsoluteLayout(this);
		rootView.setBackgroundColor(Color.BLACK);
		rootView.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(
				0, 0, screenWidth, dispAreaHeight));
		setContentView(rootView);														// ルートレイアウトを設定

		// オプション用View追加
		optionView = new AXMAbsoluteLayout(this);
		rootView.addView(optionView);
		// Added first with zero size, so it sits at the bottom of the stack until it is given a
		// real layout.
		optionView.setLayout(0, 0, 0, 0);

		purchaseView = new AXMAbsoluteLayout(this);
		purchaseView.setBackgroundResource(R.drawable.purchase_repeat);
		// Offset by getDispAreaWidthAdjust and sized like the web view; it stays invisible, and
		// startMiniGame adds the mini game controller to it.
		purchaseView.setLayout(device.getDispAreaWidthAdjust(), 0, device.getDispAreaWidth(), dispAreaHeight);
		purchaseView.setVisibility(View.INVISIBLE);
		
		// Noah View作成
		int noahPosY = (int)((double)50*menuRatio);
		// Covers the full screen size rather than only the display area.
		noahView = new AXMAbsoluteLayout(this);
		noahView.setLayout(0, 0, screenWidth, dispAreaHeight);
		
		///////////////////
		// WebView処理
		///////////////////
		webView = new AXMWebView(MainActivity.this);
		/////////////////////////////////////////////////////////
        // Chromeブラウザ上のアラートやconfirmのポップアップが出る
        // それの処理をする
        /////////////////////////////////////////////////////////
        webView.setWebChromeClient(new WebChromeClient());
        /////////////////////////////////////////////////////////
        // Webページ内のリンクをクリックした際、
        // ブラウズアクティビティを起動をさせない
        // アクティビティ内にWGetして表示する。
        // WebViewClientクラスを拡張したクライアントをセットすればよい。
        // 詳しくはAXMWebViewClient.javaを見て
        /////////////////////////////////////////////////////////
        webViewClient = new AXMWebViewClient(MainActivity.this);
        // The same client object is later reached through webViewClient.command to get
        // PurchaseCommand, and onBackPressed cancels its webTimer.
        webView.setWebViewClient(webViewClient);
        /////////////////////////////////////////////////////////
        // SC-04Eはソフトウェアレイヤーで描画する
        /////////////////////////////////////////////////////////
	    if(Build.DEVICE.equals("SC-04E")) {
	        // Switches the web view to software rendering for one device model matched by
	        // Build.DEVICE.
	        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }

	    // The web view's cookie store gets device_type=android for the game server before any page
	    // loads, so the server can tell the client type from the first request.
	    CookieManager cookieManager = CookieManager.getInstance();
	    cookieManager.setAcceptCookie(true);
	    cookieManager.removeExpiredCookie();
	    cookieManager.setCookie(AXMWebView.gameServer, "device_type=android; domain=" + AXMWebView.gameServer);
	    // Starts the CookieSyncManager created above, which copies web view cookies to persistent
	    // storage.
	    CookieSyncManager.getInstance().startSync();

        // Horizontally offset by getDispAreaWidthAdjust and as wide as the display area; the
        // loading view, header, footer and close button use the same x and width.
        webView.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(
            	device.getDispAreaWidthAdjust(), 0, device.getDispAreaWidth(), dispAreaHeight));

        closeButton = new AXMButton(MainActivity.this);
        closeButton.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(
            	device.getDispAreaWidthAdjust(), 0, device.getDispAreaWidth(), dispAreaHeight));
        // ARGB color: black at alpha 0x80, about half transparent, so the page shows dimmed under
        // it.
        closeButton.setBackgroundColor(0x80000000);
        // Full-area overlay shown while the menu is open; a tap anywhere slides the menu away and
        // removes the overlay again.
        closeButton.setOnClickListener(new View.OnClickListener(){
        	
  	 		 @Override
  	 		 public void onClick(View v) {
  	 	
//*********************************************************************************************
// メニュー表示にあたって実装している四角のボタンにあたる部分を実装
//*********************************************************************************************
  	 			globalMenuHide(true);
  	 			closeButton.setVisibility(View.INVISIBLE);
  	 			headView.menuVisible(View.VISIBLE);
  	 			return;
  	 			
  	 	}});
        // Starts hidden; this method never shows it.
        closeButton.setVisibility(View.INVISIBLE);
        
		//ヘッダーレイアウトを作成
		headView  = new AXMHeaderView(MainActivity.this);
    	// Placed at headY, one header height above the top, with the status strip height added to
    	// its height.
    	headView.setLayout(
    			device.getDispAreaWidthAdjust(), headY, device.getDispAreaWidth(), headHeight+menuHeight);
        
		//フッターレイアウトを作成
		footView  = new AXMFooterView(MainActivity.this);
    	footView.setLayout(
    			device.getDispAreaWidthAdjust(), footY, device.getDispAreaWidth(), footHeight);
    	footView.setVisibility(View.INVISIBLE);//defaultは不可視
    	
		loading  = new AXMDispLoading(MainActivity.this);
		// Covers the display area; it is added last, so it draws over everything else.
		loading.setLayout(
				device.getDispAreaWidthAdjust(), 0, device.getDispAreaWidth(), dispAreaHeight);
		
		// 各設定のレイアウトセット
		rootView.addView(webView);
		// Children are drawn in the order added: web view at the bottom, then mini game area, Noah
		// area, close overlay, header, footer and loading on top.
		rootView.addView(purchaseView);
		rootView.addView(noahView);
		rootView.addView(closeButton);
		rootView.addView(headView);
		rootView.addView(footView);
		rootView.addView(loading);
		loading.setVisibility(View.INVISIBLE); // 初期は非表示
		
		// セッション用処理
		nextStep();
	}
	
	/**
	 * Creates a server session and, when it succeeds, starts billing setup, GCM registration and
	 * the first page load. It also starts a 100 ms polling timer that posts the Noah id once the
	 * Noah id, userID and sessionID are all non-empty. The timer is set up right away, not inside
	 * the session callback. On failure showNetworkError(true) offers a retry, which calls this
	 * method again from the start.
	 */
	public void nextStep() {

		//セッションを作成
    	//次のデータを渡す
    	// uuid:UUIDを渡す（AXMDeviceから取得）
    	// appversion:アプリのバージョンを渡す（AXMDeviceから取得）
		// type:androidなのかios（iPhone/iPad）なのか
		HashMap<String, String> infoMap = new HashMap<String, String>();
		// Same fields as reauthorize sends; cid and serial carry the pending atom values, which
		// may be empty.
		infoMap.put("uuid", device.getUDID());
		infoMap.put("appversion", device.getVersionName());
		infoMap.put("type", "android");
		infoMap.put("cid", atomId);
		infoMap.put("serial", atomSerial);

		// Kept in the static field until the Noah id is posted or Noah connection has failed for
		// good; both paths set it back to null.
		axmSession = new AXMSession(MainActivity.this);
		axmSession.createSession(infoMap,new AXMSession.OnCreateSessionComplete() {
			@Override
			public void onSuccess(String message, Boolean appVersionUp) {
				Log.d("MainActivity", "onSuccess!!!");

				// セッション作成後のメッセージダイアログ表示
				atomId = "";
				// Cleared only on success, so a failed session keeps atomId and atomSerial for the
				// retry.
				atomSerial = "";
				showAtomMessage(message);
				
//**********************************************************************************************************************
// IABの実装
//**********************************************************************************************************************				
				mHelper = new IabHelper(activity, base64EncodedPublicKey);
		        
				// enable debug logging (for a production application, you should set this to false).
				// DEBUG_MODEのため（デバッグ時にtrue、配布版ではfalse）
				mHelper.enableDebugLogging(DEBUG_MODE);
		        
				// 初期化が無事にできたことによる確認（この後アイテムの購入情報を問い合わせ）
		        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		            // Billing setup result. Only a successful setup queries owned items, and
		            // mGotInventoryListener then consumes any purchase that is still unconsumed.
		            public void onIabSetupFinished(IabResult result) {
		            	Log.d("","onIabSetupFinished");

		                if (!result.isSuccess()) {
				        	Log.d("MainActivity", "Setup Error.");
				        	Log.d("MainActivity", result.getMessage());
		                } else {
		                	// mHelper is nulled nowhere in this class, but the listener still
		                	// checks it before use, as the billing listeners below do.
		                	if(mHelper != null) {
				        	Log.d("MainActivity", "Setup successful. Querying inventory.");
						        mHelper.queryInventoryAsync(mGotInventoryListener);
			                }
			            }
		            }
		        });
			
//**********************************************************************************************************************
// GCMの実装
//**********************************************************************************************************************
				GCMRegistrar.checkDevice(activity);
				GCMRegistrar.checkManifest(activity);
				// Registered only here, after a successful session; onDestroy's unregisterReceiver
				// would throw without it, which is why that call sits in a try block.
				registerReceiver(mHandleMessageReceiver,
				    new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
				// An empty id means this device has no GCM registration yet.
				final String regId = GCMRegistrar.getRegistrationId(activity);
				// Every branch ends by loading the update page when the session reported a newer
				// app version, and the top page otherwise.
				if (regId.equals("")) {
					// Automatically registers application on startup.
					Log.d("MainActivity", "GCMRegistrar.register");
					//明示的に登録する
					GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
					// update topURL
					if( appVersionUp == true ){
						webView.loadUrl(webView.getUpdateUrl());
					} else {
						webView.loadUrl(webView.getTopUrl());
					}
				} else {
					// Device is already registered on GCM, check server.
					if (GCMRegistrar.isRegisteredOnServer(activity)) {
						// Skips registration.
						Log.d("MainActivity", "Skips registration:" + regId);
						// The id is sent to the server again even when GCM says the server already
						// has it; true means a failed send unregisters from GCM.
						gcmRegister(regId, true);
						// update topURL
						if( appVersionUp == true ){
							webView.loadUrl(webView.getUpdateUrl());
						} else {
							webView.loadUrl(webView.getTopUrl());
						}
					} else {
						// Try to register again
						Log.d("MainActivity" , "Try to register again");
						// The same server registration as in the branch above, for a device GCM
						// lists as not yet registered on the server.
						gcmRegister(regId, true);
						// update topURL
						if( appVersionUp == true ){
							webView.loadUrl(webView.getUpdateUrl());
						} else {
							webView.loadUrl(webView.getTopUrl());
						}
					}
				}
			}
			
			@Override
			public void onError(String error) {
				// A failed session, timeouts and lack of network included, leaves the page
				// unloaded and shows a dialog whose only button retries nextStep.
				Log.d("MainActivity", "onError!!!");
				// Login時のエラーで、画面遷移しない
				Log.e("MainActivity", "onLoginError " + error);
				// タイムアウトが発生した時（ネットワーク未接続時も含む）の処理
				showNetworkError(true);
			}
		});

		// Created on the thread that calls nextStep, so posts from the timer thread run there.
		noahHandler = new Handler();		
		// A daemon timer, so it cannot keep the process alive.
		noahTimer = new Timer(true);
	
		noahTimerTask = new TimerTask() {
			@Override
			public void run() {
				// noahConnectResult becomes 901 only after onConnect has used up its five retries;
				// the timer then stops for good without posting anything.
				if( noahConnectResult == 901 ) {
					if( noahTimer != null ) {
						noahTimer.cancel();
					}
					noahTimer = null;
					axmSession = null;
					return;
				}
				
				// noahId is filled by onConnect on success; userID and sessionID are public fields
				// that this class only reads. Until all three are non-empty each tick returns and
				// the timer tries again 100 ms later.
				if( noahId.equals("") ||
					userID.equals("") ||
					sessionID.equals("") ) {
					return;
				}
				
				// Noahとセッションを接続 guidを設定
				noahHandler.post(new Runnable() {
					public void run() {
						// TimerTask runs on the timer thread, so the GUID is set through noahHandler,
						// which belongs to the thread that called nextStep.
						Noah.setGUID("GUID" + userID);
					}
				});
				
				// noah_idをセッションに対して設定
				HashMap<String, String> infoMap = new HashMap<String, String>();
				// The server links the Noah id to the user and session given here.
				infoMap.put("noah_id", noahId);
				infoMap.put("user_id", userID);
				infoMap.put("sess_id", sessionID);
				// cookieとパラメータをセットアップ
				RequestParams params = new RequestParams(infoMap);
				
				// A fresh client and a persistent cookie store, so the post carries cookies saved
				// on disk for this app.
				client = new AsyncHttpClient();
				cookieStore = new PersistentCookieStore(activity);
				client.setCookieStore(cookieStore);
				client.setTimeout(TIME_OUT);
				
				// Only logged either way; a failed post is not retried, because the timer is
				// cancelled right after this call.
				client.post(activity.webView.getNoahIdSetUrl(), params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.d("MainActivity", "NoahID Setting success!!!" + response);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.d("MainActivity", "NoahID Setting Failure..." + content);
						return;
					}
					
				});
				
				// Runs straight after starting the asynchronous post, so the id is sent at most
				// once per nextStep.
				noahTimer.cancel();
				noahTimer = null;
				axmSession = null;
			}
		};
		// First run after 100 ms, then every 100 ms until one of the stop paths cancels the timer.
		noahTimer.schedule(noahTimerTask, 100, 100);

	}

	/**
	 * Sends the GCM registration id to the game server with the user id and session id. A success
	 * marks the device as registered on the server in GCMRegistrar; a failure shows an error
	 * message and, when unregist is true, drops the GCM registration so a later start registers
	 * again. Both callers in this class pass true.
	 */
	public void gcmRegister(final String regId, final Boolean unregist) {

		Log.d("MainActivity", "gcmRegister:" + regId);
		// setUserId sends this id as the device token
		deviceToken = regId;
		
        // 登録中の文言を通知
		CommonUtilities.displayMessage(activity, getString(R.string.server_registering, 1, 5), null);
		
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("userid", userID);
		infoMap.put("deviceid", regId);
		infoMap.put("device", "2"); //deviceType Android=2
		infoMap.put("sess_id", sessionID);
		// cookieとパラメータをセットアップ
		RequestParams params = new RequestParams(infoMap);
		
		// Replaces the shared client and cookie store fields, which the Noah timer also assigns.
		client = new AsyncHttpClient();

		cookieStore = new PersistentCookieStore(activity);
		client.setCookieStore(cookieStore);
		client.setTimeout(TIME_OUT);
		
		// The request is started from the main thread through mainHandler, whichever thread called
		// this method.
		mainHandler.post(new Runnable() {
			public void run() {
				client.post(webView.getDeviceRegistUrl(), params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						
						Log.d("MainActivity", "regId set success." + response);
						
						// gcm側に登録内容を保存
						GCMRegistrar.setRegisteredOnServer(activity, true);
						// サーバ側への登録が完了したことの文言を取得
						String msg = getString(R.string.server_registered);
						// 文言を通知
						CommonUtilities.displayMessage(activity, msg, null);
					}
	
					@Override
					public void onFailure(Throwable error, String content) {
						Log.d("MainActivity", "regId set Failure." + content);
						
						// サーバ側への登録が失敗したことの文言を取得
						String message = getString(R.string.server_register_error, 7);
						// 文言を通知
						CommonUtilities.displayMessage(activity, message, null);

						// 指定時はGCMの登録を解除
						if( unregist ) {
							// Unregistering makes getRegistrationId return an empty id on a later
							// nextStep, which takes the register branch again.
							GCMRegistrar.unregister(activity);
						}
						
						return;
					}
	
					
				});
			}
		});

	}
	
	/**
	 * Creates a new session after a failed action, without starting billing, GCM or the Noah timer
	 * again. On success it clears the atom values and axmSession and reloads the update or top
	 * page; on failure it shows the network dialog with startSession false, so the retry comes
	 * back here.
	 */
	public void reauthorize() {
		//セッションを作成
    	//次のデータを渡す
    	// uuid:UUIDを渡す（AXMDeviceから取得）
    	// appversion:アプリのバージョンを渡す（AXMDeviceから取得）
		// type:androidなのかios（iPhone/iPad）なのか
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("uuid", device.getUDID());
		infoMap.put("appversion", device.getVersionName());
		infoMap.put("type", "android");
		infoMap.put("cid", atomId);
		infoMap.put("serial", atomSerial);
		Log.d("", "atomId:" + atomId);
		Log.d("", "atomSerial:" + atomSerial);
		
		axmSession = new AXMSession(MainActivity.this);
		axmSession.createSession(infoMap,new AXMSession.OnCreateSessionComplete() {
			@Override
			public void onSuccess(String message, Boolean appVersionUp) {
				Log.d("MainActivity", "onSuccess!!!");

				atomId = "";
				atomSerial = "";
				// The session object is released here at once, since no Noah timer is waiting for
				// it on this path.
				axmSession = null;
				showAtomMessage(message);
				if( appVersionUp ){
					webView.loadUrl(webView.getUpdateUrl());
				} else {
					webView.loadUrl(webView.getTopUrl());
				}
				
			}
			
			@Override
			public void onError(String error) {
				Log.d("MainActivity", "onError!!!");
				// Login時のエラーで、画面遷移しない
				Log.e("MainActivity", "onLoginError " + error);
				// タイムアウトが発生した時（ネットワーク未接続時も含む）の処理
				showNetworkError(false);
			}
		});
	}
	
	/**
	 * Shows a dialog that cannot be dismissed without its single button. startSession true reruns
	 * the full nextStep; false closes any open purchase window and calls reauthorize.
	 */
	public void showNetworkError(final Boolean startSession) {
		
		// The static activity is null after onDestroy, so no dialog is built for a destroyed
		// screen.
		if( activity != null ) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
			.setMessage(getString(R.string.timeout_error_message))
			.setPositiveButton(getString(R.string.dialog_yes),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					if( startSession ) {
						//再度セッションを取得
						Log.d("MainActivity" , "reNEXT STEP()");
						nextStep();
					} else {

						// The purchase window is closed before reauthorizing so it does not remain
						// open over the reloaded page.
						if( axmPurchase != null ) {
							axmPurchase.closeWindow();
							axmPurchase = null;
						}
						
						reauthorize();
					}
					
				}
			});
	
			dialog.setTitle(getString(R.string.timeout_error_title));
			dialog.setCancelable(false);
			dialog.show();
		}

	}

	/**
	 * Shows the message returned with a new session in a dialog that is closed only with its
	 * button; a null or empty message shows nothing.
	 */
	private void showAtomMessage(String msg) {
		
		if( msg == null || msg.equals("") ) {
			return;
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
		.setMessage(msg)
		.setPositiveButton(getString(R.string.dialog_yes),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				return;
		}});

		dialog.setTitle(getString(R.string.atom_title));
		dialog.setCancelable(false);
		dialog.show();
		
	}
	
    /**
     * Gives billing results to IabHelper first and passes everything else to the default handling.
     * When mHelper is still null nothing is forwarded, and any exception is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MainActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        try {
        	if (mHelper != null) {
        		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
        			// not handled, so handle it ourselves (here's where you'd
        			// perform any handling of activity results not related to in-app
        			// billing...
        			super.onActivityResult(requestCode, resultCode, data);
        		}
        		else {
        			Log.d("MainActivity", "onActivityResult handled by IABUtil.");
        		}
        	}
        } catch (Exception e) {
        	Log.d("MainActivity", "IabHelper init error.");
        }
    }

// IAB購入アイテム消費処理
		Purchase nowPurchase = null;
		String nowSku = "";
		int requestCode = 0;
		String nowPayload = "";
		/**
		 * Last step of a purchase: the item has been consumed, or consuming it failed. Either way
		 * PurchaseCommand deletes its recovery data and the purchase window is closed.
		 */
		IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		    public void onConsumeFinished(Purchase purchase, IabResult result) {
				Log.d("MainActivity", "Consumption finished. Purchase: " + purchase + ", result: " + result);

		    	// if we were disposed of in the meantime, quit.
		    	if(mHelper != null) {

		    		// ServerCommとして保持されているのでそこから取得
		    		PurchaseCommand communication = (PurchaseCommand)webViewClient.command.getCommand(PurchaseCommand.cmdName);
		    		// 復旧用データを削除
		    		communication.recoveryDataDelete(MainActivity.activity);

		    		// The recovery data was deleted above, before this check, so a failed consume
		    		// is only logged and nothing here retries it.
		    		if (result.isSuccess()) {
		    			Log.d("MainActivity", "consume!!!!-result:" + result.getMessage());
		    		} else {
		    			Log.d("MainActivity", "consume error-result:" + result.getMessage());
		    		}
		    		
		    		// Closing the window and nulling the field keeps onBackPressed and other paths
		    		// from closing it twice.
		    		if( axmPurchase != null ) {
		    			axmPurchase.closeWindow();
		    			axmPurchase = null;
		    		}
		    	}
		    }
		};

	/**
	 * The open purchase window, or null; onBackPressed closes this window before it offers to
	 * quit.
	 */
	public AXMPurchase axmPurchase = null;

	// リスナーもこのクラス内に定義を作っちゃう
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	        // A failure closes the shop and hands its error code to the page. Success reports the
	        // price for LTV and then goes through consumeItem.
	        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	            Log.d("MainActivity", "Purchase finished: " + result + ", purchase: " + purchase);

	            // if we were disposed of in the meantime, quit.
	            if(mHelper != null) {
		            // Cancel is reported as PURCHASE_CANCEL and any other failure as
		            // PURCHASE_ERROR, each as its ordinal, to the purchase window.
		            if( result.isFailure()) {
		            	Log.d("MainActivity", "result.isFailure:" + result.getMessage());
		            	if( axmPurchase != null ) {
		            		axmPurchase.closeWindowCallError((result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED
		            				? PurchaseCommand.purchaseErrorCode.PURCHASE_CANCEL : PurchaseCommand.purchaseErrorCode.PURCHASE_ERROR).ordinal());
		            		axmPurchase = null;
		            	}
		                return;
		            }
		            Log.d("MainActivity", "Purchase is gas. Starting gas consumption.");
		            // The payload must end with an underscore followed by the price; for example
		            // "item_120" gives 120. Without an underscore indexOf returns -1 and the whole
		            // payload is parsed, and a non-numeric part throws NumberFormatException.
		            String devPay = purchase.getDeveloperPayload();
		            int underScoreIndex = devPay.indexOf("_");
		            int itemPrice = Integer.parseInt(devPay.substring(underScoreIndex+1));
		            Log.d("MainActivity", "Purchase price:" + itemPrice);
		            
		            // Reports the parsed price and userID as an LTV conversion through the
		            // imported ad SDK.
		            AdManager manager = new AdManager(activity);
		            LtvManager ltv = new LtvManager(manager);
		            ltv.addParam("_price", itemPrice);
		            ltv.sendLtvConversion(1078, userID);
	
		            // Consumption waits until the server has closed the transaction; consumeItem
		            // handles that order.
		            consumeItem(purchase);
	            }
	        }
	};

	/**
	 * Closes the purchase on the server through PurchaseCommand and only then consumes it with
	 * IabHelper. The purchase is stored in nowPurchase for the asynchronous callbacks, so a second
	 * call before they finish makes them use the newer purchase. On a server error the item stays
	 * unconsumed unless the error is PURCHASE_INVALID_ERROR.
	 */
	private void consumeItem(Purchase purchase) {
		String devPay = purchase.getDeveloperPayload();
		Log.d("MainActivity", "payload:" + devPay);

		// The callbacks below read this field rather than the parameter.
		nowPurchase = purchase;

		String sign = nowPurchase.getSignature();
		Log.d("MainActivity", "signature:" + sign);
		String tok = nowPurchase.getToken();
		Log.d("MainActivity", "token:" + tok);

		// 購入コマンドを取り出してサーバ側のトランザクションを閉じる
		PurchaseCommand communication = (PurchaseCommand)webViewClient.command.getCommand(PurchaseCommand.cmdName);
		
		// The same path serves new purchases and unconsumed ones found by the inventory query at
		// setup.
		communication.closeTransaction(activity, purchase, new PurchaseCommand.OnCloseTransactionComplete() {

			@Override
			public void onSuccess() {
				// サーバ側の処理が完了したので課金消費を行う
    			mHelper.consumeAsync(nowPurchase, mConsumeFinishedListener);
            	// Logged as soon as consumption is requested; the consume result itself arrives in
            	// mConsumeFinishedListener.
            	Log.d("MainActivity", "Purchase successful.");
			}

			@Override
			public void onError(final int error) {

				// The dialog can only be closed with its button, and the click is what reports the
				// error to the purchase window.
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
				.setMessage(getString(R.string.purchaseInvalidErrorMessage))
				.setPositiveButton(getString(R.string.dialog_yes),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						if( axmPurchase != null ) {
							axmPurchase.closeWindowCallError(error);
							axmPurchase = null;
						}
						
						// 不正な購入エラーの場合は、そのまま消費完了とする
						if( error == PurchaseCommand.purchaseErrorCode.PURCHASE_INVALID_ERROR.ordinal() ) {
							// An invalid purchase is consumed so it stops coming back; other
							// errors leave it owned, so the inventory query in the next nextStep
							// finds it and tries consumeItem again.
							mHelper.consumeAsync(nowPurchase, mConsumeFinishedListener);
						}
						
						return;
				}});

				dialog.setTitle(getString(R.string.purchaseInvalidErrorTitle));
				dialog.setCancelable(false);
				dialog.show();
			}
			
		});

	}

	/**
	 * Recovery for purchases left unconsumed by an earlier run: it looks at the owned items after
	 * billing setup and sends one through consumeItem.
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	Log.d("billing", "Query inventory finished.");

        	// Have we been disposed of in the meantime? If so, quit.
        	if (mHelper == null) {
        		return;
        	}

        	if (result.isFailure()) {
        		// A failed query is dropped without retry until the next billing setup.
        		return;
        	}

    		Log.d("billing", "Query inventory was successful.");

	    	// 所有しているアイテムを確認する
	        List<String> items = inventory.getAllOwnedSkus();
	        
	        Log.d("", "Inventry Size:" + items.size());

	        if( items.size() > 0 ) {
	        	// Only the first owned SKU is handled per query; with two unconsumed items the
	        	// second waits for a later setup.
	        	String row = items.get(0);
	        	Log.d("", "SKU:" + row);

		        Purchase purchase = inventory.getPurchase(row);
		        Log.d("MainActivity", "purchase:" + purchase);

		        // 未消費のデータがあれば消費処理を行う
		        if( purchase != null ) {
			        consumeItem(purchase);
		        }
	        }        
        }
    };
 	
	/*
	* オプション・音設定などの読み込み
	*/
	private void loadOptionSwitch() {
		
		// Reads each option file on start. Any empty sound, battle or help flag is set to "true"
		// and written back, so the next start reads a non-empty value; the two Twitter tokens are
		// only read and stay empty when their files are.
		AXMFileController fileCtrl = new AXMFileController(this);
		
		// BGM
		String readData = fileCtrl.readFileText(bgmFileName);
		if( readData.length() > 0 ) {
			bgmFlg = readData;
		} else {
			bgmFlg = "true";
			fileCtrl.writeFileText(bgmFileName, bgmFlg);
		}
		// SE
		readData = fileCtrl.readFileText(seFileName);
		if( readData.length() > 0 ) {
			seFlg = readData;
		} else {
			seFlg = "true";
			fileCtrl.writeFileText(seFileName, seFlg);
		}
		// BATTLE START
		readData = fileCtrl.readFileText(battleStartFileName);
		if( readData.length() > 0 ) {
			battleStartFlg = readData;
		} else {
			battleStartFlg = "true";
			fileCtrl.writeFileText(battleStartFileName, battleStartFlg);
		}
		// BATTLE HELP
		readData = fileCtrl.readFileText(battleHelpFileName);
		if( readData.length() > 0 ) {
			battleHelpFlg = readData;
		} else {
			battleHelpFlg = "true";
			fileCtrl.writeFileText(battleHelpFileName, battleHelpFlg);
		}
	
		// HELP
		readData = fileCtrl.readFileText(helpFileName);
		if( readData.length() > 0 ) {
			helpFlg = readData;
		} else {
			helpFlg = "true";
			fileCtrl.writeFileText(helpFileName, helpFlg);
		}
		
		// Twitter Token
		readData = fileCtrl.readFileText(twTokenFileName);
		// No default is written for the tokens, so an empty file leaves the field as an empty
		// string.
		if( readData.length() > 0 ) {
			twToken = readData;
		}

		// Twitter Token Secret
		readData = fileCtrl.readFileText(twTokenSecretFileName);
		if( readData.length() > 0 ) {
			twTokenSecret = readData;
		}
		
	}

	//グローバルメニュー（上下スライドのもの）を表示
	public void globalMenuShow(final Boolean showMenuTab) {
		
		//----------------------------------------------
		//メニューを表示状態にする
		//----------------------------------------------
		Log.d("isAnime", "" + isAnime);
		// showMenuTab controls only the header's menu tab; the header and footer both slide in
		// either way.
		Log.d("headerY", "" + headY);
		Log.d("headHeight", "" + headHeight);
		// Runs only when no slide is in progress and the header is fully hidden (headY at
		// -headHeight); a call at any other moment does nothing.
		if( !(isAnime || headY>-headHeight) ) { 

			// The footer is made visible before sliding, because it is hidden while the menu is
			// closed.
			footView.setVisibility(View.VISIBLE);
			isAnime=true;

			if(showMenuTab) {
				headView.menuVisible(View.VISIBLE);
			} else {
				headView.menuVisible(View.INVISIBLE);
			}
			headView.setMenuTitleCount(10); //"MENU"の文字表示窓の現在の数字セット
			headView.setMenuText("MENU");   //"MENU"の文字セット
			
			// Created on the calling thread, so the position updates posted by the timer thread
			// run there and may touch the views.
			final Handler handler = new Handler();

			dispTimer = new Timer(true);

			dispTimerTask = new TimerTask() {
				public void run() {
				   handler.post(new Runnable() {
				       public void run() {
				    	   
				    	   // With headHeight 151 the header needs 19 ticks: -151 + 19*8 = 1 is
				    	   // clamped to 0. With footOrgY 1665 and a start at 1800, the footer
				    	   // reaches 1664 at tick 17 and is clamped to 1665, so it stops two ticks
				    	   // earlier.
				    	   headY += 8;
				    	   footY -= 8;
				    	   
				    	   if( footY <= footOrgY ) {
				    		   footY = footOrgY;
				    	   }
				    	   
				    	   // The animation ends on the header only; isAnime goes back to false
				    	   // here, which allows the next show or hide.
				    	   if(headY>=0){
				    		   //アニメ終了
				    		   headY = 0;
							   dispTimer.cancel(); //表示用タイマーを終了
				    		   isAnime=false;
				    	   }
	
				    	   // Each tick hides both bars, moves them and shows them again.
				    	   headView.setVisibility(View.INVISIBLE); //ヘッダー画像を一度消す 
				    	   footView.setVisibility(View.INVISIBLE); //フッター画像を一度消す
				    	   headView.setOriginY(headY);
				    	   footView.setOriginY(footY);
						   headView.setVisibility(View.VISIBLE); //ヘッダー画像を出す 
						   footView.setVisibility(View.VISIBLE); //フッター画像を出す 

				  }});
				}};
			// First tick after 100 ms, then every 22 ms, so 19 ticks take about 100 + 18*22 = 496
			// ms.
			dispTimer.schedule(dispTimerTask, 100, 22); //表示用タイマー開始
		}
	}

	//メニューを非表示状態にする
	public void globalMenuHide(final Boolean showMenuTab) {

		// Runs only when no slide is in progress and the header is fully shown (headY at 0).
		if( !(isAnime || headY<0) ) {

			isAnime=true;
			if(showMenuTab) {
				headView.menuVisible(View.VISIBLE);
			} else {
				headView.menuVisible(View.INVISIBLE);
			}
			headView.setMenuTitleCount(10);	//"MENU"の文字表示窓の現在の数字セット
			headView.setMenuText("MENU");	//"MENU"の文字セット
			
			final Handler handler = new Handler();

			hideTimer = new Timer(true);

			hideTimerTask = new TimerTask() {
				public void run() {
				   handler.post(new Runnable() {
				       public void run() {
				    	   
				    	   // Mirror of the show animation: 19 ticks take the header from 0 to -151
				    	   // with headHeight 151, and the footer passes dispAreaHeight after 17
				    	   // and is clamped there.
				    	   headY -= 8;
				    	   footY += 8;
	
				    	   if( footY >=dispAreaHeight ) {
				    		   footY=dispAreaHeight;
				    	   }

				    	   if(headY<=-headHeight){
				    		   headY = -headHeight;
							   hideTimer.cancel(); //表示用タイマーを終了
				    		   isAnime=false;
				    	   }
				    	   
				    	   
				    	   headView.setVisibility(View.INVISIBLE); //ヘッダー画像を一度消す 
				    	   footView.setVisibility(View.INVISIBLE); //フッター画像を一度消す 
				    	   headView.setOriginY(headY);
				    	   footView.setOriginY(footY);
						   headView.setVisibility(View.VISIBLE); //ヘッダー画像を出す 
						   footView.setVisibility(View.VISIBLE); //フッター画像を出す

						   // On the last tick the footer is hidden again, so it is not visible
						   // while the menu is closed.
						   if( isAnime == false ) {
								footView.setVisibility(View.INVISIBLE); //フッター画像を消す
							}
						   

				  }});
				}};
			hideTimer.schedule(hideTimerTask, 100, 22); //表示用タイマー開始
		
		}
		
	}

	//ミニゲームONの表示状態にする
	public void startMiniGame(String realUpperGamecode, String gamecode) {
		// The controller is added to purchaseView and the web view is hidden; the menu is slid
		// away with its tab left visible.
		miniGame = new MiniGameController(MainActivity.activity, realUpperGamecode, gamecode); //ミニゲーム表示
		purchaseView.addView(miniGame);                                              //ミニゲーム用レイアウト追加
		webView.setVisibility(View.INVISIBLE);
		globalMenuHide(true);
	}

	/**
	 * Removes the mini game and shows the web view again; with no game active it does nothing.
	 */
	public void removeMiniGame() {

		// ミニゲームがある場合のみ処理する
		if( miniGame != null ) {
			miniGame.removeGame();
			purchaseView.removeView(miniGame);
			purchaseView.setVisibility(View.INVISIBLE);
			miniGame = null;
			webView.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Back first closes an open purchase window; otherwise it asks whether to quit. Quitting tears
	 * down the views, the web view client's timer and the web view itself before finish.
	 */
	public void onBackPressed() {
		
		if( axmPurchase != null ) {
			axmPurchase.closeWindow();
			axmPurchase = null;
		} else {
			// 終了するかどうか
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
			.setMessage(getString(R.string.quit_message))
			.setPositiveButton(getString(R.string.dialog_yes),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					// Views are detached before the web view is destroyed below.
					rootView.removeAllViews();

					// WebViewClientのタイマー系のものを解放
					if( webViewClient.webTimer != null ) {
						// The client's timer is cancelled and both timer fields are cleared before
						// the client reference is dropped.
						webViewClient.webTimer.cancel();
						webViewClient.webTimer = null;
						webViewClient.webTimerTask = null;
					}
					
					webView.stopLoading();
					// Runs the page's wsc.close() before the web view is destroyed.
					webView.loadUrl("javascript:wsc.close()");
					// メモリ上のキャッシュをクリア
					webView.clearCache(false);
					// WebViewの履歴削除
					webView.clearHistory();
					// WebViewClientの切り離し
					webViewClient = null;
					// Detaching both clients stops callbacks into this activity from a web view
					// that is being destroyed.
					webView.setWebChromeClient(null);
					webView.setWebViewClient(null);
					// WebViewの破棄
					webView.destroy();
					webView = null;
					
					finish();
			}}).setNegativeButton(getString(R.string.dialog_no),
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					return;
			}});
	
			String title = getString(R.string.quit_title);
			// A title is set only when the resource string is non-empty.
			if( title != null && !title.equals("") ) {
				dialog.setTitle(title);
			}
			
			dialog.show();
		}
		
	}
	
	@Override
	public void onStart() {
        Log.d("LIFE", "##onStart##");
		super.onStart();
	}

	/**
	 * Sets isPause and pauses Noah, sound and any mini game. Web view timers are paused only when
	 * no guild battle, Twitter modal or offer screen is active, so those keep running while the
	 * app is in the background.
	 */
	@Override
	public void onPause() {
        Log.d("LIFE", "##onPause##");
        isPause = true;

        super.onPause();
		
        Noah.onPause();

		if( webView != null ) {
	        // pauseTimers affects every WebView in the process, not just this one.
	        if( isGuildBattle == false && isTwitter == false && isOfferOpen == false ) {
	        	webView.pauseTimers();
	        }
		}
		
		if( soundCtrl != null ) {
			soundCtrl.stopBgm();
			soundCtrl.stopJingle();
		}
		
		if( miniGame != null ) {
			miniGame.gamePause();
		}
		
	}
	
	/**
	 * Undoes onPause: clears isPause, reconnects Noah, resumes web view timers, sound and any mini
	 * game, and reloads the page when it is the my-page and no mini game is running.
	 */
	@Override
	public void onResume() {
        Log.d("LIFE", "##onResume##");

        isPause = false;

		super.onResume();

        // Reported to the analytics SDK on every resume, the first start included.
        AnalyticsManager.sendStartSession(this);

			String consumerKey = getResources().getString(R.string.noahAppID);
			String secretKey = getResources().getString(R.string.noahKeyID);
			String offerId = getResources().getString(R.string.noahOffID);
			// A new connect on each resume calls onConnect again; on success the offer cookie and
			// noahId are set anew.
			Noah.connect(MainActivity.activity, consumerKey, secretKey, 0, offerId);
		
		if( webView != null ) {
	        // Always resumed, even when onPause skipped pausing.
	        webView.resumeTimers();
		}
		
        if( soundCtrl != null ) {
			soundCtrl.playBgm2();
        }

		if( miniGame != null ) {
			miniGame.gameResume();
		}

		// マイページ表示中はミニゲーム中でなければ再読み込みする
		if( nowPage.indexOf("/mypage.php") >= 0 && miniGame == null ) {
			// The path is matched anywhere in nowPage, so query strings or other prefixes still
			// match.
			webView.reload();
		}
		
	}

	@Override
	public void onStop() {
        Log.d("LIFE", "##onStop##");

		super.onStop();
	}

	/**
	 * Coming back from a stopped state means any offer screen has closed, so isOfferOpen is
	 * cleared for the next onPause check.
	 */
	@Override
	public void onRestart() {
        Log.d("LIFE", "##onRestart##");

        super.onRestart();
        
        isOfferOpen = false;

	}
	
	/**
	 * Releases billing, push and sound and clears the static handles. isLiving and activity are
	 * cleared just before super.onDestroy, so the static-activity checks elsewhere see null
	 * afterwards.
	 */
	@Override
	public void onDestroy() {
		
        Log.d("LIFE", "##onDestroy##");

        isPause = false;
        
		// IabHelper unbinds from billing here; the field is not nulled, so a late listener that
		// checks mHelper still finds it.
		if( mHelper != null ) {
			mHelper.dispose();
		}

		// unregisterReceiver throws when the receiver was never registered, as after a failed
		// session; the empty catch also skips GCMRegistrar.onDestroy in that case.
		try {
	        if (mRegisterTask != null) {
	            mRegisterTask.cancel(true);
	        }
	        unregisterReceiver(mHandleMessageReceiver);
	        GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
        }		
		
		// サウンド自体を解放する（念のため）
		if( soundCtrl != null ) {
			soundCtrl.stopBgm();
			soundCtrl.stopJingle();
			soundCtrl = null;
		}

        isLiving = false;
        activity = null;
		super.onDestroy();

	}
	
	//端末の「MENU」ボタンを押したときに発動するメソッド。
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown for the device menu key.
		return false;
    }

    /////////////////////////////////////////////////////////
    // NoahSDK用のリスナー
    /////////////////////////////////////////////////////////
	private String noahId = "";
    // SDK接続時に実行されるメソッド
	@Override
	public void onConnect(int response) {
		
    	// 900 is logged as success and 901 as failure; any other code is stored as it is.
    	// noahConnectResult is read by the Noah timer in nextStep, which stops once it is 901.
    	switch (response) {
    	case 900:
    		Log.d("noah", "onConnect:success");
    		
    		Log.d("MainActivity", "Locale:" + Locale.getDefault());
    		Log.d("MainActivity", "Locale.JAPAN:" + Locale.JAPAN);

    		noahConnectResult = response;

    		String flg = "";
    		// The offer cookie is "true" only when the default locale equals Locale.JAPAN and Noah
    		// reports both a connection and the offer flag; every other case sends "false".
    		if( Locale.JAPAN.equals(Locale.getDefault()) ) {
        		// 接続状態とオファーフラグからCookieに設定する値を決める
        		if( Noah.isConnect() == true && Noah.getOfferFlag() == true ) {
        			flg = "true";
        		} else {
        			flg = "false";
        		}
    		} else {
    			flg = "false";
    		}
    		
    		Log.d("noah", "flg:" + flg);
    		
    	    CookieManager cookieManager = CookieManager.getInstance();
    	    // Sets the offer cookie for the game server, which the server then receives on
    	    // requests from the web view.
    	    cookieManager.setCookie(AXMWebView.gameServer, "offer=" + flg + "; domain=" + AXMWebView.gameServer);

    	    // This becomes the noahId that the nextStep timer is waiting for.
    	    noahId = Noah.getNoahID();
    		Log.d("MainActivity", "NoahID:" + noahId);

    		break;
    		
    	case 901:
    		Log.d("noah", "onConnect:failure");
    		
    		// Reconnects up to five times over the activity's life; the sixth failure, counting
    		// from the first connect, falls through to the else branch.
    		if( noahRetryCnt < 5 ) {
    			noahRetryCnt++;

    			// 再接続
    			String consumerKey = getResources().getString(R.string.noahAppID);
    			String secretKey = getResources().getString(R.string.noahKeyID);
    			String offerId = getResources().getString(R.string.noahOffID);
    			Noah.connect(MainActivity.activity, consumerKey, secretKey, 0, offerId);

    		} else {
    			// Recording 901 stops the nextStep timer, and the offer cookie is set to "false"
    			// since no offer can be shown.
    			noahConnectResult = response;

    			cookieManager = CookieManager.getInstance();
        	    cookieManager.setCookie(AXMWebView.gameServer, "offer=false; domain=" + AXMWebView.gameServer);
    		}
    	    
    		break;
    		
    	default:
    		Log.d("noah", "onConnect:else:" + response);
    		// Other codes are stored, which neither stops the nextStep timer nor sets the cookie
    		// or noahId.
    		noahConnectResult = response;
    	}
    	
	}
    
	/**
	 * Only logs the commit result; 600 is logged as commit over and otherwise ignored.
	 */
	@Override
	public void onCommit(int response, String actionId) {
		Log.d("noah", "onCommit:" + response + ", action_id:" + actionId);
    	switch (response) {
    	case 900:
    		Log.d("noah", "onCommit:success");
    		break;
    		
    	case 901:
    		Log.d("noah", "onCommit:failure");
    		break;
    		
    	case 600:
    		Log.d("noah", "onCommit:commit over");
    		// 無視
    		break;
    		
    	default:
    		Log.d("noah", "onCommit:else");
    	}
	}

	/**
	 * Empty: Noah delete results are ignored.
	 */
	@Override
	public void onDelete(int result) {
		
	}

	/**
	 * Logs the result of Noah.setGUID from the nextStep timer; nothing depends on it.
	 */
	@Override
	public void onGUID(int response) {
    	switch (response) {
    	case 800:
    		Log.d("noah", "onGUID:unconnected");
    		break;
    		
    	case 900:
    		Log.d("noah", "onGUID:success");
    		break;
    		
    	case 901:
    		Log.d("noah", "onGUID:failure");
    		break;
    		
    	default:
    		Log.d("noah", "onGUID:else:" + response);
    	}
	}

	/**
	 * Logs banner events by response code; no banner is shown or hidden from here.
	 */
	@Override
	public void onBanner(int response) {
    	switch (response) {
    	case 800:
    		Log.d("noah", "onBanner:unconnected");
    		break;
    		
    	case 900:
    		Log.d("noah", "onBanner:success");
    		break;
    		
    	case 901:
    		Log.d("noah", "onBanner:failure");
    		break;

    	case 902:
    		Log.d("noah", "onBanner:touched");
    		break;
    		
    	case 903:
    		Log.d("noah", "onBanner:close");
    		break;

    	case 904:
    		Log.d("noah", "onBanner:change");
    		break;

    	default:
    		Log.d("noah", "onBanner:else:" + response);
    	}
	}

	/**
	 * This and the remaining Noah listener methods have empty bodies, so these events are ignored.
	 */
	@Override
	public void on15minutes() {
		
	}

	@Override
	public void onBannerView(int result, View view) {
		
	}

	@Override
	public void onGetPoint(int result, int point) {
		
	}

	@Override
	public void onPurchased(int result, List<String> items) {
		
	}

	@Override
	public void onReview(int result) {
		
	}

	@Override
	public void onRewardView(int result, View view) {
		
	}

	@Override
	public void onUsedPoint(int result, int point) {
		
	}

}
