/*
 * Lets the user type a message for the group named by the "gid" extra and post it. onCreate wires
 * the back button to CloseClickListener and the send button to SendClickListener, which calls
 * post. post sends the trimmed text through ApiClient.postChat with a PostCallback. PostCallback
 * keeps the activity and reaches back into its gid and sendButton. On success it broadcasts
 * ChatActivity.ACTION_NEW_MESSAGE with the group and new chat id and finishes the screen; on
 * either kind of error it turns the button back on and shows a toast.
 */
package com.melvodor.libnakamap.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;

import java.util.HashMap;
import java.util.Map;

/**
 * Compose screen ("/chat/edit"; extra "gid"): Send posts the text as a chat of the group, tells
 * the chat screens ({@link ChatActivity#ACTION_NEW_MESSAGE}) and closes; the send button is off
 * while the post is under way. An empty text sends nothing.
 */
public class ChatEditActivity extends Activity {
    /**
     * The group the chat is posted to, sent as "uid"; it is null if the starting intent has no
     * "gid" extra.
     */
    private String gid;
    private EditText editText;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_chat_edit_activity"));
        gid = getIntent().getStringExtra("gid");
        final ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new CloseClickListener(this));
        editText = (EditText) findViewById(ResourceHelper.getId("id", "lobi_chat_edit_text"));
        sendButton = (Button) findViewById(ResourceHelper.getId("id", "lobi_chat_edit_send"));
        sendButton.setOnClickListener(new SendClickListener(this));
    }

    /** Posts the text as a chat of the group. */
    void post() {
        // Trimming makes a text of only spaces count as empty. The message actually posted is the
        // trimmed one, so leading and trailing whitespace never reaches the server.
        final String message = editText.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The button is disabled before the request so a second tap cannot post the same text
        // twice while the first is pending. Only PostCallback's failure path turns it back on;
        // success closes the screen instead.
        sendButton.setEnabled(false);
        final Map<String, String> params = new HashMap<String, String>();
        // Here "uid" carries the group id rather than a user id. The token is the signed-in
        // user's, read at send time.
        params.put("token", Session.getCurrentUser().getToken());
        params.put("uid", gid);
        params.put("type", "normal");
        params.put("message", message);
        ApiClient.postChat(params, new PostCallback(this));
    }

    /** The back button closes the screen without posting. */
    static final class CloseClickListener implements View.OnClickListener {
        final ChatEditActivity activity;

        CloseClickListener(ChatEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Each tap just calls post, which ignores empty text.
     */
    static final class SendClickListener implements View.OnClickListener {
        final ChatEditActivity activity;

        SendClickListener(ChatEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.post();
        }
    }

    /** The posted chat: the chat screens hear of it and the screen closes; on failure it stays. */
    static final class PostCallback extends ApiClient.ApiCallback<ApiModels.ChatResponse> {
        final ChatEditActivity activity;

        PostCallback(ChatEditActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(ApiModels.ChatResponse response) {
            super.onResponse(response);
            // Listeners of ACTION_NEW_MESSAGE receive the group id and the new chat's id. The
            // broadcast is sent before finish is called.
            final Intent intent = new Intent(ChatActivity.ACTION_NEW_MESSAGE);
            intent.putExtra("gid", activity.gid);
            intent.putExtra("chatId", response.chat.getId());
            NakamapBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcastSync(intent);
            activity.finish();
        }

        @Override
        public void onError(int statusCode, String body) {
            super.onError(statusCode, body);
            failed();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            failed();
        }

        /**
         * Shared by both error overloads. It re-enables the send button that post disabled, so the
         * user can retry with the text still in the field.
         */
        private void failed() {
            activity.sendButton.setEnabled(true);
            Toast.makeText(activity, activity.getString(ResourceHelper.getId("string", "lobi_chat_post_failed")), Toast.LENGTH_SHORT).show();
        }
    }
}
