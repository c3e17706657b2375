/*
 * Runnable that delivers a user response to the MenuActivity held by a UserCallback by calling its
 * onUserResponse; whoever posts it chooses the thread.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

public final class UserValueUpdateRunnable
    implements Runnable
{
    final MenuActivity.UserCallback holder;

    final ApiModels.UserResponse value;

    public UserValueUpdateRunnable(MenuActivity.UserCallback holder, ApiModels.UserResponse value)
    {
        this.holder = holder;
        this.value = value;
    }

    public void run()
    {
        holder.activity.onUserResponse(value);
    }
}
