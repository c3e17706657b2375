/*
 * Pages in more members on scroll: when the last row is visible and fewer members are held than
 * the group total, or the total is still 0, it shows the footer and asks for the next page.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AbsListView;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

public final class MemberScrollListener implements AbsListView.OnScrollListener
{
	final ChatMemberActivity activity;

	public MemberScrollListener( ChatMemberActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{
		// リストの最後まで来た場合。
		// かつ未取得のメンバーがいる場合
		if ( firstVisibleItem + visibleItemCount == totalItemCount )
		{
			if ( ( ChatMemberActivity.getMemberAdapter( activity ).getCount() < ChatMemberActivity.getMemberCount( activity ) )
			        || ( ChatMemberActivity.getMemberCount( activity ) == 0 ) )
			{
				final AbsListView.LayoutParams params = (AbsListView.LayoutParams) ChatMemberActivity.getFooterView( activity ).getLayoutParams();
				// A height of 1 means the footer was collapsed after a page arrived, so the saved
				// height is restored; any other height is saved as the one to restore later.
				if ( params.height == 1 )
				{
					params.height = ChatMemberActivity.getFooterHeight( activity );
					ChatMemberActivity.getFooterView( activity ).setLayoutParams( params );
				}
				else
				{
					ChatMemberActivity.setFooterHeight( activity, params.height );
				}
				ChatMemberActivity.getFooterView( activity ).setVisibility( View.VISIBLE );
				ChatMemberActivity.getMemberLoader( activity ).loadNext();
			}
		}
	}

	@Override
	public final void onScrollStateChanged( AbsListView view, int state )
	{
	}
}
