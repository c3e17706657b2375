package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * The pull-to-refresh header of a list: folded away at rest, it opens as the list is pulled down
 * and shows "pull", "release" or "loading" with the time of the last update. The controller
 * (com.melvodor.nakamap.sdk.PullDownController) drives it.
 */
public class PullDownOverScrollComponent extends LinearLayout {
    /** At rest (folded), being pulled, pulled far enough to refresh on release, refreshing. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;

    private final View container;
    private final View arrow;
    private final View progress;
    private final TextView statusText;
    private final TextView updateText;
    private final int refreshHeight;
    private int state = STATE_IDLE;

    public PullDownOverScrollComponent(Context context) {
        this(context, null);
    }

    public PullDownOverScrollComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_pull_down_over_scroll"), this, true);
        container = findViewById(ResourceHelper.getId("id", "lobi_pull_down_container"));
        arrow = findViewById(ResourceHelper.getId("id", "lobi_pull_down_arrow"));
        progress = findViewById(ResourceHelper.getId("id", "lobi_pull_down_progress"));
        statusText = (TextView) findViewById(ResourceHelper.getId("id", "lobi_pull_down_text"));
        updateText = (TextView) findViewById(ResourceHelper.getId("id", "lobi_pull_down_update_text"));
        refreshHeight = getResources().getDimensionPixelSize(ResourceHelper.getId("dimen", "lobi_pull_down_refresh_height"));
        setState(STATE_IDLE);
    }

    /** The line telling when the list was last updated. */
    public TextView getUpdateTextView() {
        return updateText;
    }

    /** The pull distance (pixels) from which a release refreshes; also the height while refreshing. */
    public int getRefreshHeight() {
        return refreshHeight;
    }

    public int getState() {
        return state;
    }

    /** Opens the header to height pixels (0 folds it). */
    public void setPullHeight(int height) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    /** Shows the state (one of the STATE_ constants); idle folds the header, refreshing opens it. */
    public void setState(int state) {
        this.state = state;
        arrow.setVisibility(state == STATE_PULL || state == STATE_RELEASE ? View.VISIBLE : View.GONE);
        arrow.setRotation(state == STATE_RELEASE ? 180f : 0f);
        progress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        String name = state == STATE_RELEASE ? "lobi_pull_down_release"
                : state == STATE_REFRESHING ? "lobi_pull_down_loading" : "lobi_pull_down_pull";
        statusText.setText(ResourceHelper.getId("string", name));
        if (state == STATE_IDLE) {
            setPullHeight(0);
        } else if (state == STATE_REFRESHING) {
            setPullHeight(refreshHeight);
        }
    }
}
