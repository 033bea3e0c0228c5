package com.zallenor.qed.io;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * An input stream of a given length whose bytes come from {@link #getRandom()}; every byte read
 * also goes into a message digest of {@link #getAlgorithm()} when updateMessageDigest is set.
 * {@link #getCheckSum()} gives the digest of the bytes read so far, so it is the checksum of the
 * whole content once the stream is read to its end.
 */
public abstract class ACheckSumRandomByteGenerateInputStream extends InputStream {

	private final boolean updateMessageDigest;
	private final long length;
	private final MessageDigest digest;
	private final Random generator = new Random();
	private long count;
	private boolean random = true;
	private int samedata = -1;

	/**
	 * @param updateMessageDigest feed the bytes read into the digest
	 * @param length number of bytes of the stream
	 */
	public ACheckSumRandomByteGenerateInputStream(boolean updateMessageDigest, long length) {
		this.updateMessageDigest = updateMessageDigest;
		this.length = length;
		try {
			// getAlgorithm() runs here, before any subclass constructor body, so it must return a
			// value that needs no subclass field.
			this.digest = MessageDigest.getInstance(getAlgorithm());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The MessageDigest algorithm name, e.g. "SHA-512". */
	public abstract String getAlgorithm();

	/** The next content byte (0-255). */
	public int getRandom() {
		return generator.nextInt(256);
	}

	/**
	 * true (the default): every byte comes from getRandom(); false: the first byte from
	 * getRandom() is repeated for the whole stream.
	 */
	public void setRandom(boolean random) {
		this.random = random;
	}

	/**
	 * Masking keeps an overridden getRandom() within 0-255, so read() never returns -1 before the
	 * end. In non-random mode the first masked value is kept for the whole stream, and -1 marks it
	 * as not drawn yet.
	 */
	private int nextByte() {
		if (random)
			return getRandom() & 0xFF;
		if (samedata < 0)
			samedata = getRandom() & 0xFF;
		return samedata;
	}

	@Override
	public int read() throws IOException {
		if (count >= length)
			return -1;
		int c = nextByte();
		count++;
		if (updateMessageDigest)
			digest.update((byte) c);
		return c;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// A zero-length read returns 0 even at the end of the stream, as InputStream requires.
		if (len == 0)
			return 0;
		if (count >= length)
			return -1;
		// Fits in an int because it is at most len; e.g. 10 bytes left and len 8192 give n = 10.
		int n = (int) Math.min(len, length - count);
		for (int i = 0; i < n; i++) {
			b[off + i] = (byte) nextByte();
		}
		count += n;
		if (updateMessageDigest)
			digest.update(b, off, n);
		return n;
	}

	/** The number of bytes not read yet (at most Integer.MAX_VALUE). */
	@Override
	public int available() throws IOException {
		// length - count is a long; more than Integer.MAX_VALUE bytes left are reported as
		// Integer.MAX_VALUE.
		return (int) Math.min(Integer.MAX_VALUE, length - count);
	}

	/**
	 * Lower-case hex digest of the bytes read so far, or null when the stream does not update a
	 * digest.
	 */
	public String getCheckSum() {
		if (!updateMessageDigest)
			return null;
		try {
			// The clone is finished, not the running digest, so reading can go on and the checksum
			// be asked again.
			return DigestHex.toHex(((MessageDigest) digest.clone()).digest());
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
