/*
 * Drives the community screens, public group search, the new group screen and the web page screen
 * against the ChatServer that the base class provides. category builds nested category JSON, and
 * publicGroup adds a public group of Bob's with a category and last chat time. page waits for a
 * pager fragment to have a view and a given number of rows. list, rowText and tap work on that
 * page, and requests counts the server's recorded requests for a path. The tests trace first-page
 * contents, paging on scroll, sub-category pages and back, joining on tap, load and create
 * failures, search, the category chooser and the web view's loading dialog.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.community.CommunityActivity;
import com.melvodor.libnakamap.activity.community.CommunityActivity.CategoryFragment;
import com.melvodor.libnakamap.activity.community.SearchCommunityActivity;
import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;
import com.melvodor.libnakamap.activity.setting.WebViewSetting;
import com.melvodor.libnakamap.components.SearchBox;
import com.melvodor.libnakamap.components.UIEditText;
import com.melvodor.libnakamap.value.PublicCategoryValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.ChatServer;

/** The community screens, public group search, the new group screen and the web page screen. */
public class CommunityTest extends SdkTest {

	static JSONObject category(String id, String name, JSONObject... children) throws Exception {
		JSONArray array = new JSONArray();
		for (JSONObject child : children) array.put(child);
		// children is always present, as an empty array when none are given.
		return new JSONObject().put("id", id).put("name", name).put("children", array);
	}

	/** A public group of u2's in the category, its last chat at lastChatAt. */
	ChatServer.Group publicGroup(String gid, String name, String category, long lastChatAt) {
		// Bob is added only once, so many groups can share him as owner.
		if (server.user("u2") == null) server.addUser("u2", "Bob");
		ChatServer.Group g = server.addGroup(gid, name, "u2");
		g.isPublic = true;
		g.category = category;
		// lastChatAt orders the groups: a larger value is listed earlier.
		g.lastChatAt = lastChatAt;
		return g;
	}

	CommunityActivity openCommunity() {
		Navigator.navigate("/community");
		return startNext(CommunityActivity.class);
	}

	/** The page once it shows its first page of groups (or at least rows rows). */
	static CategoryFragment page(CommunityActivity activity, int position, int rows) throws InterruptedException {
		return idleUntil(() -> {
			CategoryFragment f = CommunityActivity.getPagerAdapter(activity).getFragment(position);
			// The fragment may not exist yet or may have no view, and its adapter may have fewer
			// rows; returning null keeps idleUntil waiting.
			return f != null && f.getView() != null && CategoryFragment.getItemAdapter(f).getCount() >= rows ? f : null;
		});
	}

	static ListView list(CategoryFragment page) {
		return (ListView) page.getView().findViewById(ResourceHelper.getId("id", "lobi_community_list"));
	}

	static String rowText(CategoryFragment page, int i) {
		ListView list = list(page);
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(ResourceHelper.getId("id", "lobi_community_item_title"))).getText().toString();
	}

	static void tap(CategoryFragment page, int i) {
		ListView list = list(page);
		// The item is clicked with no view, and i is used as both position and id.
		list.performItemClick(null, i, i);
	}

	static String title(android.app.Activity activity) {
		return ((TextView) view(activity, "lobi_action_bar_title")).getText().toString();
	}

	static View actionButton(android.app.Activity activity, int i) {
		return ((ViewGroup) view(activity, "lobi_action_bar_buttons")).getChildAt(i);
	}

	long requests(String path) {
		// The list is locked while it is streamed, since the server adds requests from its own
		// thread.
		synchronized (server.requests) {
			return server.requests.stream().filter(r -> path.equals(r.get("path"))).count();
		}
	}

	@Test
	public void theFirstPageListsTheCategoriesOverThePublicGroupsWhichPageOnScroll() throws Exception {
		server.categories.add(category("c1", "Games"));
		server.categories.add(category("c2", "Music"));
		// 25 public groups in c1 with lastChatAt 1000 to 25000, so Room 25 is newest.
		for (int i = 1; i <= 25; i++) publicGroup("p" + i, "Room " + i, "c1", 1000L * i);
		// A private group, which must not appear among the public ones.
		server.addGroup("g1", "Private room", "u1");
		CommunityActivity activity = openCommunity();
		assertEquals("Public groups", title(activity));

		// 22 rows are the 2 categories and the first 20 groups, newest first: Room 25 down to Room
		// 25 − 19 = Room 6.
		CategoryFragment first = page(activity, 0, 22);
		assertEquals(22, CategoryFragment.getItemAdapter(first).getCount());
		assertEquals("Games", rowText(first, 0));
		assertEquals("Music", rowText(first, 1));
		assertEquals("Room 25", rowText(first, 2));
		assertEquals("Room 6", rowText(first, 21));
		// The first load sends no category parameter.
		assertNull(server.last("community").get("category"));

		// scrolled to the footer, the next page comes and the footer goes
		CommunityFooterScrollListener scroll = new CommunityFooterScrollListener(first);
		ListView list = list(first);
		// Reaching the end before any scroll state change asks for nothing: still one request.
		scroll.onScroll(list, 0, 23, 23);
		assertEquals(1, requests("community"));
		// State 1 is SCROLL_STATE_TOUCH_SCROLL; after it, reaching the end shows the footer and
		// requests page 2.
		scroll.onScrollStateChanged(list, 1);
		scroll.onScroll(list, 0, 23, 23);
		assertEquals(View.VISIBLE, CategoryFragment.getFooterView(first).getVisibility());
		// 27 rows are the 2 categories and all 25 groups, with Room 1 last at index 26.
		idleUntil(() -> CategoryFragment.getItemAdapter(first).getCount() == 27);
		assertEquals("2", server.last("community").get("page"));
		assertEquals("Room 1", rowText(first, 26));
		assertEquals(View.GONE, CategoryFragment.getFooterView(first).getVisibility());

		// after the last page, scrolling asks for nothing more
		scroll.onScrollStateChanged(list, 1);
		// 28 counts the 27 rows plus the footer; after the last page, no third request is made.
		scroll.onScroll(list, 0, 28, 28);
		settle();
		assertEquals(2, requests("community"));
	}

	@Test
	public void subCategoriesOpenPagesThatBackStepsOutOfAndSearchAndNewTakeTheCategory() throws Exception {
		server.categories.add(category("c1", "Games", category("c11", "Puzzle"), category("c12", "Action")));
		server.categories.add(category("c2", "Music"));
		publicGroup("p1", "Puzzle room", "c11", 3000L);
		publicGroup("p2", "Music room", "c2", 2000L);
		publicGroup("p3", "Action room", "c12", 1000L);
		CommunityActivity activity = openCommunity();
		CategoryFragment first = page(activity, 0, 5);

		// a category without sub-categories lists its groups on the page
		tap(first, 1);
		idleUntil(() -> CategoryFragment.getItemAdapter(first).getCount() == 3);
		assertEquals("c2", server.last("community").get("category"));
		assertEquals("Music room", rowText(first, 2));
		assertEquals("Music", title(activity));
		// The second action button opens the new group screen already set to public with Music
		// chosen.
		actionButton(activity, 1).performClick();
		Intent newGroup = opened();
		assertEquals("/new", newGroup.getStringExtra("path"));
		assertTrue(newGroup.getBooleanExtra("fromPublicGroups", false));
		assertEquals("c2", ((PublicCategoryValue) newGroup.getParcelableExtra("selectedCategory")).getId());

		// one with sub-categories opens a page of its own
		tap(first, 0);
		// Games has children, so a second pager page opens listing Puzzle and Action.
		CategoryFragment games = page(activity, 1, 2);
		assertEquals(1, CommunityActivity.getViewPager(activity).getCurrentItem());
		assertEquals("Games", title(activity));
		assertEquals("Puzzle", rowText(games, 0));
		assertEquals("Action", rowText(games, 1));
		tap(games, 1);
		// Action's groups load on that page: 2 category rows and 1 group make 3.
		idleUntil(() -> CategoryFragment.getItemAdapter(games).getCount() == 3);
		assertEquals("Action room", rowText(games, 2));
		actionButton(activity, 0).performClick();
		Intent search = opened();
		assertEquals(SearchCommunityActivity.class.getName(), search.getComponent().getClassName());
		// Search is opened with c1, the Games page's category, in gid.
		assertEquals("c1", search.getStringExtra("gid"));

		// back steps out of the sub-category page, then closes the screen
		view(activity, "lobi_action_bar_back_button").performClick();
		assertEquals(0, CommunityActivity.getViewPager(activity).getCurrentItem());
		// Back removes the sub-category page, leaving one page.
		assertEquals(1, CommunityActivity.getPagerAdapter(activity).getCount());
		assertEquals("Public groups", title(activity));
		assertFalse(activity.isFinishing());
		view(activity, "lobi_action_bar_back_button").performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTappedGroupIsJoinedWhereNeededThenItsChatOpens() throws Exception {
		publicGroup("p1", "Open room", null, 3000L);
		publicGroup("p2", "Broken room", null, 2000L);
		ChatServer.Group mine = server.addGroup("g1", "My public room", "u1");
		mine.isPublic = true;
		mine.lastChatAt = 1000L;
		CommunityActivity activity = openCommunity();
		// With no categories the rows are the groups alone, ordered p1, p2, g1 by lastChatAt.
		CategoryFragment first = page(activity, 0, 3);

		tap(first, 2);
		Intent chat = opened();
		assertEquals("/chat", chat.getStringExtra("path"));
		assertEquals("g1", chat.getStringExtra("gid"));
		// g1 is owned by u1, so its chat opens without a join request.
		assertEquals(0, requests("group/join"));

		tap(first, 0);
		Dialog loading = ShadowDialog.getLatestDialog();
		// Joining shows a LoadingDialog, which is dismissed once the chat opens.
		assertTrue(loading instanceof LoadingDialog);
		Intent joined = idleUntil(() -> opened());
		assertEquals("p1", joined.getStringExtra("gid"));
		assertTrue(server.group("p1").members.contains("u1"));
		assertFalse(loading.isShowing());

		server.failures.put("group/join", 500);
		tap(first, 1);
		Dialog failing = ShadowDialog.getLatestDialog();
		settle();
		// A failed join closes the dialog, opens nothing and leaves u1 out of the group.
		idleUntil(() -> !failing.isShowing());
		assertNull(opened());
		assertFalse(server.group("p2").members.contains("u1"));
	}

	@Test
	public void aFailedLoadStillShowsTheCategoriesAndNoFooter() throws Exception {
		server.categories.add(category("c1", "Games"));
		server.failures.put("community", 500);
		CommunityActivity activity = openCommunity();
		CategoryFragment first = page(activity, 0, 1);
		idleUntil(() -> CategoryFragment.getFooterView(first).getVisibility() == View.GONE);
		// The failed group load still leaves the category row, and the footer is hidden.
		assertEquals(1, CategoryFragment.getItemAdapter(first).getCount());
		assertEquals("Games", rowText(first, 0));
	}

	@Test
	public void searchListsTheCategorysPublicGroupsWithTheQuery() throws Exception {
		publicGroup("p1", "Chess club", "c1", 3000L);
		publicGroup("p2", "Chess fans", "c2", 2000L);
		publicGroup("p3", "Go club", "c1", 1000L);
		Bundle bundle = new Bundle();
		bundle.putString("path", "/community/search");
		bundle.putString("gid", "c1");
		Navigator.open(bundle);
		SearchCommunityActivity activity = startNext(SearchCommunityActivity.class);

		UIEditText query = ((SearchBox) view(activity, "lobi_search_box")).getEditText();
		query.setText("chess");
		// The search runs on the IME search action; only Chess club is both in c1 and matches
		// "chess".
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = view(activity, "lobi_search_community_list");
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("c1", server.last("community").get("category"));
		assertEquals("chess", server.last("community").get("q"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Chess club", ((TextView) row.findViewById(ResourceHelper.getId("id", "lobi_community_item_title"))).getText().toString());

		list.performItemClick(row, 0, 0);
		// Tapping the result joins the group before its chat opens.
		Intent chat = idleUntil(() -> opened());
		assertEquals("p1", chat.getStringExtra("gid"));
		assertTrue(server.group("p1").members.contains("u1"));

		view(activity, "lobi_action_bar_back_button").performClick();
		assertTrue(activity.isFinishing());
	}

	CreateNewGroupActivity openNew(boolean fromPublicGroups) {
		Bundle bundle = new Bundle();
		bundle.putString("path", "/new");
		bundle.putBoolean("fromPublicGroups", fromPublicGroups);
		Navigator.open(bundle);
		return startNext(CreateNewGroupActivity.class);
	}

	@Test
	public void aPublicGroupNeedsACategoryFromTheChooserThenCreateOpensItsChat() throws Exception {
		server.categories.add(category("c1", "Games", category("c11", "Puzzle")));
		server.categories.add(category("c2", "Music"));
		CreateNewGroupActivity activity = openNew(false);
		View create = view(activity, "lobi_create_group_submit");
		View categoryRow = view(activity, "lobi_create_group_category");
		// The create button needs a name, and the category row shows only for public groups.
		assertFalse(create.isEnabled());
		assertEquals(View.GONE, categoryRow.getVisibility());

		UIEditText name = view(activity, "lobi_create_group_name");
		name.setText("Puzzle\nfriends");
		// A newline typed in the name is dropped.
		assertEquals("Puzzlefriends", name.getText().toString());
		assertTrue(create.isEnabled());
		((TextView) view(activity, "lobi_create_group_description")).setText("We solve puzzles");

		view(activity, "lobi_create_group_public").performClick();
		assertEquals(View.VISIBLE, categoryRow.getVisibility());
		// Turning the group public disables create again until a category is chosen.
		assertFalse(create.isEnabled());

		// the chooser: Games steps in, back steps out choosing it, Puzzle is chosen
		categoryRow.performClick();
		Dialog chooser = idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		CreateNewGroupActivity.CategoryAdapter categories = CreateNewGroupActivity.getCategoryAdapter(activity);
		assertEquals(2, categories.getCount());
		ListView choices = findList((ViewGroup) chooser.getWindow().getDecorView());
		// Tapping Games, which has children, steps into it: the chooser then lists Puzzle alone.
		choices.performItemClick(null, 0, 0);
		assertEquals("Puzzle", categories.getItem(0).getName());
		assertEquals(1, categories.getCount());
		// Back inside the chooser steps out and chooses Games itself, enabling create.
		assertTrue(chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(2, categories.getCount());
		assertEquals("Games", ((TextView) view(activity, "lobi_create_group_category_name")).getText().toString());
		assertTrue(create.isEnabled());
		choices.performItemClick(null, 0, 0);
		// The first tap steps into Games again and the second chooses Puzzle, closing the chooser.
		choices.performItemClick(null, 0, 0);
		assertFalse(chooser.isShowing());
		assertEquals("c11", CreateNewGroupActivity.getSelectedCategory(activity).getId());
		assertEquals("Puzzle", ((TextView) view(activity, "lobi_create_group_category_name")).getText().toString());

		create.performClick();
		// Create is disabled while the request runs; on success the new group's chat opens and the
		// screen finishes.
		assertFalse(create.isEnabled());
		Intent chat = idleUntil(() -> opened());
		assertEquals("/chat", chat.getStringExtra("path"));
		ChatServer.Group made = server.group(chat.getStringExtra("gid"));
		assertEquals("Puzzlefriends", made.name);
		assertEquals("We solve puzzles", made.description);
		assertTrue(made.isPublic);
		assertEquals("c11", made.category);
		assertEquals("u1", made.owner);
		assertTrue(activity.isFinishing());
		// The new group comes first in the cached public group list for u1.
		assertEquals(made.uid, ChatGroupPrefs.getGroupList("public", "u1").groups.get(0).getUid());
	}

	/**
	 * Depth-first search returning the first ListView found, or null when there is none.
	 */
	static ListView findList(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ListView) return (ListView) child;
			ListView found = child instanceof ViewGroup ? findList((ViewGroup) child) : null;
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void aFailedCreateGivesTheButtonBackAndCloseFinishes() throws Exception {
		server.categories.add(category("c2", "Music"));
		Bundle bundle = new Bundle();
		bundle.putString("path", "/new");
		bundle.putBoolean("fromPublicGroups", true);
		// Passing fromPublicGroups with a selected category starts the screen public with Music
		// already chosen.
		bundle.putParcelable("selectedCategory", new PublicCategoryValue(category("c2", "Music")));
		Navigator.open(bundle);
		CreateNewGroupActivity activity = startNext(CreateNewGroupActivity.class);
		assertTrue(CreateNewGroupActivity.isPublic(activity));
		assertEquals("Music", ((TextView) view(activity, "lobi_create_group_category_name")).getText().toString());

		server.failures.put("group/create", 500);
		((UIEditText) view(activity, "lobi_create_group_name")).setText("Band");
		View create = view(activity, "lobi_create_group_submit");
		create.performClick();
		assertTrue(CreateNewGroupActivity.getProgressDialog(activity).isShowing());
		settle();
		idleUntil(() -> create.isEnabled());
		// A failed create hides the progress dialog and gives the button back; the request still
		// carried c2 and is_public "1".
		assertFalse(CreateNewGroupActivity.getProgressDialog(activity).isShowing());
		assertEquals("c2", server.last("group/create").get("category"));
		assertEquals("1", server.last("group/create").get("is_public"));
		assertNull(opened());
		assertFalse(activity.isFinishing());

		view(activity, "lobi_action_bar_back_button").performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theWebPageLoadsUnderItsTitleWithALoadingDialogAndCloseFinishes() throws Exception {
		// All three routes open the same web page screen.
		for (String path : new String[] {"/settings/webview", "/community/webview", "/webview"}) {
			Bundle bundle = new Bundle();
			bundle.putString("path", path);
			bundle.putString("url", server.base() + "help");
			bundle.putString("actionBarTitle", "Help");
			Navigator.open(bundle);
			WebViewSetting activity = startNext(WebViewSetting.class);
			WebView webView = view(activity, "lobi_webview");
			assertEquals(server.base() + "help", shadowOf(webView).getLastLoadedUrl());
			assertEquals("Help", title(activity));

			WebViewClient client = shadowOf(webView).getWebViewClient();
			client.onPageStarted(webView, server.base() + "help", null);
			LoadingDialog loading = WebViewSetting.getLoadingDialog(activity);
			assertNotNull(loading);
			assertTrue(loading.isShowing());
			// A second page start reuses the dialog already shown instead of making another.
			client.onPageStarted(webView, server.base() + "help", null);
			assertSame(loading, WebViewSetting.getLoadingDialog(activity));
			client.onPageFinished(webView, server.base() + "help");
			assertFalse(loading.isShowing());
			// Finishing the page dismisses the dialog and clears the reference to null.
			assertNull(WebViewSetting.getLoadingDialog(activity));

			view(activity, "lobi_action_bar_back_button").performClick();
			assertTrue(activity.isFinishing());
		}
	}
}
