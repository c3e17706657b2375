/*
 * Runnable posted when a page request returns an error code and message; it only hides the footer.
 */
package com.melvodor.nakamap.sdk;

final class CommunityFooterHideTask implements Runnable {
    final CommunityFooterCallback owner;

    CommunityFooterHideTask(CommunityFooterCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        owner.hideFooter();
    }
}
