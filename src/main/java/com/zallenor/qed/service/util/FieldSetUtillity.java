package com.zallenor.qed.service.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.binary.Base64;

import com.zallenor.qed.client.AHttpClientService;
import com.zallenor.qed.core.AESCipherFactory;
import com.zallenor.utils.crypto.CryptoException;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.XmlCodec;

/**
 * Reads and writes a FieldSet as a message body; encrypted = Base64 of AES, as the bodies of
 * encrypting APIs travel.
 */
public class FieldSetUtillity {

	/**
	 * Refills the set from the stream; with encrypted, a body that does not start with '<' is
	 * Base64-decoded and AES-decrypted first. Returns false when the body is not XML.
	 */
	public static boolean loadFieldSet(FieldSet fs, InputStream in, boolean encrypted) throws IOException {
		// The whole body is read and unzipped before the check, so a gzipped body is tested on its
		// content.
		byte[] b = AHttpClientService.gunzipIfNeeded(AHttpClientService.readAll(in));
		String s = new String(b, "UTF-8").trim();
		// Trimming lets whitespace before '<' still count as XML; an empty body is never
		// decrypted.
		if (encrypted && s.length() > 0 && !s.startsWith("<"))
			try {
				b = AESCipherFactory.getCipher().decrypt(Base64.decodeBase64(b));
			} catch (CryptoException e) {
				// Wrapped so callers handle a single exception type.
				throw new IOException(e);
			}
		return XmlCodec.read(fs, b);
	}

	/** The XML of the set (with declaration), Base64 of AES when encrypted. */
	public static InputStream fieldSetToInputStream(FieldSet fs, boolean encrypted) throws IOException {
		byte[] xml = XmlCodec.write(fs, true, false).getBytes("UTF-8");
		if (encrypted)
			try {
				// Base64 without line breaks, the form loadFieldSet decodes.
				xml = Base64.encodeBase64(AESCipherFactory.getCipher().encrypt(xml));
			} catch (CryptoException e) {
				throw new IOException(e);
			}
		return new ByteArrayInputStream(xml);
	}
}
