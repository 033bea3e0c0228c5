package com.zallenor.api.metadata;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zallenor.http.api.APIException;
import com.zallenor.utils.ByteUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Client of the metadata server's token service: POST {@code http://<host>/requestmdtoken} with
 * the API key in the {@code x-apikey} header and the request as JSON; the reply is JSON
 * {@code {"token": "...", "duration": ms}}.
 */
public class MetadataAPI {

	static final String URI_REQUEST_MDTOKEN = "/requestmdtoken";
	static final String HEADER_API_KEY = "x-apikey";

	/**
	 * Asks the hosts in order and returns the first token handed out; throws the last failure when
	 * no host gives one.
	 */
	public static RequestMDTokenResponse requestMDToken(List<String> mdHosts, RequestMDTokenRequest request,
			String apikey) throws APIException, IOException {
		Gson gson = new Gson();
		// Serialized once and the same bytes are sent to every host.
		byte[] body = gson.toJson(request).getBytes("UTF-8");
		// Kept apart so a refusal can be reported in place of an I/O failure, whichever came last.
		IOException lastIO = null;
		APIException lastAPI = null;
		for (String host : mdHosts) {
			String base = host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host;
			HttpURLConnection conn = (HttpURLConnection) new URL(base + URI_REQUEST_MDTOKEN).openConnection();
			try {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				if (apikey != null)
					conn.setRequestProperty(HEADER_API_KEY, apikey);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					lastAPI = new APIException("metadata server " + host + " answered HTTP " + code);
					continue;
				}
				RequestMDTokenResponse response = gson.fromJson(
						new String(ByteUtils.readBytes(conn.getInputStream()), "UTF-8"), RequestMDTokenResponse.class);
				// A 200 whose body is JSON null or lacks a token counts as a failure, and the next
				// host is asked.
				if (response == null || response.getToken() == null) {
					lastAPI = new APIException("metadata server " + host + " gave no token");
					continue;
				}
				return response;
			} catch (JsonSyntaxException e) {
				lastAPI = new APIException("metadata server " + host + " gave no JSON", e);
			} catch (IOException e) {
				lastIO = e;
			} finally {
				// Runs on the return path too, so the connection of the host that answered is
				// released.
				conn.disconnect();
			}
		}
		// Refusals win over I/O failures; an empty host list reaches the last throw.
		if (lastAPI != null)
			throw lastAPI;
		if (lastIO != null)
			throw lastIO;
		throw new APIException("no metadata host given");
	}
}
