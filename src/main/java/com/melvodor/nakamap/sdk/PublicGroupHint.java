package com.melvodor.nakamap.sdk;

import android.widget.Toast;

/**
 * The hint the group list shows the first time the public-groups tab is chosen. Once shown, the
 * store remembers it ("HINT", "PUBLIC_GROUP_HINT_SHOWN"), so it is not shown again.
 */
public final class PublicGroupHint {

    private static Toast toast;

    private PublicGroupHint() {
    }

    /** true shows the hint and remembers it was shown; false takes a hint still on screen away. */
    public static void show(boolean show) {
        if (show) {
            ChatGroupPrefs.put("HINT", "PUBLIC_GROUP_HINT_SHOWN", Boolean.TRUE);
            toast = Toast.makeText(Nakamap.getContext(),
                    ResourceHelper.getId("string", "lobi_public_group_hint"), Toast.LENGTH_LONG);
            toast.show();
        } else if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
