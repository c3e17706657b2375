package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;

/**
 * Opens a list of moderation actions for the profile's user.
 */
public final class TrashClickListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final UserValue user;
    CustomDialog dialog;

    public TrashClickListener(ProfileActivity.ProfileFragment paramProfileFragment, UserValue paramUserValue)
    {
        this.fragment = paramProfileFragment;
        this.user = paramUserValue;
    }

    @Override
    public final void onClick(View paramView)
    {
        Tracker.trackEvent("BUTTON-TRASH");
        // Order shown: remove member (only with ARGS_CAN_KICK), block, accuse, then remove from
        // (only when contactId is not -1). Handling matches labels, not positions, so the order
        // can change.
        ArrayList localArrayList = new ArrayList();
        String str1 = this.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_remove_member"));
        String str2 = this.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_block_do_block"));
        String str3 = this.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_remove_from"));
        String str4 = this.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_accuse"));
        if (this.fragment.getArguments().getBoolean("ARGS_CAN_KICK"))
            localArrayList.add(str1);
        localArrayList.add(str2);
        localArrayList.add(str4);
        if (this.user.getContactId() != -1L)
            localArrayList.add(str3);
        // Kept in a field so TrashActionRunnable can dismiss it.
        this.dialog = CustomDialog.createListDialog(this.fragment.getActivity(), localArrayList, new TrashItemClickListener(this, localArrayList, str1, str2, str3, str4));
        this.dialog.show();
    }
}
