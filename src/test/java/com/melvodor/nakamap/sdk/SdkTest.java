package com.melvodor.nakamap.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calvotor.cielark.AppTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ChatServer;

/** Base for the chat SDK's tests: the chat-server stand-in, with user u1 signing in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	protected ChatServer server;

	@Before
	public void startServer() throws Exception {
		server = new ChatServer();
		server.addUser("u1", "Alice");
		server.signInUid = "u1";
	}

	@After
	public void stopServer() throws InterruptedException {
		for (ActivityController<?> c : started) {
			if (!c.get().isDestroyed()) c.pause().stop().destroy();
		}
		settle();
		server.stop();
	}

	/** Waits until the SDK's requests have ended and their answers have reached the main thread. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ApiClient.getExecutor();
		// a worker counts as idle to the pool until it begins the task it was handed; till then it runs
		for (int i = 0; i < 2; i++) idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("lobi-api-") && t.getState() == Thread.State.RUNNABLE));
	}

	protected static <T> T idleUntil(Supplier<T> value) throws InterruptedException {
		return AppTest.idleUntil(value);
	}

	/** The screens that start gave, paused and closed after the test. */
	final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** The activity that was started last, created and resumed as the device would. */
	protected static <T extends Activity> T startNext(Class<T> type) {
		return launch(type).get();
	}

	/** As startNext; the screen is paused and closed after the test (the chat screens poll the server while in front). */
	protected <T extends Activity> ActivityController<T> start(Class<T> type) {
		ActivityController<T> controller = launch(type);
		started.add(controller);
		return controller;
	}

	private static <T extends Activity> ActivityController<T> launch(Class<T> type) {
		Intent next = opened();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + next);
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The route the SDK's Navigator opened last, as its started intent. */
	protected static Intent opened() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static <V extends View> V view(Activity activity, String idName) {
		return activity.findViewById(ResourceHelper.getId("id", idName));
	}
}
