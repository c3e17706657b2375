/*
 * Badge view that shows an unread value from the shared Nakamap client. It inflates its layout by
 * resource name and takes the first value in the constructor. While it is attached it listens for
 * two local broadcasts and keeps the client's unread observer running. Both are started in
 * onAttachedToWindow and stopped in onDetachedFromWindow. Each time the window gains focus, the
 * value is refreshed and an entry animation plays.
 */
package com.melvodor.nakamap.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.nakamap.sdk.BadgeClickListener;
import com.melvodor.nakamap.sdk.InAnimationListener;
import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.OutAnimationListener;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.UnreadBroadcastReceiver;

public final class NakamapBadgeView extends FrameLayout {
    /**
     * Receiver and click listener are built with this view so they can act on it.
     */
    private final BroadcastReceiver unreadReceiver = new UnreadBroadcastReceiver(this);
    private final View.OnClickListener clickListener = new BadgeClickListener(this);

    public NakamapBadgeView(Context context) {
        this(context, null, 0);
    }

    public NakamapBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NakamapBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the text view is a child found by id.
        inflater.inflate(ResourceHelper.getIdentifier("layout", "lobisdk_badge_view"), this, true);

        setBadgeValue(Nakamap.sharedClient().badgeValue());
    }

    public void animateOut() {
        Animation out = AnimationUtils.loadAnimation(
                getContext(), ResourceHelper.getIdentifier("anim", "lobisdk_badge_unread_out"));
        out.setAnimationListener(new OutAnimationListener(this));
        startAnimation(out);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter filter = new IntentFilter();
        filter.addAction("received_new_message");
        filter.addAction("access_token_fetched");
        // Registered here and unregistered on detach, so the receiver is active only while the
        // view is attached.
        NakamapBroadcastManager.getInstance(getContext()).registerReceiver(unreadReceiver, filter);

        Nakamap.sharedClient().startUnreadObserver();
        if (Nakamap.isSignedIn()) {
            TextView text = (TextView) findViewById(
                    ResourceHelper.getIdentifier("id", "lobisdk_badge_unread_groups_text"));
            // When the user is signed in and the badge still shows the "!" placeholder, it is
            // reset to "0".
            if (text.getText().equals("!")) {
                setBadgeValue("0");
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes both steps of onAttachedToWindow, in the same order.
        NakamapBroadcastManager.getInstance(getContext()).unregisterReceiver(unreadReceiver);
        Nakamap.sharedClient().stopUnreadObserver();

        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            setBadgeValue(Nakamap.sharedClient().badgeValue());
            Animation in = AnimationUtils.loadAnimation(
                    getContext(), ResourceHelper.getIdentifier("anim", "lobisdk_badge_in"));
            in.setAnimationListener(new InAnimationListener(this));
            startAnimation(in);
        }
    }

    /**
     * Looks the text view up by resource name on every call instead of keeping a reference.
     */
    public void setBadgeValue(String value) {
        TextView text = (TextView) findViewById(
                ResourceHelper.getIdentifier("id", "lobisdk_badge_unread_groups_text"));
        text.setText(value);
    }

    /**
     * Static accessor for the listener created with the view.
     */
    public static View.OnClickListener getClickListener(NakamapBadgeView view) {
        return view.clickListener;
    }

    /**
     * Stops the shared observer only; any registered receiver stays registered until the view
     * detaches.
     */
    public static void stopObserver() {
        Nakamap.sharedClient().stopUnreadObserver();
    }
}
