/*
 * Send button handler for a chat reply screen. For a public group whose type is neither "mine" nor
 * "invited", it first asks the user to join through a dialog whose buttons are JoinConfirmListener
 * and JoinCancelListener. Otherwise it sends, choosing between the normal path and the slow-down
 * path by ChatCounter's sent count.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class SendMessageClickListener implements View.OnClickListener {
    final ChatReplyActivity activity;

    public SendMessageClickListener(ChatReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A non-public group always goes straight to sending, whatever its type.
        if (ChatReplyActivity.getGroupDetail(this.activity).isPublic() && !ChatReplyActivity.getGroupDetail(this.activity).getType().equals("mine") && !ChatReplyActivity.getGroupDetail(this.activity).getType().equals("invited")) {
            Context context = v.getContext();
            CustomDialog dialog = CustomDialog.createTextDialog(context, this.activity.getString(ResourceHelper.getIdentifier("string", "lobi_join_this")));
            // The clicked view goes to the confirm listener, which stores it on the join callback.
            dialog.setPositiveButton(context.getString(android.R.string.ok), new JoinConfirmListener(this, v, dialog));
            dialog.setNegativeButton(context.getString(android.R.string.cancel), new JoinCancelListener(this, dialog));
            dialog.show();
        } else {
            // When more than one send has been recorded lately, this branch sends the text and
            // image, asks the user to slow down and clears the input and image preview at once.
            if (ChatCounter.getSentCount() > 1) {
                EditText editText = (EditText) this.activity.findViewById(ResourceHelper.getIdentifier("id", "lobi_chat_edit"));
                Context applicationContext = this.activity.getApplicationContext();
                // With a recorded count of 2 this branch runs; at 0 or 1 the send goes through the
                // else branch below.
                this.activity.send(ChatReplyActivity.getGroupDetail(this.activity));
                InputHelper.showSendingTooFast(applicationContext);
                ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                editText.setText("");
                ChatReplyActivity.getImagePreview(this.activity).clear();
            } else {
                GroupDetailValue groupDetail = ChatReplyActivity.getGroupDetail(this.activity);
                Session.getCurrentUser();
                this.activity.send(groupDetail);
                // This path disables the clicked view; the slow-down path above leaves it enabled.
                v.setEnabled(false);
            }
        }
    }
}
