package com.zallenor.qed.client.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.IParameterBuilder;

/**
 * Sends the top-level request values as a query string "k=v&k2=v2", in field order, one pair per
 * value. Values are URL-encoded (UTF-8) unless built with false.
 */
public class CommonUrlParameterBuilder implements IParameterBuilder {
	private boolean encode = true;

	public CommonUrlParameterBuilder() {
	}

	public CommonUrlParameterBuilder(boolean encode) {
		this.encode = encode;
	}

	public String build(FieldSet request) {
		StringBuilder sb = new StringBuilder();
		for (String name : request.getValueNames()) {
			List<String> values = request.getEnviroment().getStringsat(name);
			// Each value is its own pair: two values of "id" give "id=1&id=2".
			for (String v : values) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(name).append('=');
				// Names go unencoded; a null value gives "name=", and a space in a value becomes
				// '+'.
				if (v != null)
					sb.append(encode ? encode(v) : v);
			}
		}
		return sb.toString();
	}

	private static String encode(String v) {
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return v;
		}
	}
}
