package com.melvodor.libnakamap.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.components.LightBox;
import com.melvodor.libnakamap.value.ChatValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ChatGroupProfileClickListener;
import com.melvodor.nakamap.sdk.ChatImageClickListener;
import com.melvodor.nakamap.sdk.ChatLightBoxDismissListener;
import com.melvodor.nakamap.sdk.ChatMessageCopyListener;
import com.melvodor.nakamap.sdk.ChatNoopClickListener;
import com.melvodor.nakamap.sdk.ChatSaveImageListener;
import com.melvodor.nakamap.sdk.ChatSaveImageToastListener;
import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * One chat (layout lobi_chat_reply_layout): the author's icon and name (a tap opens the author's
 * profile in the group), the text (a long press copies it) and the attached images (a tap shows
 * one in the light box, whose save button saves it to the gallery). Its context must be the
 * Activity that shows it.
 */
public class ChatReplyLayout extends LinearLayout {
    private final FramedImageLoader userIcon;
    private final TextView userName;
    private final TextView message;
    private final LinearLayout images;
    private final LightBox lightBox;
    private String groupUid;

    public ChatReplyLayout(Context context) {
        this(context, null);
    }

    public ChatReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_chat_reply_layout"), this, true);
        userIcon = (FramedImageLoader) findViewById(ResourceHelper.getId("id", "lobi_chat_reply_user_icon"));
        userName = (TextView) findViewById(ResourceHelper.getId("id", "lobi_chat_reply_user_name"));
        message = (TextView) findViewById(ResourceHelper.getId("id", "lobi_chat_reply_message"));
        images = (LinearLayout) findViewById(ResourceHelper.getId("id", "lobi_chat_reply_images"));
        message.setOnLongClickListener(new ChatMessageCopyListener(this));
        lightBox = new LightBox(context);
        lightBox.setOnDismissListener(new ChatLightBoxDismissListener(this));
        lightBox.setOnSaveListener(new ChatSaveImageListener(this));
        lightBox.setOnSaveHintListener(new ChatSaveImageToastListener(this));
    }

    /** Shows chat, a chat of the group groupUid. */
    public void setChat(ChatValue chat, String groupUid) {
        this.groupUid = groupUid;
        UserValue user = chat.getUser();
        View.OnClickListener authorListener;
        if (user != null) {
            userIcon.loadImage(user.getIcon());
            userName.setText(user.getName());
            authorListener = new ChatGroupProfileClickListener(this, chat);
        } else {
            // The author's account is gone: no profile to open.
            userIcon.loadImage(null);
            userName.setText("");
            authorListener = new ChatNoopClickListener(this, chat.getId());
        }
        userIcon.setOnClickListener(authorListener);
        userName.setOnClickListener(authorListener);
        message.setText(chat.getText());
        images.removeAllViews();
        final float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < chat.getImages().size(); i++) {
            ImageLoaderView image = new ImageLoaderView(getContext());
            image.setAdjustViewBounds(true);
            image.setMaxHeight((int) (160 * density));
            image.setMaxWidth((int) (240 * density));
            image.setMinimumHeight((int) (48 * density));
            image.setMinimumWidth((int) (48 * density));
            image.loadImage(chat.getImages().get(i));
            image.setOnClickListener(new ChatImageClickListener(this, chat, i, lightBox));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) (4 * density);
            images.addView(image, lp);
        }
    }

    /** The Activity that shows the layout. */
    public static Activity getActivityContext(ChatReplyLayout layout) {
        return (Activity) layout.getContext();
    }

    /** The uid of the group of the chat shown. */
    public static String getGroupUid(ChatReplyLayout layout) {
        return layout.groupUid;
    }

    /** The view of the chat's text. */
    public static TextView getMessageView(ChatReplyLayout layout) {
        return layout.message;
    }
}
