package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.group.ContactListActivity;
import com.melvodor.libnakamap.activity.invitation.InvitationActivity;
import com.melvodor.libnakamap.activity.invitation.InvitationWebViewActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.ChatServer;

public class InvitationTest extends SdkTest {

	/**
	 * The page lives on the server's local port; loaded URLs are compared with it.
	 */
	static final String PAGE = "http://localhost:" + ChatServer.PORT + "/invite/g1";

	/** The invitation page as route "/invitation" opens it. */
	InvitationWebViewActivity openInvitationPage() {
		Bundle bundle = new Bundle();
		bundle.putString("path", "/invitation");
		bundle.putString("url", PAGE);
		bundle.putString("actionBarTitle", "Invitation");
		Navigator.open(bundle);
		return startNext(InvitationWebViewActivity.class);
	}

	static WebView webView(Activity activity) {
		return view(activity, "lobi_invitation_web_view");
	}

	/** The page follows a link, as a tap on it would. */
	static boolean follow(InvitationWebViewActivity activity, String link) {
		WebView webView = webView(activity);
		// True means the app takes the link itself instead of letting the WebView load it.
		return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
	}

	/** The dialog showing this message, once it shows. */
	static CustomDialog dialogSaying(String message) throws InterruptedException {
		return idleUntil(() -> {
			// Polls the newest dialog; null tells idleUntil to keep waiting until a showing
			// CustomDialog carries exactly this message.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (!(dialog instanceof CustomDialog) || !dialog.isShowing()) return null;
			TextView text = dialog.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_message"));
			return message.equals(text.getText().toString()) ? (CustomDialog) dialog : null;
		});
	}

	static void press(Dialog dialog, String button) {
		dialog.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_" + button)).performClick();
		// Idles after the click so the work it posted, such as a request or the next dialog, runs
		// before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The paths of the screens started since the last call, first started first. */
	static List<String> openedPaths() {
		// Idles first so activities started by posted work are recorded before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> paths = new ArrayList<String>();
		// getNextStartedActivity hands back the newest recorded intent and removes it, so the loop
		// empties the record newest first; reversing restores start order. Since the record ends
		// empty, a call also discards earlier starts, which tests use to clear it before a step.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			// A gid extra is appended after a space: a chat for g1 gives "/chat g1".
			paths.add(i.getStringExtra("path") + (i.getStringExtra("gid") != null ? " " + i.getStringExtra("gid") : ""));
		}
		Collections.reverse(paths);
		return paths;
	}

	/** Bob and his private group g1, "Room". */
	void bobsGroup() {
		server.addUser("u2", "Bob");
		server.addGroup("g1", "Room", "u2");
	}

	String groupLink(String gid, boolean isPublic) {
		// The group name is URI-encoded because it goes into the query; is_public is "1" or "0"
		// and must agree with the group on the server.
		return "nakamap://invitation?type=group&uid=u2&user_name=Bob&group=" + gid + "&group_name="
				+ Uri.encode(server.group(gid).name) + "&is_public=" + (isPublic ? "1" : "0");
	}

	@Test
	public void invitationRouteLoadsThePageWithALoadingDialogAndCloseFinishes() throws Exception {
		InvitationWebViewActivity activity = openInvitationPage();
		WebView webView = webView(activity);
		// The url extra is what the WebView loads, and actionBarTitle sets the title.
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		assertEquals("Invitation", ((TextView) view(activity, "lobi_action_bar_title")).getText().toString());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, PAGE, null);
		LoadingDialog loading = InvitationWebViewActivity.getLoadingDialog(activity);
		assertTrue(loading.isShowing());
		// A second start while loading must keep the same dialog rather than show another.
		client.onPageStarted(webView, PAGE, null);
		assertTrue(loading == InvitationWebViewActivity.getLoadingDialog(activity));
		// Finishing the load dismisses the dialog and clears the activity's reference to null.
		client.onPageFinished(webView, PAGE);
		assertFalse(loading.isShowing());
		assertNull(InvitationWebViewActivity.getLoadingDialog(activity));

		view(activity, "lobi_action_bar_back_button").performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aGroupInvitationAsksThenJoinsAndOpensTheGroup() throws Exception {
		server.addUser("u2", "Bob");
		server.addGroup("g1", "Room", "u2");
		// g1 is private and g2 public, both Bob's, and both run the same flow.
		server.addGroup("g2", "Hall", "u2").isPublic = true;
		for (String gid : new String[] { "g1", "g2" }) {
			boolean isPublic = server.group(gid).isPublic;
			InvitationWebViewActivity activity = openInvitationPage();
			// The link is taken up, and the app asks first, naming Bob and the group.
			assertTrue(follow(activity, groupLink(gid, isPublic)));
			press(dialogSaying("Bob invited you to the group " + server.group(gid).name + "."), "positive");
			CustomDialog accepted = dialogSaying("Alice accepted the invitation.");
			// The join happened before the accepted dialog: the last request was "group/join" for
			// the private group and "group" for the public one.
			assertTrue(server.group(gid).members.contains("u1"));
			assertEquals(isPublic ? "group" : "group/join", server.requests.get(server.requests.size() - 1).get("path"));
			// Drains earlier starts so the next check sees only those the final tap causes.
			openedPaths();
			press(accepted, "positive");
			assertTrue(activity.isFinishing());
			// Accepting finishes the page and starts the group list, then the group's chat; the
			// group detail is stored for u1.
			assertEquals("[/, /chat " + gid + "]", openedPaths().toString());
			assertEquals(gid, ChatGroupPrefs.getGroupDetail(gid, "u1").getGid());
		}
	}

	@Test
	public void aFriendInvitationMakesAContactAndOffersTheContactList() throws Exception {
		server.addUser("u2", "Bob");
		InvitationWebViewActivity activity = openInvitationPage();
		follow(activity, "nakamap://invitation?type=user&uid=u2&user_name=Bob");
		// Accepting a friend invitation makes u2 a contact of u1 on the server.
		press(dialogSaying("Bob wants to add you as a friend."), "positive");
		settle();
		assertTrue(server.user("u1").contacts.contains("u2"));
		press(dialogSaying("Alice accepted the invitation."), "positive");
		assertTrue(activity.isFinishing());
		// Only the first start, the group list, and the last, the contact list, are checked.
		List<String> opened = openedPaths();
		assertEquals("/", opened.get(0));
		assertEquals("/contacts", opened.get(opened.size() - 1));
	}

	@Test
	public void cancelAndFailuresCloseThePageAndOtherLinksAreNotTakenUp() throws Exception {
		bobsGroup();
		InvitationWebViewActivity cancelled = openInvitationPage();
		follow(cancelled, groupLink("g1", false));
		// The negative button finishes the page and no join takes place.
		press(dialogSaying("Bob invited you to the group Room."), "negative");
		assertTrue(cancelled.isFinishing());
		assertFalse(server.group("g1").members.contains("u1"));

		// A failing invitation request and a failing join must each finish the page; failures are
		// cleared first so only one path fails per round.
		for (String failing : new String[] { "invitation", "group/join" }) {
			server.failures.clear();
			server.failures.put(failing, 500);
			InvitationWebViewActivity activity = openInvitationPage();
			follow(activity, groupLink("g1", false));
			press(dialogSaying("Bob invited you to the group Room."), "positive");
			settle();
			idleUntil(() -> activity.isFinishing());
		}

		server.failures.clear();
		InvitationWebViewActivity activity = openInvitationPage();
		// An https link to another host is not taken up, so the WebView loads it itself.
		assertFalse(follow(activity, "https://invite-host.example/invite/abc"));
		openedPaths();
		// An http link that is not an invitation is taken up and handed to the system as
		// ACTION_VIEW, while the page stays open.
		assertTrue(follow(activity, "http://localhost/help"));
		Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://localhost/help", outside.getDataString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anInvitationLinkFromOutsideIsTakenUpAndAnyOtherLinkGetsANotice() throws Exception {
		bobsGroup();
		// InvitationActivity gets the link as the data of an ACTION_VIEW intent.
		InvitationActivity invited = Robolectric.buildActivity(InvitationActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(groupLink("g1", false)))).setup().get();
		press(dialogSaying("Bob invited you to the group Room."), "positive");
		settle();
		press(dialogSaying("Alice accepted the invitation."), "positive");
		assertTrue(invited.isFinishing());
		assertEquals("[/, /chat g1]", openedPaths().toString());

		InvitationActivity other = Robolectric.buildActivity(InvitationActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("nakamap://invitation?type=app"))).setup().get();
		press(dialogSaying("This invitation link cannot be used."), "positive");
		assertTrue(other.isFinishing());
	}

	@Test
	public void contactsFromGroupInfoAddTheChosenFriendsToTheGroup() throws Exception {
		server.addUser("u2", "Bob");
		server.addUser("u3", "Carol");
		server.user("u1").contacts.add("u2");
		server.user("u1").contacts.add("u3");
		server.addGroup("g1", "Room", "u1");
		String uid = Session.getCurrentUser().getUid();
		// Opened from a group's info with the user's uid and g1, the list gains an add button that
		// adds the chosen contacts to that group.
		ContactListActivity.startContactsListFromChatGroupInfo(uid, "g1");
		ContactListActivity activity = startNext(ContactListActivity.class);
		ListView list = view(activity, "lobi_contact_list");
		idleUntil(() -> list.getAdapter().getCount() == 2);
		// Items are the contacts' names in the order they were added: Bob, then Carol.
		assertEquals("Carol", list.getAdapter().getItem(1));

		// Choosing Carol and adding while "group/members/add" fails must keep the screen open,
		// with the choice kept for the retry below.
		server.failures.put("group/members/add", 500);
		list.performItemClick(null, 1, 0);
		view(activity, "lobi_contact_list_add").performClick();
		settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		server.failures.clear();
		view(activity, "lobi_contact_list_add").performClick();
		settle();
		idleUntil(() -> activity.isFinishing());
		// Only Carol joins the owner u1.
		assertEquals("[u1, u3]", server.group("g1").members.toString());
	}

	@Test
	public void contactsFromTheMenuListTheUsersContacts() throws Exception {
		server.addUser("u2", "Bob");
		server.user("u1").contacts.add("u2");
		ContactListActivity.startContactsListFromMenu();
		ContactListActivity activity = startNext(ContactListActivity.class);
		ListView list = view(activity, "lobi_contact_list");
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("Bob", list.getAdapter().getItem(0));
		// Opened from the menu, the list only shows contacts, so the add button is gone.
		assertEquals(View.GONE, view(activity, "lobi_contact_list_add").getVisibility());
	}
}
