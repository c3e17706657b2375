/*
 * Animation listener for the badge view: only the start callback acts, and end and repeat do
 * nothing, so the badge stays visible after the animation.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.view.animation.Animation;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

/**
 * The badge's "in" animation: the badge shows as it starts.
 */
public final class InAnimationListener implements Animation.AnimationListener {

    final NakamapBadgeView view;

    public InAnimationListener(NakamapBadgeView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Set at the start, so the badge is drawn while it animates in.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
