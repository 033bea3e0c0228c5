package com.zallenor.qed.util;

import java.util.HashMap;
import java.util.List;

/**
 * Reads Set-Cookie header values into a name/value map.
 */
public class HttpCookieUtil {

	/**
	 * Every "name=value" pair of every header value, attributes (Path, Domain ...) included; a
	 * later pair of the same name wins.
	 */
	public static HashMap<String, String> resposeCookiestoMap(List<String> setCookies) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (setCookies == null)
			return map;
		for (String s : setCookies)
			parse(s, map);
		return map;
	}

	/**
	 * One header value; null gives an empty map.
	 */
	public static HashMap<String, String> resposeCookiestoMap(String setCookie) {
		HashMap<String, String> map = new HashMap<String, String>();
		parse(setCookie, map);
		return map;
	}

	private static void parse(String s, HashMap<String, String> map) {
		if (s == null)
			return;
		// Splitting on ',' also separates cookies folded into one value, but cuts any attribute
		// value that holds a comma.
		for (String part : s.split("[;,]")) {
			String p = part.trim();
			if (p.length() == 0)
				continue;
			int i = p.indexOf('=');
			// A flag attribute such as Secure or HttpOnly maps to "".
			if (i < 0)
				map.put(p, "");
			else
				map.put(p.substring(0, i).trim(), p.substring(i + 1).trim());
		}
	}
}
