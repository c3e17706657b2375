/*
 * Covers tweeting a card from the footer's twController, with a TwitterServer on port 18081
 * recording each posted status. startWithCard opens the main activity and writes a small JPEG
 * thumbnail named for card 3973 into app storage. One test sets a saved token pair before building
 * the controller, so the tweet dialog opens directly. The other leaves the token empty and follows
 * the OAuth activity through the authorize page's redirect to the callback. It then checks the
 * token reaches the activity and the twToken file. tweet fills and sends the newest dialog and
 * expects exactly one post: the text followed by the game's address.
 */
package com.calvotor.cielark.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.calvotor.cielark.AppTest;
import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.TwitterServer;

/** AXMTwitter as the footer keeps it in twController; the Twitter stand-in is where twitter4j.properties points. */
public class TwitterTest extends AppTest {
	TwitterServer twitter;

	@Before
	public void startTwitter() throws Exception {
		// A new server is started for each test and stopped after it, so the port is free again
		// for the next one.
		twitter = new TwitterServer(18081);
	}

	@After
	public void stopTwitter() {
		twitter.stop();
	}

	MainActivity startWithCard() throws Exception {
		MainActivity activity = startMain();
		try (FileOutputStream out = activity.openFileOutput("card_thumb_3973.jpg", 0)) {
			// An 8×8 bitmap compressed as JPEG at quality 80 is enough to give the file real image
			// bytes.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return activity;
	}

	void tweet(MainActivity activity, String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.tweetEditText)).setText(text);
		dialog.findViewById(R.id.tweetSendButton).performClick();
		// Waits for exactly one post; the controller appends a space and the game's address to
		// whatever was typed.
		idleUntil(() -> twitter.posts.size() == 1);
		assertEquals(text + " http://game.example/", twitter.posts.get(0));
	}

	@Test
	public void savedTokenGoesStraightToTheTweetDialog() throws Exception {
		MainActivity activity = startWithCard();
		activity.twToken = "1-token";
		activity.twTokenSecret = "secret";
		// The controller is built only after both token fields are set, so it sees a saved token
		// when it is constructed.
		activity.footView.twController = new AXMTwitter(activity);
		tweet(activity, "saved");
	}

	@Test
	public void withoutTokenOAuthRunsFirstAndHandsTheTokenBack() throws Exception {
		MainActivity activity = startWithCard();
		activity.footView.twController = new AXMTwitter(activity);
		// Without a token, constructing the controller sets isTwitter and starts the OAuth
		// activity, which the next line picks up.
		assertTrue(activity.isTwitter);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		AXMOAuthTwitter oauth = Robolectric.buildActivity(AXMOAuthTwitter.class, intent).setup().get();
		String authorize = idleUntil(() -> shadowOf(oauth.webView).getLastLoadedUrl());
		assertTrue(authorize.startsWith("http://localhost:18081/oauth/authorize?oauth_token="));

		// the authorize page sends the browser back to the callback
		HttpURLConnection page = (HttpURLConnection) new URL(authorize).openConnection();
		// Redirects are not followed so that the callback address can be read from the Location
		// header instead of being fetched.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		// The WebViewClient returns true for the callback, so the activity handles it itself
		// rather than loading it.
		assertTrue(shadowOf(oauth.webView).getWebViewClient().shouldOverrideUrlLoading(oauth.webView, callback));
		idleUntil(() -> oauth.isFinishing());
		// Once the OAuth screen finishes, isTwitter is cleared and the new token, saved to the
		// twToken file, lets the tweet go straight out.
		assertEquals(false, activity.isTwitter);
		assertTrue(activity.twToken.startsWith("1-"));
		assertEquals(activity.twToken, new AXMFileController(activity).readFileText("twToken"));
		tweet(activity, "first");
	}
}
