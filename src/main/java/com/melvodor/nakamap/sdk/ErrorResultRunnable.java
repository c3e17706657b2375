/*
 * When run, delivers status 100 with a null JSON object to the given callback.
 */
package com.melvodor.nakamap.sdk;

final class ErrorResultRunnable implements Runnable {
	
	final Nakamap.NakamapApiCallback callback;

	ErrorResultRunnable(Nakamap.NakamapApiCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		this.callback.onResult(100, null);
	}
}
