/*
 * Holds the data and adapter for the main popup menu's rows. Callers build MenuItem values and add
 * them to a MenuAdapter, which keeps them in the order added, tells the attached list to redraw on
 * each add, and binds each item's icon, label and new mark into a reused row view. getItemId hands
 * back the item's own id, so a list click listener receives it as its id argument.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the main popup menu: {@link MenuItem}s shown by a {@link MenuAdapter}.
 */
public final class MainMenuPopupList {
    /**
     * The private constructor keeps this holder class from being instantiated elsewhere.
     */
    private MainMenuPopupList() {
    }

    /** One menu entry: icon, label, an id (a resource id naming what it opens) and a "new" mark. */
    public static final class MenuItem {
        private final int iconId;
        private final String label;
        private final int id;
        private final boolean isNew;

        public MenuItem(int iconId, String label, int id, boolean isNew) {
            this.iconId = iconId;
            this.label = label;
            this.id = id;
            this.isNew = isNew;
        }

        public int getIconId() {
            return iconId;
        }

        public String getLabel() {
            return label;
        }

        public int getId() {
            return id;
        }

        public boolean isNew() {
            return isNew;
        }
    }

    /** Shows the added MenuItems; getItem gives the MenuItem, getItemId its id. */
    public static final class MenuAdapter extends BaseAdapter {
        private final List<MenuItem> items = new ArrayList<MenuItem>();
        private final LayoutInflater inflater;

        public MenuAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void add(MenuItem item) {
            // Each add refreshes an attached list at once; duplicates are kept and shown as
            // separate rows.
            items.add(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The int id widens to long; an out-of-range position throws from List.get.
            return items.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates only when the list offers no recycled row; every field below is set again
            // each time, so a recycled row shows nothing of its previous item.
            if (view == null) {
                view = inflater.inflate(ResourceHelper.getId("layout", "lobi_main_menu_popup_item"), parent, false);
            }
            MenuItem item = items.get(position);
            ((ImageView) view.findViewById(ResourceHelper.getId("id", "lobi_main_menu_popup_item_icon"))).setImageResource(item.getIconId());
            ((TextView) view.findViewById(ResourceHelper.getId("id", "lobi_main_menu_popup_item_label"))).setText(item.getLabel());
            // GONE rather than INVISIBLE, so rows without the mark reserve no space for it.
            view.findViewById(ResourceHelper.getId("id", "lobi_main_menu_popup_item_new"))
                    .setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
