/*
 * post runs send on a new thread per call, then posts the outcome to mainHandler, so every
 * observer call except onstart happens on the main thread. send does one blocking POST with a JSON
 * body and returns the whole reply as UTF-8 text.
 */
package com.lanrono.driver.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request off the main thread and hands the reply to a JSONObserver on the main thread:
 * a JSON object to success(JSONObject), other text to success(String), an error to failure.
 */
public class NetManager {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface JSONObserver {
		void success(String content);

		void success(JSONObject object);

		void onstart();

		void failure(String error);
	}

	public void post(final String url, final String data, final JSONObserver observer) {
		// Runs synchronously on the caller's thread before the worker starts.
		observer.onstart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String reply = send(url, data);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							JSONObject object;
							try {
								// Text that is not a JSON object, e.g. an array "[1]" or plain
								// "ok", throws here and goes to success(String).
								object = new JSONObject(reply);
							} catch (JSONException e) {
								observer.success(reply);
								return;
							}
							observer.success(object);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Example: a 500 reply arrives as "java.lang.Exception: HTTP 500".
							observer.failure(e.toString());
						}
					});
				}
			}
		}).start();
	}

	private String send(String url, String data) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Times are in milliseconds: 10 s to connect and 20 s per read.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			// Any code other than 200, including other 2xx codes, becomes a failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs both on success and on every exception.
			connection.disconnect();
		}
	}
}
