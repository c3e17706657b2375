package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.value.UserValue;

public final class UserValueUpdateRunnable
    implements Runnable
{
    final MenuActivity.UserCallback holder;

    final ApiModels.UserResponse value;

    public UserValueUpdateRunnable(MenuActivity.UserCallback usercallback, ApiModels.UserResponse userresponse)
    {
        holder = usercallback;
        value = userresponse;
    }

    /**
     * Hands the user response to the activity taken from the callback holder at run time.
     */
    public void run()
    {
        MenuActivity menuactivity = holder.activity;
        UserValue uservalue = holder.user;
        menuactivity.onUserResponse(value);
    }
}
