/*
 * Subclass of APIKey that adds nothing; it passes raw key bytes upward.
 */
package com.zallenor.test.util.metadata;

import com.zallenor.http.api.APIKey;

public class MDAPIKey extends APIKey {

	public MDAPIKey(byte[] bytes) {
		super(bytes);
	}
}
