package com.melvodor.nakamap.sdk;

import android.view.View;

final class NotificationClickListener implements View.OnClickListener {
    final PagerFragment.PagerFragmentAdapter owner;
    final NotificationItem notification;

    NotificationClickListener(PagerFragment.PagerFragmentAdapter pagerFragmentAdapter, NotificationItem notificationItem) {
        this.owner = pagerFragmentAdapter;
        this.notification = notificationItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Stamps the notification with the adapter's current read marker and switches to the read
        // background before handing it on.
        this.notification.readMarker = this.owner.readMarker;
        v.setBackgroundResource(ResourceHelper.getResourceId("drawable", "lobi_notification_background_selector"));
        PagerFragment.PagerFragmentAdapter.access$2200(this.owner, this.notification);
    }
}
