/*
 * Builds a horizontal, vertically centred search bar by inflating its layout into itself, and
 * hands out the inflated text field so callers can listen to or read the query.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * A search field: a magnifier icon and a {@link UIEditText}.
 */
public class SearchBox extends LinearLayout {
    private final UIEditText editText;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_search_box"), this, true);
        // The cast needs the view with this id to be a UIEditText, or construction fails.
        editText = (UIEditText) findViewById(ResourceHelper.getId("id", "lobi_search_box_edit"));
    }

    public UIEditText getEditText() {
        return editText;
    }
}
