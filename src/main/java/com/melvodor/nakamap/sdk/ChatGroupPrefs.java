package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.StampValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's store on the device (SharedPreferences "lobi_chat_group_prefs" of
 * {@link Nakamap#getContext()}):
 * <ul>
 * <li>values under two keys, most often a name and a user uid ("LAST_NOTIFICATION_AT", uid), kept
 * with their type (String, Integer, Long, Boolean or Float);</li>
 * <li>each user's cached groups, group details and group lists, kept as the JSON of their toJson()
 * and read back through their JSONObject constructors;</li>
 * <li>the stamps of the stamp screen and the ids of the stamps sent lately.</li>
 * </ul>
 * The methods with a {@link ResultCallback} work on the store's own thread and call back there.
 */
public final class ChatGroupPrefs {

    private static final String VALUE = "value|";
    private static final String GROUP = "group|";
    private static final String GROUP_DETAIL = "group_detail|";
    private static final String GROUP_LIST = "group_list|";
    private static final String STAMP = "stamp|";
    private static final String STAMP_HISTORY = "stamp_history";

    /** The thread of the calls with a callback, one call after another (a daemon thread). */
    private static final ExecutorService storeThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ChatGroupPrefs");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The list type each user's next list save goes to when the list has no type, by user uid. */
    private static final Map<String, String> scopes = new HashMap<String, String>();

    private ChatGroupPrefs() {
    }

    private static SharedPreferences prefs() {
        return Nakamap.getContext().getSharedPreferences("lobi_chat_group_prefs", Context.MODE_PRIVATE);
    }

    // ---- values under two keys

    /** The value stored under the two keys, or defaultValue if there is none. */
    public static Object getValue(String key1, String key2, Object defaultValue) {
        Object value = prefs().getAll().get(VALUE + key1 + "|" + key2);
        return value != null ? value : defaultValue;
    }

    /** The value stored under the two keys, or null. */
    public static Object getAccountValue(String key1, String key2) {
        return getValue(key1, key2, null);
    }

    /** Stores the value under the two keys; null removes it. */
    public static void put(String key1, String key2, Object value) {
        String key = VALUE + key1 + "|" + key2;
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new IllegalArgumentException("cannot store a " + value.getClass().getName());
        }
        editor.apply();
    }

    /** Same as {@link #put(String, String, Object)}. */
    public static void setValue(String key1, String key2, Object value) {
        put(key1, key2, value);
    }

    /** Stores the value on the store's thread, then gives it to the callback, if any. */
    public static void put(final String key1, final String key2, final Object value, final ResultCallback callback) {
        storeThread.execute(new Runnable() {
            @Override
            public void run() {
                put(key1, key2, value);
                if (callback != null) {
                    callback.onResult(value);
                }
            }
        });
    }

    // ---- groups

    /** The user's cached group, or null. */
    public static GroupValue getGroup(String groupUid, String userUid) {
        JSONObject json = readJson(GROUP + userUid + "|" + groupUid);
        if (json == null) {
            return null;
        }
        return new GroupValue(json);
    }

    public static void putGroup(GroupValue group, String userUid) {
        writeJson(GROUP + userUid + "|" + group.getUid(), group.toJson());
    }

    /** Same as {@link #putGroup(GroupValue, String)}. */
    public static void saveGroup(GroupValue group, String userUid) {
        putGroup(group, userUid);
    }

    /** Drops the user's cached group and its cached detail. */
    public static void deleteGroup(String groupUid, String userUid) {
        prefs().edit()
                .remove(GROUP + userUid + "|" + groupUid)
                .remove(GROUP_DETAIL + userUid + "|" + groupUid)
                .apply();
    }

    /** Gives the user's cached group, or null, to the callback on the store's thread. */
    public static void fetchGroup(final String groupUid, final String userUid, final ResultCallback callback) {
        storeThread.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(getGroup(groupUid, userUid));
            }
        });
    }

    // ---- group details

    /** The user's cached group detail, or null. */
    public static GroupDetailValue getGroupDetail(String groupUid, String userUid) {
        JSONObject json = readJson(GROUP_DETAIL + userUid + "|" + groupUid);
        if (json == null) {
            return null;
        }
        return new GroupDetailValue(json);
    }

    public static void putGroupDetail(GroupDetailValue detail, String userUid) {
        writeJson(GROUP_DETAIL + userUid + "|" + detail.getUid(), detail.toJson());
    }

    /** Same as {@link #putGroupDetail(GroupDetailValue, String)}. */
    public static void saveGroupDetail(GroupDetailValue detail, String userUid) {
        putGroupDetail(detail, userUid);
    }

    /** Same as {@link #putGroupDetail(GroupDetailValue, String)}. */
    public static void save(GroupDetailValue detail, String userUid) {
        putGroupDetail(detail, userUid);
    }

    /** The user's cached detail of the group, for the stamp screen; null if none. */
    public static GroupDetailValue load(String groupUid, String userUid) {
        return getGroupDetail(groupUid, userUid);
    }

    // ---- group lists

    /** The user's cached list of the type; an empty list of the type if none is cached. */
    public static GroupList getGroupList(String type, String userUid) {
        JSONObject json = readJson(GROUP_LIST + userUid + "|" + type);
        if (json == null) {
            return new GroupList(type, new ArrayList<GroupDetailValue>());
        }
        try {
            GroupList list = new GroupList(json);
            return list.type != null ? list : new GroupList(type, list.groups);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Caches the list as the user's list of its type; a list without a type goes to the type last
     * given to {@link #setScope(String, String)} for the user.
     */
    public static void putGroupList(GroupList list, String userUid) {
        String type = list.type;
        if (type == null) {
            synchronized (scopes) {
                type = scopes.get(userUid);
            }
        }
        try {
            writeJson(GROUP_LIST + userUid + "|" + type, new GroupList(type, list.groups).toJson());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Caches a list just loaded from the server (see {@link #putGroupList(GroupList, String)}) and
     * notes the time under ("LAST_GROUPS_REFRESH_AT", user uid) for the list's "last update" line.
     * Each group's detail is cached too: the group info screen reads its member count from there.
     */
    public static void save(GroupList list, String userUid) {
        putGroupList(list, userUid);
        for (GroupDetailValue detail : list.groups) {
            putGroupDetail(detail, userUid);
        }
        put("LAST_GROUPS_REFRESH_AT", userUid, TimeFormatter.format(System.currentTimeMillis()));
    }

    public static void deleteGroupList(String type, String userUid) {
        prefs().edit().remove(GROUP_LIST + userUid + "|" + type).apply();
    }

    /** Sets the list type that the user's lists without a type are saved as. */
    public static void setScope(String type, String userUid) {
        synchronized (scopes) {
            scopes.put(userUid, type);
        }
    }

    /** Gives the user's cached list of the type (see getGroupList) to the callback on the store's thread. */
    public static void loadGroups(final String type, final String userUid, final ResultCallback callback) {
        storeThread.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(getGroupList(type, userUid));
            }
        });
    }

    // ---- stamps

    /** Caches the stamp at its position in the stamp list. */
    public static void putStamp(StampValue stamp, int position) {
        writeJson(STAMP + position, stamp.toJson());
    }

    /** Notes a stamp as the one sent last; the history holds each stamp id once, latest first. */
    public static synchronized void addHistory(String stampId) {
        SharedPreferences prefs = prefs();
        try {
            JSONArray old = new JSONArray(prefs.getString(STAMP_HISTORY, "[]"));
            JSONArray history = new JSONArray();
            history.put(stampId);
            for (int i = 0; i < old.length(); i++) {
                if (!stampId.equals(old.getString(i))) {
                    history.put(old.getString(i));
                }
            }
            prefs.edit().putString(STAMP_HISTORY, history.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON entries

    private static JSONObject readJson(String key) {
        String text = prefs().getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeJson(String key, JSONObject json) {
        prefs().edit().putString(key, json.toString()).apply();
    }
}
