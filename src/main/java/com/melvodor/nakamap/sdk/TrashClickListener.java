/*
 * Opens the trash menu for a profile: it builds a list of action labels from string resources and
 * shows it in a list dialog. It keeps that dialog in a field so TrashActionRunnable can dismiss it
 * after a choice.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;

public final class TrashClickListener
    implements View.OnClickListener
{
    final ProfileActivity.ProfileFragment fragment;
    final UserValue user;
    /**
     * Not final because each click assigns a new dialog; the latest one is the one a choice
     * dismisses.
     */
    CustomDialog dialog;

    public TrashClickListener(ProfileActivity.ProfileFragment fragment, UserValue user)
    {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public final void onClick(View v)
    {
        Tracker.trackEvent("BUTTON-TRASH");
        ArrayList labels = new ArrayList();
        String str1 = this.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_remove_member"));
        String str2 = this.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_block_do_block"));
        String str3 = this.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_remove_from"));
        String str4 = this.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_accuse"));
        // The order is fixed: remove member (only with ARGS_CAN_KICK), block, accuse, then remove
        // from (only when the contact id is not -1). The list therefore holds two to four items.
        if (this.fragment.getArguments().getBoolean("ARGS_CAN_KICK"))
            labels.add(str1);
        labels.add(str2);
        labels.add(str4);
        // -1 is the same contact-id value AddFriendViewUpdater tests for.
        if (this.user.getContactId() != -1L)
            labels.add(str3);
        this.dialog = CustomDialog.createListDialog(this.fragment.getActivity(), labels, new TrashItemClickListener(this, labels, str1, str2, str3, str4));
        this.dialog.show();
    }
}
