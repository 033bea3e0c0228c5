/*
 * Builds encrypted request tokens. Each method joins its fields in a fixed order with single
 * spaces, encrypts the string with AES keyed by progkey, and Base64-encodes the ciphertext. The
 * easy-download form carries an expiry time and a nonce. The viewer form is also URL-encoded.
 */
package com.zallenor.test.webrelay.util;

import com.zallenor.qed.core.AESEncryption;
import com.google.opengse.util.string.Base64;

import java.net.URLEncoder;

public class EasydownloadUtil {

	public static String getSfp_easyDownload(String sid, String progkey,String token,String fileId,String expiredTime,String nonce)
			throws Exception {
		AESEncryption encrypt = new AESEncryption(progkey);
		StringBuilder sb = new StringBuilder();
		sb.append(sid).append(" ");
		sb.append(token).append(" ");
		sb.append(fileId).append(" ");
		sb.append(expiredTime);
		sb.append(" ");
		sb.append(nonce);
		// Unlike getSfp_viewer, this result is not URL-encoded, so callers embedding it in a URL
		// must encode it themselves.
		String encryptstring = Base64.encode(encrypt.encrypt(sb.toString()));
		return encryptstring;
	}

	public static String getSfp_viewer(String sid, String progkey,String token,String fileId) throws Exception {
		AESEncryption encrypt = new AESEncryption(progkey);
		StringBuilder sb = new StringBuilder();
		sb.append(sid).append(" ");
		sb.append(token).append(" ");
		sb.append(fileId);
		String encryptstring = Base64.encode(encrypt.encrypt(sb.toString()));
		// UTF-8 URL-encoding turns Base64's '+', '/' and '=' into %2B, %2F and %3D.
		return URLEncoder.encode(encryptstring, "UTF-8");
	}
}
