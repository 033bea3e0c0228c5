/*
 * Supplies bytes to the checksum stream base class through the getRandom hook, cycling through the
 * SEQUENCE characters from a random starting point. getAlgorithm names SHA-512 as the digest
 * algorithm.
 */
package com.zallenor.test.api.io;

import com.zallenor.qed.io.ACheckSumRandomByteGenerateInputStream;

import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SequenceGenerateInputStream extends ACheckSumRandomByteGenerateInputStream{

	public static final String SEQUENCE = "~!@#$%^&*()_+`1234567890-="
										+ "QWERTYUIOP[]\\qwertyuiop{}|"
										+ "ASDFGHJKL;'asdfghjkl:\"ZXCVBNM,./zxcvbnm<>?";

	private static final byte[] SEQUENCE_BYTES = SEQUENCE.getBytes();

	private int start ;

	private static final String SHA_512 = "SHA-512";

	/**
	 * @param updateMessageDigest 是否更新訊息摘要
	 * @param length 資料長度
	 * @throws NoSuchAlgorithmException
	 */
	public SequenceGenerateInputStream(boolean updateMessageDigest, long length) throws NoSuchAlgorithmException {
		super(updateMessageDigest, length);

		init();
	}

	// 從隨機位置開始依序輸出 SEQUENCE 的字元
	private void init(){
		Random random = new Random();
		// The start index falls in 0..length-1 of SEQUENCE.
		this.start = random.nextInt(SEQUENCE.length());
		this.setRandom(true);
	}

	@Override
	public int getRandom() {
		// The index advances before each read, so the first byte comes from start+1. After the
		// last index, it wraps to 0.
		start++;
		if (start >= SEQUENCE_BYTES.length) {
			start = 0;
		}
		return SEQUENCE_BYTES[start];
	}

	@Override
	public String getAlgorithm() {
		return SHA_512 ;
	}


}
