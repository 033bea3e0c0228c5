package com.zallenor.qed.core;

/**
 * The AES cipher of request and reply bodies, keyed by the setting crypto.aes.key.
 */
public class AESCipherFactory {
	private static AESEncryption cipher;

	public static synchronized AESEncryption getCipher() {
		// Built once on first call; a later change to the setting is not seen.
		if (cipher == null)
			cipher = new AESEncryption(SystemEnviroment.getRequiredSetting("crypto.aes.key"));
		return cipher;
	}
}
