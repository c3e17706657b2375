package com.melvodor.nakamap.sdk;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a group name on one line: line breaks typed or pasted into the name field are dropped.
 */
public final class GroupNameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            final char c = source.charAt(i);
            if (c == '\n' || c == '\r') {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        // null keeps the input as typed.
        return kept;
    }
}
