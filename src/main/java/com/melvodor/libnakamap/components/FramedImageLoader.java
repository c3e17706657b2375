package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * An {@link ImageLoaderView} with a frame image drawn over it (for example a rounded icon frame).
 */
public class FramedImageLoader extends FrameLayout {
    private final ImageLoaderView image;
    private final ImageView frame;

    public FramedImageLoader(Context context) {
        this(context, null);
    }

    public FramedImageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_framed_image_loader"), this, true);
        image = (ImageLoaderView) findViewById(ResourceHelper.getId("id", "lobi_framed_image_loader_image"));
        frame = (ImageView) findViewById(ResourceHelper.getId("id", "lobi_framed_image_loader_frame"));
    }

    public void loadImage(String url) {
        image.loadImage(url);
    }

    /** Draws the drawable frameId over the image. */
    public void setFrame(int frameId) {
        frame.setImageResource(frameId);
    }
}
