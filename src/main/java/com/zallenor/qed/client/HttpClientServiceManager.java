package com.zallenor.qed.client;

import com.zallenor.qed.core.Api;

/**
 * Makes a new client for every call.
 */
public class HttpClientServiceManager {

	/** A client for the Api at host ("host[:port]" or a URL with a scheme). */
	public static HttpClientService getHttpClienlet(String host, Api api) {
		// A new client per call, so settings and reply state are never shared between requests.
		return new HttpClientService(host, api);
	}

	/** A client for a plain request to a full URL. */
	public static HttpClientService getHttpClienlet(String url, ClientType type) {
		return new HttpClientService(url);
	}
}
