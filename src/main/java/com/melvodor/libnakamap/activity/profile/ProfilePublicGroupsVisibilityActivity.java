package com.melvodor.libnakamap.activity.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomCheckbox;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;

import java.util.HashMap;
import java.util.Map;

/**
 * Route "/profile/public_groups_visibility": whether the current user's public groups show on the
 * profile (see {@link ProfilePublicGroupsActivity}). The row's check box shows the choice saved on
 * the server: it is read when the screen opens, and a tap on the row, once it is read, saves the
 * other choice and checks the box accordingly when the server took it (a failed save leaves the
 * box as it was). The action bar's back button closes the screen.
 */
public class ProfilePublicGroupsVisibilityActivity extends Activity {
    ListRow row;
    CustomCheckbox checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_profile_public_groups_visibility"));

        ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent())
                .setOnBackButtonClickListener(new ProfilePublicGroupsActivity.BackClickListener(this));

        row = (ListRow) findViewById(ResourceHelper.getId("id", "lobi_profile_public_groups_visibility_row"));
        checkbox = (CustomCheckbox) row.getContent(2);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Session.getCurrentUser().getToken());
        params.put("uid", Session.getCurrentUser().getUid());
        ApiClient.getPublicGroups(params, new VisibilityCallback(this));
    }

    /** Shows the saved choice and lets the row change it. */
    static final class VisibilityCallback extends ApiClient.ApiCallback<ApiModels.PublicGroupsResponse> {
        final ProfilePublicGroupsVisibilityActivity activity;

        VisibilityCallback(ProfilePublicGroupsVisibilityActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(ApiModels.PublicGroupsResponse response) {
            super.onResponse(response);
            activity.checkbox.setChecked(response.visible);
            activity.row.setOnClickListener(new VisibilityClickListener(activity));
        }
    }

    /** A tap on the row: saves the choice opposite to the box's. */
    static final class VisibilityClickListener implements View.OnClickListener {
        final ProfilePublicGroupsVisibilityActivity activity;

        VisibilityClickListener(ProfilePublicGroupsVisibilityActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            boolean visible = !activity.checkbox.isChecked();
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", Session.getCurrentUser().getToken());
            params.put("visible", visible ? "1" : "0");
            ApiClient.putPublicGroupsVisibility(params, new SaveCallback(activity, visible));
        }
    }

    /** Checks the box as saved once the server took the choice. */
    static final class SaveCallback extends ApiClient.ApiCallback<ApiModels.BooleanResponse> {
        final ProfilePublicGroupsVisibilityActivity activity;
        final boolean visible;

        SaveCallback(ProfilePublicGroupsVisibilityActivity activity, boolean visible) {
            super(activity);
            this.activity = activity;
            this.visible = visible;
        }

        @Override
        public void onResponse(ApiModels.BooleanResponse response) {
            super.onResponse(response);
            activity.checkbox.setChecked(visible);
        }
    }
}
