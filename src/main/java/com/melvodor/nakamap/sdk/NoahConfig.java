package com.melvodor.nakamap.sdk;

/**
 * The ad SDK settings that NoahAdapter keeps: the app's keys and the user's media id (its guid).
 * GroupListActivity connects with appId, secretKey and connectAction and opens the offer wall with
 * offerId.
 */
public final class NoahConfig {

    /** 0 for Android, 1 for Unity. */
    public final int type;

    public final String clientId;

    public final String clientSecret;

    public final String publisherId;

    /** The user's guid, replaced by NoahAdapter.setGuid. */
    public final String mediaId;

    /** The app id given to Noah.connect: the client id. */
    public final String appId;

    /** The key given to Noah.connect: the client secret. */
    public final String secretKey;

    /** The connect mode given to Noah.connect: the platform type. */
    public final int connectAction;

    /** The offer wall id: the publisher id. */
    public final String offerId;

    public NoahConfig(int type, String clientId, String clientSecret, String publisherId, String mediaId) {
        this.type = type;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.publisherId = publisherId;
        this.mediaId = mediaId;
        this.appId = clientId;
        this.secretKey = clientSecret;
        this.connectAction = type;
        this.offerId = publisherId;
    }
}
