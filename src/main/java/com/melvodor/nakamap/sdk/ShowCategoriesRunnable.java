/*
 * Carries a categories response for CreateNewGroupActivity.CategoriesCallback; when run, it passes
 * the response's category list, with true, to the callback's activity through showCategories.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

public final class ShowCategoriesRunnable implements Runnable {
    final CreateNewGroupActivity.CategoriesCallback owner;

    final ApiModels.CategoriesResponse response;

    public ShowCategoriesRunnable(CreateNewGroupActivity.CategoriesCallback callback, ApiModels.CategoriesResponse response) {
        owner = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        owner.activity.showCategories(response.categories, true);
    }
}
