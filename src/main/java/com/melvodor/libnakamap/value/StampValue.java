/*
 * Reads a stamp's id and picture url from JSON and writes them back. Either is null when its key
 * is absent, and toJson then leaves it out.
 */
package com.melvodor.libnakamap.value;

import org.json.JSONException;
import org.json.JSONObject;

/** A chat stamp: {"id","url"}; url is its picture. */
public class StampValue {

    public final String id;
    public final String url;

    public StampValue(JSONObject json) {
        this.id = json.optString("id", null);
        this.url = json.optString("url", null);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("url", url);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
