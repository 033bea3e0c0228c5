package com.zallenor.qed.service;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A filter of {@link com.zallenor.qed.server.HttpSimpleProxyServer}: a new instance handles one
 * proxied request. When {@link #match()} is true the request body goes to the target through
 * {@link #getRequestBufferedInputStream(InputStream)} and the reply body back through
 * {@link #getReponseBufferedInputStream(InputStream)}; other traffic passes unchanged.
 */
public abstract class AProxyServiceFilter {

	private String uri;

	/**
	 * The proxy reads the returned stream to its end and sends those bytes with their own length;
	 * is holds the whole body.
	 */
	public abstract BufferedInputStream getRequestBufferedInputStream(InputStream is) throws Exception;

	public abstract BufferedInputStream getReponseBufferedInputStream(InputStream is) throws Exception;

	/**
	 * Called once per request, after setUri() and all callbacks.
	 */
	public abstract boolean match();

	/** Path and query of the proxied request; null until the proxy has set it. */
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
