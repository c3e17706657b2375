/*
 * Lists the members of the group named by the "gid" extra and keeps the list current. onCreate
 * sets up the list with a progress footer, has a MemberListLoader ask for the first page, and
 * registers a ChatMemberReceiver. The helper classes it passes itself to reach its state through
 * the static getters and setters at the end. Between onResume and onPause it polls the group's
 * stream. streamRequest asks for the messages after streamCursor; StreamCallback hands each one to
 * the MemberStreamListener and calls pollStream, which posts streamRequest again after
 * STREAM_INTERVAL while streaming is true.
 */
package com.melvodor.libnakamap.activity.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ChatMemberReceiver;
import com.melvodor.nakamap.sdk.MemberStreamListener;
import com.melvodor.nakamap.sdk.CloseClickListener;
import com.melvodor.nakamap.sdk.MemberItemClickListener;
import com.melvodor.nakamap.sdk.MemberListCallback;
import com.melvodor.nakamap.sdk.MemberListLoader;
import com.melvodor.nakamap.sdk.MemberScrollListener;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;
import com.melvodor.nakamap.sdk.StreamListener;
import com.melvodor.nakamap.sdk.StreamMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route "/chat/info/members" (extra "gid"): all members of the group, the owner first, a page of
 * 100 at a time as the list is scrolled to its end. A tap opens the member's profile. While the
 * screen is in front it follows the group's stream: a member who joins is added, one who leaves or
 * is kicked is taken off.
 */
public class ChatMemberActivity extends Activity {
    /**
     * The delay in milliseconds between the answer to one stream request and the start of the
     * next.
     */
    private static final long STREAM_INTERVAL = 1000L;

    private final MemberAdapter memberAdapter = new MemberAdapter();
    /**
     * Built in a field initializer, so it gets this activity before onCreate runs. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final ChatMemberReceiver receiver = new ChatMemberReceiver(this, this);
    /**
     * A handler on the main looper, so streamRequest and every rescheduling of it run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MemberListLoader memberLoader;
    private View footerView;
    /**
     * The footer's height in pixels, 48 dp at the start. Helpers can read and change it through
     * getFooterHeight and setFooterHeight.
     */
    private int footerHeight;
    /**
     * The group's member count, as the helpers set it. In this class only the static accessors
     * read or change it.
     */
    private int memberCount;
    private String gid;
    private StreamListener streamListener;
    /**
     * The "next" value of the last stream answer. It is null until the first answer, and the
     * request then goes without "since".
     */
    private String streamCursor;
    /**
     * True between onResume and onPause. streamRequest, StreamCallback.onResponse and pollStream
     * all check it, so polling stops once the screen leaves the front.
     */
    private boolean streaming;

    /** The members shown, in order; a user is listed once. */
    public static final class MemberAdapter extends BaseAdapter {
        private final List<UserValue> members = new ArrayList<UserValue>();

        /**
         * A linear search by uid with TextUtils.equals, so two users whose uids are both null
         * count as the same user.
         */
        private int indexOf(UserValue user) {
            for (int i = 0; i < members.size(); i++) {
                if (TextUtils.equals(members.get(i).getUid(), user.getUid())) {
                    return i;
                }
            }
            return -1;
        }

        public void addMember(UserValue user) {
            // Null users and users whose uid is already listed are skipped. A page that overlaps
            // members already shown therefore adds no duplicates.
            if (user != null && indexOf(user) < 0) {
                members.add(user);
                notifyDataSetChanged();
            }
        }

        public void addMembers(List<UserValue> users) {
            for (UserValue user : users) {
                addMember(user);
            }
        }

        /** Whether the user was listed (and is now taken off). */
        public boolean removeMember(UserValue user) {
            // A null user is treated as not listed, and the method returns false.
            final int index = user == null ? -1 : indexOf(user);
            if (index < 0) {
                return false;
            }
            members.remove(index);
            notifyDataSetChanged();
            return true;
        }

        /** The member at position, or null past the members (the footer). */
        public UserValue getUser(int position) {
            return position >= 0 && position < members.size() ? members.get(position) : null;
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ListRow row = convertView != null ? (ListRow) convertView
                    : (ListRow) LayoutInflater.from(parent.getContext()).inflate(
                            ResourceHelper.getId("layout", "lobi_chat_member_item"), parent, false);
            // Unlike getUser, this does no range check; the list asks only for positions below
            // getCount.
            final UserValue user = members.get(position);
            ((FramedImageLoader) row.getContent(0)).loadImage(user.getIcon());
            ((ListRow.OneLine) row.getContent(1)).setText(user.getName());
            return row;
        }
    }

    /** Hands the stream's messages to the stream listener and polls again while streaming. */
    static final class StreamCallback extends ApiClient.ApiCallback<ApiModels.StreamResponse> {
        final ChatMemberActivity activity;

        StreamCallback(ChatMemberActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(final ApiModels.StreamResponse response) {
            super.onResponse(response);
            // An answer that arrives after onPause is dropped. It leaves the cursor and the
            // listener untouched and schedules no further poll.
            if (!activity.streaming) {
                return;
            }
            // The cursor moves forward before the messages are handed on, so the next request asks
            // only for what came after this answer.
            activity.streamCursor = response.next;
            for (StreamMessage message : response.messages) {
                activity.streamListener.onMessage(message);
            }
            activity.pollStream();
        }

        /**
         * On an error the cursor is kept and the same request is retried after the interval.
         * pollStream does nothing once streaming is false.
         */
        @Override
        public void onError(int statusCode, String body) {
            super.onError(statusCode, body);
            activity.pollStream();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            activity.pollStream();
        }
    }

    private final Runnable streamRequest = new Runnable() {
        @Override
        public void run() {
            if (!streaming) {
                return;
            }
            final Map<String, String> params = new HashMap<String, String>();
            params.put("token", Session.getCurrentUser().getToken());
            params.put("uid", gid);
            // On the first request "since" is left out.
            if (streamCursor != null) {
                params.put("since", streamCursor);
            }
            ApiClient.getStream(params, new StreamCallback(ChatMemberActivity.this));
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_chat_member_activity"));
        gid = getIntent().getStringExtra("gid");

        final ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new CloseClickListener(this));

        final ListView list = (ListView) findViewById(ResourceHelper.getId("id", "lobi_chat_member_list"));
        // A progress spinner added as a footer that cannot be selected, so taps on it do not reach
        // the item click listener.
        footerView = new ProgressBar(this);
        footerHeight = Math.round(48 * getResources().getDisplayMetrics().density);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
        list.addFooterView(footerView, null, false);
        list.setAdapter(memberAdapter);
        list.setOnItemClickListener(new MemberItemClickListener(this, gid));
        list.setOnScrollListener(new MemberScrollListener(this));

        // loadNext asks for the first page right away. MemberListCallback receives this activity
        // twice.
        memberLoader = new MemberListLoader(new MemberListCallback(this, this));
        memberLoader.setUid(gid);
        memberLoader.loadNext();

        streamListener = new MemberStreamListener(this);
        receiver.register();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // streaming is set before posting so the first run of streamRequest goes ahead. Posting,
        // rather than calling directly, runs the request on a later turn of the main loop.
        streaming = true;
        handler.post(streamRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        streaming = false;
        // This drops a pending request that has not yet run. A request already sent still answers,
        // and StreamCallback then ignores that answer.
        handler.removeCallbacks(streamRequest);
    }

    @Override
    protected void onDestroy() {
        receiver.unregister();
        super.onDestroy();
    }

    /** Asks the stream for the messages after the cursor, after a pause. */
    void pollStream() {
        // Removing first keeps at most one pending request on the handler, even when pollStream is
        // called twice in a row.
        handler.removeCallbacks(streamRequest);
        if (streaming) {
            handler.postDelayed(streamRequest, STREAM_INTERVAL);
        }
    }

    public static MemberAdapter getMemberAdapter(final ChatMemberActivity activity) {
        return activity.memberAdapter;
    }

    public static MemberListLoader getMemberLoader(final ChatMemberActivity activity) {
        return activity.memberLoader;
    }

    public static View getFooterView(final ChatMemberActivity activity) {
        return activity.footerView;
    }

    public static int getFooterHeight(final ChatMemberActivity activity) {
        return activity.footerHeight;
    }

    public static void setFooterHeight(final ChatMemberActivity activity, final int height) {
        activity.footerHeight = height;
    }

    public static int getMemberCount(final ChatMemberActivity activity) {
        return activity.memberCount;
    }

    public static void setMemberCount(final ChatMemberActivity activity, final int count) {
        activity.memberCount = count;
    }

    public static void decrementMemberCount(final ChatMemberActivity activity) {
        // There is no lower bound, so the count goes below zero if this is called more times than
        // the count allows.
        activity.memberCount--;
    }
}
