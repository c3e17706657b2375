/*
 * Drives the chat screen, its compose screen and its rows against the ChatServer that the base
 * class provides as server. room builds the usual group, and openChat routes to "/chat" and waits
 * for a given number of rows. The list, adapter and row helpers unwrap the header adapter and
 * inflate rows fresh. The in and text helpers find views by resource name. dialog, press and toast
 * handle CustomDialog and toasts, idling the main looper so posted work runs. The tests cover
 * ordering and refresh on resume, new-message broadcasts, posting and its failures,
 * pull-to-reload, copying, expanding, images and the light box, stamps, delete, report, profile
 * links and joining a public group before replying.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.activity.chat.ChatEditActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.LightBox;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ChatServer;

/** The chat screen ("/chat"), its compose screen and its rows. */
public class ChatTest extends SdkTest {

	/** Group g1 "Room" of Alice (u1) with Bob (u2) in it. */
	ChatServer.Group room() {
		server.addUser("u2", "Bob");
		ChatServer.Group g = server.addGroup("g1", "Room", "u1");
		g.description = "Our room";
		// Bob joining makes the header count two members.
		server.join("g1", "u2");
		return g;
	}

	/** Route "/chat" for the group, as a notification's link opens it; its list once loaded with n rows. */
	ActivityController<ChatActivity> openChat(String gid, int n) throws InterruptedException {
		Bundle bundle = new Bundle();
		bundle.putString("path", "/chat");
		bundle.putString("gid", gid);
		// The route is opened before the activity is built, so the screen can read path and gid as
		// it starts.
		Navigator.open(bundle);
		ActivityController<ChatActivity> c = start(ChatActivity.class);
		// n counts chats in the wrapped adapter, not header rows.
		idleUntil(() -> adapter(c.get()).getCount() == n);
		return c;
	}

	static ListView list(ChatActivity a) {
		return view(a, "lobi_chat_list");
	}

	static ChatAdapter adapter(ChatActivity a) {
		// The list has header views, so its own adapter is a HeaderViewListAdapter whose positions
		// include the headers; the wrapped ChatAdapter counts only chats.
		return (ChatAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	static View row(ChatActivity a, int i) {
		// A null convertView makes the adapter inflate a new row each call, so a row reflects the
		// item's current state; rows fetched earlier are not updated, which is why tests fetch the
		// row again after a click.
		return adapter(a).getView(i, null, list(a));
	}

	static <V extends View> V in(View parent, String idName) {
		// Looks the id up by name through ResourceHelper; findViewById returns null when the view
		// is absent, and the cast to V is unchecked.
		return parent.findViewById(ResourceHelper.getId("id", idName));
	}

	static String text(View parent, String idName) {
		return ((TextView) in(parent, idName)).getText().toString();
	}

	static String title(Activity a) {
		return text(view(a, "lobi_action_bar"), "lobi_action_bar_title");
	}

	static CustomDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails when the newest dialog is not a showing CustomDialog, for example when nothing has
		// been shown yet.
		assertTrue(d instanceof CustomDialog && d.isShowing());
		return (CustomDialog) d;
	}

	static void press(CustomDialog d, boolean positive) {
		in(d.getWindow().getDecorView(), positive ? "lobi_custom_dialog_positive" : "lobi_custom_dialog_negative").performClick();
		// Idling runs whatever the dialog's button posted, so callers see its effect right after
		// press returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		// Toasts made from posted work only appear once the looper idles; the result is null when
		// no toast was shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void chatShowsTheGroupAndItsChatsNewestAtTheBottomAndFollowsTheGroup() throws Exception {
		ChatServer.Group g = room();
		JSONObject first = server.addChat("g1", "u2", "hello", null);
		server.addChat("g1", "u1", "a reply", first.getString("id"));
		server.addChat("g1", "u1", "hi Bob", null);
		// Only 2 rows for 3 chats: the reply to the first chat is not a row of its own but is
		// counted on its parent.
		ActivityController<ChatActivity> c = openChat("g1", 2);
		ChatActivity chat = c.get();
		assertEquals("Room", title(chat));
		// Position 1 of the outer adapter is the header that holds the group's name, description
		// and member count.
		View header = list(chat).getAdapter().getView(1, null, list(chat));
		assertEquals("Our room", text(header, "lobi_chat_list_header_description"));
		assertEquals("2 members", text(header, "lobi_chat_list_header_members"));

		View top = row(chat, 0);
		assertEquals("hello", text(top, "lobi_chat_reply_message"));
		assertEquals("Bob", text(top, "lobi_chat_reply_user_name"));
		assertEquals("1 replies", text(top, "lobi_chat_item_replies"));
		assertEquals("hi Bob", text(row(chat, 1), "lobi_chat_reply_message"));
		assertEquals("Alice", text(row(chat, 1), "lobi_chat_reply_user_name"));

		// back from another screen, the header and title follow the group
		g.name = "Lounge";
		server.join("g1", server.addUser("u3", "Carol").uid);
		server.addChat("g1", "u3", "newest", null);
		// A full pause-to-resume round trip, as when coming back from another screen, makes the
		// screen reload and pick up the renamed group, the new member and the new chat.
		c.pause().stop().restart().start().resume();
		idleUntil(() -> adapter(chat).getCount() == 3);
		assertEquals("newest", text(row(chat, 2), "lobi_chat_reply_message"));
		// The title can change after the rows arrive, so it is waited for on its own.
		idleUntil(() -> "Lounge".equals(title(chat)));
		header = list(chat).getAdapter().getView(1, null, list(chat));
		assertEquals("Lounge", text(header, "lobi_chat_list_header_name"));
		assertEquals("3 members", text(header, "lobi_chat_list_header_members"));

		// Both the header and the action bar's first button open "/chat/info"; opened() returns
		// the next started intent.
		header.performClick();
		assertEquals("/chat/info", opened().getStringExtra("path"));
		View info = button((ViewGroup) view(chat, "lobi_action_bar"));
		info.performClick();
		Intent opened = opened();
		assertEquals("/chat/info", opened.getStringExtra("path"));
		assertEquals("g1", opened.getStringExtra("gid"));
		in(view(chat, "lobi_action_bar"), "lobi_action_bar_back_button").performClick();
		assertTrue(chat.isFinishing());
	}

	static void broadcast(String gid, String chatId) {
		Intent intent = new Intent(ChatActivity.ACTION_NEW_MESSAGE).putExtra("gid", gid).putExtra("chatId", chatId);
		// sendBroadcastSync delivers to the receivers on this thread before returning.
		NakamapBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(intent);
	}

	@Test
	public void aNewMessageBroadcastForTheGroupAppendsItsChatUnlessTheScreenIsPaused() throws Exception {
		room();
		server.addChat("g1", "u2", "hello", null);
		ActivityController<ChatActivity> c = openChat("g1", 1);
		ChatActivity chat = c.get();
		// The chat is added on the server before the broadcast, so the id it carries names a real
		// chat of g1.
		broadcast("g1", server.addChat("g1", "u2", "second", null).getString("id"));
		idleUntil(() -> adapter(chat).getCount() == 2);
		assertEquals("second", text(row(chat, 1), "lobi_chat_reply_message"));

		// This chat really belongs to g1, but the broadcast names g2; if the screen reloaded later
		// it would show, so the final count of 2 also proves no reload happened.
		broadcast("g2", server.addChat("g1", "u2", "for another group", null).getString("id"));
		c.pause();
		broadcast("g1", server.addChat("g1", "u2", "while paused", null).getString("id"));
		// Settling and idling let any request the paused screen might have made finish before the
		// count is checked.
		settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, adapter(chat).getCount());
	}

	/** The compose screen the chat's post bar opens, the chat screen paused behind it. */
	ActivityController<ChatEditActivity> compose(ActivityController<ChatActivity> c) {
		// The steps follow a real launch: the post bar is clicked, the chat pauses, the compose
		// screen starts, then the chat stops.
		view(c.get(), "lobi_chat_post").performClick();
		c.pause();
		ActivityController<ChatEditActivity> edit = start(ChatEditActivity.class);
		c.stop();
		return edit;
	}

	@Test
	public void theComposeScreenPostsAChatThatThenShowsInTheList() throws Exception {
		room();
		server.addChat("g1", "u2", "hello", null);
		ActivityController<ChatActivity> c = openChat("g1", 1);
		ChatEditActivity edit = compose(c).get();
		((EditText) view(edit, "lobi_chat_edit_text")).setText("hi all");
		view(edit, "lobi_chat_edit_send").performClick();
		idleUntil(() -> edit.isFinishing());
		// Index 1 is the new chat, stored after "hello".
		assertEquals("hi all", server.group("g1").chats.get(1).getString("text"));

		// Resuming the chat screen reloads its list, so the posted chat appears under the
		// signed-in user, Alice.
		c.restart().start().resume();
		ChatActivity chat = c.get();
		idleUntil(() -> adapter(chat).getCount() == 2);
		assertEquals("hi all", text(row(chat, 1), "lobi_chat_reply_message"));
		assertEquals("Alice", text(row(chat, 1), "lobi_chat_reply_user_name"));
	}

	@Test
	public void composeSendsNoEmptyTextAndStaysOpenWhenThePostFails() throws Exception {
		room();
		server.addChat("g1", "u2", "hello", null);
		ChatEditActivity edit = compose(openChat("g1", 1)).get();
		View send = view(edit, "lobi_chat_edit_send");
		((EditText) view(edit, "lobi_chat_edit_text")).setText("   ");
		send.performClick();
		settle();
		assertNull(server.last("chat"));

		// The failures map makes the server answer 500 for the "chat" path.
		server.failures.put("chat", 500);
		((EditText) view(edit, "lobi_chat_edit_text")).setText("hi all");
		send.performClick();
		// The send button stays disabled while the request runs and is given back when it fails;
		// the screen stays open and keeps the typed text.
		assertFalse(send.isEnabled());
		idleUntil(() -> send.isEnabled());
		assertEquals("The chat could not be sent.", toast());
		assertFalse(edit.isFinishing());
		assertEquals("hi all", ((EditText) view(edit, "lobi_chat_edit_text")).getText().toString());
	}

	@Test
	public void aFailedLoadToastsAndPullingDownLoadsAgain() throws Exception {
		room();
		server.addChat("g1", "u2", "hello", null);
		server.failures.put("chats", 500);
		// With n of 0 openChat returns as soon as the adapter exists, since the failed load adds
		// nothing.
		ActivityController<ChatActivity> c = openChat("g1", 0);
		ChatActivity chat = c.get();
		settle();
		assertEquals("Could not load the groups.", toast());

		// Failures are cleared first so the reload started by the pull succeeds.
		server.failures.clear();
		pullDown(list(chat));
		idleUntil(() -> adapter(chat).getCount() == 1);
	}

	/**
	 * Scrolls the list to its top, pulls it down far enough to reload and lets go (the list takes
	 * the gesture from its row once it moves).
	 */
	static void pullDown(ListView list) {
		// the layout the screen has pending (a jump to the newest row) first, then scrolling up
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		// Laying the list out at its current bounds applies the pending layout before scrolling.
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// Scrolls up by one list height at a time, at most 50 times, until the first row is at
		// position 0 and its top is not above the padding.
		for (int i = 0; i < 50 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop()); i++) {
			list.scrollListBy(-list.getHeight());
		}
		assertEquals(0, list.getFirstVisiblePosition());
		// All events share one down time, as events of a single gesture do.
		long t = android.os.SystemClock.uptimeMillis();
		// x stays at 10 while y goes from 10 through 60 and 70 to 400, where the finger lifts, 390
		// pixels below the press.
		for (int[] step : new int[][] {{android.view.MotionEvent.ACTION_DOWN, 10}, {android.view.MotionEvent.ACTION_MOVE, 60},
				{android.view.MotionEvent.ACTION_MOVE, 70}, {android.view.MotionEvent.ACTION_MOVE, 400}, {android.view.MotionEvent.ACTION_UP, 400}}) {
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, step[0], 10, step[1], 0);
			list.dispatchTouchEvent(e);
			// recycle returns each event to the pool once it has been dispatched.
			e.recycle();
		}
	}

	@Test
	public void aLongPressOnTheTextCopiesIt() throws Exception {
		room();
		server.addChat("g1", "u2", "copy me", null);
		ChatActivity chat = openChat("g1", 1).get();
		// performLongClick returns true only when a listener handled the long press.
		assertTrue(in(row(chat, 0), "lobi_chat_reply_message").performLongClick());
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied the text", toast());
	}

	@Test
	public void expandShowsTheFullTextAndTheRepliesCountOpensTheReplies() throws Exception {
		room();
		JSONObject parent = server.addChat("g1", "u2", "a long story", null);
		server.addChat("g1", "u1", "go on", parent.getString("id"));
		ChatActivity chat = openChat("g1", 1).get();
		View more = in(row(chat, 0), "lobi_chat_item_more");
		// The more control expands the row: its menu shows, the full text appears and the short
		// message hides.
		more.performClick();
		View open = row(chat, 0);
		assertEquals(View.VISIBLE, in(open, "lobi_chat_item_menu").getVisibility());
		assertEquals("a long story", text(open, "lobi_chat_item_full_text"));
		assertEquals(View.GONE, in(open, "lobi_chat_reply_message").getVisibility());
		// Tapping the full text collapses the row again; the row is fetched anew to see that.
		in(open, "lobi_chat_item_full_text").performClick();
		assertEquals(View.GONE, in(row(chat, 0), "lobi_chat_item_menu").getVisibility());

		// The replies count opens "/chat/reply" for the parent chat in this group.
		in(row(chat, 0), "lobi_chat_item_replies").performClick();
		Intent replies = opened();
		assertEquals("/chat/reply", replies.getStringExtra("path"));
		assertEquals(parent.getString("id"), replies.getStringExtra("chatId"));
		assertEquals("g1", replies.getStringExtra("gid"));
	}

	static LightBox lightBox(Activity a) {
		// The light box is added as a direct child of the window's decor view, so only those
		// children are searched; null means it is not open.
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof LightBox) return (LightBox) decor.getChildAt(i);
		}
		return null;
	}

	@Test
	public void anImageTapOpensTheLightBoxWhoseSaveStoresItInTheGallery() throws Exception {
		room();
		// The image URL points at the server's files path so the row loads real image bytes.
		server.addChat("g1", "u2", "look", null).put("images", new JSONArray().put(server.base() + "files/stamp-smile"));
		ChatActivity chat = openChat("g1", 1).get();
		ViewGroup images = in(in(row(chat, 0), "lobi_chat_item_body"), "lobi_chat_reply_images");
		android.widget.ImageView image = (android.widget.ImageView) images.getChildAt(0);
		// The image loads in the background; the tap is only made once a drawable is set.
		idleUntil(() -> image.getDrawable() != null);
		image.performClick();
		LightBox box = lightBox(chat);
		assertNotNull(box);

		in(box, "lobi_light_box_save").performClick();
		idleUntil(() -> "Saved to the gallery".equals(ShadowToast.getTextOfLatestToast()));
		// The save is checked in MediaStore: the first entry must be a JPEG that decodes back into
		// a bitmap.
		try (android.database.Cursor saved = chat.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {"_id", "mime_type"}, null, null, null)) {
			assertTrue(saved.moveToFirst());
			assertEquals("image/jpeg", saved.getString(1));
			android.net.Uri entry = android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0));
			assertNotNull(android.graphics.BitmapFactory.decodeStream(chat.getContentResolver().openInputStream(entry)));
		}
		// with a file where the picture folder should be, nothing is saved and no toast says it was
		java.io.File pictures = chat.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
		for (java.io.File saved : pictures.listFiles()) saved.delete();
		// The pictures folder is emptied, deleted and replaced by a plain file of the same name,
		// so saving there fails.
		assertTrue(pictures.delete() && pictures.createNewFile());
		int toasts = ShadowToast.shownToastCount();
		in(box, "lobi_light_box_save").performClick();
		// Real time is given to the background save before idling; the toast count staying the
		// same shows that no success toast was shown.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		box.close();
		assertNull(lightBox(chat));
	}

	@Test
	public void aStampChatShowsItsPictureWhichOpensInTheLightBoxAndHasNoTextToCopy() throws Exception {
		room();
		// A chat with empty text and an image_url is shown as a stamp: its picture without any
		// message text.
		server.addChat("g1", "u2", "", null).put("image_url", server.base() + "files/stamp-ok");
		ChatActivity chat = openChat("g1", 1).get();
		View r = row(chat, 0);
		assertEquals(View.GONE, in(r, "lobi_chat_reply_message").getVisibility());
		// With no text, neither view handles a long press, so nothing is offered for copying.
		assertFalse(in(r, "lobi_chat_item_full_text").performLongClick());
		assertFalse(in(r, "lobi_chat_reply_message").performLongClick());

		android.widget.ImageView image = in(r, "lobi_chat_item_image");
		idleUntil(() -> image.getDrawable() != null);
		image.performClick();
		// While the light box shows the stamp, the row's imageVisible is false; closing the box
		// sets it back and the row shows the picture again.
		assertFalse(adapter(chat).getItem(0).imageVisible);
		LightBox box = lightBox(chat);
		box.close();
		assertTrue(adapter(chat).getItem(0).imageVisible);
		assertEquals(View.VISIBLE, in(row(chat, 0), "lobi_chat_item_image").getVisibility());
	}

	@Test
	public void deleteAsksFirstThenDeletesTheChatOnTheServer() throws Exception {
		room();
		String id = server.addChat("g1", "u1", "oops", null).getString("id");
		ChatActivity chat = openChat("g1", 1).get();
		View r = row(chat, 0);
		// The chat is the signed-in user's own, so its row shows delete and hides report.
		assertEquals(View.GONE, in(r, "lobi_chat_item_report").getVisibility());
		View delete = in(r, "lobi_chat_item_delete");
		delete.performClick();
		CustomDialog ask = dialog();
		assertEquals("Delete this chat?", text(ask.getWindow().getDecorView(), "lobi_custom_dialog_message"));
		// Cancelling the question sends nothing; after settling, no "chat/delete" request exists.
		press(ask, false);
		settle();
		assertNull(server.last("chat/delete"));

		delete.performClick();
		press(dialog(), true);
		// Confirming sends the chat's id and the server's group then has no chats left.
		idleUntil(() -> server.last("chat/delete") != null);
		assertEquals(id, server.last("chat/delete").get("id"));
		assertTrue(server.group("g1").chats.isEmpty());
	}

	@Test
	public void reportAsksForAReasonAndPostsIt() throws Exception {
		room();
		server.addChat("g1", "u2", "rude", null);
		ChatActivity chat = openChat("g1", 1).get();
		View r = row(chat, 0);
		// For another user's chat the row is the other way round: report shows and delete hides.
		assertEquals(View.GONE, in(r, "lobi_chat_item_delete").getVisibility());
		in(r, "lobi_chat_item_report").performClick();
		CustomDialog ask = dialog();
		ViewGroup content = in(ask.getWindow().getDecorView(), "lobi_custom_dialog_content");
		((EditText) content.getChildAt(0)).setText("spam");
		press(ask, true);
		idleUntil(() -> !server.reports.isEmpty());
		Map<String, String> report = server.reports.get(0);
		// The report is of kind user, from the signed-in u1 against the chat's author u2.
		assertEquals("user", report.get("kind"));
		assertEquals("u1", report.get("by"));
		assertEquals("u2", report.get("target"));
		assertEquals("spam", report.get("reason"));
		idleUntil(() -> "Reported".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tappingTheAuthorOpensTheProfileInTheGroup() throws Exception {
		room();
		server.addChat("g1", "u2", "hello", null);
		ChatActivity chat = openChat("g1", 1).get();
		in(row(chat, 0), "lobi_chat_reply_user_name").performClick();
		Intent profile = opened();
		assertEquals("/profile", profile.getStringExtra("path"));
		// The profile is opened for the author and scoped to the group.
		assertEquals("u2", profile.getStringExtra("ARGS_USER_UID"));
		assertEquals("g1", profile.getStringExtra("ARGS_GROUP_UID"));
	}

	@Test
	public void aPublicGroupNotJoinedAsksToJoinBeforeAReplyAndJoiningUpdatesTheRow() throws Exception {
		server.addUser("u2", "Bob");
		ChatServer.Group open = server.addGroup("p1", "Open room", "u2");
		open.isPublic = true;
		server.addChat("p1", "u2", "welcome", null);
		// u1 is not a member of the public group, so its rows offer "Join to reply".
		ChatActivity chat = openChat("p1", 1).get();
		TextView reply = in(row(chat, 0), "lobi_chat_item_reply");
		assertEquals("Join to reply", reply.getText().toString());
		reply.performClick();
		CustomDialog ask = dialog();
		assertEquals("Join this public group?", text(ask.getWindow().getDecorView(), "lobi_custom_dialog_message"));
		press(ask, false);
		settle();
		// Cancelling neither joins nor opens any screen.
		assertNull(server.last("group/join"));
		assertNull(opened());

		reply.performClick();
		press(dialog(), true);
		// idleUntil waits until the lambda returns non-null; the row is inflated again on each try
		// until its label reads "Reply".
		TextView joined = idleUntil(() -> {
			TextView r = in(row(chat, 0), "lobi_chat_item_reply");
			return "Reply".equals(r.getText().toString()) ? r : null;
		});
		assertTrue(open.members.contains("u1"));
		joined.performClick();
		assertEquals("/chat/reply", opened().getStringExtra("path"));
	}

	/** The action bar's first plain button. */
	static View button(ViewGroup parent) {
		// Delegates to the helper GroupListTest already has.
		return GroupListTest.button(parent);
	}
}
