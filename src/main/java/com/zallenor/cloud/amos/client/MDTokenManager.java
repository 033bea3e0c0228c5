package com.zallenor.cloud.amos.client;

import com.zallenor.http.api.APIException;

import java.io.IOException;

/**
 * Hands out the metadata token (MDToken) that the storage requests carry.
 */
public interface MDTokenManager {

	/**
	 * The token sent as x-mdtoken; an APIException here reaches upload callers as an IOException.
	 */
	String getMdToken() throws APIException, IOException;

	/** A valid token in place of mdTokenStr, which expires at originalExpiredTime. */
	String renewMDToken(String mdTokenStr, long originalExpiredTime) throws APIException, IOException;

	/** The time (ms) at which the current token should be renewed. */
	long getExpiredTime(long originalExpiredTime) throws APIException, IOException;
}
