/*
 * Click handler that closes the create-group screen by finishing the activity given at
 * construction, with no further step before it ends.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

public final class CreateGroupCloseClickListener implements View.OnClickListener {
    final CreateNewGroupActivity activity;

    public CreateGroupCloseClickListener(CreateNewGroupActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View item) {
        activity.finish();
    }
}
