/*
 * Lists a user's contacts and, when opened for a group, lets several of them be ticked and added
 * to it. onCreate resolves the user from the "uid" extra, or the session's current user if there
 * is none. It picks plain or multiple-choice rows depending on whether "gid" is present, then
 * requests the contacts. The answer fills the contacts list and the adapter's names in the same
 * order. addChosenContacts maps the checked positions back through that shared index to uids,
 * posts them under a progress dialog and closes the screen on the answer.
 */
package com.melvodor.libnakamap.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route "/contacts": the user's contacts from the chat server (GET me/contacts). Opened for a
 * group (extra "gid"; "uid" is the user's uid) the contacts can be chosen, and the add button
 * adds the chosen ones to the group (POST group/members/add), then the screen closes.
 */
public class ContactListActivity extends Activity {
    /**
     * Parallel to the adapter's rows: the user at index i is the one whose name is shown in row i,
     * and addChosenContacts relies on this to turn checked positions into uids.
     */
    private final List<UserValue> contacts = new ArrayList<UserValue>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private UserValue user;
    /**
     * Null when the screen is not opened for a group, which gives plain rows that cannot be chosen
     * and no add button.
     */
    private String groupUid;

    /**
     * Opens the contact list to add friends to a group: "uid" is the current user's uid and "gid"
     * the group's uid.
     */
    public static void startContactsListFromChatGroupInfo(String userUid, String groupUid) {
        final Bundle bundle = new Bundle();
        // Both starters put the same "path", so they differ only in the "uid" and "gid" extras
        // that onCreate reads.
        bundle.putString("path", "/contacts");
        bundle.putString("uid", userUid);
        bundle.putString("gid", groupUid);
        Navigator.open(bundle);
    }

    /** Opens the contact list of the current user. */
    public static void startContactsListFromMenu() {
        final Bundle bundle = new Bundle();
        bundle.putString("path", "/contacts");
        Navigator.open(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_contact_list_activity"));
        final String userUid = getIntent().getStringExtra("uid");
        // The token used for both requests comes from this user.
        user = userUid != null ? Session.getUser(userUid) : Session.getCurrentUser();
        groupUid = getIntent().getStringExtra("gid");

        final ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(ResourceHelper.getId("id", "lobi_contact_list"));
        final Button addButton = (Button) findViewById(ResourceHelper.getId("id", "lobi_contact_list_add"));
        if (groupUid != null) {
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
            // Multiple-choice rows together with CHOICE_MODE_MULTIPLE make the list keep a checked
            // state for each position, which addChosenContacts reads back.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addChosenContacts();
                }
            });
        } else {
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
            // With no group there is nothing to add to, so the button is taken out of the layout
            // (GONE) rather than just hidden.
            addButton.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);

        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", user.getToken());
        ApiClient.getContacts(params, new ApiClient.ApiCallback<ApiModels.UsersResponse>(this) {
            @Override
            public void onResponse(ApiModels.UsersResponse response) {
                super.onResponse(response);
                // Users go into contacts before their names go into the adapter, both in response
                // order, which keeps the two aligned by index; nothing is cleared first.
                contacts.addAll(response.users);
                for (UserValue contact : response.users) {
                    adapter.add(contact.getName());
                }
            }
        });
    }

    /** Adds the chosen contacts to the group. */
    private void addChosenContacts() {
        // Keys are list positions; get returns false for any position that was never checked.
        final SparseBooleanArray checked = listView.getCheckedItemPositions();
        final StringBuilder users = new StringBuilder();
        for (int i = 0; i < contacts.size(); i++) {
            if (checked.get(i)) {
                // The separator goes before every uid except the first, e.g. rows 0 and 2 with
                // uids a and c give "a,c".
                users.append(users.length() > 0 ? "," : "").append(contacts.get(i).getUid());
            }
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", user.getToken());
        // Here "uid" carries the group's uid, not the user's.
        params.put("uid", groupUid);
        params.put("users", users.toString());
        final LoadingDialog progress = new LoadingDialog(this);
        progress.setMessage(getString(ResourceHelper.getId("string", "lobi_loading_loading")));
        progress.show();
        final ApiClient.ApiCallback<ApiModels.BooleanResponse> callback = new ApiClient.ApiCallback<ApiModels.BooleanResponse>(this) {
            @Override
            public void onResponse(ApiModels.BooleanResponse response) {
                super.onResponse(response);
                // The screen closes only after the server has answered the add request.
                finish();
            }
        };
        callback.setProgress(progress);
        ApiClient.addGroupMembers(params, callback);
    }
}
