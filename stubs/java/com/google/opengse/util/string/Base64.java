// Stand-in for com.google.opengse.util.string.Base64 (the Base64 helper of the open-source GSE
// web server, not served by a registry). Hands on to commons-codec.
package com.google.opengse.util.string;

import java.nio.charset.Charset;

/**
 * Base64 text (RFC 2045 alphabet, no line breaks).
 */
public class Base64 {

	public static String encode(byte[] data) {
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(data), Charset.forName("US-ASCII"));
	}
}
