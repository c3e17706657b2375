package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the chat SDK: it keeps the application context that the SDK's stores, resource
 * lookups and navigation use, and its shared client observes the current user's unread groups for
 * the badge (NakamapBadgeView).
 */
public final class Nakamap {

    /** What a public API call reports: 0 with the answer, 100, 101 or 102 on failure. */
    public interface NakamapApiCallback {
        void onResult(int status, JSONObject response);
    }

    /** Told when the user's token has been refreshed. */
    public interface RefreshTokenCallback {
        void onSuccess();
    }

    /** How often the unread observer asks the chat server, in milliseconds. */
    static final long UNREAD_INTERVAL = 60 * 1000L;

    private static Context context;

    private static final Nakamap client = new Nakamap();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The badges observing: the observer runs while there is one. */
    private int observers;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            ApiClient.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    countUnread();
                }
            });
            handler.postDelayed(this, UNREAD_INTERVAL);
        }
    };

    private Nakamap() {
    }

    /** Keeps the application context of the given context; the app calls this once at start. */
    public static void setup(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The application context given to {@link #setup(Context)}, or null before it. */
    public static Context getContext() {
        return context;
    }

    /** The client the badges observe through. */
    public static Nakamap sharedClient() {
        return client;
    }

    /** Whether an account has signed in on this device. */
    public static boolean isSignedIn() {
        return !Session.getAccounts().isEmpty();
    }

    /**
     * The badge text: the number of the current user's groups with chats not yet read, as last
     * observed, or "!" while no account has signed in.
     */
    public String badgeValue() {
        if (!isSignedIn()) {
            return "!";
        }
        return String.valueOf(ChatGroupPrefs.getValue("SUB_ACCOUNT_UNREAD_COUNT", Session.getCurrentUser().getUid(), 0));
    }

    /** A badge starts observing: the first one asks the server now and then every interval. */
    public void startUnreadObserver() {
        if (observers++ == 0) {
            handler.post(poll);
        }
    }

    /** A badge stops observing: after the last one the observer stops. */
    public void stopUnreadObserver() {
        if (observers > 0 && --observers == 0) {
            handler.removeCallbacks(poll);
        }
    }

    /**
     * Counts the current user's groups whose last chat is newer than the last one read there
     * (as the group list does), keeps the count and tells the badges ("received_new_message").
     * Does nothing while no account has signed in or when the server does not answer.
     */
    private void countUnread() {
        if (!isSignedIn()) {
            return;
        }
        UserValue user = Session.getCurrentUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", user.getToken());
        params.put("type", "private");
        params.put("page", "1");
        params.put("count", "100");
        ApiModels.GroupListEnvelope envelope;
        try {
            envelope = GroupApi.fetchGroups(params);
        } catch (GroupApi.GroupApiException e) {
            return;
        }
        int unread = 0;
        for (GroupList page : envelope.pages) {
            for (GroupDetailValue group : page.groups) {
                Object lastRead = ChatGroupPrefs.getValue("LAST_CHAT_AT", user.getUid() + ":" + group.getUid(), null);
                if (group.getLastChatAt() > (lastRead instanceof Number ? ((Number) lastRead).longValue() : 0L)) {
                    unread++;
                }
            }
        }
        ChatGroupPrefs.put("SUB_ACCOUNT_UNREAD_COUNT", user.getUid(), Integer.valueOf(unread));
        NakamapBroadcastManager.getInstance(context).sendBroadcast(new Intent("received_new_message"));
    }
}
