/*
 * Runs the server side of an item purchase in two steps linked by a transaction ID kept in a local
 * file. execute POSTs item, quantity and session to the create-transaction URL, saves the returned
 * ID and builds an AXMPurchase from the coin and item data. closeTransaction later reads that ID,
 * encrypts a timestamp and the ID with the purchase signature and JSON, POSTs them to the
 * close-transaction URL and reports through OnCloseTransactionComplete. recoveryDataDelete empties
 * the saved ID. Each call overwrites the fields, and the response handlers read them.
 */
package com.calvotor.cielark;

import android.content.Intent;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.AXMCrypt;
import com.calvotor.cielark.lib.AXMFileController;
import com.calvotor.cielark.lib.AXMPurchase;
import com.calvotor.cielark.lib.Log;
import com.calvotor.cielark.lib.Purchase;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	アイテム購入コマンド
 *
 */
public class PurchaseCommand implements  AXMCommand {
	
	/**
	 * Set by execute and read by its response handler once the reply arrives.
	 */
	MainActivity mainActivity;
    AXMFileController fileCtrl;
	/**
	 * A new client and PersistentCookieStore are made per request, so cookies saved by the store
	 * carry over between requests.
	 */
	private AsyncHttpClient client;
	private PersistentCookieStore cookieStore;
	String transactionId;
	/**
	 * These coin counts and settings are filled from the create-transaction reply and passed
	 * straight to AXMPurchase.
	 */
	int chargeCoins;
	int freeCoins;
	int nowCoins;
	int ageAuthStatus;
	String ageAuthConfirmText;
	String payLimitErrorText;
	int campaignStatus;
	JSONArray items;
	String itemId;
	String qty;
	String creurl;
	String clsurl;
	String createParam;
	String closeParam;
	/**
	 * File that carries the transaction ID from execute to closeTransaction, even across a
	 * restart.
	 */
	private final String transactionFileName = "ttt";
	private final byte[] ivBytes = new byte[16];
	/**
	 * Key for p1; p2 uses keyPrefix plus the timestamp instead.
	 */
	private final byte[] pass1 = "PLACEHOLDER_SECRET_KEY_32_BYTES_".getBytes();
	private final String keyPrefix = "PLACEHOLDER_PREFIX";
	
	public static String cmdName = "purchaseItem";
	@Override
	public String getCode () {
		// Sends only p1 to p4, with p3 and p4 URI-decoded, and keeps p5 in
		// window.axmapp.callback[0] on the page.
		return "window.axmapp." + cmdName + "=function(p1,p2,p3,p4,p5){window.location=\"axmapp:" + cmdName + ":\"+ p1 +\":\"+ p2 +\":\"+ decodeURIComponent(p3) +\":\"+ decodeURIComponent(p4);window.axmapp.callback[0]=p5;};";
	}
	
	Intent myInt ;
	@Override
	public void execute(MainActivity act, String[] cmd) {
		Log.d("CMD", "purchaseItem!!");
		
		//アイテムＩＤ
		mainActivity = act;
		// Fixed indices 2 and 3 are p1 and p2 after "axmapp" and the command name; a shorter array
		// throws.
		itemId = cmd[2];
		//購入数量
		qty =  cmd[3]; 
		Log.d("PurchaseCommand", "itemId:" + itemId);
		Log.d("PurchaseCommand", "qty:" + qty);
		
		//送信データ
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("item_id", itemId);
		infoMap.put("qty", qty);
		infoMap.put("sess_id", act.sessionID);

		RequestParams params = new RequestParams(infoMap);
		Log.v("PurchaseCommand", "###Postbody: item_id=" + itemId + ", qty=" + qty); 
		
		client = new AsyncHttpClient();
		cookieStore = new PersistentCookieStore(act);
		client.setCookieStore(cookieStore);

		// 30 seconds here, 60 for closing.
		client.setTimeout(30 * 1000);
		
		act.loading.show();
		
		AsyncHttpResponseHandler aj = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.d("PurchaseCommand", "response:" + response);
				try {
					JSONObject json;
					json =new JSONObject(response);
					String successFlag = json.optString("success");
					// optString gives "" for a missing key, so a reply without success counts as a
					// failure; only "true" or "TRUE" pass.
					if (!successFlag.equals("true") &&  !successFlag.equals("TRUE")) {
						mainActivity.loading.dismiss();
						return;
					}
					transactionId = json.optString("transactionId");
					chargeCoins = json.optInt("chargeCoins");
					freeCoins = json.optInt("freeCoins");
					nowCoins = json.optInt("coins");
					ageAuthStatus = json.optInt("ageAuthStatus");
					ageAuthConfirmText = json.optString("ageAuthConfirmText");
					payLimitErrorText = json.optString("payLimitErrorText");
					campaignStatus = json.optInt("campaignStatus");
					// Unlike the optInt reads, which give 0 when absent, a missing items array
					// throws and lands in the catch.
					items =  json.getJSONArray("items");
					Log.d("PurchaseCommand", "transactionId:" + transactionId);
					Log.d("PurchaseCommand", "nowCoins:" + nowCoins);

					fileCtrl = new AXMFileController(mainActivity);
					// Saved before AXMPurchase is built, so closeTransaction can find the ID
					// later.
					fileCtrl.writeFileText(transactionFileName, transactionId);
					mainActivity.loading.dismiss();

					mainActivity.axmPurchase = new AXMPurchase(mainActivity, nowCoins, chargeCoins, freeCoins, ageAuthStatus, ageAuthConfirmText, payLimitErrorText, campaignStatus, items);
				} catch (JSONException e) {
					Log.d("PurchaseCommand", "JSON error");
					e.printStackTrace();
					// A reply that is an HTML page is shown as is in the WebView; other unparsable
					// replies are only logged.
					if(response.contains("DOCTYPE HTML"))
		            {
						try {
							String responseStr = new String(response.getBytes("UTF-8"), "UTF-8");
							//responseを直接表示
							mainActivity.webView.loadData(responseStr, "text/html", "utf-8");
							mainActivity.loading.dismiss();
						} catch (Exception e1) {
							
						}
		            }
				}
			}

			@Override
			public void onFailure(Throwable error, String response) {
				Log.d("PurchaseCommand", "CreateTransaction Failure.");
				mainActivity.showNetworkError(false);
			}
		};
		client.post(act.webView.getCreateTransactionUrl(), params, aj);
	}

	// OnCloseTransactionCompleteコールバックのインターフェース生成
	public interface OnCloseTransactionComplete {
	    void onSuccess();
	    void onError(int errorCode);
	}
	// エラーコード定義
	public enum purchaseErrorCode {
		PURCHASE_OK,            // 成功
		PURCHASE_CANCEL,		// キャンセル
		PURCHASE_ERROR,         // エラー
		PURCHASE_NETWORK_ERROR, // ネットワークエラー
		PURCHASE_RESTRICT_ERROR,// 利用登録が済んでいない
		PURCHASE_INVALID_ERROR, // プロセス失敗（閉じれず）
	}
	//トランザクションを閉じるためのサーバ通信コマンド
	public void closeTransaction(final MainActivity act, final Purchase purchase, final OnCloseTransactionComplete onComplete) {
	    fileCtrl = new AXMFileController(act);
        String closeTransactionId = fileCtrl.readFileText(transactionFileName);
        // An empty read sends the literal "fileNotFound" in place of an ID.
        if(closeTransactionId.length() <= 0)
        {
        	closeTransactionId = "fileNotFound";
        }
        Calendar cal=Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // 14 digits: four-digit year, then two-digit hour, day, second, month and minute in that
        // order.
        String nowTime = String.format("%04d%02d%02d%02d%02d%02d", year, hour, day, second, month, minute);
	    Log.d("NOW TIME", "nowTime:" + nowTime);
	    byte[] crpt1 = AXMCrypt.encrypt(ivBytes, pass1, nowTime.getBytes());
	    String p1Base64 = Base64.encodeToString(crpt1, Base64.DEFAULT);
	    Log.d("p1Base64", "p1Base64:" + p1Base64);
	    
        String p2SecretKey = "";
        // p2's key includes nowTime, which p1 carries encrypted with the fixed pass1 key.
        p2SecretKey = keyPrefix + nowTime;
        String p2TempStr = "";
        // The payload is the transaction ID, purchase signature and original JSON joined by "&".
        p2TempStr = closeTransactionId + "&" + purchase.getSignature() + "&" + purchase.getOriginalJson();
        Log.d("p2", "PPPPPP2222222:" + p2TempStr); 
        byte[] crpt2 = AXMCrypt.encrypt(ivBytes, p2SecretKey.getBytes(), p2TempStr.getBytes());
        String p2Base64 = Base64.encodeToString(crpt2, Base64.DEFAULT);
        Log.d("p2Base64", "p2Base64:" + p2Base64);
        
		//送信データ
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("p1", p1Base64);
		infoMap.put("p2", p2Base64);
		infoMap.put("sess_id", act.sessionID);
		RequestParams params = new RequestParams(infoMap);
		
		client = new AsyncHttpClient();
		cookieStore = new PersistentCookieStore(act);
		client.setCookieStore(cookieStore);
		client.setTimeout(60 * 1000);
		
		AsyncHttpResponseHandler aj = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					Log.d("PurchaseCommand", "response:" + response);
					JSONObject json =new JSONObject(response);
					String successFlag = json.optString("success");
					// Same success rule as in execute; a false flag or unparsable reply gives
					// PURCHASE_INVALID_ERROR, a network failure PURCHASE_NETWORK_ERROR.
					if (!successFlag.equals("true") &&  !successFlag.equals("TRUE")) {
						Log.d("PurchaseCommand", "closeTransaction Error"); 
						onComplete.onError(purchaseErrorCode.PURCHASE_INVALID_ERROR.ordinal()); 
					} else {
						Log.d("PurchaseCommand", "closeTransaction Success");
						onComplete.onSuccess(); 
					}
				} catch (JSONException e) {
					Log.d("PurchaseCommand", "JSON error");
					e.printStackTrace();
					onComplete.onError(purchaseErrorCode.PURCHASE_INVALID_ERROR.ordinal());
				}
			}

			@Override
			public void onFailure(Throwable error, String response) {
				Log.d("PurchaseCommand", "closeTransaction Failure.");
				onComplete.onError(purchaseErrorCode.PURCHASE_NETWORK_ERROR.ordinal()); 
			}
		};
		client.post(act.webView.getCloseTransactionUrl(), params, aj);
		
	}
	
	//保存済みのトランザクションIDを消去
	public void recoveryDataDelete(final MainActivity act) {
	    fileCtrl = new AXMFileController(act);
	    // Writing an empty string makes the next closeTransaction send "fileNotFound".
	    fileCtrl.writeFileText(transactionFileName, "");
	}

}
