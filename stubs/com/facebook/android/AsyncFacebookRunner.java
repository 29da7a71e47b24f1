// Stand-in for the social network SDK's background request runner.
package com.facebook.android;

import java.io.IOException;

import android.os.Bundle;

public class AsyncFacebookRunner {
	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), listener);
	}

	public void request(final String graphPath, final Bundle parameters, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					Bundle params = parameters != null ? parameters : new Bundle();
					// Every IOException reaches onIOException here; the SDK runner gives
					// file-not-found and malformed-URL errors their own callbacks.
					String response = fb.request(graphPath, params, "GET");
					listener.onComplete(response, null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}.start();
	}

	public static interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);
	}
}
