/*
 * Downloads a splash image over HTTP at construction, choosing a tablet or phone filename appended
 * to the given base URL, and decodes it into a Bitmap. The constructor does its network work
 * synchronously on the calling thread, and getMyBitmap returns the result or the bundled
 * splashscreen drawable.
 */
package com.sybemex.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sybemex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BmpFromURL {
	URL myImageURL = null;
	private Bitmap myBitmap = null;
	
	/**
	 * The filename is concatenated without a separator, so url must already end where it can be
	 * appended.
	 */
	public BmpFromURL(String url, boolean ipad) {
		try {
			if(ipad) {
				myImageURL = new URL(url + "splash_iPad.jpg");
			} else {
				myImageURL = new URL(url + "splash_iPhone.jpg");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// no usable URL: getMyBitmap falls back to the bundled splash
			return;
		}
		
		try {
			HttpURLConnection conn = (HttpURLConnection) myImageURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			final InputStream input = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, which leaves myBitmap null and
			// triggers the fallback.
			myBitmap = BitmapFactory.decodeStream(input);
			if (myBitmap == null) {
				Log.e("FUCK Splash : ","NULL");
			}
			input.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
	}
	public Bitmap getMyBitmap(Context mContext) {
		Bitmap bitmap = null;
		// A failed URL, connection or decode all end here, and mContext is needed only in this
		// branch.
		if(myBitmap == null){
			Log.e("FUCK Splash : ","NULL");
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.splashscreen);
		} else {
			bitmap = myBitmap;
		}
		return bitmap;
	}

}
