/*
 * Exercises the reply screen and the stamp screen on the stub server. Replies are reached through
 * a group's chat screen opened by Navigator: the replies count of the wanted chat row is clicked,
 * and the reply screen starts while the chat is paused. The reply screen's ActivityController
 * stays with the test for later pause and resume. Tests check rows built from the adapter, the
 * parameters of the last "chat" request, the send button's enabled state, the input text, dialogs
 * and toasts. The stamp tests wait for three tabs, choose a tab and confirm the page shown.
 */
package com.melvodor.nakamap.sdk;

import static com.melvodor.nakamap.sdk.ChatTest.dialog;
import static com.melvodor.nakamap.sdk.ChatTest.in;
import static com.melvodor.nakamap.sdk.ChatTest.press;
import static com.melvodor.nakamap.sdk.ChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;
import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.ChatServer;

/** The reply screen ("/chat/reply") and the stamp screen ("/chat/stamp"). */
public class ReplyTest extends SdkTest {

	/** A send counts for 3 s against a burst of sends (ChatCounter); each test starts with none counted. */
	@Before
	public void noRecentSends() throws InterruptedException {
		while (ChatCounter.getSentCount() > 0) Thread.sleep(100);
	}

	/** The replies of chat chatId as its chat row's replies count opens them, once rows rows show and the stream is followed. */
	ActivityController<ChatReplyActivity> openReplies(String gid, String chatId, int rows) throws InterruptedException {
		Bundle bundle = new Bundle();
		bundle.putString("path", "/chat");
		bundle.putString("gid", gid);
		Navigator.open(bundle);
		ActivityController<ChatActivity> chat = start(ChatActivity.class);
		// Waits until the chat list has rows and returns its adapter, so the loop below sees the
		// loaded chats.
		ChatAdapter chats = idleUntil(() -> ChatTest.adapter(chat.get()).getCount() > 0 ? ChatTest.adapter(chat.get()) : null);
		for (int i = 0; i < chats.getCount(); i++) {
			// Clicks the replies count of each row whose message id equals chatId.
			if (chats.getItem(i).message.getId().equals(chatId)) in(ChatTest.row(chat.get(), i), "lobi_chat_item_replies").performClick();
		}
		// The chat is paused before the reply screen starts and stopped after it, the order
		// Android uses when one activity covers another.
		chat.pause();
		ActivityController<ChatReplyActivity> reply = start(ChatReplyActivity.class);
		chat.stop();
		// rows counts the parent chat, shown as row 0, plus its replies.
		idleUntil(() -> adapter(reply.get()).getCount() == rows);
		// the stream follows from a cursor once its first answer came
		idleUntil(() -> server.last("stream") != null && server.last("stream").containsKey("since"));
		return reply;
	}

	static ListView list(ChatReplyActivity a) {
		// Both accessors go through the activity's static getters.
		return ChatReplyActivity.getListView(a);
	}

	static ChatReplyActivity.ReplyAdapter adapter(ChatReplyActivity a) {
		return ChatReplyActivity.getAdapter(a);
	}

	static View row(ChatReplyActivity a, int i) {
		// Each call builds the row fresh with no recycled view.
		return adapter(a).getView(i, null, list(a));
	}

	static void type(ChatReplyActivity a, String text) {
		((EditText) view(a, "lobi_chat_edit")).setText(text);
	}

	static String typed(ChatReplyActivity a) {
		return ((EditText) view(a, "lobi_chat_edit")).getText().toString();
	}

	/**
	 * g1 is owned by u1 with u2 as a member, so u1 can reply there without joining first.
	 */
	ChatServer.Group room() {
		server.addUser("u2", "Bob");
		ChatServer.Group g = server.addGroup("g1", "Room", "u1");
		server.join("g1", "u2");
		return g;
	}

	@Test
	public void theReplyScreenShowsTheChatAndItsRepliesAndASentReplyAppears() throws Exception {
		room();
		String parent = server.addChat("g1", "u2", "question", null).getString("id");
		server.addChat("g1", "u2", "first answer", parent);
		ChatReplyActivity reply = openReplies("g1", parent, 2).get();
		assertEquals("Room", ChatTest.title(reply));
		assertEquals("question", text(row(reply, 0), "lobi_reply_item_text"));
		assertEquals("Bob", text(row(reply, 0), "lobi_reply_item_name"));
		// The parent row shows the reply count, which the sent reply later raises from 1 to 2.
		assertEquals("1 replies", text(row(reply, 0), "lobi_reply_item_count"));
		assertEquals("first answer", text(row(reply, 1), "lobi_reply_item_text"));

		View send = view(reply, "lobi_reply_send");
		type(reply, "my answer");
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		// The send button is disabled while the post is in flight and enabled again when it ends;
		// the field is cleared after a successful post.
		assertFalse(send.isEnabled());
		idleUntil(() -> send.isEnabled());
		assertEquals("", typed(reply));
		Map<String, String> posted = server.last("chat");
		assertEquals(parent, posted.get("reply_to"));
		assertEquals("my answer", posted.get("message"));
		// The sent reply arrives through the followed stream as row 2.
		idleUntil(() -> adapter(reply).getCount() == 3);
		assertEquals("my answer", text(row(reply, 2), "lobi_reply_item_text"));
		assertEquals("Alice", text(row(reply, 2), "lobi_reply_item_name"));
		assertEquals("2 replies", text(row(reply, 0), "lobi_reply_item_count"));
	}

	@Test
	public void aFailedSendEnablesTheButtonAgainAndKeepsTheText() throws Exception {
		room();
		String parent = server.addChat("g1", "u2", "question", null).getString("id");
		ChatReplyActivity reply = openReplies("g1", parent, 1).get();
		// The refused post leaves the typed text in place and the parent as the only row.
		server.failures.put("chat", 500);
		View send = view(reply, "lobi_reply_send");
		type(reply, "lost");
		send.performClick();
		assertFalse(send.isEnabled());
		idleUntil(() -> send.isEnabled());
		assertEquals("lost", typed(reply));
		assertEquals(1, adapter(reply).getCount());
	}

	@Test
	public void inAPublicGroupNotJoinedSendingAsksToJoinFirstAndCancelSendsNothing() throws Exception {
		server.addUser("u2", "Bob");
		ChatServer.Group open = server.addGroup("p1", "Open room", "u2");
		open.isPublic = true;
		String parent = server.addChat("p1", "u2", "welcome", null).getString("id");
		ChatReplyActivity reply = openReplies("p1", parent, 1).get();
		type(reply, "hi");
		View send = view(reply, "lobi_reply_send");
		send.performClick();
		com.melvodor.libnakamap.components.CustomDialog ask = dialog();
		assertEquals("Join this public group to reply?", text(ask.getWindow().getDecorView(), "lobi_custom_dialog_message"));
		// press(false) cancels: neither a join nor a chat request follows, and the text stays.
		press(ask, false);
		settle();
		assertNull(server.last("group/join"));
		assertNull(server.last("chat"));
		assertEquals("hi", typed(reply));

		send.performClick();
		// Confirming joins u1 to the group, and the reply is then posted with its parent in
		// reply_to.
		press(dialog(), true);
		idleUntil(() -> server.last("chat") != null);
		assertTrue(open.members.contains("u1"));
		assertEquals("hi", server.last("chat").get("message"));
		assertEquals(parent, server.last("chat").get("reply_to"));
		idleUntil(() -> send.isEnabled() && adapter(reply).getCount() == 2);
		assertEquals("", typed(reply));
	}

	@Test
	public void aThirdSendWithinThreeSecondsIsSentAndAsksToSlowDown() throws Exception {
		room();
		String parent = server.addChat("g1", "u2", "question", null).getString("id");
		ChatReplyActivity reply = openReplies("g1", parent, 1).get();
		View send = view(reply, "lobi_reply_send");
		// The first two sends are each waited out. The third, within the 3 s window, still posts
		// and clears the field but shows the too-fast toast.
		for (String text : new String[] {"one", "two"}) {
			type(reply, text);
			send.performClick();
			idleUntil(() -> send.isEnabled() && typed(reply).isEmpty());
		}
		type(reply, "three");
		send.performClick();
		assertEquals("", typed(reply));
		assertEquals(reply.getString(ResourceHelper.getId("string", "lobi_chat_sending_too_fast")), ShadowToast.getTextOfLatestToast());
		idleUntil(() -> "three".equals(server.last("chat").get("message")));
	}

	@Test
	public void pullingDownAtTheTopLoadsOlderReplies() throws Exception {
		room();
		String parent = server.addChat("g1", "u2", "question", null).getString("id");
		// With 25 answers, the first load shows the parent plus the latest 20 (answers 6 to 25, 21
		// rows). Pulling down adds the older 5, giving 26 rows with answer 1 at row 1.
		for (int i = 1; i <= 25; i++) server.addChat("g1", "u2", "answer " + i, parent);
		ChatReplyActivity reply = openReplies("g1", parent, 21).get();
		assertEquals("answer 6", text(row(reply, 1), "lobi_reply_item_text"));
		ChatTest.pullDown(list(reply));
		idleUntil(() -> adapter(reply).getCount() == 26);
		assertEquals("answer 1", text(row(reply, 1), "lobi_reply_item_text"));
		assertEquals("answer 25", text(row(reply, 25), "lobi_reply_item_text"));
	}

	@Test
	public void aReplyScreenWhoseChatCannotBeLoadedCloses() throws Exception {
		room();
		String parent = server.addChat("g1", "u2", "question", null).getString("id");
		// Opens the reply route directly with a group detail and a chat id. The replies request
		// answers 404, so the screen finishes.
		server.failures.put("chat/replies", 404);
		Bundle bundle = new Bundle();
		bundle.putString("path", "/chat/reply");
		bundle.putParcelable("GroupDetailValue", detail("g1", "Room"));
		bundle.putString("chatId", parent);
		Navigator.open(bundle);
		ChatReplyActivity reply = start(ChatReplyActivity.class).get();
		idleUntil(() -> reply.isFinishing());
	}

	static GroupDetailValue detail(String gid, String name) throws Exception {
		// A group detail with only uid, name, type and stamp info set.
		return new GroupDetailValue(new JSONObject().put("uid", gid).put("name", name).put("type", "mine")
				.put("stamp_info", new JSONObject().put("value", "")));
	}

	static LinearLayout tabs(StampActivity a) {
		return view(a, "lobi_stamp_tabs");
	}

	/** The stamp screen once its stamps show. */
	ActivityController<StampActivity> stamps() throws InterruptedException {
		ActivityController<StampActivity> c = start(StampActivity.class);
		// The stamp screen counts as ready when the pager has an adapter and three tab views
		// exist.
		idleUntil(() -> StampActivity.getPager(c.get()).getAdapter() != null && tabs(c.get()).getChildCount() == 3);
		return c;
	}

	/** Taps the pager's page showing now and sends its stamp. */
	static void sendShownStamp(StampActivity a) {
		android.support.v4.view.ViewPager pager = StampActivity.getPager(a);
		// Measuring and laying out at 480 by 480 gives the pages real positions, which the search
		// below relies on.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 480);
		// the pager's scroll to the chosen page ends
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// computeScroll applies the scroll position reached after the wait.
		pager.computeScroll();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page whose left edge sits at the pager's scroll offset is the one on screen.
			if (page.getLeft() - pager.getScrollX() == 0) page.performClick();
		}
		com.melvodor.libnakamap.components.CustomDialog ask = dialog();
		assertEquals("Send this stamp?", text(ask.getWindow().getDecorView(), "lobi_custom_dialog_message"));
		// A stamp is sent only once its confirm dialog is accepted.
		press(ask, true);
	}

	@Test
	public void theStampButtonOpensTheStampsWhoseChoiceRepliesToTheChat() throws Exception {
		room();
		String parent = server.addChat("g1", "u2", "question", null).getString("id");
		ActivityController<ChatReplyActivity> reply = openReplies("g1", parent, 1);
		// The reply screen is paused while the stamp screen covers it.
		view(reply.get(), "lobi_reply_stamp").performClick();
		reply.pause();
		StampActivity stamp = stamps().get();
		assertEquals(3, StampActivity.getPager(stamp).getAdapter().getCount());
		// Tab 1 selects page 1, whose stamp posts as "cry" with the parent chat in reply_to.
		tabs(stamp).getChildAt(1).performClick();
		assertEquals(1, StampActivity.getPager(stamp).getCurrentItem());
		sendShownStamp(stamp);
		idleUntil(() -> stamp.isFinishing());
		Map<String, String> posted = server.last("chat");
		assertEquals("stamp", posted.get("image_type"));
		assertEquals("cry", posted.get("image"));
		assertEquals("normal", posted.get("type"));
		assertEquals(parent, posted.get("reply_to"));

		// Resuming the reply screen shows the stamp reply, with its image URL pointing at the
		// stub's files.
		reply.resume();
		ChatReplyActivity screen = reply.get();
		idleUntil(() -> adapter(screen).getCount() == 2);
		assertEquals(server.base() + "files/stamp-cry", adapter(screen).getItem(1).getImageUrl());
		assertEquals(View.VISIBLE, in(row(screen, 1), "lobi_reply_item_image").getVisibility());
	}

	@Test
	public void aStampForTheChatIsShoutedWhenAskedAndTheScreenReopensAtTheStampChosenLast() throws Exception {
		room();
		// Opened with no chat to reply to, so the post carries no reply_to.
		StampActivity.startStamp(detail("g1", "Room"), null, "");
		StampActivity stamp = stamps().get();
		// Choosing tab 2 and checking the shout box make the post type "shout", and the server
		// stores its first chat that way.
		tabs(stamp).getChildAt(2).performClick();
		((CheckBox) view(stamp, "lobi_stamp_shout")).setChecked(true);
		sendShownStamp(stamp);
		idleUntil(() -> stamp.isFinishing());
		Map<String, String> posted = server.last("chat");
		assertEquals("ok", posted.get("image"));
		assertEquals("shout", posted.get("type"));
		assertFalse(posted.containsKey("reply_to"));
		assertEquals("shout", server.group("g1").chats.get(0).getString("type"));

		// Reopening starts at page 2, the stamp chosen last.
		StampActivity.startStamp(detail("g1", "Room"), null, "");
		StampActivity again = stamps().get();
		assertEquals(2, StampActivity.getPager(again).getCurrentItem());
	}
}
