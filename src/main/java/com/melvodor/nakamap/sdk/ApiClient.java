package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The asynchronous client of the chat server. Each endpoint sends its parameters (all of them
 * carry "token") on {@link #getExecutor()}, builds the answer into the {@link ApiModels} type
 * named on the method and hands it to the callback on the main thread: onResponse on success,
 * onError(status, body) for an HTTP error, onError(Throwable) when no usable answer came.
 * The HTTP itself is {@link GroupApi#send}; the server's address is the string resource
 * lobi_api_base_url.
 */
public final class ApiClient {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lobi-api-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private ApiClient() {
    }

    /** The worker threads of the SDK's requests and other background work. */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    // ---- groups

    /** GET group (uid, members_count, members_cursor) → GroupDetailResponse. */
    public static void getGroup(Map<String, String> params, ApiCallback cb) {
        call("GET", "group", params, null, ApiModels.GroupDetailResponse.class, cb);
    }

    /** GET group (uid, members_count): the group with that many members → GroupEnvelope. */
    public static void getGroupWithMembers(Map<String, String> params, ApiCallback cb) {
        call("GET", "group", params, null, ApiModels.GroupEnvelope.class, cb);
    }

    /** GET group/invite_url (group) → GroupInfoResponse. */
    public static void getInviteUrl(Map<String, String> params, ApiCallback cb) {
        call("GET", "group/invite_url", params, null, ApiModels.GroupInfoResponse.class, cb);
    }

    /** POST group/profile (uid, name, description) → ProfileResponse. */
    public static void putGroup(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/profile", params, null, ApiModels.ProfileResponse.class, cb);
    }

    /** POST group/icon (uid; icon: a local file, uploaded) → PutIconResult. */
    public static void putGroupIcon(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/icon", params, "icon", ApiModels.PutIconResult.class, cb);
    }

    /** POST group/wallpaper (uid; wallpaper: a local file, uploaded) → PutWallpaperResult. */
    public static void putGroupWallpaper(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/wallpaper", params, "wallpaper", ApiModels.PutWallpaperResult.class, cb);
    }

    /** POST group/wallpaper/reset (uid) → DeleteWallpaperResult. */
    public static void resetGroupWallpaper(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/wallpaper/reset", params, null, ApiModels.DeleteWallpaperResult.class, cb);
    }

    /**
     * POST group/remove (uid): the owner deletes the group (the group info's delete dialog sends
     * this) → DeleteGroupResponse.
     */
    public static void deleteGroup(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/remove", params, null, ApiModels.DeleteGroupResponse.class, cb);
    }

    /**
     * POST group/exit (uid): the user leaves the group (the group info's leave dialog sends this)
     * → LeaveGroupResponse.
     */
    public static void leaveGroup(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/exit", params, null, ApiModels.LeaveGroupResponse.class, cb);
    }

    /** POST group/join (uid) → ChatResponse (the group). */
    public static void joinGroup(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/join", params, null, ApiModels.ChatResponse.class, cb);
    }

    /** POST group/members/add (uid, users: comma-separated uids) → BooleanResponse. */
    public static void addGroupMembers(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/members/add", params, null, ApiModels.BooleanResponse.class, cb);
    }

    /** POST group/members/kick (uid, target_user) → BooleanResponse. */
    public static void kickMember(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/members/kick", params, null, ApiModels.BooleanResponse.class, cb);
    }

    /** POST group/accuse (group, reason) → ReportResponse. */
    public static void postGroupAccuse(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/accuse", params, null, ApiModels.ReportResponse.class, cb);
    }

    /** POST group/event (group, event) → EmptyResponse. */
    public static void postEvent(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/event", params, null, ApiModels.EmptyResponse.class, cb);
    }

    /** GET community (page, category, q: in the name): a page of public groups → CommunityResponse. */
    public static void getCommunity(Map<String, String> params, ApiCallback cb) {
        call("GET", "community", params, null, ApiModels.CommunityResponse.class, cb);
    }

    /** GET community/categories: the public groups' categories → CategoriesResponse. */
    public static void getCategories(Map<String, String> params, ApiCallback cb) {
        call("GET", "community/categories", params, null, ApiModels.CategoriesResponse.class, cb);
    }

    /** POST group/create (name, description, is_public: "1" or "0", category) → ChatResponse (the group). */
    public static void createGroup(Map<String, String> params, ApiCallback cb) {
        call("POST", "group/create", params, null, ApiModels.ChatResponse.class, cb);
    }

    // ---- chats

    /** POST chat (uid, type, message, image, image_type, reply_to) → ChatResponse. */
    public static void postChat(Map<String, String> params, ApiCallback cb) {
        call("POST", "chat", params, null, ApiModels.ChatResponse.class, cb);
    }

    /** GET chats (uid, count): the group's newest count chats that are not replies → ChatsResponse. */
    public static void getChats(Map<String, String> params, ApiCallback cb) {
        call("GET", "chats", params, null, ApiModels.ChatsResponse.class, cb);
    }

    /** GET chat/show (uid, id): one chat of the group → ChatResponse. */
    public static void getChat(Map<String, String> params, ApiCallback cb) {
        call("GET", "chat/show", params, null, ApiModels.ChatResponse.class, cb);
    }

    /** POST chat (uid, type, message, reply_to, image_type "picture"; image: a local file, uploaded) → ChatResponse. */
    public static void postChatPicture(Map<String, String> params, ApiCallback cb) {
        call("POST", "chat", params, "image", ApiModels.ChatResponse.class, cb);
    }

    /** POST chat/delete (uid, id) → DeleteChatResponse. */
    public static void deleteChat(Map<String, String> params, ApiCallback cb) {
        call("POST", "chat/delete", params, null, ApiModels.DeleteChatResponse.class, cb);
    }

    /** GET chat/replies (uid, id, count): chat id and its newest count replies → ChatReplyResponse. */
    public static void getReplies(Map<String, String> params, ApiCallback cb) {
        call("GET", "chat/replies", params, null, ApiModels.ChatReplyResponse.class, cb);
    }

    /** GET stream (uid, since): the group's stream messages after the cursor since → StreamResponse. */
    public static void getStream(Map<String, String> params, ApiCallback cb) {
        call("GET", "stream", params, null, ApiModels.StreamResponse.class, cb);
    }

    /** POST private_chat (user): the one-to-one group with that user → ChatResponse. */
    public static void startPrivateChat(Map<String, String> params, ApiCallback cb) {
        call("POST", "private_chat", params, null, ApiModels.ChatResponse.class, cb);
    }

    // ---- notifications

    /** GET notifications (count, older_than) → NotificationsResponse. */
    public static void getNotifications(Map<String, String> params, ApiCallback cb) {
        call("GET", "notifications", params, null, ApiModels.NotificationsResponse.class, cb);
    }

    /** POST me/news_notice (on: "1" or "0") → NewsNoticeResult. */
    public static void putNewsNotice(Map<String, String> params, ApiCallback cb) {
        call("POST", "me/news_notice", params, null, ApiModels.NewsNoticeResult.class, cb);
    }

    /** POST me/friends_notice (on: "1" or "0") → FriendsNoticeResult. */
    public static void putFriendsNotice(Map<String, String> params, ApiCallback cb) {
        call("POST", "me/friends_notice", params, null, ApiModels.FriendsNoticeResult.class, cb);
    }

    /** POST me/push_notice (on: "1" or "0") → PushNoticeResult. */
    public static void putPushNotice(Map<String, String> params, ApiCallback cb) {
        call("POST", "me/push_notice", params, null, ApiModels.PushNoticeResult.class, cb);
    }

    /** GET me: the token's user and its three notice settings → MeResponse. */
    public static void getMe(Map<String, String> params, ApiCallback cb) {
        call("GET", "me", params, null, ApiModels.MeResponse.class, cb);
    }

    /** GET me: whether the token's account is signed in at the server → ResponseValue. */
    public static void checkAccount(Map<String, String> params, ApiCallback cb) {
        call("GET", "me", params, null, ApiModels.ResponseValue.class, cb);
    }

    // ---- users

    /** GET users/search (q) → UserSearchResponse. */
    public static void searchUsers(Map<String, String> params, ApiCallback cb) {
        call("GET", "users/search", params, null, ApiModels.UserSearchResponse.class, cb);
    }

    /** POST users (users: comma-separated uids): those users → UsersResponse. */
    public static void postUsers(Map<String, String> params, ApiCallback cb) {
        call("POST", "users", params, null, ApiModels.UsersResponse.class, cb);
    }

    /** GET me/contacts: the user's contacts → UsersResponse. */
    public static void getContacts(Map<String, String> params, ApiCallback cb) {
        call("GET", "me/contacts", params, null, ApiModels.UsersResponse.class, cb);
    }

    /** GET user/public_groups (uid): the user's public groups as the caller may see them → PublicGroupsResponse. */
    public static void getPublicGroups(Map<String, String> params, ApiCallback cb) {
        call("GET", "user/public_groups", params, null, ApiModels.PublicGroupsResponse.class, cb);
    }

    /** POST me/public_groups_visibility (visible: "1" or "0") → BooleanResponse. */
    public static void putPublicGroupsVisibility(Map<String, String> params, ApiCallback cb) {
        call("POST", "me/public_groups_visibility", params, null, ApiModels.BooleanResponse.class, cb);
    }

    /** POST me/contacts/add (users: comma-separated uids) → BooleanResponse. */
    public static void addContacts(Map<String, String> params, ApiCallback cb) {
        call("POST", "me/contacts/add", params, null, ApiModels.BooleanResponse.class, cb);
    }

    /** POST me/blocks/add (users: comma-separated uids) → BooleanResponse. */
    public static void blockUsers(Map<String, String> params, ApiCallback cb) {
        call("POST", "me/blocks/add", params, null, ApiModels.BooleanResponse.class, cb);
    }

    /** GET user/profile (uid): that user's profile → UserResponse. */
    public static void getProfile(Map<String, String> params, ApiCallback cb) {
        call("GET", "user/profile", params, null, ApiModels.UserResponse.class, cb);
    }

    /** POST me/profile (name, description) → UserResponse (the saved user). */
    public static void putProfile(Map<String, String> params, ApiCallback cb) {
        call("POST", "me/profile", params, null, ApiModels.UserResponse.class, cb);
    }

    /** POST me/icon (icon: a local file, uploaded) → UserResponse. */
    public static void putUserIcon(Map<String, String> params, ApiCallback cb) {
        call("POST", "me/icon", params, "icon", ApiModels.UserResponse.class, cb);
    }

    /** POST me/cover (cover: a local file, uploaded) → UserResponse. */
    public static void putUserCover(Map<String, String> params, ApiCallback cb) {
        call("POST", "me/cover", params, "cover", ApiModels.UserResponse.class, cb);
    }

    /** POST me/contacts/remove (users: comma-separated uids) → BooleanResponse. */
    public static void removeContacts(Map<String, String> params, ApiCallback cb) {
        call("POST", "me/contacts/remove", params, null, ApiModels.BooleanResponse.class, cb);
    }

    /** GET user (uid): that user → UserDetailResponse. */
    public static void getUser(Map<String, String> params, ApiCallback cb) {
        call("GET", "user", params, null, ApiModels.UserDetailResponse.class, cb);
    }

    /** POST user/report (user, reason) → ReportResponse. */
    public static void reportUser(Map<String, String> params, ApiCallback cb) {
        call("POST", "user/report", params, null, ApiModels.ReportResponse.class, cb);
    }

    /**
     * POST invitation (uid: the inviting user; group: the group, if the invitation is to one):
     * accepts an invitation → ChatResponse (the group joined, or no group for a contact).
     */
    public static void acceptInvitation(Map<String, String> params, ApiCallback cb) {
        call("POST", "invitation", params, null, ApiModels.ChatResponse.class, cb);
    }

    /** GET banner → BannerResponse. */
    public static void requestBanner(Map<String, String> params, ApiCallback cb) {
        call("GET", "banner", params, null, ApiModels.BannerResponse.class, cb);
    }

    private static void call(final String method, final String path, final Map<String, String> params,
            final String fileParam, final Class<?> model, final ApiCallback cb) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable delivery;
                try {
                    JSONObject json = GroupApi.send(method, path, params, fileParam);
                    Constructor<?> ctor = model.getConstructor(JSONObject.class);
                    final Object response = ctor.newInstance(json);
                    delivery = new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            cb.onResponse(response);
                        }
                    };
                } catch (final GroupApi.GroupApiException e) {
                    delivery = new Runnable() {
                        @Override
                        public void run() {
                            if (e.getStatusCode() > 0) {
                                cb.onError(e.getStatusCode(), e.getBody());
                            } else {
                                cb.onError(e.getCause() != null ? e.getCause() : e);
                            }
                        }
                    };
                } catch (final Exception e) {
                    delivery = new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(e);
                        }
                    };
                }
                new Handler(Looper.getMainLooper()).post(delivery);
            }
        });
    }

    /**
     * What a request reports back, on the main thread. The defaults dismiss the progress dialog
     * given to {@link #setProgress}, if any, and do nothing else.
     */
    public static class ApiCallback<T> {
        protected final Context context;
        private LoadingDialog progress;

        public ApiCallback(Context context) {
            this.context = context;
        }

        /** The dialog to dismiss when the answer comes. */
        public void setProgress(LoadingDialog progress) {
            this.progress = progress;
        }

        public void onResponse(T response) {
            dismissProgress();
        }

        public void onError(int statusCode, String body) {
            dismissProgress();
        }

        public void onError(Throwable e) {
            dismissProgress();
        }

        /** Runs the task on the main thread: now if called there, else posted. */
        public void runOnUiThread(Runnable task) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
        }

        private void dismissProgress() {
            if (progress != null) {
                progress.dismiss();
                progress = null;
            }
        }
    }
}
