package com.melvodor.nakamap.sdk;

import android.app.Activity;

/**
 * The {@link ReceiverBase} of the screens that read its host activity and path in their own
 * register(); the behaviour is ReceiverBase's.
 */
public class ActivityReceiver extends ReceiverBase {

    public ActivityReceiver(Activity hostActivity) {
        super(hostActivity);
    }
}
