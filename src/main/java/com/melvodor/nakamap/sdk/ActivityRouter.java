package com.melvodor.nakamap.sdk;

import android.app.Activity;

/**
 * Route lookup used by {@link Navigator}: a route path such as "/chat" names an activity class.
 */
public final class ActivityRouter {

    private ActivityRouter() {
    }

    /** Maps route paths to activity classes; {@link ActivityRouteTable} is the SDK's table. */
    public interface RouteTable {
        /** The activity class of the path, or null if the path has no route. */
        Class<? extends Activity> getActivityClass(String path);

        /** Routes the path to the class, replacing any route it had. */
        void putActivityClass(String path, Class<? extends Activity> activityClass);
    }
}
