package com.zallenor.qed.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a request body and reads a reply body for HttpClientService.process(in, out).
 */
public interface HttpClientProcess {
	/** False when the request has no body. */
	boolean hasRequestBody();

	/**
	 * The caller closes the stream after this returns.
	 */
	void writeToOutputStream(OutputStream out) throws IOException;

	/**
	 * Receives the whole reply body from memory.
	 */
	void readFromInputStream(InputStream in) throws IOException;
}
