package com.zallenor.qed.util;

import java.nio.charset.Charset;

/**
 * Content that virus scanners report as infected without being harmful: the standard
 * anti-malware test file (EICAR), used to test the service's infected-file handling.
 */
public class InfectedContentCreartor {

	/**
	 * Scanners match this exact sequence, so no character may change; "\\" is a single backslash.
	 */
	private static final String TEST_FILE = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	/** A fresh copy of the test file bytes. */
	public static byte[] getSimpleInfectedContent() {
		// ASCII text gives one byte per character, and each call returns a new array.
		return TEST_FILE.getBytes(Charset.forName("US-ASCII"));
	}
}
