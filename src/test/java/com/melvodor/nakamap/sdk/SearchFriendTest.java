package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.friend.SearchFriendActivity;
import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.SearchBox;
import com.melvodor.libnakamap.value.UserValue;

import java.util.Map;

import org.junit.Test;

public class SearchFriendTest extends SdkTest {

	/** The friend search as route "/search_friend" opens it. */
	static SearchFriendActivity openSearch() {
		Bundle bundle = new Bundle();
		bundle.putString("path", "/search_friend");
		Navigator.open(bundle);
		return startNext(SearchFriendActivity.class);
	}

	static ListView list(SearchFriendActivity activity) {
		return view(activity, "lobi_search_friend_list");
	}

	static void type(SearchFriendActivity activity, String text) {
		((SearchBox) view(activity, "lobi_search_box")).getEditText().setText(text);
	}

	/**
	 * Asking the adapter with no view to reuse builds a fresh row from its current data, even when
	 * the list has never laid out on screen.
	 */
	static View row(SearchFriendActivity activity, int i) {
		ListView list = list(activity);
		return list.getAdapter().getView(i, null, list);
	}

	static String line(View row, int line) {
		return ((TextView) row.findViewById(ResourceHelper.getId("id", "lobi_list_row_two_line_" + line))).getText().toString();
	}

	static ImageView image(View row) {
		return row.findViewById(ResourceHelper.getId("id", "lobi_framed_image_loader_image"));
	}

	/** The results of a search for text, once they are shown. */
	static ListView search(SearchFriendActivity activity, String text, int count) throws InterruptedException {
		// settle comes before the count check because a count can match the old results. In the
		// failed-search test the list shows 2 rows both before and after, so the wait must cover
		// the request ending first.
		type(activity, text);
		settle();
		ListView list = list(activity);
		idleUntil(() -> list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void typingSearchesTheServerAndListsIconAndName() throws Exception {
		server.files.put("bob.png", android.util.Base64.decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
		server.addUser("u2", "Bob").icon = server.base() + "files/bob.png";
		server.user("u2").description = "plays at night";
		server.addUser("u3", "Bobby");
		server.addUser("u4", "Carol");
		SearchFriendActivity activity = openSearch();

		search(activity, "bob", 2);
		Map<String, String> request = server.last("users/search");
		assertEquals("bob", request.get("q"));
		assertEquals(server.user("u1").token, request.get("token"));
		View bob = row(activity, 0);
		assertEquals("Bob", line(bob, 0));
		assertEquals("plays at night", line(bob, 1));
		// Icons load after the row is built, so the test waits for the drawable rather than
		// reading it at once.
		idleUntil(() -> image(bob).getDrawable() != null);
		assertEquals("Bobby", line(row(activity, 1), 0));
		// Bobby has no icon, so his row's image stays empty.
		assertNull(image(row(activity, 1)).getDrawable());

		search(activity, "car", 1);
		assertEquals("Carol", line(row(activity, 0), 0));
	}

	@Test
	public void tappingAResultOpensTheirProfile() throws Exception {
		server.addUser("u2", "Bob");
		SearchFriendActivity activity = openSearch();
		search(activity, "bob", 1);
		row(activity, 0).performClick();

		Intent profile = opened();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("/profile", profile.getStringExtra("path"));
		// The profile route gets the tapped user's uid and the signed-in user u1 as the current
		// user.
		assertEquals("u2", profile.getStringExtra("ARGS_USER_UID"));
		assertEquals("u1", ((UserValue) profile.getParcelableExtra("ARGS_CURRENT_USER")).getUid());
	}

	@Test
	public void backFinishes() {
		SearchFriendActivity activity = openSearch();
		ViewGroup actionBar = view(activity, "lobi_action_bar");
		actionBar.findViewById(ResourceHelper.getId("id", "lobi_action_bar_back_button")).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyQueryListsNothingAndAsksNothing() throws Exception {
		server.addUser("u2", "Bob");
		SearchFriendActivity activity = openSearch();
		search(activity, "bob", 1);
		// The count of requests after one real search, to compare with the count after clearing
		// the box.
		int asked = server.requests.size();

		search(activity, "", 0);
		assertEquals(asked, server.requests.size());
	}

	@Test
	public void aFailedSearchKeepsTheResultsShown() throws Exception {
		server.addUser("u2", "Bob");
		server.addUser("u3", "Bobby");
		SearchFriendActivity activity = openSearch();
		search(activity, "bob", 2);

		// From here on the search endpoint answers with status 500.
		server.failures.put("users/search", 500);
		search(activity, "bobby", 2);
		// The failing request was still sent with the new query, yet the rows from "bob" stay.
		assertEquals("bobby", server.last("users/search").get("q"));
		assertEquals("Bob", line(row(activity, 0), 0));
	}
}
