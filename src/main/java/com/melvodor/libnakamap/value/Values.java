/*
 * Holds the JSON helpers used by the value classes of this package: parse backs each
 * createFromParcel, and users and usersJson convert member lists for GroupValue.
 */
package com.melvodor.libnakamap.value;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** JSON helpers shared by the value classes. */
final class Values {

    private Values() {
    }

    static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            // Malformed text becomes an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    static List<UserValue> users(JSONArray array) {
        List<UserValue> list = new ArrayList<UserValue>();
        // A null array gives an empty list, never null.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(new UserValue(array.optJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * Keeps list order, so users followed by usersJson preserves the member order.
     */
    static JSONArray usersJson(List<UserValue> users) {
        JSONArray array = new JSONArray();
        for (UserValue u : users) {
            array.put(u.toJson());
        }
        return array;
    }
}
