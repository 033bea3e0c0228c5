package com.zallenor.test.util;

import com.zallenor.qed.client.AHttpClientService;
import com.zallenor.qed.client.http.AuthorizationHeader;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.IBean;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.HmacSHA1;
import com.zallenor.qed.util.KeyValueMap;
import com.zallenor.test.api.OmniHeaderHeader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang.RandomStringUtils;

/**
 * Request headers of the signed service calls: the HMAC-SHA1 Authorization header made with a
 * program key, and the header maps of the JSON clients (info relay JSON, coral, OTM).
 */
public class AuthHeader implements IBean {

	private static final long serialVersionUID = 1L;

	/** Header that selects the cipher of an encrypted password. */
	public static final String ENCRYPTION_ALGORITHM = "X-Omni-Encryption-Algorithm";
	/** Header that gives the offset a resumed binary upload writes at. */
	public static final String OFFSET = "X-Omni-Offset";

	/**
	 * The Authorization header signed with progkey: signature_method HMAC-SHA1, timestamp (ms),
	 * nonce (20 letters or digits) and signature, the Base64 HMAC-SHA1 of the URL-encoded sorted
	 * "key=value&..." text of the other fields, URL-encoded.
	 */
	public static Field getAuthHeader(String progkey) {
		Field authorization = new Field();
		authorization.setName("Authorization");
		AuthorizationHeader header = new AuthorizationHeader();
		header.put("signature_method", "HMAC-SHA1");
		// In milliseconds, so two headers made in the same millisecond differ only by their nonce.
		header.put("timestamp", String.valueOf(System.currentTimeMillis()));
		// 20 random characters, letters and digits only.
		header.put("nonce", RandomStringUtils.random(20, true, true));
		try {
			// The base text is built before signature is added, so the signature never signs
			// itself.
			String base = header.format(String.valueOf('&'), null, true, true);
			// The base is URL-encoded before signing, so the receiver has to encode it the same
			// way to get the same HMAC.
			String signature = HmacSHA1.getHmacSha1(URLEncoder.encode(base, "utf-8").getBytes(), progkey.getBytes());
			// Base64 output can hold +, / and =, so the signature is URL-encoded before it goes
			// into the header.
			header.put("signature", URLEncoder.encode(signature, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
		authorization.setValue(header.format(false));
		return authorization;
	}

	/** Header selecting the cipher (e.g. "AES") of the encrypted password of a token request. */
	public static Field getEncryption_Algorithm(String algorithm) {
		Field field = new Field();
		field.setName(ENCRYPTION_ALGORITHM);
		field.setValue(algorithm);
		return field;
	}

	/** Header of a resumed binary upload that writes its data at offset. */
	public static Field getOffset(int offset) {
		Field field = new Field();
		field.setName(OFFSET);
		// Sent as decimal text; being an int, the offset is at most 2147483647.
		field.setValue(String.valueOf(offset));
		return field;
	}

	/** Headers of the info relay JSON calls: token, cookie, authorization (and gzip replies). */
	public static OmniHeaderHeader getJsonHeader(String token, String cookie, String authorization, boolean isGzipRsp) {
		OmniHeaderHeader header = new OmniHeaderHeader(isGzipRsp);
		header.setToken(token);
		header.setCookie(cookie);
		header.setAuthorization(authorization);
		return header;
	}

	/** Headers of the coral (circle) calls: the user's token. */
	public static OmniHeaderHeader getCircleHeader(String token) {
		OmniHeaderHeader header = new OmniHeaderHeader();
		header.setToken(token);
		return header;
	}

	/**
	 * Headers of the OTM task server: the SID and an Authorization signed with the program key,
	 * both from the settings (xomni.sid, xomni.progkey).
	 */
	public static OmniHeaderHeader getOTMHeader() {
		OmniHeaderHeader header = new OmniHeaderHeader();
		header.setOTMSid(TestSystemEnviroment.getTestDataFactory().getSettingValue("xomni.sid"));
		header.setAuthorization(
				getAuthHeader(TestSystemEnviroment.getTestDataFactory().getSettingValue("xomni.progkey")).getValue());
		return header;
	}

	/** Puts every header of the map on the client (XML or JSON) as a request property. */
	public static void initHeader(AHttpClientService service, KeyValueMap header) {
		for (String key : header.getKeys()) {
			service.addRequestProperty(key, header.get(key));
		}
	}
}
