/*
 * Runnable posted for a thrown error on a page request; it only hides the list footer.
 */
package com.melvodor.nakamap.sdk;

final class CommunityFooterErrorTask implements Runnable {
    final CommunityFooterCallback owner;

    CommunityFooterErrorTask(CommunityFooterCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        owner.hideFooter();
    }
}
