/*
 * Reads the eight group permission flags from JSON and writes them back under the same keys. A
 * flag is false when its key is absent, so an empty object grants nothing. GroupValue builds one
 * from an empty object when the group JSON has no "permission".
 */
package com.melvodor.libnakamap.value;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the current user may do in a group: {"add_members","change_icon","change_wallpaper",
 * "edit_description","edit_name","invite","part","remove"}, all booleans.
 */
public class GroupPermissionValue {

    public final boolean addMembers;
    public final boolean changeIcon;
    public final boolean changeWallpaper;
    public final boolean editDescription;
    public final boolean editName;
    public final boolean invite;
    public final boolean part;
    public final boolean remove;

    public GroupPermissionValue(JSONObject json) {
        // optBoolean gives false for an absent key, so a missing permission means the action is
        // not allowed.
        this.addMembers = json.optBoolean("add_members");
        this.changeIcon = json.optBoolean("change_icon");
        this.changeWallpaper = json.optBoolean("change_wallpaper");
        this.editDescription = json.optBoolean("edit_description");
        this.editName = json.optBoolean("edit_name");
        this.invite = json.optBoolean("invite");
        this.part = json.optBoolean("part");
        this.remove = json.optBoolean("remove");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("add_members", addMembers);
            json.put("change_icon", changeIcon);
            json.put("change_wallpaper", changeWallpaper);
            json.put("edit_description", editDescription);
            json.put("edit_name", editName);
            json.put("invite", invite);
            json.put("part", part);
            json.put("remove", remove);
        } catch (JSONException e) {
            // Turns put's checked JSONException into an unchecked one for callers.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
