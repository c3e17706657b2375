/*
 * Records the page's user ID and registers this device's push token with the server. The injected
 * setUserId(str) navigates to axmapp:setUserId:<str>. execute stores the ID on the activity and
 * sets the Noah GUID to "GUID" followed by the ID. It then posts userid, deviceid, device and
 * sess_id, the last three read from the activity, to the web view's device registration URL.
 */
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
    /**
     * Both fields are replaced with a new client and cookie store on every accepted call.
     */
    private AsyncHttpClient client;
    private PersistentCookieStore cookieStore;
    @Override
    public String getCode() {
        return "window.axmapp." + cmdName + "=function(str){window.location=\"axmapp:" + cmdName + ":\"+ str ;};";
    }
    /***
     * @param activity  main activity
     * @param cmd    command text split ':'
     */
    @Override
    public void execute(MainActivity activity, String[] cmd) {
        Log.d("CMD", "setUserId!!");
        if (cmd.length != CMD_PARA1) return;
        // The literal undefined is what the page sends when setUserId() is called without an
        // argument.
        if (cmd[CMD_PARA0].equals("undefined")) return;

        // Unlike setClipboard, the argument is used as received, without URL decoding.
        String uid = cmd[CMD_PARA0];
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
        client = new AsyncHttpClient();
        // A PersistentCookieStore keeps its cookies across app restarts, so this request carries
        // the cookies saved by earlier ones.
        cookieStore = new PersistentCookieStore(activity);
        client.setCookieStore(cookieStore);
        client.setTimeout(MainActivity.TIME_OUT);
        // The post runs asynchronously, so execute returns before any response arrives. Both
        // handlers only log, and a failed registration is not retried.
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
