package com.melvodor.libnakamap.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the group list tabs; a plain ViewPager that layouts can name.
 */
public class InterceptableViewPager extends ViewPager {
    public InterceptableViewPager(Context context) {
        super(context);
    }

    public InterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
