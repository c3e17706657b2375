/*
 * Drives the app's sound commands under Robolectric and checks which raw resource each new
 * MediaPlayer was given. Before each test every created player is recorded in players, and every
 * data source is reported as a 1000 ms sound with no preparation delay so it can be prepared and
 * started. Commands reach the activity as "axmapp:" URLs through navigate. The tests cover
 * numbered background music, effects and jingles, the option files that switch sounds off, and the
 * sound menu popup. That popup's toggles write flag files, and its close button posts push
 * settings to the server.
 */
package com.calvotor.cielark.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.calvotor.cielark.AppTest;
import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class SoundTest extends AppTest {
	/**
	 * Every player created during the test, in creation order; lastSound reads its tail, and
	 * comparing its size before and after proves that a command created no player at all.
	 */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void decodeEverySound() {
		// Registered again before each test because the provider is static; without media info for
		// a source the shadow player cannot prepare it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The create listener is also static, so it is set anew for each test instance to point at
		// that instance's list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	int lastSound() {
		// Throws IndexOutOfBoundsException when no player exists yet, since size() - 1 is then -1.
		return shadowOf(players.get(players.size() - 1)).getSourceResId();
	}

	@Test
	public void commandsPlayTheNumberedSounds() throws Exception {
		MainActivity activity = startMain();
		navigate(activity, "axmapp:playBgm:2");
		assertEquals(R.raw.bgm_main, lastSound());
		assertEquals(State.STARTED, shadowOf(AXMSoundController.bgm).getState());

		navigate(activity, "axmapp:playSe:1");
		assertEquals(R.raw.se_decide, lastSound());

		navigate(activity, "axmapp:playJingle:3");
		navigate(activity, "axmapp:playJingle:4");
		// Starting a jingle releases the background music at once, before the jingle's own player
		// appears.
		assertNull(AXMSoundController.bgm);
		// Only after 200 ms of queued main-looper work is the jingle's player created, and its
		// sound is the second jingle's, so jingle 4 replaced jingle 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(R.raw.bgm_levelup, lastSound());
		// Completing the jingle brings back the background music that was playing before it,
		// bgm_main.
		shadowOf(activity.soundCtrl.jingle).invokeCompletionListener();
		assertEquals(R.raw.bgm_main, lastSound());

		// Three malformed commands follow: a non-numeric index, an extra field and no index; none
		// of them may create a player.
		int count = players.size();
		navigate(activity, "axmapp:playBgm:undefined");
		navigate(activity, "axmapp:playSe:1:2");
		navigate(activity, "axmapp:playJingle");
		assertEquals(count, players.size());
	}

	@Test
	public void soundsOffInTheirOptionFilesAreSkipped() throws Exception {
		AXMFileController files = new AXMFileController(RuntimeEnvironment.getApplication());
		// Both flag files are written before startMain so the activity reads "false" for music and
		// effects when it starts.
		files.writeFileText(MainActivity.bgmFileName, "false");
		files.writeFileText("seFlg", "false");
		MainActivity activity = startMain();
		navigate(activity, "axmapp:playBgm:2");
		navigate(activity, "axmapp:playSe:1");
		navigate(activity, "axmapp:playJingle:3");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Even the jingle, given 200 ms to start, creates no player while the flags are off.
		assertTrue(players.isEmpty());

		// Writing zero bytes and reading them back gives an empty array, not null.
		files.writeFile("empty", new byte[0]);
		assertEquals(0, files.readFile("empty").length);
	}

	@Test
	public void soundMenuOpensOnceSavesEachToggleAndPostsPushSettingsOnClose() throws Exception {
		MainActivity activity = startMain();
		navigate(activity, "axmapp:playBgm:2");
		navigate(activity, "axmapp:soundMenu");
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// A second soundMenu command while the popup shows must not build another one; the latest
		// popup is still the first.
		navigate(activity, "axmapp:soundMenu");
		assertEquals(menu, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		AXMFileController files = new AXMFileController(activity);
		((ToggleButton) menu.getContentView().findViewById(R.id.bgmToggle)).performClick();
		// One click turns music off in three places: the activity's bgmFlg field, the bgmFlg file
		// and the released bgm player.
		assertEquals("false", activity.bgmFlg);
		assertEquals("false", files.readFileText("bgmFlg"));
		assertNull(AXMSoundController.bgm);
		((ToggleButton) menu.getContentView().findViewById(R.id.battleHelpToggle)).performClick();
		assertEquals("false", files.readFileText("battleHelpFlg"));

		menu.getContentView().findViewById(R.id.closeButton).performClick();
		assertFalse(menu.isShowing());
		// Closing the menu posts push settings; only the battle help toggle was switched off, so
		// helppushflg is "0" while battle and relief stay "1".
		Map<String, String> sent = idleUntil(() -> server.last("/api/push_setting.php"));
		assertEquals("1", sent.get("battlepushflg"));
		assertEquals("0", sent.get("helppushflg"));
		assertEquals("1", sent.get("reliefpushflg"));
		assertEquals(activity.userID, sent.get("userid"));
		navigate(activity, "axmapp:soundMenu");
		// After closing, the next command builds a new popup instead of showing the old one.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != menu);
	}
}
