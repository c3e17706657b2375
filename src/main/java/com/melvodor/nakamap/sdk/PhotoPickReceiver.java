/*
 * Reacts to the select-picture broadcast for the profile activity, branching on the menu item id
 * in EXTRA_TYPE. For take photo, it creates a camera output file, stores its absolute path in the
 * PROFILE preferences, and starts the camera from the callback of that store. For select photo, it
 * opens a content picker for any image type under request code 20002. Other actions are ignored.
 */
package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

import java.io.File;

public final class PhotoPickReceiver extends BroadcastReceiver {
    final ProfileActivity activity;

    public PhotoPickReceiver(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (Actions.SELECT_PICTURE.equals(action)) {
            // A missing extra yields -1.
            int i = extras.getInt("EXTRA_TYPE", -1);
            if (i == ResourceHelper.getResourceId("id", "lobi_select_picture_menu_take_photo")) {
                File file = FileUtil.getCameraOutputFile(context);
                // The camera is launched only from the callback passed to put, so it starts after
                // the output path has been handed over.
                ChatGroupPrefs.put("PROFILE", "TAKE_PICTURE_OUTPUT_PATH", file.getAbsolutePath(), new CameraCaptureCallback(this, file));
            } else if (i == ResourceHelper.getResourceId("id", "lobi_select_picture_menu_select_photo")) {
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                this.activity.startActivityForResult(pickIntent, 20002);
            } else if (i == ResourceHelper.getResourceId("id", "lobi_select_picture_menu_photo_bag")) {
            } else {
                if (i == ResourceHelper.getResourceId("id", "lobi_select_picture_menu_detach_photo")) {
                }
            }
        }
    }
}
