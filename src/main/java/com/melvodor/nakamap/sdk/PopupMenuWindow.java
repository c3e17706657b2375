package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvodor.libnakamap.components.AdComponent;

/**
 * A popup list shown under a view. Its content is a layout (setLayout); the list is the first
 * ListView in that layout, or one added to it if it has none. The list's data is refreshed each
 * time the popup is shown.
 */
public class PopupMenuWindow extends PopupWindow {
    protected final Context context;
    private ListView listView;
    private ListAdapter adapter;

    public PopupMenuWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(context.getResources().getDimensionPixelSize(ResourceHelper.getId("dimen", "lobi_popup_menu_width")));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(ResourceHelper.getId("color", "lobi_popup_menu_background"))));
    }

    /** Uses the layout layoutId as the popup's content. */
    public void setLayout(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        listView = findListView(view);
        if (listView == null) {
            listView = new ListView(context);
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).addView(listView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                view = listView;
            }
        }
        setContentView(view);
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public ListView getListView() {
        return listView;
    }

    /** Adds an ad view under the list's rows (it is not a clickable row). Call before setAdapter. */
    public void addAdView(AdComponent ad) {
        listView.addFooterView(ad, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
