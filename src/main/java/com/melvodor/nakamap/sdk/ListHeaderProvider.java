package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.widget.ListView;

/**
 * Extra headers for the group lists: an app may register one HeaderAdder (through
 * PictureChooser.setHeaderAdder), which addHeader then asks to add its header to each group list.
 */
public final class ListHeaderProvider {
    /** Adds a header to a group list; isPublic tells the public groups' list from the user's. */
    public interface HeaderAdder {
        void addHeader(ListView listView, Context context, boolean isPublic);
    }

    static HeaderAdder headerAdder;

    private ListHeaderProvider() {
    }

    /** Lets the registered HeaderAdder, if any, add its header to listView. */
    public static void addHeader(ListView listView, Context context, boolean isPublic) {
        if (headerAdder != null) {
            headerAdder.addHeader(listView, context, isPublic);
        }
    }
}
