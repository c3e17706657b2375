/*
 * Runs a group-list screen with two pages: a group list fragment and a public group list fragment,
 * shown in a ViewPager under a fixed tab bar, plus an action bar with a notice button and an
 * overflow button that opens a popup account menu. onCreate builds the views and picks the
 * starting tab from whether the session user has groups, and later reload repeats that setup.
 * onResume re-reads the session user and fetches notifications through ApiClient with a callback
 * object. The static helpers take the activity as an argument and act on its fields, such as the
 * notice badge, the footer and the pending count. The receivers registered in onCreate are
 * unregistered in onDestroy, and the group receiver is also unregistered in finish.
 */
package com.melvodor.libnakamap.activity.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.AdComponent;
import com.melvodor.libnakamap.components.FixedTab;
import com.melvodor.libnakamap.components.InterceptableViewPager;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.PackageUtil;
import com.melvodor.nakamap.sdk.PublicGroupListFragment;
import com.melvodor.nakamap.sdk.GroupListBroadcastReceiver;
import com.melvodor.nakamap.sdk.TabSelectListener;
import com.melvodor.nakamap.sdk.PageChangeListener;
import com.melvodor.nakamap.sdk.NoticeButtonClickListener;
import com.melvodor.nakamap.sdk.PopupDismissListener;
import com.melvodor.nakamap.sdk.CommunityClickListener;
import com.melvodor.nakamap.sdk.MainMenuClickListener;
import com.melvodor.nakamap.sdk.AccountChangeReceiver;
import com.melvodor.nakamap.sdk.NotificationsCallback;
import com.melvodor.nakamap.sdk.UserSelectListener;
import com.melvodor.nakamap.sdk.ViewPagerReadyCallback;
import com.melvodor.nakamap.sdk.GroupListHintRunnable;
import com.melvodor.nakamap.sdk.SwitchAccountHintCallback;
import com.melvodor.nakamap.sdk.NoticeHintRunnable;
import com.melvodor.nakamap.sdk.GroupListFragment;
import com.melvodor.nakamap.sdk.NotificationPopup;
import com.melvodor.nakamap.sdk.BackgroundTasks;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.PopupMenuWindow;
import com.melvodor.nakamap.sdk.ActivityReceiver;
import com.melvodor.nakamap.sdk.Session;
import com.melvodor.nakamap.sdk.ChatGroupPrefs;
import com.melvodor.nakamap.sdk.ListItem;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ChatStore;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.TutorialManager;
import com.melvodor.nakamap.sdk.NotificationItem;
import com.melvodor.nakamap.sdk.AccountListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListActivity_
	extends FragmentActivity
{

	/**
	 * Shown only when the notification list is non-empty. Its text is the count of items newer
	 * than the stored last-read time.
	 */
	public ActionBar.TextButton noticeButton;
	public PopupMenuWindow sidePopupMenu;
	public PopupMenuWindow mainPopupMenu;
	ActionBar.SelectAccountContent accountContent;
	Context context;
	
	public InterceptableViewPager viewPager;
	public TabPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	UserValue user;
	/**
	 * Set through setPendingCount and read only by setupTabs, so a new value has no effect until
	 * setupTabs runs again.
	 */
	private int pendingCount;
	private LoadingDialog dialog;
	/**
	 * Recomputed in onCreate, forced to true by reload, and exposed through shouldLoadFromNetwork.
	 */
	private boolean loadFromNetwork = true;
	/**
	 * Created once per activity and reused by every fetchNotifications call.
	 */
	private final ApiClient.ApiCallback<ApiModels.NotificationsResponse> notificationsCallback = new NotificationsCallback(this, this);
	/**
	 * The order matches the pager pages built in setupTabs: index 0 is the private group list and
	 * index 1 is the public one.
	 */
	private static final String[] TAB_TYPES = {"private_group", "public_group"};
	private final ActivityReceiver receiver = new GroupListBroadcastReceiver(this,this);
	private final BroadcastReceiver accountChangeReceiver = new AccountChangeReceiver(this);
	/**
	 * Built from the canonical class name, so the action is the full class name followed by
	 * ".GROUP_LIST_REFRESHED".
	 */
	public static final String GROUP_LIST_REFRESHED_ACTION = GroupListActivity_.class.getCanonicalName()+".GROUP_LIST_REFRESHED";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any of the findViewById lookups below, or they would
		// return null.
		setContentView(ResourceHelper.getId("layout", "lobi_group_list_activity"));
		
		user = Session.getCurrentUser();
		
		actionBar = (ActionBar) this.findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
		// Assumes the action bar content is a SelectAccountContent; refreshAccount later writes
		// the user's name and icon into it.
		accountContent = (ActionBar.SelectAccountContent) actionBar.getContent();
		
		context = this;
		
		AccountListAdapter accountListAdapter = new AccountListAdapter();
		
		PackageUtil.init();
		PackageUtil.setupActionBar(this, actionBar);
		
		mainPopupMenu = new PopupMenuWindow(this);
		mainPopupMenu.setLayout(ResourceHelper.getId("layout", "lobi_main_popup_menu"));
		FrameLayout menuContentView = (FrameLayout) mainPopupMenu.getContentView(); //メインポップアップメニューのcontentView
		// A View can have only one parent, so each of the three ad views is removed from the menu
		// layout and given list layout params before being handed to addAdView.
		for (int id : new int[]{ResourceHelper.getId("id", "lobi_ad_0"), ResourceHelper.getId("id", "lobi_ad_1"), ResourceHelper.getId("id", "lobi_ad_2")}) { //メインポップアップに広告を表示(最大3つ)
			AdComponent component = (AdComponent) menuContentView.findViewById(id);
			menuContentView.removeView(component);
			component.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			AccountListAdapter.prepare();
			mainPopupMenu.addAdView(component);
		}
		mainPopupMenu.setAdapter(accountListAdapter);
		mainPopupMenu.setOnItemClickListener(new UserSelectListener(this, accountListAdapter));
		
		boolean afterSignup = getIntent().getBooleanExtra("after_signup", false);
		// For example, after_signup false with a user who has groups gives false; a user with no
		// groups gives true either way.
		loadFromNetwork = afterSignup || !Session.getCurrentUser().hasGroups();
		
		//通知ボタン
		actionBar.clearButtons();
		noticeButton = new ActionBar.TextButton(this);
		noticeButton.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_notice_selector"));
		actionBar.addButton(noticeButton);

		//オーバーフロー
		ActionBar.Button menuButton = new ActionBar.Button(this);
		menuButton.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_overflow_selector_01"));
		menuButton.setOnClickListener(new MainMenuClickListener(this));
		actionBar.putButton("menu", menuButton);

		//コンテンツエリア
		viewPager = (InterceptableViewPager)findViewById(ResourceHelper.getId("id", "lobi_sample_view_pager"));
		FixedTab tab = (FixedTab)findViewById(ResourceHelper.getId("id", "lobi_sample_fixed_tab"));
		tab.setPosition(0);
		tab.setOnPositionChangeListener(new TabSelectListener(this));
		tab.setVisibility(View.VISIBLE);
		viewPager.setOnPageChangeListener(new PageChangeListener(this, tab));
		pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager());
		viewPager.setCurrentItem(1); // 1: 公開タブ
		viewPager.setAdapter(pagerAdapter);
		
		
		//各種タブのセットアップ
		setupTabs();
		// updateTabState runs before setupTabs, so setupTabs may still hide the footer that
		// updateFooter just made visible.
		updateTabState();
		
		showHint();
		
		selectTab();
		PackageUtil.attach(this);
		PackageUtil.start(this);
		
		//アカウント変更イベント
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melvodor.libnakamap.activity.group.ON_ACCOUNT_CHANGE");
		// The same receiver instance must be passed to unregisterReceiver in onDestroy.
		NakamapBroadcastManager.getInstance(this).registerReceiver(accountChangeReceiver, filter);
		
		receiver.register();
	}

	@Override
	protected void onDestroy() {
		// Popups and the dialog are dismissed before super.onDestroy so their windows do not
		// outlive the activity.
		if (mainPopupMenu != null && mainPopupMenu.isShowing()) {
			mainPopupMenu.dismiss();
		}
		if (sidePopupMenu != null && sidePopupMenu.isShowing()) {
			sidePopupMenu.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		NakamapBroadcastManager.getInstance(this).unregisterReceiver(accountChangeReceiver);
		PackageUtil.release();
		receiver.unregister();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// refreshAccount must run before fetchNotifications, because the request uses the token of
		// the user it stores.
		ChatStore.getInstance(getApplicationContext()).refresh();
		refreshAccount();
		actionBar.updateButton("menu");
		// The notifications are fetched again on every resume, with the current user's token.
		fetchNotifications();
	}

	@Override
	protected void onStop() {
		BackgroundTasks.stop();
		super.onStop();
	}
	
	/**
	 * アカウントの再取得
	 */
	private void refreshAccount() {
		user = Session.getCurrentUser();
		// The session user may have changed while the activity was in the background, so the
		// header is rewritten from it.
		accountContent.setText(user.getName());
		accountContent.setIcon(user.getIcon());
	}
	
	/**
	 * お知らせの取得
	 */
	private void fetchNotifications() {
		// The only option sent is the current user's token; the response goes to the shared
		// notificationsCallback.
		Map<String, String> options = new HashMap<String, String>();
		options.put("token", user.getToken());
		ApiClient.getNotifications(options, this.notificationsCallback);
	}
	
	/**
	 * getItem returns the stored ListItem as the Fragment, so each item must be a Fragment.
	 * Returning POSITION_NONE makes the ViewPager drop and rebuild every page after
	 * notifyDataSetChanged, which is what lets setItems replace the pages.
	 */
	public static final class TabPagerAdapter
			extends FragmentPagerAdapter {
		private List<ListItem> items = new ArrayList<ListItem>();
		
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public final ListItem getFragment(int position) {
			// Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
			return items.get(position);
		}
		
		public final void setItems(List<ListItem> items) {
			// Keeps the caller's list as given, so later changes to that list change the adapter's
			// contents.
			this.items = items;
			notifyDataSetChanged();
		}
		
		@Override
		public final void destroyItem(View container, int position, Object ret) {
			((ViewPager) container).removeView((View) ret);
		}
		
		@Override
		public final int getCount() {
			return this.items.size();
		}
		
		@Override
		public final Fragment getItem(int position) {
			return getFragment(position);
		}
		
		@Override
		public final int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	
	/**
	 * フッター表示判定に使う件数を設定する
	 */
	public static int setPendingCount(GroupListActivity_ activity, int count) {
		// Returns the count it was given, so a caller can store it and use it in one expression.
		activity.pendingCount = count;
		return count;
	}
	
	public static String[] getTabTypes() {
		return TAB_TYPES;
	}
	
	public static void updateNotifications(GroupListActivity_ activity,List notifications){
		// The last-read time is stored per user uid and defaults to 0, so on first use every item
		// counts as new.
		Long lastNotificationAt = (Long) ChatGroupPrefs.getValue("LAST_NOTIFICATION_AT", Session.getCurrentUser().getUid(), (Object) Long.valueOf(0L));
		
		int newsNotifications = 0;
		for (NotificationItem item: (List<NotificationItem>) notifications) {
			// Example: with a stored time of 1000 and items created at 900, 1500 and 2000, the
			// count is 2 and the "news" icon is used.
			if (item.createdAt > lastNotificationAt.longValue()) {
				newsNotifications++;
			}
		}
		
		
		// An empty list hides the button entirely. A non-empty list with no new items shows "0"
		// with the plain icon and clears the badge.
		if (notifications.size() > 0) {
			activity.noticeButton.setVisibility(View.VISIBLE);
			activity.noticeButton.setText(Integer.toString(newsNotifications));
			if (newsNotifications > 0) {
				activity.noticeButton.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_notice_news_selector"));
			} else {
				activity.noticeButton.setIconImage(ResourceHelper.getId("drawable", "lobi_action_bar_button_notice_selector"));
				activity.noticeButton.clearBadge();
			}
		} else {
			activity.noticeButton.setVisibility(View.GONE);
		}
	}
	
	private void selectTab(){
		// Uses the same rule as updateTabState: tab 0 if the user has groups, otherwise tab 1.
		viewPager.setCurrentItem(Session.getCurrentUser().hasGroups() ? 0 : 1);
	}
	
	
	private void setupTabs() {
		this.noticeButton.resetBadge();
		((FixedTab)findViewById(ResourceHelper.getId("id", "lobi_sample_fixed_tab"))).setVisibility(View.VISIBLE);

		LinearLayout footer = (LinearLayout) findViewById(ResourceHelper.getId("id", "lobi_group_list_footer_container"));
		// The footer is hidden only when the user has no groups and pendingCount is 0.
		if (!Session.getCurrentUser().hasGroups() && this.pendingCount == 0) {
			footer.setVisibility(View.GONE);
		} else {
			footer.setVisibility(View.VISIBLE);
		}
		
		// New fragment instances are built on every call, and setItems then replaces the existing
		// pages.
		List<ListItem> fragments = new ArrayList<ListItem>();
		fragments.add(new GroupListFragment());
		fragments.add(new PublicGroupListFragment());
		this.pagerAdapter.setItems(fragments);
		
		this.noticeButton.setOnClickListener(new NoticeButtonClickListener(this));
	}
	
	@Override
	public void finish(){
		super.finish();
		// The receiver is unregistered after super.finish; onDestroy unregisters it again.
		this.receiver.unregister();
	}
	
	public void showHint(){
		TutorialManager.Tutorial.Step hint = TutorialManager.GROUP_LIST_HINT.load(this.context);
		// The hint runs only if it has not been shown before; its runnable is posted to the UI
		// thread.
		if(!hint.isShown()){
			hint.listener = new ViewPagerReadyCallback(this);
			runOnUiThread(new GroupListHintRunnable(this, hint));
		}
	}
	
	public boolean shouldLoadFromNetwork(){
		return this.loadFromNetwork;
	}
	
	public final void showDelayedTutorial() {
		TutorialManager.Tutorial.Step hint = TutorialManager.NOTICE_HINT.load(this.context);
		hint.listener = new SwitchAccountHintCallback(this);
		// The notice hint runs 600 ms later on a Handler bound to the calling thread's looper.
		new Handler().postDelayed(new NoticeHintRunnable(this, hint), 600L);
	}
	
	public final void reload() {
		refreshAccount();
		// Forces a network load, then repeats the tab setup order used in onCreate and fetches
		// notifications again.
		this.loadFromNetwork = true;
		updateTabState();
		setupTabs();
		selectTab();
		fetchNotifications();
	}
	
	private void updateTabState() {
		// A user with groups gets the find-friends footer and tab 0; otherwise the footer offers a
		// public group search and tab 1 is shown.
		if (Session.getCurrentUser().hasGroups()) {
			updateFooter(false);
			viewPager.setCurrentItem(0);
		} else {
			updateFooter(true);
			viewPager.setCurrentItem(1);
		}
	}
	/**
	 * Static entry point to the private updateFooter for code that only holds the activity.
	 */
	public static void updateFooter(GroupListActivity_ activity,boolean mine){
		activity.updateFooter(mine);
	}
	private void updateFooter(boolean mine) {
		int iconId;
		int textId;
		// true selects the search icon and text, false the add-friend ones, and the click listener
		// receives the same flag.
		if (mine) {
			iconId = ResourceHelper.getId("drawable", "lobi_icn_btn_search");
			textId = ResourceHelper.getId("string", "lobi_search_public_groups");
		} else {
			iconId = ResourceHelper.getId("drawable", "lobi_icn_btn_addfriend");
			textId = ResourceHelper.getId("string", "lobi_sdk_group_list_find_friends");
		}
		
		LinearLayout footer = (LinearLayout) findViewById(ResourceHelper.getId("id", "lobi_group_list_footer_container"));
		footer.setVisibility(View.VISIBLE);
		
		ImageView icon = (ImageView) findViewById(ResourceHelper.getId("id", "lobi_group_list_footer_icon"));
		icon.setImageResource(iconId);
		
		TextView text = (TextView) findViewById(ResourceHelper.getId("id", "lobi_group_list_footer_text"));
		
		footer.setOnClickListener(new CommunityClickListener(this, mine));
		text.setText(textId);
	}
	

	public static void showNotificationPopup(GroupListActivity_ activity) {
		// The button is marked read before the popup is shown.
		activity.noticeButton.markRead();
		NotificationPopup popup = new NotificationPopup(activity);
		popup.showAsDropDown(activity.noticeButton);
		
		Resources res = activity.getResources();
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		
		DisplayMetrics metrics = res.getDisplayMetrics();
		int width = metrics.widthPixels;
		// Example: heightPixels 1920, a 72 px status bar and a 144 px action bar give a popup
		// height of 1704, with the full screen width.
		int height = metrics.heightPixels - statusBarHeight - activity.actionBar.getHeight();
		
		popup.update(width, height);
		popup.setOnDismissListener(new PopupDismissListener(activity, popup));
		
		// Stores the current time as the last-read time, so the next updateNotifications counts
		// only items created after this moment.
		ChatGroupPrefs.put("LAST_NOTIFICATION_AT", Session.getCurrentUser().getUid(), Long.valueOf(System.currentTimeMillis()), null);
	}
	
	public static void showAccountDialog(GroupListActivity_ activity) {
		// The hint dialog is local and not kept in the dialog field, so onDestroy does not dismiss
		// it.
		TutorialManager.HintDialog dialog = new TutorialManager.HintDialog(activity);
		dialog.setDuration(10000);
		dialog.show();
	}

}
