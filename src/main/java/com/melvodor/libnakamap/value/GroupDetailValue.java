/*
 * Holds one row of the group list parsed from server JSON, plus a Builder that copies a row while
 * replacing its name, description, icon or update time. toJson writes every field back under the
 * constructor's keys. The Parcelable methods send that JSON text through the parcel, so
 * createFromParcel runs the JSON constructor on it again. Absent keys read as defaults: empty name
 * and description, zero counts and times, false flags and type "mine".
 */
package com.melvodor.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group as a row of the group list: {"uid","name","description","icon","stream_host",
 * "last_chat_at","updated_at","members_count","online_count","is_map_enabled","type",
 * "is_public","stamp_info":{"value"}}. Times are epoch milliseconds; type is the user's relation
 * to the group ("mine", "invited" or "public").
 */
public class GroupDetailValue implements Parcelable {

    private final String uid;
    private final String name;
    private final String description;
    private final String icon;
    private final String streamHost;
    private final long lastChatAt;
    private final long updatedAt;
    private final int membersCount;
    private final int onlineCount;
    private final boolean mapEnabled;
    private final String type;
    private final boolean isPublic;
    /**
     * Always set; its value is null when "stamp_info" or its "value" is absent.
     */
    private final StampInfo stampInfo;

    /** The group's stamp setting, handed to the stamp screen. */
    public static final class StampInfo {
        public final String value;

        StampInfo(String value) {
            this.value = value;
        }
    }

    public GroupDetailValue(JSONObject json) {
        this.uid = json.optString("uid", null);
        this.name = json.optString("name", "");
        this.description = json.optString("description", "");
        this.icon = json.optString("icon", null);
        this.streamHost = json.optString("stream_host", null);
        // optLong gives 0 for an absent key, so 0 stands for "no chat time known".
        this.lastChatAt = json.optLong("last_chat_at");
        this.updatedAt = json.optLong("updated_at");
        this.membersCount = json.optInt("members_count");
        this.onlineCount = json.optInt("online_count");
        this.mapEnabled = json.optBoolean("is_map_enabled");
        // A row without "type" is treated as one of the user's own groups ("mine").
        this.type = json.optString("type", "mine");
        this.isPublic = json.optBoolean("is_public");
        JSONObject stamp = json.optJSONObject("stamp_info");
        // A StampInfo is built even without "stamp_info", so callers can read stampInfo.value
        // without checking the holder for null.
        this.stampInfo = new StampInfo(stamp != null ? stamp.optString("value", null) : null);
    }

    /**
     * Takes the four editable fields from the builder and every other field from src. The
     * StampInfo object is shared with src, not copied.
     */
    private GroupDetailValue(GroupDetailValue src, Builder b) {
        this.uid = src.uid;
        this.name = b.name;
        this.description = b.description;
        this.icon = b.icon;
        this.streamHost = src.streamHost;
        this.lastChatAt = src.lastChatAt;
        this.updatedAt = b.updatedAt;
        this.membersCount = src.membersCount;
        this.onlineCount = src.onlineCount;
        this.mapEnabled = src.mapEnabled;
        this.type = src.type;
        this.isPublic = src.isPublic;
        this.stampInfo = src.stampInfo;
    }

    public String getUid() { return uid; }
    /** The group id; the same as {@link #getUid()}. */
    public String getGid() { return uid; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getIcon() { return icon; }
    public String getStreamHost() { return streamHost; }
    public long getLastChatAt() { return lastChatAt; }
    /**
     * Returns the "updated_at" time, which the builder can replace.
     */
    public long getLastUpdated() { return updatedAt; }
    public int getMembersCount() { return membersCount; }
    /** The same as {@link #getMembersCount()}. */
    public int getMemberCount() { return membersCount; }
    public int getOnlineCount() { return onlineCount; }
    public boolean isMapEnabled() { return mapEnabled; }
    public String getType() { return type; }
    public boolean isPublic() { return isPublic; }
    public StampInfo getStampInfo() { return stampInfo; }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("name", name);
            json.put("description", description);
            json.put("icon", icon);
            json.put("stream_host", streamHost);
            json.put("last_chat_at", lastChatAt);
            json.put("updated_at", updatedAt);
            json.put("members_count", membersCount);
            json.put("online_count", onlineCount);
            json.put("is_map_enabled", mapEnabled);
            json.put("type", type);
            json.put("is_public", isPublic);
            JSONObject stamp = new JSONObject();
            // A null stamp value is dropped by put, but "stamp_info" is still written as an
            // object, so parsing the output again gives a StampInfo with a null value.
            stamp.put("value", stampInfo.value);
            json.put("stamp_info", stamp);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Copies a detail so its name, description, icon or update time can be replaced. */
    public static final class Builder {
        /**
         * Kept so that build reads the non-editable fields from the source row; every build from
         * one builder carries the same uid, counts and flags.
         */
        private final GroupDetailValue src;
        public String name;
        public String description;
        public String icon;
        public long updatedAt;

        /**
         * Starts from src's values, so a field left alone keeps its old value. For example,
         * setting only name = "Trip" and calling build gives the old description, icon and update
         * time.
         */
        public Builder(GroupDetailValue src) {
            this.src = src;
            this.name = src.name;
            this.description = src.description;
            this.icon = src.icon;
            this.updatedAt = src.updatedAt;
        }

        public GroupDetailValue build() {
            return new GroupDetailValue(src, this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole row travels as one JSON string, so a field survives the parcel only as far as
        // toJson and the JSON constructor agree on it.
        dest.writeString(toJson().toString());
    }

    public static final Parcelable.Creator<GroupDetailValue> CREATOR = new Parcelable.Creator<GroupDetailValue>() {
        @Override
        public GroupDetailValue createFromParcel(Parcel in) {
            // Values.parse throws IllegalArgumentException if the parcel text is not a JSON
            // object.
            return new GroupDetailValue(Values.parse(in.readString()));
        }

        @Override
        public GroupDetailValue[] newArray(int size) {
            return new GroupDetailValue[size];
        }
    };
}
