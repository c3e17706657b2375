package com.melvodor.nakamap.sdk;

/**
 * The user list that UserValueComparator orders for; the comparator only keeps it, and reads no
 * member of it.
 */
final class UserListPresenter {
}
