/*
 * Parses a chat user from server JSON, writes it back with toJson, and sends it through a parcel
 * as that JSON text. Identity rests on uid alone: equals and hashCode ignore every other field, so
 * two copies of one user with different names are equal. The Builder copies all ten fields so any
 * of them can be changed before build makes a new instance.
 */
package com.melvodor.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat user as the chat server sends it: {"uid","token","name","icon","cover","description",
 * "contact_id","is_official","has_groups","value"}. The token is only set for a signed-in account.
 */
public class UserValue implements Parcelable {

    private final String uid;
    /**
     * Null when the JSON has no token. toJson writes it with the other fields, so it is also in
     * every parceled copy.
     */
    private final String token;
    private final String name;
    private final String icon;
    private final String cover;
    private final String description;
    private final long contactId;
    private final boolean official;
    private final boolean hasGroups;
    private final String value;

    public UserValue(JSONObject json) {
        this.uid = json.optString("uid", null);
        this.token = json.optString("token", null);
        this.name = json.optString("name", "");
        this.icon = json.optString("icon", null);
        this.cover = json.optString("cover", null);
        this.description = json.optString("description", "");
        // 0 when "contact_id" is absent.
        this.contactId = json.optLong("contact_id", 0L);
        this.official = json.optBoolean("is_official", false);
        this.hasGroups = json.optBoolean("has_groups", false);
        this.value = json.optString("value", null);
    }

    /**
     * Takes each field from the builder as it stands when build is called.
     */
    private UserValue(Builder b) {
        this.uid = b.uid;
        this.token = b.token;
        this.name = b.name;
        this.icon = b.icon;
        this.cover = b.cover;
        this.description = b.description;
        this.contactId = b.contactId;
        this.official = b.official;
        this.hasGroups = b.hasGroups;
        this.value = b.value;
    }

    public String getUid() { return uid; }
    public String getToken() { return token; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getCover() { return cover; }
    public String getDescription() { return description; }
    public long getContactId() { return contactId; }
    public boolean isOfficial() { return official; }
    public boolean hasGroups() { return hasGroups; }
    public String getValue() { return value; }

    /** Users are the same user when their uids are. */
    @Override
    public boolean equals(Object o) {
        // A user with a null uid equals no user, itself included. Two users with uid "42" are
        // equal even if their names differ.
        return o instanceof UserValue && uid != null && uid.equals(((UserValue) o).uid);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal uids give equal hashes, and a null uid hashes to 0.
        return uid != null ? uid.hashCode() : 0;
    }

    /**
     * Writes all ten fields; null ones are dropped by put and read back as null by the
     * constructor.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("token", token);
            json.put("name", name);
            json.put("icon", icon);
            json.put("cover", cover);
            json.put("description", description);
            json.put("contact_id", contactId);
            json.put("is_official", official);
            json.put("has_groups", hasGroups);
            json.put("value", value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Copies a user so single fields can be replaced. */
    public static final class Builder {
        public String uid;
        public String token;
        public String name;
        public String icon;
        public String cover;
        public String description;
        public long contactId;
        public boolean official;
        public boolean hasGroups;
        public String value;

        /**
         * Starts from every field of src, so a build with no changes gives a user equal to src.
         */
        public Builder(UserValue src) {
            this.uid = src.uid;
            this.token = src.token;
            this.name = src.name;
            this.icon = src.icon;
            this.cover = src.cover;
            this.description = src.description;
            this.contactId = src.contactId;
            this.official = src.official;
            this.hasGroups = src.hasGroups;
            this.value = src.value;
        }

        /**
         * Each call makes a new instance, so one builder can produce several variants.
         */
        public UserValue build() {
            return new UserValue(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The user travels through the parcel as the JSON text of toJson.
        dest.writeString(toJson().toString());
    }

    public static final Parcelable.Creator<UserValue> CREATOR = new Parcelable.Creator<UserValue>() {
        @Override
        public UserValue createFromParcel(Parcel in) {
            return new UserValue(Values.parse(in.readString()));
        }

        @Override
        public UserValue[] newArray(int size) {
            return new UserValue[size];
        }
    };
}
