package com.sybemex.network;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.sybemex.facebook.MainFacebook;
import com.sybemex.facebook.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the image of the intent's Uri to the station's server, beside data.xml, off the main
 * thread, and hands the link that the server answers to MainFacebook for the next share.
 */
public class CNetworkManager extends IntentService {

	public CNetworkManager() {
		super("CNetworkManager");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			InputStream input = getContentResolver().openInputStream(intent.getData());
			HttpURLConnection conn = (HttpURLConnection) new URL(new URL(Tools.urlXml), "upload").openConnection();
			// With output enabled, HttpURLConnection sends a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "image/jpeg");
			OutputStream output = conn.getOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			for (int n; (n = input.read(buffer)) > 0;)
				output.write(buffer, 0, n);
			input.close();
			// The output is closed before reading. getInputStream completes the request and throws
			// IOException on an HTTP error status.
			output.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Only the first line of the reply is handed on. It is null if the body is empty.
			MainFacebook.imagesUploadedForFaceBook(reader.readLine());
			reader.close();
		} catch (IOException e) {
			// On any I/O failure the upload is only logged, and MainFacebook is not called.
			Log.e("CNetworkManager", "upload of " + intent.getData(), e);
		}
	}
}
