package com.zallenor.http.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The JSON error body of a REST service: {"ret": code, "message": text}. A body that cannot be
 * read gives ret APIEXP_IO_ERR and the text of the failure.
 */
public class RestAPIErrorResponse {

	private int ret;
	private String message;

	public RestAPIErrorResponse(InputStream is) {
		// Set first, so a null stream, an unreadable body or a body without ret all leave
		// APIEXP_IO_ERR.
		ret = ReturnCode.APIEXP_IO_ERR;
		if (is == null) {
			message = "no error body";
			return;
		}
		try {
			JsonElement root = new JsonParser().parse(new InputStreamReader(is, "UTF-8"));
			// JSON that is not an object, an array for instance, keeps the defaults, and message
			// stays null.
			if (root != null && root.isJsonObject()) {
				JsonObject o = root.getAsJsonObject();
				if (o.has("ret") && !o.get("ret").isJsonNull())
					ret = o.get("ret").getAsInt();
				if (o.has("message") && !o.get("message").isJsonNull())
					message = o.get("message").getAsString();
			}
		} catch (IOException e) {
			message = e.getMessage();
		} catch (RuntimeException e) {
			message = "unreadable error body: " + e.getMessage();
		}
	}

	public int getRet() {
		return ret;
	}

	public String getMessage() {
		return message;
	}
}
