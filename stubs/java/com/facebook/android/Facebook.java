/*
 * Stand-in for the old Facebook SDK, a sign-in service that can't be had here. authorize signs in
 * at once; graph requests go over plain HTTP to the graph host (which the content server
 * stand-in answers) with the session's access token.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Holds a session token and expiry; request sends the token and each string parameter as a form
 * query, in the URL for GET or as the body otherwise, and returns the reply text, error replies
 * included.
 */
public class Facebook {

	private static final String GRAPH_URL = "http://graph.facebook.com/";
	private static final long SESSION_MILLIS = 60L * 60L * 1000L;
	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Completes at once with a one-hour token, unlike the SDK, which first shows a sign-in dialog.
	 */
	public void authorize(Activity activity, DialogListener listener) {
		setAccessToken("token-" + appId);
		setAccessExpires(System.currentTimeMillis() + SESSION_MILLIS);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", Long.toString(SESSION_MILLIS / 1000L));
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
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

	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		StringBuilder query = new StringBuilder("access_token=").append(encode(accessToken));
		for (String key : params.keySet()) {
			query.append('&').append(encode(key)).append('=').append(encode(params.getString(key)));
		}
		String path = GRAPH_URL + (graphPath.startsWith("/") ? graphPath.substring(1) : graphPath);
		boolean get = "GET".equals(httpMethod);
		HttpURLConnection con = (HttpURLConnection) new URL(get ? path + "?" + query : path).openConnection();
		con.setRequestMethod(httpMethod);
		if (!get) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(query.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		con.disconnect();
		return body.toString("UTF-8");
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
