/*
 * Inflates the banner layout and adds it as a header view of a group ListView.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

public final class BannerHeaderAdder implements ListHeaderProvider.HeaderAdder {

	@Override
	public final void addHeader(ListView lv, Context cxt, boolean isPub) {
		View banner = LayoutInflater.from(cxt).inflate(ResourceHelper.getIdentifier("layout", "lobinoah_banner"), null);
		// The inflated banner view is given a different id for public and private lists, so each
		// list's header can be found separately; with isPub true it gets
		// lobinoah_public_group_banner.
		banner.findViewById(ResourceHelper.getIdentifier("id", "lobinoah_banner")).setId(isPub ? ResourceHelper.getIdentifier("id", "lobinoah_public_group_banner") : ResourceHelper.getIdentifier("id", "lobinoah_private_group_banner"));
		lv.addHeaderView(banner);
	}
}
