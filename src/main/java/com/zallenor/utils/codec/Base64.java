package com.zallenor.utils.codec;

import java.nio.charset.Charset;

/**
 * Base64 (RFC 2045 alphabet, no line breaks) over commons-codec. The decoders skip characters
 * outside the alphabet, such as white space and line breaks.
 */
public class Base64 {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static byte[] encodeToByte(byte[] data) {
		return org.apache.commons.codec.binary.Base64.encodeBase64(data);
	}

	public static String encodeToString(byte[] data) {
		return new String(encodeToByte(data), UTF_8);
	}

	/**
	 * Encodes the first len bytes of data; lineSep breaks the text into 76-character lines.
	 */
	public static String encodeToString(byte[] data, int len, boolean lineSep) {
		byte[] part = new byte[len];
		System.arraycopy(data, 0, part, 0, len);
		byte[] out = org.apache.commons.codec.binary.Base64.encodeBase64(part, lineSep);
		return new String(out, UTF_8);
	}

	public static String encode(byte[] data) {
		return encodeToString(data);
	}

	/** Base64 of the UTF-8 bytes of text. */
	public static String encodeToBase64String(String text) {
		return encodeToString(text.getBytes(UTF_8));
	}

	/** Base64 of the bytes of text in the given charset. */
	public static String encodeToBase64String(String text, String charset) {
		return encodeToString(text.getBytes(Charset.forName(charset)));
	}

	public static byte[] decode(String text) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(text);
	}

	public static byte[] decodeFast(String text) {
		return decode(text);
	}

	public static byte[] decodeFast(byte[] data) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(data);
	}

	/** The decoded bytes read as UTF-8 text. */
	public static String decodeFastToString(String text) {
		return new String(decodeFast(text), UTF_8);
	}
}
