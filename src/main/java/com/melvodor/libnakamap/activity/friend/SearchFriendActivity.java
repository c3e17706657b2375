/*
 * Android screen where the session user searches for other users by text and sees the matches in a
 * clickable list. searchFriends sends the session token and the query to the user search API, and
 * the result goes to a callback that was built with this activity. The static accessors let helper
 * objects built with this activity reach its adapter and handler. onCreate builds the views, binds
 * the adapter and registers the receiver, which finish and onDestroy both unregister.
 */
package com.melvodor.libnakamap.activity.friend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.components.SearchBox;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.BackButtonHandler;
import com.melvodor.nakamap.sdk.FriendSearchReceiver;
import com.melvodor.nakamap.sdk.ItemClickHandler;
import com.melvodor.nakamap.sdk.ReceiverBase;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.SearchResultCallback;
import com.melvodor.nakamap.sdk.SearchResultHandler;
import com.melvodor.nakamap.sdk.SearchTextWatcher;
import com.melvodor.nakamap.sdk.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFriendActivity extends Activity {
    private SearchResultAdapter adapter;
    /**
     * Read once when the activity is constructed; its token is sent with every search.
     */
    private final UserValue currentUser = Session.getCurrentUser();
    private final ReceiverBase receiver = 
            new FriendSearchReceiver(this, this);
    private final Handler handler = new SearchResultHandler(this);
    private final ApiClient.ApiCallback<ApiModels.UserSearchResponse> searchCallback =
            new SearchResultCallback(this, this);
    private final View.OnClickListener itemClickListener = new ItemClickHandler(this);

    /**
     * Returns null until onCreate has created the adapter.
     */
    public static SearchResultAdapter getAdapter(SearchFriendActivity activity) {
        return activity.adapter;
    }

    public static Handler getHandler(SearchFriendActivity activity) {
        return activity.handler;
    }

    /**
     * The request carries two parameters, "token" and "q", and its result is delivered to
     * searchCallback rather than returned here.
     */
    public final void searchFriends(String query) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", currentUser.getToken());
        params.put("q", query);
        ApiClient.searchUsers(params, searchCallback);
    }

    /**
     * Caches a row's two child components so that a recycled row skips the lookup; user records
     * which user the row currently shows.
     */
    public static final class ResultRowHolder {
        final FramedImageLoader avatar;
        final ListRow.TwoLine label;
        public UserValue user;

        ResultRowHolder(ListRow contentView) {
            // Expects component 0 to be the image loader and component 1 the two-line label; any
            // other layout order fails with a ClassCastException.
            this.avatar = (FramedImageLoader) contentView.getComponent(0);
            this.label = (ListRow.TwoLine) contentView.getComponent(1);
        }
    }

    public static final class SearchResultAdapter extends BaseAdapter {
        private final List<UserValue> users = new ArrayList<UserValue>();
        private final LayoutInflater inflater;
        private final View.OnClickListener clickListener;

        SearchResultAdapter(Context context, View.OnClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.clickListener = listener;
        }

        private UserValue getUser(int position) {
            return this.users.get(position);
        }

        /**
         * Copies the given users into the adapter's own list, so later changes to the caller's
         * list have no effect here; notifyDataSetChanged then makes the list view redraw.
         */
        public final void setUsers(List<UserValue> users) {
            this.users.clear();
            this.users.addAll(users);
            this.notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            return this.users.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.getUser(position);
        }

        @Override
        public final long getItemId(int position) {
            // The id is just the position, so it names a different user after each setUsers call.
            return position;
        }

        @Override
        public final View getView(int position, View convertView,
                ViewGroup parent) {
            View rootView;
            ResultRowHolder holder;
            // A row is inflated only when no recycled view is offered; its holder tag and the
            // shared click listener are set once and stay with it on reuse.
            if (convertView == null) {
                rootView = this.inflater.inflate(
                        ResourceHelper.getResourceId("layout", "lobi_search_friend_list_item"), null);
                holder = new ResultRowHolder((ListRow) rootView);
                rootView.setTag(holder);
                rootView.setOnClickListener(clickListener);
            } else {
                rootView = convertView;
            }

            UserValue user = this.getUser(position);
            // For both new and recycled rows, the holder comes from the tag.
            holder = (ResultRowHolder) rootView.getTag();
            // Overwritten on every bind, so a click on a recycled row refers to the user now
            // shown, not the row's earlier one.
            holder.user = user;
            holder.avatar.loadImage(user.getIcon());
            holder.label.setText(0, user.getName());
            holder.label.setText(1, user.getDescription());

            return rootView;
        }
    }

    @Override
    public void finish() {
        super.finish();
        this.receiver.unregister();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout must contain the action bar, search box and list ids looked up below;
        // otherwise findViewById returns null and the casts or calls that follow fail.
        this.setContentView(ResourceHelper.getResourceId("layout", "lobi_add_friend_search_friend"));

        ActionBar actionBar = (ActionBar) this.findViewById(
                        ResourceHelper.getResourceId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new BackButtonHandler(this));

        SearchBox searchBox = (SearchBox) this.findViewById(ResourceHelper.getResourceId("id", "lobi_search_box"));
        searchBox.getEditText().setHint(ResourceHelper.getResourceId("string", "lobi_sdk_friend_search_hint"));
        searchBox.getEditText().setOnTextChangedListener(new SearchTextWatcher(this));

        // All rows share one click listener and tell themselves apart by their holder's user.
        this.adapter = new SearchResultAdapter(this, itemClickListener);
        ListView searchResultView = (ListView) this
                        .findViewById(ResourceHelper.getResourceId("id", "lobi_search_friend_list"));
        searchResultView.setAdapter(this.adapter);

        // Registered only after the adapter is bound to the list.
        this.receiver.register();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown; finish also unregisters.
        this.receiver.unregister();
        super.onDestroy();
    }
}
