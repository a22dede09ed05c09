/*
 * Runs one form-encoded POST in the background and rebroadcasts the reply. doInBackground sends id
 * plus the name/value pairs passed to execute to LINK + subLink + "/" + byMode, and keeps the
 * first line of the answer or an error string. onPostExecute then broadcasts that text under
 * action byActon, with byMode as the extra key.
 */
package com.calmemex.advers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class MysqlActivity extends AsyncTask<String, String, String> {
	private static final String TAG = "MysqlActivity";
	/**
	 * The base address can be overridden with the advers.link system property.
	 */
	final String LINK = System.getProperty("advers.link", "https://api.example/");
	private final Context context;
	String subLink;
	private final String byActon;
	private final String byMode;
	private final String byId;

	public MysqlActivity(Context context, String byActon, String byMode, String subLink, String byId) {
		this.context = context;
		this.byActon = byActon;
		this.byMode = byMode;
		this.subLink = subLink;
		this.byId = byId;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// With byMode null nothing is sent, and the null result suppresses the broadcast.
		if (byMode != null) {
			URLConnection urlConn = null;
			try {
				String from = LINK + subLink + "/" + byMode;

				StringBuilder stringBuilder = new StringBuilder(URLEncoder.encode("id", "UTF-8") + "=" +
						URLEncoder.encode(byId, "UTF-8"));

				// params alternate name and value; an odd count throws on params[i + 1] and ends
				// as an error string.
				for (int i = 0; i < params.length; i += 2) {
					stringBuilder.append("&").append(URLEncoder.encode(params[i], "UTF-8")).
							append("=").append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}

				Log.i("Mysql link", from);
				Log.i("Mysql data", stringBuilder.toString());
				urlConn = new URL(from).openConnection();
				urlConn.setDoOutput(true);
				OutputStreamWriter writer = new OutputStreamWriter(
						urlConn.getOutputStream());
				try {
					writer.write(stringBuilder.toString());
					writer.flush();
				} finally {
					writer.close();
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				try {
					StringBuilder str = new StringBuilder();
					String line;

					// only the first line of the answer is used
					if ((line = in.readLine()) != null) {
						str.append(line);
					}
					result = str.toString();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				String msg = e.getMessage();
				if (msg == null) msg = "";

				// Failures are returned, and so broadcast, as mysql_error, followed by the
				// exception message or by nothing.
				result = "mysql_error," + msg;
			} finally {
				if (urlConn instanceof HttpURLConnection) {
					((HttpURLConnection) urlConn).disconnect();
				}
			}
		}
		return result;

	}

	@Override
	protected void onPostExecute(final String success) {
		if (success == null) {
			return;
		}

		Log.i(TAG, "Size string: " + success.getBytes().length);
		Log.i(TAG, "Mysql answer: " + success);

		// Replies over 200000 bytes in the platform charset are logged but not broadcast.
		if (success.getBytes().length <= 200000) {
			Intent intent = new Intent(byActon);
			intent.putExtra(byMode, success);
			context.sendBroadcast(intent);
		}
	}
}
