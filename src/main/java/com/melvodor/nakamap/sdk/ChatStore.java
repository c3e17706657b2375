package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The chats kept on the device, by group (SharedPreferences "lobi_chat_store"), with an in-memory
 * copy that the screens read.
 */
public final class ChatStore {

    private static ChatStore instance;

    private final SharedPreferences prefs;

    /** The in-memory copy of the stored chats. */
    private final Map<String, Object> chats = new HashMap<String, Object>();

    private ChatStore(Context context) {
        prefs = context.getSharedPreferences("lobi_chat_store", Context.MODE_PRIVATE);
        refresh();
    }

    public static synchronized ChatStore getInstance(Context context) {
        if (instance == null) {
            instance = new ChatStore(context.getApplicationContext());
        }
        return instance;
    }

    /** Reloads the in-memory copy from the device. */
    public synchronized void refresh() {
        chats.clear();
        chats.putAll(prefs.getAll());
    }

    /** Drops every stored chat, on the device and in memory. */
    public synchronized void clear() {
        prefs.edit().clear().apply();
        chats.clear();
    }
}
