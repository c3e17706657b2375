/*
 * Saves the image shown in a LightBox off the UI thread. ChatSaveImageListener submits this task
 * to a single-thread executor made for one save and passes that executor in. The task writes the
 * bitmap as a JPEG at quality 80 to a timestamped file and adds a media store entry. It then posts
 * ChatImageSavedToast to the activity's UI thread and shuts the executor down.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.ExecutorService;

final class ChatImageSaveTask implements Runnable {
    final ChatSaveImageListener owner;
    final ExecutorService service;
    final View view;

    ChatImageSaveTask(ChatSaveImageListener owner, View view, ExecutorService executorService) {
        this.owner = owner;
        this.view = view;
        this.service = executorService;
    }

    @Override
    public final void run() {
        // The view must be an ImageView holding a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        // The name is built from the current time in milliseconds, so a getTime() of 12345 gives
        // nakamap-12345.jpg in FileUtil's external directory.
        File file = new File(FileUtil.getExternalDir(ChatReplyLayout.getActivityContext(owner.layout)), "nakamap-" + new Date().getTime() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.isRecycled()) {
                StreamUtil.close(out);
                service.shutdown();
                return;
            }
            // compress returns false when the bitmap could not be written; then no media entry is
            // created, and the code still goes on to the toast below.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                ContentValues values = new ContentValues();
                // The media store takes no file path (SDK 29 and later), so the JPEG is written
                // again into the new entry.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                java.io.OutputStream media = ChatReplyLayout.getActivityContext(owner.layout).getContentResolver().openOutputStream(
                    ChatReplyLayout.getActivityContext(owner.layout).getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, media);
                StreamUtil.close(media);
            }
            StreamUtil.close(out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            StreamUtil.close(out);
            // Nothing was saved, so no toast says it was.
            service.shutdown();
            return;
        } catch (Throwable th) {
            StreamUtil.close(out);
            throw th;
        }
        ((Activity) ChatReplyLayout.getActivityContext(owner.layout)).runOnUiThread(new ChatImageSavedToast(this));
        service.shutdown();
    }
}
