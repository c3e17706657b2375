package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Feedback for the chat input when a message is sent just after several others (see
 * {@link ChatCounter}).
 */
public final class InputHelper {

    private InputHelper() {
    }

    /** Asks the user to slow down. */
    public static void showSendingTooFast(Context context) {
        Toast.makeText(context, ResourceHelper.getId("string", "lobi_chat_sending_too_fast"),
                Toast.LENGTH_SHORT).show();
    }
}
