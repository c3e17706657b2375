package com.melvodor.libnakamap.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * A row of tabs of equal width. The tabs are the views written inside it in a layout, or, if it
 * has none, one label per entry of its android:entries array. The tab at the current position is
 * shown selected; a tap on a tab selects it and tells the listener.
 */
public class FixedTab extends LinearLayout {
    /** Gets the position of the tab the user tapped. */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private OnTabSelectedListener listener;
    private int position;

    public FixedTab(Context context) {
        this(context, null);
    }

    public FixedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.entries });
        CharSequence[] labels = a.getTextArray(0);
        a.recycle();
        if (labels != null) {
            for (CharSequence label : labels) {
                TextView tab = new TextView(context);
                tab.setText(label);
                tab.setGravity(Gravity.CENTER);
                tab.setTextAppearance(context, ResourceHelper.getId("style", "lobi_FixedTabText"));
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        }
        setup();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            lp.width = 0;
            lp.weight = 1f;
        }
        setup();
    }

    private void setup() {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            View tab = getChildAt(i);
            if (tab.getBackground() == null) {
                tab.setBackgroundResource(ResourceHelper.getId("drawable", "lobi_fixed_tab_background"));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPosition(index);
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
            });
        }
        setPosition(position);
    }

    /** Shows the tab at position selected (the listener is not called). */
    public void setPosition(int position) {
        this.position = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setOnPositionChangeListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
}
