package com.zallenor.http.api;

/**
 * Checked exception of the REST clients, carrying a {@link ReturnCode} value.
 */
public class RestAPIException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int ret;

	public RestAPIException(int ret, String message) {
		super(message);
		this.ret = ret;
	}

	public RestAPIException(int ret, Throwable cause) {
		super(cause);
		this.ret = ret;
	}

	public int getRet() {
		return ret;
	}

	@Override
	public String getMessage() {
		// Prefixes the code: ret 403 and "denied" give "ret=403, denied". With only a cause, the
		// rest is the cause's toString().
		return "ret=" + ret + ", " + super.getMessage();
	}
}
