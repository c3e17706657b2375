package com.melvodor.nakamap.sdk;

import android.os.Bundle;

import com.melvodor.libnakamap.components.CustomTextView;

/**
 * Link handlers for {@link CustomTextView}: a tapped link opens in one of the SDK's web screens.
 */
public final class TextLinkListeners {

    private TextLinkListeners() {
    }

    /**
     * A handler that opens a tapped link on the route path (a web screen such as "/invitation")
     * with extras "url" and "actionBarTitle".
     */
    public static CustomTextView.OnTextLinkClickedListener create(final String path, final String actionBarTitle) {
        return new CustomTextView.OnTextLinkClickedListener() {
            @Override
            public void onTextLinkClicked(CustomTextView view, String url) {
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                bundle.putString("url", url);
                bundle.putString("actionBarTitle", actionBarTitle);
                Navigator.open(bundle);
            }
        };
    }
}
