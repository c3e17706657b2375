package com.calvotor.cielark;

import android.content.ClipboardManager;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 文字列をクリップボードに保存するコマンド
 */
public class SetClipboardCommand implements AXMCommand {
    public static String cmdName = "setClipboard";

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
        Log.d("CMD", "setClipboard!!");
        // Expects scheme, name and text; text holding an unescaped ':' splits into more parts and
        // is ignored.
        if (strary.length != 3) return;
        // Calling setClipboard() with no argument concatenates to "undefined"; nothing is copied.
        if (strary[2].equals("undefined")) return;
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        try {
            // The text arrives URL-encoded and is decoded as UTF-8.
            cm.setText(URLDecoder.decode(strary[2], "UTF-8").toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
