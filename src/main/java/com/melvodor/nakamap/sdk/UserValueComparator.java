/*
 * Orders UserValue objects by uid in String's lexicographic order, so "u10" sorts before "u9";
 * compare reads only the two uids.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.UserValue;

import java.util.Comparator;

final class UserValueComparator implements Comparator {
    final UserListPresenter presenter;

    UserValueComparator(UserListPresenter userListPresenter) {
        this.presenter = userListPresenter;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        UserValue o1 = (UserValue) lhs;
        UserValue o2 = (UserValue) rhs;
        return o1.getUid().compareTo(o2.getUid());
    }
}
