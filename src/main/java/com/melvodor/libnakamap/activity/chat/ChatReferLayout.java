package com.melvodor.libnakamap.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.OpenChatCallback;
import com.melvodor.nakamap.sdk.ReferGroupCallback;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;
import com.melvodor.nakamap.sdk.ShowProfileCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A reference to a group, to a chat of a group or to a user (layout lobi_chat_refer_layout: icon
 * and title). A tap fetches what it refers to and opens it: the group's chat ("/chat"), the
 * chat's replies ("/chat/reply") or the user's profile ("/profile").
 */
public class ChatReferLayout extends LinearLayout {
    private final FramedImageLoader icon;
    private final TextView title;
    private String groupId;
    private String chatId;
    private UserValue user;

    public ChatReferLayout(Context context) {
        this(context, null);
    }

    public ChatReferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_chat_refer_layout"), this, true);
        icon = (FramedImageLoader) findViewById(ResourceHelper.getId("id", "lobi_chat_refer_icon"));
        title = (TextView) findViewById(ResourceHelper.getId("id", "lobi_chat_refer_title"));
        setOnClickListener(new OpenClickListener(this));
    }

    /** Refers to the group groupId (its chat). */
    public void setGroup(String groupId, String name, String iconUrl) {
        set(groupId, null, null, name, iconUrl);
    }

    /** Refers to the chat chatId of the group groupId (its replies). */
    public void setChat(String groupId, String chatId, String text, String iconUrl) {
        set(groupId, chatId, null, text, iconUrl);
    }

    /** Refers to the user (the profile). */
    public void setUser(UserValue user) {
        set(null, null, user, user.getName(), user.getIcon());
    }

    private void set(String groupId, String chatId, UserValue user, String text, String iconUrl) {
        this.groupId = groupId;
        this.chatId = chatId;
        this.user = user;
        title.setText(text);
        icon.loadImage(iconUrl);
    }

    /** Fetches what the layout refers to; the answer opens it. */
    void open() {
        final UserValue me = Session.getCurrentUser();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", me.getToken());
        if (user != null) {
            params.put("uid", user.getUid());
            ApiClient.getUser(params, new ShowProfileCallback(this, getContext(), me));
        } else if (groupId != null) {
            params.put("uid", groupId);
            if (chatId != null) {
                ApiClient.getGroup(params, new ReferGroupCallback(this, getContext(), groupId, chatId));
            } else {
                ApiClient.getGroup(params, new OpenChatCallback(this, getContext(), groupId));
            }
        }
    }

    /**
     * Opens the group groupId: the replies of chat chatId ("/chat/reply", extra "chatId"), or its
     * chat ("/chat") when chatId is empty.
     */
    public static void openGroup(String groupId, String chatId, GroupDetailValue detail) {
        final Bundle bundle = new Bundle();
        bundle.putString("path", TextUtils.isEmpty(chatId) ? "/chat" : "/chat/reply");
        bundle.putString("gid", groupId);
        bundle.putString("streamHost", detail.getStreamHost());
        bundle.putParcelable("GroupDetailValue", detail);
        if (!TextUtils.isEmpty(chatId)) {
            bundle.putString("chatId", chatId);
        }
        Navigator.open(bundle);
    }

    static final class OpenClickListener implements View.OnClickListener {
        final ChatReferLayout layout;

        OpenClickListener(ChatReferLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            layout.open();
        }
    }
}
