package com.zallenor.qed.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Drains a checksum stream into a byte buffer, so that the content can be sent again after its
 * checksum is known.
 */
public class RandomBytesGenerator {

	private final ACheckSumRandomByteGenerateInputStream is;
	private final ByteArrayOutputStream target;

	public RandomBytesGenerator(ACheckSumRandomByteGenerateInputStream is, ByteArrayOutputStream target) {
		this.is = is;
		this.target = target;
	}

	/** Reads the stream to its end into the target buffer. */
	public void generate() throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read() never returns 0 here because the buffer is not empty, so the loop ends only at
		// -1.
		while ((n = is.read(buffer)) != -1) {
			target.write(buffer, 0, n);
		}
	}

	/** The buffer holding the content generated. */
	public ByteArrayOutputStream getTarget() {
		return target;
	}

	/** The checksum of the content read from the stream. */
	public String getChecksum() {
		// Null when the stream does not update a digest; it covers the whole content only after
		// generate().
		return is.getCheckSum();
	}
}
