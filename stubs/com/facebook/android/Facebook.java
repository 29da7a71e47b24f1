// Stand-in for the social network SDK's session: signs in on the main thread once authorize has
// returned, as a sign-in dialog's answer does, and answers Graph requests from an in-memory graph
// shared by the whole process.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Facebook {
	private static final String USER = "{\"id\":\"100000000000001\",\"name\":\"Auditeur\"}";
	private static final Map<String, List<JSONObject>> graph = new HashMap<String, List<JSONObject>>();
	private static long nextId = 200000000000001L;

	private String accessToken;
	private long accessExpires;

	/**
	 * The app id is ignored here.
	 */
	public Facebook(String appId) {
	}

	/**
	 * Opens no sign-in dialog and ignores the activity and permissions: a token is set and
	 * onComplete is called with an empty bundle in a main-looper task, where the SDK shows the
	 * sign-in UI.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				accessToken = "token-" + System.currentTimeMillis();
				accessExpires = 0;
				listener.onComplete(new Bundle());
			}
		});
	}

	/**
	 * Does nothing here, unlike the SDK, which completes sign-in from the result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * Sends no request and always answers "true".
	 */
	public String logout(Context context) {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		// Without a session this answers an OAuthException error locally; no network is used, as
		// the in-memory graph answers every request.
		if (!isSessionValid()) {
			return error("OAuthException", "An active access token is needed for this request.");
		}
		if (params == null) {
			params = new Bundle();
		}
		try {
			synchronized (graph) {
				if ("POST".equals(httpMethod)) {
					return post(graphPath, params);
				} else if ("GET".equals(httpMethod)) {
					return get(graphPath, params);
				}
			}
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
		return error("GraphMethodException", "Unsupported method: " + httpMethod);
	}

	private static String post(String path, Bundle params) throws JSONException {
		JSONObject obj = new JSONObject();
		for (String key : params.keySet()) {
			obj.put(key, params.getString(key));
		}
		obj.put("from", new JSONObject(USER));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		obj.put("created_time", format.format(new Date()));
		String id = params.getString("id");
		if (id == null) {
			id = String.valueOf(nextId++);
			obj.put("id", id);
		}
		if (path.endsWith("/feed")) {
			obj.put("type", params.getString("link") != null ? "link" : "status");
		}
		List<JSONObject> list = graph.get(path);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			graph.put(path, list);
		}
		list.add(obj);
		return new JSONObject().put("id", id).toString();
	}

	private static String get(String path, Bundle params) throws JSONException {
		int limit = Integer.MAX_VALUE;
		String limitParam = params.getString("limit");
		if (limitParam != null) {
			try {
				limit = Integer.parseInt(limitParam);
			} catch (NumberFormatException e) {
			}
		}
		JSONArray data = new JSONArray();
		List<JSONObject> list = graph.get(path);
		if (list != null) {
			for (int i = list.size() - 1; i >= 0 && data.length() < limit; i--) {
				JSONObject obj = new JSONObject(list.get(i).toString());
				String id = obj.getString("id");
				obj.put("comments", new JSONObject().put("count", count(id + "/comments")));
				obj.put("likes", new JSONObject().put("count", count(id + "/likes")));
				data.put(obj);
			}
		}
		return new JSONObject().put("data", data).toString();
	}

	private static int count(String path) {
		List<JSONObject> list = graph.get(path);
		return list == null ? 0 : list.size();
	}

	private static String error(String type, String message) {
		try {
			JSONObject error = new JSONObject().put("type", type).put("message", message);
			return new JSONObject().put("error", error).toString();
		} catch (JSONException e) {
			return "{\"error\":\"" + message + "\"}";
		}
	}

	public static interface DialogListener {
		void onComplete(Bundle values);
	}
}
