/*
 * Sorts feed items by their value's id, largest first, so the item with the smaller id compares as
 * greater.
 */
package com.melvodor.nakamap.sdk;

import java.util.Comparator;

final class DescendingIdComparator implements Comparator {
    final NotificationPopup.NotificationAdapter item;

    DescendingIdComparator(NotificationPopup.NotificationAdapter adapter) {
        this.item = adapter;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ListItem.FeedItem feedItem = (ListItem.FeedItem) obj;
        ListItem.FeedItem feedItem2 = (ListItem.FeedItem) obj2;
        if (feedItem.value.getId() < feedItem2.value.getId()) {
            return 1;
        }
        // With ids 5 and 3 the result is -1, with 3 and 5 it is 1, and equal ids give 0.
        return feedItem.value.getId() > feedItem2.value.getId() ? -1 : 0;
    }
}
