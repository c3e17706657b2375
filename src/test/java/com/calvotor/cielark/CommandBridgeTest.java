/*
 * Checks how the WebView client bridges page navigation to app commands. An axmapp: URL is taken
 * over and run with its colon-separated arguments, and other URLs are left to the WebView. A
 * finished page gets a script defining window.axmapp with the code of every command.
 */
package com.calvotor.cielark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.calvotor.cielark.lib.AXMWebViewClient;

import org.junit.Test;

public class CommandBridgeTest extends AppTest {

	@Test
	public void pageNavigationReachesCommandWithSplitArguments() throws Exception {
		MainActivity activity = startMain();
		AXMWebViewClient client = activity.webViewClient;
		// %3A and %20 decode to a colon and a space, so the encoded colon stays inside the one
		// argument and the clipboard must hold "a:b c".
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "axmapp:setClipboard:a%3Ab%20c"));
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("a:b c", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// An argument of "undefined" must leave the clipboard as it was.
		client.shouldOverrideUrlLoading(activity.webView, "axmapp:setClipboard:undefined");
		assertEquals("a:b c", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// An unknown command is still consumed (true), but it loads nothing, so the last loaded
		// URL stays the same.
		String before = shadowOf(activity.webView).getLastLoadedUrl();
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "axmapp:noSuchCommand:1"));
		assertEquals(before, shadowOf(activity.webView).getLastLoadedUrl());
		// An https page on the game server returns false, so the WebView loads it itself.
		assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://" + server.host() + "/quest.php"));
	}

	@Test
	public void loadedPageGetsAxmappAndEveryCommandAndLoadingIsDismissed() throws Exception {
		MainActivity activity = startMain();
		// The loading overlay is up right after start; onPageFinished must hide it.
		assertEquals(View.VISIBLE, activity.loading.getVisibility());
		String page = "https://" + server.host() + "/mypage.php";
		activity.webViewClient.onPageFinished(activity.webView, page);

		String js = shadowOf(activity.webView).getLastLoadedUrl();
		// The injected script first resets window.axmapp and its callback array, and the command
		// definitions follow.
		assertTrue(js.startsWith("javascript:window.axmapp={};window.axmapp.callback=[];"));
		// Each listed command must have its code inside the injected script; the name passed to
		// assertTrue tells which one is missing on failure.
		String[] names = {"member", "showMenu", "hideMenu", "soundMenu", "playBgm", "playJingle", "playSe", "tutorial",
				"guildName", "battleTimer", "nameAndTimer", "purchaseItem", "dataDownload", "showLoading", "hideLoading",
				"showOffer", "reauthorize", "showAppStore", "openUrl", "setClipboard", "cacheClear", "setUserId",
				"cachePage", "showLobi", "showChatWindow", "miniGame", "battleLtv"};
		for (String name : names) {
			assertTrue(name, js.contains(activity.webViewClient.command.getCommand(name).getCode()));
		}
		// onPageFinished also records the finished page as nowPage.
		assertEquals(page, activity.nowPage);
		assertEquals(View.INVISIBLE, activity.loading.getVisibility());
	}
}
