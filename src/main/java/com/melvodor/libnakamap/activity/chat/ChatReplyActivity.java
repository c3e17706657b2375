/*
 * Shows one chat of a group with its replies and lets the user answer with text, a picture or a
 * stamp. onCreate reads the group detail and parent chat id from the extras, builds the list under
 * a pull-down header, wires the input controls to listener classes, registers the receivers and
 * calls loadChats. Those helper classes take this activity and reach its state through the block
 * of static accessors and the public instance methods. Loaded replies come back through
 * ChatReplyResponseHandler and are drawn by ReplyAdapter, whose first row is the parent chat.
 * Between onResume and onPause the group's stream is polled on ApiClient's executor, and a
 * generation number lets the screen drop answers from an earlier round of polling.
 */
package com.melvodor.libnakamap.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.components.PullDownOverScrollComponent;
import com.melvodor.libnakamap.components.UIEditText;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.ChatValue;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.Actions;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.PullDownController;
import com.melvodor.nakamap.sdk.ChatActionReceiver;
import com.melvodor.nakamap.sdk.ChatGroupCallback;
import com.melvodor.nakamap.sdk.ChatGroupPrefs;
import com.melvodor.nakamap.sdk.ChatHeaderUpdateTask;
import com.melvodor.nakamap.sdk.ChatListCallback;
import com.melvodor.nakamap.sdk.ChatReplyReceiver;
import com.melvodor.nakamap.sdk.ChatReplyResponseHandler;
import com.melvodor.nakamap.sdk.ChatResetListener;
import com.melvodor.nakamap.sdk.ChatScrollListener;
import com.melvodor.nakamap.sdk.ChatSendCallback;
import com.melvodor.nakamap.sdk.ChatStampClickListener;
import com.melvodor.nakamap.sdk.ChatTextChangeListener;
import com.melvodor.nakamap.sdk.ChatUserClickListener;
import com.melvodor.nakamap.sdk.EditPictureClickListener;
import com.melvodor.nakamap.sdk.FileUtil;
import com.melvodor.nakamap.sdk.GroupDetailMapper;
import com.melvodor.nakamap.sdk.GroupUpdateRunnable;
import com.melvodor.nakamap.sdk.ReplyLastUpdatedCallback;
import com.melvodor.nakamap.sdk.ReceiverBase;
import com.melvodor.nakamap.sdk.RefreshNotifier;
import com.melvodor.nakamap.sdk.ResetHelper;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.SendMessageClickListener;
import com.melvodor.nakamap.sdk.Session;
import com.melvodor.nakamap.sdk.StreamListener;
import com.melvodor.nakamap.sdk.StreamMessage;
import com.melvodor.nakamap.sdk.StreamMessageListener;
import com.melvodor.nakamap.sdk.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route "/chat/reply": a chat of a group (extras "GroupDetailValue" and "chatId") with its
 * replies below it, and a field to reply with text, a picture or a stamp. The newest replies are
 * loaded first; pulling the list down at its top loads older ones too. New replies come from the
 * group's stream, polled while the screen is in front.
 */
public class ChatReplyActivity extends FragmentActivity {
    /** How many more replies each load asks for. */
    private static final int PAGE = 20;
    /** The pause between two polls of the stream, in milliseconds. */
    private static final long STREAM_INTERVAL = 500L;
    /**
     * These are the request codes of the two startActivityForResult calls in PictureHelper.
     * onActivityResult reacts only to these two.
     */
    private static final int REQUEST_TAKE_PHOTO = 30001;
    private static final int REQUEST_SELECT_PHOTO = 30002;

    /**
     * Read once, when the activity object is created. Every request this screen sends uses this
     * user's token.
     */
    private final UserValue user = Session.getCurrentUser();
    /**
     * Replaced by applyGroupDetail after the user joins the group, so later sends use the joined
     * group's detail.
     */
    private GroupDetailValue groupDetail;
    /**
     * The chat whose replies are shown. It is sent as "id" when loading and as "reply_to" when
     * posting.
     */
    private String parentChatId;
    private ActionBar actionBar;
    private ListView listView;
    private PullDownOverScrollComponent header;
    private PullDownController controller;
    private View replyArea;
    private View sendButton;
    private ReplyAdapter adapter;
    private ImagePreview imagePreview;
    private PictureHelper pictureHelper;
    private ReceiverBase receiver;
    private ChatActionReceiver actionReceiver;
    private StreamListener streamListener;
    /** The number of replies the last load gave. */
    private int itemCount;
    /**
     * Starts as true. Helpers read it with shouldScrollToBottom and clear it with
     * clearScrollToBottom; nothing in this class sets it back to true.
     */
    private boolean scrollToBottom = true;
    /**
     * True from onStop until the next onStart. Helpers read it through isStopped.
     */
    private boolean stopped;
    /**
     * True between onResume and onPause. StreamCallback stops scheduling polls once it is false.
     */
    private boolean streaming;
    /** Counts the starts of the stream's polling; a poll of an earlier start is dropped. */
    private int streamGeneration;
    /**
     * Null until the first stream answer, so the first poll has no "since".
     */
    private String streamCursor;

    // ---- the statics the handlers use

    public static GroupDetailValue getGroupDetail(ChatReplyActivity activity) {
        return activity.groupDetail;
    }

    public static ReplyAdapter getAdapter(ChatReplyActivity activity) {
        return activity.adapter;
    }

    public static PullDownOverScrollComponent getHeader(ChatReplyActivity activity) {
        return activity.header;
    }

    public static ImagePreview getImagePreview(ChatReplyActivity activity) {
        return activity.imagePreview;
    }

    public static ListView getListView(ChatReplyActivity activity) {
        return activity.listView;
    }

    /** Same as {@link #getListView(ChatReplyActivity)}. */
    public static ListView getReplyList(ChatReplyActivity activity) {
        return activity.listView;
    }

    public static View getReplyArea(ChatReplyActivity activity) {
        return activity.replyArea;
    }

    public static View getSendButton(ChatReplyActivity activity) {
        return activity.sendButton;
    }

    public static String getParentChatId(ChatReplyActivity activity) {
        return activity.parentChatId;
    }

    public static PictureHelper getPictureHelper(ChatReplyActivity activity) {
        return activity.pictureHelper;
    }

    /** The chat a stamp sent from here replies to. */
    public static String getStampTarget(ChatReplyActivity activity) {
        return activity.parentChatId;
    }

    public static boolean isStopped(ChatReplyActivity activity) {
        return activity.stopped;
    }

    public static boolean shouldScrollToBottom(ChatReplyActivity activity) {
        return activity.scrollToBottom;
    }

    public static void clearScrollToBottom(ChatReplyActivity activity) {
        activity.scrollToBottom = false;
    }

    /** Shows the group's name as the title (a null group, none cached, keeps the title). */
    public static void applyGroup(ChatReplyActivity activity, GroupValue group) {
        if (group != null) {
            ((ActionBar.BackableContent) activity.actionBar.getContent()).setText(group.getName());
        }
    }

    /** Applies the group on the UI thread; may be called from any thread. */
    public static void setGroup(ChatReplyActivity activity, GroupValue group) {
        activity.runOnUiThread(new GroupUpdateRunnable(activity, group));
    }

    /** Notes the time of this load, which the header then shows. */
    public static void onRepliesLoaded(ChatReplyActivity activity) {
        // The time is stored under LAST_REPLIES_REFRESH_AT together with the parent chat id, so
        // each chat keeps its own time. ReplyLastUpdatedCallback is passed along with the write.
        ChatGroupPrefs.put("LAST_REPLIES_REFRESH_AT", activity.parentChatId, TimeFormatter.format(System.currentTimeMillis()),
                new ReplyLastUpdatedCallback(activity, activity));
    }

    /** Empties the list; the number of replies to load next stays. */
    public static void resetChats(ChatReplyActivity activity) {
        // setItems copies from a fresh empty list, which clears only the replies. The parent row
        // held in detail stays.
        activity.adapter.setItems(new ArrayList<ChatValue>());
    }

    public static void setItemCount(ChatReplyActivity activity, int count) {
        activity.itemCount = count;
    }

    /** A reply came: the count is the given one or the replies shown, whichever is more. */
    public static void updateReplyCount(ChatReplyActivity activity, int count) {
        // For example, if the server says 3 but 5 replies are shown, the count becomes 5. The
        // count shown is never below the number of replies listed.
        activity.setReplyCount(Math.max(count, activity.adapter.replies.size()));
    }

    // ---- the instance methods the handlers use

    /** Loads the parent chat and its newest replies, PAGE more than the last load gave. */
    public void loadChats() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", user.getToken());
        params.put("uid", groupDetail.getUid());
        params.put("id", parentChatId);
        // Each load asks for everything already loaded plus one more page. With itemCount at 20,
        // the next call asks for 40, so older replies come from fetching more rather than from an
        // offset.
        params.put("count", String.valueOf(itemCount + PAGE));
        ApiClient.getReplies(params, new ChatReplyResponseHandler(this, this));
    }

    /** Moves the backdrop of the replies to start at top (pixels from the list's top). */
    public void positionReplyArea(int top) {
        // The area is moved with a translation, not a layout change, so moving it does not ask for
        // a new layout pass.
        replyArea.setTranslationY(top);
    }

    /** Redraws the list after a load and ends the pull-down's loading. */
    public void refresh() {
        adapter.notifyDataSetChanged();
        // Ends the pull-down's loading state whether or not the load brought new replies.
        controller.finishRefreshing();
        // ChatListCallback gets a copy of the reply list, so changes to that list do not touch the
        // adapter's own list.
        new ChatListCallback(this).onResult(new ArrayList<ChatValue>(adapter.replies));
    }

    /** Posts the typed text and the attached picture, if any, as a reply in the group. */
    public void send(GroupDetailValue group) {
        EditText edit = (EditText) findViewById(ResourceHelper.getId("id", "lobi_chat_edit"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", user.getToken());
        params.put("uid", group.getUid());
        params.put("type", "normal");
        // The text is sent as typed, without trimming. It is sent even when it is empty if a
        // picture is attached.
        params.put("message", edit.getText().toString());
        params.put("reply_to", parentChatId);
        // With a picture, the upload call is used and the file's local path goes under "image".
        // Without one, a plain text chat is posted.
        File picture = pictureHelper.getPicture();
        if (picture != null) {
            params.put("image", picture.getAbsolutePath());
            params.put("image_type", "picture");
            ApiClient.postChatPicture(params, new ChatSendCallback(this, this));
        } else {
            ApiClient.postChat(params, new ChatSendCallback(this, this));
        }
    }

    public void setReplyCount(int count) {
        adapter.replyCount = count;
        adapter.notifyDataSetChanged();
    }

    /**
     * The send button shows when there is text or a picture to send (its enabled state is the
     * pending send's, see SendMessageClickListener).
     */
    public void updateSendButton() {
        EditText edit = (EditText) findViewById(ResourceHelper.getId("id", "lobi_chat_edit"));
        // Text made only of whitespace counts as empty unless a picture is attached.
        boolean hasContent = edit.getText().toString().trim().length() > 0 || pictureHelper.getPicture() != null;
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        sendButton.setVisibility(hasContent ? View.VISIBLE : View.INVISIBLE);
    }

    /** The group was joined: keeps its new detail and sends the reply that asked to join. */
    public void applyGroupDetail(GroupDetailValue detail) {
        // The detail is stored before send, so anything that reads groupDetail from then on sees
        // the joined group.
        this.groupDetail = detail;
        send(detail);
    }

    // ---- nested types

    /** What ChatHeaderUpdateTask applies after a join: the screen, its send button, the new detail. */
    public static final class GroupDetailHolder {
        public final ChatReplyActivity activity;
        public final View button;
        public final GroupDetailValue groupDetail;

        public GroupDetailHolder(ChatReplyActivity activity, View button, GroupDetailValue groupDetail) {
            this.activity = activity;
            this.button = button;
            this.groupDetail = groupDetail;
        }
    }

    /** Joining the public group before a reply: keeps the joined group, then sends. */
    public static final class JoinGroupCallback extends ApiClient.ApiCallback<ApiModels.ChatResponse> {
        final ChatReplyActivity activity;
        /**
         * The caller sets button, group and user directly. user must be set before the answer
         * arrives, because onResponse uses its uid for the cache.
         */
        public View button;
        public GroupDetailValue group;
        public UserValue user;

        public JoinGroupCallback(ChatReplyActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(ApiModels.ChatResponse response) {
            super.onResponse(response);
            // The group in the answer is converted and then cached twice under the current user's
            // uid, once as a group and once as a detail, before the header update is queued.
            GroupDetailValue joined = GroupDetailMapper.toGroupDetailValue(response.group);
            ChatGroupPrefs.putGroup(response.group, user.getUid());
            ChatGroupPrefs.putGroupDetail(joined, user.getUid());
            runOnUiThread(new ChatHeaderUpdateTask(new GroupDetailHolder(activity, button, joined)));
        }
    }

    /** The picture attached to the reply, shown above the field. */
    public static final class ImagePreview {
        final ChatReplyActivity activity;
        final ImageView view;

        ImagePreview(ChatReplyActivity activity, ImageView view) {
            this.activity = activity;
            this.view = view;
        }

        void show(File picture) {
            // The file is stored on PictureHelper so that send and updateSendButton see it. The
            // bitmap is decoded at full size on the calling thread.
            activity.pictureHelper.picture = picture;
            view.setImageBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath()));
            view.setVisibility(View.VISIBLE);
            activity.updateSendButton();
        }

        /** Detaches the picture. */
        public void clear() {
            // The picture is cleared before updateSendButton runs, so the button hides when the
            // text is empty as well.
            activity.pictureHelper.picture = null;
            view.setImageDrawable(null);
            view.setVisibility(View.GONE);
            activity.updateSendButton();
        }
    }

    /** Starts the camera or the picker chosen in the picture menu and keeps the picture they give. */
    public static final class PictureHelper {
        final ChatReplyActivity activity;
        File picture;
        File cameraOutput;

        PictureHelper(ChatReplyActivity activity) {
            this.activity = activity;
        }

        /** The attached picture, or null. */
        public File getPicture() {
            return picture;
        }

        /** Handles a choice of the picture menu (extra "EXTRA_TYPE"). */
        public void handleResult(Context context, Intent intent) {
            // A type that matches neither menu id starts nothing.
            int type = intent.getIntExtra("EXTRA_TYPE", -1);
            if (type == ResourceHelper.getId("id", "lobi_select_picture_menu_take_photo")) {
                // The camera writes its photo to this file. It is kept in cameraOutput so
                // onActivityResult can find the photo later.
                cameraOutput = FileUtil.getCameraOutputFile(context);
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutput));
                activity.startActivityForResult(capture, REQUEST_TAKE_PHOTO);
            } else if (type == ResourceHelper.getId("id", "lobi_select_picture_menu_select_photo")) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                activity.startActivityForResult(pick, REQUEST_SELECT_PHOTO);
            }
        }

        void onActivityResult(int requestCode, Intent data) {
            // For a camera photo, the output file's Uri is passed. For a picked image, uri is null
            // and data is the only source passed on.
            Uri uri = requestCode == REQUEST_TAKE_PHOTO && cameraOutput != null ? Uri.fromFile(cameraOutput) : null;
            // 640 and -1 are passed as the size arguments. A null result.file leaves the preview
            // as it was.
            FileUtil.ResizeResult result = FileUtil.createResizedImage(activity, data, uri, 640, -1);
            if (result.file != null) {
                activity.imagePreview.show(result.file);
            }
        }
    }

    /** The rows: the parent chat with the reply count, then the replies, oldest first. */
    public static final class ReplyAdapter extends BaseAdapter {
        final LayoutInflater inflater;
        final Context context;
        final View.OnClickListener userClickListener;
        /**
         * The parent chat, shown as row 0 once it is set. Before setDetail is called it is null
         * and the rows are only replies.
         */
        ChatValue detail;
        final List<ChatValue> replies = new ArrayList<ChatValue>();
        /**
         * Used only in the count text of the parent row.
         */
        int replyCount;

        ReplyAdapter(Context context, View.OnClickListener userClickListener) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.userClickListener = userClickListener;
        }

        public void setDetail(ChatValue detail) {
            this.detail = detail;
            notifyDataSetChanged();
        }

        public void setItems(List<ChatValue> items) {
            replies.clear();
            replies.addAll(items);
            notifyDataSetChanged();
        }

        /** Adds a reply at the end, unless it is shown already. */
        public void addChat(ChatValue chat) {
            // Replies are matched by id with equals, so a reply that arrives twice is shown only
            // once.
            for (ChatValue c : replies) {
                if (c.getId().equals(chat.getId())) {
                    return;
                }
            }
            replies.add(chat);
            notifyDataSetChanged();
        }

        /** Drops the reply with this id. */
        public void removeDeleted(String chatId) {
            // Only the first match is removed. An unknown id changes nothing and causes no redraw.
            for (int i = 0; i < replies.size(); i++) {
                if (replies.get(i).getId().equals(chatId)) {
                    replies.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        @Override
        public int getCount() {
            return (detail != null ? 1 : 0) + replies.size();
        }

        @Override
        public ChatValue getItem(int position) {
            if (detail != null) {
                // When there is a parent, reply positions shift by one; for example, position 3
                // returns replies.get(2).
                return position == 0 ? detail : replies.get(position - 1);
            }
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each call; a reused row keeps
            // nothing of the chat it showed before.
            View row = convertView != null ? convertView
                    : inflater.inflate(ResourceHelper.getId("layout", "lobi_reply_item"), parent, false);
            ChatValue chat = getItem(position);
            UserValue author = chat.getUser();
            ImageLoaderView icon = (ImageLoaderView) row.findViewById(ResourceHelper.getId("id", "lobi_reply_item_icon"));
            TextView name = (TextView) row.findViewById(ResourceHelper.getId("id", "lobi_reply_item_name"));
            TextView text = (TextView) row.findViewById(ResourceHelper.getId("id", "lobi_reply_item_text"));
            ImageLoaderView image = (ImageLoaderView) row.findViewById(ResourceHelper.getId("id", "lobi_reply_item_image"));
            TextView count = (TextView) row.findViewById(ResourceHelper.getId("id", "lobi_reply_item_count"));
            // A chat with no user gets a null icon url and an empty name.
            icon.loadImage(author != null ? author.getIcon() : null);
            // The chat is set as the tag of both the icon and the name. This lets the one shared
            // userClickListener tell whose author was tapped.
            icon.setTag(chat);
            icon.setOnClickListener(userClickListener);
            name.setText(author != null ? author.getName() : "");
            name.setTag(chat);
            name.setOnClickListener(userClickListener);
            text.setText(chat.getText());
            text.setVisibility(TextUtils.isEmpty(chat.getText()) ? View.GONE : View.VISIBLE);
            image.setVisibility(TextUtils.isEmpty(chat.getImageUrl()) ? View.GONE : View.VISIBLE);
            image.loadImage(chat.getImageUrl());
            // This compares by identity, so only the parent object itself gets the reply count.
            boolean isParent = chat == detail;
            count.setVisibility(isParent ? View.VISIBLE : View.GONE);
            if (isParent) {
                count.setText(context.getString(ResourceHelper.getId("string", "lobi_reply_count"), replyCount));
            }
            return row;
        }
    }

    /** Hands the stream's messages to the stream listener and polls again while the screen is in front. */
    static final class StreamCallback extends ApiClient.ApiCallback<ApiModels.StreamResponse> {
        final ChatReplyActivity activity;
        /**
         * The value of streamGeneration when this request was built.
         */
        final int generation;

        StreamCallback(ChatReplyActivity activity, int generation) {
            super(activity);
            this.activity = activity;
            this.generation = generation;
        }

        private boolean isCurrent() {
            // A poll started before an onPause and onResume pair carries an older generation. Its
            // answer then neither moves the cursor nor schedules another poll, so only the newest
            // chain of polls continues.
            return activity.streaming && generation == activity.streamGeneration;
        }

        @Override
        public void onResponse(ApiModels.StreamResponse response) {
            super.onResponse(response);
            if (!isCurrent()) {
                return;
            }
            // The cursor moves forward before the messages are handed to the listener.
            activity.streamCursor = response.next;
            for (StreamMessage message : response.messages) {
                activity.streamListener.onMessage(message);
            }
            activity.pollStream(STREAM_INTERVAL);
        }

        @Override
        public void onError(int statusCode, String body) {
            // On an error the poll is retried after the same pause, with the cursor unchanged.
            super.onError(statusCode, body);
            if (isCurrent()) {
                activity.pollStream(STREAM_INTERVAL);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (isCurrent()) {
                activity.pollStream(STREAM_INTERVAL);
            }
        }
    }

    /** Asks the stream for the messages after the cursor, after a pause of delay milliseconds. */
    void pollStream(final long delay) {
        // The parameters are built now, on the calling thread, so the request carries the cursor
        // as it is when scheduled, not as it is after the sleep.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", user.getToken());
        params.put("uid", groupDetail.getUid());
        if (streamCursor != null) {
            params.put("since", streamCursor);
        }
        // The generation is read now. If onResume runs again during the sleep, this request's
        // answer will be dropped.
        final StreamCallback callback = new StreamCallback(this, streamGeneration);
        ApiClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pause runs on ApiClient's executor, not on the UI thread. An interrupt
                    // ends this poll without sending a request.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    return;
                }
                ApiClient.getStream(params, callback);
            }
        });
    }

    // ---- the screen

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_reply_activity"));
        Bundle extras = getIntent().getExtras();
        groupDetail = extras.getParcelable("GroupDetailValue");
        parentChatId = extras.getString("chatId");
        // The stamp screen finds the group's detail in the cache.
        ChatGroupPrefs.putGroupDetail(groupDetail, user.getUid());

        actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setText(groupDetail.getName());
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        replyArea = findViewById(ResourceHelper.getId("id", "lobi_reply_area"));
        listView = (ListView) findViewById(ResourceHelper.getId("id", "lobi_reply_list"));
        header = new PullDownOverScrollComponent(this);
        // The header is added with isSelectable set to false. It takes list position 0, so the
        // parent chat sits at list position 1.
        listView.addHeaderView(header, null, false);
        adapter = new ReplyAdapter(this, new ChatUserClickListener(this));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ChatScrollListener(this));
        // A refresh from the controller is forwarded through onRefreshListener to
        // ChatResetListener.onReset.
        controller = new PullDownController(listView, header);
        final ResetHelper.ResetCallback resetListener = new ChatResetListener(this);
        controller.onRefreshListener = new RefreshNotifier.ResetCallback() {
            @Override
            public void onChanged() {
                resetListener.onReset();
            }
        };

        pictureHelper = new PictureHelper(this);
        imagePreview = new ImagePreview(this, (ImageView) findViewById(ResourceHelper.getId("id", "lobi_reply_preview")));
        sendButton = findViewById(ResourceHelper.getId("id", "lobi_reply_send"));
        sendButton.setOnClickListener(new SendMessageClickListener(this));
        ((UIEditText) findViewById(ResourceHelper.getId("id", "lobi_chat_edit"))).setOnTextChangedListener(new ChatTextChangeListener(this));
        findViewById(ResourceHelper.getId("id", "lobi_reply_stamp")).setOnClickListener(new ChatStampClickListener(this));
        findViewById(ResourceHelper.getId("id", "lobi_reply_picture")).setOnClickListener(new EditPictureClickListener(this));
        // Called once at the start, so the button is hidden while the field is empty and no
        // picture is attached.
        updateSendButton();

        streamListener = new StreamMessageListener(this);
        receiver = new ChatReplyReceiver(this, this);
        receiver.register();
        actionReceiver = new ChatActionReceiver(this);
        // Listens on the app's local broadcast manager for Actions.SELECT_PICTURE_MENU; it is
        // unregistered in onDestroy.
        NakamapBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(actionReceiver, new IntentFilter(Actions.SELECT_PICTURE_MENU));

        // The group is fetched for this user and handed to ChatGroupCallback. loadChats then asks
        // for the first page of replies.
        ChatGroupPrefs.fetchGroup(groupDetail.getUid(), user.getUid(), new ChatGroupCallback(this));
        loadChats();
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        streaming = true;
        // Each resume starts a new generation, so a poll left over from before onPause is ignored
        // even if its answer comes after this resume.
        streamGeneration++;
        // With zero delay, the first poll goes out as soon as the executor runs it.
        pollStream(0);
    }

    @Override
    protected void onPause() {
        // Nothing pending is cancelled here. A poll already scheduled still sends its request, but
        // the answer is dropped because streaming is false.
        streaming = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns a different result code, so nothing is attached.
        if ((requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_SELECT_PHOTO) && resultCode == Activity.RESULT_OK) {
            pictureHelper.onActivityResult(requestCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are unregistered before the activity goes away.
        receiver.unregister();
        NakamapBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);
        super.onDestroy();
    }
}
