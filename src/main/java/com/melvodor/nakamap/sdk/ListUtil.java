package com.melvodor.nakamap.sdk;

import java.util.List;

/**
 * Small list helpers.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /** Chooses the items to keep. */
    public interface Filter {
        boolean accept(Object item);
    }

    /** Combines the value so far with the next item into the next value. */
    public interface Joiner {
        Object join(Object value, Object item);
    }

    /**
     * Folds the list from the first item on: starts with initial and replaces it by
     * joiner.join(value, item) for each item.
     */
    @SuppressWarnings("unchecked")
    public static <T> T reduce(List<?> list, T initial, Joiner joiner) {
        Object value = initial;
        for (Object item : list) {
            value = joiner.join(value, item);
        }
        return (T) value;
    }
}
