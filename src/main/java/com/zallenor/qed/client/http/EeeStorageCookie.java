package com.zallenor.qed.client.http;

/**
 * The client cookie of the storage service (sid, progkey, OS_VER, EEE_PROD ...). A new one is
 * empty; SystemEnviroment.getEeeStorageCookie() gives one filled with the default values.
 */
public class EeeStorageCookie extends ACookie {
	/**
	 * Adds no state of its own to ACookie.
	 */
	private static final long serialVersionUID = 1L;
}
