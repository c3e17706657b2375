/*
 * Click handler that starts a private chat with the profiled user. It shows a loading dialog and
 * fills a StartChatCallback with the caller's token. When ProfileActivity.roomInfo is set, it also
 * adds the current session uid and that room info. It then calls ApiClient.startPrivateChat with
 * the token and the target uid.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;

public final class StartOneOnOneChatClickListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final Bundle arguments;

    public StartOneOnOneChatClickListener(ProfileActivity.ProfileFragment fragment, Bundle arguments)
    {
        this.fragment = fragment;
        this.arguments = arguments;
    }

    @Override
    public final void onClick(View v)
    {
        Tracker.trackEvent("BUTTON-START_1ON1_CHAT");
        LoadingDialog loadingDialog = new LoadingDialog(this.fragment.getActivity());
        loadingDialog.setMessage(this.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_loading_loading")));
        loadingDialog.show();
        // The token is taken from the fragment arguments, while the uid set below comes from
        // Session.getCurrentUser.
        String str = ((UserValue)this.arguments.getParcelable("ARGS_CURRENT_USER")).getToken();
        ProfileActivity.StartChatCallback callback = new ProfileActivity.StartChatCallback(this.fragment.getActivity());
        callback.setProgress(loadingDialog);
        callback.token = str;
        // roomInfo is a static field on ProfileActivity, so its value is shared across instances;
        // when it is null the callback gets neither userUid nor roomInfo.
        if (ProfileActivity.roomInfo != null)
        {
            callback.userUid = Session.getCurrentUser().getUid();
            callback.roomInfo = ProfileActivity.roomInfo;
        }
        HashMap params = new HashMap();
        params.put("token", str);
        params.put("user", this.arguments.getString("ARGS_USER_UID"));
        ApiClient.startPrivateChat(params, callback);
    }
}
