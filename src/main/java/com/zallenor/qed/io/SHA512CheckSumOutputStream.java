package com.zallenor.qed.io;

import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An output stream that keeps nothing but the SHA-512 digest of the bytes written to it.
 */
public class SHA512CheckSumOutputStream extends OutputStream {

	private final MessageDigest digest;

	public SHA512CheckSumOutputStream() {
		try {
			digest = MessageDigest.getInstance("SHA-512");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Only the low 8 bits of b count, as OutputStream defines; nothing is stored, so memory stays
	 * the same for any length.
	 */
	@Override
	public void write(int b) {
		digest.update((byte) b);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		digest.update(b, off, len);
	}

	/** Lower-case hex SHA-512 (128 digits) of the bytes written so far. */
	public String getCheckSum() {
		try {
			// The clone is finished, so more bytes can be written afterwards.
			return DigestHex.toHex(((MessageDigest) digest.clone()).digest());
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
