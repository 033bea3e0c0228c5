package com.zallenor.cloud.amos.client;

/**
 * Supplies the log key sent with each storage request.
 */
public interface LogKeySupplier {

	/**
	 * Asked once per upload stream; the value goes in the x-logkey header.
	 */
	String getLogKey();
}
