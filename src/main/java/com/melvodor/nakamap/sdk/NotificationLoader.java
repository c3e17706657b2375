package com.melvodor.nakamap.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages the notification feed 30 items per request, asking for items older than the last item
 * seen.
 */
final class NotificationLoader extends PagedRequest {
    final NotificationPopup parent;
    /**
     * Starts true so the first page always loads; becomes false once a page comes back empty.
     */
    private boolean hasMore = true;

    NotificationLoader(NotificationPopup popup, ApiClient.ApiCallback apiCallback) {
        super(apiCallback);
        this.parent = popup;
    }

    @Override
    protected final boolean shouldLoadNext() {
        boolean z;
        synchronized (this.lock) {
            Log.v("lobi-sdk", "[pagerLoader] shouldLoadNext: " + this.hasMore);
            z = this.hasMore;
        }
        return z;
    }

    @Override
    protected final String getNextCursor(Object obj) {
        ApiModels.NotificationsResponse response = (ApiModels.NotificationsResponse) obj;
        String str = null;
        // An empty page gives a null cursor.
        if (response.notifications.size() > 0) {
            NotificationItem notificationItem = response.notifications.get(response.notifications.size() - 1);
            Log.v("lobi-sdk", "[pagerLoader] getNextCursor: " + notificationItem.cursor);
            str = notificationItem.cursor;
        }
        return str;
    }

    @Override
    protected final void load() {
        Log.v("lobi-sdk", "[pagerLoader] load");
        Map<String, String> getParams = new HashMap<>();
        getParams.put("token", Session.getCurrentUser().getToken());
        getParams.put("count", "30");
        // A null cursor omits older_than, which requests the newest page.
        synchronized (this.lock) {
            if (this.cursor != null) {
                getParams.put("older_than", this.cursor);
            }
        }
        ApiClient.getNotifications(getParams, this.callback);
    }

    @Override
    protected final void onResponse(Object obj) {
        ApiModels.NotificationsResponse response = (ApiModels.NotificationsResponse) obj;
        Log.v("lobi-sdk", "[pagerLoader] onResponse ");
        synchronized (this.lock) {
            // Only an empty page stops paging; a page shorter than 30 still allows one more
            // request.
            this.hasMore = response.notifications.size() > 0;
        }
        super.onResponse(obj);
    }
}
