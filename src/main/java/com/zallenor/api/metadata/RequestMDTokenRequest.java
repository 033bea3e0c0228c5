package com.zallenor.api.metadata;

import java.io.Serializable;

/**
 * The body of a metadata token request; it carries no field of its own, the API key goes as a
 * header.
 */
public class RequestMDTokenRequest implements Serializable {

	/**
	 * Gson writes this bean as {}, as it has no instance fields.
	 */
	private static final long serialVersionUID = 1L;
}
