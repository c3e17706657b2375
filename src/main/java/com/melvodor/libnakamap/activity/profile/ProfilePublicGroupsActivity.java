/*
 * Shows, in a list, the public groups of the user whose uid the starting intent carries. onCreate
 * builds the screen, binds a GroupAdapter to the list and only then asks the server for the
 * groups, using the current session's token. PublicGroupsCallback reaches back into the activity's
 * adapter field and hands it the returned groups, which replace any rows shown before.
 * BackClickListener only finishes the activity it holds, and ProfilePublicGroupsVisibilityActivity
 * reuses it for its own back button.
 */
package com.melvodor.libnakamap.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route "/profile/public_groups": the public groups of the user whose uid is the extra
 * "ARGS_USER_UID", as the server lets the current user see them (none when that user hides them
 * from the profile, see {@link ProfilePublicGroupsVisibilityActivity}). Each row shows the group's
 * icon, name and description; the action bar's back button closes the screen.
 */
public class ProfilePublicGroupsActivity extends Activity {
    /**
     * Written once in onCreate and read by PublicGroupsCallback, so it must be set before the
     * request that leads to that callback is sent.
     */
    GroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_profile_public_groups"));

        ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new BackClickListener(this));

        // The adapter is created and attached before the request on the last line of onCreate,
        // because the callback dereferences activity.adapter when the answer arrives.
        adapter = new GroupAdapter(this);
        ((ListView) findViewById(ResourceHelper.getId("id", "lobi_profile_public_groups_list"))).setAdapter(adapter);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Session.getCurrentUser().getToken());
        // The uid is whatever the caller put in the intent under this key; it is sent alongside
        // the token of the signed-in user, not the viewed user.
        params.put("uid", getIntent().getStringExtra("ARGS_USER_UID"));
        ApiClient.getPublicGroups(params, new PublicGroupsCallback(this));
    }

    /** The groups' rows. */
    static final class GroupAdapter extends BaseAdapter {
        private final List<GroupDetailValue> groups = new ArrayList<GroupDetailValue>();
        private final LayoutInflater inflater;

        GroupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the rows. The argument must not be null: clear runs first and addAll would then
         * throw, leaving the list empty. addAll copies the element references into this adapter's
         * own list, so later changes to the caller's list do not reach the rows.
         */
        void setGroups(List<GroupDetailValue> groups) {
            this.groups.clear();
            this.groups.addAll(groups);
            // Makes the ListView ask getCount and getView again; without it the list keeps showing
            // the old rows.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the position, so it is not stable across a call to setGroups.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is and only refilled below. The item layout's root must
            // be a ListRow whose content 0 is a FramedImageLoader and content 1 a ListRow.TwoLine,
            // or the casts throw.
            ListRow row = (ListRow) (convertView != null ? convertView
                    : inflater.inflate(ResourceHelper.getId("layout", "lobi_profile_public_groups_item"), parent, false));
            GroupDetailValue group = groups.get(position);
            ((FramedImageLoader) row.getContent(0)).loadImage(group.getIcon());
            ListRow.TwoLine label = (ListRow.TwoLine) row.getContent(1);
            label.setText(0, group.getName());
            label.setText(1, group.getDescription());
            return row;
        }
    }

    /** Shows the groups the server gave. */
    static final class PublicGroupsCallback extends ApiClient.ApiCallback<ApiModels.PublicGroupsResponse> {
        final ProfilePublicGroupsActivity activity;

        PublicGroupsCallback(ProfilePublicGroupsActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(ApiModels.PublicGroupsResponse response) {
            super.onResponse(response);
            // Every group in the answer becomes a row, in the server's order.
            activity.adapter.setGroups(response.groups);
        }
    }

    /** The action bar's back button: closes the screen. */
    static final class BackClickListener implements View.OnClickListener {
        final Activity activity;

        BackClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
