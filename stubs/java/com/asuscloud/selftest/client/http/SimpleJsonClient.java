// Stand-in for com.asuscloud.selftest.client.http.SimpleJsonClient, the service's small JSON
// HTTP client (not served by any registry): JSON over HttpURLConnection with gson.
package com.asuscloud.selftest.client.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zallenor.utils.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to one URL and parses the JSON reply.
 */
public class SimpleJsonClient {

	private final String url;

	public SimpleJsonClient(String url) {
		this.url = url;
	}

	/**
	 * POSTs the JSON (UTF-8) and returns the parsed reply body, also for an HTTP error status
	 * whose body is JSON; an empty reply gives JsonNull, a non-JSON reply a JsonParseException.
	 */
	public JsonElement post(JsonElement json) throws IOException {
		String target = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setRequestProperty("Accept", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null)
				throw new IOException("HTTP " + code + " without body from " + target);
			return new JsonParser().parse(new String(ByteUtils.readBytes(in), "UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
