/*
 * Wraps a keyed DESede cipher for byte and text data; each call builds and initialises a new
 * Cipher, so calls share only the immutable key.
 */
package com.zallenor.qed.core;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESede/ECB/PKCS5Padding with a text key: its UTF-8 bytes repeated or cut to 24 bytes.
 */
public class DESedeEncryption {
	private final SecretKeySpec key;

	public DESedeEncryption(String key) {
		byte[] k = AESEncryption.utf8(key == null ? "" : key);
		byte[] k24 = new byte[24];
		// Example: a 5-byte key fills byte i with k[i % 5], repeating bytes 0 to 4 almost five
		// times.
		for (int i = 0; i < 24 && k.length > 0; i++)
			k24[i] = k[i % k.length];
		this.key = new SecretKeySpec(k24, "DESede");
	}

	private byte[] run(int mode, byte[] data) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(mode, key);
			return c.doFinal(data);
		} catch (GeneralSecurityException e) {
			// Checked cipher errors become unchecked, so decrypting corrupt data or bad padding
			// throws IllegalStateException.
			throw new IllegalStateException("DESede failed: " + e.getMessage(), e);
		}
	}

	public byte[] encrypt(byte[] data) {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	/** The UTF-8 bytes of the text, encrypted. */
	public byte[] encrypt(String text) {
		return encrypt(AESEncryption.utf8(text));
	}

	public byte[] decrypt(byte[] data) {
		return run(Cipher.DECRYPT_MODE, data);
	}
}
