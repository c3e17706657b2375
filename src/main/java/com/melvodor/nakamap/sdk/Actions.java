package com.melvodor.nakamap.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture source menu (take a photo, choose a photo, and where asked the photo bag and
 * removing the current photo). The chosen entry is broadcast (NakamapBroadcastManager) as an
 * Intent whose action is the menu's action and whose int extra "EXTRA_TYPE" is the entry's id
 * (lobi_select_picture_menu_take_photo, _select_photo, _photo_bag or _detach_photo); the screen
 * that showed the menu receives it and starts the camera or the picker.
 */
public class Actions extends DialogFragment {
    /** The action of the choices of a menu from newInstance. */
    public static final String SELECT_PICTURE = "com.melvodor.nakamap.sdk.Actions.SELECT_PICTURE";
    /** The action of the choices of the chat reply screen's menu (PictureChooser.show). */
    public static final String SELECT_PICTURE_MENU = "com.melvodor.nakamap.sdk.Actions.SELECT_PICTURE_MENU";
    /**
     * The action the group info screen listens to for its icon and wallpaper: the same broadcast
     * as SELECT_PICTURE, since that screen changes its pictures through this menu.
     */
    public static final String UPDATE_GROUP = SELECT_PICTURE;

    private static final String ARG_TITLE = "title";
    private static final String ARG_PHOTO_BAG = "photo_bag";
    private static final String ARG_DETACH = "detach";
    private static final String ARG_ACTION = "action";

    /** A menu titled titleId (a string resource), with the photo bag and removal entries if asked. */
    public static Actions newInstance(int titleId, boolean withPhotoBag, boolean withDetach) {
        return newInstance(titleId, withPhotoBag, withDetach, SELECT_PICTURE);
    }

    static Actions newInstance(int titleId, boolean withPhotoBag, boolean withDetach, String action) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleId);
        args.putBoolean(ARG_PHOTO_BAG, withPhotoBag);
        args.putBoolean(ARG_DETACH, withDetach);
        args.putString(ARG_ACTION, action);
        Actions fragment = new Actions();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final Bundle args = getArguments();
        final List<String> labels = new ArrayList<String>();
        final List<Integer> ids = new ArrayList<Integer>();
        addEntry(context, labels, ids, "lobi_select_picture_menu_take_photo");
        addEntry(context, labels, ids, "lobi_select_picture_menu_select_photo");
        if (args.getBoolean(ARG_PHOTO_BAG)) {
            addEntry(context, labels, ids, "lobi_select_picture_menu_photo_bag");
        }
        if (args.getBoolean(ARG_DETACH)) {
            addEntry(context, labels, ids, "lobi_select_picture_menu_detach_photo");
        }
        CustomDialog dialog = CustomDialog.createListDialog(context, labels, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(args.getString(ARG_ACTION));
                intent.putExtra("EXTRA_TYPE", ids.get(position).intValue());
                dismiss();
                NakamapBroadcastManager.getInstance(context).sendBroadcastSync(intent);
            }
        });
        dialog.setTitle(args.getInt(ARG_TITLE));
        return dialog;
    }

    /** Adds the entry whose id and label string share the name. */
    private static void addEntry(Context context, List<String> labels, List<Integer> ids, String name) {
        labels.add(context.getString(ResourceHelper.getId("string", name)));
        ids.add(ResourceHelper.getId("id", name));
    }
}
