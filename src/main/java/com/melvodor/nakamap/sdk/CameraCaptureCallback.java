/*
 * Launches the camera once the output path has been stored, telling it to write the photo to the
 * given file URI; the result comes back to the profile activity under request code 20001.
 */
package com.melvodor.nakamap.sdk;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

final class CameraCaptureCallback implements ResultCallback {
    final File file;
    final PhotoPickReceiver receiver;

    CameraCaptureCallback(PhotoPickReceiver photoPickReceiver, File file) {
        this.receiver = photoPickReceiver;
        this.file = file;
    }

    @Override
    public final void onResult(Object result) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.file));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        this.receiver.activity.startActivityForResult(intent, 20001);
    }
}
