/*
 * Collects a new group's name, description, visibility and, for a public group, a category, then
 * posts the group to the server. Validity is checked in one place, updateCreateButton, which runs
 * whenever the public flag or the category changes and enables or disables the create button. The
 * category chooser is a dialog over a ListView. Tapping the category row fetches the categories;
 * showCategories resets categoryHistory to a synthetic root and fills the adapter; a tap on a
 * branch pushes it onto categoryHistory; and getCategories reads one level back. Public static
 * accessors expose the activity's private state to code outside the class.
 */
package com.melvodor.libnakamap.activity.group;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.UIEditText;
import com.melvodor.libnakamap.value.PublicCategoryValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.BackKeyListener;
import com.melvodor.nakamap.sdk.CreateGroupCloseClickListener;
import com.melvodor.nakamap.sdk.CreateGroupCallback;
import com.melvodor.nakamap.sdk.CreateGroupHandler;
import com.melvodor.nakamap.sdk.GroupNameInputFilter;
import com.melvodor.nakamap.sdk.GroupNameTextListener;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Session;
import com.melvodor.nakamap.sdk.ShowCategoriesRunnable;
import com.melvodor.nakamap.sdk.SubmitClickListener;
import com.melvodor.nakamap.sdk.ToggleSwitch;
import com.melvodor.nakamap.sdk.VisibilityChangeListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route "/new": a new group's name (one line) and description, public or private; a public group
 * needs a category, chosen from the server's categories in a chooser that steps into
 * sub-categories (back steps out again). Create posts the group and opens its chat. Extras:
 * "fromPublicGroups" (starts public) and "selectedCategory" (starts with that category).
 */
public class CreateNewGroupActivity extends Activity {
    /**
     * Captured at construction; its token is sent with both the category request and the create
     * request.
     */
    private final UserValue currentUser = Session.getCurrentUser();
    private UIEditText nameEdit;
    private EditText descriptionEdit;
    private View categoryRow;
    private TextView categoryName;
    private View createButton;
    private LoadingDialog progressDialog;
    /**
     * Changed only through setPublicChecked, so the create button is re-checked every time this
     * flag changes.
     */
    private boolean publicChecked;
    /**
     * Changed only through setCategory; the value is kept when the group is switched back to
     * private, but it is then left out of the request.
     */
    private PublicCategoryValue selectedCategory;
    /** The chooser's path: a root holding the server's categories, then each category stepped into. */
    private final List<PublicCategoryValue> categoryHistory = new ArrayList<PublicCategoryValue>();
    /**
     * One adapter serves every level of the chooser, and each step swaps its contents.
     */
    private final CategoryAdapter categoryAdapter = new CategoryAdapter();
    /**
     * Built in onCreate; showCategories and the item listener both use it, so neither may run
     * before onCreate.
     */
    private Dialog categoryDialog;

    public static CategoryAdapter getCategoryAdapter(CreateNewGroupActivity activity) {
        return activity.categoryAdapter;
    }

    public static List<PublicCategoryValue> getCategoryHistory(CreateNewGroupActivity activity) {
        return activity.categoryHistory;
    }

    public static View getCreateButton(CreateNewGroupActivity activity) {
        return activity.createButton;
    }

    public static UserValue getCurrentUser(CreateNewGroupActivity activity) {
        return activity.currentUser;
    }

    public static LoadingDialog getProgressDialog(CreateNewGroupActivity activity) {
        return activity.progressDialog;
    }

    public static PublicCategoryValue getSelectedCategory(CreateNewGroupActivity activity) {
        return activity.selectedCategory;
    }

    public static boolean isPublic(CreateNewGroupActivity activity) {
        return activity.publicChecked;
    }

    /** A public group needs a category. */
    public static boolean needsCategory(CreateNewGroupActivity activity) {
        return activity.publicChecked;
    }

    public static void setCategoryVisible(CreateNewGroupActivity activity, boolean visible) {
        activity.categoryRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setPublicChecked(CreateNewGroupActivity activity, boolean checked) {
        activity.publicChecked = checked;
        activity.updateCreateButton();
    }

    /** The categories of the chooser's level above the current one. */
    public List<PublicCategoryValue> getCategories() {
        // Index size - 2 is the parent of the level now shown: with history [root, Games] this
        // returns root's children, the top level. It needs at least two entries; with only the
        // root the index is -1 and get throws.
        return categoryHistory.get(categoryHistory.size() - 2).getChildren();
    }

    public void setCategory(PublicCategoryValue category) {
        selectedCategory = category;
        // Shows the chosen name, then re-checks the create button, since a public group needs a
        // category.
        categoryName.setText(category.getName());
        updateCreateButton();
    }

    /** Shows the categories in the chooser; reset starts the chooser's path at them. */
    public void showCategories(List<PublicCategoryValue> categories, boolean reset) {
        if (reset) {
            // The categories are turned into JSON children of a synthetic root, so the root can be
            // stored as a PublicCategoryValue at the bottom of the history and read back by
            // getCategories.
            JSONArray children = new JSONArray();
            for (PublicCategoryValue category : categories) {
                children.put(category.toJson());
            }
            categoryHistory.clear();
            try {
                categoryHistory.add(new PublicCategoryValue(new JSONObject().put("id", "").put("children", children)));
            } catch (JSONException e) {
                // JSONException is a checked exception, so it is rethrown unchecked and the method
                // needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
        // Without reset only the rows change, and the history is left as it is.
        categoryAdapter.setCategories(categories);
        // The isShowing check means a repeated call just refreshes the rows of a chooser that is
        // already open.
        if (!categoryDialog.isShowing()) {
            categoryDialog.show();
        }
    }

    /** Posts the group, under the progress dialog; the callback opens its chat. */
    public void createGroup() {
        // Each call makes a new dialog with CreateGroupHandler as its dismiss listener; the dialog
        // is kept in progressDialog and also handed to the callback.
        progressDialog = new LoadingDialog(this);
        progressDialog.setText(getString(ResourceHelper.getId("string", "lobi_loading_loading")));
        progressDialog.setOnDismissListener(new CreateGroupHandler(this));
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", currentUser.getToken());
        params.put("name", nameEdit.getText().toString());
        params.put("description", descriptionEdit.getText().toString());
        // Visibility is sent as "1" for public and "0" for private.
        params.put("is_public", publicChecked ? "1" : "0");
        // A category is sent only with a public group and only if one was chosen, so a choice left
        // over from an earlier public setting is dropped for a private group.
        if (publicChecked && selectedCategory != null) {
            params.put("category", selectedCategory.getId());
        }
        CreateGroupCallback callback = new CreateGroupCallback(this, this);
        callback.setProgress(progressDialog);
        ApiClient.createGroup(params, callback);
    }

    private void updateCreateButton() {
        // Enabled only with a non-empty name and either private visibility or a chosen category;
        // e.g. public, name "Chess" and no category gives false.
        createButton.setEnabled(nameEdit.getText().length() > 0 && (!publicChecked || selectedCategory != null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_create_new_group_activity"));

        ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new CreateGroupCloseClickListener(this));

        nameEdit = (UIEditText) findViewById(ResourceHelper.getId("id", "lobi_create_group_name"));
        nameEdit.setFilters(new InputFilter[] { new GroupNameInputFilter() });
        nameEdit.setOnTextChangedListener(new GroupNameTextListener(this));
        descriptionEdit = (EditText) findViewById(ResourceHelper.getId("id", "lobi_create_group_description"));
        categoryRow = findViewById(ResourceHelper.getId("id", "lobi_create_group_category"));
        categoryRow.setOnClickListener(new CategoryRowClickListener(this));
        categoryName = (TextView) findViewById(ResourceHelper.getId("id", "lobi_create_group_category_name"));
        createButton = findViewById(ResourceHelper.getId("id", "lobi_create_group_submit"));
        createButton.setOnClickListener(new SubmitClickListener(this));

        // The chooser list is built in code and uses categoryAdapter, so later steps only change
        // the adapter's contents.
        ListView categoryList = new ListView(this);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new CategoryClickListener(this));
        categoryDialog = new Dialog(this);
        categoryDialog.setTitle(ResourceHelper.getId("string", "lobi_create_group_choose_category"));
        categoryDialog.setContentView(categoryList);
        categoryDialog.setOnKeyListener(new BackKeyListener(this));

        boolean fromPublicGroups = getIntent().getBooleanExtra("fromPublicGroups", false);
        ToggleSwitch publicSwitch = (ToggleSwitch) findViewById(ResourceHelper.getId("id", "lobi_create_group_public"));
        // The switch is set before its listener is attached, and the activity's flag and row
        // visibility are then set directly.
        publicSwitch.setChecked(fromPublicGroups);
        publicSwitch.setOnCheckedChangeListener(new VisibilityChangeListener(this));
        // These calls come after nameEdit, categoryRow and createButton are looked up, because
        // setPublicChecked, setCategoryVisible and setCategory use them.
        setPublicChecked(this, fromPublicGroups);
        setCategoryVisible(this, fromPublicGroups);
        // Null when the extra is absent, and then no category is preset.
        PublicCategoryValue category = getIntent().getParcelableExtra("selectedCategory");
        if (category != null) {
            setCategory(category);
        }
    }

    /** The category row asks the server for the categories, then shows the chooser. */
    static final class CategoryRowClickListener implements View.OnClickListener {
        final CreateNewGroupActivity activity;

        CategoryRowClickListener(CreateNewGroupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", activity.currentUser.getToken());
            // Each tap asks the server again; the chooser is opened from CategoriesCallback, not
            // here.
            ApiClient.getCategories(params, new CategoriesCallback(activity));
        }
    }

    /** A category with sub-categories steps into them; one without is chosen and the chooser closes. */
    static final class CategoryClickListener implements AdapterView.OnItemClickListener {
        final CreateNewGroupActivity activity;

        CategoryClickListener(CreateNewGroupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PublicCategoryValue category = activity.categoryAdapter.getItem(position);
            if (!category.getChildren().isEmpty()) {
                // Stepping in pushes the tapped category, e.g. [root] becomes [root, Games] and
                // the rows become Games' children; getCategories then returns the level it was
                // tapped from.
                activity.categoryHistory.add(category);
                activity.categoryAdapter.setCategories(category.getChildren());
            } else {
                activity.setCategory(category);
                // Choosing a leaf does not clear the history.
                activity.categoryDialog.dismiss();
            }
        }
    }

    public static final class CategoriesCallback extends ApiClient.ApiCallback<ApiModels.CategoriesResponse> {
        public final CreateNewGroupActivity activity;

        CategoriesCallback(CreateNewGroupActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(ApiModels.CategoriesResponse response) {
            // The response is not applied here; it is handed, with this callback, to a
            // ShowCategoriesRunnable posted through runOnUiThread.
            runOnUiThread(new ShowCategoriesRunnable(this, response));
        }
    }

    public static final class CategoryAdapter extends BaseAdapter {
        private final List<PublicCategoryValue> categories = new ArrayList<PublicCategoryValue>();

        public void setCategories(List<PublicCategoryValue> categories) {
            this.categories.clear();
            // Holds copies of the given items, so each call replaces every row of the previous
            // level.
            this.categories.addAll(categories);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public PublicCategoryValue getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so the same id repeats at every level of the chooser.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse the community list's item layout; a recycled row only has its title
            // reset.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(ResourceHelper.getId("layout", "lobi_community_list_item"), parent, false);
            ((TextView) view.findViewById(ResourceHelper.getId("id", "lobi_community_item_title"))).setText(getItem(position).getName());
            return view;
        }
    }
}
