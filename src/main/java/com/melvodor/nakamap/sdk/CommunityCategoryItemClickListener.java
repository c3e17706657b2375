/*
 * Item click listener for a community category list. It looks up the tapped row in the fragment's
 * item adapter and acts on the row's type. A category without children opens directly, and a
 * category with children adds a new pager page for it. A group row opens that group, and rows of
 * any other type are ignored.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.activity.community.CommunityActivity;
import com.melvodor.libnakamap.activity.community.CommunityActivity.CategoryFragment;
import com.melvodor.libnakamap.activity.community.CommunityActivity.ListItem;
import com.melvodor.libnakamap.value.PublicCategoryValue;

public final class CommunityCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final Context context;
    final CategoryFragment adapter;

    public CommunityCategoryItemClickListener(CategoryFragment adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ListItem listItem = CategoryFragment.getItemAdapter(adapter).getListItem(position);
        if ("category".equals(listItem.type)) {
            PublicCategoryValue categoryValue = (PublicCategoryValue) listItem.value;
            CommunityActivity activity = (CommunityActivity) adapter.getActivity();
            // A null child list and an empty one both count as a category without children.
            if (categoryValue.getChildren() == null || categoryValue.getChildren().size() <= 0) {
                activity.openCategory(categoryValue.getId());
            } else {
                activity.addCategoryPage(categoryValue);
            }
        } else if ("group".equals(listItem.type)) {
            GroupItem groupItem = (GroupItem) listItem.value;
            // A group row whose value is null does nothing.
            if (groupItem != null) {
                CommunityActivity.openGroup(groupItem.getGroup(), context);
            }
        }
    }
}
