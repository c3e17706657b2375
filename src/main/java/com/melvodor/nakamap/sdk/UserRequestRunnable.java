package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

import java.util.HashMap;
import java.util.Map;

final class UserRequestRunnable
    implements Runnable
{
    final SelectedUsersRunnable parent;

    final String userIds;

    UserRequestRunnable(SelectedUsersRunnable selectedusersrunnable, String s)
    {
        parent = selectedusersrunnable;
        userIds = s;
    }

    public void run()
    {
        // Shown before the request so progress is visible; the callback dismisses it once a
        // response arrives.
        LoadingDialog loadingdialog = new LoadingDialog(MenuActivity.UserSelection.getActivity(parent.holder));
        loadingdialog.setText(MenuActivity.UserSelection.getActivity(parent.holder).getString(ResourceHelper.getId("string", "lobi_loading_loading")));
        loadingdialog.show();
        Map<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("token", MenuActivity.UserSelection.getAccount(parent.holder).getToken());
        // Carries the comma-joined uid string built on the executor thread.
        hashmap.put("users", userIds);
        ApiClient.ApiCallback<ApiModels.UsersResponse> userrequestcallback = new UserRequestCallback(this, MenuActivity.UserSelection.getActivity(parent.holder), loadingdialog);
        userrequestcallback.setProgress(loadingdialog);
        ApiClient.postUsers(hashmap, userrequestcallback);
    }
}
