/*
 * Builds a chat message from server JSON and writes it back with toJson under the same keys,
 * passing the nested "user" object to UserValue in both directions. The constructor gives each
 * absent key a default. toJson drops keys whose value is null, because JSONObject.put with a null
 * value removes the key, and the constructor reads those keys back as the same nulls.
 */
package com.melvodor.libnakamap.value;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat message: {"id","type","user":user,"reply_to","replies":{"count"},"image_url",
 * "images":[url..],"text"}. type is "normal", "stamp" or "user.deleted"; reply_to is the parent
 * chat id of a reply, or absent.
 */
public class ChatValue {

    private final String id;
    private final String type;
    private final UserValue user;
    private final String replyTo;
    private final Replies replies;
    private final String imageUrl;
    private final List<String> images;
    private final String text;

    /** The replies summary of a chat. */
    public static final class Replies {
        private final int count;

        Replies(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public ChatValue(JSONObject json) {
        // id stays null when the key is absent.
        this.id = json.optString("id", null);
        // A message without "type" is treated as a "normal" message.
        this.type = json.optString("type", "normal");
        JSONObject userJson = json.optJSONObject("user");
        this.user = userJson != null ? new UserValue(userJson) : null;
        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // gives Java null instead of text.
        this.replyTo = json.isNull("reply_to") ? null : json.optString("reply_to", null);
        JSONObject rep = json.optJSONObject("replies");
        // A missing "replies" object and a missing "count" both give 0, and replies is always set,
        // so getReplies never returns null.
        this.replies = new Replies(rep != null ? rep.optInt("count") : 0);
        this.imageUrl = json.isNull("image_url") ? null : json.optString("image_url", null);
        // images is always a list, left empty when "images" is absent, so callers can loop over it
        // without a null check.
        this.images = new ArrayList<String>();
        JSONArray array = json.optJSONArray("images");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString(i) turns each element into its text, so the order of the JSON array is
                // kept.
                images.add(array.optString(i));
            }
        }
        this.text = json.optString("text", "");
    }

    public String getId() { return id; }
    public String getType() { return type; }
    public UserValue getUser() { return user; }
    public String getReplyTo() { return replyTo; }
    public Replies getReplies() { return replies; }
    public String getImageUrl() { return imageUrl; }
    public List<String> getImages() { return images; }
    public String getText() { return text; }

    /**
     * Writes the constructor's keys back; a null id, user, reply_to or image_url is dropped by
     * put, so reparsing the output gives the same nulls.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("type", type);
            json.put("user", user != null ? user.toJson() : null);
            json.put("reply_to", replyTo);
            JSONObject rep = new JSONObject();
            rep.put("count", replies.getCount());
            json.put("replies", rep);
            json.put("image_url", imageUrl);
            json.put("images", new JSONArray(images));
            json.put("text", text);
        } catch (JSONException e) {
            // Turns the checked JSONException that put declares into an unchecked one, so callers
            // of toJson need no try block.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
