package com.zallenor.qed.io;

/**
 * Random content of a given length with its SHA-512 checksum (128 hex digits).
 */
public class SHA512CheckSumRandomByteGenerateInputStream extends ACheckSumRandomByteGenerateInputStream {

	public SHA512CheckSumRandomByteGenerateInputStream(boolean updateMessageDigest, long length) {
		super(updateMessageDigest, length);
	}

	/**
	 * Always updates the digest, so getCheckSum() never returns null.
	 */
	public SHA512CheckSumRandomByteGenerateInputStream(long length) {
		this(true, length);
	}

	@Override
	public String getAlgorithm() {
		return "SHA-512";
	}
}
