package com.zallenor.qed.util;

/**
 * Boolean conversions.
 */
public class BooleanUtility {

	/** "1" for true, "0" for false: the flag form of the request fields. */
	public static String toNumericString(boolean value) {
		// Only these two values are produced; "true"/"false" must come from elsewhere.
		return value ? "1" : "0";
	}
}
