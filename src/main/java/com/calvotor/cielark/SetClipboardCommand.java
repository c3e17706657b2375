/*
 * Copies text from the page to the system clipboard. getCode injects
 * window.axmapp.setClipboard(str), which navigates to axmapp:setClipboard:<str>, and execute
 * receives that URL split on ':' and stores the URL-decoded argument.
 */
package com.calvotor.cielark;

import android.content.ClipboardManager;
import android.content.Context;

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
     * @param cmd    command text split ':'
     */
    @Override
    public void execute(MainActivity activity, String[] cmd) {
        Log.d("CMD", "setClipboard!!");
        // Any other part count, such as a missing argument, is silently ignored.
        if (cmd.length != CMD_PARA1) return;
        // Calling setClipboard() with no argument makes JavaScript concatenate the text undefined,
        // so that value is skipped rather than copied.
        if (cmd[CMD_PARA0].equals("undefined")) return;
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // Decoding turns %XX sequences into UTF-8 characters and + into a space, so a%20b+c is
            // copied as "a b c".
            cm.setText(URLDecoder.decode(cmd[CMD_PARA0], "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
