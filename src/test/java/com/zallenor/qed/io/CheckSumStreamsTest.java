package com.zallenor.qed.io;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The checksum of a random stream is the hex digest of exactly the bytes it gave, and the
 * checksum output stream computes the same value from those bytes (uploads are checked that way).
 */
public class CheckSumStreamsTest {

	/**
	 * Masking with 0xFF keeps a negative byte to two hex digits. For example, -1 gives "ff" rather
	 * than "ffffffff".
	 */
	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xFF));
		return sb.toString();
	}

	@Test
	public void sha512StreamAndOutputStreamAgree() throws Exception {
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, 10000);
		RandomBytesGenerator generator = new RandomBytesGenerator(is, new ByteArrayOutputStream());
		generator.generate();
		byte[] content = generator.getTarget().toByteArray();
		Assert.assertEquals(content.length, 10000);
		// The stream ends after exactly the 10000 bytes it was built for.
		Assert.assertEquals(is.read(), -1);

		String expected = hex(MessageDigest.getInstance("SHA-512").digest(content));
		Assert.assertEquals(generator.getChecksum(), expected);
		// A SHA-512 digest is 64 bytes, which is 128 hex characters.
		Assert.assertEquals(expected.length(), 128);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		// Splitting the writes at byte 3 must give the same digest as one write.
		os.write(content, 0, 3);
		os.write(content, 3, content.length - 3);
		Assert.assertEquals(os.getCheckSum(), expected);
	}

	@Test
	public void sha1StreamChecksum() throws Exception {
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 300);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		// The single-byte read path must feed the digest too.
		while ((c = is.read()) != -1)
			out.write(c);
		Assert.assertEquals(is.getCheckSum(), hex(MessageDigest.getInstance("SHA-1").digest(out.toByteArray())));
	}
}
