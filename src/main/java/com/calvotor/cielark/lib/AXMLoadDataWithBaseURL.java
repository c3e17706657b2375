/*
 * Fetches a page with a new AsyncHttpClient on each call, sending the app's persisted cookies and
 * the given parameters, then hands the HTML to MainActivity's WebView. A failure is only logged,
 * and the network error is shown.
 */
package com.calvotor.cielark.lib;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.calvotor.cielark.MainActivity;

import java.util.HashMap;

/**
 * Fetches a game page with the session's cookies and parameters, then shows the fetched HTML in
 * the WebView under the page's own URL.
 */
public class AXMLoadDataWithBaseURL {

	MainActivity mainActivity;

	public AXMLoadDataWithBaseURL(MainActivity activity) {
		mainActivity = activity;
	}

	public void loadUrl(final String url, HashMap<String, String> params) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(new PersistentCookieStore(mainActivity));
		client.setTimeout(MainActivity.TIME_OUT);
		client.get(url, new RequestParams(params), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// The WebView may be gone by the time the response arrives; the page is then
				// dropped.
				if (mainActivity.webView != null) {
					// The url serves as both base and history URL, so relative links and scripts
					// resolve against the page's real address.
					mainActivity.webView.loadDataWithBaseURL(url, response, "text/html", "utf-8", url);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("AXMLoadDataWithBaseURL", "Failure:" + url);
				mainActivity.showNetworkError(false);
			}
		});
	}
}
