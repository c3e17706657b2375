package com.calvotor.cielark;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

import java.util.HashMap;

import jp.noahapps.sdk.Noah;

/**
 * ユーザIDセットコマンド
 *
 */
public class SetUserIdCommand implements AXMCommand {
    public static String cmdName = "setUserId";
    private AsyncHttpClient client;
    private PersistentCookieStore cookieStore;
    @Override
    public String getCode() {
        return "window.axmapp." + cmdName + "=function(str){window.location=\"axmapp:" + cmdName + ":\"+ str ;};";
    }
    /***
     * @param activity  main activity
     * @param strary    command text split ':'
     */
    @Override
    public void execute(MainActivity activity, String[] strary) {
        Log.d("CMD", "setUserId!!");
        // Same three-part shape as setClipboard; text holding an unescaped ':' is dropped.
        if (strary.length != 3) return;
        // A missing JS argument arrives as the literal "undefined".
        if (strary[2].equals("undefined")) return;

        String uid = strary[2];
        // Stored before registration, alongside the deviceToken and sessionID read below.
        activity.userID = uid;

        // Noahアカウント設定
        Noah.setGUID("GUID" + uid);

        // デバイストークン登録
        HashMap<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("userid", uid);
        infoMap.put("deviceid", activity.deviceToken);
        infoMap.put("device", "2");
        infoMap.put("sess_id", activity.sessionID);
        // セッションIDなどの値はログに出さない
        Log.d("map", "" + infoMap.keySet() );
        RequestParams params = new RequestParams(infoMap);
        // Each call replaces the client and cookie store, and the persistent store sends saved
        // cookies with the post.
        client = new AsyncHttpClient();
        cookieStore = new PersistentCookieStore(activity);
        client.setCookieStore(cookieStore);
        // In milliseconds, so 30000 is 30 seconds.
        client.setTimeout(30000);
        // The response is only logged; execute returns before it arrives and a failed registration
        // is not retried.
        client.post(activity.webView.getDeviceRegistUrl(), params,  new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(String rsp) {
                Log.d("OK", "response:" + rsp);
            }
            @Override
            public void onFailure(Throwable th, String rsp) {
                Log.d("NG", "response:" + rsp);
            }
        });
    }

}
