/*
 * Maps path strings to the Activity classes that open them, and serves as one shared
 * ActivityRouter.RouteTable. The private constructor registers the default routes once, when the
 * eager singleton is created, so every caller of getInstance reads and changes the same map.
 * getActivityClass looks a path up by exact string match. putActivityClass lets callers override a
 * built-in route or add a new one while the app runs.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.activity.chat.ChatEditActivity;
import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;
import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;
import com.melvodor.libnakamap.activity.community.CommunityActivity;
import com.melvodor.libnakamap.activity.community.SearchCommunityActivity;
import com.melvodor.libnakamap.activity.friend.SearchFriendActivity;
import com.melvodor.libnakamap.activity.group.ContactListActivity;
import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;
import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.activity.invitation.InvitationWebViewActivity;
import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.activity.profile.ProfilePublicGroupsActivity;
import com.melvodor.libnakamap.activity.profile.ProfilePublicGroupsVisibilityActivity;
import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.activity.setting.WebViewSetting;
import com.melvodor.libnakamap.activity.stamp.StampActivity;

import java.util.HashMap;
import java.util.Map;

public final class ActivityRouteTable implements ActivityRouter.RouteTable {

	/**
	 * Created when the class loads; getInstance never builds a second table.
	 */
	private static final ActivityRouter.RouteTable instance = new ActivityRouteTable();
	public static ActivityRouter.RouteTable getInstance() {
		return instance;
	}

	/**
	 * Keys match whole strings with no prefix logic, so "/chat/info/members" is its own entry and
	 * is not treated as a child of "/chat".
	 */
	private final Map<String, Class<? extends Activity>> routes = new HashMap<String, Class<? extends Activity>>();

	private ActivityRouteTable() {
		// The bare root path "/" opens the group list.
		routes.put("/", GroupListActivity_.class);
		routes.put("/chat", ChatActivity.class);
		routes.put("/chat/reply", ChatReplyActivity.class);
		routes.put("/chat/edit", ChatEditActivity.class);
		routes.put("/profile", ProfileActivity.class);
		routes.put("/search_friend", SearchFriendActivity.class);
		routes.put("/chat/info", ChatGroupInfoActivity.class);
		routes.put("/chat/info/members", ChatMemberActivity.class);
		routes.put("/chat/stamp", StampActivity.class);
		routes.put("/contacts", ContactListActivity.class);
		routes.put("/search_friend", SearchFriendActivity.class);
		routes.put("/menu", MenuActivity.class);
		routes.put("/new", CreateNewGroupActivity.class);
		// Three different paths open the same WebViewSetting activity, so the path alone does not
		// tell which web content is shown.
		routes.put("/settings/webview", WebViewSetting.class);
		routes.put("/community/webview", WebViewSetting.class);
		routes.put("/webview", WebViewSetting.class);
		routes.put("/community", CommunityActivity.class);
		routes.put("/profile/public_groups", ProfilePublicGroupsActivity.class);
		routes.put("/profile/public_groups_visibility", ProfilePublicGroupsVisibilityActivity.class);
		routes.put("/community/search", SearchCommunityActivity.class);
		routes.put("/invitation", InvitationWebViewActivity.class);
	}

	@Override
	public final Class<? extends Activity> getActivityClass(String path) {
		// Returns null for any path not registered exactly, for example "/chat/" with a trailing
		// slash, because keys are compared as whole strings.
		return routes.get(path);
	}

	@Override
	public final void putActivityClass(String path, Class<? extends Activity> activityClass) {
		// After this call the path always maps to activityClass, whether or not it was registered
		// before; a later call for the same path replaces an earlier one.
		routes.remove(path);
		routes.put(path, activityClass);
	}
}
