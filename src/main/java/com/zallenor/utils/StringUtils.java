package com.zallenor.utils;

/**
 * String helpers.
 */
public class StringUtils {

	/** Joins the parts; a null part adds "null", as String.valueOf does. */
	public static String strcat(CharSequence[] parts) {
		StringBuilder sb = new StringBuilder();
		for (CharSequence part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}
}
