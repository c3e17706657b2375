package com.melvodor.libnakamap.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.melvodor.nakamap.sdk.ApiClient;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * An image view that shows the image at a URL. The image is fetched on the API executor and shown
 * on the main thread; fetched images are kept in a small memory cache. When the view is given
 * another URL before a fetch ends (a recycled list row), the late image is dropped.
 */
public class ImageLoaderView extends ImageView {
    /** Gets the loaded image instead of the view showing it; the listener shows it. */
    public interface OnLoadListener {
        void onImageLoaded(ImageLoaderView view, Bitmap bitmap);
    }

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;

    public ImageLoaderView(Context context) {
        super(context);
    }

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        loadImage(url, null);
    }

    /** Shows the image at url (an empty url clears the view). */
    public void loadImage(final String url, final OnLoadListener listener) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            show(cached, listener);
            return;
        }
        setImageDrawable(null);
        ApiClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(url, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(ImageLoaderView.this.url)) {
                            show(bitmap, listener);
                        }
                    }
                });
            }
        });
    }

    private void show(Bitmap bitmap, OnLoadListener listener) {
        if (listener != null) {
            listener.onImageLoaded(this, bitmap);
        } else {
            setImageBitmap(bitmap);
        }
    }

    /** Reads the image at url (http(s) or file URL, or a file path); null if that fails. */
    static Bitmap fetch(String url) {
        if (url.startsWith("/")) {
            return BitmapFactory.decodeFile(url);
        }
        InputStream in = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // nothing left to do with a failed close
                }
            }
        }
    }
}
