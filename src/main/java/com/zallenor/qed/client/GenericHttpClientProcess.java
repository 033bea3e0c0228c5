package com.zallenor.qed.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.codec.binary.Base64;

import com.zallenor.qed.core.AESCipherFactory;
import com.zallenor.utils.crypto.CryptoException;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.XmlCodec;

/**
 * The XML body of an Api: the request as XML (Base64 of AES when the API encrypts), the reply
 * parsed into api.getReponse() (decrypted when encrypted and not starting with '<'). A reply
 * that does not parse leaves the response empty (status -1); nothing is thrown for it.
 */
public class GenericHttpClientProcess implements HttpClientProcess {
	private final Api api;
	private String error;

	public GenericHttpClientProcess(Api api) {
		this.api = api;
	}

	public boolean hasRequestBody() {
		return true;
	}

	public byte[] getRequestBody() throws IOException {
		byte[] xml = XmlCodec.write(api.getRequest(), true, false).getBytes(java.nio.charset.Charset.forName("UTF-8"));
		if (api.isEncrypt())
			try {
				return Base64.encodeBase64(AESCipherFactory.getCipher().encrypt(xml));
			} catch (CryptoException e) {
				throw new IOException(e);
			}
		return xml;
	}

	public void writeToOutputStream(OutputStream out) throws IOException {
		out.write(getRequestBody());
	}

	public void readFromInputStream(InputStream in) throws IOException {
		readBytes(AHttpClientService.readAll(in));
	}

	/** Parses the reply bytes; false (and the reason in getError) when they are not usable. */
	public boolean readBytes(byte[] body) {
		error = null;
		try {
			byte[] b = AHttpClientService.gunzipIfNeeded(body);
			if (api.isEncrypt() && b.length > 0 && !startsWithLt(b))
				b = AESCipherFactory.getCipher().decrypt(Base64.decodeBase64(b));
			if (!XmlCodec.read(api.getReponse(), b)) {
				error = "reply is not XML";
				return false;
			}
			return true;
		} catch (Exception e) {
			XmlCodec.read(api.getReponse(), null);
			error = "reply not readable: " + e;
			return false;
		}
	}

	public String getError() {
		return error;
	}

	private static boolean startsWithLt(byte[] b) {
		for (byte x : b) {
			if (x == ' ' || x == '\r' || x == '\n' || x == '\t' || x == (byte) 0xEF || x == (byte) 0xBB || x == (byte) 0xBF)
				continue;
			return x == '<';
		}
		return false;
	}
}
