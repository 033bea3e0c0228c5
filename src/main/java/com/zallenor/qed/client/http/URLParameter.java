package com.zallenor.qed.client.http;

import com.zallenor.qed.util.KeyValueMap;

/**
 * Extra query parameters of a request. Values are written as given (callers encode them).
 */
public class URLParameter extends KeyValueMap {
	private static final long serialVersionUID = 1L;

	/** "k=v&k2=v2", or "" when empty. */
	public String getRequestString() {
		// An empty map gives "", which the client's query builder skips.
		if (size() == 0)
			return "";
		return toString(null, "=", "&", null);
	}
}
