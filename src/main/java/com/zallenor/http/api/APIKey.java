package com.zallenor.http.api;

/**
 * The raw bytes of a key given to an API.
 */
public class APIKey {

	private final byte[] bytes;

	public APIKey(byte[] bytes) {
		// The array is kept as given, not copied, so changes by the caller show through.
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
