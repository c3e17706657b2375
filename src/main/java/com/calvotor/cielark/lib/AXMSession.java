/*
 * Logs in against the web view's auth URL with a POST, and on a successful JSON reply stores the
 * user ID, download URL and new-user flag on MainActivity. It then hands the HTTP client's cookies
 * to the WebView, reads the session ID back out of the WebView's cookies, and reports a message
 * and a version-up flag through OnCreateSessionComplete. Both response callbacks null the client,
 * cookie store and activity afterwards, so each instance serves one request; a later createSession
 * returns at its guard.
 */
package com.calvotor.cielark.lib;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.calvotor.cielark.MainActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.LtvManager;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class AXMSession {

	/**
	 * アクセス結果コールバック
	 *
	 */
	public interface OnCreateSessionComplete{
		/**
		 * result is the ATOM_MESSAGE field, or an empty string when it is absent; appVersionUp is
		 * what AXMVersionCheck.versionCheck returns for the VERSION field.
		 */
		public void onSuccess(String result, Boolean appVersionUp);
		/**
		 * Receives fixed strings: "failed to get access token" when success is false or the JSON
		 * will not parse, and "Error" on any transport failure.
		 */
		public void onError(String result);
	}
	/**
	 * Cookieストア
	 */
	private PersistentCookieStore cookieStore;

	/**
	 * アクセス
	 */
	private AsyncHttpClient client;

	/**
	 * Read by both callbacks and by getSessionId, and nulled when a response arrives.
	 */
	MainActivity	 mainActivity;

	public AXMSession(MainActivity activity) {
		this.mainActivity = activity;
		this.client = new AsyncHttpClient();
		// Timeout in milliseconds, 30000 = 30 seconds.
		this.client.setTimeout(30000);
		// Cookies the server sets during the POST land in this store, and syncCookiesWithWebview
		// reads them from it.
		this.cookieStore = new PersistentCookieStore(this.mainActivity.getApplicationContext());
	    this.client.setCookieStore(this.cookieStore);
	}

	/**
	 * アクセス処理
	 * @param paramMap
	 * @param onComplete
	 */
	public void createSession(Map<String, String> paramMap, final OnCreateSessionComplete onComplete)
	{
		//MainActivityがnullの場合、処理しない
		if (this.mainActivity == null || this.mainActivity.webView == null) {
			// Returns without calling onComplete, so the caller gets no callback at all.
			return;
		}

		// A null map gives an empty post body instead of failing.
		RequestParams params = null;
		if (paramMap != null) {
			params = new RequestParams(paramMap);
		} else {
			params = new RequestParams();
		}

	    Log.v("AXMSession", "###URL:" + this.mainActivity.webView.getAuthUrl());
	    Log.v("AXMSession", "###Postbody(create):" + params.toString());

	    this.mainActivity.loading.show();
	    this.client.post(this.mainActivity.webView.getAuthUrl(), params, new AsyncHttpResponseHandler() {

			@Override
	        public void onSuccess(String response) {
				Log.d("AXMSession","request token success");
				Log.d("AXMSession",response);  //token

				AXMSession.this.client.addHeader("Authorization", "");

				try {
					JSONObject json = new JSONObject(response);

					// optBoolean yields false for a missing key, so a reply without "success"
					// takes the error branch.
					boolean success = json.optBoolean("success");
					if(success)
					{
						Log.d("AXMSession", "onSuccess");
						String uid = json.optString("USER_ID");

						//LTV解析
						if (json.optString("NEW_USER").equals("TRUE")) {
							//新規ユーザーフラグON
							AXMSession.this.mainActivity.isNewAccount = true;
							// Reached only when NEW_USER is exactly the string "TRUE"; the
							// conversion is sent with the user ID read just above.
							AdManager ad = new AdManager(AXMSession.this.mainActivity);
							LtvManager ltv = new LtvManager(ad);
							ltv.sendLtvConversion(1063, uid);
						}

						AXMSession.this.mainActivity.userID = uid;

						String url = json.optString("DOWNLOAD_URL");
						AXMSession.this.mainActivity.downloadUrl = url;

						//施設内クエストは終了
						AXMSession.this.mainActivity.isMiniGameTerm = false;

						//webViewに対してCookieをセット
						syncCookiesWithWebview();

						// Must come after syncCookiesWithWebview, because it looks the session
						// cookie up in the WebView's CookieManager, which that call has just
						// filled.
						getSessionId();

						String msg = json.optString("ATOM_MESSAGE");

						if(msg == null || msg.length() == 0)
						{
							msg = "";
						}

						// The server's VERSION string decides the flag passed to onSuccess.
						Boolean appVersionUp = AXMVersionCheck.versionCheck(json.optString("VERSION"));

						onComplete.onSuccess(msg, appVersionUp);
					}else
					{
						Log.d("AXMSession", "onError:" + success);
						onComplete.onError("failed to get access token");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON is reported the same way as success=false.
					onComplete.onError("failed to get access token");
				}

				//cookieストア等の解放
				AXMSession.this.cookieStore = null;
				// Runs after either branch, including the JSON error path.
				AXMSession.this.client = null;
				AXMSession.this.mainActivity = null;
	        }

			@Override
			public void onFailure(Throwable e, String response) {
				AXMSession.this.client.addHeader("Authorization", "");

				String message;
		        // ConnectException is a subclass of IOException, so it has to be tested first to
		        // get its own message; the message is only logged, and the caller always gets
		        // "Error".
		        if (e instanceof ConnectException)
		          message = "game server is unavailable temporary";
		        else if (e instanceof IOException) {
		          message = "network connection is unavailable";
		        } else
		          message = "unknown error occured";
				Log.d("AXMSession", "onFailure:" + message);
				onComplete.onError("Error");

				//cookieストア等の解放
				AXMSession.this.cookieStore = null;
				AXMSession.this.client = null;
				AXMSession.this.mainActivity = null;
			}
		});
	}

	/**
	 * WebViewとセッション共有のためのCookie話し
	 */
	private void syncCookiesWithWebview() {
		Log.v("AXMSession", "syncCookiesWithWebview");

		// Each cookie becomes "name=value; domain=d", with "; expires=<GMT date>" added when it
		// has an expiry, and is set on the WebView under its own domain.
		List<Cookie> cookies = this.cookieStore.getCookies();
		if (!cookies.isEmpty()) {
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cookie = cookies.get(i);
				String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
				Date expDate = cookie.getExpiryDate();
				if (expDate != null) {
					cookieString += "; expires=" + expDate.toGMTString();
				}
				Log.v("AXMSession", "cookie: " + cookieString);
				CookieManager.getInstance().setCookie(cookie.getDomain(), cookieString);
			}
			// Flushed once after the loop; skipped when there are no cookies.
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * セッション独自のIDを取得する。
	 * MainActivityのsessionIDに保持する。
	 */
	private void getSessionId() {

		if(this.mainActivity == null || this.mainActivity.webView == null) {
			return;
		}

	    // The top URL is the key the WebView cookies are looked up under.
	    String url = this.mainActivity.webView.getTopUrl();	//CookieでUrl指定が必要

		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		if (cookie != null) {
			// For "a=1; sess_id=xyz" the pieces split to ["sess_id","xyz"] after trimming the
			// name, so sessionID becomes "xyz". A piece whose value itself contains '=' splits
			// into more than two parts and is skipped. The first sess_id or PHPSESSID wins.
			String[] cookies = cookie.split(";");
			for (String key : cookies) {
				String[] kv = key.split("=");
				if (kv.length == 2) {
					if(kv[0].trim().equals("sess_id") || kv[0].trim().equals("PHPSESSID")) {
						Log.d("###SID###", "SessionID:" + "[" + kv[1] + "]");
						this.mainActivity.sessionID = kv[1];
						return;
					}
				}
			}
		}
	}
}
