/*
 * Exercises the profile screen that ProfileActivity's start methods open, either plainly or from a
 * chat group. Each test seeds the inherited stub server, opens the screen and waits until the
 * shown name matches the server's user. It then drives buttons, the "more" dialog list,
 * confirmation dialogs and the picture menu. Results are checked against the server's stored
 * users, groups and reports, its last recorded request per path, view visibility and the latest
 * toast. Entries in server.failures make a path answer with an error code, which exercises each
 * refusal branch.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.UserValue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ChatServer;

/**
 * Robolectric's native graphics mode makes the bitmaps created, compressed and decoded in these
 * tests behave as real ones.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends SdkTest {

	/**
	 * Image bytes decoded from a base64 constant with default flags; the stub server serves them
	 * as the icon and cover files.
	 */
	static final byte[] PNG = android.util.Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

	static UserValue user(String uid) throws Exception {
		// Only the uid is set; the screen asks the server for the rest, as the user/profile
		// request checked in the first test shows.
		return new UserValue(new JSONObject().put("uid", uid));
	}

	/** The profile of uid as startProfile opens it, once the server's answer is shown. */
	ProfileActivity openProfile(String uid) throws Exception {
		ProfileActivity.startProfile(Session.getCurrentUser(), user(uid));
		return loaded(startNext(ProfileActivity.class), server.user(uid).name);
	}

	/**
	 * peekNextStartedActivity reads the started intent without taking it off the queue, so
	 * startNext can still start it. The group and user ids must both arrive as extras.
	 */
	ProfileActivity openFromGroup(String uid, String gid) throws Exception {
		ProfileActivity.startProfileFromChatGroup(Session.getCurrentUser(), user(uid), gid);
		Intent opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(gid, opened.getStringExtra("ARGS_GROUP_UID"));
		assertEquals(uid, opened.getStringExtra("ARGS_USER_UID"));
		return loaded(startNext(ProfileActivity.class), server.user(uid).name);
	}

	static ProfileActivity loaded(ProfileActivity activity, String name) throws InterruptedException {
		// After settle, the wait ends once the name view shows the expected name, the sign that
		// the profile answer has been applied.
		settle();
		idleUntil(() -> name.equals(text(activity, "lobi_profile_name")));
		return activity;
	}

	static String text(Activity activity, String idName) {
		return ((TextView) view(activity, idName)).getText().toString();
	}

	/** Puts the group as the chat screens cache it for u1. */
	void cacheGroup(String gid) throws Exception {
		// The GET is signed with u1's token and names the group by uid, and the parsed group is
		// stored for u1. Tests call this before opening a profile from a group, and again after
		// membership changes so the stored copy matches the server.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", server.user("u1").token);
		params.put("uid", gid);
		ChatGroupPrefs.putGroup(new ApiModels.GroupDetailResponse(GroupApi.send("GET", "group", params, null)).group, "u1");
	}

	static Dialog latestDialog() {
		// Running the main looper's pending tasks first ensures that a dialog opened by a
		// preceding click exists before the latest one is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	static void confirm(Dialog dialog) throws InterruptedException {
		// Clicks the positive button, lets the resulting request finish, then runs the main looper
		// so toasts and visibility changes posted on the answer are applied.
		dialog.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_positive")).performClick();
		settle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_message"))).getText().toString();
	}

	/**
	 * Depth-first search that returns the root itself when it matches, otherwise the first match
	 * among the children in order, and null when nothing matches.
	 */
	static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		// Each adapter item is cast to String, so the labels collected are the entries as listed.
		for (int i = 0; i < list.getAdapter().getCount(); i++) items.add((String) list.getAdapter().getItem(i));
		return items;
	}

	/** Opens the "more" list and picks the entry with that label. */
	static void more(ProfileActivity activity, String label) {
		view(activity, "lobi_profile_trash").performClick();
		ListView list = find(latestDialog().getWindow().getDecorView(), ListView.class);
		// indexOf gives -1 for an absent label, which fails the assert with all entries in its
		// message. Position i is passed as both the position and the id of the click.
		int i = items(list).indexOf(label);
		assertTrue(label + " in " + items(list), i >= 0);
		list.performItemClick(list.getChildAt(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> moreItems(ProfileActivity activity) {
		view(activity, "lobi_profile_trash").performClick();
		Dialog dialog = latestDialog();
		List<String> items = items(find(dialog.getWindow().getDecorView(), ListView.class));
		// The dialog is dismissed after reading, so the screen is left without the list open.
		dialog.dismiss();
		return items;
	}

	static String string(String name) {
		// Resolves a string resource by name through ResourceHelper, so asserts compare against
		// the app's own texts.
		return org.robolectric.RuntimeEnvironment.getApplication().getString(ResourceHelper.getId("string", name));
	}

	static ImageView icon(ProfileActivity activity) {
		return view(activity, "lobi_framed_image_loader_image");
	}

	static ImageView cover(ProfileActivity activity) {
		return view(activity, "lobi_profile_cover_image");
	}

	/**
	 * First the own profile, whose description and both images come from the server. Then a second
	 * user, opened from a shared group, gets the chat and "more" buttons but no edit button.
	 */
	@Test
	public void startProfileShowsNameDescriptionIconAndCoverFromTheServer() throws Exception {
		ChatServer.User alice = server.user("u1");
		server.files.put("a-icon.png", PNG);
		server.files.put("a-cover.png", PNG);
		alice.description = "likes puzzles";
		alice.icon = server.base() + "files/a-icon.png";
		alice.cover = server.base() + "files/a-cover.png";
		ProfileActivity activity = openProfile("u1");

		assertEquals("u1", server.last("user/profile").get("uid"));
		assertEquals("likes puzzles", text(activity, "lobi_profile_description"));
		// Images arrive after the text, so the wait covers both drawables.
		idleUntil(() -> icon(activity).getDrawable() != null && cover(activity).getDrawable() != null);
		// the own profile: an edit button, no chat, no "more", no add button
		assertNotNull(activity.getActionBarButtonEdit().getParent());
		assertEquals(View.GONE, view(activity, "lobi_profile_start_chat").getVisibility());
		assertEquals(View.GONE, view(activity, "lobi_profile_trash").getVisibility());
		assertEquals(View.GONE, view(activity, "lobi_profile_profile_activity_add_friend_container").getVisibility());
		view(activity, "lobi_action_bar").findViewById(ResourceHelper.getId("id", "lobi_action_bar_back_button")).performClick();
		assertTrue(activity.isFinishing());

		server.addUser("u2", "Bob").description = "from the group";
		server.addGroup("g1", "Room", "u1");
		server.join("g1", "u2");
		ProfileActivity bob = openFromGroup("u2", "g1");
		assertEquals("from the group", text(bob, "lobi_profile_description"));
		// A null parent means the edit button is not attached to the action bar.
		assertNull(bob.getActionBarButtonEdit().getParent());
		assertEquals(View.VISIBLE, view(bob, "lobi_profile_start_chat").getVisibility());
		assertEquals(View.VISIBLE, view(bob, "lobi_profile_trash").getVisibility());
	}

	@Test
	public void ownProfileSavesNameAndDescriptionAndTheSaveButtonFollowsTheFields() throws Exception {
		server.user("u1").description = "old";
		ProfileActivity activity = openProfile("u1");
		ActionBar.Button button = activity.getActionBarButtonEdit();
		EditText name = view(activity, "lobi_profile_name_edit");
		EditText description = view(activity, "lobi_profile_description_edit");

		// The first click enters edit mode with the fields holding the shown name and description.
		// The button state then tracks whether the fields differ from those values, so typing the
		// old name back returns it to STATE_EDITABLE.
		button.performClick();
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("Alice", name.getText().toString());
		assertEquals("old", description.getText().toString());
		assertEquals(ActionBar.Button.State.STATE_EDITABLE, button.getState());
		name.setText("Alicia");
		assertEquals(ActionBar.Button.State.STATE_EDITABLE_ENABLE, button.getState());
		name.setText("Alice");
		assertEquals(ActionBar.Button.State.STATE_EDITABLE, button.getState());
		// unchanged: the button only leaves edit mode, nothing is sent
		button.performClick();
		settle();
		assertNull(server.last("me/profile"));
		assertEquals(View.GONE, name.getVisibility());
		assertEquals(ActionBar.Button.State.STATE_DEFAULT, button.getState());

		// Changing both fields and clicking again saves them. The shown texts and the server's
		// user both change, edit mode ends and the button stays enabled.
		button.performClick();
		name.setText("Alicia");
		description.setText("new words");
		button.performClick();
		settle();
		idleUntil(() -> "Alicia".equals(text(activity, "lobi_profile_name")));
		assertEquals("new words", text(activity, "lobi_profile_description"));
		assertEquals("Alicia", server.user("u1").name);
		assertEquals("new words", server.user("u1").description);
		assertEquals(View.GONE, name.getVisibility());
		assertEquals(ActionBar.Button.State.STATE_DEFAULT, button.getState());
		assertTrue(button.isEnabled());

		// a refused save keeps what was shown and says so
		server.failures.put("me/profile", 500);
		button.performClick();
		name.setText("Nobody");
		button.performClick();
		settle();
		// The button is enabled again once the refused request has ended, which this wait uses as
		// its signal.
		idleUntil(() -> button.isEnabled());
		assertEquals("Alicia", text(activity, "lobi_profile_name"));
		assertEquals(string("lobi_profile_failed"), ShadowToast.getTextOfLatestToast());
	}

	/** Picks the menu entry of the picture menu the change button opened. */
	static void pick(ProfileActivity activity, String entry) throws InterruptedException {
		// The change button's menu is a DialogFragment tagged with Actions' canonical name. settle
		// and the wait give it time to show before its list is read.
		settle();
		DialogFragment menu = idleUntil(() -> (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(Actions.class.getCanonicalName()));
		ListView list = find(menu.getDialog().getWindow().getDecorView(), ListView.class);
		int i = items(list).indexOf(string(entry));
		list.performItemClick(list.getChildAt(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen's next request for a result with that action (the camera is started from the store's thread). */
	static ShadowActivity.IntentForResult forResult(Activity activity, String action) throws InterruptedException {
		return idleUntil(() -> {
			// Each call takes one request off the shadow's queue, so requests with a different
			// action are passed over until one matches.
			ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
			return r != null && action.equals(r.intent.getAction()) ? r : null;
		});
	}

	static File picture(Activity activity, String name) throws Exception {
		// A 20 by 10 bitmap filled with one colour is written as a PNG at quality 100 into the
		// cache dir. It serves as the picked file, or is moved to the camera's output path.
		File file = new File(activity.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * The icon is set from a gallery pick and the cover from the camera, then an unreadable pick
	 * is tried. The change button only shows in edit mode.
	 */
	@Test
	public void iconAndCoverChangeThroughThePictureChoice() throws Exception {
		ProfileActivity activity = openProfile("u1");
		View iconChange = view(activity, "lobi_profile_cover_icon_change");
		assertEquals(View.GONE, iconChange.getVisibility());
		activity.getActionBarButtonEdit().performClick();
		assertEquals(View.VISIBLE, iconChange.getVisibility());

		// icon: choose a photo
		iconChange.performClick();
		pick(activity, "lobi_select_picture_menu_select_photo");
		ShadowActivity.IntentForResult pickRequest = forResult(activity, Intent.ACTION_GET_CONTENT);
		// The request codes are asserted as the screen sets them: 20002 for a picked picture here,
		// 20001 for the camera below.
		assertEquals(20002, pickRequest.requestCode);
		// The result carries the picture's file Uri. Only the icon is uploaded, so the server's
		// cover stays unset.
		shadowOf(activity).receiveResult(pickRequest.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture(activity, "picked.png"))));
		settle();
		assertNotNull(server.user("u1").icon);
		assertNull(server.user("u1").cover);
		idleUntil(() -> icon(activity).getDrawable() != null);

		// cover: take a photo
		view(activity, "lobi_profile_cover_cover_change").performClick();
		pick(activity, "lobi_select_picture_menu_take_photo");
		ShadowActivity.IntentForResult camera = forResult(activity, "android.media.action.IMAGE_CAPTURE");
		assertEquals(20001, camera.requestCode);
		// The camera intent names its output Uri. The test moves a PNG to that path and then
		// returns a result with no data, so the upload must come from the file at the output path.
		Uri output = camera.intent.getParcelableExtra("output");
		File shot = picture(activity, "shot.png");
		assertTrue(shot.renameTo(new File(output.getPath())));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		settle();
		assertNotNull(server.user("u1").cover);
		// The cover upload is signed with u1's token.
		assertEquals(server.user("u1").token, server.last("me/cover").get("token"));
		idleUntil(() -> cover(activity).getDrawable() != null);

		// a picture that cannot be read uploads nothing
		int uploads = server.requests.size();
		// The request count taken just above lets the test prove that a pick of a file that does
		// not exist sends nothing; the screen shows a sorry toast instead.
		iconChange.performClick();
		pick(activity, "lobi_select_picture_menu_select_photo");
		pickRequest = forResult(activity, Intent.ACTION_GET_CONTENT);
		shadowOf(activity).receiveResult(pickRequest.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "missing.png"))));
		settle();
		assertEquals(uploads, server.requests.size());
		assertEquals(string("lobi_sorry"), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The add button appears once the profile shows u2 is not a contact. Cancelling closes the
	 * dialog, a refused add leaves the button and the contact list as they were, and a successful
	 * add hides the button.
	 */
	@Test
	public void addFriendAsksThenAddsAndTheButtonHides() throws Exception {
		server.addUser("u2", "Bob");
		ProfileActivity activity = openProfile("u2");
		View container = view(activity, "lobi_profile_profile_activity_add_friend_container");
		idleUntil(() -> container.getVisibility() == View.VISIBLE);

		// cancel sends nothing
		view(activity, "lobi_profile_profile_activity_add_friend").performClick();
		Dialog ask = latestDialog();
		assertEquals(string("lobi_add_to_contacts"), message(ask));
		ask.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_negative")).performClick();
		assertFalse(ask.isShowing());

		// a refusal keeps the button
		server.failures.put("me/contacts/add", 500);
		view(activity, "lobi_profile_profile_activity_add_friend").performClick();
		// The confirm sends the add, which the failure entry refuses.
		confirm(latestDialog());
		assertEquals(string("lobi_profile_failed"), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, container.getVisibility());
		assertTrue(server.user("u1").contacts.isEmpty());

		// Clearing failures lets the same path succeed on the next try.
		server.failures.clear();
		view(activity, "lobi_profile_profile_activity_add_friend").performClick();
		confirm(latestDialog());
		// The add request names the user in its "users" parameter.
		assertEquals("u2", server.last("me/contacts/add").get("users"));
		assertTrue(server.user("u1").contacts.contains("u2"));
		idleUntil(() -> container.getVisibility() == View.GONE);
		assertEquals(string("lobi_profile_added_to_contacts"), ShadowToast.getTextOfLatestToast());

		// a contact's profile shows no add button
		ProfileActivity again = openProfile("u2");
		assertEquals(View.GONE, view(again, "lobi_profile_profile_activity_add_friend_container").getVisibility());
	}

	/**
	 * u2 is already a contact, so the button shown when the profile is opened from g1, a group u2
	 * is not in, adds u2 to the group instead; the confirm text changes to match.
	 */
	@Test
	public void addToGroupFromAGroupTheUserIsNotIn() throws Exception {
		server.addUser("u2", "Bob");
		server.user("u1").contacts.add("u2");
		server.addGroup("g1", "Room", "u1");
		// Stored before u2 joins, so the screen sees g1 without u2.
		cacheGroup("g1");
		ProfileActivity activity = openFromGroup("u2", "g1");
		View container = view(activity, "lobi_profile_profile_activity_add_friend_container");
		// shown although Bob is a contact: it adds to the group
		idleUntil(() -> container.getVisibility() == View.VISIBLE);
		view(activity, "lobi_profile_profile_activity_add_friend").performClick();
		Dialog ask = latestDialog();
		assertEquals(string("lobi_add_to_group"), message(ask));
		confirm(ask);
		// The member-add request names the group by uid.
		assertEquals("g1", server.last("group/members/add").get("uid"));
		assertTrue(server.group("g1").members.contains("u2"));
		idleUntil(() -> container.getVisibility() == View.GONE);
		assertEquals(string("lobi_profile_added_to_group"), ShadowToast.getTextOfLatestToast());

		// once a member, the profile from that group adds to contacts, and Bob is one already
		cacheGroup("g1");
		ProfileActivity member = openFromGroup("u2", "g1");
		assertEquals(View.GONE, view(member, "lobi_profile_profile_activity_add_friend_container").getVisibility());
	}

	/**
	 * The chat route's intent carries a "gid" naming a group that holds both users, created by the
	 * private_chat request.
	 */
	@Test
	public void startsAOneToOneChat() throws Exception {
		server.addUser("u2", "Bob");
		ProfileActivity activity = openProfile("u2");
		view(activity, "lobi_profile_start_chat").performClick();
		settle();
		// opened() returns the next started intent.
		Intent chat = opened();
		assertEquals("/chat", chat.getStringExtra("path"));
		assertEquals("u2", server.last("private_chat").get("user"));
		assertTrue(server.group(chat.getStringExtra("gid")).members.contains("u2"));
		assertTrue(server.group(chat.getStringExtra("gid")).members.contains("u1"));

		// With private_chat refused, no screen starts and the failure toast shows.
		server.failures.put("private_chat", 500);
		view(activity, "lobi_profile_start_chat").performClick();
		settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(string("lobi_profile_failed"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blockAsksThenBlocksAndReportAsksForAReason() throws Exception {
		server.addUser("u2", "Bob");
		ProfileActivity activity = openProfile("u2");
		// not a contact, not from a group: no removal entries
		assertEquals(java.util.Arrays.asList(string("lobi_block_do_block"), string("lobi_accuse")), moreItems(activity));

		// Choosing block only asks at first; nothing is blocked until the confirm.
		more(activity, string("lobi_block_do_block"));
		Dialog ask = latestDialog();
		assertEquals(string("lobi_profile_block_confirm"), message(ask));
		assertTrue(server.user("u1").blocks.isEmpty());
		confirm(ask);
		assertTrue(server.user("u1").blocks.contains("u2"));
		assertEquals(string("lobi_profile_blocked"), ShadowToast.getTextOfLatestToast());

		more(activity, string("lobi_accuse"));
		Dialog reason = latestDialog();
		// The report dialog holds an EditTextContent for the reason, found by its type.
		find(reason.getWindow().getDecorView(), CustomDialog.EditTextContent.class).setText("spam links");
		confirm(reason);
		// Each report is stored on the server with its kind, target and reason.
		assertEquals(1, server.reports.size());
		Map<String, String> report = server.reports.get(0);
		assertEquals("user", report.get("kind"));
		assertEquals("u2", report.get("target"));
		assertEquals("spam links", report.get("reason"));
		assertEquals(string("lobi_reported"), ShadowToast.getTextOfLatestToast());

		// a refused report shows no "reported"
		server.failures.put("user/report", 500);
		// The toast count is taken before the refused report. The same count afterwards means no
		// toast was shown, while the two report requests show the second was still sent.
		int toasts = ShadowToast.shownToastCount();
		more(activity, string("lobi_accuse"));
		confirm(latestDialog());
		assertEquals(2, server.requests.stream().filter(r -> r.get("path").equals("user/report")).count());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/**
	 * u1 owns g1 and belongs to g2, which u3 owns. u2 is in both groups and is a contact of u1.
	 */
	@Test
	public void kickOnlyWhereAllowedAndRemoveFromContacts() throws Exception {
		server.addUser("u2", "Bob");
		server.addUser("u3", "Carol");
		server.user("u1").contacts.add("u2");
		server.addGroup("g1", "Mine", "u1");
		server.join("g1", "u2");
		server.addGroup("g2", "Carol's", "u3");
		server.join("g2", "u1");
		server.join("g2", "u2");
		cacheGroup("g1");
		cacheGroup("g2");

		// not the owner of g2: no removal from the group
		ProfileActivity inTheirs = openFromGroup("u2", "g2");
		assertFalse(moreItems(inTheirs).contains(string("lobi_remove_member")));

		ProfileActivity activity = openFromGroup("u2", "g1");
		// From u1's own group, the entries come in this order: remove member, block, report,
		// remove from contacts.
		assertEquals(java.util.Arrays.asList(string("lobi_remove_member"), string("lobi_block_do_block"),
				string("lobi_accuse"), string("lobi_remove_from")), moreItems(activity));
		more(activity, string("lobi_remove_member"));
		Dialog ask = latestDialog();
		assertEquals(string("lobi_profile_remove_member_confirm"), message(ask));
		confirm(ask);
		// The kick request names the removed user in target_user.
		assertEquals("u2", server.last("group/members/kick").get("target_user"));
		assertFalse(server.group("g1").members.contains("u2"));
		assertEquals(string("lobi_profile_member_removed"), ShadowToast.getTextOfLatestToast());

		more(activity, string("lobi_remove_from"));
		confirm(latestDialog());
		// Removing from contacts drops u2 from u1's list on the server.
		assertFalse(server.user("u1").contacts.contains("u2"));
		assertEquals(string("lobi_profile_removed_from_contacts"), ShadowToast.getTextOfLatestToast());
	}
}
