package com.zallenor.http.api;

/**
 * Return codes of the REST clients.
 */
public class ReturnCode {

	/** The storage refused the request: the metadata token is not valid. */
	public static final int AMBERS_ATHFIL = 403;

	/** An I/O error on the client side. */
	public static final int APIEXP_IO_ERR = 901;
}
