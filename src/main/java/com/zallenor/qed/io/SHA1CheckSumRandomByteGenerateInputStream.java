package com.zallenor.qed.io;

/**
 * Random content of a given length with its SHA-1 checksum (40 hex digits).
 */
public class SHA1CheckSumRandomByteGenerateInputStream extends ACheckSumRandomByteGenerateInputStream {

	public SHA1CheckSumRandomByteGenerateInputStream(boolean updateMessageDigest, long length) {
		super(updateMessageDigest, length);
	}

	/**
	 * Called from the super constructor; a name MessageDigest does not know fails there.
	 */
	@Override
	public String getAlgorithm() {
		return "SHA-1";
	}
}
