/*
 * Holds the metadata server's token reply as filled in by Gson in MetadataAPI.requestMDToken; a
 * null token there makes that host count as a failure, and a missing duration reads as 0.
 */
package com.zallenor.api.metadata;

import java.io.Serializable;

/**
 * A metadata token and its life time in milliseconds.
 */
public class RequestMDTokenResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;
	private long duration;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
