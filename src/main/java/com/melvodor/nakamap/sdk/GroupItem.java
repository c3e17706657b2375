package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

/**
 * A public group as a row of a community category list.
 */
public final class GroupItem {
    private final GroupDetailValue group;

    public GroupItem(GroupDetailValue group) {
        this.group = group;
    }

    public GroupDetailValue getGroup() {
        return group;
    }
}
