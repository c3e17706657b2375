package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;
import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.value.ChatValue;

/**
 * The rows of the chat list ({@link ChatAdapter}): one {@link Item} per chat, and the views of a
 * row ({@link Holder}). Every view of a row that has a listener carries the row's Item as its tag.
 */
public final class ChatItems {

    private ChatItems() {
    }

    /** One chat of the list and its row state. */
    public static final class Item {
        public final ChatValue message;
        /** The views of the row that shows the item now (rows are reused). */
        public Holder holder;
        /** Whether the row's menu (full text, reply, delete or report) is open. */
        public boolean menuVisible;
        /** Whether the row shows its picture; false while the light box shows it. */
        public boolean imageVisible = true;

        public Item(ChatValue message) {
            this.message = message;
        }
    }

    /** The views of one row (layout lobi_chat_item). */
    public static final class Holder {
        public final View row;
        public final ChatReplyLayout body;
        public final ImageLoaderView image;
        public final TextView replies;
        public final TextView more;
        public final View menuView;
        public final TextView fullText;
        public final TextView reply;
        public final TextView delete;
        public final TextView report;

        public Holder(View row) {
            this.row = row;
            this.body = (ChatReplyLayout) row.findViewById(ResourceHelper.getId("id", "lobi_chat_item_body"));
            this.image = (ImageLoaderView) row.findViewById(ResourceHelper.getId("id", "lobi_chat_item_image"));
            this.replies = (TextView) row.findViewById(ResourceHelper.getId("id", "lobi_chat_item_replies"));
            this.more = (TextView) row.findViewById(ResourceHelper.getId("id", "lobi_chat_item_more"));
            this.menuView = row.findViewById(ResourceHelper.getId("id", "lobi_chat_item_menu"));
            this.fullText = (TextView) row.findViewById(ResourceHelper.getId("id", "lobi_chat_item_full_text"));
            this.reply = (TextView) row.findViewById(ResourceHelper.getId("id", "lobi_chat_item_reply"));
            this.delete = (TextView) row.findViewById(ResourceHelper.getId("id", "lobi_chat_item_delete"));
            this.report = (TextView) row.findViewById(ResourceHelper.getId("id", "lobi_chat_item_report"));
        }
    }
}
