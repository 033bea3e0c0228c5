package com.zallenor.qed.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Query string readers for URLs such as a Location header.
 */
public class HTTPUrlUtil {

	/** The URL-decoded query parameters; the last value of a repeated name wins. */
	public static HashMap<String, String> getParameters(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String[] kv : pairs(url))
			map.put(kv[0], kv[1]);
		return map;
	}

	/** The URL-decoded query parameters with every value of a repeated name. */
	public static HashMap<String, ArrayList<String>> getParameters_list(String url) {
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		for (String[] kv : pairs(url)) {
			ArrayList<String> list = map.get(kv[0]);
			if (list == null) {
				list = new ArrayList<String>();
				map.put(kv[0], list);
			}
			list.add(kv[1]);
		}
		return map;
	}

	static ArrayList<String[]> pairs(String url) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		if (url == null)
			return list;
		// Without a '?' the whole string is read as the query, so a bare "a=1&b=2" is parsed too.
		int q = url.indexOf('?');
		String query = q >= 0 ? url.substring(q + 1) : url;
		// The fragment is cut off before splitting, so "#..." never ends up inside the last value.
		int hash = query.indexOf('#');
		if (hash >= 0)
			query = query.substring(0, hash);
		for (String p : query.split("&")) {
			// Skips empty pieces, e.g. from "a=1&&b=2" or a trailing '&'.
			if (p.length() == 0)
				continue;
			// Only the first '=' splits: "a=b=c" gives key "a" and value "b=c"; a bare "a" gives
			// an empty value.
			int i = p.indexOf('=');
			String k = i < 0 ? p : p.substring(0, i);
			String v = i < 0 ? "" : p.substring(i + 1);
			list.add(new String[] { decode(k), decode(v) });
		}
		return list;
	}

	private static String decode(String s) {
		try {
			// URLDecoder also turns '+' into a space.
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			// A malformed escape such as "%zz" makes URLDecoder throw; the raw text is kept
			// instead.
			return s;
		}
	}
}
