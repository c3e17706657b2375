package com.melvodor.libnakamap.activity.stamp;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.StampValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ActivityReceiver;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ChatGroupPrefs;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.ResultCallback;
import com.melvodor.nakamap.sdk.Session;
import com.melvodor.nakamap.sdk.StampActivityReceiver;
import com.melvodor.nakamap.sdk.StampListCallback;
import com.melvodor.nakamap.sdk.StampLoader;
import com.melvodor.nakamap.sdk.StampPageChangeListener;
import com.melvodor.nakamap.sdk.StampPageClickListener;
import com.melvodor.nakamap.sdk.StampResultCallback;
import com.melvodor.nakamap.sdk.StampSendClickListener;
import com.melvodor.nakamap.sdk.StampSetRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Route "/chat/stamp": the stamps the user can send, one per tab and page. Tapping a page asks
 * whether to send its stamp to the group (extra "EXTRA_GROUP_DETAIL_VALUE"), as a reply to
 * {@link #getReplyTo()} if that is set, shouted if the shout option is on. The screen opens at
 * the stamp chosen last.
 */
public class StampActivity extends Activity {
    /** The page shown last. */
    public static int currentPosition;

    private static volatile List<StampValue> stamps = new ArrayList<StampValue>();
    private static String replyTo;

    private final UserValue account = Session.getCurrentUser();
    private ViewPager pager;
    private TabAdapter tabAdapter;
    private HorizontalScrollView tabScroll;
    private LinearLayout tabs;
    private ShoutOption shoutOption;
    private ActivityReceiver receiver;

    /**
     * Opens the stamp screen for the group; its stamps reply to the chat replyTo (null: a plain
     * chat). stampInfo is the group's stamp setting, passed on as extra "EXTRA_STAMP_INFO".
     */
    public static void startStamp(GroupDetailValue group, String replyTo, String stampInfo) {
        StampActivity.replyTo = replyTo;
        Bundle bundle = new Bundle();
        bundle.putString("path", "/chat/stamp");
        bundle.putParcelable("EXTRA_GROUP_DETAIL_VALUE", group);
        bundle.putString("EXTRA_STAMP_INFO", stampInfo);
        Navigator.open(bundle);
    }

    /** The stamps loaded last, one per tab and page. */
    public static List<StampValue> getStamps() {
        return stamps;
    }

    /** The chat the stamps reply to, or null. */
    public static String getReplyTo() {
        return replyTo;
    }

    public static UserValue getAccount(StampActivity activity) {
        return activity.account;
    }

    public static ViewPager getPager(StampActivity activity) {
        return activity.pager;
    }

    public static ShoutOption getShoutOption(StampActivity activity) {
        return activity.shoutOption;
    }

    public static TabAdapter getTabAdapter(StampActivity activity) {
        return activity.tabAdapter;
    }

    /** Builds the tabs and pages of the stamps loaded. */
    public void setupTabs() {
        tabs.removeAllViews();
        tabAdapter.notifyDataSetChanged();
        pager.setAdapter(new StampPagerAdapter(this));
    }

    /** Highlights the tab. */
    public void selectTab(int position) {
        tabAdapter.setSelection(position);
    }

    /** Scrolls the tab strip to show the tab. */
    public void scrollTabTo(int position) {
        if (position < tabs.getChildCount()) {
            tabScroll.smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
        }
    }

    public void setCurrentPage(int position) {
        pager.setCurrentItem(position);
    }

    /** Keeps the stamp at position as the one the screen opens at next time. */
    public void saveSelection(int position) {
        ChatGroupPrefs.put("STAMP_SELECTION", account.getUid(), stamps.get(position).id);
    }

    /** Asks whether to send the stamp; StampSendClickListener sends it. */
    void confirmSend(StampValue stamp) {
        CustomDialog dialog = CustomDialog.createTextDialog(this, getString(ResourceHelper.getId("string", "lobi_stamp_send_question")));
        dialog.setPositiveButton(getString(ResourceHelper.getId("string", "lobi_stamp_send")), new StampSendClickListener(this, stamp.id, dialog));
        dialog.show();
    }

    /** Brings the tab strip up to the tab adapter: the tabs there are redrawn, missing ones added. */
    void rebuildTabs() {
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            if (i < tabs.getChildCount()) {
                tabAdapter.getView(i, tabs.getChildAt(i), tabs);
            } else {
                View tab = tabAdapter.getView(i, null, tabs);
                tab.setOnClickListener(new StampPageClickListener(this, i));
                tabs.addView(tab);
            }
        }
    }

    /** The shout switch under the pages. */
    public static final class ShoutOption {
        final CheckBox checkBox;

        ShoutOption(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        public boolean isShout() {
            return checkBox.isChecked();
        }
    }

    /** The tabs: each stamp's small picture, the selected one highlighted. */
    public static final class TabAdapter extends BaseAdapter {
        final StampActivity activity;
        int selection = -1;

        TabAdapter(StampActivity activity) {
            this.activity = activity;
        }

        public void setSelection(int position) {
            selection = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stamps.size();
        }

        @Override
        public StampValue getItem(int position) {
            return stamps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageLoaderView tab = (ImageLoaderView) convertView;
            if (tab == null) {
                int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
                tab = new ImageLoaderView(activity);
                tab.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
                tab.setPadding(size / 8, size / 8, size / 8, size / 8);
                tab.loadImage(getItem(position).url);
            }
            if (position == selection) {
                tab.setBackgroundResource(ResourceHelper.getId("color", "lobi_stamp_tab_selected"));
            } else {
                tab.setBackground(null);
            }
            return tab;
        }
    }

    /** The pages: each stamp's picture; a tap asks to send it. */
    static final class StampPagerAdapter extends PagerAdapter {
        final StampActivity activity;
        final List<StampValue> pages = new ArrayList<StampValue>(stamps);

        StampPagerAdapter(StampActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final StampValue stamp = pages.get(position);
            ImageLoaderView page = new ImageLoaderView(activity);
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.loadImage(stamp.url);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.confirmSend(stamp);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /** Posting the stamp: closes the dialog and the screen when it is sent. */
    public static final class SendCallback extends ApiClient.ApiCallback<ApiModels.ChatResponse> {
        final StampActivity activity;
        private CustomDialog dialog;

        public SendCallback(StampActivity activity) {
            super(activity);
            this.activity = activity;
        }

        public void setDialog(CustomDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onResponse(ApiModels.ChatResponse response) {
            super.onResponse(response);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_stamp_activity"));

        ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabScroll = (HorizontalScrollView) findViewById(ResourceHelper.getId("id", "lobi_stamp_tab_scroll"));
        tabs = (LinearLayout) findViewById(ResourceHelper.getId("id", "lobi_stamp_tabs"));
        tabAdapter = new TabAdapter(this);
        tabAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuildTabs();
            }
        });
        pager = (ViewPager) findViewById(ResourceHelper.getId("id", "lobi_stamp_pager"));
        pager.setOnPageChangeListener(new StampPageChangeListener(this));
        shoutOption = new ShoutOption((CheckBox) findViewById(ResourceHelper.getId("id", "lobi_stamp_shout")));

        receiver = new StampActivityReceiver(this, this);
        receiver.register();

        // The stamps load on a worker thread; they are kept, then the screen opens at the stamp
        // chosen last (StampResultCallback).
        final StampActivity activity = this;
        StampLoader.Request.StampSet stampSet = new StampLoader.Request.StampSet(account.getToken(),
                new ResultCallback<List<StampValue>>() {
                    @Override
                    public void onResult(List<StampValue> result) {
                        stamps = result;
                        new StampListCallback(activity, result).onResult(result);
                        new StampResultCallback(activity).onResult(ChatGroupPrefs.getValue("STAMP_SELECTION", account.getUid(), null));
                    }
                });
        ApiClient.getExecutor().execute(new StampSetRunnable(this, stampSet));
    }

    @Override
    protected void onDestroy() {
        receiver.unregister();
        super.onDestroy();
    }
}
