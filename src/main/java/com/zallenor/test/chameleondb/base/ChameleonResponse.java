package com.zallenor.test.chameleondb.base;

import com.google.gson.JsonElement;

/**
 * One chameleon DB reply: the JSON result and the status, request id and message the client read
 * from the reply. The status is kept as the text the service sent.
 */
public class ChameleonResponse {

	/**
	 * A Gson JsonElement, so it may be an object, an array, a primitive or JsonNull.
	 */
	private JsonElement result;
	/**
	 * Compare the status as a String; a numeric check needs parsing first.
	 */
	private String status;
	private String requestId;
	private String message;

	public JsonElement getResult() {
		return result;
	}

	public void setResult(JsonElement result) {
		this.result = result;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
