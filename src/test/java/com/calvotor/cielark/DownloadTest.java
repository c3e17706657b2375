/*
 * Tests the data download screen opened by axmapp:dataDownload. Files that the game server lists
 * are fetched into the app's files folder, zips are unpacked, progress shows in kilobytes, and the
 * next page loads when all are done. Other tests cover skipping files that are already as new,
 * story card rotation, refusing zip entries that leave the files folder, error dialogs whose yes
 * reauthorizes, the loader's error flag and the quit prompt.
 */
package com.calvotor.cielark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvotor.cielark.lib.AXMFileDownload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DownloadTest extends AppTest {

	/**
	 * Puts a file on the game server with a fixed modification date, so a second download can find
	 * its local copy already as new.
	 */
	void serve(String name, byte[] data) {
		server.files.put(name, data);
		server.fileDates.put(name, 1_000_000_000L);
	}

	/**
	 * Builds a zip in memory; each entry holds the UTF-8 text "in " plus its own name, so an
	 * unpacked file can be checked against its path.
	 */
	static byte[] zip(String... entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(("in " + entry).getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * Opens the download: the main WebView goes to about:blank and ShowDownloadPage starts with
	 * the next page's https URL as nexturl. The page returned is built from that same intent.
	 */
	ShowDownloadPage open(MainActivity activity) {
		navigate(activity, "axmapp:dataDownload:next:1");
		assertEquals("about:blank", shadowOf(activity.webView).getLastLoadedUrl());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://" + server.host() + "/next.php", intent.getStringExtra("nexturl"));
		return Robolectric.buildActivity(ShowDownloadPage.class, intent).setup().get();
	}

	@Test
	public void downloadsUnzipsShowsProgressThenLoadsTheNextPage() throws Exception {
		serve("b_card.png", new byte[3000]);
		serve("a_pack.zip", zip("sub/one.txt", "two.txt"));
		MainActivity activity = startMain();
		ShowDownloadPage page = open(activity);
		// Done means the download page is finishing and the main WebView has loaded next.php.
		idleUntil(() -> page.isFinishing() && ("https://" + server.host() + "/next.php").equals(shadowOf(activity.webView).getLastLoadedUrl()));

		File files = activity.getFilesDir();
		assertEquals(3000, new File(files, "b_card.png").length());
		assertEquals("in sub/one.txt", new String(Files.readAllBytes(new File(files, "sub/one.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(files, "two.txt").exists());
		// The data request for the PNG carried qr=1.
		assertEquals("1", server.last("/data/b_card.png").get("qr"));
		ProgressBar bar = page.findViewById(R.id.progressBarStory);
		// Progress counts bytes over both files, the PNG's 3000 plus the zip's length, and the
		// text shows whole kilobytes: a total of 3200 bytes would show "3 / 3".
		int total = 3000 + server.files.get("a_pack.zip").length;
		assertEquals(total, bar.getMax());
		assertEquals(total, bar.getProgress());
		assertEquals(total / 1024 + " / " + total / 1024, ((TextView) page.findViewById(R.id.textViewAlertStory)).getText().toString());

		// a second download skips the file that is already as new
		int fetched = server.requests.size();
		ShowDownloadPage again = open(activity);
		idleUntil(() -> again.isFinishing());
		// the app's own timers may post in between; count the download's requests alone
		List<String> paths = new ArrayList<>();
		for (Map<String, String> request : new ArrayList<>(server.requests.subList(fetched, server.requests.size()))) {
			if (!request.get("path").startsWith("/api/") || request.get("path").equals("/api/download_list.php")) paths.add(request.get("path"));
		}
		// Only the download list and the zip are requested; the PNG is not fetched again.
		assertEquals(Arrays.asList("/api/download_list.php", "/data/a_pack.zip"), paths);
	}

	@Test
	public void cardsRotateInTheLayoutOfTheAccount() throws Exception {
		MainActivity activity = startMain();
		// A new account shows the story cards, starting with image 1 fully opaque.
		assertTrue(activity.isNewAccount);
		ShowDownloadPage page = open(activity);
		assertEquals(1.0f, page.findViewById(R.id.storyImage1).getAlpha(), 0);
		int before = page.nowCard;
		// A touch-up turns to another card; a second of looper time lets the change run.
		page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(before, page.nowCard);
		// Waits for this download to end before opening another one.
		idleUntil(() -> page.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();

		// Without a new account, the page uses the card layout that holds layoutS.
		activity.isNewAccount = false;
		ShowDownloadPage cards = open(activity);
		assertTrue(cards.findViewById(R.id.layoutS) != null);
	}

	@Test
	public void zipEntryOutsideTheFilesFolderIsRefusedWithOneErrorWhoseYesReauthorizesOnce() throws Exception {
		// The entry ../evil.txt points outside the files folder.
		serve("evil.zip", zip("../evil.txt"));
		MainActivity activity = startMain();
		// The session count taken here shows later that yes makes exactly one new session.
		int sessions = server.sessions.size();
		open(activity);
		String message = activity.getString(R.string.download_error_message);
		AlertDialog error = dialogSaying(message);
		// the download has ended and what it posted has run
		idleUntil(() -> Thread.getAllStackTraces().keySet().stream().flatMap(t -> Arrays.stream(t.getStackTrace()))
				.noneMatch(frame -> frame.getClassName().endsWith("ShowDownloadPage$LoadingStart")));
		shadowOf(Looper.getMainLooper()).idle();
		// Even after the download has ended and all it posted has run, only one such error dialog
		// is showing.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof AlertDialog && message.equals(shadowOf((AlertDialog) d).getMessage().toString())).count());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Yes starts one reauthorization; after another second of looper time there is still only
		// one new session.
		idleUntil(() -> server.sessions.size() > sessions);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(sessions + 1, server.sessions.size());
		// Nothing was written outside the files folder.
		assertFalse(new File(activity.getFilesDir(), "../evil.txt").exists());
	}

	@Test
	public void failedDownloadShowsErrorThenReauthorizes() throws Exception {
		// missing.png is listed with a date but has no content, so its download fails.
		server.fileDates.put("missing.png", 1L);
		server.files.put("missing.png", null);
		MainActivity activity = startMain();
		String session = activity.sessionID;
		open(activity);
		dialogSaying(activity.getString(R.string.download_error_message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !activity.sessionID.equals(session));

		// The file now has content, but data requests fail (dataDown), and from the second round
		// on the list request fails too (listDown); each round shows the same error, and yes makes
		// a new session.
		server.files.put("missing.png", new byte[] {1});
		server.dataDown = true;
		for (int failure = 0; failure < 2; failure++) {
			open(activity);
			String last = activity.sessionID;
			dialogSaying(activity.getString(R.string.download_error_message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idleUntil(() -> !activity.sessionID.equals(last));
			server.listDown = true;
		}

		// With the server stopped, the dialog shows the timeout message instead.
		server.stop();
		open(activity);
		dialogSaying(activity.getString(R.string.timeout_error_message));
	}

	@Test
	public void slotLoaderCountsAServerErrorAsFailed() throws Exception {
		// Calls the loader directly on auth.php with authDown set, so a server error must set
		// ShowDownloadPage.loadError. The static buffers hold one buffer of 256 KiB (262144 bytes)
		// for the loader and are cleared afterwards.
		server.authDown = true;
		ShowDownloadPage.buffers = Arrays.asList(new byte[262144]);
		ShowDownloadPage.loadError = false;
		new AXMFileDownload(RuntimeEnvironment.getApplication(), "https://" + server.host() + "/api/auth.php", "1", "1").loadInBackground();
		assertTrue(ShowDownloadPage.loadError);
		ShowDownloadPage.buffers = null;
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		MainActivity activity = startMain();
		ShowDownloadPage page = open(activity);
		// Back asks before quitting; yes finishes both the download page and the main activity.
		page.onBackPressed();
		dialogSaying(activity.getString(R.string.quit_message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
		assertTrue(activity.isFinishing());
	}
}
