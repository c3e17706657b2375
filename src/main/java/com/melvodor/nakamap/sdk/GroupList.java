package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups of one type ("private" or "public"), as the server pages it and as
 * {@link ChatGroupPrefs} caches it. JSON: {"type": "private", "groups": [group detail, ...]}.
 */
public final class GroupList {

    /** "private" or "public"; null when the source did not say. */
    public final String type;

    /** The groups, in list order; callers may add to and remove from it. */
    public final List<GroupDetailValue> groups;

    GroupList(String type, List<GroupDetailValue> groups) {
        this.type = type;
        this.groups = groups;
    }

    public GroupList(JSONObject json) throws JSONException {
        type = json.has("type") && !json.isNull("type") ? json.getString("type") : null;
        groups = new ArrayList<GroupDetailValue>();
        JSONArray array = json.optJSONArray("groups");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                groups.add(new GroupDetailValue(array.getJSONObject(i)));
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        JSONArray array = new JSONArray();
        for (GroupDetailValue group : groups) {
            array.put(group.toJson());
        }
        json.put("groups", array);
        return json;
    }

    /** Builds a list from another one, with the fields changed as set. */
    public static final class Builder {
        public String type;
        public List<GroupDetailValue> groups;

        public Builder(GroupList source) {
            type = source.type;
            groups = new ArrayList<GroupDetailValue>(source.groups);
        }

        public GroupList build() {
            return new GroupList(type, groups);
        }
    }
}
