/*
 * Orders ChatValue objects by id: longer ids come first, and ids of equal length come in
 * descending lexicographic order.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.ChatValue;

import java.util.Comparator;

public final class ChatValueLengthComparator implements Comparator {
    public static int compareByLength(ChatValue lhs, ChatValue rhs) {
        String leftContent = lhs.getId();
        String rightContent = rhs.getId();
        int leftLen = leftContent.length();
        int rightLen = rightContent.length();
        // For ids "9" and "10" the result is 1, so "10" comes first; for "12" and "15" the final
        // compareTo puts "15" first. A null id throws NullPointerException.
        if (leftLen < rightLen) {
            return 1;
        }
        if (rightLen < leftLen) {
            return -1;
        }
        return rightContent.compareTo(leftContent);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return compareByLength((ChatValue) lhs, (ChatValue) rhs);
    }
}
