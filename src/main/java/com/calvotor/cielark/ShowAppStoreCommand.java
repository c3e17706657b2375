package com.calvotor.cielark;

import android.content.Intent;
import android.net.Uri;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

/**
 * アプリストア表示コマンド
 */
public class ShowAppStoreCommand implements AXMCommand {
    public static String cmdName = "showAppStore";

    @Override
    public String getCode() {
        return "window.axmapp." + cmdName + "=function(){window.location=\"axmapp:" + cmdName + "\";};";
    }

    /***
     * @param activity  main activity
     * @param cmd    command text split ':'
     */
    @Override
    public void execute(MainActivity activity, String[] cmd) {
        Log.d("CMD", "showAppStore!!");
        // The package id is fixed, so the page cannot choose which listing opens.
        Uri uri = Uri.parse("market://details?id=com.calvotor.cielark");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
