package com.melvodor.nakamap.sdk;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Counts the chat messages sent lately, so the chat screen can tell a burst of sends: a send
 * counts for {@link #WINDOW_MILLIS} after it succeeded.
 */
public final class ChatCounter {

    /** How long a send counts, in milliseconds. */
    static final long WINDOW_MILLIS = 3000L;

    /** Times of the recent sends, oldest first. */
    private static final Deque<Long> sentAt = new ArrayDeque<Long>();

    private ChatCounter() {
    }

    /** Records a successful send now. */
    public static synchronized void recordSent() {
        sentAt.addLast(System.currentTimeMillis());
    }

    /** The number of sends recorded within the last {@link #WINDOW_MILLIS}. */
    public static synchronized int getSentCount() {
        long oldest = System.currentTimeMillis() - WINDOW_MILLIS;
        while (!sentAt.isEmpty() && sentAt.peekFirst() < oldest) {
            sentAt.removeFirst();
        }
        return sentAt.size();
    }
}
