/*
 * Signs bytes with HMAC-SHA1 under the caller's key and returns the 20-byte tag as Base64 text.
 */
package com.zallenor.qed.util;

import com.zallenor.utils.codec.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signatures (the Authorization header signature).
 */
public class HmacSHA1 {

	private static final String HMAC_SHA1 = "HmacSHA1";

	/** Base64 text of HMAC-SHA1(key, data): 28 characters. */
	public static String getHmacSha1(byte[] data, byte[] key) {
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(new SecretKeySpec(key, HMAC_SHA1));
			return Base64.encodeToString(mac.doFinal(data));
		} catch (GeneralSecurityException e) {
			// A missing algorithm or a rejected key is rethrown unchecked, so callers need no
			// throws clause.
			throw new IllegalStateException(e);
		}
	}
}
