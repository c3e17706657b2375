package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An ad slot of the main popup menu. No ad source is wired in, so the slot holds no content and
 * takes no height.
 */
public class AdComponent extends FrameLayout {
    public AdComponent(Context context) {
        super(context);
    }

    public AdComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
