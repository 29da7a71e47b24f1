package com.sybemex.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

import java.io.IOException;

/**
 * Base of the Graph request listeners: a failed request is only logged.
 */
public abstract class BaseRequestListener implements RequestListener {

	/**
	 * The failure is logged with its stack trace. Nothing else is told of it.
	 */
	public void onIOException(IOException e, Object state) {
		Log.e("Facebook", e.getMessage(), e);
	}
}
