package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row with three slots side by side (0: left, 1: middle, which takes the free width,
 * 2: right). The views written inside the row in a layout fill the slots in their order; for
 * example an icon, a {@link OneLine} label and a {@link CustomCheckbox}. The slots sit in the
 * row area (id lobi_list_row_area).
 */
public class ListRow extends LinearLayout {
    private final FrameLayout[] slots = new FrameLayout[3];
    private View area;

    public ListRow(Context context) {
        super(context);
        init();
    }

    public ListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            setBackgroundResource(ResourceHelper.getId("drawable", "lobi_list_row_background"));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> contents = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            contents.add(getChildAt(i));
        }
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(ResourceHelper.getId("layout", "lobi_list_row"), this, true);
        area = findViewById(ResourceHelper.getId("id", "lobi_list_row_area"));
        for (int i = 0; i < slots.length; i++) {
            slots[i] = (FrameLayout) findViewById(ResourceHelper.getId("id", "lobi_list_row_content_" + i));
        }
        for (int i = 0; i < contents.size() && i < slots.length; i++) {
            View content = contents.get(i);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            slots[i].addView(content, new FrameLayout.LayoutParams(
                    lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width,
                    lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height,
                    Gravity.CENTER_VERTICAL));
        }
    }

    /** The view in slot index (0..2), or null if the slot is empty. */
    public View getContent(int index) {
        if (slots[index] == null || slots[index].getChildCount() == 0) {
            return null;
        }
        return slots[index].getChildAt(0);
    }

    /** Same as getContent. */
    public View getComponent(int index) {
        return getContent(index);
    }

    /** Same as getContent. */
    public View getSubView(int index) {
        return getContent(index);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (area != null) {
            area.setEnabled(enabled);
        }
        for (FrameLayout slot : slots) {
            if (slot != null && slot.getChildCount() > 0) {
                slot.getChildAt(0).setEnabled(enabled);
            }
        }
    }

    /** A one-line label for a row's middle slot. */
    public static class OneLine extends TextView {
        public OneLine(Context context) {
            super(context);
            init();
        }

        public OneLine(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            setSingleLine(true);
            setGravity(Gravity.CENTER_VERTICAL);
        }

        public void setText(String text) {
            super.setText(text);
        }
    }

    /** A label of two lines (0: the main line, 1: the smaller second line). */
    public static class TwoLine extends LinearLayout {
        private final TextView[] lines = new TextView[2];

        public TwoLine(Context context) {
            super(context);
            init();
        }

        public TwoLine(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater.from(getContext()).inflate(ResourceHelper.getId("layout", "lobi_list_row_two_line"), this, true);
            lines[0] = (TextView) findViewById(ResourceHelper.getId("id", "lobi_list_row_two_line_0"));
            lines[1] = (TextView) findViewById(ResourceHelper.getId("id", "lobi_list_row_two_line_1"));
        }

        public void setText(int line, String text) {
            lines[line].setText(text);
        }
    }
}
