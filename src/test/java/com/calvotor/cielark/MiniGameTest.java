/*
 * Robolectric tests that run the mini game on a fake surface and play it by touch. play() writes
 * blank placeholder images into the files directory and gets P1/P2 for the game's settings from
 * the GameServer stub. It then sends the miniGame command, hands the game a SurfaceHolder that
 * draws into the screen bitmap, and waits for GAME mode. Tests tap points given in the game's own
 * 640x960 coordinates through view() and tapUntil(). touchToFinish() checks the encrypted result
 * URL. destroySurface() runs after each test and stops any render thread that is still running.
 */
package com.calvotor.cielark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.calvotor.cielark.MiniGameController.GameModeList;
import com.calvotor.cielark.lib.AXMSprite;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubs.GameServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniGameTest extends AppTest {
	/**
	 * These ids go into both the JSON and the image file names written by play(), so the game
	 * finds the card thumbnail and boss images it is told to use.
	 */
	static final int CARD = 12, BOSS = 7;

	MainActivity activity;
	MiniGameController game;
	Bitmap screen;
	/**
	 * Counts lockCanvas calls, so it rises once per drawn frame; the pause test compares it before
	 * and after a wait.
	 */
	final AtomicInteger frames = new AtomicInteger();

	/** The device's surface over screen: a new canvas for every frame. */
	final SurfaceHolder surface = new SurfaceHolder() {
		// Each lock counts a frame and wraps screen in a fresh Canvas, so whatever the game draws
		// ends up in pixels the test can read with getPixel.
		public Canvas lockCanvas() {
			frames.incrementAndGet();
			return new Canvas(screen);
		}
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) {}
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
		public Surface getSurface() { return null; }
	};

	@After
	public void destroySurface() throws InterruptedException {
		// game is null if a test stopped before play() assigned it; thread is null once the loop
		// has ended, which touchToFinish waits for.
		Thread thread = game == null ? null : game.thread;
		if (thread != null) {
			// surfaceDestroyed is the device's signal that the surface is gone; the join waits at
			// most 2 s for the game thread so a stuck loop cannot hang the run.
			game.surfaceDestroyed(surface);
			thread.join(2000);
		}
	}

	/**
	 * Only the four HP and attack values vary between tests; boss_atk_speed 100 is the value the
	 * first test reads back as dropSpeed.
	 */
	JSONObject json(int userHp, int bossHp, int userAtk, int bossAtk) throws Exception {
		JSONObject json = new JSONObject().put("leader_card_id", CARD).put("user_hp", userHp).put("boss_hp", bossHp)
				.put("boss_atk_speed", 100).put("user_atk", userAtk).put("boss_atk", bossAtk).put("boss_id", BOSS)
				.put("boss_level", 1).put("finish_url", "https://" + server.host() + "/minigame_finish.php?");
		// Sets atk_rate1 to atk_rate45 to the values 1 to 45.
		for (int i = 1; i <= 45; i++) json.put("atk_rate" + i, i);
		return json;
	}

	/** The page's miniGame command with the server's P1/P2, the downloaded images in place; then the device makes the surface. */
	void play(JSONObject json) throws Exception {
		// With CARD 12 and BOSS 7 the formats give card_thumb_0012.jpg, minigame_boss_007.jpg and
		// minigame_boss_007w.png.
		List<String> names = new ArrayList<String>(List.of("bb_boss_battle_start.png", String.format("card_thumb_%04d.jpg", CARD),
				String.format("minigame_boss_%03d.jpg", BOSS), String.format("minigame_boss_%03dw.png", BOSS)));
		for (String name : "phoenix efreet siva leviathan unicorn chimaira titan gaia thunderbird ordin diabolos cerberus bahamut kouryu amaterasu".split(" ")) {
			names.add("gvg_shoukanjyu_" + name + ".png");
		}
		for (String name : "hi mizu mori tuti kaminari muzoku".split(" ")) {
			names.add("gvg_shoukan_skill_" + name + ".png");
		}
		for (String name : names) {
			try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), name))) {
				// Each file is a blank 32x32 bitmap, compressed as JPEG or PNG to match its
				// extension, so it decodes like a real download.
				Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
						.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
			}
		}
		// p[0] and p[1] become the two arguments of the command; the first test shows that any
		// other argument count or undefined leaves no game.
		String[] p = GameServer.miniGame(json);
		navigate(activity, "axmapp:miniGame:" + p[0] + ":" + p[1]);
		game = activity.miniGame;
		screen = Bitmap.createBitmap(activity.screenWidth, activity.dispAreaHeight, Bitmap.Config.ARGB_8888);
		// myHolder is set before surfaceCreated so the game locks this holder's canvas rather than
		// its own.
		game.myHolder = surface;
		game.surfaceCreated(surface);
		game.surfaceChanged(surface, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the game first measures its frame time for 0.5 s
		// The game stays in its startup modes until after the timing pass, so tests start only
		// once it plays.
		idleUntil(() -> game.gameMode == GameModeList.GAME);
	}

	/** The view's (x, y) for (x, y) of the game's 640x960 screen, which is drawn fitted and centred. */
	float[] view(float x, float y) {
		// The scale fits 640x960 inside the bitmap and centres the leftover band; for a 480x960
		// bitmap the scale is 0.75, the y offset is (960-720)/2 = 120, and game (320, 480) maps to
		// (240, 480).
		float scale = Math.min(screen.getWidth() / 640f, screen.getHeight() / 960f);
		return new float[] {(screen.getWidth() - 640 * scale) / 2 + x * scale, (screen.getHeight() - 960 * scale) / 2 + y * scale};
	}

	/** Lifts a finger at (x, y) of the game's screen until done; the game reads one touch a frame and may drop one. */
	void tapUntil(float x, float y, BooleanSupplier done) throws InterruptedException {
		float[] at = view(x, y);
		idleUntil(() -> {
			// done is checked before every tap, so no further touch is sent once the condition
			// holds.
			if (done.getAsBoolean()) return true;
			// Only ACTION_UP is sent, with no matching DOWN, at the same mapped point on every
			// poll.
			game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
			return false;
		});
	}

	/** After the end, a touch removes the game, hides the MENU tab and loads finish_url with the encrypted result. */
	void touchToFinish(int result) throws Exception {
		idleUntil(() -> game.gameMode == GameModeList.GAMEEND);
		// Child 3 of the header is visible while the end screen shows and must be hidden after the
		// finishing touch.
		assertEquals(View.VISIBLE, activity.headView.getChildAt(3).getVisibility());
		// (320, 480) is the centre of the game screen; tapping repeats until the activity drops
		// its game reference.
		tapUntil(320, 480, () -> activity.miniGame == null);
		assertNull(game.getParent());
		assertEquals(View.INVISIBLE, activity.purchaseView.getVisibility());
		assertEquals(View.VISIBLE, activity.webView.getVisibility());
		assertEquals(View.INVISIBLE, activity.headView.getChildAt(3).getVisibility());
		String url = shadowOf(activity.webView).getLastLoadedUrl();
		String finish = "https://" + server.host() + "/minigame_finish.php?p1=";
		assertTrue(url, url.startsWith(finish));
		// The URL has the form finish_url + p1=...&p2=...; each half is URL-decoded before the
		// stub decrypts the pair.
		String[] p = url.substring(finish.length()).split("&p2=");
		// The tests expect smash_result 1 for a win and 2 for a loss.
		assertEquals("user_id:" + activity.userID + "&boss_id:" + BOSS + "&smash_result:" + result,
				GameServer.miniGameResult(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8")));
		// After this wait the @After hook finds no thread to join.
		idleUntil(() -> game.thread == null);
	}

	@Test
	public void commandShowsTheGameRunningOnItsSurfaceAndBadArgumentsDoNothing() throws Exception {
		activity = startMain();
		String[] p = GameServer.miniGame(json(100, 100, 1, 0));
		// Each of these four malformed forms must be ignored: both undefined, one undefined, one
		// argument, and three arguments.
		navigate(activity, "axmapp:miniGame:undefined:undefined");
		navigate(activity, "axmapp:miniGame:" + p[0] + ":undefined");
		navigate(activity, "axmapp:miniGame:" + p[0]);
		navigate(activity, "axmapp:miniGame:" + p[0] + ":" + p[1] + ":x");
		assertNull(activity.miniGame);
		assertEquals(0, activity.purchaseView.getChildCount());

		// The menu is shown first so the test can see the game slide the header back out to
		// -headHeight.
		navigate(activity, "axmapp:showMenu:1");
		idleUntil(() -> activity.headView.getTop() == 0);
		// From json(100, 90, 3, 5), userHp 100 becomes myMaxHp, bossHp 90 becomes enemyNowHp, and
		// the attacks become myAtk 3 and enemyAtk 5.
		play(json(100, 90, 3, 5));
		assertSame(activity.purchaseView, game.getParent());
		assertEquals(View.VISIBLE, activity.purchaseView.getVisibility());
		assertEquals(View.INVISIBLE, activity.webView.getVisibility());
		idleUntil(() -> activity.headView.getTop() == -activity.headHeight);
		assertEquals(CARD, game.thumbId);
		assertEquals(100, game.myMaxHp);
		assertEquals(90, game.enemyNowHp);
		assertEquals(3, game.myAtk);
		assertEquals(5, game.enemyAtk);
		assertEquals(100, game.dropSpeed);
		assertEquals(BOSS, game.bossId);
		assertEquals(1, game.bossLevel);
		assertEquals("https://" + server.host() + "/minigame_finish.php?", game.finishUrl);

		float[] gauge = view(200, 89);
		idleUntil(() -> screen.getPixel((int)gauge[0], (int)gauge[1]) == 0xff00e410); // the boss's HP gauge is drawn
		// idleUntil returns the first non-null value, here the first falling block once one
		// exists.
		AXMSprite block = idleUntil(() -> game.blockTbl.isEmpty() ? null : game.blockTbl.get(0));
		float y = block.getY();
		idleUntil(() -> block.getY() > y);
		// Taps the lower left of the screen until the sight moves off 0; the target sprite's
		// workFloat must then be 72 per sight step, e.g. 144 for sight 2.
		tapUntil(160, 910, () -> game.nowSight != 0);
		assertEquals(72f * game.nowSight, game.targetSP.workFloat, 0);
	}

	@Test
	public void shotThatKillsTheBossWinsAndTheTouchSendsTheWin() throws Exception {
		activity = startMain();
		// Boss HP 1 against attack 10 means one hit ends the game; HP must read exactly 0, not 1 -
		// 10 = -9.
		play(json(100, 1, 10, 0));
		tapUntil(480, 910, () -> game.gameMode != GameModeList.GAME);
		assertEquals(0, game.enemyNowHp);
		touchToFinish(1);
	}

	@Test
	public void blocksReachingThePlayerLoseAndTheTouchSendsTheLoss() throws Exception {
		activity = startMain();
		// With user HP 1, no taps and boss attack 10, falling blocks end the game while the boss
		// keeps its full 100 HP.
		play(json(1, 100, 10, 10));
		idleUntil(() -> game.gameMode != GameModeList.GAME);
		assertEquals(0, game.myNowHp);
		assertEquals(100, game.enemyNowHp);
		touchToFinish(2);
	}

	@Test
	public void activityPauseAndResumePauseAndResumeTheGame() throws Exception {
		activity = startMain();
		play(json(100, 100, 1, 0));
		// controller drives the activity's lifecycle; pausing it must set isPause on the game.
		controller.pause();
		assertTrue(game.isPause);
		// The first sleep lets a frame already in progress finish; the next 200 ms must add no
		// frames.
		Thread.sleep(100);
		int paused = frames.get();
		Thread.sleep(200);
		assertEquals(paused, frames.get());
		controller.resume();
		assertFalse(game.isPause);
		// After resume the count must rise by more than five frames.
		idleUntil(() -> frames.get() > paused + 5);
	}
}
