package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;

/**
 * Starts a private chat with ARGS_USER_UID and shows a loading dialog that is handed to the
 * callback.
 */
public final class StartOneOnOneChatClickListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final Bundle arguments;

    public StartOneOnOneChatClickListener(ProfileActivity.ProfileFragment paramProfileFragment, Bundle paramBundle)
    {
        this.fragment = paramProfileFragment;
        this.arguments = paramBundle;
    }

    @Override
    public final void onClick(View paramView)
    {
        Tracker.trackEvent("BUTTON-START_1ON1_CHAT");
        LoadingDialog localLoadingDialog = new LoadingDialog(this.fragment.getActivity());
        localLoadingDialog.setMessage(this.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_loading_loading")));
        localLoadingDialog.show();
        String str = ((UserValue)this.arguments.getParcelable("ARGS_CURRENT_USER")).getToken();
        ProfileActivity.StartChatCallback localStartChatCallback = new ProfileActivity.StartChatCallback(this.fragment.getActivity());
        localStartChatCallback.setProgress(localLoadingDialog);
        localStartChatCallback.token = str;
        // roomInfo is static on ProfileActivity. Only when it is set does the callback also get it
        // and the session user's uid. The request itself carries only the token and the user.
        if (ProfileActivity.roomInfo != null)
        {
            RoomInfo localRoomInfo = ProfileActivity.roomInfo;
            localStartChatCallback.userUid = Session.getCurrentUser().getUid();
            localStartChatCallback.roomInfo = localRoomInfo;
        }
        HashMap localHashMap = new HashMap();
        localHashMap.put("token", str);
        localHashMap.put("user", this.arguments.getString("ARGS_USER_UID"));
        ApiClient.startPrivateChat(localHashMap, localStartChatCallback);
    }
}
