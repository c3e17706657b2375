package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

/**
 * One entry of the notification feed: {"id","title","icon","link","created_at","cursor"}.
 * id is a number that grows with created_at (so the highest id is the newest entry).
 * link is the SDK route the entry points to (for example "/chat?gid=g1"); created_at is epoch
 * milliseconds; cursor is what the next page request sends as older_than. readMarker is set on the
 * client when the entry is tapped (the time it was marked read, 0 while unread).
 */
public class NotificationItem {
    public final String id;
    public final String title;
    public final String icon;
    public final String link;
    public final long createdAt;
    public final String cursor;
    public long readMarker;

    public NotificationItem(JSONObject json) {
        this.id = json.optString("id", null);
        this.title = json.optString("title", "");
        this.icon = json.optString("icon", null);
        this.link = json.optString("link", null);
        this.createdAt = json.optLong("created_at");
        this.cursor = json.optString("cursor", null);
    }

    /** The id as a number, for ordering. */
    public long getId() {
        return id != null ? Long.parseLong(id) : 0L;
    }
}
