/*
 * Drives MenuActivity through the "/menu" route, the group list with Noah banners,
 * NakamapBadgeView, the LobiGroupData parcel and the public API's failure callbacks, all against
 * the ChatServer held in server. Menu rows are ListRow views whose sub-view 1 holds the text and
 * sub-view 2 the checkbox; dialogs are found through ShadowDialog and answered by their positive
 * button. Tests that change the route for "/" put GroupListActivity_ back in a finally block,
 * since the route table is a shared instance.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.group.GroupListActivity;
import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.CustomCheckbox;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.data.LobiGroupData;
import com.melvodor.nakamap.sdk.noah.NoahAdapter;
import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The menu, the group list's banners, the badge, LobiGroupData and the public API's errors. */
public class MenuTest extends SdkTest {

	MenuActivity openMenu() {
		Bundle bundle = new Bundle();
		bundle.putString("path", "/menu");
		Navigator.open(bundle);
		return startNext(MenuActivity.class);
	}

	static ListRow row(Activity activity, String idName) {
		return view(activity, idName);
	}

	static CustomCheckbox check(Activity activity, String idName) {
		// Sub-view 2 of a notice row is its checkbox.
		return (CustomCheckbox) row(activity, idName).getSubView(2);
	}

	static Dialog showingDialog() throws InterruptedException {
		// Waits for the newest dialog to be showing and returns it; null keeps the wait going.
		return idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
	}

	/** The showing SDK dialog with this message, or null. */
	static Dialog dialogSaying(String message) {
		// Searches every dialog shown so far, not only the newest, skipping dismissed ones and
		// those without the SDK message view.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView text = dialog.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_message"));
			if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) return dialog;
		}
		return null;
	}

	static Button positive(Dialog dialog) {
		return dialog.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_positive"));
	}

	@Test
	public void menuRowsOpenProfileContactsHelpTermsLicenceBlogShareAndTheApp() throws Exception {
		MenuActivity menu = openMenu();
		// Sub-view 1 of the profile row shows the current user's name.
		assertEquals("Alice", ((TextView) row(menu, "lobi_menu_profile").getSubView(1)).getText().toString());

		row(menu, "lobi_menu_profile").performClick();
		Intent profile = opened();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile opens for the current user, u1.
		assertEquals("u1", profile.getStringExtra("ARGS_USER_UID"));

		row(menu, "lobi_menu_contacts").performClick();
		assertEquals("/contacts", opened().getStringExtra("path"));

		row(menu, "lobi_menu_help").performClick();
		Intent help = opened();
		assertEquals("/settings/webview", help.getStringExtra("path"));
		// Help and terms open the in-app web view route with a URL and a title; the licence row
		// passes its text as content and no URL.
		assertEquals("http://www.service.example/faq", help.getStringExtra("url"));
		assertEquals("Help", help.getStringExtra("actionBarTitle"));

		row(menu, "lobi_menu_terms").performClick();
		Intent terms = opened();
		assertEquals("http://www.service.example/terms", terms.getStringExtra("url"));
		assertEquals("Terms of use", terms.getStringExtra("actionBarTitle"));

		row(menu, "lobi_menu_license").performClick();
		Intent licence = opened();
		assertEquals("/settings/webview", licence.getStringExtra("path"));
		assertNull(licence.getStringExtra("url"));
		assertTrue(licence.getStringExtra("content").contains("Apache License"));
		assertEquals("Licences", licence.getStringExtra("actionBarTitle"));

		row(menu, "lobi_menu_blog").performClick();
		Intent blog = opened();
		// The blog opens outside the app through ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, blog.getAction());
		assertEquals("http://blog.service.example", blog.getDataString());

		row(menu, "lobi_menu_share").performClick();
		Intent chooser = opened();
		// Share wraps an ACTION_SEND text intent in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Let's chat in groups together: market://details?id=com.melvodor.nakamap", share.getStringExtra(Intent.EXTRA_TEXT));

		// the chat app is not installed: its store page opens
		row(menu, "lobi_menu_app").performClick();
		assertEquals("market://details?id=com.melvodor.nakamap", opened().getDataString());

		view(menu, "lobi_action_bar_back_button").performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void theThreeNoticeTogglesShowAndSaveTheServersSettings() throws Exception {
		// Only push notice is off on the server; news and friends stay on, as the first checks
		// show.
		server.user("u1").pushNotice = false;
		MenuActivity menu = openMenu();
		// The toggles are filled from the "me" answer, so the test waits for that request and then
		// for the UI.
		idleUntil(() -> server.last("me") != null);
		settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(check(menu, "lobi_menu_notice_news").isChecked());
		assertTrue(check(menu, "lobi_menu_notice_friends").isChecked());
		assertFalse(check(menu, "lobi_menu_notice_push").isChecked());

		// Each tap saves the new value on the server, and the box follows once the save succeeds.
		row(menu, "lobi_menu_notice_news").performClick();
		idleUntil(() -> !check(menu, "lobi_menu_notice_news").isChecked());
		assertFalse(server.user("u1").newsNotice);
		row(menu, "lobi_menu_notice_friends").performClick();
		idleUntil(() -> !check(menu, "lobi_menu_notice_friends").isChecked());
		assertFalse(server.user("u1").friendsNotice);
		row(menu, "lobi_menu_notice_push").performClick();
		idleUntil(() -> check(menu, "lobi_menu_notice_push").isChecked());
		assertTrue(server.user("u1").pushNotice);
		// Turning push on sends on=1 with the user's token.
		assertEquals("1", server.last("me/push_notice").get("on"));
		assertEquals("token-u1", server.last("me/push_notice").get("token"));
		// No loading dialog is left showing after the saves.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a refused save leaves the box as it was and closes "loading"
		server.failures.put("me/friends_notice", 500);
		row(menu, "lobi_menu_notice_friends").performClick();
		// While the save is pending a LoadingDialog shows.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog && loading.isShowing());
		settle();
		idleUntil(() -> !loading.isShowing());
		assertFalse(check(menu, "lobi_menu_notice_friends").isChecked());
		assertFalse(server.user("u1").friendsNotice);
	}

	/** Bob signed in on this device too, Alice current. */
	void twoAccounts() throws Exception {
		server.addUser("u2", "Bob");
		Session.getCurrentUser();
		Session.setCurrentUser(new UserValue(new JSONObject().put("uid", "u2").put("name", "Bob").put("token", server.user("u2").token)));
		Session.setCurrentUser(Session.getUser("u1"));
	}

	static ListView accountList(Dialog dialog) {
		// The account list is the first child of the dialog's content frame.
		return (ListView) ((FrameLayout) dialog.findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_content"))).getChildAt(0);
	}

	static View accountRow(ListView list, int i) {
		// A fresh row from the adapter, whose checkbox shows the current choice, with Alice
		// checked at first.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void accountSelectionListsTheAccountsAndSwitchesToTheCheckedOne() throws Exception {
		twoAccounts();
		MenuActivity menu = openMenu();
		row(menu, "lobi_menu_accounts").performClick();
		Dialog dialog = showingDialog();
		ListView list = accountList(dialog);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Alice", ((TextView) accountRow(list, 0).findViewById(ResourceHelper.getId("id", "lobi_menu_account_name"))).getText().toString());
		View bob = accountRow(list, 1);
		assertEquals("Bob", ((TextView) bob.findViewById(ResourceHelper.getId("id", "lobi_menu_account_name"))).getText().toString());
		assertTrue(((CustomCheckbox) accountRow(list, 0).findViewById(ResourceHelper.getId("id", "lobi_menu_account_check"))).isChecked());
		CustomCheckbox bobCheck = bob.findViewById(ResourceHelper.getId("id", "lobi_menu_account_check"));
		assertFalse(bobCheck.isChecked());

		// A tap flips a row's check: Bob becomes checked, then tapping Alice unchecks her, leaving
		// only Bob.
		list.performItemClick(bob, 1, 1);
		assertTrue(bobCheck.isChecked());
		list.performItemClick(accountRow(list, 0), 0, 0);
		positive(dialog).performClick();
		assertFalse(dialog.isShowing());

		Dialog switched = idleUntil(() -> dialogSaying("You now chat as Bob."));
		assertEquals("u2", Session.getCurrentUser().getUid());
		// The switch fetched "me" with Bob's token.
		assertEquals("token-u2", server.last("me").get("token"));
		// the account left unchecked went to the server, as the account in use then
		idleUntil(() -> server.last("users") != null);
		// The one unchecked uid, u1, goes after a leading comma.
		assertEquals(",u1", server.last("users").get("users"));
		assertEquals("token-u1", server.last("users").get("token"));

		// Closing the notice leaves the profile row naming Bob.
		positive(switched).performClick();
		assertFalse(switched.isShowing());
		assertEquals("Bob", ((TextView) row(menu, "lobi_menu_profile").getSubView(1)).getText().toString());
	}

	@Test
	public void anAccountTheServerRefusesOrBackLeaveTheAccountInUse() throws Exception {
		twoAccounts();
		MenuActivity menu = openMenu();
		row(menu, "lobi_menu_accounts").performClick();
		Dialog dialog = showingDialog();
		ListView list = accountList(dialog);
		list.performItemClick(accountRow(list, 1), 1, 1);
		// Back dismisses without switching, so Alice stays current.
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("u1", Session.getCurrentUser().getUid());

		// Bob's token on the server no longer matches "token-u2", which the switch still sends,
		// and Alice must stay in use with no notice shown.
		server.user("u2").token = "token-changed";
		row(menu, "lobi_menu_accounts").performClick();
		// Waits for a new dialog, not the one dismissed above.
		Dialog again = idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		list = accountList(again);
		list.performItemClick(accountRow(list, 1), 1, 1);
		positive(again).performClick();
		idleUntil(() -> server.last("me") != null && "token-u2".equals(server.last("me").get("token")));
		settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("u1", Session.getCurrentUser().getUid());
		assertNull(dialogSaying("You now chat as Bob."));
	}

	static byte[] png(int width, int height) {
		// A solid red image of the given size as PNG bytes for the server to serve; PNG is
		// lossless, so the quality argument has no effect.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void afterNoahInitTheGroupListShowsTheTwoBannersScreenWideAndTheirTapOpensTheOfferWall() throws Exception {
		// Both banners load this 640 by 100 image from the server's files.
		server.files.put("banner", png(640, 100));
		server.banner = server.base() + "files/banner";
		try {
			NoahAdapter.init("client", "secret", "publisher", "media");
			Bundle bundle = new Bundle();
			bundle.putString("path", "/");
			Navigator.open(bundle);
			GroupListActivity activity = startNext(GroupListActivity.class);
			int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
			for (String id : new String[] {"lobinoah_private_group_banner", "lobinoah_public_group_banner"}) {
				View banner = idleUntil(() -> {
					View v = view(activity, id);
					return v != null && ((View) v.getParent()).getVisibility() == View.VISIBLE ? v : null;
				});
				assertEquals(width, banner.getLayoutParams().width);
				// Banners fill the screen width and keep the image's 640:100 ratio: a
				// 480-pixel-wide screen gives a height of (int) (100 * 0.75) = 75.
				assertEquals((int) (100 * ((float) width / 640)), banner.getLayoutParams().height);
			}
			// One banner request for each of the two banners.
			long requests = server.requests.stream().filter(r -> r.get("path").equals("banner")).count();
			assertEquals(2, requests);

			ShadowLog.clear();
			view(activity, "lobinoah_public_group_banner").performClick();
			// Tapping the public banner logs the offer wall call with the publisher id.
			assertTrue(ShadowLog.getLogsForTag("Noah").stream().anyMatch(l -> l.msg.equals("offer wall:publisher type:4 tag:lobi")));
		} finally {
			ActivityRouteTable.getInstance().putActivityClass("/", GroupListActivity_.class);
		}
	}

	@Test
	public void withoutNoahConfigurationTheGroupListSaysSoAndAsksForNoBanner() throws Exception {
		// Clears NoahAdapter's static config by reflection, as if init never ran.
		Field config = NoahAdapter.class.getDeclaredField("config");
		config.setAccessible(true);
		config.set(null, null);
		ShadowLog.clear();
		// Built directly with the "/" path, bypassing the route table.
		GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class, new Intent().putExtra("path", "/")).setup().get();
		settle();
		shadowOf(Looper.getMainLooper()).idle();
		String message = activity.getString(ResourceHelper.getId("string", "lobinoah_missing_noah_configuration"));
		// The missing-configuration message is logged under lobi-sdk, and no banner is asked for.
		assertTrue(ShadowLog.getLogsForTag("lobi-sdk").stream().anyMatch(l -> l.msg.equals(message)));
		assertNull(server.last("banner"));
	}

	@Test
	public void theBadgeShowsTheUnreadGroupsCountAndAnimatesInAndOut() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Made before any group exists, this badge shows "!".
		NakamapBadgeView signedOut = new NakamapBadgeView(host);
		TextView signedOutText = signedOut.findViewById(ResourceHelper.getId("id", "lobisdk_badge_unread_groups_text"));
		assertEquals("!", signedOutText.getText().toString());

		server.addGroup("g1", "Unread", "u1").lastChatAt = 1000L;
		server.addGroup("g2", "Read", "u1").lastChatAt = 2000L;
		server.addGroup("g3", "Also unread", "u1").lastChatAt = 3000L;
		UserValue alice = Session.getCurrentUser();
		// Storing 2000 as u1's last read chat time for g2, keyed "uid:gid", marks g2 read; g1 and
		// g3 stay unread, so the count is 2, and badgeValue reports the same.
		ChatGroupPrefs.put("LAST_CHAT_AT", alice.getUid() + ":g2", 2000L);
		NakamapBadgeView badge = new NakamapBadgeView(host);
		TextView text = badge.findViewById(ResourceHelper.getId("id", "lobisdk_badge_unread_groups_text"));
		host.setContentView(badge);
		idleUntil(() -> "2".equals(text.getText().toString()));
		assertEquals("2", Nakamap.sharedClient().badgeValue());

		// Gaining window focus shows the badge with an animation.
		badge.onWindowFocusChanged(true);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertNotNull(badge.getAnimation());

		badge.setOnClickListener(NakamapBadgeView.getClickListener(badge));
		badge.performClick();
		// One second lets the hide animation and the click's launch finish: the badge ends
		// invisible and the group list route is opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertEquals("/", opened().getStringExtra("path"));

		// a newer chat in the read group shows at the next observation
		server.group("g2").lastChatAt = 4000L;
		// Advancing the clock by UNREAD_INTERVAL brings the next count; g2's chat at 4000 is now
		// later than the stored 2000, so all three groups count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Nakamap.UNREAD_INTERVAL));
		idleUntil(() -> "3".equals(text.getText().toString()));
		// Replacing the content takes the badge out of the window before the test ends.
		host.setContentView(new View(host));
		settle();
	}

	@Test
	public void lobiGroupDataRoundTripsThroughAParcel() {
		Parcel source = Parcel.obtain();
		// Values are written in the order createFromParcel reads them; one value out of place
		// would shift every later read.
		for (int i = 0; i < 12; i++) source.writeByte((byte) (i % 2));
		source.writeLong(1234L);
		source.writeString("A room");
		source.writeString("http://localhost/icon");
		source.writeByte((byte) 1);
		source.writeByte((byte) 0);
		source.writeByte((byte) 1);
		source.writeByte((byte) 0);
		source.writeLong(5678L);
		source.writeString("Room");
		source.writeInt(3);
		source.writeByte((byte) 1);
		source.writeInt(7);
		source.writeString("public");
		source.writeString("g1");
		source.writeString("ex-1");
		// Rewinds so reading starts at the first byte.
		source.setDataPosition(0);
		LobiGroupData data = LobiGroupData.CREATOR.createFromParcel(source);
		assertTrue(data.canInvite && !data.canAddMembers && data.canUpdateWallpaper);
		assertEquals("A room", data.description);
		assertEquals(7, data.totalUsers);
		assertEquals("ex-1", data.exId);

		Parcel parcel = Parcel.obtain();
		// Writing and reading again must give an equal object with the same toString.
		data.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		LobiGroupData copy = LobiGroupData.CREATOR.createFromParcel(parcel);
		assertEquals(data, copy);
		assertEquals(data.toString(), copy.toString());
		assertEquals(2, LobiGroupData.CREATOR.newArray(2).length);
	}

	@Test
	public void thePublicApiReportsFailuresWithTheirCodes() throws Exception {
		List<Object[]> results = new ArrayList<Object[]>();
		// The callback records each status and JSON body.
		Nakamap.NakamapApiCallback callback = (status, json) -> results.add(new Object[] {status, json});
		NakamapApi.notifyFailure(callback);
		NakamapApi.notifyApiError(callback, 404, "{\"error\":\"no group\"}");
		NakamapApi.notifyApiError(callback, 500, "{\"error\":\"down\"}");
		NakamapApi.notifyApiError(callback, 400, "not json");
		// Nothing arrives during the calls; results are posted to the main looper and come, in
		// call order, once it idles.
		assertTrue(results.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, results.size());
		// notifyFailure gives 100 with no body; a 404 gives 102 with the parsed error body; 500
		// gives 101 with no body, and a 400 whose body is not JSON also gives 101.
		assertEquals(100, results.get(0)[0]);
		assertNull(results.get(0)[1]);
		assertEquals(102, results.get(1)[0]);
		assertEquals("no group", ((JSONObject) results.get(1)[1]).getString("error"));
		assertEquals(101, results.get(2)[0]);
		assertNull(results.get(2)[1]);
		assertEquals(101, results.get(3)[0]);
	}
}
