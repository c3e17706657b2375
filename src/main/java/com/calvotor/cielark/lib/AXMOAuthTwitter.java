/*
 * Runs Twitter's OAuth flow in its own Activity. onCreate fetches a request token on a background
 * thread, then loads the authorization URL in a WebView. When the page redirects to the callback
 * scheme, the client intercepts it and trades the verifier for an access token on another thread.
 * deliver then passes the token and secret to the footer's controller on the UI thread and
 * finishes. A token failure or a missing verifier only finishes the activity. The exchange depends
 * on requestToken having been set by the first thread before the page could load.
 */
package com.calvotor.cielark.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvotor.cielark.MainActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter OAuth: shows the authorization page, takes the verifier from the callback URL and hands
 * the access token to the footer's AXMTwitter.
 */
public class AXMOAuthTwitter extends Activity {

	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	static final String CALLBACK_URL = "axmapp-twitter://callback";

	Twitter twitter;
	RequestToken requestToken;
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other URL, such as the sign-in page itself, loads normally inside the
				// WebView.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				// The callback carries no oauth_verifier when the user denies access.
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null) {
					// 認証拒否
					finish();
					return true;
				}
				// The token exchange is a network call, so it runs off the UI thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
							deliver(token.getToken(), token.getTokenSecret());
						} catch (TwitterException e) {
							Log.e("AXMOAuthTwitter", "access token:" + e);
							finish();
						}
					}
				}).start();
				return true;
			}
		});
		setContentView(webView);

		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		new Thread(new Runnable() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					runOnUiThread(new Runnable() {
						public void run() {
							webView.loadUrl(requestToken.getAuthorizationURL());
						}
					});
				} catch (TwitterException e) {
					Log.e("AXMOAuthTwitter", "request token:" + e);
					finish();
				}
			}
		}).start();
	}

	private void deliver(final String token, final String tokenSecret) {
		runOnUiThread(new Runnable() {
			public void run() {
				// If the main activity or its controller is gone, the token is dropped, but this
				// activity still finishes.
				if (MainActivity.activity != null && MainActivity.activity.footView.twController != null) {
					MainActivity.activity.footView.twController.onTwitterResult(RESULT_OK, token, tokenSecret);
				}
				finish();
			}
		});
	}
}
