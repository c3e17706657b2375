/*
 * Keeps the reply area of a chat reply screen placed as the list scrolls: each onScroll pass finds
 * the smallest tops among the child views and hands one of them to positionReplyArea, while scroll
 * state changes are ignored.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AbsListView;

import com.melvodor.libnakamap.activity.chat.ChatReplyActivity;

public final class ChatScrollListener implements AbsListView.OnScrollListener {
    final ChatReplyActivity activity;

    public ChatScrollListener(ChatReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int childCount = absListView.getChildCount();
        // the three smallest child tops, kept in ascending order
        int third = Integer.MAX_VALUE;
        int second = Integer.MAX_VALUE;
        int first = Integer.MAX_VALUE;
        for (int index = 0; index < childCount; index++) {
            int top = absListView.getChildAt(index).getTop();
            // A new minimum becomes first, and through the shared assignments after the branch the
            // old first moves to second and second to third.
            if (first > top) {
                int previous = first;
                first = top;
                top = previous;
            } else if (second <= top) {
                if (third > top) {
                    int previous = top;
                    top = second;
                    second = previous;
                } else {
                    top = second;
                    second = third;
                }
            }
            third = second;
            second = top;
        }
        // The reply area is shown and placed from the third slot once that slot is filled.
        if (third != Integer.MAX_VALUE) {
            ChatReplyActivity.getReplyArea(this.activity).setVisibility(View.VISIBLE);
            this.activity.positionReplyArea(third);
        } else if (ChatReplyActivity.getAdapter(this.activity).getCount() == 1) {
            ChatReplyActivity.getReplyArea(this.activity).setVisibility(View.VISIBLE);
            this.activity.positionReplyArea(second);
        }
    }
}
