// Stand-in for the social network SDK's helpers: JSON answers and alerts.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;

public class Util {
	/**
	 * Only an "error" key throws; the SDK also handles REST errors and bare true/false answers.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.optJSONObject("error");
			String message = error != null ? error.optString("message", null) : null;
			if (message == null) {
				message = json.getString("error");
			}
			throw new FacebookError(message);
		}
		return json;
	}

	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(text)
			.show();
	}
}
