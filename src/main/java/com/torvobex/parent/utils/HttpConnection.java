/*
 * Fetches a URL over HttpURLConnection and returns its whole body as one string. Lines are joined
 * with their terminators dropped, so a body of "a", newline, "b" comes back as "ab". Any exception
 * while requesting or reading is swallowed and the method returns the empty string; only a failure
 * while closing in the finally block escapes as IOException.
 */
package com.torvobex.parent.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection {

	public String readUrl(String urlString) throws IOException {
		InputStream is = null;
		String result = "";
		HttpURLConnection urlConnection = null;

		// Making HTTP request
		try {
			URL url = new URL(urlString);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.connect();

			is = urlConnection.getInputStream();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));

			StringBuffer sb = new StringBuffer();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			result = sb.toString();
			reader.close();
		} catch (Exception e) {
		} finally {
			if (is != null) {
				is.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return result;
	}
}
