/*
 * Robolectric tests of the group info screen and its members screen, run against a stub chat
 * server. Each test seeds the server with users and groups, caches the group lists and the group
 * the way the earlier screens do, and opens the info screen through the navigator. It then clicks
 * views and dialog buttons and polls with idleUntil until the server state, the ChatGroupPrefs
 * cache and the views agree. Helpers find views by resource id name; dialog() polls for the
 * showing CustomDialog, and press clicks a dialog button and drains the main looper so the click's
 * posted work runs before the next check.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.activity.chat.ChatGroupInfoMembersLayout;
import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;
import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomCheckbox;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.components.ProfileCover;
import com.melvodor.libnakamap.components.UIEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ChatServer;

public class GroupInfoTest extends SdkTest {

	/**
	 * What the screens before the group info cache: the group list its groups' details, the chat
	 * screen the group.
	 */
	static void cacheAsTheGroupListAndChatDo(String gid) throws Exception {
		// Every prefs write here is keyed by this uid, so later lookups such as getGroup("g1",
		// "u1") only find these entries when the session user is u1.
		String uid = Session.getCurrentUser().getUid();
		// One map is reused for all three calls, so each call sees the keys left by the ones
		// before it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Session.getCurrentUser().getToken());
		params.put("type", "private");
		// Only the first page of each list is cached, so a group beyond that page would be cached
		// only through the putGroup below.
		ChatGroupPrefs.save(GroupApi.fetchGroups(params).pages.get(0), uid);
		params.put("type", "public");
		ChatGroupPrefs.save(GroupApi.fetchGroups(params).pages.get(0), uid);
		// The "type" key is dropped before the single-group call, which then carries only the
		// token and the group's id.
		params.remove("type");
		// The group's id goes under the key "uid".
		params.put("uid", gid);
		// The full group is cached as well; the member count on the info screen is read from this
		// cached detail.
		ChatGroupPrefs.putGroup(GroupApi.getGroup(params).group, uid);
	}

	/** The group info as route "/chat/info" opens it, once the group is shown. */
	static ChatGroupInfoActivity openInfo(String gid) throws Exception {
		// Caching comes first because the screen fills its first values from the cache before the
		// server answers.
		cacheAsTheGroupListAndChatDo(gid);
		Bundle bundle = new Bundle();
		bundle.putString("path", "/chat/info");
		bundle.putString("gid", gid);
		Navigator.open(bundle);
		// startNext hands back the activity the navigator started, typed as the info screen.
		ChatGroupInfoActivity activity = startNext(ChatGroupInfoActivity.class);
		// every group here has a member besides its owner, so the strip fills once the members came
		ChatGroupInfoMembersLayout strip = view(activity, "lobi_chat_group_info_members_layout");
		// Both checks are needed: groupValue arrives with the group, and the strip fills only
		// after a second load of the members, so returning earlier would let a test read empty
		// views.
		idleUntil(() -> activity.groupValue != null && strip.getChildCount() > 0);
		return activity;
	}

	/**
	 * The view must be a TextView, or the cast throws.
	 */
	static String text(Activity activity, String idName) {
		return ((TextView) view(activity, idName)).getText().toString();
	}

	/**
	 * Slot 1 of a ListRow holds its one-line label; the tests read the delete row this way because
	 * its label changes between delete, leave and leave-public.
	 */
	static String rowText(Activity activity, String rowId) {
		return ((ListRow.OneLine) ((ListRow) view(activity, rowId)).getContent(1)).getText().toString();
	}

	/**
	 * The title sits inside the action bar's content view, so it is looked up there and not on the
	 * activity.
	 */
	static String title(Activity activity) {
		ActionBar bar = view(activity, "lobi_action_bar");
		return ((TextView) ((View) bar.getContent()).findViewById(ResourceHelper.getId("id", "lobi_action_bar_title"))).getText().toString();
	}

	/** The showing CustomDialog, once it shows. */
	static CustomDialog dialog() throws InterruptedException {
		// idleUntil keeps idling until the supplier gives a non-null result; any other dialog
		// type, or a dialog that is not showing, returns null and so keeps the wait going.
		return idleUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof CustomDialog && d.isShowing() ? (CustomDialog) d : null;
		});
	}

	/** The list of a list dialog. */
	static ListView list(Dialog dialog) {
		// A list dialog puts its ListView as the first child of its content container.
		return (ListView) ((android.view.ViewGroup) dialog.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_content"))).getChildAt(0);
	}

	/**
	 * findViewById returns null when the dialog has no view with that id, and the click then
	 * throws.
	 */
	static void press(Dialog dialog, String idName) {
		dialog.findViewById(ResourceHelper.getId("id", idName)).performClick();
		// Idling the main looper runs the handlers the click posted, so the caller can assert
		// right after press returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Group g1 is owned by u1 and joined by u2 and u3, three members in all; its icon and
	 * wallpaper URLs point at files the stub server holds, with one-byte bodies.
	 */
	ChatServer.Group ownGroup() {
		ChatServer.Group g = server.addGroup("g1", "Climbers", "u1");
		g.description = "Weekend trips";
		g.icon = server.base() + "files/group-icon";
		g.wallpaper = server.base() + "files/group-wallpaper";
		server.files.put("group-icon", new byte[] {1});
		server.files.put("group-wallpaper", new byte[] {2});
		server.addUser("u2", "Bob");
		server.addUser("u3", "Carol");
		server.join("g1", "u2");
		server.join("g1", "u3");
		return g;
	}

	@Test
	public void showsTheGroupFromTheServerAndTheRowsItsPermissionsAllow() throws Exception {
		ownGroup();
		ChatGroupInfoActivity activity = openInfo("g1");
		assertEquals("Climbers", title(activity));
		assertEquals("Climbers", text(activity, "lobi_chat_group_info_name"));
		assertEquals("Weekend trips", text(activity, "lobi_chat_group_info_description"));
		// icon and cover are fetched from their URLs
		android.widget.ImageView coverImage = view(activity, "lobi_profile_cover_image");
		android.widget.ImageView icon = view(activity, "lobi_profile_cover_icon").findViewById(ResourceHelper.getId("id", "lobi_framed_image_loader_image"));
		idleUntil(() -> coverImage.getDrawable() != null && icon.getDrawable() != null);
		// the member strip: the count from the cached detail, the members (but the owner) from the server
		TextView count = view(activity, "lobi_chat_group_info_members_section").findViewById(ResourceHelper.getId("id", "lobi_section_view_sub_text"));
		// 3 is the owner u1 plus u2 and u3, taken from the cached group detail.
		assertEquals("3", count.getText().toString());
		ChatGroupInfoMembersLayout strip = view(activity, "lobi_chat_group_info_members_layout");
		// 2, because the strip leaves out the owner and shows only u2 and u3.
		assertEquals(2, strip.getChildCount());
		// the owner of a private group: add friends, invitation URL, delete
		assertEquals(View.VISIBLE, view(activity, "lobi_chat_group_info_add_friend").getVisibility());
		assertEquals(View.VISIBLE, view(activity, "lobi_chat_group_info_copy_invitation_url").getVisibility());
		assertEquals(activity.getString(ResourceHelper.getId("string", "lobi_delete_group")), rowText(activity, "lobi_chat_group_info_delete_group"));
		// The notice area stays hidden because ownGroup leaves the group's notice flag unset; the
		// notice test sets it and sees the area.
		assertEquals(View.GONE, view(activity, "lobi_chat_group_info_recive_information_area").getVisibility());
		// The first screen is finished before a second info screen is opened in the same test.
		activity.finish();

		// a member of a public group: no add friends, the row leaves the public group
		ChatServer.Group pub = server.addGroup("p1", "Open room", "u2");
		pub.isPublic = true;
		server.join("p1", "u1");
		// Official status is set on both sides: on the server user, and in the session user's
		// is_official, which the screen uses to show the notify row.
		server.user("u1").official = true;
		// The session user is rebuilt with the server's token for u1, so later API calls still
		// authenticate as u1.
		Session.setCurrentUser(new com.melvodor.libnakamap.value.UserValue(new org.json.JSONObject().put("uid", "u1").put("name", "Alice")
				.put("token", server.user("u1").token).put("is_official", true)));
		ChatGroupInfoActivity other = openInfo("p1");
		assertEquals(View.GONE, view(other, "lobi_chat_group_info_add_friend_container").getVisibility());
		// an official user may tell the notice group about a public one
		View notify = view(other, "lobi_chat_group_info_notify_to_notice_group");
		assertEquals(View.VISIBLE, notify.getVisibility());
		notify.performClick();
		press(dialog(), "lobi_custom_dialog_positive");
		// The wait ends only when the stub server has recorded this event for the public group,
		// which shows the confirmed request reached it.
		idleUntil(() -> pub.events.contains("u1 joined_group"));
		assertEquals(activity.getString(ResourceHelper.getId("string", "lobi_leave_public_group")), rowText(other, "lobi_chat_group_info_delete_group"));
		// For a group u1 does not own, the cover's icon change button gets no click listener.
		assertFalse(((View) ((ProfileCover) view(other, "lobi_group_chat_info_cover")).getIconChangeButton()).hasOnClickListeners());
	}

	@Test
	public void editModeSavesNameAndDescriptionAndRefusesAnEmptyName() throws Exception {
		ChatServer.Group g = ownGroup();
		ChatGroupInfoActivity activity = openInfo("g1");
		ActionBar.Button edit = ChatGroupInfoActivity.getEditButton(activity);
		UIEditText nameEdit = view(activity, "lobi_chat_group_info_name_edit");
		UIEditText descEdit = view(activity, "lobi_chat_group_info_description_edit");
		assertEquals(View.GONE, nameEdit.getVisibility());
		// The first click on the edit button switches the screen into edit mode and shows the two
		// edit fields.
		edit.performClick();
		assertTrue(ChatGroupInfoActivity.isEditable(activity));
		assertEquals(View.VISIBLE, nameEdit.getVisibility());
		assertEquals(View.VISIBLE, descEdit.getVisibility());

		// the name filter drops line breaks
		nameEdit.setText("Rock\nClimbers");
		// "Rock\nClimbers" loses its line break and becomes "RockClimbers".
		assertEquals("RockClimbers", nameEdit.getText().toString());
		// A non-empty name leaves the button in its enabled save state.
		assertEquals(ActionBar.Button.State.STATE_EDITABLE_ENABLE, ChatGroupInfoActivity.getEditButton(activity).getState());
		// an empty name keeps the save disabled
		nameEdit.setText("");
		assertEquals(ActionBar.Button.State.STATE_EDITABLE, ChatGroupInfoActivity.getEditButton(activity).getState());

		nameEdit.setText("Rock climbers");
		descEdit.setText("Every Sunday");
		// In edit mode the same button saves, sending the name and description together.
		ChatGroupInfoActivity.getEditButton(activity).performClick();
		// Waiting for the label rather than the server state makes sure the screen has taken in
		// the server's answer; the idle after it drains any remaining posted work.
		idleUntil(() -> "Rock climbers".equals(text(activity, "lobi_chat_group_info_name")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Rock climbers", g.name);
		assertEquals("Every Sunday", g.description);
		assertEquals("Rock climbers", text(activity, "lobi_chat_group_info_name"));
		assertEquals("Every Sunday", text(activity, "lobi_chat_group_info_description"));
		assertEquals("Rock climbers", title(activity));
		assertFalse(ChatGroupInfoActivity.isEditable(activity));
		// The cached detail for u1 is updated too, so other screens reading the cache see the new
		// name.
		assertEquals("Rock climbers", ChatGroupPrefs.getGroupDetail("g1", "u1").getName());

		// back to the screen's first values, which its save compares with: nothing is sent, and the
		// loading dialog closes
		edit.performClick();
		nameEdit.setText("Climbers");
		descEdit.setText("Weekend trips");
		ChatGroupInfoActivity.getEditButton(activity).performClick();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Had a request gone out, the server's name would now be "Climbers".
		assertEquals("Rock climbers", g.name);
	}

	/**
	 * Native graphics mode makes Bitmap.compress write real PNG bytes, so the picked file is a
	 * decodable picture.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void iconAndWallpaperChangeThroughThePictureChoiceAndRestoreDefaultsResetsTheWallpaper() throws Exception {
		ChatServer.Group g = ownGroup();
		ChatGroupInfoActivity activity = openInfo("g1");
		ChatGroupInfoActivity.getEditButton(activity).performClick();
		ProfileCover cover = view(activity, "lobi_group_chat_info_cover");

		// A 64 by 48 PNG in the cache dir plays the picture the user picks; its path comes back as
		// the picker's result data.
		File picture = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// icon: the picture menu, "choose a photo", the picker's answer, the upload
		cover.getIconChangeButton().performClick();
		Dialog menu = dialog();
		ListView items = list(menu);
		// Position 1 of the picture menu is choosing a photo.
		items.performItemClick(null, 1, 1);
		// The choice starts a picker for result with ACTION_GET_CONTENT; the shadow hands back
		// that started intent so a result can be delivered to it.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The result data is a plain file path parsed as a Uri, not a content URI.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picture.getAbsolutePath())));
		idleUntil(() -> g.icon != null && g.icon.equals(ChatGroupPrefs.getGroupDetail("g1", "u1").getIcon()));
		shadowOf(Looper.getMainLooper()).idle();
		// The stub server stores the upload under a name starting with icon-g1, so this prefix
		// shows the URL came from the upload and not from ownGroup.
		assertTrue(g.icon.startsWith(server.base() + "files/icon-g1"));
		// The screen writes the new URL into both the cached group and the cached group detail.
		assertEquals(g.icon, ChatGroupPrefs.getGroup("g1", "u1").getIcon());
		assertEquals(g.icon, ChatGroupPrefs.getGroupDetail("g1", "u1").getIcon());

		// wallpaper: the group has one, so the list offers restore defaults or a picture
		ChatGroupInfoActivity.getEditButton(activity).performClick();
		View imageArea = cover.findViewById(ResourceHelper.getId("id", "lobi_profile_container_image_area"));
		// The cover's image area opens the wallpaper choice.
		imageArea.performClick();
		CustomDialog choice = dialog();
		ListView choices = list(choice);
		// Position 0 is the picture option; it closes this list and opens the same picture menu
		// the icon uses.
		choices.performItemClick(null, 0, 0);
		// The wait skips the choice dialog itself and takes the next dialog that is showing, which
		// is the picture menu.
		Dialog wallMenu = idleUntil(() -> ShadowDialog.getLatestDialog() != choice && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		list(wallMenu).performItemClick(null, 1, 1);
		pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picture.getAbsolutePath())));
		// The wallpaper must be non-empty and match the screen's group value, so the check passes
		// only once the upload's URL has reached the screen.
		idleUntil(() -> !g.wallpaper.isEmpty() && g.wallpaper.equals(activity.groupValue.getWallpaper()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(g.wallpaper.startsWith(server.base() + "files/wallpaper-g1"));
		assertEquals(g.wallpaper, activity.groupValue.getWallpaper());

		imageArea.performClick();
		CustomDialog again = dialog();
		// Position 1 restores the default wallpaper.
		list(again).performItemClick(null, 1, 1);
		idleUntil(() -> "".equals(activity.groupValue.getWallpaper()));
		shadowOf(Looper.getMainLooper()).idle();
		// Restoring defaults leaves an empty string, not null, on the server, in the cached group
		// and on the screen.
		assertEquals("", g.wallpaper);
		assertEquals("", ChatGroupPrefs.getGroup("g1", "u1").getWallpaper());
		assertEquals("", activity.groupValue.getWallpaper());

		// a cancelled picker changes nothing and says sorry
		cover.getIconChangeButton().performClick();
		list(dialog()).performItemClick(null, 1, 1);
		// The icon is read before the result is delivered, so the check compares against the value
		// before the cancelled pick.
		String icon = g.icon;
		pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled result carries no data intent.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(icon, g.icon);
		assertEquals(activity.getString(ResourceHelper.getId("string", "lobi_sorry")), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeSwitchesSaveToTheServer() throws Exception {
		ChatServer.Group g = ownGroup();
		// With the group's notice flag set, the screen shows the two notice rows.
		g.notice = true;
		ChatGroupInfoActivity activity = openInfo("g1");
		assertEquals(View.VISIBLE, view(activity, "lobi_chat_group_info_recive_information_area").getVisibility());
		ListRow friends = view(activity, "lobi_chat_group_info_recive_friends_information");
		ListRow news = view(activity, "lobi_chat_group_info_recive_news_information");
		// Slot 2 of each notice row holds its checkbox; the friends one starts checked.
		assertTrue(((CustomCheckbox) friends.getContent(2)).isChecked());

		// The click goes to the row's area view, which toggles the checkbox and sends the new
		// setting.
		friends.findViewById(ResourceHelper.getId("id", "lobi_list_row_area")).performClick();
		idleUntil(() -> !((CustomCheckbox) friends.getContent(2)).isChecked());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(server.user("u1").friendsNotice);
		assertFalse(((CustomCheckbox) friends.getContent(2)).isChecked());
		// The setting is also kept in the session under this key for u1; the third argument is the
		// default, so FALSE here means it was written.
		assertEquals(Boolean.FALSE, Session.getValue("RECIVE_FRIENDS_NOTICE_ENABLED", "u1", true));

		news.findViewById(ResourceHelper.getId("id", "lobi_list_row_area")).performClick();
		idleUntil(() -> !((CustomCheckbox) news.getContent(2)).isChecked());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(server.user("u1").newsNotice);
		// A second click on the same row turns the setting back on, on the server and in the
		// checkbox.
		news.findViewById(ResourceHelper.getId("id", "lobi_list_row_area")).performClick();
		idleUntil(() -> ((CustomCheckbox) news.getContent(2)).isChecked());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.user("u1").newsNotice);
		assertTrue(((CustomCheckbox) news.getContent(2)).isChecked());
	}

	@Test
	public void copyInvitationUrlPutsTheServersUrlOnTheClipboardAndAddFriendOpensTheContacts() throws Exception {
		ownGroup();
		ChatGroupInfoActivity activity = openInfo("g1");
		((Button) view(activity, "lobi_chat_group_info_copy_invitation_url")).performClick();
		// The copy waits for the server's invitation URL, so the clipboard fills only after that
		// call returns.
		idleUntil(() -> ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard gets the URL exactly as the stub server builds it: its base plus
		// invite/g1.
		assertEquals(server.base() + "invite/g1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(ResourceHelper.getId("string", "lobi_copied_to")), ShadowToast.getTextOfLatestToast());

		((Button) view(activity, "lobi_chat_group_info_add_friend")).performClick();
		// Adding friends opens the contacts route with the group id and the current user's id.
		Intent contacts = opened();
		assertEquals("/contacts", contacts.getStringExtra("path"));
		assertEquals("g1", contacts.getStringExtra("gid"));
		assertEquals("u1", contacts.getStringExtra("uid"));
	}

	@Test
	public void leaveAsksThenExitsOnTheServerAndGoesBackToTheList() throws Exception {
		// Bob owns g2 and u1 only joins it, so the bottom row offers leaving instead of deleting.
		server.addUser("u2", "Bob");
		server.addGroup("g2", "Bob's room", "u2");
		server.join("g2", "u1");
		ChatGroupInfoActivity activity = openInfo("g2");
		assertEquals(activity.getString(ResourceHelper.getId("string", "lobi_leave_group_dialog")), rowText(activity, "lobi_chat_group_info_delete_group"));
		ListRow row = view(activity, "lobi_chat_group_info_delete_group");

		// cancel keeps the membership
		row.performClick();
		press(dialog(), "lobi_custom_dialog_negative");
		// After a cancel the row stays enabled, so it can be pressed again.
		assertTrue(row.isEnabled());
		assertTrue(server.group("g2").members.contains("u1"));

		row.performClick();
		press(dialog(), "lobi_custom_dialog_positive");
		// The wait needs both the server membership and the cached group gone, so the asserts
		// below cannot run between the two.
		idleUntil(() -> !server.group("g2").members.contains("u1") && ChatGroupPrefs.getGroup("g2", "u1") == null);
		Intent home = opened();
		assertEquals("/", home.getStringExtra("path"));
		// Home is opened with FLAG_ACTIVITY_CLEAR_TOP, which drops the screens above it.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(server.group("g2").members.contains("u1"));
		assertNull(ChatGroupPrefs.getGroup("g2", "u1"));
		// The cached private list for u1 must no longer hold g2 either.
		for (com.melvodor.libnakamap.value.GroupDetailValue d : ChatGroupPrefs.getGroupList("private", "u1").groups) {
			assertFalse("g2".equals(d.getUid()));
		}

		// a public group asks whether to part from it
		ChatServer.Group pub = server.addGroup("p1", "Open room", "u2");
		pub.isPublic = true;
		server.join("p1", "u1");
		ChatGroupInfoActivity other = openInfo("p1");
		view(other, "lobi_chat_group_info_delete_group").performClick();
		CustomDialog ask = dialog();
		// For a public group the confirm dialog asks about parting from it, not leaving.
		assertEquals(other.getString(ResourceHelper.getId("string", "lobi_part_from_this_public_group_question")),
				((TextView) ask.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_message"))).getText().toString());
		press(ask, "lobi_custom_dialog_positive");
		idleUntil(() -> !pub.members.contains("u1") && ChatGroupPrefs.getGroup("p1", "u1") == null);
	}

	@Test
	public void deleteAsksAndRemovesTheOwnersGroupAndReportPostsTheReason() throws Exception {
		ownGroup();
		ChatGroupInfoActivity activity = openInfo("g1");
		// The report row opens a dialog whose first content child is a text field for the reason.
		view(activity, "lobi_chat_group_info_accuse_abuse_container").performClick();
		CustomDialog report = dialog();
		CustomDialog.EditTextContent reason = (CustomDialog.EditTextContent) ((android.view.ViewGroup) report.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_content"))).getChildAt(0);
		reason.setText("spam links");
		press(report, "lobi_custom_dialog_positive");
		// Both the server's report and the toast are awaited, since the toast follows the server's
		// answer.
		idleUntil(() -> server.reports.size() == 1 && ShadowToast.getTextOfLatestToast() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.reports.size());
		// The report names the group as its target and carries the typed reason.
		assertEquals("g1", server.reports.get(0).get("target"));
		assertEquals("spam links", server.reports.get(0).get("reason"));
		assertEquals(activity.getString(ResourceHelper.getId("string", "lobi_reported")), ShadowToast.getTextOfLatestToast());

		// For the owner the same bottom row deletes the group.
		view(activity, "lobi_chat_group_info_delete_group").performClick();
		press(dialog(), "lobi_custom_dialog_positive");
		// The home intent is taken from the application's started activities once it appears.
		Intent home = idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("/", home.getStringExtra("path"));
		// The stub server no longer has the group once the delete went through.
		assertNull(server.group("g1"));
	}

	@Test
	public void aGroupGoneFromTheServerClosesTheScreen() throws Exception {
		ownGroup();
		ChatGroupInfoActivity activity = openInfo("g1");
		// Every later group call to the stub server now fails with 404.
		server.failures.put("group", 404);
		// Reloading the members makes the screen fetch the group again and meet the 404.
		ChatGroupInfoMembersLayout.reloadMembers(view(activity, "lobi_chat_group_info_members_layout"));
		settle();
		idleUntil(() -> activity.isFinishing());
		// On the 404 the screen removes the group from the cache, finishes, and shows the
		// not-found toast.
		assertNull(ChatGroupPrefs.getGroup("g1", "u1"));
		assertEquals(activity.getString(ResourceHelper.getId("string", "lobi_group_not_found")), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMembersScreenListsAllMembersPagesOpensProfilesAndFollowsJoinsAndLeaves() throws Exception {
		// 150 members plus the owner u1 make 151.
		server.addGroup("g1", "Big room", "u1");
		for (int i = 1; i <= 150; i++) {
			server.addUser("m" + i, "Member " + i);
			server.join("g1", "m" + i);
		}
		ChatGroupInfoActivity info = openInfo("g1");
		ChatGroupInfoMembersLayout strip = view(info, "lobi_chat_group_info_members_layout");
		// The strip shows only part of a large group, never all 150 others.
		assertTrue(strip.getChildCount() > 0 && strip.getChildCount() < 150);
		strip.performClick();
		ChatMemberActivity activity = startNext(ChatMemberActivity.class);
		assertEquals("/chat/info/members", activity.getIntent().getStringExtra("path"));
		assertEquals("g1", activity.getIntent().getStringExtra("gid"));
		ChatMemberActivity.MemberAdapter adapter = ChatMemberActivity.getMemberAdapter(activity);
		// The first load holds 101 users, u1 first, then the first 100 members.
		idleUntil(() -> adapter.getCount() == 101);
		assertEquals("u1", adapter.getUser(0).getUid());
		// The member count is the group's full 151, not the 101 loaded so far.
		assertEquals(151, ChatMemberActivity.getMemberCount(activity));

		ListView list = view(activity, "lobi_chat_member_list");
		// With first visible 90 and 12 visible, the last visible index is 101, the last of 102
		// items (101 users plus the footer), so the listener loads the next page.
		new MemberScrollListener(activity).onScroll(list, 90, 12, 102);
		// The second page brings the remaining 50, putting m150 at index 150, and the footer hides
		// once no page is left.
		idleUntil(() -> adapter.getCount() == 151);
		assertEquals("m150", adapter.getUser(150).getUid());
		assertEquals(View.GONE, ChatMemberActivity.getFooterView(activity).getVisibility());

		// Position 3 is m3, since index 0 is u1 and m1 starts at index 1.
		list.performItemClick(null, 3, 3);
		Intent profile = opened();
		assertEquals("/profile", profile.getStringExtra("path"));
		assertEquals("m3", profile.getStringExtra("ARGS_USER_UID"));
		assertEquals("g1", profile.getStringExtra("ARGS_GROUP_UID"));

		// the group's stream: a join adds the member, a leave or a kick takes one off
		server.addUser("n1", "Newcomer");
		server.join("g1", "n1");
		// The stream only delivers the join when the screen polls it, so the clock is advanced
		// instead of waiting in place.
		streamUntil(() -> adapter.getCount() == 152);
		Map<String, String> kick = new HashMap<String, String>();
		kick.put("token", Session.getCurrentUser().getToken());
		kick.put("uid", "g1");
		kick.put("target_user", "m1");
		// The kick goes straight through the API, not through this screen, so only the stream can
		// tell the screen about it.
		ApiClient.kickMember(kick, new ApiClient.ApiCallback<Object>(null));
		streamUntil(() -> adapter.getCount() == 151);
		assertEquals(150, ChatMemberActivity.getMemberCount(activity));
		activity.finish();
	}

	/** Lets the members screen poll its stream until the condition holds. */
	static void streamUntil(java.util.function.Supplier<Boolean> condition) throws InterruptedException {
		// Each poll moves the main looper's clock forward one second, which runs the screen's
		// delayed stream polling; a plain idle would run only tasks already due.
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return condition.get();
		});
	}
}
