package com.melvodor.nakamap.sdk.noah;

public class NoahUnitiyAdapter {

    /**
     * Creates the Noah config for Unity.
     */
    public static synchronized void Init(String clientId, String clientSecret, String publisherId, String mediaId) {
        NoahAdapter.setup(1, clientId, clientSecret, publisherId, mediaId);
    }
}
