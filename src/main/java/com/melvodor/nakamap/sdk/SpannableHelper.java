package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Turns user text (group names, descriptions) into display text with its web addresses linked.
 */
public final class SpannableHelper {

    private SpannableHelper() {
    }

    /** The text with URL spans on its web addresses; null gives empty text. */
    public static Spannable build(Context context, CharSequence text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(span, Linkify.WEB_URLS);
        return span;
    }
}
