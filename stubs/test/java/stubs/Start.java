package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;
import com.calvotor.cielark.StartActivity;
import com.calvotor.cielark.lib.AXMVideoController;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device starter: starts the game-server and Twitter stand-ins on their ports, then runs the
 * app under Robolectric (its host here) from the launcher activity, following the activities it
 * starts, and prints the app's log. Each line on standard input is what a person or the page
 * would do: "axmapp:NAME:ARGS" or a URL (handed to the WebView's client as the page's
 * navigation), "click ID_NAME", "type ID_NAME TEXT", "back", "shot FILE.png". End of input ends
 * the run.
 */
public class Start {

	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Device.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Device {
		final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<ActivityController<? extends Activity>>();

		@Test
		public void run() throws Exception {
			ShadowLog.stream = System.out;
			new GameServer(18080);
			new TwitterServer(18081);
			new ChatServer();
			final BlockingQueue<String> input = new LinkedBlockingQueue<String>();
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
					for (String line; (line = in.readLine()) != null; ) input.put(line);
					System.out.println("[start] end of input");
					input.put("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			reader.setDaemon(true);
			reader.start();

			// the device decodes every sound and the movie (1 s each)
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
			boolean ready = false;
			long clock = System.nanoTime();
			open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.calvotor.cielark", StartActivity.class.getName()));
			while (true) {
				// the app's clock follows the real one, at most 50 ms a step
				long now = System.nanoTime();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.min(now - clock, 50_000_000)));
				clock = now;
				follow();
				ready = ready || ready();
				String line = ready ? input.poll(50, TimeUnit.MILLISECONDS) : null;
				if (line == null) {
					Thread.sleep(ready ? 0 : 50);
					continue;
				}
				if (line.isEmpty()) break;
				System.out.println("[start] > " + line);
				try {
					act(line.trim());
				} catch (RuntimeException e) {
					System.out.println("[start] " + e);
				}
			}
		}

		Activity top() {
			return activities.peek().get();
		}

		void open(Intent intent) throws ClassNotFoundException {
			if (!activities.isEmpty()) {
				ActivityController<? extends Activity> below = top().isFinishing() ? activities.pop() : activities.peek();
				below.pause().stop();
				if (below.get().isFinishing()) below.destroy();
			}
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			activities.push(controller);
			controller.setup();
			if (controller.get() instanceof AXMVideoController) {
				// the device creates the movie's surface
				SurfaceView surface = controller.get().findViewById(R.id.surfaceView1);
				((AXMVideoController) controller.get()).surfaceCreated(surface.getHolder());
			}
		}

		/**
		 * Starts what the top activity started, steps back from activities that finished, and
		 * finishes each page the WebView was asked to load, as the device's WebView would.
		 */
		void follow() throws ClassNotFoundException {
			Intent next = shadowOf(top()).getNextStartedActivity();
			if (next != null) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals("com.calvotor.cielark")) {
					open(next);
				} else {
					System.out.println("[start] intent for another app: " + next + " " + next.getDataString());
				}
			}
			while (activities.size() > 1 && top().isFinishing()) {
				activities.pop().pause().stop().destroy();
				activities.peek().restart().resume();
			}
			MainActivity main = MainActivity.activity;
			if (main != null && main.webView != null && main.webViewClient != null) {
				String url = shadowOf(main.webView).getLastLoadedUrl();
				if (url != null && url.startsWith("http") && !url.equals(page)) {
					page = url;
					main.webViewClient.onPageFinished(main.webView, url);
				}
			}
		}

		String page;

		/** Input waits until the first page has loaded (or an error dialog asks), or for the debug server field. */
		boolean ready() {
			if (MainActivity.DEBUG_MODE && top() instanceof StartActivity) return true;
			MainActivity main = MainActivity.activity;
			Dialog dialog = ShadowDialog.getLatestDialog();
			return main != null && (main.loading.getVisibility() != View.VISIBLE || (dialog != null && dialog.isShowing()));
		}

		void act(String line) throws Exception {
			String[] word = line.split(" ", 3);
			if (line.equals("back")) {
				top().onBackPressed();
			} else if (word[0].equals("click")) {
				find(word[1]).performClick();
			} else if (word[0].equals("type")) {
				((TextView) find(word[1])).setText(word.length > 2 ? word[2] : "");
			} else if (word[0].equals("shot")) {
				View view = window();
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(word[1])) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("[start] saved " + word[1]);
			} else if (MainActivity.activity != null && MainActivity.activity.webViewClient != null) {
				MainActivity main = MainActivity.activity;
				if (!main.webViewClient.shouldOverrideUrlLoading(main.webView, line)) {
					main.webView.loadUrl(line);
				}
			}
		}

		/** The window on top: a showing dialog or popup, else the top activity's. */
		View window() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (popup != null && popup.isShowing()) return popup.getContentView();
			return top().getWindow().getDecorView();
		}

		View find(String idName) {
			int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
			if (id == 0) id = top().getResources().getIdentifier(idName, "id", "android");
			View view = window().findViewById(id);
			if (view == null) view = top().findViewById(id);
			if (view == null) throw new IllegalArgumentException("no view " + idName);
			return view;
		}
	}
}
