/*
 * Drives axmapp commands through MainActivity's WebView client and checks where each one ends up:
 * the chat group list, the loading overlay, the chat window dialog, the browser, the WebView
 * cache, device registration, the Noah banner and offer wall, reauthorization, and the log lines
 * of the ad and member commands. Every test starts from startMain, so a session already exists.
 * navigate idles the main looper after each command, so the work the command posts has run before
 * the assertions.
 */
package com.calvotor.cielark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.nakamap.sdk.SdkTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import stubs.ChatServer;

public class CommandsTest extends AppTest {

	/**
	 * True when any log line under tag has exactly this message; Robolectric's ShadowLog keeps the
	 * lines written through android.util.Log during the test.
	 */
	static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	@Test
	public void showLobiOpensTheChatGroupListWithTheCurrentUser() throws Exception {
		// The chat server is only for this test; the finally block runs SdkTest.settle before it
		// stops the server, whether or not the test failed.
		ChatServer chat = new ChatServer();
		try {
			chat.addUser("u1", "Alice");
			MainActivity activity = startMain();
			navigate(activity, "axmapp:showLobi");
			// The started intent is read from the application's shadow. It then builds the real
			// group list, whose action bar must show the chat server's user, Alice for uid u1.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(GroupListActivity_.class.getName(), next.getComponent().getClassName());
			GroupListActivity_ groups = Robolectric.buildActivity(GroupListActivity_.class, next).setup().get();
			TextView account = groups.findViewById(groups.getResources().getIdentifier("lobi_action_bar_account_name", "id", groups.getPackageName()));
			assertEquals("Alice", account.getText().toString());
		} finally {
			SdkTest.settle();
			chat.stop();
		}
	}

	@Test
	public void loadingOverlayShowsAndHides() throws Exception {
		MainActivity activity = startMain();
		// The overlay is already visible after start, so it is hidden first; showing it again
		// proves that showLoading sets VISIBLE.
		navigate(activity, "axmapp:hideLoading");
		assertEquals(View.INVISIBLE, activity.loading.getVisibility());
		navigate(activity, "axmapp:showLoading");
		assertEquals(View.VISIBLE, activity.loading.getVisibility());
	}

	@Test
	public void chatWindowOpensOnceAndSendsTheQuotedTextToThePage() throws Exception {
		MainActivity activity = startMain();
		navigate(activity, "axmapp:showChatWindow");
		Dialog chat = ShadowDialog.getLatestDialog();
		// A second showChatWindow while the window is open makes no new dialog: the latest dialog
		// is still the same object.
		navigate(activity, "axmapp:showChatWindow");
		assertSame(chat, ShadowDialog.getLatestDialog());

		EditText edit = chat.findViewById(R.id.chatEditText);
		// The text holds double quotes, which must reach the page escaped inside the JavaScript
		// string: hi "all" becomes sendChatApp("hi \"all\"").
		edit.setText("hi \"all\"");
		// Enter in the edit field sends the text and closes the window.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("javascript:sendChatApp(\"hi \\\"all\\\"\")", shadowOf(activity.webView).getLastLoadedUrl());
		assertFalse(chat.isShowing());

		// After the window is closed by sending, by the close button or by cancel, the next
		// showChatWindow builds a fresh dialog.
		navigate(activity, "axmapp:showChatWindow");
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(chat, again);
		again.findViewById(R.id.chatCloseButton).performClick();
		assertFalse(again.isShowing());
		navigate(activity, "axmapp:showChatWindow");
		Dialog third = ShadowDialog.getLatestDialog();
		assertNotSame(again, third);
		third.cancel();
		// Idling after cancel lets the dialog's cancel handling run before the next command.
		shadowOf(Looper.getMainLooper()).idle();
		navigate(activity, "axmapp:showChatWindow");
		assertNotSame(third, ShadowDialog.getLatestDialog());
	}

	@Test
	public void openUrlAndShowAppStoreOpenTheBrowser() throws Exception {
		MainActivity activity = startMain();
		// The URL after "openUrl:" keeps its own colons, for scheme and port, and arrives whole in
		// the browser intent.
		navigate(activity, "axmapp:openUrl:http://example.org:8080/a?b=c");
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://example.org:8080/a?b=c", browse.getDataString());
		assertTrue(browse.hasCategory(Intent.CATEGORY_BROWSABLE));

		navigate(activity, "axmapp:showAppStore");
		// showAppStore opens the store page for the app's own package id.
		assertEquals("market://details?id=com.calvotor.cielark", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void cacheClearAndCachePage() throws Exception {
		MainActivity activity = startMain();
		navigate(activity, "axmapp:cacheClear");
		assertTrue(shadowOf(activity.webView).wasClearCacheCalled());

		navigate(activity, "axmapp:cachePage:quest.php");
		// cachePage fetches the page and loads its HTML with loadDataWithBaseURL; idleUntil waits
		// for that, because the fetch finishes later.
		ShadowWebView.LoadDataWithBaseURL page = idleUntil(() -> shadowOf(activity.webView).getLastLoadDataWithBaseURL());
		// The base URL is the page's https address on the game server, and the fetch carried the
		// session id as sess_id.
		assertEquals("https://" + server.host() + "/quest.php", page.baseUrl);
		assertTrue(page.data.contains("/quest.php"));
		assertEquals(activity.sessionID, server.last("/quest.php").get("sess_id"));
	}

	@Test
	public void setUserIdSetsGuidAndRegistersTheDevice() throws Exception {
		MainActivity activity = startMain();
		// The token is set before setUserId because the registration request sends it as deviceid.
		activity.deviceToken = "token-1";
		navigate(activity, "axmapp:setUserId:42");
		assertEquals("42", activity.userID);
		assertTrue(logged("noah", "onGUID:success"));
		Map<String, String> sent = idleUntil(() -> server.last("/api/device_regist.php"));
		assertEquals("42", sent.get("userid"));
		assertEquals("token-1", sent.get("deviceid"));
		assertEquals("2", sent.get("device"));
	}

	@Test
	public void tutorialEndPlacesTheNoahBanner() throws Exception {
		MainActivity activity = startMain();
		// Argument 0 leaves the tutorial unfinished; only 1 ends it and places one visible banner
		// view in noahView.
		navigate(activity, "axmapp:tutorial:0");
		assertFalse(activity.isTutorialEnd);
		navigate(activity, "axmapp:tutorial:1");
		assertTrue(activity.isTutorialEnd);
		assertEquals(1, activity.noahView.getChildCount());
		assertEquals(View.VISIBLE, activity.noahView.getVisibility());
	}

	@Test
	public void showOfferOpensTheOfferWallUntilTheActivityRestarts() throws Exception {
		MainActivity activity = startMain();
		navigate(activity, "axmapp:showOffer");
		assertTrue(activity.isOfferOpen);
		// The offer wall's log line carries the user id as GUID and type 4.
		assertTrue(logged("Noah", "offer wall:GUID" + activity.userID + " type:4"));
		// Pausing, stopping and restarting the activity clears the open flag.
		controller.pause().stop().restart();
		assertFalse(activity.isOfferOpen);
	}

	@Test
	public void reauthorizeHidesMenuAndMakesANewSession() throws Exception {
		MainActivity activity = startMain();
		// showMenu:1 slides the header in, and the test waits until its top reaches 0 before
		// reauthorizing.
		navigate(activity, "axmapp:showMenu:1");
		idleUntil(() -> activity.headView.getTop() == 0);
		String session = activity.sessionID;
		// about:blank is loaded so that any later top.php load can only come from reauthorize.
		activity.webView.loadUrl("about:blank");
		navigate(activity, "axmapp:reauthorize");
		// reauthorize must make a new session, load top.php and slide the header back up by its
		// full height.
		idleUntil(() -> !activity.sessionID.equals(session));
		idleUntil(() -> ("https://" + server.host() + "/top.php").equals(shadowOf(activity.webView).getLastLoadedUrl()));
		idleUntil(() -> activity.headView.getTop() == -activity.headHeight);
	}

	@Test
	public void battleLtvAndMemberReachTheirEnds() throws Exception {
		MainActivity activity = startMain();
		navigate(activity, "axmapp:battleLtv");
		// battleLtv's log line under AppAdForce must hold id 5477, the user id and empty
		// parameters.
		assertTrue(logged("AppAdForce", "ltv:5477 user:" + activity.userID + " {}"));
		navigate(activity, "axmapp:member:1:2");
		// member with two arguments logs "Member!!" under CMD.
		assertTrue(logged("CMD", "Member!!"));
	}
}
