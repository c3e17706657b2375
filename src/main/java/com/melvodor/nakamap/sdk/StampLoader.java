package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.StampValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the stamps of the stamp screen from the chat server (GET stamps).
 */
public final class StampLoader {

    private StampLoader() {
    }

    /** The requests of the loader. */
    public static final class Request {

        private Request() {
        }

        /**
         * The stamp sets the user can send: {@link #load()} fetches them on the calling thread (not
         * the main thread) and gives them, in the server's order, to the callback there; an empty
         * list if they could not be fetched.
         */
        public static final class StampSet {
            private final String token;
            private final ResultCallback<List<StampValue>> callback;

            public StampSet(String token, ResultCallback<List<StampValue>> callback) {
                this.token = token;
                this.callback = callback;
            }

            public void load() {
                List<StampValue> stamps = new ArrayList<StampValue>();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                try {
                    JSONArray array = GroupApi.send("GET", "stamps", params, null).optJSONArray("stamps");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject stamp = array.optJSONObject(i);
                        stamps.add(new StampValue(stamp));
                    }
                } catch (GroupApi.GroupApiException e) {
                    stamps.clear();
                }
                callback.onResult(stamps);
            }
        }
    }
}
