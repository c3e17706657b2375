package com.melvodor.nakamap.sdk;

/**
 * A pair kept in a list's row: the menu's account selection holds the account (first, a
 * UserValue) and whether its row is checked (second, a Boolean).
 */
public final class ListItemValue {

    public Object first;

    public Object second;

    public ListItemValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
