package com.zallenor.qed.client.http;

/**
 * A plain cookie map with no predefined names.
 */
public class HttpCookie extends ACookie {
	/**
	 * Adds no state; any names can be put.
	 */
	private static final long serialVersionUID = 1L;
}
