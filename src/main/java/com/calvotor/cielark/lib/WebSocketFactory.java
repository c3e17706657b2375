/*
 * Exposes WebSocket creation to JavaScript in the WebView. getInstance builds a client with a
 * unique id, starts it connecting and returns it, so script can call getId, send and close. Each
 * connection event is packed as JSON and posted to the WebView's thread, where it runs as
 * WebSocket.triggerEvent, which the page must define.
 */
package com.calvotor.cielark.lib;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's "WebSocketFactory" object: getInstance(url) opens a WebSocket for the page and
 * returns it; its events reach the page as WebSocket.triggerEvent({_target, _type, _data}).
 */
public class WebSocketFactory {

	/**
	 * Static, so ids stay unique across factories: "websocket_1", then "websocket_2", and so on.
	 */
	private static final AtomicInteger ids = new AtomicInteger();
	WebView view;

	public WebSocketFactory(WebView view) {
		this.view = view;
	}

	@JavascriptInterface
	public WebSocket getInstance(String url) {
		WebSocket socket = new WebSocket(URI.create(url), "websocket_" + ids.incrementAndGet());
		// connect returns before the handshake; the opening arrives later as an "open" event.
		socket.connect();
		return socket;
	}

	public class WebSocket extends WebSocketClient {
		private final String id;

		WebSocket(URI uri, String id) {
			super(uri);
			this.id = id;
		}

		@JavascriptInterface
		public String getId() {
			return id;
		}

		@JavascriptInterface
		@Override
		public void send(String text) {
			super.send(text);
		}

		@JavascriptInterface
		@Override
		public void close() {
			super.close();
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			trigger("open", null);
		}

		@Override
		public void onMessage(String message) {
			trigger("message", message);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			trigger("close", reason);
		}

		@Override
		public void onError(Exception ex) {
			trigger("error", String.valueOf(ex));
		}

		private void trigger(String type, String data) {
			final JSONObject event = new JSONObject();
			try {
				event.put("_target", id);
				event.put("_type", type);
				// With data null, put removes the key, so an "open" event carries no _data.
				event.put("_data", data);
			} catch (JSONException e) {
				return;
			}
			// Socket callbacks run on the client's own thread, while loadUrl must run on the
			// WebView's thread, hence the post.
			view.post(new Runnable() {
				public void run() {
					view.loadUrl("javascript:WebSocket.triggerEvent(" + event + ")");
				}
			});
		}
	}
}
