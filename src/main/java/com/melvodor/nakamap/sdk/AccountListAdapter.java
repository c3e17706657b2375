package com.melvodor.nakamap.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts of this device for the group list's account popup: one row (icon, name, a mark on
 * the current one) per account, items are UserValues. The list is read from the session by
 * prepare and again on each notifyDataSetChanged.
 */
public final class AccountListAdapter extends BaseAdapter {
    private static final List<UserValue> ACCOUNTS = new ArrayList<UserValue>();

    public AccountListAdapter() {
        prepare();
    }

    /** Reads the accounts from the session. */
    public static void prepare() {
        ACCOUNTS.clear();
        ACCOUNTS.addAll(Session.getAccounts());
    }

    @Override
    public void notifyDataSetChanged() {
        prepare();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ACCOUNTS.size();
    }

    @Override
    public Object getItem(int position) {
        return ACCOUNTS.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceHelper.getId("layout", "lobi_account_list_item"), parent, false);
        }
        UserValue user = ACCOUNTS.get(position);
        ((ImageLoaderView) view.findViewById(ResourceHelper.getId("id", "lobi_account_list_item_icon"))).loadImage(user.getIcon());
        ((TextView) view.findViewById(ResourceHelper.getId("id", "lobi_account_list_item_name"))).setText(user.getName());
        boolean current = user.getUid().equals(Session.getCurrentUser().getUid());
        view.findViewById(ResourceHelper.getId("id", "lobi_account_list_item_current"))
                .setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
