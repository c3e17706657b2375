package com.melvodor.libnakamap.value;

import org.json.JSONException;
import org.json.JSONObject;

/** A chat stamp: {"id"}. */
public class StampValue {

    public final String id;

    public StampValue(JSONObject json) {
        this.id = json.optString("id", null);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
