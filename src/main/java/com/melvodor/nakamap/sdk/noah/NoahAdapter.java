package com.melvodor.nakamap.sdk.noah;

import com.melvodor.libnakamap.activity.group.GroupListActivity;
import com.melvodor.nakamap.sdk.ActivityRouteTable;
import com.melvodor.nakamap.sdk.NoahConfig;

public class NoahAdapter {
    /**
     * Noah config
     */
    private static NoahConfig config;

    /**
     * Creates the Noah config and registers the group list route.
     *
     * @param type 0 for Android, 1 for Unity
     */
    static synchronized void setup(int type, String clientId, String clientSecret, String publisherId, String mediaId) {
        config = new NoahConfig(type, clientId, clientSecret, publisherId, mediaId);
        // Save activity route
        ActivityRouteTable.getInstance().putActivityClass("/", GroupListActivity.class);
    }

    /**
     * Get NoahConfig
     */
    public static synchronized NoahConfig get() {
        return config;
    }

    /**
     * Creates the Noah config for Android.
     */
    public static synchronized void init(String clientId, String clientSecret, String publisherId, String mediaId) {
        setup(0, clientId, clientSecret, publisherId, mediaId);
    }

    /**
     * set guid of user
     */
    public static synchronized void setGuid(String guid) {
        int type = 0;
        String clientId = null;
        String clientSecret = null;
        String publisherId = null;
        if (config != null) {
            // Unity's Init keeps its platform type.
            type = config.type;
            clientId = config.clientId;
            clientSecret = config.clientSecret;
            publisherId = config.publisherId;
        }
        config = new NoahConfig(type, clientId, clientSecret, publisherId, guid);
    }
}
