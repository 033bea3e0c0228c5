package com.zallenor.test.util;

import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.core.AESCipherFactory;
import com.zallenor.qed.core.AESEncryption;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.utils.crypto.CryptoException;

import org.apache.commons.codec.binary.Base64;

/**
 * The encrypted provision string a client sends in the provision field: the provision XML
 * (&lt;provision&gt; with the fields of the provision type), AES encrypted, as Base64 text.
 */
public class ProvisionUtil {

	/** Encrypted with the AES key of the settings (crypto.aes.key). */
	public static String getProvisionString(Provision provision) {
		// Uses the AES cipher that AESCipherFactory.getCipher() returns.
		return encrypt(AESCipherFactory.getCipher(), provision);
	}

	/** Encrypted with the program key key (the key the caller also signs its request with). */
	public static String getProvisionString(String key, Provision provision) {
		return encrypt(new AESEncryption(key), provision);
	}

	private static String encrypt(AESEncryption cipher, Provision provision) {
		FieldSet fs = SystemEnviroment.getRefType("provision");
		fs.setName("provision");
		fs.bindFromObject(provision);
		try {
			// The XML is encrypted without its declaration; Base64 output is plain ASCII, so
			// decoding it as US-ASCII loses nothing.
			return new String(Base64.encodeBase64(cipher.encrypt(fs.toString(false))), "US-ASCII");
		} catch (CryptoException e) {
			// Crypto errors become unchecked, so callers need no throws clause.
			throw new IllegalStateException("provision encryption failed: " + e.getMessage(), e);
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform supports US-ASCII, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}
}
