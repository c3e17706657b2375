package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * Shows an image view's picture enlarged over the whole window, on a dark backdrop. A tap or the
 * back key closes it; the save button offers the shown picture to the save listener, a long press
 * on the picture calls the save hint listener.
 */
public class LightBox extends FrameLayout {
    /** Called with the source image view when the box closes. */
    public interface OnCloseListener {
        void onClose(ImageView source);
    }

    /** Called with the source image view after the box has left the window. */
    public interface OnDismissListener {
        void onDismiss(ImageView source);
    }

    /** Called with the enlarged image view (an ImageView showing the picture) to save it. */
    public interface OnSaveListener {
        void onSave(View image);
    }

    /** Called with the enlarged image view on a long press, to tell how to save. */
    public interface OnSaveHintListener {
        void onSaveHint(View image);
    }

    private final ImageView image;
    private ImageView source;
    private OnCloseListener onCloseListener;
    private OnDismissListener onDismissListener;
    private OnSaveListener onSaveListener;
    private OnSaveHintListener onSaveHintListener;

    public LightBox(Context context) {
        this(context, null);
    }

    public LightBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(ResourceHelper.getId("color", "lobi_light_box_background"));
        LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_light_box"), this, true);
        image = (ImageView) findViewById(ResourceHelper.getId("id", "lobi_light_box_image"));
        setFocusableInTouchMode(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        image.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onSaveHintListener != null) {
                    onSaveHintListener.onSaveHint(image);
                }
                return true;
            }
        });
        findViewById(ResourceHelper.getId("id", "lobi_light_box_save")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSaveListener != null) {
                    onSaveListener.onSave(image);
                }
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.onSaveListener = listener;
    }

    public void setOnSaveHintListener(OnSaveHintListener listener) {
        this.onSaveHintListener = listener;
    }

    /** Shows source's picture over window. */
    public void show(ImageView source, Window window) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.source = source;
        image.setImageDrawable(source.getDrawable());
        ((ViewGroup) window.getDecorView()).addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
    }

    /** Closes the box if it is shown. */
    public void close() {
        if (getParent() == null) {
            return;
        }
        if (onCloseListener != null) {
            onCloseListener.onClose(source);
        }
        ((ViewGroup) getParent()).removeView(this);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(source);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
