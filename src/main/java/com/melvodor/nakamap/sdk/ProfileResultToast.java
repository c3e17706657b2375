/*
 * Runnable that acts only when the AddFriendCallback judges the result successful: it hides the
 * add-friend container and shows the callback's message as a short toast. A failed result does
 * nothing.
 */
package com.melvodor.nakamap.sdk;

import android.widget.Toast;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class ProfileResultToast
    implements Runnable
{
    final ProfileActivity.AddFriendCallback owner;
    final Object result;

    public ProfileResultToast(ProfileActivity.AddFriendCallback owner, Object result)
    {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run()
    {
        if (owner.isSuccess(result))
        {
            // Hiding goes through runOnUiThread because it changes a view.
            owner.activity.runOnUiThread(new HideAddFriendRunnable(this));
            // The text comes from the callback's getMessage.
            Toast.makeText(this.owner.context, this.owner.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
