/*
 * Runs on the UI thread once the selected users have been joined. It shows a loading dialog, then
 * posts the account token and the joined user string to ApiClient.postUsers.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

import java.util.HashMap;
import java.util.Map;

final class UserRequestRunnable
    implements Runnable
{
    final SelectedUsersRunnable parent;

    final String userIds;

    UserRequestRunnable(SelectedUsersRunnable parent, String s)
    {
        this.parent = parent;
        userIds = s;
    }

    public void run()
    {
        LoadingDialog loadingDialog = new LoadingDialog(MenuActivity.UserSelection.getActivity(parent.holder));
        loadingDialog.setText(MenuActivity.UserSelection.getActivity(parent.holder).getString(ResourceHelper.getId("string", "lobi_loading_loading")));
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MenuActivity.UserSelection.getAccount(parent.holder).getToken());
        params.put("users", userIds);
        // The same dialog is given to the callback, which dismisses it on response, and is also
        // set as the callback's progress.
        ApiClient.ApiCallback<ApiModels.UsersResponse> callback = new UserRequestCallback(this, MenuActivity.UserSelection.getActivity(parent.holder), loadingDialog);
        callback.setProgress(loadingDialog);
        ApiClient.postUsers(params, callback);
    }
}
