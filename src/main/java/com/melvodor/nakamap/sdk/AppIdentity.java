/*
 * Exposes the app id and app key through static getters that delegate to a single
 * DefaultIdentityProvider, created when the class loads.
 */
package com.melvodor.nakamap.sdk;

public final class AppIdentity {
    public static interface IdentityProvider {
        public String getAppKey();
        public String getAppId();
    }

    private static final IdentityProvider provider = new DefaultIdentityProvider();

    public static final String getAppId() {
        return provider.getAppId();
    }

    public static final String getAppKey() {
        return provider.getAppKey();
    }
}
