package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Statics of the chat screens' picture and stamp buttons, plus the group lists' header registry
 * and the report of a failed group list load.
 */
public final class PictureChooser {
    private static final String MENU_TAG = Actions.class.getCanonicalName();

    private PictureChooser() {
    }

    /** Opens the stamp screen (route "/chat/stamp") from a chat screen. */
    public static void launch(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("path", "/chat/stamp");
        Navigator.open(bundle);
    }

    /**
     * Shows the chat reply screen's picture menu (broadcasting Actions.SELECT_PICTURE_MENU); with
     * hasPicture it offers removing the attached picture too. activity must be a FragmentActivity.
     */
    public static void show(Activity activity, boolean hasPicture) {
        Actions.newInstance(ResourceHelper.getId("string", "lobi_select_picture"), false, hasPicture,
                Actions.SELECT_PICTURE_MENU).show(((FragmentActivity) activity).getSupportFragmentManager(), MENU_TAG);
    }

    /** Closes the picture menu if the screen shows one. */
    public static void clear(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        Fragment menu = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(MENU_TAG);
        if (menu instanceof DialogFragment) {
            ((DialogFragment) menu).dismiss();
        }
    }

    /** Tells the user (a toast on activity's main thread) that loading groups failed. */
    public static void handleError(final Activity activity, final GroupApi.GroupApiException e) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, ResourceHelper.getId("string", "lobi_load_failed"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Registers the adder of the group lists' extra header (see ListHeaderProvider). */
    public static void setHeaderAdder(ListHeaderProvider.HeaderAdder adder) {
        ListHeaderProvider.headerAdder = adder;
    }
}
