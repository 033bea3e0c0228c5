package com.zallenor.qed.client.http;

import java.util.ArrayList;
import java.util.Collections;

import com.zallenor.qed.util.KeyValueMap;

/**
 * The fields of the signed Authorization header (signature_method, timestamp, nonce, signature).
 */
public class AuthorizationHeader extends KeyValueMap {
	private static final long serialVersionUID = 1L;

	/**
	 * key=value pairs joined by separator, each value wrapped in quote when quote is not null.
	 * sorted orders the keys by name; skipEmpty leaves out keys whose value is null or empty.
	 * format("&", null, true, true) is the text that is signed.
	 */
	public String format(String separator, String quote, boolean sorted, boolean skipEmpty) {
		ArrayList<String> keys = getKeys();
		// String order puts uppercase keys before lowercase ones.
		if (sorted)
			Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = get(key);
			if (skipEmpty && (value == null || value.length() == 0))
				continue;
			// The separator goes only between written pairs, so skipped keys leave no doubled
			// separators.
			if (sb.length() > 0 && separator != null)
				sb.append(separator);
			sb.append(key).append('=');
			if (quote != null)
				sb.append(quote);
			// A null value is written empty: key="" with quotes, key= without.
			if (value != null)
				sb.append(value);
			if (quote != null)
				sb.append(quote);
		}
		return sb.toString();
	}

	/**
	 * The Authorization header value: key="value" pairs joined by ',', sorted by key when sorted.
	 */
	public String format(boolean sorted) {
		return format(",", "\"", sorted, false);
	}
}
