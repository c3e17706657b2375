/*
 * Pages through one group's member list on top of PagedRequest. setUid picks the group, request
 * asks getGroup for the next slice of members from the stored cursor, and getNextCursor reads the
 * following cursor from each reply. The uid and cursor are read and written under the shared lock.
 */
package com.melvodor.nakamap.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class MemberListLoader extends PagedRequest {
    private String uid = null;

    public final void setUid(String uid) {
        synchronized (lock) {
            // Setting the same uid again keeps the paging position; a new uid restarts paging from
            // a null cursor.
            if (!TextUtils.equals(this.uid, uid)) {
                this.uid = uid;
                cursor = null;
                requestedCursor = "!";
                loading = false;
            }
        }
    }

    public MemberListLoader(ApiClient.ApiCallback apiCallback) {
        super(apiCallback);
    }

    @Override
    protected final boolean hasMore() {
        boolean z;
        synchronized (lock) {
            // A cursor of "0" ends paging; a null cursor, as before the first page, counts as
            // having more.
            z = !TextUtils.equals(cursor, "0");
        }
        return z;
    }

    @Override
    protected final void request() {
        synchronized (lock) {
            Map<String, String> params = new HashMap();
            params.put("token", Session.getCurrentUser().getToken());
            params.put("uid", uid);
            params.put("count", "1");
            params.put("members_count", "100");
            // The first request, made with a null cursor, sends no members_cursor.
            if (cursor != null) {
                params.put("members_cursor", cursor);
            }
            ApiClient.getGroup(params, callback);
        }
    }

    @Override
    protected final String getNextCursor(Object obj) {
        return ((ApiModels.GroupEnvelope) obj).group.getMembersNextCursor();
    }
}
