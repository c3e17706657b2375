package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

/**
 * 再認証コマンド
 */
public class ReauthorizeCommand implements AXMCommand {
    public static String cmdName = "reauthorize";

    @Override
    public String getCode() {
        // The injected script defines window.axmapp.reauthorize(), which navigates to
        // axmapp:reauthorize with no argument, so cmd is never read.
        return "window.axmapp." + cmdName + "=function(){window.location=\"axmapp:" + cmdName + "\";};";
    }

    /***
     * @param activity  main activity
     * @param cmd    command text split ':'
     */
    @Override
    public void execute(MainActivity activity, String[] cmd) {
        Log.d("CMD", "ReauthorizeCommand!!");

        // 共通メニューを消す
        activity.globalMenuHide(false);

        // 再認証する
        activity.reauthorize();
    }
}
