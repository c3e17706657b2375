/*
 * Robolectric tests of the start path: StartActivity, then the video activity, then MainActivity
 * logging in and loading its first page. The release run checks the built-in server and then
 * points AXMWebView.gameServer at the stub before any request goes out. The other tests check the
 * update page for a newer server version, and the debug field that sets and saves the server host
 * and suffix.
 */
package com.calvotor.cielark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.EditText;

import com.calvotor.cielark.lib.AXMDevice;
import com.calvotor.cielark.lib.AXMFileController;
import com.calvotor.cielark.lib.AXMVideoController;
import com.calvotor.cielark.lib.AXMWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void releaseStartShowsMovieThenMainActivityLoadsTopPage() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The release server comes from a string resource and is replaced by the stub's host
		// before the video and main activities make requests.
		assertEquals(start.getString(R.string.gameServerSegaLive), AXMWebView.gameServer);
		AXMWebView.gameServer = server.host();

		Intent movie = idleUntil(() -> shadowOf(start).getNextStartedActivity());
		assertEquals(AXMVideoController.class.getName(), movie.getComponent().getClassName());
		AXMVideoController video = Robolectric.buildActivity(AXMVideoController.class, movie).setup().get();
		SurfaceView surface = video.findViewById(R.id.surfaceView1);
		// The surface's creation is signalled by hand; after it the video controller goes on to
		// MainActivity.
		video.surfaceCreated(surface.getHolder());
		Intent main = idleUntil(() -> shadowOf(video).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Login is done once sessionID is non-empty; the stub gives user 1000, and the session
		// must be one it issued.
		idleUntil(() -> activity.sessionID.length() > 0);
		assertEquals("1000", activity.userID);
		assertEquals("https://" + server.host() + "/data", activity.downloadUrl);
		assertTrue(server.sessions.containsKey(activity.sessionID));
		assertEquals("https://" + server.host() + "/top.php", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void newerServerVersionLoadsUpdatePage() throws Exception {
		// The stub reports a version the test expects to be newer than the app's, which sends the
		// first page to update.php instead of top.php.
		server.version = "1.0.1";
		MainActivity activity = startMain();
		assertEquals("https://" + server.host() + "/update.php", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void debugStartTakesServerAndSuffixFromFieldAndKeepsThem() throws Exception {
		// DEBUG_MODE is static; with it set, StartActivity shows an edit field prefilled with the
		// local server resource.
		MainActivity.DEBUG_MODE = true;
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		EditText edit = start.edit;
		assertEquals(start.getString(R.string.gameServerLocal), edit.getText().toString());

		// The text is split at the space: "myhost:81" becomes the server and "sfx" the device
		// suffix. Enter applies both, saves the whole text to file "server" and starts the video.
		edit.setText("myhost:81 sfx");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("myhost:81", AXMWebView.gameServer);
		assertEquals("sfx", AXMDevice.suffix);
		assertEquals("myhost:81 sfx", new AXMFileController(start).readFileText("server"));
		assertEquals(AXMVideoController.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		// A new StartActivity prefills the field from the saved file.
		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals("myhost:81 sfx", again.edit.getText().toString());
	}
}
