/*
 * Fetches all of the current user's groups page by page, where each fetch returns its page
 * directly or throws. It then caches the merged list and posts it as feed items to the UI thread.
 * GroupListUpdater applies a loaded list and LoadFailureHandler reports a failure, and each does
 * so only if the session user still matches the fragment's user.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GroupListLoader implements Runnable
{
	final GroupListFragment fragment;

	final boolean refresh;

	GroupListLoader(final GroupListFragment fragment_, final boolean refresh_)
	{
		this.fragment = fragment_;
		this.refresh = refresh_;
	}

	@Override
	public final void run()
	{
		try
		{
			final GroupListFragment fragment = this.fragment;


			// The fragment's list is cleared before any page is fetched.
			fragment.clearGroups();

			final List<GroupDetailValue> resultGroups = new ArrayList<GroupDetailValue>();
			GroupList.Builder groupListResult = null;
			int index = 1;

			do
			{
				// pages of 20 groups
				final Map<String, String> params = new HashMap<String, String>();
				params.put("token", fragment.currentUser.getToken());
				params.put("count", String.valueOf(20));
				params.put("page", String.valueOf(index));

				final ApiModels.GroupListEnvelope groupListEnvelope = GroupApi.fetchGroups(params);

				// With refresh set, the loading indicator hides once page 1 arrives; the finally
				// block hides it again on every path.
				if (index == 1 && refresh)
				{
					fragment.hideLoading();
				}

				if (groupListResult == null)
				{
					// First page on first iteration only
					groupListResult = new GroupList.Builder(groupListEnvelope.pages.get(0));
				}

				// append groups
				final List<GroupDetailValue> groups = groupListEnvelope.pages.get(0).groups;
				if (groups != null)
				{
					resultGroups.addAll(groups);
				}

				// A page shorter than 20 ends the loop. With 45 groups, pages 1 and 2 bring 20
				// each and page 3 brings 5, so 45 are collected. With exactly 40, page 3 comes
				// back empty and stops the loop.
				if (groups == null || groups.size() < 20)
				{
					// All groups are fetched
					break;
				}

				index++;
			}
			while (true);

			// The builder keeps page 1's other fields, but its groups are replaced by the list
			// merged from all pages.
			groupListResult.groups = resultGroups;

			ChatGroupPrefs.setScope("private", fragment.currentUser.getUid());
			ChatGroupPrefs.save(groupListResult.build(), fragment.currentUser.getUid());

			// update UI in UI thread
			final List<ListItem.FeedItem> feeds = ListItem.createItems(fragment.context, resultGroups);
			// The screen may have been left while the pages were fetched.
			final Activity activity = fragment.getActivity();
			if (activity != null) {
				activity.runOnUiThread(new GroupListUpdater(this, feeds));
			}
		}
		catch (GroupApi.GroupApiException e)
		{
			e.printStackTrace();

			PictureChooser.handleError(fragment.getActivity(), e);

			fragment.getActivity().runOnUiThread(new LoadFailureHandler(this));
		}
		finally
		{
			fragment.hideLoading();
		}
	}
}
