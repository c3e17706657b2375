/*
 * Orders chat list items by their messages with ChatValueLengthComparator.compareByLength, scaled
 * by the adapter's sortOrder, which is read on every compare.
 */
package com.melvodor.nakamap.sdk;

import java.util.Comparator;

/**
 * リストソート用Comparator
 * 
 */
final class ChatItemComparator implements Comparator
{
	final ChatAdapter chatAdapter;

	ChatItemComparator( ChatAdapter chatAdapter )
	{
		this.chatAdapter = chatAdapter;
		this.sorter      = new ChatValueLengthComparator();
	}

	private final ChatValueLengthComparator sorter;

	@Override
	public final int compare( Object object1, Object object2 )
	{
		// Both arguments must be ChatItems.Item; anything else throws ClassCastException.
		ChatItems.Item i1 = (ChatItems.Item) object1;
		ChatItems.Item i2 = (ChatItems.Item) object2;
		// The sign of sortOrder sets the direction: with sortOrder -1 a result of 3 becomes -3,
		// reversing the order.
		return this.chatAdapter.sortOrder * ChatValueLengthComparator.compareByLength( i1.message, i2.message );
	}

}
