package com.zallenor.qed.client;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * A JSON request to a URL (a host without scheme gets http:// or https:// by setSsl): the body
 * is the JSON text (POST, or GET when the client type is "GET"), the reply a JSON object read
 * into a Map (numbers: Integer, Long or Double; objects: Map; arrays: List).
 */
public class HttpJsonClientService extends AHttpClientService {
	private final String url;
	private boolean ssl;
	/**
	 * Posts unless set to "GET", in any case.
	 */
	private String clientType = "POST";
	private boolean gzipRsp;
	private int statuscode = -1;

	public HttpJsonClientService(String url) {
		this.url = url;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	/** "GET" sends no body; anything else posts the JSON. */
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setGzipRsp(boolean gzipRsp) {
		this.gzipRsp = gzipRsp;
	}

	public int getStatuscode() {
		return statuscode;
	}

	public Map<String, Object> process(JsonObject json) throws IOException {
		// A null object sends an empty body.
		return process(json == null ? "" : json.toString());
	}

	/** Sends the text; an empty reply gives an empty map. */
	public Map<String, Object> process(String json) throws IOException {
		HttpURLConnection conn = open(withScheme(url, ssl), true);
		try {
			boolean get = "GET".equalsIgnoreCase(clientType);
			conn.setRequestMethod(get ? "GET" : "POST");
			// The JSON content type is sent with a GET as well.
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			if (gzipRsp)
				conn.setRequestProperty("Accept-Encoding", "gzip");
			applyRequestProperties(conn);
			if (!get) {
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				try {
					os.write((json == null ? "" : json).getBytes("UTF-8"));
				} finally {
					os.close();
				}
			}
			statuscode = conn.getResponseCode();
			headerfields = conn.getHeaderFields();
			// Trimmed, so a reply of only whitespace gives the empty map.
			String body = new String(readBody(conn, statuscode), "UTF-8").trim();
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (body.length() == 0)
				return result;
			JsonElement e = new JsonParser().parse(body);
			// A non-object reply is kept under "result": "[1,2]" gives {result=[1, 2]}.
			if (e.isJsonObject())
				result.putAll(toMap(e.getAsJsonObject()));
			else
				result.put("result", toJava(e));
			return result;
		} catch (RuntimeException e) {
			// Gson parse errors and number overflow are runtime exceptions; they come out as
			// IOException naming the URL.
			throw new IOException("JSON reply of " + url + " not readable: " + e, e);
		} finally {
			conn.disconnect();
		}
	}

	static Map<String, Object> toMap(JsonObject o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// LinkedHashMap keeps the reply's key order.
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			m.put(e.getKey(), toJava(e.getValue()));
		return m;
	}

	static Object toJava(JsonElement e) {
		if (e == null || e.isJsonNull())
			return null;
		if (e.isJsonObject())
			return toMap(e.getAsJsonObject());
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<Object>();
			for (JsonElement x : (JsonArray) e)
				l.add(toJava(x));
			return l;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean())
			return p.getAsBoolean();
		if (p.isNumber()) {
			String s = p.getAsString();
			// No '.', 'e' or 'E' means a whole number: 5 gives Integer, 3000000000 Long, 5.0
			// Double; beyond the long range parseLong throws.
			if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
				long l = Long.parseLong(s);
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
					return (int) l;
				return l;
			}
			return p.getAsDouble();
		}
		return p.getAsString();
	}
}
