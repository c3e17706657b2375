/*
 * Background step of the user selection flow. It keeps the list items whose Boolean "second" is
 * false and folds them with UidJoiner through ListUtil.reduce, starting from "". It then posts a
 * UserRequestRunnable carrying the resulting string to the UI thread.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

import java.util.ArrayList;
import java.util.List;

public final class SelectedUsersRunnable
    implements Runnable
{
    final MenuActivity.UserSelection holder;

    final List list;

    SelectedUsersRunnable(MenuActivity.UserSelection holder, List list1)
    {
        this.holder = holder;
        list = list1;
    }

    public void run()
    {
        // Keep the unchecked items and join their user ids
        List items = list;
        ListUtil.Filter filter = new UncheckedItemFilter(this);
        List selected = new ArrayList<>();
        for (Object obj : items)
        {
            if (filter.accept(obj))
            {
                selected.add(obj);
            }
        }
        String s = ListUtil.reduce(selected, "", new UidJoiner(this));
        MenuActivity.UserSelection.getActivity(holder).runOnUiThread(new UserRequestRunnable(this, s));
    }
}
