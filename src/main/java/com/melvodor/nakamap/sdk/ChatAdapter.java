package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvodor.libnakamap.activity.chat.ChatReplyLayout;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.LightBox;
import com.melvodor.libnakamap.value.ChatValue;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chat list of a group (rows: layout lobi_chat_item, see {@link ChatItems}), oldest first so
 * the newest chat is at the bottom. A row shows the chat ({@link ChatReplyLayout}), its picture or
 * stamp (a tap opens it in the light box), its replies count (a tap opens the replies) and "More",
 * which opens the row's menu: the full text (a long press copies it), reply (in a public group
 * not joined, it asks to join first), delete (own chats, after asking) and report (other users'
 * chats, with a reason).
 */
public class ChatAdapter extends BaseAdapter {

    /** The chats picked in each group (by group uid) while its list is in edit mode. */
    private static final Map<String, Set<String>> PICKED = new HashMap<String, Set<String>>();

    public final Activity activity;
    public final Context context;
    /** This adapter, for the callbacks that notify it. */
    public final ChatAdapter adapter;
    /** The group the chats are in; a join replaces it with the joined group. */
    public GroupDetailValue groupDetail;
    /** Shows a row's picture enlarged. */
    public final LightBox lightBox;
    /** 1 sorts the newest chat first, -1 the oldest first (see ChatItemComparator). */
    public int sortOrder = -1;
    /** The uid the chat requests of the rows name: the group's uid. */
    public String groupUid;

    private final List<ChatItems.Item> items = new ArrayList<ChatItems.Item>();
    private final LayoutInflater inflater;
    private final ChatItemComparator comparator;
    private final View.OnClickListener imageOpenListener;
    private final View.OnClickListener expandListener;
    private final View.OnClickListener expandToggleListener;
    private final View.OnClickListener repliesClickListener;
    private final View.OnClickListener replyClickListener;
    private final View.OnClickListener deleteListener;
    private final View.OnClickListener reportListener;
    private final View.OnClickListener noOpListener;
    private final View.OnLongClickListener copyListener;

    public ChatAdapter(Activity activity, GroupDetailValue groupDetail) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.adapter = this;
        this.inflater = LayoutInflater.from(activity);
        setGroupDetail(groupDetail);
        this.lightBox = new LightBox(activity);
        this.lightBox.setOnCloseListener(new LightBoxImageListener(this));
        this.lightBox.setOnSaveListener(new SaveImageListener(this));
        this.comparator = new ChatItemComparator(this);
        this.imageOpenListener = new ImageOpenListener(this);
        this.expandListener = new ExpandListener(this);
        this.expandToggleListener = new ExpandToggleListener(this);
        this.repliesClickListener = new RepliesClickListener(this);
        this.replyClickListener = new ReplyClickListener(this);
        this.deleteListener = new DeleteChatClickListener(this);
        this.reportListener = new ReportClickListener(this);
        this.noOpListener = new NoOpClickListener(this);
        this.copyListener = new CopyTextLongClickListener(this);
    }

    public void setGroupDetail(GroupDetailValue groupDetail) {
        this.groupDetail = groupDetail;
        this.groupUid = groupDetail != null ? groupDetail.getUid() : null;
        notifyDataSetChanged();
    }

    /**
     * Shows these chats (a load's answer) instead of the ones shown; a chat added after the
     * newest of them (while the load was under way) stays.
     */
    @SuppressWarnings("unchecked")
    public void setItems(List<ChatValue> chats) {
        List<ChatItems.Item> loaded = new ArrayList<ChatItems.Item>();
        for (ChatValue chat : chats) {
            loaded.add(new ChatItems.Item(chat));
        }
        Collections.sort(loaded, comparator);
        if (!loaded.isEmpty()) {
            ChatItems.Item newest = loaded.get(loaded.size() - 1);
            for (ChatItems.Item item : items) {
                if (comparator.compare(item, newest) > 0) {
                    loaded.add(item);
                }
            }
        }
        items.clear();
        items.addAll(loaded);
        sortAndNotify();
    }

    /** Adds a chat, unless the list has it already. */
    public void addChat(ChatValue chat) {
        for (ChatItems.Item item : items) {
            if (item.message.getId().equals(chat.getId())) {
                return;
            }
        }
        items.add(new ChatItems.Item(chat));
        sortAndNotify();
    }

    /** Removes the chat with that id, if the list has it. */
    public void removeDeleted(String chatId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).message.getId().equals(chatId)) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void sortAndNotify() {
        Collections.sort(items, comparator);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChatItems.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int holderKey = ResourceHelper.getId("id", "lobi_chat_item_body");
        View row = convertView;
        ChatItems.Holder holder;
        if (row == null) {
            row = inflater.inflate(ResourceHelper.getId("layout", "lobi_chat_item"), parent, false);
            holder = new ChatItems.Holder(row);
            row.setTag(holderKey, holder);
        } else {
            holder = (ChatItems.Holder) row.getTag(holderKey);
        }
        ChatItems.Item item = items.get(position);
        item.holder = holder;
        ChatValue chat = item.message;

        row.setTag(item);
        row.setOnClickListener(expandToggleListener);
        row.setActivated(isPicked(this, chat.getId()));

        holder.body.setChat(chat, groupUid);
        // While the menu is open it shows the full text, so the short one goes.
        ChatReplyLayout.getMessageView(holder.body).setVisibility(
                item.menuVisible || TextUtils.isEmpty(chat.getText()) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(chat.getImageUrl())) {
            holder.image.setVisibility(View.GONE);
            holder.image.loadImage(null);
        } else {
            holder.image.setVisibility(item.imageVisible ? View.VISIBLE : View.INVISIBLE);
            holder.image.loadImage(chat.getImageUrl());
        }
        holder.image.setTag(item);
        holder.image.setOnClickListener(imageOpenListener);

        holder.replies.setText(activity.getString(ResourceHelper.getId("string", "lobi_chat_replies"), chat.getReplies().getCount()));
        holder.replies.setTag(item);
        holder.replies.setOnClickListener(repliesClickListener);
        holder.more.setTag(item);
        holder.more.setOnClickListener(expandListener);

        holder.menuView.setVisibility(item.menuVisible ? View.VISIBLE : View.GONE);
        holder.menuView.setTag(item);
        holder.menuView.setOnClickListener(noOpListener);
        holder.fullText.setText(chat.getText());
        holder.fullText.setTag(item);
        holder.fullText.setOnClickListener(expandToggleListener);
        holder.fullText.setOnLongClickListener(copyListener);
        holder.reply.setText(activity.getString(ResourceHelper.getId("string",
                isJoined(groupDetail) ? "lobi_chat_reply" : "lobi_chat_join_to_reply")));
        holder.reply.setTag(item);
        holder.reply.setOnClickListener(replyClickListener);
        UserValue me = Session.getCurrentUser();
        boolean mine = me != null && chat.getUser() != null && me.getUid().equals(chat.getUser().getUid());
        holder.delete.setVisibility(mine ? View.VISIBLE : View.GONE);
        holder.delete.setTag(item);
        holder.delete.setOnClickListener(deleteListener);
        holder.report.setVisibility(mine || chat.getUser() == null ? View.GONE : View.VISIBLE);
        holder.report.setTag(item);
        holder.report.setOnClickListener(reportListener);
        return row;
    }

    /** Whether the user may post in the group: anything but a public group not joined. */
    static boolean isJoined(GroupDetailValue detail) {
        return detail != null && !"public".equals(detail.getType());
    }

    /** Whether taps on the group's rows pick chats instead of opening them: while some are picked. */
    public static boolean isEditMode(GroupDetailValue detail) {
        if (detail == null) {
            return false;
        }
        Set<String> picked = PICKED.get(detail.getUid());
        return picked != null && !picked.isEmpty();
    }

    /** Picks the chat chatId of the adapter's group. */
    static void pickChat(ChatAdapter adapter, String chatId) {
        Set<String> picked = PICKED.get(adapter.groupUid);
        if (picked == null) {
            picked = new HashSet<String>();
            PICKED.put(adapter.groupUid, picked);
        }
        picked.add(chatId);
        adapter.notifyDataSetChanged();
    }

    /** Unpicks the chat chatId of the adapter's group. */
    static void unpickChat(ChatAdapter adapter, String chatId) {
        Set<String> picked = PICKED.get(adapter.groupUid);
        if (picked != null) {
            picked.remove(chatId);
        }
        adapter.notifyDataSetChanged();
    }

    private static boolean isPicked(ChatAdapter adapter, String chatId) {
        Set<String> picked = PICKED.get(adapter.groupUid);
        return picked != null && picked.contains(chatId);
    }

    /**
     * Opens the replies of chat chatId ("/chat/reply" with gid, streamHost, GroupDetailValue and
     * chatId). toReply is set when the user is going to reply: in a public group not joined, the
     * user is asked to join instead.
     */
    static void openReplies(ChatAdapter adapter, GroupDetailValue detail, String chatId, boolean toReply) {
        if (toReply && !isJoined(detail)) {
            askToJoin(adapter, detail);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", "/chat/reply");
        bundle.putString("gid", detail.getUid());
        bundle.putString("streamHost", detail.getStreamHost());
        bundle.putParcelable("GroupDetailValue", detail);
        bundle.putString("chatId", chatId);
        Navigator.open(bundle);
    }

    /** Asks to join the public group; the progress shows until the join is answered or cancelled. */
    private static void askToJoin(ChatAdapter adapter, GroupDetailValue detail) {
        Activity activity = adapter.activity;
        LoadingDialog progress = new LoadingDialog(activity);
        progress.show();
        CustomDialog dialog = CustomDialog.createMessageDialog(activity,
                activity.getString(ResourceHelper.getId("string", "lobi_chat_join_public_group_question")));
        dialog.setPositiveButton(activity.getString(ResourceHelper.getId("string", "lobi_chat_join")),
                new JoinPublicConfirmListener(adapter, detail, detail.getUid(), detail.isPublic(), progress, dialog));
        dialog.setNegativeButton(activity.getString(ResourceHelper.getId("string", "lobi_cancel")),
                new JoinPublicCancelListener(adapter, progress, dialog));
        dialog.show();
    }

    /**
     * The answer to joining a public group (a ChatResponse with the group): the joined group
     * replaces the adapter's group detail, in the user's cache too, and the rows show it.
     * adapter and user are set before the request.
     */
    public static final class JoinPublicCallback extends ApiClient.ApiCallback<ApiModels.ChatResponse> {
        final String groupId;
        final GroupDetailValue groupDetail;
        final boolean isPublic;
        public ChatAdapter adapter;
        public UserValue user;

        public JoinPublicCallback(Context context, String groupId, GroupDetailValue groupDetail, boolean isPublic) {
            super(context);
            this.groupId = groupId;
            this.groupDetail = groupDetail;
            this.isPublic = isPublic;
        }

        @Override
        public void onResponse(ApiModels.ChatResponse response) {
            super.onResponse(response);
            if (response.group == null) {
                return;
            }
            ChatGroupPrefs.putGroup(response.group, user.getUid());
            GroupDetailValue joined = GroupDetailMapper.map(response.group);
            ChatGroupPrefs.putGroupDetail(joined, user.getUid());
            runOnUiThread(new GroupDetailUpdater(this, joined));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
