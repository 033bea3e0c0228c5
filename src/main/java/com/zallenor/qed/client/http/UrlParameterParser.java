package com.zallenor.qed.client.http;

import java.util.HashMap;

import com.zallenor.qed.util.HTTPUrlUtil;

/**
 * Reads the URL-decoded query parameters of a URL.
 */
public class UrlParameterParser {

	public HashMap<String, String> parse(String url) {
		// A HashMap holds one value per name, so repeated names keep one.
		return HTTPUrlUtil.getParameters(url);
	}
}
