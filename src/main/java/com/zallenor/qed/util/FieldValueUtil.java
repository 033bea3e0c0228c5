package com.zallenor.qed.util;

import java.util.Random;
import java.util.UUID;

/**
 * Random values for request fields (machine id, uuid, MAC address).
 */
public class FieldValueUtil {
	private static final Random RANDOM = new Random();
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** 32 upper-case hex characters. */
	public static String machineid() {
		// A UUID string is 36 characters with four hyphens, leaving 32 hex digits. UUID.toString
		// is lower-case, so it is upper-cased here.
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	public static String uuid() {
		return UUID.randomUUID().toString();
	}

	/** Six random bytes written as AA-BB-CC-DD-EE-FF. */
	public static String mac() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			if (i > 0)
				sb.append('-');
			int b = RANDOM.nextInt(256);
			// High nibble, then low nibble: 167 (0xA7) gives "A7".
			sb.append(HEX[b >> 4]).append(HEX[b & 0xF]);
		}
		return sb.toString();
	}
}
