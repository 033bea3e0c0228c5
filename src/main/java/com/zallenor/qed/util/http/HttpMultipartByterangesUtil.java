package com.zallenor.qed.util.http;

import com.zallenor.qed.bean.HttpMultipartByteRange;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Splits a multipart/byteranges body (a reply to a request for several ranges) into its parts.
 */
public class HttpMultipartByterangesUtil {

	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	private final String contentType;
	private final byte[] data;

	/**
	 * @param contentType the Content-Type header of the reply, holding the boundary
	 * @param data the body
	 */
	public HttpMultipartByterangesUtil(String contentType, byte[] data) {
		this.contentType = contentType;
		this.data = data;
	}

	/**
	 * One part per range, in body order, with its Content-Type, Content-Range and bytes; an empty
	 * list when the content type names no boundary.
	 */
	public ArrayList<HttpMultipartByteRange> getMultipart() {
		ArrayList<HttpMultipartByteRange> parts = new ArrayList<HttpMultipartByteRange>();
		String boundary = getBoundary();
		if (boundary == null || data == null)
			return parts;
		// Latin-1 maps each byte to one char, so string offsets are byte offsets.
		String body = new String(data, LATIN1);
		// Every part starts with "--" followed by the boundary.
		String delimiter = "--" + boundary;
		int pos = body.indexOf(delimiter);
		while (pos >= 0) {
			int lineEnd = pos + delimiter.length();
			// "--" right after the boundary marks the closing delimiter and ends the parse.
			if (body.startsWith("--", lineEnd))
				break; // closing delimiter
			// Skips the rest of the delimiter line, up to and including its line feed.
			int headersStart = body.indexOf("\n", lineEnd);
			if (headersStart < 0)
				break;
			headersStart++;
			// A CRLF blank line is preferred; a bare "\n\n" is accepted for bodies written with LF
			// only.
			int headersEnd = body.indexOf("\r\n\r\n", headersStart);
			int sepLength = 4;
			if (headersEnd < 0) {
				headersEnd = body.indexOf("\n\n", headersStart);
				sepLength = 2;
			}
			if (headersEnd < 0)
				break;
			// The search starts after the headers, so the data of this part lies between there and
			// the next delimiter.
			int next = body.indexOf(delimiter, headersEnd + sepLength);
			if (next < 0)
				break;
			int dataEnd = next;
			// The line break before the next delimiter belongs to it, not to the data:
			// "abc\r\n--b" yields 3 bytes.
			if (dataEnd >= 2 && body.startsWith("\r\n", dataEnd - 2))
				dataEnd -= 2;
			else if (dataEnd >= 1 && body.charAt(dataEnd - 1) == '\n')
				dataEnd -= 1;
			HttpMultipartByteRange part = new HttpMultipartByteRange();
			for (String line : body.substring(headersStart, headersEnd).split("\r?\n")) {
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String name = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				if (name.equalsIgnoreCase("Content-Type"))
					part.setContent_Type(value);
				else if (name.equalsIgnoreCase("Content-Range"))
					part.setContent_Range(value);
			}
			int dataStart = headersEnd + sepLength;
			// Zero when a malformed part puts dataEnd before dataStart.
			byte[] bytes = new byte[Math.max(0, dataEnd - dataStart)];
			// Offsets in the Latin-1 string are valid byte offsets into data.
			System.arraycopy(data, dataStart, bytes, 0, bytes.length);
			part.setData(bytes);
			parts.add(part);
			pos = next;
		}
		return parts;
	}

	private String getBoundary() {
		if (contentType == null)
			return null;
		for (String param : contentType.split(";")) {
			String p = param.trim();
			// The parameter name is matched ignoring case; 9 is the length of "boundary=".
			if (p.regionMatches(true, 0, "boundary=", 0, 9)) {
				String b = p.substring(9).trim();
				// A quoted boundary is used without its quotes.
				if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\""))
					b = b.substring(1, b.length() - 1);
				return b;
			}
		}
		return null;
	}
}
