package com.calvotor.cielark.lib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvotor.cielark.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps every page inside the WebView, routes the page's "axmapp:NAME:ARGS" navigations to the
 * commands, and defines window.axmapp on each loaded page.
 */
public class AXMWebViewClient extends WebViewClient {

	MainActivity mainActivity;
	public AXMCommandExec command;
	// 読み込みタイムアウト
	public Timer webTimer;
	public TimerTask webTimerTask;
	Handler handler = new Handler();

	public AXMWebViewClient(MainActivity activity) {
		mainActivity = activity;
		command = new AXMCommandExec();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("axmapp:")) {
			// The raw URL is split: miniGame takes Base64 and setClipboard decodes its own text.
			command.execute(mainActivity, url.split(":"));
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(final WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		cancelTimer();
		webTimer = new Timer(true);
		webTimerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						Log.d("AXMWebViewClient", "page load timeout");
						view.stopLoading();
						mainActivity.showNetworkError(false);
					}
				});
			}
		};
		webTimer.schedule(webTimerTask, MainActivity.TIME_OUT);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		cancelTimer();
		mainActivity.nowPage = url;
		view.loadUrl("javascript:window.axmapp={};window.axmapp.callback=[];" + command.code);
		mainActivity.loading.dismiss();
	}

	private void cancelTimer() {
		if (webTimer != null) {
			webTimer.cancel();
		}
		webTimer = null;
		webTimerTask = null;
	}
}
