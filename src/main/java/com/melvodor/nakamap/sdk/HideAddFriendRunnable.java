/*
 * UI-thread step posted by ProfileResultToast after a successful add; it hides the add-friend
 * container with GONE, so it takes no layout space.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class HideAddFriendRunnable
    implements Runnable
{
    final ProfileResultToast parent;

    HideAddFriendRunnable(ProfileResultToast parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        this.parent.owner.activity.findViewById(ResourceHelper.getIdentifier("id", "lobi_profile_profile_activity_add_friend_container")).setVisibility(View.GONE);
    }
}
