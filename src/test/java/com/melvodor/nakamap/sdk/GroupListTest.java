/*
 * Drives the group list screen under Robolectric against the ChatServer held in the inherited
 * field server. Each test seeds groups, users or notifications there, opens the screen through
 * Navigator with a path extra, and idles the main looper until the asynchronous loads show in the
 * views. The helpers loaded, row and text read a tab's ListView past its header rows, so positions
 * count only data rows. The tests cover ordering and tab switching, pull-down refresh and its
 * failure row, the empty state, opening a chat, the notifications popup, the menus and account
 * switch, and the Noah route change.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;
import com.melvodor.libnakamap.activity.group.GroupListActivity;
import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.components.FixedTab;
import com.melvodor.libnakamap.value.GroupDetailValue;

import com.melvodor.nakamap.sdk.noah.NoahAdapter;
import com.melvodor.nakamap.sdk.noah.NoahUnitiyAdapter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ChatServer;

public class GroupListTest extends SdkTest {

	/** The group list as route "/" opens it. */
	GroupListActivity_ openGroupList() {
		Bundle bundle = new Bundle();
		bundle.putString("path", "/");
		Navigator.open(bundle);
		// Every test here opens "/"; the route table maps it to GroupListActivity_, which the Noah
		// test puts back in its finally block.
		return startNext(GroupListActivity_.class);
	}

	/** The tab's rows once its first load has shown them. */
	static ListItem loaded(GroupListActivity_ activity, int position) throws InterruptedException {
		// getFragment can return the tab's fragment before its view exists, so listView may still
		// be null and the wait checks that first.
		ListItem tab = activity.pagerAdapter.getFragment(position);
		// Waits until the adapter holds more rows than headers and footers, that is at least one
		// data row; an empty tab would never pass, so the empty-state test reads its fragment
		// directly.
		idleUntil(() -> tab.listView != null && tab.listView.getAdapter().getCount() > tab.listView.getHeaderViewsCount() + tab.listView.getFooterViewsCount());
		return tab;
	}

	static View row(ListItem tab, int i) {
		ListView list = tab.listView;
		// Adapter positions include the header rows, so data row i sits after them: with one
		// header, row 0 is adapter position 1. A null convert view makes the adapter inflate a
		// fresh row.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static String text(View row, String idName) {
		// The id is resolved by resource name; an id missing from the row makes findViewById
		// return null and getText throw.
		return ((TextView) row.findViewById(ResourceHelper.getId("id", idName))).getText().toString();
	}

	/** The action bar's menu button (its only plain Button). */
	static View button(android.view.ViewGroup parent) {
		// Depth-first search in child order: the first ActionBar.Button found wins, and null comes
		// back when the subtree has none.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof com.melvodor.libnakamap.components.ActionBar.Button) return child;
			View found = child instanceof android.view.ViewGroup ? button((android.view.ViewGroup) child) : null;
			if (found != null) return found;
		}
		return null;
	}

	ChatServer.Group group(String gid, String name, long lastChatAt) {
		// Groups made here belong to u1, the signed-in Alice, so they fill the first tab; online
		// is set to 1 so a row's online count can be asserted.
		ChatServer.Group g = server.addGroup(gid, name, "u1");
		g.lastChatAt = lastChatAt;
		g.online = 1;
		return g;
	}

	@Test
	public void tabsListTheUsersGroupsLastUpdatedFirstAndThePublicOnes() throws Exception {
		// lastChatAt decides the order: g2 at 2000 is newer than g1 at 1000, so "Newer" must be
		// row 0.
		group("g1", "Older", 1000L);
		group("g2", "Newer", 2000L);
		server.addUser("u2", "Bob");
		// u2 joining g2 makes its member count 2, which the first row must show.
		server.join("g2", "u2");
		// A public group owned by u2 and not joined by u1, so it may only show on the second tab.
		server.addGroup("p1", "Open room", "u2").isPublic = true;
		GroupListActivity_ activity = openGroupList();
		assertEquals("Alice", ((TextView) view(activity, "lobi_action_bar").findViewById(ResourceHelper.getId("id", "lobi_action_bar_account_name"))).getText().toString());

		ListItem mine = loaded(activity, 0);
		// Data rows are the adapter count less headers and footers; only the two groups u1 belongs
		// to count.
		assertEquals(2, mine.listView.getAdapter().getCount() - mine.listView.getHeaderViewsCount() - mine.listView.getFooterViewsCount());
		// both groups have chats not yet read, counted from the list just shown
		idleUntil(() -> Integer.valueOf(2).equals(ChatGroupPrefs.getValue("SUB_ACCOUNT_UNREAD_COUNT", "u1", 0)));
		View first = row(mine, 0);
		assertEquals("Newer", text(first, "lobi_group_title"));
		assertEquals("2", text(first, "lobi_group_list_member_number"));
		assertEquals("1", text(first, "lobi_group_list_online_number"));
		assertEquals(TimeFormatter.format(2000L), text(first, "lobi_group_list_time"));
		assertEquals("Older", text(row(mine, 1), "lobi_group_title"));

		FixedTab tab = view(activity, "lobi_sample_fixed_tab");
		// Clicking the second tab must move the pager to page 1.
		tab.getChildAt(1).performClick();
		assertEquals(1, activity.viewPager.getCurrentItem());
		assertEquals("Open room", text(row(loaded(activity, 1), 0), "lobi_group_title"));
		// The other direction: moving the pager in code must change which tab is selected.
		activity.viewPager.setCurrentItem(0);
		assertTrue(tab.getChildAt(0).isSelected());
		assertFalse(tab.getChildAt(1).isSelected());
	}

	/** The page in view: the pager's fragment whose view its scroll shows. */
	static ListItem shownPage(GroupListActivity_ activity) {
		// Drawing the decor view into an offscreen bitmap gives the views frames to run their
		// scroll on.
		Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		// 30 frames of 20 ms let 600 ms of looper time pass, with a draw between each step.
		for (int i = 0; i < 30; i++) {
			// the device draws a frame every 20 ms; the pager's scroll advances as it is drawn
			activity.getWindow().getDecorView().draw(new Canvas(frame));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		for (int i = 0; i < 2; i++) {
			// The "android:switcher:<pager id>:<position>" tag names the fragment the pager added
			// for position i.
			ListItem page = (ListItem) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.viewPager.getId() + ":" + i);
			// A page is in view when its left edge equals the pager's horizontal scroll; page 1
			// starts one page width to the right. Null comes back if no page matches.
			if (page.getView().getLeft() == activity.viewPager.getScrollX()) return page;
		}
		return null;
	}

	@Test
	public void eachTabShowsItsOwnPageAfterAnotherScreenWasOnTop() throws Exception {
		group("g1", "Mine", 1000L);
		Bundle bundle = new Bundle();
		bundle.putString("path", "/");
		Navigator.open(bundle);
		ActivityController<GroupListActivity_> controller = start(GroupListActivity_.class);
		GroupListActivity_ activity = controller.get();
		FixedTab tab = view(activity, "lobi_sample_fixed_tab");
		// The second round runs after the activity was paused, stopped, restarted and resumed, as
		// when another screen covered it, and each tab must still show its own fragment.
		for (int round = 0; round < 2; round++) {
			for (int position : new int[] {1, 0}) {
				tab.getChildAt(position).performClick();
				// Position 0 must show GroupListFragment and position 1 PublicGroupListFragment,
				// judged from the scroll position rather than the pager's current item.
				assertEquals(position == 0 ? GroupListFragment.class : PublicGroupListFragment.class, shownPage(activity).getClass());
				assertTrue(tab.getChildAt(position).isSelected());
			}
			controller.pause().stop();
			controller.restart().resume();
			settle();
		}
	}

	@Test
	public void pullDownReloadsAndAFailureShowsTheFailureRow() throws Exception {
		group("g1", "First", 1000L);
		GroupListActivity_ activity = openGroupList();
		ListItem mine = loaded(activity, 0);

		// The server answers the groups request with status 500 from here on; g2 is added after
		// the first load, so only a successful reload could show it.
		server.failures.put("groups", 500);
		group("g2", "Second", 2000L);
		// Starting the refresh indicator and then calling the listener by hand does what a
		// pull-down gesture does.
		mine.controller.startRefreshing();
		mine.controller.onRefreshListener.onChanged();
		// The failure row is looked up on the whole activity and must become shown, while the rows
		// loaded before stay in place.
		View failure = idleUntil(() -> activity.findViewById(ResourceHelper.getId("id", "lobi_list_load_failure")));
		idleUntil(() -> failure.isShown());
		assertEquals("First", text(row(mine, 0), "lobi_group_title"));

		// With failures cleared, the same steps reload both groups, "Second" first because its
		// lastChatAt of 2000 is newer.
		server.failures.clear();
		mine.controller.startRefreshing();
		mine.controller.onRefreshListener.onChanged();
		idleUntil(() -> mine.listView.getAdapter().getCount() - mine.listView.getHeaderViewsCount() - mine.listView.getFooterViewsCount() == 2);
		assertEquals("Second", text(row(mine, 0), "lobi_group_title"));
	}

	@Test
	public void withNoGroupsTheEmptyRowShowsAndCreateOpensNew() throws Exception {
		GroupListActivity_ activity = openGroupList();
		ListItem mine = activity.pagerAdapter.getFragment(0);
		// The fragment's view may not exist yet, so null keeps the wait going until the no-groups
		// text can be found.
		TextView empty = idleUntil(() -> mine.getView() == null ? null : (TextView) mine.getView().findViewById(ResourceHelper.getId("id", "lobi_group_list_no_groups_first")));
		idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		ListView list = mine.listView;
		// The create row is the last header: with two headers it sits at adapter position 1, just
		// above where data rows would start.
		View create = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
		create.performClick();
		startNext(CreateNewGroupActivity.class);
	}

	@Test
	public void tappingAGroupOpensItsChat() throws Exception {
		// The stream host set on the group must travel in the chat intent.
		group("g1", "Room", 1000L).streamHost = "stream.localhost";
		GroupListActivity_ activity = openGroupList();
		ListItem mine = loaded(activity, 0);
		ListView list = mine.listView;
		// Position getHeaderViewsCount() is the first data row, as a tap on the list would report
		// it.
		list.performItemClick(row(mine, 0), list.getHeaderViewsCount(), 0);
		Intent chat = opened();
		// The chat gets the /chat route, the gid, the stream host and a GroupDetailValue of the
		// tapped group.
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("/chat", chat.getStringExtra("path"));
		assertEquals("g1", chat.getStringExtra("gid"));
		assertEquals("stream.localhost", chat.getStringExtra("streamHost"));
		GroupDetailValue detail = chat.getParcelableExtra("GroupDetailValue");
		assertNotNull(detail);
		assertEquals("Room", detail.getName());
	}

	@Test
	public void noticeButtonOpensTheNotificationsWhichPageMarkReadAndOpenTheirLink() throws Exception {
		group("g1", "Room", 1000L);
		// 35 notifications timed 1000 ms apart, so "news 35" is the newest; that is more than the
		// 30 the first page holds.
		for (int i = 1; i <= 35; i++) server.addNotification("u1", "news " + i, "/chat?gid=g1", 1000L * i);
		GroupListActivity_ activity = openGroupList();
		TextView badge = activity.noticeButton.findViewById(ResourceHelper.getId("id", "lobi_action_bar_text_button_badge"));
		// the button shows before the notifications come; they give its badge
		idleUntil(() -> "30".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, activity.noticeButton.getVisibility());

		// Taken before the click so the stored LAST_NOTIFICATION_AT can be shown to be no earlier.
		long before = System.currentTimeMillis();
		activity.noticeButton.performClick();
		PopupWindow popup = idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertTrue(popup instanceof NotificationPopup && popup.isShowing());
		// Opening the popup hides the badge and stores the time of opening under
		// LAST_NOTIFICATION_AT for u1.
		assertEquals(View.GONE, badge.getVisibility());
		assertTrue((Long) ChatGroupPrefs.getValue("LAST_NOTIFICATION_AT", "u1", 0L) >= before);

		ListView list = popup.getContentView().findViewById(ResourceHelper.getId("id", "lobi_notification_list"));
		NotificationPopup.NotificationAdapter adapter = ((NotificationPopup) popup).adapterRef.get();
		// The first page holds 30 notifications, newest first.
		idleUntil(() -> adapter.getCount() == 30);
		assertEquals("news 35", ((NotificationItem) adapter.getItem(0)).title);
		// Reports the list scrolled so all 31 rows show from position 0, that is, to its end,
		// which must fetch the next page: 35 in all, oldest last.
		new NotificationScrollListener((NotificationPopup) popup).onScroll(list, 0, 31, 31);
		idleUntil(() -> adapter.getCount() == 35);
		assertEquals("news 1", ((NotificationItem) adapter.getItem(34)).title);

		// Tapping the first row marks it read, opens its /chat?gid=g1 link as the /chat route with
		// gid g1, and closes the popup.
		adapter.getView(0, null, list).performClick();
		assertTrue(((NotificationItem) adapter.getItem(0)).readMarker > 0);
		Intent chat = idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("/chat", chat.getStringExtra("path"));
		assertEquals("g1", chat.getStringExtra("gid"));
		assertFalse(popup.isShowing());
	}

	@Test
	public void menuItemsOpenTheirRoutesAndTheAccountSwitchReloadsTheList() throws Exception {
		group("g1", "Alice's room", 1000L);
		server.addUser("u2", "Bob");
		server.addGroup("g2", "Bob's room", "u2");
		GroupListActivity_ activity = openGroupList();
		loaded(activity, 0);

		// Menu items in position order: item i must open routes[i].
		String[] routes = {"/contacts", "/search_friend", "/new", "/community", "/menu"};
		for (int i = 0; i < routes.length; i++) {
			// The side menu is reopened for each item, since choosing one closes it.
			button((android.view.ViewGroup) view(activity, "lobi_action_bar")).performClick();
			ListView items = activity.sidePopupMenu.getListView();
			items.performItemClick(null, i, i);
			assertEquals(routes[i], opened().getStringExtra("path"));
			assertFalse(activity.sidePopupMenu.isShowing());
		}

		server.signInUid = "u2";
		// Setting Bob current and then Alice again leaves Session knowing both accounts with Alice
		// in use, so the account menu can list both.
		Session.setCurrentUser(new com.melvodor.libnakamap.value.UserValue(new org.json.JSONObject().put("uid", "u2").put("name", "Bob").put("token", server.user("u2").token)));
		Session.setCurrentUser(Session.getUser("u1"));
		((View) view(activity, "lobi_action_bar").findViewById(ResourceHelper.getId("id", "lobi_action_bar_account_name")).getParent()).performClick();
		assertTrue(activity.mainPopupMenu.isShowing());
		ListView accounts = activity.mainPopupMenu.getListView();
		AccountListAdapter.prepare();
		// Finds the row whose item is the UserValue for u2; rows may hold items of other types.
		int bob = -1;
		for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
			Object item = accounts.getAdapter().getItem(i);
			if (item instanceof com.melvodor.libnakamap.value.UserValue && "u2".equals(((com.melvodor.libnakamap.value.UserValue) item).getUid())) bob = i;
		}
		// Choosing Bob must make u2 current at once and rebuild the first tab with his groups.
		accounts.performItemClick(null, bob, bob);
		assertEquals("u2", Session.getCurrentUser().getUid());
		// the pager shows the first tab's fragment again, its list made anew
		idleUntil(() -> {
			ListItem mine = (ListItem) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.viewPager.getId() + ":0");
			return mine.listView != null && mine.listView.getAdapter().getCount() > mine.listView.getHeaderViewsCount()
					&& "Bob's room".equals(text(row(mine, 0), "lobi_group_title"));
		});
	}

	@Test
	public void noahInitReroutesTheGroupListAndSetGuidReplacesTheMediaId() {
		try {
			NoahAdapter.init("client", "secret", "publisher", "media");
			assertEquals(GroupListActivity.class, ActivityRouteTable.getInstance().getActivityClass("/"));
			// setGuid replaces the media id given to init, "media" becoming "guid-1", while the
			// other three values keep what init got.
			NoahAdapter.setGuid("guid-1");
			NoahConfig config = NoahAdapter.get();
			assertEquals("client", config.clientId);
			assertEquals("secret", config.clientSecret);
			assertEquals("publisher", config.publisherId);
			assertEquals("guid-1", config.mediaId);
			// After the Unity entry point's Init, setGuid must leave connectAction at 1.
			NoahUnitiyAdapter.Init("client", "secret", "publisher", "media");
			NoahAdapter.setGuid("guid-2");
			assertEquals(1, NoahAdapter.get().connectAction);
		} finally {
			ActivityRouteTable.getInstance().putActivityClass("/", GroupListActivity_.class);
		}
	}
}
