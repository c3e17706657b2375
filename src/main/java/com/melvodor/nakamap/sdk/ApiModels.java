/*
 * Turns each JSON object the chat server answers with into a typed result that ApiClient hands to
 * its callbacks. ApiClient picks the class for each endpoint and finds its public constructor
 * taking one JSONObject by reflection, so every model an endpoint names needs exactly that
 * constructor; a mismatch fails only when the request runs, not when compiling. The private
 * helpers set the shared rule for reading keys: an absent key gives null, false or an empty list
 * rather than an exception. Nested values and lists are built once in each constructor and held in
 * final fields.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.ChatValue;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.PublicCategoryValue;
import com.melvodor.libnakamap.value.UserValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat server's responses, each built from the response's JSON object. The field names in
 * the JSON are given on each type; {@link ApiClient} says which endpoint gives which type.
 */
public final class ApiModels {

    /**
     * Private, so ApiModels only groups the nested model types and the key-reading helpers.
     */
    private ApiModels() {
    }

    /**
     * optJSONObject gives null when the key is missing or holds something other than an object, so
     * the caller gets null instead of an exception in both cases.
     */
    private static GroupValue group(JSONObject json, String key) {
        JSONObject o = json.optJSONObject(key);
        return o != null ? new GroupValue(o) : null;
    }

    private static UserValue user(JSONObject json, String key) {
        JSONObject o = json.optJSONObject(key);
        return o != null ? new UserValue(o) : null;
    }

    /**
     * Always returns a list, empty when the key is missing or not an array, so the models that use
     * it never hold a null list. Each element is passed as optJSONObject(i), which is null for an
     * element that is not an object.
     */
    private static List<UserValue> users(JSONObject json, String key) {
        List<UserValue> list = new ArrayList<UserValue>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(new UserValue(array.optJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * isNull is true both for a missing key and for JSON null, so both give Java null; optString
     * alone would turn a JSON null into the text "null". Other values are coerced to text, so
     * {"next": 42} gives "42".
     */
    private static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    // ---- {"success": true|false}

    /** {"success": boolean}. */
    public static class SuccessResponse {
        /**
         * optBoolean gives false when "success" is missing or not boolean-like, and also accepts
         * the strings "true" and "false".
         */
        public final boolean success;

        public SuccessResponse(JSONObject json) {
            this.success = json.optBoolean("success");
        }
    }

    /**
     * This and the following subclasses add no fields and read only "success"; each gives an
     * ApiClient endpoint its own type to name.
     */
    public static class BooleanResponse extends SuccessResponse {
        public BooleanResponse(JSONObject json) { super(json); }
    }

    public static class DeleteGroupResponse extends SuccessResponse {
        public DeleteGroupResponse(JSONObject json) { super(json); }
    }

    public static class FlagResponse extends SuccessResponse {
        public FlagResponse(JSONObject json) { super(json); }
    }

    public static class QueryResponse extends SuccessResponse {
        public QueryResponse(JSONObject json) { super(json); }
    }

    public static class LeaveGroupResponse extends SuccessResponse {
        public LeaveGroupResponse(JSONObject json) { super(json); }
    }

    public static class ReportResponse extends SuccessResponse {
        public ReportResponse(JSONObject json) { super(json); }
    }

    public static class TokenSaveResponse extends SuccessResponse {
        public TokenSaveResponse(JSONObject json) { super(json); }
    }

    public static class ResponseValue extends SuccessResponse {
        public ResponseValue(JSONObject json) { super(json); }
    }

    public static class DeleteChatResponse extends SuccessResponse {
        public DeleteChatResponse(JSONObject json) { super(json); }
    }

    public static class DeleteWallpaperResult extends SuccessResponse {
        public DeleteWallpaperResult(JSONObject json) { super(json); }
    }

    public static class EmptyResponse extends SuccessResponse {
        public EmptyResponse(JSONObject json) { super(json); }
    }

    public static class FriendsNoticeResult extends SuccessResponse {
        public FriendsNoticeResult(JSONObject json) { super(json); }
    }

    public static class NewsNoticeResult extends SuccessResponse {
        public NewsNoticeResult(JSONObject json) { super(json); }
    }

    public static class ItemTapResponse extends SuccessResponse {
        public ItemTapResponse(JSONObject json) { super(json); }
    }

    public static class PutGroupResult extends SuccessResponse {
        public PutGroupResult(JSONObject json) { super(json); }
    }

    public static class PushNoticeResult extends SuccessResponse {
        public PushNoticeResult(JSONObject json) { super(json); }
    }

    // ---- the whole JSON object

    /** Any JSON object, kept as it came. */
    public static class JsonResponse {
        /**
         * The same object the constructor was given, so toJson() and this field share it, and
         * changes made through one show through the other.
         */
        public final JSONObject json;

        public JsonResponse(JSONObject json) {
            this.json = json;
        }

        public JSONObject toJson() {
            return json;
        }
    }

    /**
     * ObjectResponse and ResultResponse add nothing to JsonResponse.
     */
    public static class ObjectResponse extends JsonResponse {
        public ObjectResponse(JSONObject json) { super(json); }
    }

    public static class ResultResponse extends JsonResponse {
        public ResultResponse(JSONObject json) { super(json); }
    }

    // ---- groups

    /** {"group": group}. */
    public static class GroupEnvelope {
        public final GroupValue group;

        public GroupEnvelope(JSONObject json) {
            // Null when "group" is missing, so subclasses such as ChatResponse may carry no group,
            // as with an invitation that only adds a contact.
            this.group = group(json, "group");
        }
    }

    /** {"messages": [stream message..], "next": cursor}: a group's stream messages since a cursor. */
    public static class StreamResponse {
        /**
         * Never null: stays empty when "messages" is missing or not an array.
         */
        public final List<StreamMessage> messages = new ArrayList<StreamMessage>();
        public final String next;

        public StreamResponse(JSONObject json) {
            JSONArray array = json.optJSONArray("messages");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    messages.add(new StreamMessage(array.optJSONObject(i)));
                }
            }
            // Null when "next" is missing or JSON null.
            this.next = string(json, "next");
        }
    }

    public static class GroupDetailResponse extends GroupEnvelope {
        public GroupDetailResponse(JSONObject json) { super(json); }
    }

    /** {"group": group, "url": the group's invitation URL}. */
    public static class GroupInfoResponse extends GroupEnvelope {
        public final String url;

        public GroupInfoResponse(JSONObject json) {
            super(json);
            // Read through string(), so a missing or null URL gives Java null rather than the text
            // "null".
            this.url = string(json, "url");
        }
    }

    /** {"group": group} with the new icon. */
    public static class PutIconResult extends GroupEnvelope {
        public PutIconResult(JSONObject json) { super(json); }
    }

    /** {"group": group, "chat": chat}; either may be absent. */
    public static class ChatResponse extends GroupEnvelope {
        public final ChatValue chat;

        public ChatResponse(JSONObject json) {
            super(json);
            // Read independently of the group, so a response may have a chat, a group, both or
            // neither.
            JSONObject o = json.optJSONObject("chat");
            this.chat = o != null ? new ChatValue(o) : null;
        }
    }

    /** {"wallpaper": url}. */
    public static class PutWallpaperResult {
        public final String wallpaper;

        public PutWallpaperResult(JSONObject json) {
            // Unlike string(), a missing "wallpaper" gives an empty string rather than null.
            this.wallpaper = json.optString("wallpaper", "");
        }
    }

    /** {"profile": group}: the group's saved name and description. */
    public static class ProfileResponse {
        public final GroupValue profile;

        public ProfileResponse(JSONObject json) {
            this.profile = group(json, "profile");
        }
    }

    /** {"pages": [{"type", "groups": [group detail..]}]}: one page of the user's groups. */
    public static class GroupListEnvelope {
        public final List<GroupList> pages = new ArrayList<GroupList>();

        public GroupListEnvelope(JSONObject json) {
            JSONArray array = json.optJSONArray("pages");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // getJSONObject, not optJSONObject: an entry that is not an object throws
                        // instead of becoming null.
                        pages.add(new GroupList(array.getJSONObject(i)));
                    } catch (JSONException e) {
                        // Rethrown unchecked so the constructor keeps its plain (JSONObject)
                        // signature; the whole response then fails, and ApiClient's call delivers
                        // that failure to onError(Throwable) instead of a partial page list.
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
    }

    /** {"categories": [category..]}. */
    public static class CategoriesResponse {
        public final List<PublicCategoryValue> categories = new ArrayList<PublicCategoryValue>();

        public CategoriesResponse(JSONObject json) {
            JSONArray array = json.optJSONArray("categories");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    categories.add(new PublicCategoryValue(array.optJSONObject(i)));
                }
            }
        }
    }

    /** {"data": {"items": [group detail..], "next_page": page or "-1" after the last}}. */
    public static class CommunityResponse {
        public final Data data;

        public CommunityResponse(JSONObject json) {
            JSONObject o = json.optJSONObject("data");
            // data is never null: a missing "data" is read as an empty object, giving no items and
            // a null next page.
            this.data = new Data(o != null ? o : new JSONObject());
        }

        /** One page of public groups. */
        public static final class Data {
            /**
             * Reached only through the getters; getItems returns this list itself, not a copy.
             */
            private final List<GroupDetailValue> items = new ArrayList<GroupDetailValue>();
            private final String nextPage;

            Data(JSONObject json) {
                JSONArray array = json.optJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        items.add(new GroupDetailValue(array.optJSONObject(i)));
                    }
                }
                // A numeric next_page is coerced to text, so 2 gives "2" and -1 gives "-1"; a
                // missing key gives null, which differs from "-1".
                this.nextPage = string(json, "next_page");
            }

            public List<GroupDetailValue> getItems() {
                return items;
            }

            public String getNextPage() {
                return nextPage;
            }
        }
    }

    // ---- chats and notifications

    /** {"notifications": [notification..]}, newest first. */
    public static class NotificationsResponse {
        public final List<NotificationItem> notifications = new ArrayList<NotificationItem>();

        public NotificationsResponse(JSONObject json) {
            JSONArray array = json.optJSONArray("notifications");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    notifications.add(new NotificationItem(array.optJSONObject(i)));
                }
            }
        }
    }

    /** {"chats": [chat..]}: a group's chats, oldest first. */
    public static class ChatsResponse {
        public final List<ChatValue> chats = new ArrayList<ChatValue>();

        public ChatsResponse(JSONObject json) {
            JSONArray array = json.optJSONArray("chats");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    chats.add(new ChatValue(array.optJSONObject(i)));
                }
            }
        }
    }

    /** {"detail": chat, "items": [reply chat..]}: a chat and its replies. */
    public static class ChatReplyResponse {
        public final ChatValue detail;
        public final List<ChatValue> items = new ArrayList<ChatValue>();

        public ChatReplyResponse(JSONObject json) {
            JSONObject o = json.optJSONObject("detail");
            this.detail = o != null ? new ChatValue(o) : null;
            JSONArray array = json.optJSONArray("items");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    items.add(new ChatValue(array.optJSONObject(i)));
                }
            }
        }
    }

    // ---- users

    /** {"user": user}. */
    public static class UserResponse {
        public final UserValue user;

        public UserResponse(JSONObject json) {
            this.user = user(json, "user");
        }
    }

    /**
     * {"user": user, "news_notice", "friends_notice", "push_notice"}: the signed-in user with the
     * notices it gets (news from apps, news from friends, push notifications).
     */
    public static class MeResponse extends UserResponse {
        public final boolean newsNotice;
        public final boolean friendsNotice;
        public final boolean pushNotice;

        /**
         * Each flag reads false when its key is missing, so an answer without the settings reads
         * as all notices off.
         */
        public MeResponse(JSONObject json) {
            super(json);
            this.newsNotice = json.optBoolean("news_notice");
            this.friendsNotice = json.optBoolean("friends_notice");
            this.pushNotice = json.optBoolean("push_notice");
        }
    }

    /** {"users": [user..]}. */
    public static class UsersResponse {
        public final List<UserValue> users;

        public UsersResponse(JSONObject json) {
            // Never null, through users(): a missing "users" gives an empty list.
            this.users = users(json, "users");
        }
    }

    /** {"users": [user..]}: the users a search found. */
    public static class UserSearchResponse extends UsersResponse {
        public UserSearchResponse(JSONObject json) { super(json); }
    }

    /**
     * {"groups": [group detail..], "visible": boolean}: a user's public groups as the caller may
     * see them, and whether the user shows them on the profile.
     */
    public static class PublicGroupsResponse {
        public final List<GroupDetailValue> groups = new ArrayList<GroupDetailValue>();
        public final boolean visible;

        public PublicGroupsResponse(JSONObject json) {
            JSONArray array = json.optJSONArray("groups");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    groups.add(new GroupDetailValue(array.optJSONObject(i)));
                }
            }
            // false when "visible" is missing, so a response without it reads as groups hidden.
            this.visible = json.optBoolean("visible");
        }
    }

    /** {"detail": user}: the user whose profile opens. */
    public static class UserDetailResponse {
        public final UserValue detail;

        public UserDetailResponse(JSONObject json) {
            // Null when "detail" is missing or not an object.
            this.detail = user(json, "detail");
        }
    }

    /** {"value": string}: the current user's saved value. */
    public static class UserValueResponse {
        public final String value;

        public UserValueResponse(JSONObject json) {
            this.value = string(json, "value");
        }
    }

    // ---- others

    /** {"url": banner image url}. */
    public static class BannerResponse {
        public final String url;

        public BannerResponse(JSONObject json) {
            this.url = string(json, "url");
        }
    }

    /** {"nonce": string}. */
    public static class NonceResponse {
        public final String nonce;

        public NonceResponse(JSONObject json) {
            this.nonce = string(json, "nonce");
        }
    }

    /** {"app": {"client_id", "install_url"}}. */
    public static class AppInfoResponse {
        public final App app;

        public AppInfoResponse(JSONObject json) {
            JSONObject o = json.optJSONObject("app");
            // Like CommunityResponse, app is never null: a missing "app" gives an App whose client
            // id and install URL are both null.
            this.app = new App(o != null ? o : new JSONObject());
        }

        /** An app that notifications may link to. */
        public static final class App {
            private final String clientId;
            private final String installUrl;

            App(JSONObject json) {
                this.clientId = string(json, "client_id");
                this.installUrl = string(json, "install_url");
            }

            public String getClientId() {
                return clientId;
            }

            public String getInstallUrl() {
                return installUrl;
            }
        }
    }
}
