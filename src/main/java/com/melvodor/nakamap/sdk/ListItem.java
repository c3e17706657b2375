package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melvodor.libnakamap.components.PullDownOverScrollComponent;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the group list (GroupListFragment: the user's groups, PublicGroupListFragment: the
 * public ones): a list of groups under a pull-down header, loaded from the server on a worker
 * thread. The subclass builds the views into the fields below and loads in load(boolean); this
 * class keeps the loading state the loaders report through clearGroups, hideLoading,
 * onLoadFailed and removeGroup, and shows the list's failure row.
 */
public abstract class ListItem extends Fragment {

    /** The activity while the tab is attached to it, else null. */
    Activity activity;

    /** The application context, for work off the main thread. */
    Context context;

    ListView listView;

    PullDownOverScrollComponent pullDownView;

    /** The pull-down controller of listView. */
    PullDownController controller;

    /** The tab's page in the pager. */
    int position;

    /** Whether a load was started since the pull-down began showing "loading". */
    private boolean loadRequested;

    /** Whether the current load failed. */
    private boolean loadFailed;

    private View failureRow;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** An entry of a list: a group with the time its chat was last read, or a notification. */
    public static final class FeedItem {
        public GroupDetailValue group;

        /** When the user last read the group's chat (epoch milliseconds, 0 if never). */
        public long lastRead;

        public String title;

        /** The notification of a notifications popup entry. */
        public NotificationItem value;
    }

    /**
     * The list entries of the groups, for the current user: each titled by the group's name, with
     * the time stored under ("LAST_CHAT_AT", "user uid:group uid") as its last read time.
     */
    public static List<FeedItem> createItems(Context context, List<GroupDetailValue> groups) {
        String userUid = Session.getCurrentUser().getUid();
        List<FeedItem> items = new ArrayList<FeedItem>();
        for (GroupDetailValue group : groups) {
            FeedItem item = new FeedItem();
            item.group = group;
            item.title = group.getName();
            Object lastRead = ChatGroupPrefs.getValue("LAST_CHAT_AT", userUid + ":" + group.getUid(), null);
            item.lastRead = lastRead instanceof Number ? ((Number) lastRead).longValue() : 0L;
            items.add(item);
        }
        return items;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /** The views go (the pager detached the tab); onCreateView builds new ones on return. */
    @Override
    public void onDestroyView() {
        failureRow = null;
        loadRequested = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    /** Loads the list; force shows the pull-down's "loading" while it runs. */
    public abstract void load(boolean force);

    /** Called (on the main thread) when the user pulled the list down: reloads it. */
    protected abstract void refresh();

    /** Notes the tab's page when the pager shows it. */
    public void setPosition(int pos) {
        position = pos;
    }

    /** Shows the pull-down's "loading" for a load that starts now. */
    void showRefreshing() {
        loadRequested = true;
        if (controller != null) {
            controller.startRefreshing();
        }
    }

    /**
     * A (re)load begins (any thread): the failure row of the last load goes away. When the
     * pull-down shows "loading" and no load was started for it yet (the user pulled), the list is
     * loaded again from the server.
     */
    void clearGroups() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadFailed = false;
                showFailureRow(false);
                if (controller != null && controller.isRefreshing() && !loadRequested && activity != null) {
                    load(true);
                }
            }
        });
    }

    /**
     * The load is over, or far enough to show its first page (any thread): the pull-down closes
     * and, unless the load failed, tells the time of this refresh.
     */
    void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadRequested = false;
                if (controller != null) {
                    controller.finishRefreshing();
                }
                if (!loadFailed && pullDownView != null && activity != null) {
                    Object lastRefreshAt = ChatGroupPrefs.getValue("LAST_GROUPS_REFRESH_AT", Session.getCurrentUser().getUid(), null);
                    if (lastRefreshAt != null) {
                        pullDownView.getUpdateTextView().setText(
                                getString(ResourceHelper.getId("string", "lobi_last"), lastRefreshAt.toString()));
                    }
                }
            }
        });
    }

    /** The load failed (main thread): the list keeps what it showed and gets the failure row. */
    void onLoadFailed() {
        loadFailed = true;
        showFailureRow(true);
    }

    /** Removes the group at position (an index of the list's groups, headers not counted). */
    void removeGroup(int position) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof GroupListFragment.GroupAdapter) {
            GroupListFragment.GroupAdapter groups = (GroupListFragment.GroupAdapter) adapter;
            if (position >= 0 && position < groups.getCount()) {
                List<FeedItem> items = new ArrayList<FeedItem>(groups.getItems());
                items.remove(position);
                groups.setItems(items);
            }
        }
    }

    /** Shows or hides the failure row (layout lobi_list_load_failure) under the list's rows. */
    private void showFailureRow(boolean show) {
        if (listView == null) {
            return;
        }
        if (show && failureRow == null) {
            failureRow = LayoutInflater.from(listView.getContext())
                    .inflate(ResourceHelper.getId("layout", "lobi_list_load_failure"), listView, false);
            listView.addFooterView(failureRow, null, false);
        } else if (!show && failureRow != null) {
            listView.removeFooterView(failureRow);
            failureRow = null;
        }
    }
}
