package com.zallenor.qed.core;

/**
 * Builds the query string (without '?') of a request whose fields travel in the URL.
 */
public interface IParameterBuilder {
	/**
	 * Return only the query part, for example a=1&b=2, without a leading '?'.
	 */
	String build(FieldSet request);
}
