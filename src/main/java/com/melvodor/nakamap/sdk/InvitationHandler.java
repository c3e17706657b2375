package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes up an invitation link (see {@link InviteLinkParser}) for the current user. The link's
 * "type" is "user" (the inviting user "uid", named "user_name", offers to become a contact) or
 * "group" (that user invites to the group "group", named "group_name"; "is_public" is "1" for a
 * public group). A dialog asks first: OK accepts on the chat server (POST invitation), Cancel
 * closes the activity. Once accepted, {@link #showConfirm} tells so and its OK goes on: the group's
 * chat opens, or the contact list.
 */
public final class InvitationHandler {

    private InvitationHandler() {
    }

    /** Asks whether to accept the invitation; false, asking nothing, for a link of another type. */
    public static boolean handle(final Activity activity, Bundle invitation) {
        final String type = invitation.getString("type");
        final String inviter = invitation.getString("uid");
        final UserValue user = Session.getCurrentUser();
        final CustomDialog dialog;
        if ("user".equals(type)) {
            dialog = CustomDialog.create(activity, activity.getString(ResourceHelper.getId("string", "lobi_invitation_from_user"),
                    invitation.getString("user_name")));
            dialog.setPositiveButton(activity.getString(android.R.string.ok),
                    new UserInviteClickListener(dialog, activity, inviter, user));
        } else if ("group".equals(type)) {
            dialog = CustomDialog.create(activity, activity.getString(ResourceHelper.getId("string", "lobi_invitation_to_group"),
                    invitation.getString("user_name"), invitation.getString("group_name")));
            dialog.setPositiveButton(activity.getString(android.R.string.ok), new GroupInviteClickListener(dialog, activity,
                    inviter, invitation.getString("group"), user, "1".equals(invitation.getString("is_public"))));
        } else {
            return false;
        }
        dialog.setNegativeButton(activity.getString(ResourceHelper.getId("string", "lobi_cancel")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
        return true;
    }

    /** Tells that the user accepted the invitation; OK closes the dialog and calls onConfirm. */
    public static void showConfirm(Activity activity, UserValue user, final View.OnClickListener onConfirm) {
        final CustomDialog dialog = CustomDialog.create(activity,
                activity.getString(ResourceHelper.getId("string", "lobi_invitation_accepted"), user.getName()));
        dialog.setPositiveButton(activity.getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
        dialog.show();
    }

    /**
     * The answer to accepting a group invitation (the group): a public group is read again
     * (GET group), another one joined (POST group/join); then its chat is offered. A failure
     * closes the activity.
     */
    public static final class ResponseCallback extends ApiClient.ApiCallback<ApiModels.ChatResponse> {
        final Activity activity;
        final UserValue user;
        final boolean isPublic;

        public ResponseCallback(Activity activity, UserValue user, boolean isPublic) {
            super(activity);
            this.activity = activity;
            this.user = user;
            this.isPublic = isPublic;
        }

        @Override
        public void onResponse(ApiModels.ChatResponse response) {
            super.onResponse(response);
            final Map<String, String> params = new HashMap<String, String>();
            params.put("token", user.getToken());
            params.put("uid", response.group.getUid());
            if (isPublic) {
                ApiClient.getGroup(params, new GroupJoinCallback(this, activity, user));
            } else {
                ApiClient.joinGroup(params, new GroupOpenCallback(this, activity, user));
            }
        }

        @Override
        public void onError(int statusCode, String body) {
            super.onError(statusCode, body);
            activity.finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            activity.finish();
        }
    }
}
