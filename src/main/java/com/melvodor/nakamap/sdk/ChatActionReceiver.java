/*
 * Handles broadcasts aimed at a chat reply screen. A picture-menu broadcast whose type is the
 * detach-photo item clears the image preview. Then, whenever the activity is not stopped, every
 * received intent goes on to the picture helper's handleResult.
 */
package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

public final class ChatActionReceiver extends BroadcastReceiver {
    final ChatReplyActivity activity;

    public ChatActionReceiver(ChatReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (Actions.SELECT_PICTURE_MENU.equals(action) && extras.getInt("EXTRA_TYPE", -1) == ResourceHelper.getIdentifier("id", "lobi_select_picture_menu_detach_photo")) {
            ChatReplyActivity.getImagePreview(this.activity).clear();
        }
        // The detach intent also reaches this call, because the two checks are independent of each
        // other.
        if (!ChatReplyActivity.isStopped(this.activity)) {
            ChatReplyActivity.getPictureHelper(this.activity).handleResult(context, intent);
        }
    }
}
