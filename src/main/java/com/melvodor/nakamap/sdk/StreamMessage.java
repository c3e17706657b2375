package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.ChatValue;
import com.melvodor.libnakamap.value.UserValue;

import org.json.JSONObject;

/**
 * One message of a group's chat stream: {"type","event","chat":chat,"user":user,"deleted"}.
 * type is "chat" (a new chat), "chat_deleted" (deleted: the chat id) or "event" (event:
 * "location" or "part", with the user).
 */
public class StreamMessage {
    public final String type;
    public final String event;
    public final ChatValue chat;
    public final UserValue user;
    public final String deleted;

    public StreamMessage(JSONObject json) {
        this.type = json.optString("type", null);
        this.event = json.optString("event", null);
        JSONObject c = json.optJSONObject("chat");
        this.chat = c != null ? new ChatValue(c) : null;
        JSONObject u = json.optJSONObject("user");
        this.user = u != null ? new UserValue(u) : null;
        this.deleted = json.isNull("deleted") ? null : json.optString("deleted", null);
    }
}
