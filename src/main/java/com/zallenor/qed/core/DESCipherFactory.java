package com.zallenor.qed.core;

/**
 * The DESede cipher keyed by the setting crypto.des.key.
 */
public class DESCipherFactory {
	private static DESedeEncryption cipher;

	/**
	 * Built on the first call under the class lock; a later change of the setting is not seen.
	 */
	public static synchronized DESedeEncryption getCipher_ENCRYPT() {
		if (cipher == null)
			cipher = new DESedeEncryption(SystemEnviroment.getRequiredSetting("crypto.des.key"));
		return cipher;
	}
}
