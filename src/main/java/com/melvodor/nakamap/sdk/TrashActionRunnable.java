/*
 * Runs the choice made in the trash menu on the UI thread: it closes the dialog, looks up the
 * label at the clicked position and compares it with the four labels TrashClickListener built.
 * Each match logs its own tracker event and opens the matching ProfileFragment dialog (remove
 * member, block, remove from, accuse). The token and uids for that dialog come from the fragment
 * arguments.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.value.UserValue;

final class TrashActionRunnable
    implements Runnable
{
    final TrashItemClickListener parent;
    final int position;

    TrashActionRunnable(TrashItemClickListener parent, int position)
    {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void run()
    {
        this.parent.parent.dialog.dismiss();
        // Matching by label text rather than by position is needed because the list's contents
        // vary: with ARGS_CAN_KICK false, position 0 is block; with it true, position 0 is remove
        // member.
        String str = (String)this.parent.items.get(this.position);
        UserValue currentUser = (UserValue)this.parent.parent.fragment.getArguments().getParcelable("ARGS_CURRENT_USER");
        // A label matching none of the four does nothing beyond closing the dialog.
        if (str.equals(this.parent.removeMemberLabel))
        {
            Tracker.trackEvent("BUTTON-TRASH_REMOVE_MEMBER");
            ProfileActivity.ProfileFragment.showRemoveMemberDialog(this.parent.parent.fragment, this.parent.parent.fragment.getActivity(), currentUser.getToken(), this.parent.parent.fragment.getArguments().getString("ARGS_GROUP_UID"), this.parent.parent.fragment.getArguments().getString("ARGS_USER_UID"));
        }
        else if (str.equals(this.parent.blockLabel))
        {
            Tracker.trackEvent("BUTTON-TRASH_DO_BLOCK");
            // Block receives the whole current user rather than only its token.
            ProfileActivity.ProfileFragment.showBlockDialog(this.parent.parent.fragment, this.parent.parent.fragment.getActivity(), currentUser, this.parent.parent.fragment.getArguments().getString("ARGS_USER_UID"));
        }
        else if (str.equals(this.parent.removeFromLabel))
        {
            Tracker.trackEvent("BUTTON-TRASH_REMOVE_FROM");
            ProfileActivity.ProfileFragment fragment = this.parent.parent.fragment;
            // Unlike the other three calls, showRemoveFromDialog is not given the fragment.
            ProfileActivity.ProfileFragment.showRemoveFromDialog(this.parent.parent.fragment.getActivity(), currentUser.getToken(), this.parent.parent.fragment.getArguments().getString("ARGS_USER_UID"));
        }
        else if (str.equals(this.parent.accuseLabel))
        {
            Tracker.trackEvent("BUTTON-TRASH_DO_ACCUES");
            ProfileActivity.ProfileFragment.showAccuseDialog(this.parent.parent.fragment, this.parent.parent.fragment.getActivity(), currentUser.getToken(), this.parent.parent.fragment.getArguments().getString("ARGS_USER_UID"));
        }
    }
}
