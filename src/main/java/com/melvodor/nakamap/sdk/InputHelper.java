package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Feedback for the chat input when a message is held back because too many were sent just
 * before (see {@link ChatCounter}).
 */
public final class InputHelper {

    private InputHelper() {
    }

    /** Tells the user the message was not sent and to wait a moment. */
    public static void update(Context context) {
        Toast.makeText(context, ResourceHelper.getId("string", "lobi_chat_sending_too_fast"),
                Toast.LENGTH_SHORT).show();
    }
}
