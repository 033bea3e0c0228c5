package com.zallenor.qed.constant;

/**
 * Constants shared by the framework and the tests.
 */
public interface CommonConstants {

	/** The state text of a healthy storage, pair or area. */
	String OK_Str = "OK";
}
