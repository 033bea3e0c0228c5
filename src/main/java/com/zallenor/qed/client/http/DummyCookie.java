package com.zallenor.qed.client.http;

/**
 * A cookie with no default values, for requests that must carry only what the test puts in.
 */
public class DummyCookie extends ACookie {
	/**
	 * Adds no fields or defaults; only the type differs from ACookie.
	 */
	private static final long serialVersionUID = 1L;
}
