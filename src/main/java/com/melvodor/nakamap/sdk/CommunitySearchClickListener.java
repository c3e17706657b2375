/*
 * On click, opens community search for the category of the pager's current page and passes the
 * category id as "gid".
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.community.CommunityActivity;
import com.melvodor.libnakamap.activity.community.CommunityActivity.CategoryFragment;
import com.melvodor.libnakamap.value.PublicCategoryValue;

public final class CommunitySearchClickListener implements View.OnClickListener {
    final CommunityActivity activity;

    public CommunitySearchClickListener(CommunityActivity communityActivity) {
        this.activity = communityActivity;
    }

    @Override
    public final void onClick(View view) {
        int index = CommunityActivity.getViewPager(activity).getCurrentItem();
        CategoryFragment item = CommunityActivity.getPagerAdapter(activity).getFragment(index);
        // The fragment is fetched before this check. A search starts only when the pager has
        // pages, the fragment exists and it has a category; otherwise the click does nothing.
        if (CommunityActivity.getPagerAdapter(activity).getCount() > 0 && item != null) {
            PublicCategoryValue category = item.getCategory();
            if (category != null) {
                Bundle args = new Bundle();
                args.putString("path", "/community/search");
                args.putString("gid", category.getId());
                Navigator.navigate(args);
            }
        }
    }
}
