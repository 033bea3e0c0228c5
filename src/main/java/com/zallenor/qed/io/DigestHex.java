package com.zallenor.qed.io;

/**
 * Lower-case hex text of digest bytes, shared by the checksum streams.
 */
final class DigestHex {

	private DigestHex() {
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking undoes sign extension, and the high digit comes first; the byte -1 gives
			// "ff".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
