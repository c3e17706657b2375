package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The latest copy of each user profile loaded from the server in this process, by uid.
 */
public final class UserCache {

    private static final Map<String, UserValue> users = new HashMap<String, UserValue>();

    private UserCache() {
    }

    /** Keeps the user as the latest copy of its uid. */
    public static synchronized void update(UserValue user) {
        users.put(user.getUid(), user);
    }
}
