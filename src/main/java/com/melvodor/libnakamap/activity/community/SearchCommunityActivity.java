/*
 * Searches public groups by name and lists the hits. An editor action in the search box sends the
 * box's text through search, which builds the request from the session token, the query and, when
 * set, the category taken from the launching intent. The callback replaces the adapter's rows with
 * the returned groups, and tapping a row hands that group to the community screen. The static
 * listeners and callback each keep a reference to the activity and reach its adapter field
 * directly.
 */
package com.melvodor.libnakamap.activity.community;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.SearchBox;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route "/community/search" (extra "gid": the category id, empty for all): a query, sent with the
 * search key, lists the category's public groups whose name holds it. A tap opens the group as
 * the community screen does.
 */
public class SearchCommunityActivity extends Activity {
    /**
     * Read once when the activity object is constructed, before onCreate, so every search uses the
     * token of the user who was current at that moment.
     */
    private final UserValue currentUser = Session.getCurrentUser();
    /**
     * Set from the "gid" extra in onCreate, and stays null when that extra is absent.
     */
    private String categoryId;
    private ResultAdapter adapter;

    /** Sends the query for the category's public groups; the answer replaces the list. */
    public final void search(String query) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", currentUser.getToken());
        params.put("q", query);
        // TextUtils.isEmpty covers both null and empty, so in either case the request has no
        // category key and searches all categories.
        if (!TextUtils.isEmpty(categoryId)) {
            params.put("category", categoryId);
        }
        // The answer is written into adapter, so a search started before onCreate has set that
        // field would find it null.
        ApiClient.getCommunity(params, new ResultCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_search_community_activity"));
        categoryId = getIntent().getStringExtra("gid");

        ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new CloseClickListener(this));

        SearchBox searchBox = (SearchBox) findViewById(ResourceHelper.getId("id", "lobi_search_box"));
        searchBox.getEditText().setHint(ResourceHelper.getId("string", "lobi_search_public_groups"));
        searchBox.getEditText().setOnEditorActionListener(new QueryListener(this));

        adapter = new ResultAdapter();
        ListView list = (ListView) findViewById(ResourceHelper.getId("id", "lobi_search_community_list"));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new GroupClickListener(this));
    }

    static final class CloseClickListener implements View.OnClickListener {
        final SearchCommunityActivity activity;

        CloseClickListener(SearchCommunityActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }

    /** The search key (or enter) sends the query. */
    static final class QueryListener implements TextView.OnEditorActionListener {
        final SearchCommunityActivity activity;

        QueryListener(SearchCommunityActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Neither actionId nor event is checked, so every editor action from the box sends the
            // current text, even when it is empty; returning true reports the action as handled.
            activity.search(view.getText().toString());
            return true;
        }
    }

    static final class GroupClickListener implements AdapterView.OnItemClickListener {
        final SearchCommunityActivity activity;

        GroupClickListener(SearchCommunityActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's current rows, so the group opened comes from the
            // latest answer shown.
            CommunityActivity.openGroup(activity.adapter.getItem(position), activity);
        }
    }

    static final class ResultCallback extends ApiClient.ApiCallback<ApiModels.CommunityResponse> {
        final SearchCommunityActivity activity;

        ResultCallback(SearchCommunityActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(ApiModels.CommunityResponse response) {
            // Each answer replaces the whole list, so when two searches are in flight the one
            // answered last decides what is shown.
            activity.adapter.setGroups(response.data.getItems());
        }
    }

    static final class ResultAdapter extends BaseAdapter {
        /**
         * setGroups copies the given items into this list rather than keeping the caller's list.
         */
        private final List<GroupDetailValue> groups = new ArrayList<GroupDetailValue>();

        void setGroups(List<GroupDetailValue> groups) {
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public GroupDetailValue getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so the same id can belong to a different group after
            // another search.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its title is rewritten; a new row is inflated with
            // attachToRoot false because the ListView attaches rows itself.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(ResourceHelper.getId("layout", "lobi_community_list_item"), parent, false);
            ((TextView) view.findViewById(ResourceHelper.getId("id", "lobi_community_item_title"))).setText(getItem(position).getName());
            return view;
        }
    }
}
