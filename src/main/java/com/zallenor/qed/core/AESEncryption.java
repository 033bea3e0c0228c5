/*
 * Encrypts and decrypts byte arrays with AES/ECB/PKCS5Padding under one key fixed at construction.
 * Each call builds a fresh Cipher, so an instance keeps no cipher state between calls, and JCE
 * failures surface as CryptoException.
 */
package com.zallenor.qed.core;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.zallenor.utils.crypto.CryptoException;

/**
 * AES/ECB/PKCS5Padding with a text key: its UTF-8 bytes when 16, 24 or 32 long, otherwise cut or
 * zero-padded to 16 bytes.
 */
public class AESEncryption {
	private final SecretKeySpec key;

	public AESEncryption(String key) {
		byte[] k = utf8(key == null ? "" : key);
		// A 20-byte key is cut to its first 16 bytes, and a 10-byte key gets six zero bytes
		// appended.
		if (k.length != 16 && k.length != 24 && k.length != 32)
			k = Arrays.copyOf(k, 16);
		this.key = new SecretKeySpec(k, "AES");
	}

	static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] run(int mode, byte[] data) throws CryptoException {
		try {
			// PKCS5 padding makes ciphertext a multiple of 16 bytes, so 5 plaintext bytes encrypt
			// to 16.
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(mode, key);
			return c.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("AES failed: " + e.getMessage(), e);
		}
	}

	public byte[] encrypt(byte[] data) throws CryptoException {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	/** The UTF-8 bytes of the text, encrypted. */
	public byte[] encrypt(String text) throws CryptoException {
		return encrypt(utf8(text));
	}

	public byte[] decrypt(byte[] data) throws CryptoException {
		return run(Cipher.DECRYPT_MODE, data);
	}
}
