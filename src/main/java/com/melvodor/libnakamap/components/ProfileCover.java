package com.melvodor.libnakamap.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * The head of a profile or group screen: a cover image (area id lobi_profile_container_image_area)
 * with the icon over its lower edge, and below them the screen's own content layout. In edit mode
 * small change buttons show on the icon and on the cover.
 */
public class ProfileCover extends LinearLayout {
    private final ImageLoaderView coverImage;
    private final FramedImageLoader icon;
    private final View iconChangeButton;
    private final View coverChangeButton;
    private final FrameLayout content;

    public ProfileCover(Context context) {
        this(context, null);
    }

    public ProfileCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_profile_cover"), this, true);
        coverImage = (ImageLoaderView) findViewById(ResourceHelper.getId("id", "lobi_profile_cover_image"));
        icon = (FramedImageLoader) findViewById(ResourceHelper.getId("id", "lobi_profile_cover_icon"));
        iconChangeButton = findViewById(ResourceHelper.getId("id", "lobi_profile_cover_icon_change"));
        coverChangeButton = findViewById(ResourceHelper.getId("id", "lobi_profile_cover_cover_change"));
        content = (FrameLayout) findViewById(ResourceHelper.getId("id", "lobi_profile_cover_content"));
    }

    /** Puts the layout layoutId under the cover, in place of any earlier content. */
    public void setContentLayout(int layoutId) {
        content.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, content, true);
    }

    /** Shows the image at url as the cover; an empty url shows the default cover. */
    public void setCoverImage(String url) {
        if (TextUtils.isEmpty(url)) {
            clearCoverImage();
        } else {
            coverImage.loadImage(url);
        }
    }

    public void clearCoverImage() {
        coverImage.loadImage(null);
    }

    public void setIconImage(String url) {
        icon.loadImage(url);
    }

    /** Shows the icon at url, sized size pixels square. */
    public void loadIcon(String url, int size) {
        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        lp.width = size;
        lp.height = size;
        icon.setLayoutParams(lp);
        icon.loadImage(url);
    }

    public View getIconChangeButton() {
        return iconChangeButton;
    }

    public void setIconChangeButtonVisible(boolean visible) {
        iconChangeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCoverChangeButtonVisible(boolean visible) {
        coverChangeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows both change buttons; the caller then hides those the user may not use. */
    public void enterEditMode() {
        setIconChangeButtonVisible(true);
        setCoverChangeButtonVisible(true);
    }
}
