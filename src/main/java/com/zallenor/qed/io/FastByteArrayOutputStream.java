package com.zallenor.qed.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * An in-memory output stream whose content can be read back without copying it.
 */
public class FastByteArrayOutputStream extends ByteArrayOutputStream {

	public FastByteArrayOutputStream() {
		super(8192);
	}

	/**
	 * The byte count, without the copy toByteArray() makes.
	 */
	public int getSize() {
		return count;
	}

	/** A stream over the bytes written so far (shares the buffer; later writes are not seen). */
	public InputStream getInputStream() {
		// No copy: a reset() followed by new writes overwrites bytes that an earlier stream may
		// still read.
		return new ByteArrayInputStream(buf, 0, count);
	}
}
