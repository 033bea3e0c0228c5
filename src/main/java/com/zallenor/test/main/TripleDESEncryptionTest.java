package com.zallenor.test.main;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Hex;
import org.testng.annotations.Test;

/**
 * Simple test of Java encryption using triple DES algo.
 */
public class TripleDESEncryptionTest {

	private static final String PLAIN_TEXT = "Some-plain-text-message-to-be-symetrically-encrypted";
	private static final String CIPHER_TEXT = "someCipherText";
	private static final String SHARED_KEY = "3812A419C63BE771AD9F61FEFA20CE633812A419C63BE771";

	@Test
	public void encryptionWorksOkUsingJCE() throws Exception {
		final String algorithm = "DESede"; // triple DES algo
		final String transformation = "DESede/CBC/PKCS5Padding";
		// The 48 hex digits decode to 24 bytes, the key length DESede expects.
		byte[] keyValue = Hex.decodeHex(SHARED_KEY.toCharArray());

		// setup algo specs
		DESedeKeySpec keySpec = new DESedeKeySpec(keyValue);
		// With CBC, decryption has to use the same IV as encryption, and both ciphers here share
		// it.
		IvParameterSpec iv = new IvParameterSpec(new byte[8]); // BE CAREFULL
																// TO
																// INITIALIZE
																// EVERY BYTE
																// VALUE OF
																// THIS ARRAY
																// TO 0

		// create key using algo and init this key with key spec
		SecretKey key = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);

		// create encrypter and init with key and IV
		Cipher encrypter = Cipher.getInstance(transformation);
		encrypter.init(Cipher.ENCRYPT_MODE, key, iv);
		// Encoding and decoding both use UTF-8, so the round trip compares equal strings.
		byte[] input = PLAIN_TEXT.getBytes("UTF-8");

		// encrypt secret text
		byte[] encrypted = encrypter.doFinal(input);

		// setup decrypter using transformation and key and IV
		Cipher decrypter = Cipher.getInstance(transformation);
		decrypter.init(Cipher.DECRYPT_MODE, key, iv);
		byte[] decrypted = decrypter.doFinal(encrypted);

		// check if original text is same as new text
		assert PLAIN_TEXT.equals(new String(decrypted, "UTF-8"));
	}
}
