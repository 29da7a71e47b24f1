package com.sybemex;

import android.os.AsyncTask;

import java.util.Vector;

/**
 * Background task whose result is always null.
 */
public class RefreshInfo extends AsyncTask<Boolean, Void, Vector<String> > {

	@Override
	protected Vector<String> doInBackground(Boolean... isReset) {
		return null;
	}
	
	
}
