package com.melvodor.nakamap.sdk.jni;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the chat SDK's native request signature (a native library that is not part of the
 * project, so it is not rebuilt): {@link #a} signs a request the same way for the same arguments,
 * here as the hex HMAC-SHA256 under {@link #KEY} of token, data, version and nonce, each followed
 * by a newline. The chat-server stand-in checks signed posts with the same key.
 */
public final class NakamapJni {

    /** The signing key that the app and the chat server share. */
    public static final String KEY = "lobi-sdk-signature";

    private NakamapJni() {
    }

    /** The signature of a signed post: its token, data, SDK version and the server's nonce. */
    public static String a(String token, String data, String version, String nonce) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hash = mac.doFinal((token + "\n" + data + "\n" + version + "\n" + nonce + "\n").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
