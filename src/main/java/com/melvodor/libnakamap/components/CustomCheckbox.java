/*
 * A check box that replaces the platform's button image with the lobi_checkbox_selector drawable.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * A check box drawn with the SDK's own on/off images.
 */
public class CustomCheckbox extends CheckBox {
    public CustomCheckbox(Context context) {
        super(context);
        init();
    }

    public CustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the drawable is used whether the box is built in code or
     * inflated from XML.
     */
    private void init() {
        setButtonDrawable(ResourceHelper.getId("drawable", "lobi_checkbox_selector"));
    }
}
