package com.melvodor.nakamap.sdk;

/**
 * Gets the user's cached private groups (a GroupList) and shows them in the fragment's list,
 * through CachedGroupsCallback.
 */
final class PrivateGroupsCallback implements ResultCallback {
    final GroupListFragment fragment;

    PrivateGroupsCallback(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object result) {
        new CachedGroupsCallback(fragment).onResult(result);
    }
}
