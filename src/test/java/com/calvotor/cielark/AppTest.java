package com.calvotor.cielark;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.calvotor.cielark.lib.AXMWebView;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.GameServer;

/** Base for the app's tests: a game-server stand-in, and the main looper run until a result. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected GameServer server;
	protected ActivityController<MainActivity> controller;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0);
	}

	@After
	public void stopServer() throws Exception {
		// MainActivity keeps its Noah timer in a static field, and one left waiting would post into the next test
		Field noahTimer = MainActivity.class.getDeclaredField("noahTimer");
		noahTimer.setAccessible(true);
		Timer timer = (Timer) noahTimer.get(null);
		if (timer != null) timer.cancel();
		server.stop();
		AXMWebView.gameServer = "";
		MainActivity.DEBUG_MODE = false;
	}

	/** Runs the main looper until value gives non-null (or true), for up to 10 s. */
	public static <T> T idleUntil(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The showing alert dialog with this message, once it shows. */
	protected static AlertDialog dialogSaying(String message) throws InterruptedException {
		return idleUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString()) ? dialog : null;
		});
	}

	/** MainActivity started as AXMVideoController starts it, once its session is made. */
	protected MainActivity startMain() throws InterruptedException {
		AXMWebView.gameServer = server.host();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		idleUntil(() -> activity.sessionID.length() > 0);
		return activity;
	}

	/** The page's navigation to url, as the WebView hands it to its client. */
	protected static boolean navigate(MainActivity activity, String url) {
		boolean handled = activity.webViewClient.shouldOverrideUrlLoading(activity.webView, url);
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}
}
