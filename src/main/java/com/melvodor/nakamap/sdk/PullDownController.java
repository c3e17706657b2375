package com.melvodor.nakamap.sdk;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melvodor.libnakamap.components.PullDownOverScrollComponent;

/**
 * The pull-to-refresh controller of a list whose first header is a PullDownOverScrollComponent.
 * Pulling the list down from its top opens the header; releasing it past the header's refresh
 * height shows "loading" and calls onRefreshListener. The owner calls finishRefreshing when the
 * reload is over (startRefreshing shows "loading" without a pull).
 */
public final class PullDownController implements View.OnTouchListener {
    /** Called (on the main thread) when a pull asks for a refresh. */
    public RefreshNotifier.ResetCallback onRefreshListener;

    private final ListView listView;
    private final PullDownOverScrollComponent header;
    private float startY = -1;

    public PullDownController(ListView listView, PullDownOverScrollComponent header) {
        this.listView = listView;
        this.header = header;
        listView.setOnTouchListener(this);
    }

    public void startRefreshing() {
        header.setState(PullDownOverScrollComponent.STATE_REFRESHING);
    }

    public void finishRefreshing() {
        header.setState(PullDownOverScrollComponent.STATE_IDLE);
    }

    public boolean isRefreshing() {
        return header.getState() == PullDownOverScrollComponent.STATE_REFRESHING;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startY = atTop() ? event.getY() : -1;
            return false;
        case MotionEvent.ACTION_MOVE:
            if (startY < 0) {
                if (!atTop()) {
                    return false;
                }
                startY = event.getY();
            }
            int distance = (int) ((event.getY() - startY) / 2);
            if (distance <= 0) {
                if (header.getState() != PullDownOverScrollComponent.STATE_IDLE) {
                    header.setState(PullDownOverScrollComponent.STATE_IDLE);
                }
                return false;
            }
            if (header.getState() == PullDownOverScrollComponent.STATE_IDLE) {
                // The list stops handling this gesture (no row stays pressed or gets clicked).
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                listView.onTouchEvent(cancel);
                cancel.recycle();
            }
            header.setState(distance >= header.getRefreshHeight()
                    ? PullDownOverScrollComponent.STATE_RELEASE : PullDownOverScrollComponent.STATE_PULL);
            header.setPullHeight(distance);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            startY = -1;
            if (header.getState() == PullDownOverScrollComponent.STATE_RELEASE) {
                startRefreshing();
                if (onRefreshListener != null) {
                    onRefreshListener.onChanged();
                }
                return true;
            }
            if (header.getState() == PullDownOverScrollComponent.STATE_PULL) {
                header.setState(PullDownOverScrollComponent.STATE_IDLE);
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    /** Whether the list shows its first row (the header) at its top edge. */
    private boolean atTop() {
        if (listView.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = listView.getChildAt(0);
        return first == null || first.getTop() >= listView.getPaddingTop();
    }
}
