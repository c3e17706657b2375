/*
 * Click handler that sends one stamp to a group chat. It takes the group uid from the intent
 * extras, records the stamp in history, posts the chat parameters through ApiClient.postChat with
 * a SendCallback bound to the dialog, then closes the dialog.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.HashMap;
import java.util.Map;

public final class StampSendClickListener
    implements android.view.View.OnClickListener
{
    final StampActivity activity;

    final String stampId;

    final CustomDialog dialog;

    public StampSendClickListener(StampActivity activity, String s, CustomDialog dialog)
    {
        this.activity = activity;
        stampId = s;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // The intent must carry extras holding a parcelable under "EXTRA_GROUP_DETAIL_VALUE";
        // otherwise a null access throws before anything is sent.
        GroupDetailValue groupDetail = (GroupDetailValue)activity.getIntent().getExtras().getParcelable("EXTRA_GROUP_DETAIL_VALUE");
        String type;
        // An existing shout option whose isShout is true sends type "shout"; a missing option or a
        // false one sends "normal".
        if (StampActivity.getShoutOption(activity) != null && StampActivity.getShoutOption(activity).isShout())
        {
            type = "shout";
        } else
        {
            type = "normal";
        }
        ChatGroupPrefs.addHistory(stampId);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", StampActivity.getAccount(activity).getToken());
        map.put("uid", groupDetail.getUid());
        map.put("image_type", "stamp");
        map.put("type", type);
        map.put("image", stampId);
        // The message text is always empty, and "reply_to" is added only when
        // StampActivity.getReplyTo is non-null.
        map.put("message", "");
        if (StampActivity.getReplyTo() != null)
        {
            map.put("reply_to", StampActivity.getReplyTo());
        }
        StampActivity.SendCallback callback = new StampActivity.SendCallback(activity);
        callback.setDialog(dialog);
        ApiClient.postChat(map, callback);
        dialog.close();
    }
}
