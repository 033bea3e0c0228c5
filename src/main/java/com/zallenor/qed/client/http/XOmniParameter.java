package com.zallenor.qed.client.http;

/**
 * Values of the X-Omni-Parameter header, written like a cookie ("name=value; name=value").
 */
public class XOmniParameter extends ACookie {
	private static final long serialVersionUID = 1L;

	/**
	 * Header name; the value text is formatCookie() of this map.
	 */
	public static final String XOmniParameter = "X-Omni-Parameter";
}
