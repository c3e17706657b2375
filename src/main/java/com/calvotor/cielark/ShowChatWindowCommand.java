/*
 * Shows at most one chat window at a time. The injected showChatWindow() navigates to
 * axmapp:showChatWindow, and execute creates an AXMChatWindow only while none is held.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMChatWindow;
import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

/**
 * チャットウィンドウ表示コマンド
 */
public class ShowChatWindowCommand implements AXMCommand {
    public static String cmdName = "showChatWindow";

    /**
     * 表示中のチャットウィンドウ
     */
    AXMChatWindow view = null;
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
        Log.d("CMD", "showChatWindow!!");
        // Repeated calls while a window is held do nothing, and the arguments are never read.
        if (view == null) {
            view = new AXMChatWindow(activity);
        }
    }
    /**
     * Clears the held window. Until this is called, later showChatWindow calls never create a new
     * one.
     */
    public void viewClear() {
        view = null;
    }
}
