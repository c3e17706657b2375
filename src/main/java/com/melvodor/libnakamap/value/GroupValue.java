/*
 * Parses a full chat group from server JSON, including its permission flags, a page of members and
 * the owner, and writes it back with toJson under the same keys. A Builder copies a group with a
 * new name, description, icon or wallpaper. For a parcel, the group is written as toJson text and
 * read back through the JSON constructor. Members and owner are converted by UserValue and the
 * list helpers in Values.
 */
package com.melvodor.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A chat group as the chat server sends it: {"uid","name","description","icon","wallpaper",
 * "join_status","state","stream_host","permission":{..},"is_public","is_notice","is_community",
 * "members":[user..],"members_count","members_next_cursor","owner":user,"total_users"}.
 */
public class GroupValue implements Parcelable {

    private final String uid;
    private final String name;
    private final String description;
    private final String icon;
    private final String wallpaper;
    private final String joinStatus;
    private final String state;
    private final String streamHost;
    /**
     * Never null: all flags are false when the JSON has no "permission" object.
     */
    private final GroupPermissionValue permission;
    private final boolean isPublic;
    private final boolean isNotice;
    private final boolean isCommunity;
    /**
     * Filled by Values.users; left empty when "members" is absent.
     */
    private final List<UserValue> members;
    private final int membersCount;
    private final String membersNextCursor;
    private final UserValue owner;
    private final int totalUsers;

    public GroupValue(JSONObject json) {
        this.uid = json.optString("uid", null);
        this.name = json.optString("name", "");
        this.description = json.optString("description", "");
        // icon falls back to null but wallpaper falls back to "", so callers test them
        // differently.
        this.icon = json.optString("icon", null);
        this.wallpaper = json.optString("wallpaper", "");
        // A group without "join_status" counts as not joined.
        this.joinStatus = json.optString("join_status", "not_joined");
        this.state = json.optString("state", "");
        this.streamHost = json.optString("stream_host", null);
        JSONObject perm = json.optJSONObject("permission");
        // A missing permission object is replaced by an empty one, so every flag reads false.
        this.permission = new GroupPermissionValue(perm != null ? perm : new JSONObject());
        this.isPublic = json.optBoolean("is_public");
        this.isNotice = json.optBoolean("is_notice");
        this.isCommunity = json.optBoolean("is_community");
        this.members = Values.users(json.optJSONArray("members"));
        this.membersCount = json.optInt("members_count");
        // An absent or JSON-null cursor both become Java null, so null means "no further member
        // page".
        this.membersNextCursor = json.isNull("members_next_cursor") ? null : json.optString("members_next_cursor", null);
        JSONObject ownerJson = json.optJSONObject("owner");
        // owner is null when "owner" is absent or is not an object.
        this.owner = ownerJson != null ? new UserValue(ownerJson) : null;
        this.totalUsers = json.optInt("total_users");
    }

    /**
     * Shares src's members list, permission and owner objects instead of copying them. A change
     * made to the list returned by getMembers shows in both groups.
     */
    private GroupValue(GroupValue src, Builder b) {
        this.uid = src.uid;
        this.name = b.name;
        this.description = b.description;
        this.icon = b.icon;
        this.wallpaper = b.wallpaper;
        this.joinStatus = src.joinStatus;
        this.state = src.state;
        this.streamHost = src.streamHost;
        this.permission = src.permission;
        this.isPublic = src.isPublic;
        this.isNotice = src.isNotice;
        this.isCommunity = src.isCommunity;
        this.members = src.members;
        this.membersCount = src.membersCount;
        this.membersNextCursor = src.membersNextCursor;
        this.owner = src.owner;
        this.totalUsers = src.totalUsers;
    }

    public String getUid() { return uid; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getIcon() { return icon; }
    public String getWallpaper() { return wallpaper; }
    /** "joined", "invited" or "not_joined". */
    public String getJoinStatus() { return joinStatus; }
    public String getState() { return state; }
    public String getStreamHost() { return streamHost; }
    public GroupPermissionValue getPermission() { return permission; }
    public boolean isPublic() { return isPublic; }
    public boolean isNotice() { return isNotice; }
    public boolean isCommunity() { return isCommunity; }
    public List<UserValue> getMembers() { return members; }
    public int getMembersCount() { return membersCount; }
    public String getMembersNextCursor() { return membersNextCursor; }
    public UserValue getOwner() { return owner; }
    public int getTotalUsers() { return totalUsers; }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("name", name);
            json.put("description", description);
            json.put("icon", icon);
            json.put("wallpaper", wallpaper);
            json.put("join_status", joinStatus);
            json.put("state", state);
            json.put("stream_host", streamHost);
            json.put("permission", permission.toJson());
            json.put("is_public", isPublic);
            json.put("is_notice", isNotice);
            json.put("is_community", isCommunity);
            // Writes each member through UserValue.toJson, keeping the list order.
            json.put("members", Values.usersJson(members));
            json.put("members_count", membersCount);
            // A null cursor or owner is dropped by put, so parsing the output again gives null for
            // both.
            json.put("members_next_cursor", membersNextCursor);
            json.put("owner", owner != null ? owner.toJson() : null);
            json.put("total_users", totalUsers);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Copies a group so its name, description, icon or wallpaper can be replaced. */
    public static final class Builder {
        /**
         * Used by build for every field the builder cannot change.
         */
        private final GroupValue src;
        public String name;
        public String description;
        public String icon;
        public String wallpaper;

        /**
         * Starts from src's values, so only the fields the caller reassigns differ in the built
         * group.
         */
        public Builder(GroupValue src) {
            this.src = src;
            this.name = src.name;
            this.description = src.description;
            this.icon = src.icon;
            this.wallpaper = src.wallpaper;
        }

        public GroupValue build() {
            return new GroupValue(src, this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the whole group, member list included, as one JSON string.
        dest.writeString(toJson().toString());
    }

    public static final Parcelable.Creator<GroupValue> CREATOR = new Parcelable.Creator<GroupValue>() {
        @Override
        public GroupValue createFromParcel(Parcel in) {
            // Values.parse throws IllegalArgumentException on text that is not a JSON object.
            return new GroupValue(Values.parse(in.readString()));
        }

        @Override
        public GroupValue[] newArray(int size) {
            return new GroupValue[size];
        }
    };
}
