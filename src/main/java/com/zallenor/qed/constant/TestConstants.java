package com.zallenor.qed.constant;

/**
 * Values shared by the test data helpers.
 */
public class TestConstants {
	/**
	 * The manufacturer that generated provisions report.
	 */
	public static final String MANUFACTURER = "ZALLENOR";
}
