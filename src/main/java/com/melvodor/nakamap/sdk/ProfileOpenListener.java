/*
 * Click handler that opens a profile through ProfileActivity.startProfile for the UserValue
 * captured at construction; that same user is passed as both arguments.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.value.UserValue;

public final class ProfileOpenListener implements View.OnClickListener
{
    final MenuActivity activity;

    final UserValue user;

    public ProfileOpenListener(MenuActivity activity, UserValue user)
    {
        this.activity = activity;
        this.user = user;
    }

    public void onClick(View view)
    {
        ProfileActivity.startProfile(user, user);
    }
}
