package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.UserValue;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notifications popup of the group list (not a Fragment: a PopupWindow that
 * GroupListActivity_ shows under its notice button). It lists the current user's notifications
 * from the server, newest first, 30 a page, loading the next page when its last row comes into view
 * (NotificationLoader, NotificationScrollListener). Entries that came since the popup was last opened show
 * unread until tapped; a tap opens what the entry's link points to and closes the popup.
 */
public final class NotificationPopup extends PopupWindow {

    /** The list's adapter. */
    final Reference<NotificationAdapter> adapterRef;

    /** The list's footer row ("loading"). */
    final Reference<View> footerViewRef;

    /** The footer's height while shown (NotificationScrollListener folds it to 1 pixel). */
    int footerHeight;

    final NotificationLoader loader;

    private final TextView emptyView;

    public NotificationPopup(GroupListActivity_ activity) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(ResourceHelper.getId("layout", "lobi_notification_popup"), null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(ResourceHelper.getId("style", "lobi_Animation_PopupWindow"));

        ListView listView = (ListView) content.findViewById(ResourceHelper.getId("id", "lobi_notification_list"));
        emptyView = (TextView) content.findViewById(ResourceHelper.getId("id", "lobi_notification_empty"));

        View footer = inflater.inflate(ResourceHelper.getId("layout", "lobi_notification_footer"), listView, false);
        listView.addFooterView(footer, null, false);
        footerHeight = footer.getLayoutParams().height;

        NotificationAdapter adapter = new NotificationAdapter(activity, this);
        listView.setAdapter(adapter);
        adapterRef = new WeakReference<NotificationAdapter>(adapter);
        footerViewRef = new WeakReference<View>(footer);

        loader = new NotificationLoader(this, new NotificationPageCallback(this, activity));
        listView.setOnScrollListener(new NotificationScrollListener(this));
        loader.loadNext();
    }

    /** A page of notifications came (main thread): they join the list. */
    static void onNotificationsLoaded(NotificationPopup popup, List<NotificationItem> notifications) {
        NotificationAdapter adapter = popup.adapterRef.get();
        View footer = popup.footerViewRef.get();
        if (adapter == null || footer == null) {
            return;
        }
        adapter.addNotifications(notifications);
        if (adapter.getCount() == 0) {
            // Nothing to scroll: no further page is asked for.
            footer.setVisibility(View.GONE);
            popup.emptyView.setVisibility(View.VISIBLE);
        } else {
            popup.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The rows of the popup: one per notification (title, icon, time), on the unread background
     * until read. A tap opens what the notification's link names:
     * <ul>
     * <li>"/chat?gid=G": the group's chat, after fetching the group (GroupChatOpenCallback);</li>
     * <li>"/chat/reply?gid=G&amp;chat=C": the replies to chat C of the group, after fetching the
     * group (ChatReplyOpenCallback);</li>
     * <li>another SDK route, "/path?key=value...": that screen, the query as its extras;</li>
     * <li>a link with a scheme (such as http): the app that opens it.</li>
     * </ul>
     */
    public static final class NotificationAdapter extends BaseAdapter {

        /** The time the popup opened: what a tapped notification's readMarker becomes. */
        long readMarker;

        final Context context;

        final NotificationPopup popup;

        final UserValue user;

        /** When the notifications were last seen: newer ones show unread. */
        private final long lastSeen;

        private final List<ListItem.FeedItem> items = new ArrayList<ListItem.FeedItem>();

        private final Set<String> ids = new HashSet<String>();

        private final LayoutInflater inflater;

        NotificationAdapter(Activity activity, NotificationPopup popup) {
            this.context = activity;
            this.popup = popup;
            this.inflater = LayoutInflater.from(activity);
            this.user = Session.getCurrentUser();
            Object seen = ChatGroupPrefs.getValue("LAST_NOTIFICATION_AT", user.getUid(), Long.valueOf(0L));
            this.lastSeen = seen instanceof Number ? ((Number) seen).longValue() : 0L;
            this.readMarker = System.currentTimeMillis();
        }

        /** Adds the notifications not listed yet, keeping the list newest first. */
        void addNotifications(List<NotificationItem> notifications) {
            for (NotificationItem notification : notifications) {
                if (notification.id != null && !ids.add(notification.id)) {
                    continue;
                }
                ListItem.FeedItem item = new ListItem.FeedItem();
                item.title = notification.title;
                item.value = notification;
                items.add(item);
            }
            Collections.sort(items, new DescendingIdComparator(this));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position).value;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(ResourceHelper.getId("layout", "lobi_notification_item"), parent, false);
            }
            ListItem.FeedItem item = items.get(position);
            NotificationItem notification = item.value;
            ((TextView) view.findViewById(ResourceHelper.getId("id", "lobi_notification_item_title"))).setText(item.title);
            ((TextView) view.findViewById(ResourceHelper.getId("id", "lobi_notification_item_time")))
                    .setText(TimeFormatter.format(notification.createdAt));
            ImageLoaderView icon = (ImageLoaderView) view.findViewById(ResourceHelper.getId("id", "lobi_notification_item_icon"));
            if (TextUtils.isEmpty(notification.icon)) {
                icon.setImageDrawable(null);
            } else {
                icon.loadImage(notification.icon);
            }
            boolean unread = notification.readMarker == 0 && notification.createdAt > lastSeen;
            view.setBackgroundResource(ResourceHelper.getId("drawable",
                    unread ? "lobi_notification_background_unread" : "lobi_notification_background_selector"));
            view.setOnClickListener(new NotificationClickListener(this, notification));
            return view;
        }

        /** Opens what the notification points to (see the class comment) and closes the popup. */
        void open(NotificationItem notification) {
            popup.dismiss();
            if (TextUtils.isEmpty(notification.link)) {
                return;
            }
            Uri uri = Uri.parse(notification.link);
            if (uri.getScheme() != null) {
                startExternal(this, new Intent(Intent.ACTION_VIEW, uri));
                return;
            }
            String path = uri.getPath();
            String gid = uri.getQueryParameter("gid");
            if (gid != null && ("/chat".equals(path) || "/chat/reply".equals(path))) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", user.getToken());
                params.put("uid", gid);
                if ("/chat".equals(path)) {
                    ApiClient.getGroup(params, new GroupChatOpenCallback(this, context, user, gid));
                } else {
                    ApiClient.getGroup(params, new ChatReplyOpenCallback(this, context, user, gid, uri.getQueryParameter("chat")));
                }
                return;
            }
            Bundle bundle = new Bundle();
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
            bundle.putString("path", path);
            Navigator.open(bundle);
        }

        /** Keeps the fetched group in the user's cache. */
        static void cacheGroup(UserValue user, GroupValue group) {
            ChatGroupPrefs.putGroup(group, user.getUid());
        }

        /** Starts the intent (a link outside the SDK). */
        static void startExternal(NotificationAdapter adapter, Intent intent) {
            if (!(adapter.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                adapter.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device opens this link.
            }
        }

        /**
         * Opens the group above the group list: its replies to chat chatId ("/chat/reply", extra
         * "chatId"), or its chat ("/chat") when chatId is empty.
         */
        static void openChat(String gid, String chatId, GroupDetailValue group) {
            Bundle bundle = new Bundle();
            bundle.putString("path", TextUtils.isEmpty(chatId) ? "/chat" : "/chat/reply");
            bundle.putString("gid", gid);
            bundle.putString("streamHost", group.getStreamHost());
            bundle.putParcelable("GroupDetailValue", group);
            if (!TextUtils.isEmpty(chatId)) {
                bundle.putString("chatId", chatId);
            }
            Navigator.backTo("/");
            Navigator.push(bundle);
        }

        /** Whether an app on the device opens the links of the app with that client id. */
        static boolean isAppInstalled(NotificationAdapter adapter, String clientId) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("nakamapapp-%s://", clientId)));
            return !adapter.context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        }

        /** Opens the install page of an app. */
        static void openInstallPage(NotificationAdapter adapter, String installUrl) {
            startExternal(adapter, new Intent(Intent.ACTION_VIEW, Uri.parse(installUrl)));
        }
    }
}
