package com.melvodor.nakamap.sdk;

import android.net.Uri;
import android.os.Bundle;

/**
 * Reads an invitation link of the invitation page, nakamap://invitation?type=..&uid=..: its query
 * parameters become the Bundle's strings (see {@link InvitationHandler#handle}).
 */
public final class InviteLinkParser {

    private InviteLinkParser() {
    }

    public static Bundle parse(Uri uri) {
        Bundle invitation = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            invitation.putString(name, uri.getQueryParameter(name));
        }
        return invitation;
    }
}
