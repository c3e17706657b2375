package com.melvodor.libnakamap.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * A section heading: the title (the layout's android:text) on the left and a sub text (id
 * lobi_section_view_sub_text, for example a count) on the right.
 */
public class SectionView extends LinearLayout {
    public SectionView(Context context) {
        this(context, null);
    }

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_section_view"), this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
        CharSequence title = a.getText(0);
        a.recycle();
        ((TextView) findViewById(ResourceHelper.getId("id", "lobi_section_view_text"))).setText(title);
    }
}
