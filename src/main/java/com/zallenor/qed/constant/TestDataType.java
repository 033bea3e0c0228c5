package com.zallenor.qed.constant;

/**
 * What a test case reads from the test data: its users, its products, or settings only.
 */
public enum TestDataType {
	/**
	 * valueOf() needs these names exactly, case included.
	 */
	TestUser, Config, TestProduct
}
