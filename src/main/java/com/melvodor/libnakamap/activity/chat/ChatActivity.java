package com.melvodor.libnakamap.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.PullDownOverScrollComponent;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.ChatValue;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.PullDownController;
import com.melvodor.nakamap.sdk.ChatAdapter;
import com.melvodor.nakamap.sdk.ChatCloseClickListener;
import com.melvodor.nakamap.sdk.ChatGroupInfoListener;
import com.melvodor.nakamap.sdk.ChatGroupPrefs;
import com.melvodor.nakamap.sdk.ChatGroupUpdateListener;
import com.melvodor.nakamap.sdk.ChatInfoClickListener;
import com.melvodor.nakamap.sdk.ChatInfoOpenListener;
import com.melvodor.nakamap.sdk.ChatReceiver;
import com.melvodor.nakamap.sdk.ChatRequestCallback;
import com.melvodor.nakamap.sdk.ClosePictureMenuClickListener;
import com.melvodor.nakamap.sdk.ChatPostClickListener;
import com.melvodor.nakamap.sdk.GroupDetailMapper;
import com.melvodor.nakamap.sdk.ChatLastUpdatedCallback;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.RefreshNotifier;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;
import com.melvodor.nakamap.sdk.TimeFormatter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Chat screen ("/chat"; extras "gid" and, when the opener has it, the group's
 * "GroupDetailValue"). The title is the group's name; the list shows the group's chats, newest at
 * the bottom, under a header about the group (a tap opens the group info, as the info button does)
 * that follows the group when the screen comes back. Pulling the list down loads it again; the
 * bar under the list opens the compose screen ("/chat/edit"). A {@link #ACTION_NEW_MESSAGE}
 * broadcast for the group adds its chat to the list unless the screen is paused; coming back
 * loads the list again.
 */
public class ChatActivity extends FragmentActivity {

    /** Local broadcast of a new chat: extras "gid" (the group) and "chatId". */
    public static final String ACTION_NEW_MESSAGE = "received_new_message";

    /** How many of the newest chats the list shows. */
    private static final String CHAT_COUNT = "30";

    private UserValue currentUser;
    private String gid;
    private GroupDetailValue groupDetail;
    private String groupState;
    private ActionBar actionBar;
    private ListView listView;
    private PullDownOverScrollComponent pullDown;
    private PullDownController controller;
    private ChatAdapter adapter;
    private Reference<ChatListHeaderComponent> headerRef;
    private final BroadcastHandler broadcastHandler = new BroadcastHandler(this);
    private final ChatReceiver receiver = new ChatReceiver(this);
    private boolean receiverPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_chat_activity"));
        currentUser = Session.getCurrentUser();
        // The launching intent must carry extras with a "gid" string.
        final Bundle extras = getIntent().getExtras();
        gid = extras.getString("gid");
        final GroupDetailValue detail = extras.getParcelable("GroupDetailValue");

        actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new ChatCloseClickListener(this));
        final ActionBar.Button infoButton = new ActionBar.Button(this);
        infoButton.setIconImage(ResourceHelper.getId("drawable", "lobi_icn_btn_info"));
        infoButton.setOnClickListener(new ChatInfoClickListener(this, gid));
        actionBar.addButton(infoButton);

        listView = (ListView) findViewById(ResourceHelper.getId("id", "lobi_chat_list"));
        pullDown = new PullDownOverScrollComponent(this);
        listView.addHeaderView(pullDown);
        final ChatListHeaderComponent header = new ChatListHeaderComponent(this);
        header.setOnClickListener(new ChatInfoOpenListener(this, gid));
        listView.addHeaderView(header);
        headerRef = new WeakReference<ChatListHeaderComponent>(header);
        controller = new PullDownController(listView, pullDown);
        controller.onRefreshListener = new PullRefreshListener(this);
        adapter = new ChatAdapter(this, detail);
        listView.setAdapter(adapter);

        NakamapBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, new IntentFilter(ACTION_NEW_MESSAGE));

        if (detail != null) {
            // The group itself (for the header) is still to be fetched.
            new ChatGroupInfoListener(this, true).onResult(detail);
        } else {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("token", currentUser.getToken());
            params.put("uid", gid);
            ApiClient.getGroup(params, new GroupOpenCallback(this, new ChatGroupInfoListener(this, false)));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen: the group and its chats may have changed there.
        if (groupDetail != null) {
            loadGroup();
            loadChats();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        receiverPaused = false;
    }

    @Override
    protected void onPause() {
        receiverPaused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        NakamapBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Shows the group's chat: its title, its cached group in the header and its chats. With
     * loadGroup the group is fetched again for the header.
     */
    public static void showChat(ChatActivity activity, GroupDetailValue detail, boolean loadGroup) {
        activity.groupDetail = detail;
        activity.adapter.setGroupDetail(detail);
        activity.setChatTitle(detail.getName());
        final GroupValue cached = ChatGroupPrefs.getGroup(activity.gid, activity.currentUser.getUid());
        final ChatListHeaderComponent header = activity.headerRef.get();
        if (cached != null && header != null) {
            header.setGroup(cached);
        }
        activity.findViewById(ResourceHelper.getId("id", "lobi_chat_post")).setOnClickListener(new ChatPostClickListener(activity, activity.gid, detail));
        activity.findViewById(ResourceHelper.getId("id", "lobi_chat_footer")).setOnClickListener(new ClosePictureMenuClickListener(activity, activity.gid, detail));
        if (loadGroup) {
            activity.loadGroup();
        }
        activity.loadChats();
    }

    /** Fetches the group; the header and title follow it. */
    void loadGroup() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", currentUser.getToken());
        params.put("uid", gid);
        ApiClient.getGroup(params, new GroupUpdateCallback(this));
    }

    /** Fetches the newest chats; the pull-down shows "loading" meanwhile. */
    void loadChats() {
        controller.startRefreshing();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", currentUser.getToken());
        params.put("uid", gid);
        params.put("count", CHAT_COUNT);
        ApiClient.getChats(params, new ChatsCallback(this));
    }

    public void setChatTitle(String title) {
        ((ActionBar.BackableContent) actionBar.getContent()).setText(title);
    }

    /** Adds the chat to the list and shows it. */
    public void setChat(ChatValue chat) {
        if (chat == null) {
            return;
        }
        adapter.addChat(chat);
        scrollToBottom();
    }

    /** A load is over: the pull-down closes. */
    public void finishLoading() {
        controller.finishRefreshing();
    }

    /** Tells the user that a load failed (statusCode: the server's answer, 0 for none). */
    public void showError(int statusCode) {
        Toast.makeText(this, getString(ResourceHelper.getId("string", "lobi_load_failed")), Toast.LENGTH_SHORT).show();
    }

    /** Opens the compose screen ("/chat/edit") for the group. */
    public void startChatEditActivity(String gid, GroupDetailValue detail) {
        final Bundle bundle = new Bundle();
        bundle.putString("path", "/chat/edit");
        bundle.putString("gid", gid);
        bundle.putParcelable("GroupDetailValue", detail);
        Navigator.open(bundle);
    }

    private void scrollToBottom() {
        listView.setSelection(listView.getCount() - 1);
    }

    public static BroadcastHandler getBroadcastHandler(ChatActivity activity) {
        return activity.broadcastHandler;
    }

    public static Reference<ChatListHeaderComponent> getHeaderComponentRef(ChatActivity activity) {
        return activity.headerRef;
    }

    /** Whether broadcasts are dropped now: while the screen is paused. */
    public static boolean isReceiverPaused(ChatActivity activity) {
        return activity.receiverPaused;
    }

    /** Notes the group's state (GroupValue.getState()). */
    public static void setGroupState(ChatActivity activity, String state) {
        activity.groupState = state;
    }

    /** Handles the broadcasts the screen's receiver lets through. */
    public static final class BroadcastHandler {
        final ChatActivity activity;

        BroadcastHandler(ChatActivity activity) {
            this.activity = activity;
        }

        /** A new chat of this group: it is fetched and added to the list. */
        public void handleBroadcast(Context context, Intent intent) {
            if (!ACTION_NEW_MESSAGE.equals(intent.getAction()) || !activity.gid.equals(intent.getStringExtra("gid"))
                    || intent.getStringExtra("chatId") == null) {
                return;
            }
            final Map<String, String> params = new HashMap<String, String>();
            params.put("token", activity.currentUser.getToken());
            params.put("uid", activity.gid);
            params.put("id", intent.getStringExtra("chatId"));
            ApiClient.getChat(params, new ChatRequestCallback(activity, activity));
        }
    }

    /** Pulling the list down loads the chats again. */
    static final class PullRefreshListener implements RefreshNotifier.ResetCallback {
        final ChatActivity activity;

        PullRefreshListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged() {
            activity.loadChats();
        }
    }

    /** The group, fetched when the screen was opened without its detail. */
    static final class GroupOpenCallback extends ApiClient.ApiCallback<ApiModels.GroupDetailResponse> {
        final ChatActivity activity;
        final ChatGroupInfoListener opener;

        GroupOpenCallback(ChatActivity activity, ChatGroupInfoListener opener) {
            super(activity);
            this.activity = activity;
            this.opener = opener;
        }

        @Override
        public void onResponse(ApiModels.GroupDetailResponse response) {
            super.onResponse(response);
            ChatGroupPrefs.putGroup(response.group, activity.currentUser.getUid());
            new ChatGroupUpdateListener(activity).onResult(response.group);
            opener.onResult(GroupDetailMapper.map(response.group));
        }

        @Override
        public void onError(int statusCode, String body) {
            super.onError(statusCode, body);
            activity.showError(statusCode);
            opener.onResult(null);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            activity.showError(0);
            opener.onResult(null);
        }
    }

    /** The group, fetched again: the header and title follow it. */
    static final class GroupUpdateCallback extends ApiClient.ApiCallback<ApiModels.GroupDetailResponse> {
        final ChatActivity activity;

        GroupUpdateCallback(ChatActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(ApiModels.GroupDetailResponse response) {
            super.onResponse(response);
            ChatGroupPrefs.putGroup(response.group, activity.currentUser.getUid());
            new ChatGroupUpdateListener(activity).onResult(response.group);
        }
    }

    /** The newest chats: the list shows them, the newest at the bottom. */
    static final class ChatsCallback extends ApiClient.ApiCallback<ApiModels.ChatsResponse> {
        final ChatActivity activity;

        ChatsCallback(ChatActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(ApiModels.ChatsResponse response) {
            super.onResponse(response);
            activity.adapter.setItems(response.chats);
            activity.scrollToBottom();
            activity.finishLoading();
            new ChatLastUpdatedCallback(activity, activity.pullDown).onResult(TimeFormatter.format(System.currentTimeMillis()));
        }

        @Override
        public void onError(int statusCode, String body) {
            super.onError(statusCode, body);
            activity.showError(statusCode);
            activity.finishLoading();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            activity.showError(0);
            activity.finishLoading();
        }
    }
}
