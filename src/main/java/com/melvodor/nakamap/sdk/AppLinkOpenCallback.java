/*
 * Handles the app-info response for a notification link by either opening the linked app or
 * sending the user to its install page. The adapter decides whether the app with the returned
 * client id is installed. If it is, a view intent for nakamapapp-<clientId>:// is started, with an
 * app path added when the link's segments carry one. If it is not, the install URL from the same
 * response is opened.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

final class AppLinkOpenCallback extends ApiClient.ApiCallback {
    final NotificationPopup.NotificationAdapter owner;
    final List segments;

    AppLinkOpenCallback(NotificationPopup.NotificationAdapter adapter, Context context, List list) {
        super(context);
        this.owner = adapter;
        this.segments = list;
    }

    @Override
    public final void onResponse(Object obj) {
        ApiModels.AppInfoResponse appInfoResponse = (ApiModels.AppInfoResponse) obj;
        String clientId = appInfoResponse.app.getClientId();
        Log.v("nakamap-sdk", "clientId: " + clientId);
        boolean appInstalled = NotificationPopup.NotificationAdapter.isAppInstalled(this.owner, clientId);
        Log.v("nakamap-sdk", "appInstalled: " + appInstalled);
        if (appInstalled) {
            String str = null;
            Log.v("lobi", "segments: " + this.segments.size());
            // For segments [x, "app", "abc"], str becomes "abc" and the URI becomes
            // nakamapapp-<clientId>://app/abc. Fewer than three segments, or a second segment
            // other than "app", leave str null and open the bare scheme.
            if (this.segments.size() > 2 && "app".equals(this.segments.get(1))) {
                str = (String) this.segments.get(2);
            }
            String format = String.format("nakamapapp-%s://", clientId);
            if (!TextUtils.isEmpty(str)) {
                format = format + "app/" + str;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(format));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationPopup.NotificationAdapter.startExternal(this.owner, intent);
            return;
        }
        NotificationPopup.NotificationAdapter.openInstallPage(this.owner, appInfoResponse.app.getInstallUrl());
    }
}
