package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

final class AppLinkOpenCallback extends ApiClient.ApiCallback {
    final PagerFragment.PagerFragmentAdapter owner;
    final List segments;

    AppLinkOpenCallback(PagerFragment.PagerFragmentAdapter pagerFragmentAdapter, Context context, List list) {
        super(context);
        this.owner = pagerFragmentAdapter;
        this.segments = list;
    }

    @Override // com.melvodor.nakamap.sdk.ApiClient.ApiCallback
    public final void onResponse(Object obj) {
        ApiModels.AppInfoResponse appInfoResponse = (ApiModels.AppInfoResponse) obj;
        String clientId = appInfoResponse.app.getClientId();
        Log.v("nakamap-sdk", "clientId: " + clientId);
        boolean appInstalled = PagerFragment.PagerFragmentAdapter.access$3700(this.owner, clientId);
        Log.v("nakamap-sdk", "appInstalled: " + appInstalled);
        // An installed app is opened through its custom scheme; otherwise the app's install URL is
        // used.
        if (appInstalled) {
            String str = null;
            Log.v("lobi", "segments: " + this.segments.size());
            if (this.segments.size() > 2 && "app".equals(this.segments.get(1))) {
                str = (String) this.segments.get(2);
            }
            String format = String.format("nakamapapp-%s://", clientId);
            if (!TextUtils.isEmpty(str)) {
                format = format + "app/" + str;
            }
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(format));
            // FLAG_ACTIVITY_CLEAR_TOP.
            intent.addFlags(67108864);
            PagerFragment.PagerFragmentAdapter.access$2100(this.owner, intent);
            return;
        }
        PagerFragment.PagerFragmentAdapter.access$3800(this.owner, appInfoResponse.app.getInstallUrl());
    }
}
