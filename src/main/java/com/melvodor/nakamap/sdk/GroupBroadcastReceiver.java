package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

import java.io.File;

/**
 * Handles the picture menu choices of the group info screen (Actions.UPDATE_GROUP, extra
 * "EXTRA_TYPE"): "take a photo" starts the camera (result 20001, its output path stored under
 * CHAT_GROUP_INFO / TAKE_PICTURE_OUTPUT_PATH), "choose a photo" the picker (result 20002).
 * The screen's onActivityResult uploads the picture as icon or wallpaper.
 */
public final class GroupBroadcastReceiver extends BroadcastReceiver {
    final ChatGroupInfoActivity activity;

    public GroupBroadcastReceiver(ChatGroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Actions.UPDATE_GROUP.equals(intent.getAction())) {
            return;
        }
        final int type = intent.getIntExtra("EXTRA_TYPE", -1);
        if (type == ResourceHelper.getId("id", "lobi_select_picture_menu_take_photo")) {
            final File file = FileUtil.getCameraOutputFile(context);
            ChatGroupPrefs.put("CHAT_GROUP_INFO", "TAKE_PICTURE_OUTPUT_PATH", file.getAbsolutePath());
            final Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(capture, 20001);
        } else if (type == ResourceHelper.getId("id", "lobi_select_picture_menu_select_photo")) {
            final Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            activity.startActivityForResult(pick, 20002);
        }
    }
}
