package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture files: where camera shots and saved pictures go, and shrinking a picked picture to a
 * JPEG file for upload.
 */
public final class FileUtil {
    /** The shrunk picture's file, or null if the picture could not be read or written. */
    public static final class ResizeResult {
        public final File file;

        ResizeResult(File file) {
            this.file = file;
        }
    }

    private FileUtil() {
    }

    /** The app's picture directory (external if mounted, else internal), created if needed. */
    public static File getExternalDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        return dir;
    }

    /** A new file for the camera to write a shot to. */
    public static File getCameraOutputFile(Context context) {
        return new File(getExternalDir(context), "camera-" + System.currentTimeMillis() + ".jpg");
    }

    /** Shrinks the picture the picker returned in data (see the other createResizedImage). */
    public static ResizeResult createResizedImage(Context context, Intent data, int size, int quality) {
        return createResizedImage(context, data, null, size, quality);
    }

    /**
     * Writes the picture at uri (a content or file URI, or a file path; if null, the one data
     * carries) to a JPEG file in the cache directory, its longer side at most size pixels (0 keeps
     * the size), with the JPEG quality given (-1 for the default, 90).
     */
    public static ResizeResult createResizedImage(Context context, Intent data, Uri uri, int size, int quality) {
        Uri source = uri != null ? uri : data == null ? null : data.getData();
        if (source == null) {
            return new ResizeResult(null);
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(context, source, bounds);
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            if (longer <= 0) {
                return new ResizeResult(null);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (size > 0 && longer / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(context, source, options);
            if (bitmap == null) {
                return new ResizeResult(null);
            }
            int current = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (size > 0 && current > size) {
                float scale = (float) size / current;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            File file = new File(context.getCacheDir(), "resized-" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality < 0 ? 90 : quality, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return new ResizeResult(file);
        } catch (IOException e) {
            return new ResizeResult(null);
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = uri.getScheme() == null
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
