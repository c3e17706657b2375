package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvodor.libnakamap.value.UserValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The accounts signed in on this device and the current one, kept in the SharedPreferences
 * "lobi_session" of {@link Nakamap#getContext()} ("accounts": the users' JSON with their tokens,
 * "current": the current uid). With no account yet, {@link #getCurrentUser()} signs in at the
 * chat server (POST login) and keeps the user it gets. Per-user values are those of
 * {@link ChatGroupPrefs}.
 */
public final class Session {

    private static final Object LOCK = new Object();

    private Session() {
    }

    private static SharedPreferences prefs() {
        return Nakamap.getContext().getSharedPreferences("lobi_session", Context.MODE_PRIVATE);
    }

    /** The current account; signs in first if there is none. */
    public static UserValue getCurrentUser() {
        synchronized (LOCK) {
            String current = prefs().getString("current", null);
            if (current != null) {
                UserValue user = getUser(current);
                if (user != null) {
                    return user;
                }
            }
            UserValue user = signIn();
            setCurrentUser(user);
            return user;
        }
    }

    /** Adds the user to the accounts (replacing the one with its uid) and makes it current. */
    public static void setCurrentUser(UserValue user) {
        synchronized (LOCK) {
            List<UserValue> accounts = getAccounts();
            int i = accounts.indexOf(user);
            if (i >= 0) {
                accounts.set(i, user);
            } else {
                accounts.add(user);
            }
            prefs().edit()
                    .putString("accounts", toJson(accounts).toString())
                    .putString("current", user.getUid())
                    .apply();
        }
    }

    /** The accounts on this device, in the order they were added. */
    public static List<UserValue> getAccounts() {
        return fromJson(prefs().getString("accounts", "[]"));
    }

    /** The account with this uid, or null. */
    public static UserValue getUser(String uid) {
        for (UserValue user : getAccounts()) {
            if (user.getUid().equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** The current user's contacts as last stored under "contacts|uid"; empty if none were. */
    public static List<UserValue> getContacts() {
        return fromJson(prefs().getString("contacts|" + getCurrentUser().getUid(), "[]"));
    }

    /** The value stored under the two keys, or the default; see {@link ChatGroupPrefs#getValue}. */
    public static Object getValue(String key, String uid, Object defaultValue) {
        return ChatGroupPrefs.getValue(key, uid, defaultValue);
    }

    /** Stores the value under the two keys; see {@link ChatGroupPrefs#put(String, String, Object)}. */
    public static void put(String key, String uid, Object value) {
        ChatGroupPrefs.put(key, uid, value);
    }

    /** Stores the value under the key for the current user. */
    public static void putValue(String key, Object value) {
        ChatGroupPrefs.put(key, getCurrentUser().getUid(), value);
    }

    /** Signs in at the chat server on a worker thread and waits for the user it gives. */
    private static UserValue signIn() {
        final Object[] result = new Object[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = GroupApi.send("POST", "login", new HashMap<String, String>(), null);
                    result[0] = new UserValue(json.getJSONObject("user"));
                } catch (Exception e) {
                    result[0] = e;
                }
            }
        }, "lobi-sign-in");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("sign-in interrupted", e);
        }
        if (result[0] instanceof Exception) {
            throw new IllegalStateException("sign-in at the chat server failed", (Exception) result[0]);
        }
        return (UserValue) result[0];
    }

    private static JSONArray toJson(List<UserValue> users) {
        JSONArray array = new JSONArray();
        for (UserValue user : users) {
            array.put(user.toJson());
        }
        return array;
    }

    private static List<UserValue> fromJson(String s) {
        List<UserValue> users = new ArrayList<UserValue>();
        try {
            JSONArray array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                users.add(new UserValue(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return users;
    }
}
