/*
 * Covers MainActivity outside the page commands: back during a purchase and the quit prompt,
 * failed or garbled sessions and their retries, a launch by URL carrying cid and serial, GCM
 * registration sent on the next start, the Noah connection, and sounds and page reload across
 * pause and resume.
 */
package com.calvotor.cielark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;

import com.calvotor.cielark.lib.AXMWebView;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.noahapps.sdk.Noah;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class LifecycleTest extends AppTest {

	@Test
	public void backAsksToQuitAndYesTearsTheWebViewDown() throws Exception {
		MainActivity activity = startMain();
		// The purchase command sets axmPurchase; the first back clears it instead of asking to
		// quit.
		navigate(activity, "axmapp:purchaseItem:1:1:a:b");
		idleUntil(() -> activity.axmPurchase);
		activity.onBackPressed();
		assertNull(activity.axmPurchase);

		activity.onBackPressed();
		dialogSaying(activity.getString(R.string.quit_message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Yes tears the WebView down: the field becomes null and the activity finishes.
		assertNull(activity.webView);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedSessionShowsNetworkErrorAndYesRetries() throws Exception {
		// Auth fails at start, so the timeout dialog shows; yes retries after the server works
		// again and gets a session.
		server.authDown = true;
		AXMWebView.gameServer = server.host();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog error = dialogSaying(activity.getString(R.string.timeout_error_message));
		server.authDown = false;
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> activity.sessionID.length() > 0);

		String session = activity.sessionID;
		server.authDown = true;
		navigate(activity, "axmapp:reauthorize");
		error = dialogSaying(activity.getString(R.string.timeout_error_message));
		server.authDown = false;
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !activity.sessionID.equals(session));

		// A garbled auth reply shows the same timeout message as a failed one.
		server.authGarbled = true;
		navigate(activity, "axmapp:reauthorize");
		error = dialogSaying(activity.getString(R.string.timeout_error_message));
		server.authGarbled = false;
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void atomLaunchPassesCidAndSerialAndShowsTheMessageOnce() throws Exception {
		// StartActivity receives the atom URL, and its cid and serial go out with the next auth
		// request.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("com.calvotor.cielark.atom://open?cid=C7&serial=S9"));
		Robolectric.buildActivity(StartActivity.class, view).setup();
		MainActivity activity = startMain();
		assertEquals("C7", server.last("/api/auth.php").get("cid"));
		assertEquals("S9", server.last("/api/auth.php").get("serial"));
		AlertDialog message = dialogSaying("cid C7 serial S9 accepted");
		message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		String session = activity.sessionID;
		navigate(activity, "axmapp:reauthorize");
		idleUntil(() -> !activity.sessionID.equals(session));
		// A later reauthorization sends an empty cid, and no new dialog appears, so the message
		// shows only once.
		assertEquals("", server.last("/api/auth.php").get("cid"));
		assertEquals(message, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void gcmIdIsKeptAndSentToTheServerOnTheNextStart() throws Exception {
		// The first start registers with GCM but sends nothing to device_regist.php.
		MainActivity first = startMain();
		String regId = GCMRegistrar.getRegistrationId(first);
		assertTrue(regId.length() > 0);
		assertNull(server.last("/api/device_regist.php"));
		controller.pause().stop().destroy();

		MainActivity second = startMain();
		// The second start sends the kept id with the user id, keeps it as deviceToken and marks
		// it as registered on the server.
		Map<String, String> sent = idleUntil(() -> server.last("/api/device_regist.php"));
		assertEquals(regId, sent.get("deviceid"));
		assertEquals(second.userID, sent.get("userid"));
		assertEquals(regId, second.deviceToken);
		idleUntil(() -> GCMRegistrar.isRegisteredOnServer(second));
	}

	@Test
	public void noahConnectSetsOfferCookieAndNoahIdIsPostedOnce() throws Exception {
		MainActivity activity = startMain();
		Map<String, String> sent = idleUntil(() -> server.last("/api/noah_id_set.php"));
		assertEquals(Noah.getNoahID(), sent.get("noah_id"));
		assertEquals(activity.userID, sent.get("user_id"));
		// Connecting to Noah also sets the offer cookie to false for the game server's pages.
		assertTrue(CookieManager.getInstance().getCookie("https://" + server.host() + "/top.php").contains("offer=false"));
		// After a further wait, exactly one noah_id_set request has been sent.
		Thread.sleep(300);
		assertEquals(1, server.requests.stream().filter(r -> r.get("path").equals("/api/noah_id_set.php")).count());
	}

	@Test
	public void pauseStopsSoundsAndResumeReplaysThemAndReloadsMyPage() throws Exception {
		// Every media source reports a length of 1000 ms, and each new player is recorded in the
		// order it was created.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainActivity activity = startMain();
		// playBgm:2 starts a player, and finishing mypage.php records it as the current page.
		navigate(activity, "axmapp:playBgm:2");
		activity.webViewClient.onPageFinished(activity.webView, "https://" + server.host() + "/mypage.php");
		controller.pause();
		assertTrue(activity.isPause);
		// Pause releases the player, leaving it in the END state.
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		controller.resume();
		// Resume makes a second player for bgm_main, starts it, and reloads the WebView once.
		assertEquals(2, players.size());
		assertEquals(R.raw.bgm_main, shadowOf(players.get(1)).getSourceResId());
		assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
		assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

		// During a mini game, a pause and resume do not reload the page again.
		activity.startMiniGame("p1", "p2");
		controller.pause().resume();
		assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
	}
}
