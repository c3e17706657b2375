/*
 * Web view client for the invitation page. It shows a cancelable loading dialog while a page loads
 * and routes each URL the page tries to open. The dialog lives on the activity behind static get
 * and set accessors, so page start and page finish share one instance.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvodor.libnakamap.activity.invitation.InvitationWebViewActivity;

import java.util.regex.Pattern;

public final class InvitationWebViewClient extends WebViewClient
{
	final InvitationWebViewActivity activity;

	public InvitationWebViewClient(final InvitationWebViewActivity activity_)
	{
		this.activity = activity_;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url)
	{
		// Clearing the stored dialog after it is dismissed lets the next page start create a fresh
		// one.
		if (InvitationWebViewActivity.getLoadingDialog(this.activity) != null)
		{
			InvitationWebViewActivity.getLoadingDialog(this.activity).dismiss();
			InvitationWebViewActivity.setLoadingDialog(this.activity, null);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(final WebView view, final String url,
			final Bitmap favicon)
	{
		// At most one dialog exists at a time: a page that starts before the previous one finishes
		// reuses the dialog already showing.
		if (InvitationWebViewActivity.getLoadingDialog(this.activity) == null)
		{
			InvitationWebViewActivity.setLoadingDialog(this.activity, new LoadingDialog(this.activity));
			InvitationWebViewActivity.getLoadingDialog(this.activity).setCancelable(true);
			InvitationWebViewActivity.getLoadingDialog(this.activity).setMessage(this.activity.getString(ResourceHelper.getId("string", "lobi_loading_loading")));
			InvitationWebViewActivity.getLoadingDialog(this.activity).show();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		// There are three cases. Links with the app's own scheme prefix are parsed and passed to
		// InvitationHandler, then consumed. Invite page URLs return false, so the WebView loads
		// them itself. Any other URL opens in an external viewer through ACTION_VIEW.
		if (url.startsWith("nakamap:"))
		{
			final Uri uri = Uri.parse(url);
			InvitationHandler.handle(this.activity, InviteLinkParser.parse(uri));
		}
		else if (Pattern.matches("https?://invite-host.example/invite/\\w+", url))
		{
			return false;
		}
		else
		{
			final Uri uri = Uri.parse(url);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			((Activity) view.getContext()).startActivity(intent);
		}
		return true;
	}
}
