package com.sybemex;

import android.os.AsyncTask;

import java.util.Vector;

/**
 * Background task whose result is always null; the vector it builds is not returned.
 */
public class RefreshInfo extends AsyncTask<Boolean, Void, Vector<String> > {

	@Override
	protected Vector<String> doInBackground(Boolean... isReset) {
		Vector<String> newTag = new Vector<String>();

		
		return null;
	}
	
	
}
