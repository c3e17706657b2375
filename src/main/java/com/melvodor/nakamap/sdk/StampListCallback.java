/*
 * Result callback that stores each stamp of the captured list in ChatGroupPrefs under its list
 * index. It then records the current time in Session under "UPDATE_AT"/"GET_STAMPS"; the result
 * object itself is ignored.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.value.StampValue;

import java.util.List;

public final class StampListCallback
    implements ResultCallback
{
    final StampActivity activity;

    final List stamps;

    public StampListCallback(StampActivity activity, List list)
    {
        this.activity = activity;
        stamps = list;
    }

    @Override
    public void onResult(Object obj)
    {
        int j = stamps.size();
        for (int i = 0; i < j; i++)
        {
            ChatGroupPrefs.putStamp((StampValue)stamps.get(i), i);
        }

        Session.put("UPDATE_AT", "GET_STAMPS", Long.valueOf(System.currentTimeMillis()));
    }
}
