package com.zallenor.test.util;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.util.oeo.ShortenURL;

/**
 * Checks of oeo share codes. A share code is the short URL code of the shared entry: its id,
 * area and type (0 file, 1 folder) encoded by {@link ShortenURL}; the short URL is that code on
 * the oeo host.
 */
public class OeOUtility {

	/** True when sharecode decodes to the entry fId of area siteid and type fType. */
	public static boolean checkSharecode(String sharecode, String fId, String siteid, String fType) {
		Long[] parts = decode(sharecode);
		// Compared as text, so fId "007" does not match id 7.
		return parts != null && String.valueOf(parts[0]).equals(fId) && String.valueOf(parts[1]).equals(siteid)
				&& String.valueOf(parts[2]).equals(fType);
	}

	/** The short URL of the share code: http://&lt;oeo host&gt;/&lt;sharecode&gt;. */
	public static String getShortUtl(String sharecode) {
		return getShortUrlPrefix() + sharecode;
	}

	/** True when url is a short URL on the oeo host whose code decodes to an entry. */
	public static boolean checkShortenURL(String url) {
		String prefix = getShortUrlPrefix();
		if (url == null || !url.startsWith(prefix)) {
			return false;
		}
		Long[] parts = decode(url.substring(prefix.length()));
		// The decoded id must be positive.
		return parts != null && parts[0].longValue() > 0;
	}

	private static String getShortUrlPrefix() {
		return "http://" + TestSystemEnviroment.getTestDataFactory().getOeoHost() + "/";
	}

	/** {id, area, type}, or null when the code is empty or holds characters outside the code table. */
	private static Long[] decode(String code) {
		// Codes shorter than 2 characters are rejected without decoding.
		if (code == null || code.length() < 2) {
			return null;
		}
		for (int i = 0; i < code.length(); i++) {
			// Every character is checked against the code table first, so the decoder only ever
			// sees table characters.
			if (URLtransfer.SHORTENURLTABLE.indexOf(code.charAt(i)) < 0) {
				return null;
			}
		}
		return ShortenURL.shortenURLdec(code);
	}
}
