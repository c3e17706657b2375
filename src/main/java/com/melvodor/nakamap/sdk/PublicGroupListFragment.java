/*
 * Shows the public groups in a pull-to-refresh list. onCreateView builds the list with a pull-down
 * header, a GroupAdapter and a tap listener, then calls load. load submits a Loader to ApiClient's
 * executor, which fetches pages of 20 groups until a short or empty page, saves them with
 * ChatGroupPrefs and posts showGroups or onLoadFailed to the main thread. A pull reaches
 * RefreshListener, which calls refresh and so loads again with the refreshing state shown.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.PullDownOverScrollComponent;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab 1 of the group list: the public groups, loaded from the server (GET groups with type
 * "public", every page) and shown with the rows of the user's groups. A tap opens the group's chat
 * ("/chat"); pulling the list down loads it again.
 */
public final class PublicGroupListFragment extends ListItem {

    /**
     * Its indices count only groups, not the list's header rows.
     */
    GroupListFragment.GroupAdapter adapter;

    /**
     * Set when the view is created; the Loader uses its token and uid, and drops results if the
     * session user has changed since.
     */
    UserValue currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() == null) {
            // Without an attached activity no view is built.
            return null;
        }
        activity = getActivity();
        View view = inflater.inflate(ResourceHelper.getId("layout", "lobi_group_list_fragment"), container, false);

        listView = (ListView) view.findViewById(ResourceHelper.getId("id", "lobi_group_list"));
        ViewUtils.initScrollView(listView);
        pullDownView = new PullDownOverScrollComponent(activity);
        // Headers are added before setAdapter, which older Android versions require; the pull-down
        // one comes first.
        listView.addHeaderView(pullDownView);

        controller = new PullDownController(listView, pullDownView);
        controller.onRefreshListener = new RefreshListener(this);

        // With isPublic true this may add the registered header after the pull-down one, so item
        // positions can be shifted by more than one.
        PackageUtil.setupListView(listView, activity, true);

        adapter = new GroupListFragment.GroupAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));

        ((TextView) view.findViewById(ResourceHelper.getId("id", "lobi_group_list_no_groups_first")))
                .setText(ResourceHelper.getId("string", "lobi_no_public_groups"));

        currentUser = Session.getCurrentUser();
        // The last refresh time is kept per account; when none is stored the text is left blank.
        Object lastRefreshAt = ChatGroupPrefs.getAccountValue("LAST_GROUPS_REFRESH_AT", currentUser.getUid());
        pullDownView.getUpdateTextView().setText(lastRefreshAt != null
                ? getString(ResourceHelper.getId("string", "lobi_last"), lastRefreshAt.toString()) : "");

        // The refreshing state is shown at start only when the open group list asks for a network
        // load.
        load(PackageUtil.isRefreshNeeded());
        return view;
    }

    @Override
    public void load(boolean force) {
        if (activity == null) {
            return;
        }
        // force only decides whether the refreshing state is shown; a Loader is submitted either
        // way.
        if (force) {
            showRefreshing();
        }
        ApiClient.getExecutor().submit(new Loader(this));
    }

    @Override
    protected void refresh() {
        load(true);
    }

    /** Shows the groups (main thread), or the empty row if there are none. */
    void showGroups(List<ListItem.FeedItem> items) {
        View view = getView();
        // A null view means the view is gone, so a result that arrives late is dropped.
        if (view == null) {
            return;
        }
        adapter.setItems(items);
        view.findViewById(ResourceHelper.getId("id", "lobi_group_list_no_groups_first"))
                .setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Loads every page of the public groups, caches them and shows them (a worker thread). */
    static final class Loader implements Runnable {
        final PublicGroupListFragment fragment;

        Loader(PublicGroupListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // The user is captured up front so each posted result can be checked against the
            // session user.
            final UserValue user = fragment.currentUser;
            Handler main = new Handler(Looper.getMainLooper());
            fragment.clearGroups();
            try {
                List<GroupDetailValue> groups = new ArrayList<GroupDetailValue>();
                // With 45 public groups, pages 1 and 2 hold 20 each and page 3 holds 5, which is
                // under 20, so the loop stops after three requests. With exactly 40 groups, an
                // empty page 3 ends it.
                for (int page = 1; ; page++) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", user.getToken());
                    params.put("type", "public");
                    params.put("count", String.valueOf(20));
                    params.put("page", String.valueOf(page));
                    ApiModels.GroupListEnvelope envelope = GroupApi.fetchGroups(params);
                    // Only the envelope's first page entry is read, and an envelope with no pages
                    // counts as the end.
                    List<GroupDetailValue> pageGroups = envelope.pages.isEmpty() ? null : envelope.pages.get(0).groups;
                    if (pageGroups != null) {
                        groups.addAll(pageGroups);
                    }
                    if (pageGroups == null || pageGroups.size() < 20) {
                        break;
                    }
                }
                // The groups are cached under the user's uid before anything is shown.
                ChatGroupPrefs.save(new GroupList("public", groups), user.getUid());
                final List<ListItem.FeedItem> items = ListItem.createItems(fragment.context, groups);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (user.getUid().equals(Session.getCurrentUser().getUid())) {
                            fragment.showGroups(items);
                        }
                    }
                });
            } catch (GroupApi.GroupApiException e) {
                // This toast runs on the activity's own thread and is skipped when the activity is
                // null.
                PictureChooser.handleError(fragment.activity, e);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (user.getUid().equals(Session.getCurrentUser().getUid())) {
                            fragment.onLoadFailed();
                        }
                    }
                });
            } finally {
                // Runs after success, after the API error, and after any unchecked exception.
                fragment.hideLoading();
            }
        }
    }

    /** A pull on the list asks for a reload. */
    static final class RefreshListener implements RefreshNotifier.ResetCallback {
        final PublicGroupListFragment fragment;

        RefreshListener(PublicGroupListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChanged() {
            fragment.refresh();
        }
    }

    /** A tap on a group opens its chat ("/chat" with gid, streamHost, GroupDetailValue). */
    static final class ItemClickListener implements AdapterView.OnItemClickListener {
        final PublicGroupListFragment fragment;

        ItemClickListener(PublicGroupListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions include the header rows, so their count is subtracted to get the
            // adapter index.
            ListItem.FeedItem item = fragment.adapter.getGroup(position - fragment.listView.getHeaderViewsCount());
            // Rows that carry no group are ignored.
            if (item == null || item.group == null) {
                return;
            }
            GroupDetailValue group = item.group;
            Bundle params = new Bundle();
            params.putString("path", "/chat");
            params.putString("gid", group.getGid());
            params.putString("streamHost", group.getStreamHost());
            // The whole group goes along with gid and streamHost.
            params.putParcelable("GroupDetailValue", group);
            Navigator.open(params);
        }
    }
}
