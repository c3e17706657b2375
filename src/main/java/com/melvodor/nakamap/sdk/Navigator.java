package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the SDK's screens by route path. A Bundle names the route in its "path" string
 * (a key of {@link ActivityRouteTable}); the rest of the Bundle goes to the screen as extras.
 * Screens are started from the application context in the SDK's task.
 */
public final class Navigator {

    /** Local broadcast sent when a screen opens a path; extra "path". */
    public static final String ACTION_OPEN_PATH = "com.melvodor.nakamap.sdk.Navigator.OPEN_PATH";

    /** Local broadcast sent when a group changed. */
    public static final String ACTION_GROUP_UPDATED = "com.melvodor.nakamap.sdk.Navigator.GROUP_UPDATED";

    /** Local broadcast sent when the current account changed. */
    public static final String ACTION_ACCOUNT_CHANGED = "com.melvodor.nakamap.sdk.Navigator.ACCOUNT_CHANGED";

    private Navigator() {
    }

    /** Starts the screen of the bundle's "path" with the bundle as its extras. */
    public static void open(Bundle bundle) {
        start(bundle, 0);
    }

    /** Same as {@link #open(Bundle)}. */
    public static void navigate(Bundle bundle) {
        open(bundle);
    }

    /** Same as {@link #open(Bundle)}: the screen goes on top of the current ones. */
    public static void push(Bundle bundle) {
        open(bundle);
    }

    /** Opens the path, closing the screens above it if it is already open. */
    public static void navigate(String path) {
        navigateTo(path);
    }

    /** Opens the path, closing the screens above it if it is already open. */
    public static void navigateTo(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        start(bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** Same as {@link #navigateTo(String)}. */
    public static void replace(String path) {
        navigateTo(path);
    }

    /** Same as {@link #navigateTo(String)}. */
    public static void popTo(String path) {
        navigateTo(path);
    }

    /** Same as {@link #navigateTo(String)}. */
    public static void backTo(String path) {
        navigateTo(path);
    }

    /** Back to the root screen "/", closing the screens above it. */
    public static void reset() {
        navigateTo("/");
    }

    private static void start(Bundle bundle, int flags) {
        String path = bundle.getString("path");
        Class<? extends Activity> activityClass = ActivityRouteTable.getInstance().getActivityClass(path);
        Context context = Nakamap.getContext();
        Intent intent = new Intent(context, activityClass);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        context.startActivity(intent);
    }
}
