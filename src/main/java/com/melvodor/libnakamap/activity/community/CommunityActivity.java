package com.melvodor.libnakamap.activity.community;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.PublicCategoryValue;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ChatGroupPrefs;
import com.melvodor.nakamap.sdk.CommunityBackClickListener;
import com.melvodor.nakamap.sdk.CommunityCategoryItemClickListener;
import com.melvodor.nakamap.sdk.CommunityDialogDismissTask;
import com.melvodor.nakamap.sdk.CommunityFooterCallback;
import com.melvodor.nakamap.sdk.CommunityFooterScrollListener;
import com.melvodor.nakamap.sdk.CommunityListUpdateTask;
import com.melvodor.nakamap.sdk.CommunityNewGroupClickListener;
import com.melvodor.nakamap.sdk.CommunityPageChangeListener;
import com.melvodor.nakamap.sdk.CommunityPagingLoader;
import com.melvodor.nakamap.sdk.CommunityReceiver;
import com.melvodor.nakamap.sdk.CommunitySearchClickListener;
import com.melvodor.nakamap.sdk.GroupDetailMapper;
import com.melvodor.nakamap.sdk.GroupItem;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.ReceiverBase;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route "/community": the public groups by category, one pager page per category level. The first
 * page holds the server's categories over all public groups. On a page, a category with
 * sub-categories opens a page of its own; one without lists its public groups on the page. The
 * groups come a page at a time as the list is scrolled to its footer. A tap on a group opens its
 * chat, joining the group first when the user is not a member. Back steps out of a sub-category
 * page, and closes the screen from the first.
 */
public class CommunityActivity extends FragmentActivity {

    private ViewPager viewPager;

    private CategoryPagerAdapter pagerAdapter;

    /** The page last selected; a selection at or before it drops the pages after it. */
    private int currentPosition;

    private final ReceiverBase receiver = new CommunityReceiver(this, this);

    public static CategoryPagerAdapter getPagerAdapter(CommunityActivity activity) {
        return activity.pagerAdapter;
    }

    public static ViewPager getViewPager(CommunityActivity activity) {
        return activity.viewPager;
    }

    public static int getCurrentPosition(CommunityActivity activity) {
        return activity.currentPosition;
    }

    public static void setCurrentPosition(CommunityActivity activity, int position) {
        activity.currentPosition = position;
    }

    /** The category whose groups the current page lists; null on the first page's "all groups". */
    public static PublicCategoryValue getSelectedCategory(CommunityActivity activity) {
        CategoryFragment fragment = activity.pagerAdapter.getFragment(activity.viewPager.getCurrentItem());
        if (fragment == null || fragment.targetCategory == null || TextUtils.isEmpty(fragment.targetCategory.getId())) {
            return null;
        }
        return fragment.targetCategory;
    }

    /**
     * Opens the group's chat ("/chat" with gid, streamHost and the GroupDetailValue). A group the
     * user has not joined is joined first, under a loading dialog.
     */
    public static void openGroup(GroupDetailValue group, Context context) {
        if ("mine".equals(group.getType())) {
            Navigator.open(chatBundle(group));
            return;
        }
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setText(context.getString(ResourceHelper.getId("string", "lobi_loading_loading")));
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Session.getCurrentUser().getToken());
        params.put("uid", group.getUid());
        DialogCallback callback = new DialogCallback(context, dialog);
        callback.setProgress(dialog);
        ApiClient.joinGroup(params, callback);
    }

    static Bundle chatBundle(GroupDetailValue group) {
        Bundle bundle = new Bundle();
        bundle.putString("path", "/chat");
        bundle.putString("gid", group.getGid());
        bundle.putString("streamHost", group.getStreamHost());
        bundle.putParcelable("GroupDetailValue", group);
        return bundle;
    }

    /** Adds a page for the category (its sub-categories and groups) and shows it. */
    public void addCategoryPage(PublicCategoryValue category) {
        pagerAdapter.add(CategoryFragment.newInstance(category));
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
    }

    /** The current page lists the groups of its sub-category with this id. */
    public void openCategory(String id) {
        CategoryFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        for (PublicCategoryValue child : fragment.category.getChildren()) {
            if (child.getId().equals(id)) {
                fragment.targetCategory = child;
                updateTitle(child.getName());
                fragment.load();
                return;
            }
        }
    }

    /** Drops the pages after the current one. */
    public void trimPages() {
        pagerAdapter.trimAfter(viewPager.getCurrentItem());
    }

    public void updateTitle(String title) {
        ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setText(title);
    }

    /** The first page: a category named as the screen, holding the server's categories. */
    void addRootPage(List<PublicCategoryValue> categories) {
        JSONArray children = new JSONArray();
        for (PublicCategoryValue category : categories) {
            children.put(category.toJson());
        }
        try {
            addCategoryPage(new PublicCategoryValue(new JSONObject().put("id", "")
                    .put("name", getString(ResourceHelper.getId("string", "lobi_public_groups"))).put("children", children)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_community_activity"));

        ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new CommunityBackClickListener(this));
        ActionBar.Button searchButton = new ActionBar.Button(this);
        searchButton.setIconImage(ResourceHelper.getId("drawable", "lobi_icn_btn_search"));
        searchButton.setOnClickListener(new CommunitySearchClickListener(this));
        actionBar.addButton(searchButton);
        ActionBar.Button newGroupButton = new ActionBar.Button(this);
        newGroupButton.setIconImage(ResourceHelper.getId("drawable", "lobi_icn_btn_addgroup"));
        newGroupButton.setOnClickListener(new CommunityNewGroupClickListener(this));
        actionBar.addButton(newGroupButton);

        viewPager = (ViewPager) findViewById(ResourceHelper.getId("id", "lobi_community_pager"));
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new CommunityPageChangeListener(this));

        receiver.register();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Session.getCurrentUser().getToken());
        ApiClient.getCategories(params, new CategoriesCallback(this));
    }

    @Override
    protected void onDestroy() {
        receiver.unregister();
        super.onDestroy();
    }

    /** The categories: the first page shows them, or only all groups when they failed to load. */
    static final class CategoriesCallback extends ApiClient.ApiCallback<ApiModels.CategoriesResponse> {
        final CommunityActivity activity;

        CategoriesCallback(CommunityActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(ApiModels.CategoriesResponse response) {
            activity.addRootPage(response.categories);
        }

        @Override
        public void onError(int statusCode, String body) {
            activity.addRootPage(new ArrayList<PublicCategoryValue>());
        }

        @Override
        public void onError(Throwable e) {
            activity.addRootPage(new ArrayList<PublicCategoryValue>());
        }
    }

    /** Joins a group for openGroup; then the dialog goes and the group's chat opens. */
    public static final class DialogCallback extends ApiClient.ApiCallback<ApiModels.ChatResponse> {
        public final LoadingDialog dialog;

        DialogCallback(Context context, LoadingDialog dialog) {
            super(context);
            this.dialog = dialog;
        }

        @Override
        public void onResponse(ApiModels.ChatResponse response) {
            GroupDetailValue group = GroupDetailMapper.map(response.group);
            ChatGroupPrefs.save(group, Session.getCurrentUser().getUid());
            runOnUiThread(new CommunityDialogDismissTask(this, chatBundle(group)));
        }
    }

    /**
     * The first page of a category's groups: it replaces the list's groups, unless the page has
     * started another first page since.
     */
    public static final class LoadCallback extends ApiClient.ApiCallback<ApiModels.CommunityResponse> {
        public final CategoryFragment.ItemAdapter adapter;
        private final CommunityPagingLoader loader;

        LoadCallback(CategoryFragment.ItemAdapter adapter) {
            super(null);
            this.adapter = adapter;
            this.loader = adapter.fragment.loader;
        }

        @Override
        public void onResponse(ApiModels.CommunityResponse response) {
            if (adapter.fragment.loader == loader) {
                runOnUiThread(new CommunityListUpdateTask(this, response));
            }
        }

        @Override
        public void onError(int statusCode, String body) {
            adapter.fragment.onLoadFailed();
        }

        @Override
        public void onError(Throwable e) {
            adapter.fragment.onLoadFailed();
        }
    }

    /** A row of a category page: type "category" with a PublicCategoryValue, or "group" with a GroupItem. */
    public static final class ListItem {
        public final String type;
        public final Object value;

        ListItem(String type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * The category pages, in order. A page's fragment is added when the pager shows it and
     * removed when the pager lets it go, so a dropped page is never shown again.
     */
    public static final class CategoryPagerAdapter extends PagerAdapter {
        private final FragmentManager fragmentManager;
        private final List<CategoryFragment> fragments = new ArrayList<CategoryFragment>();
        private FragmentTransaction transaction;

        CategoryPagerAdapter(FragmentManager fm) {
            this.fragmentManager = fm;
        }

        /** The page's fragment, or null if there is no such page. */
        public CategoryFragment getFragment(int position) {
            return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
        }

        void add(CategoryFragment fragment) {
            fragments.add(fragment);
            notifyDataSetChanged();
        }

        void trimAfter(int position) {
            while (fragments.size() > position + 1) {
                fragments.remove(fragments.size() - 1);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            CategoryFragment fragment = fragments.get(position);
            transaction.add(container.getId(), fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.remove((Fragment) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public int getItemPosition(Object object) {
            int position = fragments.indexOf(object);
            return position < 0 ? POSITION_NONE : position;
        }
    }

    /**
     * A category page: the category's sub-categories, then the public groups of its target
     * category (the category itself, or the sub-category opened on it), a page at a time.
     */
    public static class CategoryFragment extends Fragment {
        /** Loads the next page of groups; made anew with each first page. */
        public CommunityPagingLoader loader;

        private PublicCategoryValue category;

        private PublicCategoryValue targetCategory;

        private View footerView;

        private int footerHeight;

        /** Whether the list was scrolled since the last page load. */
        private boolean scrolled;

        private ItemAdapter itemAdapter;

        public static CategoryFragment newInstance(PublicCategoryValue category) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle args = new Bundle();
            args.putParcelable("category", category);
            fragment.setArguments(args);
            return fragment;
        }

        public static View getFooterView(CategoryFragment fragment) {
            return fragment.footerView;
        }

        public static int getFooterHeight(CategoryFragment fragment) {
            return fragment.footerHeight;
        }

        public static void setFooterHeight(CategoryFragment fragment, int height) {
            fragment.footerHeight = height;
        }

        public static ItemAdapter getItemAdapter(CategoryFragment fragment) {
            return fragment.itemAdapter;
        }

        public static PublicCategoryValue getTargetCategory(CategoryFragment fragment) {
            return fragment.targetCategory;
        }

        public static boolean isScrolled(CategoryFragment fragment) {
            return fragment.scrolled;
        }

        public static void setScrolled(CategoryFragment fragment, boolean scrolled) {
            fragment.scrolled = scrolled;
        }

        public PublicCategoryValue getCategory() {
            return category;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            category = getArguments().getParcelable("category");
            targetCategory = category;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(ResourceHelper.getId("layout", "lobi_community_category_fragment"), container, false);
            ListView listView = (ListView) view.findViewById(ResourceHelper.getId("id", "lobi_community_list"));
            footerView = inflater.inflate(ResourceHelper.getId("layout", "lobi_community_footer"), listView, false);
            listView.addFooterView(footerView, null, false);
            itemAdapter = new ItemAdapter(this);
            listView.setAdapter(itemAdapter);
            listView.setOnItemClickListener(new CommunityCategoryItemClickListener(this, getActivity()));
            listView.setOnScrollListener(new CommunityFooterScrollListener(this));
            load();
            return view;
        }

        /** Shows the sub-categories and loads the first page of the target category's groups. */
        void load() {
            loader = new CommunityPagingLoader(new CommunityFooterCallback(this));
            scrolled = false;
            setFooterHeightNow(AbsListView.LayoutParams.WRAP_CONTENT);
            footerView.setVisibility(View.VISIBLE);
            itemAdapter.setCategories(category.getChildren());
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", Session.getCurrentUser().getToken());
            if (!TextUtils.isEmpty(targetCategory.getId())) {
                params.put("category", targetCategory.getId());
            }
            ApiClient.getCommunity(params, new LoadCallback(itemAdapter));
        }

        /** Collapses the footer, as the footer callback does after a page. */
        void hideFooter() {
            footerView.setVisibility(View.GONE);
            setFooterHeightNow(1);
        }

        /** Changes the footer's own layout params, which keep the list's footer view type. */
        private void setFooterHeightNow(int height) {
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) footerView.getLayoutParams();
            layoutParams.height = height;
            footerView.setLayoutParams(layoutParams);
        }

        void onLoadFailed() {
            hideFooter();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), ResourceHelper.getId("string", "lobi_load_failed"), Toast.LENGTH_SHORT).show();
            }
        }

        /** The rows: the sub-categories first, then the groups. */
        public static final class ItemAdapter extends BaseAdapter {
            final CategoryFragment fragment;
            private final List<ListItem> categoryItems = new ArrayList<ListItem>();
            private final List<ListItem> groupItems = new ArrayList<ListItem>();

            ItemAdapter(CategoryFragment fragment) {
                this.fragment = fragment;
            }

            void setCategories(List<PublicCategoryValue> categories) {
                categoryItems.clear();
                groupItems.clear();
                for (PublicCategoryValue category : categories) {
                    categoryItems.add(new ListItem("category", category));
                }
                notifyDataSetChanged();
            }

            /** The first page of groups: replaces the groups and keeps the next page for the loader. */
            public void setData(ApiModels.CommunityResponse.Data data) {
                groupItems.clear();
                synchronized (fragment.loader.lock) {
                    fragment.loader.nextPage = data.getNextPage();
                }
                if ("-1".equals(data.getNextPage())) {
                    fragment.hideFooter();
                }
                addItems(data.getItems());
            }

            public void addItems(List<GroupDetailValue> groups) {
                for (GroupDetailValue group : groups) {
                    groupItems.add(new ListItem("group", new GroupItem(group)));
                }
                notifyDataSetChanged();
            }

            public ListItem getListItem(int position) {
                return position < categoryItems.size() ? categoryItems.get(position) : groupItems.get(position - categoryItems.size());
            }

            @Override
            public int getCount() {
                return categoryItems.size() + groupItems.size();
            }

            @Override
            public Object getItem(int position) {
                return getListItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(ResourceHelper.getId("layout", "lobi_community_list_item"), parent, false);
                ListItem item = getListItem(position);
                ((TextView) view.findViewById(ResourceHelper.getId("id", "lobi_community_item_title"))).setText("category".equals(item.type)
                        ? ((PublicCategoryValue) item.value).getName() : ((GroupItem) item.value).getGroup().getName());
                return view;
            }
        }
    }
}
