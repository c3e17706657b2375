package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

/**
 * A tap on the badge: the badge animates out and the chat's group list (route "/") opens.
 */
public final class BadgeClickListener implements View.OnClickListener {

    final NakamapBadgeView view;

    public BadgeClickListener(NakamapBadgeView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.animateOut();
        Bundle bundle = new Bundle();
        bundle.putString("path", "/");
        Navigator.open(bundle);
    }
}
