package com.zallenor.utils.test;

/**
 * The random-content input stream of the test tools; the logic is the one of
 * {@link com.zallenor.test.api.io.RandomByteGenerateInputStream}.
 */
public class RandomByteGenerateInputStream extends com.zallenor.test.api.io.RandomByteGenerateInputStream {

	public RandomByteGenerateInputStream(long length) {
		super(length);
	}
}
