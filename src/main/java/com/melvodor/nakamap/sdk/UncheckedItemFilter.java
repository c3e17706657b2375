/*
 * Filter that accepts a ListItemValue only when its Boolean "second" is false; a null flag throws
 * when it is unboxed.
 */
package com.melvodor.nakamap.sdk;

final class UncheckedItemFilter
    implements ListUtil.Filter
{
    final SelectedUsersRunnable parent;

    UncheckedItemFilter(SelectedUsersRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public boolean accept(Object obj)
    {
        return !(Boolean) ((ListItemValue)obj).second;
    }
}
