package com.zallenor.http.api;

/**
 * Checked exception of the API clients: a refused request (its status code) or a failure while
 * talking to a service.
 */
public class APIException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 unless the int constructor set it; no other constructor takes a status.
	 */
	private int errorCode;

	public APIException(String message) {
		super(message);
	}

	public APIException(int errorCode) {
		// The message is the status alone: 404 gives "status: 404".
		super("status: " + errorCode);
		this.errorCode = errorCode;
	}

	public APIException(Throwable cause) {
		super(cause);
	}

	public APIException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The status code of the refused request (0 when the exception carries none). */
	public int getErrorCode() {
		return errorCode;
	}
}
