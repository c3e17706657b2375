/*
 * Ends the badge's animation by hiding the badge view, while the animation's start and repeat
 * events do nothing.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.view.animation.Animation;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

/**
 * The badge's "out" animation: the badge hides (keeping its place) when it ends.
 */
public final class OutAnimationListener implements Animation.AnimationListener {

    final NakamapBadgeView view;

    public OutAnimationListener(NakamapBadgeView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the badge's layout space, so the views around it do not
        // shift.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
