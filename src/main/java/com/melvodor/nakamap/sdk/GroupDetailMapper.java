package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the list-row form of a group ({@link GroupDetailValue}) from a full group: the same uid,
 * name, description, icon and stream host, its member count, its type for the current user
 * ("mine" when joined, else "invited" or "public") and publicity. Times and online counts are not
 * in a full group and start at 0. map, toGroupDetail and toGroupDetailValue are the same function.
 */
public final class GroupDetailMapper {

    private GroupDetailMapper() {
    }

    public static GroupDetailValue map(GroupValue group) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", group.getUid());
            json.put("name", group.getName());
            json.put("description", group.getDescription());
            json.put("icon", group.getIcon());
            json.put("stream_host", group.getStreamHost());
            json.put("members_count", group.getMembersCount());
            String status = group.getJoinStatus();
            json.put("type", "joined".equals(status) ? "mine" : "invited".equals(status) ? "invited" : "public");
            json.put("is_public", group.isPublic());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GroupDetailValue(json);
    }

    /** Same as {@link #map(GroupValue)}. */
    public static GroupDetailValue toGroupDetail(GroupValue group) {
        return map(group);
    }

    /** Same as {@link #map(GroupValue)}. */
    public static GroupDetailValue toGroupDetailValue(GroupValue group) {
        return map(group);
    }
}
