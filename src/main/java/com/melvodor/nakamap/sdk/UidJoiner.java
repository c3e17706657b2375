/*
 * Folds list items into one comma-separated uid string: each join appends a comma and the uid of
 * the item's first value, so "u1" joined with an item for u2 gives "u1,u2".
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.UserValue;

final class UidJoiner
    implements ListUtil.Joiner
{
    final SelectedUsersRunnable parent;

    UidJoiner(SelectedUsersRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public Object join(Object obj, Object obj1)
    {
        ListItemValue item = (ListItemValue)obj1;
        return (new StringBuilder()).append((String)obj).append(",").append(((UserValue)item.first).getUid()).toString();
    }
}
