/*
 * When a group row is tapped, it opens that group's chat through Navigator at path /chat, passing
 * the stream host, the gid and the group value itself in a Bundle.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.value.GroupDetailValue;

final class GroupItemClickListener implements AdapterView.OnItemClickListener
{
	final GroupListFragment fragment;

	GroupItemClickListener(final GroupListFragment fragment_)
	{
		this.fragment = fragment_;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{

		// List positions include header views, so the header count is subtracted. With one header,
		// position 3 maps to adapter group 2, and a tap on the header gives -1 and is ignored.
		final int adjustedPosition = position - this.fragment.listView.getHeaderViewsCount();
		if (adjustedPosition >= 0)
		{
			final ListItem.FeedItem feed = this.fragment.adapter.getGroup(adjustedPosition);
			final GroupDetailValue group = feed.group;
			if (group != null)
			{
				final Bundle params = new Bundle();
				params.putString("path", "/chat");
				params.putString("streamHost", group.getStreamHost());
				params.putString("gid", group.getGid());
				params.putParcelable("GroupDetailValue", group);
				Navigator.open(params);
			}
		}
	}
}
