package com.calvotor.cielark;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    static final String TAG = "CommonUtilities";

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "jp.co.axelmark.legionf.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Intent's extra that contains the registrationId to be displayed.
     */
    static final String EXTRA_REGID = "registrationId";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     * @param registrationId registrationId.
     */
    static void displayMessage(Context context, String message, String registrationId) {
    	Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
    	intent.putExtra(EXTRA_MESSAGE, message);
    	if (registrationId != null) {
       		intent.putExtra(EXTRA_REGID, registrationId);
    	}
    	context.sendBroadcast(intent);
    }
    
    /**
     * Sender id used for push registration.
     */
    static final String SENDER_ID = "YOUR_SENDER_ID";
}
