/*
 * Runnable that refreshes the add-friend area and the profile fragment from a fetched user
 * response. It reads the activity and userId from its ProfileCallback host and the contact list
 * from Session. It calls findViewById and setVisibility, so it belongs on the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

import java.util.List;

final class AddFriendViewUpdater implements Runnable
{
    final ProfileCallback host;
    final ApiModels.UserResponse user;

    AddFriendViewUpdater(ProfileCallback host, ApiModels.UserResponse user)
    {
        this.host = host;
        this.user = user;
    }

    @Override
    public final void run()
    {
        FrameLayout container = (FrameLayout)this.host.activity.findViewById(ResourceHelper.getIdentifier("id", "lobi_profile_profile_activity_add_friend_container"));
        List contacts = Session.getContacts();
        // When userId is empty and the user is already a contact, the visibility is left as it was.
        int i;
        // A non-empty userId shows the container whatever the contact list holds.
        if (!TextUtils.isEmpty(this.host.userId))
        {
            i = View.VISIBLE;
            container.setVisibility(i);
        }
        else if (!contacts.contains(this.user.user))
        {
            // users without a contact id can still be added
            if (this.user.user.getContactId() == -1L)
                i = View.VISIBLE;
            else
                i = View.GONE;
            container.setVisibility(i);
        }
        // The fragment update runs after whichever visibility branch was taken, and is skipped
        // only when no fragment is found under the lobi_fragment id.
        ProfileActivity.ProfileFragment profileFragment = (ProfileActivity.ProfileFragment)this.host.activity.getSupportFragmentManager().findFragmentById(ResourceHelper.getIdentifier("id", "lobi_fragment"));
        if (profileFragment != null)
            profileFragment.setUser(this.user.user);
    }
}
