/*
 * Exercises two screens: the list of a user's public groups, and the screen whose switch decides
 * whether one's own list is shown to others. Each test seeds the inherited stub server and opens a
 * screen by handing Navigator a bundle whose "path" key names the route. It then waits with settle
 * and idleUntil for the background request before it reads adapter rows, the checkbox, the
 * server's stored user flags or its last recorded request. The tests treat u1 as the signed-in
 * user, because the switch changes u1's flag.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.profile.ProfilePublicGroupsActivity;
import com.melvodor.libnakamap.activity.profile.ProfilePublicGroupsVisibilityActivity;
import com.melvodor.libnakamap.components.ListRow;

import org.junit.Test;

import stubs.ChatServer;

public class ProfilePublicGroupsTest extends SdkTest {

	/** The public groups of uid as route "/profile/public_groups" opens them. */
	static ProfilePublicGroupsActivity openPublicGroups(String uid) {
		// The route and the target uid travel together in one bundle. Navigator.open is called
		// before startNext, which returns the started activity of the given class.
		Bundle bundle = new Bundle();
		bundle.putString("path", "/profile/public_groups");
		bundle.putString("ARGS_USER_UID", uid);
		Navigator.open(bundle);
		return startNext(ProfilePublicGroupsActivity.class);
	}

	/**
	 * No uid goes in this bundle: the switch only changes the signed-in user's own flag, as the
	 * tests check on u1.
	 */
	static ProfilePublicGroupsVisibilityActivity openVisibility() {
		Bundle bundle = new Bundle();
		bundle.putString("path", "/profile/public_groups_visibility");
		Navigator.open(bundle);
		return startNext(ProfilePublicGroupsVisibilityActivity.class);
	}

	/** The list once its load has ended. */
	static ListView loaded(ProfilePublicGroupsActivity activity) throws InterruptedException {
		// settle comes first so the list's request has answered before the list view is read.
		settle();
		return view(activity, "lobi_profile_public_groups_list");
	}

	/**
	 * Builds row i fresh from the adapter with no recycled view and reads the text view whose id
	 * ends in the given number. As the first test shows, 0 holds the group name and 1 the
	 * description.
	 */
	static String line(ListView list, int i, int line) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(ResourceHelper.getId("id", "lobi_list_row_two_line_" + line))).getText().toString();
	}

	static CheckBox checkbox(ProfilePublicGroupsVisibilityActivity activity) {
		// The visibility row is a ListRow whose content slot 2 holds the checkbox.
		return (CheckBox) ((ListRow) view(activity, "lobi_profile_public_groups_visibility_row")).getContent(2);
	}

	/**
	 * Returns the group so a caller can set more fields, such as a description, after it is marked
	 * public.
	 */
	ChatServer.Group publicGroup(String gid, String name, String owner, long lastChatAt) {
		ChatServer.Group g = server.addGroup(gid, name, owner);
		g.isPublic = true;
		g.lastChatAt = lastChatAt;
		return g;
	}

	/**
	 * Only p1 (owned by u2) and p2 (joined by u2) are listed. p3 is public but u2 is not in it,
	 * and g1 is u2's but not public. Rows come with the latest chat first: p2 at 2000 before p1 at
	 * 1000.
	 */
	@Test
	public void listsTheUsersPublicGroups() throws Exception {
		server.addUser("u2", "Bob");
		publicGroup("p1", "Chess club", "u2", 1000L).description = "weekly games";
		publicGroup("p2", "Night owls", "u1", 2000L);
		server.join("p2", "u2");
		publicGroup("p3", "Not Bob's", "u1", 3000L);
		// Owned by u2 but never marked public, so it stays out of the count of 2.
		server.addGroup("g1", "Bob's private room", "u2");

		ListView list = loaded(openPublicGroups("u2"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Night owls", line(list, 0, 0));
		assertEquals("Chess club", line(list, 1, 0));
		assertEquals("weekly games", line(list, 1, 1));
		// The request names the viewed user in its "uid" parameter.
		assertEquals("u2", server.last("user/public_groups").get("uid"));
	}

	/**
	 * Hiding only applies to other viewers. u2's hidden list shows nothing to u1, while u1's own
	 * hidden list still shows its group.
	 */
	@Test
	public void hiddenGroupsAreListedOnlyToTheirUser() throws Exception {
		server.addUser("u2", "Bob").publicGroupsVisible = false;
		publicGroup("p1", "Chess club", "u2", 1000L);
		server.user("u1").publicGroupsVisible = false;
		publicGroup("p2", "Night owls", "u1", 2000L);

		assertEquals(0, loaded(openPublicGroups("u2")).getAdapter().getCount());
		ListView own = loaded(openPublicGroups("u1"));
		assertEquals(1, own.getAdapter().getCount());
		assertEquals("Night owls", line(own, 0, 0));
	}

	@Test
	public void theVisibilitySwitchShowsAndSavesTheChoice() throws Exception {
		ProfilePublicGroupsVisibilityActivity activity = openVisibility();
		settle();
		// The box starts checked because u1's list is visible until the flag is changed.
		idleUntil(() -> checkbox(activity).isChecked());
		View row = view(activity, "lobi_profile_public_groups_visibility_row");

		// Each click flips the choice and saves it to the server; a hidden list is sent as the
		// string "0".
		row.performClick();
		settle();
		idleUntil(() -> !checkbox(activity).isChecked());
		assertFalse(server.user("u1").publicGroupsVisible);
		// The saved value is read back from the last recorded request to this path.
		assertEquals("0", server.last("me/public_groups_visibility").get("visible"));

		row.performClick();
		settle();
		idleUntil(() -> checkbox(activity).isChecked());
		assertTrue(server.user("u1").publicGroupsVisible);
	}

	@Test
	public void aFailedSaveLeavesTheBoxAsSaved() throws Exception {
		ProfilePublicGroupsVisibilityActivity activity = openVisibility();
		settle();
		idleUntil(() -> checkbox(activity).isChecked());

		// With the save refused, the test waits for the request itself, because the box is
		// expected not to change at all.
		server.failures.put("me/public_groups_visibility", 500);
		view(activity, "lobi_profile_public_groups_visibility_row").performClick();
		settle();
		idleUntil(() -> server.last("me/public_groups_visibility") != null);
		assertTrue(checkbox(activity).isChecked());
		assertTrue(server.user("u1").publicGroupsVisible);
	}

	@Test
	public void backClosesBothScreens() {
		// The back button in each screen's action bar finishes that screen.
		ProfilePublicGroupsActivity list = openPublicGroups("u1");
		view(list, "lobi_action_bar").findViewById(ResourceHelper.getId("id", "lobi_action_bar_back_button")).performClick();
		assertTrue(list.isFinishing());
		ProfilePublicGroupsVisibilityActivity visibility = openVisibility();
		view(visibility, "lobi_action_bar").findViewById(ResourceHelper.getId("id", "lobi_action_bar_back_button")).performClick();
		assertTrue(visibility.isFinishing());
	}
}
