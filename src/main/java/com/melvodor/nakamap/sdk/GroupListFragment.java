/*
 * Shows the current user's private chat groups in a list with a pull-down refresh header and a
 * create-group header row. onCreateView builds the list, adapter and listeners, reads the current
 * user and the last refresh time, then calls load, which submits a GroupListLoader to the API
 * executor. Results reach updateGroups, which counts unread groups, saves that count on the
 * executor and replaces the adapter's items, which the adapter sorts. saveUnreadCount and
 * loadPrivateGroups key their prefs by currentUser's uid, so they need onCreateView to have run
 * first.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.PullDownOverScrollComponent;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class GroupListFragment extends ListItem {

    /**
     * Created in onCreateView and null before then.
     */
    GroupListFragment.GroupAdapter adapter;

    /**
     * Set from Session in onCreateView; the uid-keyed static helpers read it.
     */
    UserValue currentUser;

    /**
     * Stores the count, boxed as an Integer, under the SUB_ACCOUNT_UNREAD_COUNT key for the
     * current user's uid.
     */
    static void saveUnreadCount(GroupListFragment fragment, int count) {
        ChatGroupPrefs.put("SUB_ACCOUNT_UNREAD_COUNT", fragment.currentUser.getUid(), Integer.valueOf(count), null);
    }

    /**
     * Static form lets helper classes update a given fragment; nothing happens while the fragment
     * has no view, such as before onCreateView.
     */
    static void updateGroups(GroupListFragment fragment, List list) {
        View view = fragment.getView();
        if (view != null) {
            // 新しく表示するグループのうち未読のものを数える
            int unreadCount = 0;
            for (ListItem.FeedItem item : (List<ListItem.FeedItem>) list) {
                // A group counts as unread when its last chat time is later than the item's last
                // read time, and equal times count as read. Example: lastChatAt 1500 with lastRead
                // 1200 adds one, while 1200 with 1200 adds none.
                unreadCount = item.group.getLastChatAt() > item.lastRead ? unreadCount + 1 : unreadCount;
            }
            // The count is written by a task on the API executor instead of inline.
            ApiClient.getExecutor().execute(new SaveUnreadCountRunnable(fragment, unreadCount));
            // setItems copies the list into its own storage and sorts it, so later changes to the
            // caller's list do not reach the adapter.
            fragment.adapter.setItems(list);

            // The empty-state text is set on every update, and only its visibility depends on
            // whether the list is empty.
            TextView noGroupsText = (TextView) view.findViewById(ResourceHelper.getResourceId("id", "lobi_group_list_no_groups_first"));
            noGroupsText.setText(fragment.getString(ResourceHelper.getResourceId("string", "lobi_you_havent_join_into_private_group")));
            if (list.size() == 0) {
                noGroupsText.setVisibility(View.VISIBLE);
            } else {
                noGroupsText.setVisibility(View.GONE);
            }
        }
    }

    /** Shows the list entries (main thread); GroupListUpdater and GroupListApplier call it. */
    final void updateGroups(List list) {
        updateGroups(this, list);
    }

    /**
     * Reads the stored private groups for the current user and passes the result to
     * PrivateGroupsCallback.
     */
    static void loadPrivateGroups(GroupListFragment fragment) {
        ChatGroupPrefs.loadGroups("private", fragment.currentUser.getUid(), new PrivateGroupsCallback(fragment));
    }

    @Override
    protected final void refresh() {
        // Clearing is submitted to the API executor instead of running on the caller's thread.
        ApiClient.getExecutor().submit(new ClearGroupsRunnable(this));
    }

    @Override
    public final void setPosition(int pos) {
        super.setPosition(pos);
        getActivity();
    }

    @Override
    public final void load(boolean force) {
        // activity is assigned in onCreateView, so a load requested before the view exists does
        // nothing.
        if (activity == null) {
            return;
        }

        if (force) {
            // The refreshing indicator appears only for a forced load, and the force flag is
            // passed on to GroupListLoader.
            showRefreshing();
        }
        ApiClient.getExecutor().submit(new GroupListLoader(this, force));
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an attached activity no view is built and null is returned.
        if (getActivity() == null) {
            return null;
        }
        activity = getActivity();
        View view = inflater.inflate(ResourceHelper.getResourceId("layout", "lobi_group_list_fragment"), container, false);

        listView = (ListView) view.findViewById(ResourceHelper.getResourceId("id", "lobi_group_list"));
        ViewUtils.initScrollView((View) listView);
        pullDownView = new PullDownOverScrollComponent(getActivity());
        // The pull-down view is the first header, so it sits above the create button row added
        // later.
        listView.addHeaderView(pullDownView);

        // The controller ties pull gestures on the list to the header and reports refreshes to
        // FragmentRefreshListener.
        controller = new PullDownController(listView, pullDownView);
        controller.onRefreshListener = new FragmentRefreshListener(this);

        PackageUtil.setupListView(listView, activity, false);

        View createButton = inflater.inflate(ResourceHelper.getResourceId("layout", "lobi_group_list_header_item"), null);
        ((ImageView) createButton.findViewById(ResourceHelper.getResourceId("id", "lobi_group_list_header_icon")))
                .setImageResource(ResourceHelper.getResourceId("drawable", "lobi_icn_btn_addgroup"));
        ((TextView) createButton.findViewById(ResourceHelper.getResourceId("id", "lobi_group_list_header_text")))
                .setText(ResourceHelper.getResourceId("string", "lobi_create_group"));

        createButton.setOnClickListener(new NewGroupClickListener(this));

        // Both header views are added before setAdapter, which ListView on older platform releases
        // requires.
        listView.addHeaderView(createButton);

        adapter = new GroupListFragment.GroupAdapter(activity);
        listView.setAdapter(adapter);
        // Positions passed to this listener include the two header rows, so they are offset from
        // adapter indexes.
        listView.setOnItemClickListener(new GroupItemClickListener(this));

        currentUser = Session.getCurrentUser();

        // The last refresh time is read with the uid taken from Session; when none is stored, the
        // update text is cleared.
        Object lastRefreshAt = ChatGroupPrefs.getAccountValue("LAST_GROUPS_REFRESH_AT", Session.getCurrentUser().getUid());

        if (lastRefreshAt != null) {
            String lastRefreshAtText = getString(ResourceHelper.getResourceId("string", "lobi_last"), lastRefreshAt.toString());
            pullDownView.getUpdateTextView().setText(lastRefreshAtText);
        } else {
            pullDownView.getUpdateTextView().setText("");
        }

        // PackageUtil.isRefreshNeeded decides whether this first load is forced, and so whether
        // the refreshing indicator shows.
        load(PackageUtil.isRefreshNeeded());

        return view;
    }

    /**
     * Adapter over FeedItems kept sorted by GroupComparator; item ids are plain positions, and
     * only the first row gets extra top padding.
     */
    static final class GroupAdapter extends BaseAdapter {

        private final List<ListItem.FeedItem> items = new ArrayList<ListItem.FeedItem>();
        private final Comparator<ListItem.FeedItem> comparator;
        private final LayoutInflater inflater;
        private final int padding;

        public GroupAdapter(Context context) {
            comparator = new GroupComparator(this);
            Resources resources = context.getResources();
            inflater = LayoutInflater.from(context);

            padding = resources.getDimensionPixelSize(ResourceHelper.getResourceId("dimen", "lobi_padding_low"));
        }

        /**
         * A negative position yields null instead of an exception; callers must still keep
         * positions below getCount.
         */
        public final ListItem.FeedItem getGroup(int pos) {
            return pos < 0 ? null : items.get(pos);
        }

        /**
         * Returns the backing list itself, not a copy.
         */
        public final List<ListItem.FeedItem> getItems() {
            return items;
        }

        public final void setItems(Collection<ListItem.FeedItem> array) {
            items.clear();
            items.addAll(array);
            // Sorting runs on every replacement, so callers may pass items in any order.
            Collections.sort(items, comparator);
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int pos) {
            return getGroup(pos);
        }

        @Override
        public final long getItemId(int pos) {
            return pos;
        }

        @Override
        public final View getView(int pos, View v, ViewGroup parent) {
            // Rows are inflated once and then reused; the ViewHolder stored in the tag saves
            // repeated findViewById calls.
            if (v == null) {
                int layout = ResourceHelper.getResourceId("layout", "lobi_group_list_item");
                v = inflater.inflate(layout, null);
                v.setTag(new GroupListFragment.ViewHolder(v));
            }

            // Padding is reset on every bind because a recycled row that was at position 0 would
            // otherwise keep its extra top padding. Example: the row shown at position 0 gets the
            // padding, and when reused at position 5 its top is set back to 0.
            int length = pos == 0 ? padding : 0;
            v.setPadding(v.getPaddingLeft(), length, v.getPaddingRight(), v.getPaddingBottom());

            ListItem.FeedItem item = getGroup(pos);
            GroupDetailValue group = item.group;

            GroupListFragment.ViewHolder holder = (GroupListFragment.ViewHolder) v.getTag();
            holder.icon.loadImage(group.getIcon());
            holder.icon.setFrame(ResourceHelper.getResourceId("drawable", "lobi_frame_list"));

            holder.mapIcon.setVisibility(group.isMapEnabled() ? View.VISIBLE : View.GONE);
            holder.title.setText(item.title);
            holder.time.setText(TimeFormatter.format(group.getLastChatAt()));
            holder.memberCount.setText(String.valueOf(group.getMemberCount()));
            holder.onlineCount.setText(String.valueOf(group.getOnlineCount()));

            // Same unread rule as the count in updateGroups, so the alert shows for exactly the
            // groups counted; INVISIBLE keeps the icon's space so the row layout does not shift.
            if (group.getLastChatAt() > item.lastRead) {
                holder.alert.setVisibility(View.VISIBLE);
                holder.alert.setImageResource(ResourceHelper.getResourceId("drawable", "lobi_icn_notice"));
            } else {
                holder.alert.setVisibility(View.INVISIBLE);
            }

            return v;
        }

    }

    /**
     * Caches the child views of one group row.
     */
    static final class ViewHolder {

        final TextView time;

        final ImageView alert;

        final ImageView mapIcon;

        final FramedImageLoader icon;

        final TextView title;

        final TextView memberCount;

        final TextView onlineCount;

        ViewHolder(View v) {
            icon = (FramedImageLoader) v.findViewById(ResourceHelper.getResourceId("id", "lobi_group_list_icon"));
            title = (TextView) v.findViewById(ResourceHelper.getResourceId("id", "lobi_group_title"));
            memberCount = (TextView) v.findViewById(ResourceHelper.getResourceId("id", "lobi_group_list_member_number"));
            onlineCount = (TextView) v.findViewById(ResourceHelper.getResourceId("id", "lobi_group_list_online_number"));
            time = (TextView) v.findViewById(ResourceHelper.getResourceId("id", "lobi_group_list_time"));
            alert = (ImageView) v.findViewById(ResourceHelper.getResourceId("id", "lobi_group_alert"));
            View onlineContainer = v.findViewById(ResourceHelper.getResourceId("id", "lobi_group_list_online_container"));
            mapIcon = (ImageView) v.findViewById(ResourceHelper.getResourceId("id", "lobi_group_map_ico"));
            // The online container is hidden for every row, while onlineCount is still filled in
            // getView.
            onlineContainer.setVisibility(View.GONE);
        }
    }
}
