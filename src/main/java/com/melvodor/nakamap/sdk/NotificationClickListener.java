/*
 * Click handler for one notification row. It stamps the notification with the adapter's current
 * read marker, resets the row background to the notification selector drawable, then has the
 * adapter open the notification.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class NotificationClickListener implements View.OnClickListener {
    final NotificationPopup.NotificationAdapter owner;
    final NotificationItem notification;

    NotificationClickListener(NotificationPopup.NotificationAdapter adapter, NotificationItem notificationItem) {
        this.owner = adapter;
        this.notification = notificationItem;
    }

    @Override
    public final void onClick(View v) {
        this.notification.readMarker = this.owner.readMarker;
        v.setBackgroundResource(ResourceHelper.getResourceId("drawable", "lobi_notification_background_selector"));
        this.owner.open(this.notification);
    }
}
