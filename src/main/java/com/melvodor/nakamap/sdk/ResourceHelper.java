package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Looks up the app's resources by type and name ("layout", "lobi_x"), so the SDK needs no R class.
 * The three methods are one lookup under the names the SDK's files use.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /** The id of the resource, or 0 if the app has no such resource. */
    public static int getId(String type, String name) {
        Context context = Nakamap.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Same as {@link #getId(String, String)}. */
    public static int getIdentifier(String type, String name) {
        return getId(type, name);
    }

    /** Same as {@link #getId(String, String)}. */
    public static int getResourceId(String type, String name) {
        return getId(type, name);
    }
}
