package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.StartActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device starter: starts the game-server, Twitter and chat-server stand-ins on their ports, then runs the
 * app under Robolectric (its host here) from the launcher activity, following the activities it
 * starts, and prints the app's log. Each line on standard input is what a person, the page or the
 * stand-ins' operator would do (the README lists them). End of input, or the app's last activity
 * finishing, ends the run.
 */
public class Start {

	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Device.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * The device's surface behind each SurfaceView: a picture of the view's size, made at the
	 * view's first layout in a window, when the holder's callbacks hear surfaceCreated.
	 */
	@Implements(SurfaceView.class)
	public static class DeviceSurface extends ShadowSurfaceView {
		final ReentrantLock lock = new ReentrantLock();
		volatile Bitmap picture;
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				if (picture == null) return null;
				lock.lock();
				return new Canvas(picture);
			}

			@Override
			public Canvas lockCanvas(Rect dirty) {
				return lockCanvas();
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				lock.unlock();
			}

			@Override
			public Rect getSurfaceFrame() {
				return picture == null ? null : new Rect(0, 0, picture.getWidth(), picture.getHeight());
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Implementation
		@Override
		protected void onAttachedToWindow() {
			realView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
				if (picture != null || right <= left || bottom <= top) return;
				picture = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
				for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
					callback.surfaceCreated(holder);
					callback.surfaceChanged(holder, PixelFormat.RGBA_8888, right - left, bottom - top);
				}
			});
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = DeviceSurface.class)
	public static class Device {
		final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<ActivityController<? extends Activity>>();
		GameServer game;
		ChatServer chat;

		@Test
		public void run() throws Exception {
			ShadowLog.stream = System.out;
			game = new GameServer(18080);
			new TwitterServer(18081);
			chat = new ChatServer();
			chat.addUser("u1", "Player"); // the user the SDK signs in as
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
				if (!follow()) break;
				drawFrames();
				ready = ready || ready();
				boolean reading = ready && now >= waitUntil;
				String line = reading ? input.poll(50, TimeUnit.MILLISECONDS) : null;
				if (line == null) {
					Thread.sleep(reading ? 0 : 50);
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
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && activities.stream().anyMatch(c -> c.get().getClass() == type);
			if (!activities.isEmpty()) {
				ActivityController<? extends Activity> below = top().isFinishing() || clear ? activities.pop() : activities.peek();
				below.pause().stop();
				if (below.get().isFinishing() || clear) below.destroy();
				// with CLEAR_TOP the device closes the screens down to the open one of that class, and that one
				while (clear && below.get().getClass() != type) (below = activities.pop()).destroy();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			activities.push(controller);
			controller.setup();
		}

		/**
		 * Starts what the top activity started (keeping its requests for a picture), steps back from
		 * activities that finished, prints the toasts shown, and finishes each page the WebView was
		 * asked to load, as the device's WebView would. False once the app's last activity has finished.
		 */
		boolean follow() throws ClassNotFoundException {
			// the activities started since the last step, in the order they were started
			Deque<Intent> started = new ArrayDeque<Intent>();
			Activity asking = top();
			for (Intent next; (next = shadowOf(asking).getNextStartedActivity()) != null; ) started.push(next);
			for (Intent next : started) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals("com.calvotor.cielark")) {
					open(next);
				} else {
					System.out.println("[start] intent for another app: " + next + " " + next.getDataString());
					if (PICTURE_ACTIONS.contains(next.getAction())) pictureRequests.push(new AbstractMap.SimpleEntry<Activity, Intent>(asking, next));
				}
			}
			while (activities.size() > 1 && top().isFinishing()) {
				activities.pop().pause().stop().destroy();
				activities.peek().restart().resume();
			}
			if (top().isFinishing()) {
				activities.pop().pause().stop().destroy();
				System.out.println("[start] the app's last activity has finished");
				return false;
			}
			List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			while (toastsShown < toasts.size()) System.out.println("[start] toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown++)), "text"));
			MainActivity main = MainActivity.activity;
			if (main != null && main.webView != null && main.webViewClient != null) {
				String url = shadowOf(main.webView).getLastLoadedUrl();
				if (url != null && !url.equals(page)) {
					page = url;
					System.out.println("[start] the WebView loads " + url);
					if (url.startsWith("http")) main.webViewClient.onPageFinished(main.webView, url);
				}
			}
			return true;
		}

		String page;
		int toastsShown;
		/** The requests for a picture that the device's picture app has not answered yet, newest first. */
		final Deque<Map.Entry<Activity, Intent>> pictureRequests = new ArrayDeque<Map.Entry<Activity, Intent>>();
		static final List<String> PICTURE_ACTIONS = Arrays.asList(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE);
		/** Input waits until then (System.nanoTime), after "wait SECONDS". */
		long waitUntil;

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
				// the window on top gets the key first, but a popup only when it takes focus
				View window = window();
				PopupWindow popup = popup();
				if (popup != null && window == popup.getContentView().getRootView() && !popup.isFocusable()) window = top().getWindow().getDecorView();
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				window.dispatchKeyEvent(down);
				window.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
			} else if (word[0].equals("tap") || word[0].equals("press") || word[0].equals("drag")) {
				// down, held past the long-press time (press) or moved in steps (drag), then up
				View window = window();
				String[] number = line.split(" ");
				boolean drag = word[0].equals("drag");
				float x = Float.parseFloat(number[1]), y = Float.parseFloat(number[2]);
				float toX = drag ? Float.parseFloat(number[3]) : x, toY = drag ? Float.parseFloat(number[4]) : y;
				long time = SystemClock.uptimeMillis();
				window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
				if (word[0].equals("press")) pass(ViewConfiguration.getLongPressTimeout() + 100);
				for (int step = 1; drag && step <= 10; step++) {
					pass(20);
					window.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
				}
				window.dispatchTouchEvent(MotionEvent.obtain(time, Math.max(time + 50, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, toX, toY, 0));
			} else if (word[0].equals("pick")) {
				// the device's picture app answers the newest waiting request: the picked file, or the camera's shot written where it was asked
				File file = new File(line.substring(5));
				if (!file.isFile()) throw new IllegalArgumentException("no file " + file);
				if (pictureRequests.isEmpty()) throw new IllegalStateException("no request for a picture waits");
				Map.Entry<Activity, Intent> request = pictureRequests.pop();
				Intent data = null;
				if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getValue().getAction())) {
					Uri output = request.getValue().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
					Files.copy(file.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} else {
					data = new Intent().setData(Uri.fromFile(file));
				}
				shadowOf(request.getKey()).receiveResult(request.getValue(), Activity.RESULT_OK, data);
			} else if (word[0].equals("open")) {
				// the app's activity whose filter takes the link starts with it
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(word[1])).addCategory(Intent.CATEGORY_BROWSABLE);
				ResolveInfo info = top().getPackageManager().resolveActivity(intent, 0);
				if (info == null) throw new IllegalArgumentException("no activity takes " + word[1]);
				open(intent.setClassName(info.activityInfo.packageName, info.activityInfo.name));
			} else if (word[0].equals("wait")) {
				waitUntil = System.nanoTime() + (long) (Double.parseDouble(word[1]) * 1e9);
			} else if (word[0].equals("game")) {
				operateGameServer(line.split(" ", 3));
			} else if (word[0].equals("chat")) {
				operateChatServer(line.split(" "));
			} else if (word[0].equals("click")) {
				find(word[1]).performClick();
			} else if (word[0].equals("type")) {
				((TextView) find(word[1])).setText(word.length > 2 ? word[2] : "");
			} else if (word[0].equals("shot")) {
				View view = window();
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				view.draw(canvas);
				drawSurfaces(view, canvas);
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

		/** The app's time passes while a finger stays on the screen. */
		void pass(long millis) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
			drawFrames();
		}

		Bitmap frame;

		/** The device draws the windows that changed, a frame a step: scrolls and animations advance as they are drawn. */
		void drawFrames() {
			for (View window : new View[] {top().getWindow().getDecorView(), window()}) {
				if (!window.isDirty() || window.getWidth() == 0) continue;
				if (frame == null) frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
				window.draw(new Canvas(frame));
			}
		}

		/** The window on top: a showing dialog (of the top activity) or popup, else the top activity's. */
		View window() {
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			for (int i = dialogs.size() - 1; i >= 0; i--) {
				Context owner = dialogs.get(i).getContext();
				while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
				if (dialogs.get(i).isShowing() && (!(owner instanceof Activity) || owner == top())) return dialogs.get(i).getWindow().getDecorView();
			}
			PopupWindow popup = popup();
			if (popup != null) return popup.getContentView().getRootView();
			return top().getWindow().getDecorView();
		}

		/** The showing popup, or null. */
		PopupWindow popup() {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing() ? popup : null;
		}

		/** Draws the pictures of the shown surfaces under view, where the device shows them. */
		void drawSurfaces(View view, Canvas canvas) {
			if (view instanceof SurfaceView && view.isShown()) {
				DeviceSurface surface = Shadow.extract(view);
				if (surface.picture == null) return;
				int[] at = new int[2];
				view.getLocationInWindow(at);
				surface.lock.lock();
				try {
					canvas.drawBitmap(surface.picture, at[0], at[1], null);
				} finally {
					surface.lock.unlock();
				}
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
			}
		}

		/** "game files DIR", "game minigame JSON": the game server's operator. */
		void operateGameServer(String[] word) throws Exception {
			if (word[1].equals("files")) {
				File[] list = new File(word[2]).listFiles(File::isFile);
				if (list == null) throw new IllegalArgumentException("no folder " + word[2]);
				Arrays.sort(list);
				synchronized (game.files) {
					game.files.clear();
					for (File file : list) {
						game.fileDates.put(file.getName(), file.lastModified() / 1000);
						game.files.put(file.getName(), Files.readAllBytes(file.toPath()));
					}
				}
				System.out.println("[start] the game server lists " + list.length + " files");
			} else if (word[1].equals("minigame")) {
				// the game's page navigates to its mini game with what the server made for it
				String[] p = GameServer.miniGame(new JSONObject(word[2]));
				act("axmapp:miniGame:" + p[0] + ":" + p[1]);
			} else {
				throw new IllegalArgumentException("no game server line " + word[1]);
			}
		}

		/** "chat user|group|join|invite|say|notify|category ...": the chat server's operator and other people. */
		void operateChatServer(String[] word) throws Exception {
			switch (word[1]) {
			case "user":
				chat.addUser(word[2], word[3]);
				break;
			case "group":
				ChatServer.Group group = chat.addGroup(word[2], word[3], word[4]);
				if (word.length > 6 && word[5].equals("public")) {
					group.isPublic = true;
					group.category = word[6];
				}
				break;
			case "join":
				chat.join(word[2], word[3]);
				break;
			case "invite":
				chat.invite(word[2], word[3]);
				break;
			case "say":
				chat.addChat(word[2], word[3], String.join(" ", Arrays.copyOfRange(word, 4, word.length)), null);
				break;
			case "notify":
				chat.addNotification(word[2], String.join(" ", Arrays.copyOfRange(word, 3, word.length - 1)), word[word.length - 1], System.currentTimeMillis());
				break;
			case "category":
				JSONObject category = new JSONObject().put("id", word[2]).put("name", word[3]).put("children", new JSONArray());
				if (word.length < 5) {
					chat.categories.add(category);
					break;
				}
				synchronized (chat.categories) {
					for (JSONObject parent : chat.categories) {
						if (parent.getString("id").equals(word[4])) parent.getJSONArray("children").put(category);
					}
				}
				break;
			default:
				throw new IllegalArgumentException("no chat server line " + word[1]);
			}
			System.out.println("[start] chat server: " + String.join(" ", word));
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
