package com.zallenor.qed.util;

import com.zallenor.qed.testdata.TestSystemEnviroment;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * String helpers of the tests.
 */
public class StringUtil {

	/** Setting key of the port that changeUrlPort uses when it is given none. */
	public static final String SETTING_SSL_PORT = "ssl.port";

	private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final Random RANDOM = new SecureRandom();

	/** true for null and for the empty string. */
	public static boolean isNullString(String s) {
		return s == null || s.length() == 0;
	}

	/** true when s is an optionally signed run of decimal digits that fits a long. */
	public static boolean isIntNumber(String s) {
		if (isNullString(s))
			return false;
		try {
			Long.parseLong(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** s with its characters in reverse order (null stays null). */
	public static String reverse(String s) {
		return s == null ? null : new StringBuilder(s).reverse().toString();
	}

	/** The items joined by separator (null for no list). */
	public static String buildListSCharSequence(List<CharSequence> items, String separator) {
		if (items == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (CharSequence item : items) {
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(item);
		}
		return sb.toString();
	}

	/** The items in random order joined by separator (a space when separator is null). */
	public static String randomBuildString(List<String> items, String separator) {
		List<String> copy = new ArrayList<String>(items);
		Collections.shuffle(copy, RANDOM);
		StringBuilder sb = new StringBuilder();
		for (String item : copy) {
			if (sb.length() > 0)
				sb.append(separator == null ? " " : separator);
			sb.append(item);
		}
		return sb.toString();
	}

	/**
	 * url ("host[:port]", with or without scheme and path) with its port replaced by port. A null
	 * port means the SSL port of the settings ({@value #SETTING_SSL_PORT}); without that setting the
	 * port is removed, so the scheme's default applies.
	 */
	public static String changeUrlPort(String url, String port) {
		if (url == null)
			return null;
		if (port == null)
			port = TestSystemEnviroment.getTestDataFactory().getSettingValue(SETTING_SSL_PORT);
		int hostStart = url.indexOf("://");
		hostStart = hostStart < 0 ? 0 : hostStart + 3;
		int hostEnd = url.indexOf('/', hostStart);
		if (hostEnd < 0)
			hostEnd = url.length();
		String hostport = url.substring(hostStart, hostEnd);
		int colon = hostport.lastIndexOf(':');
		String host = colon < 0 ? hostport : hostport.substring(0, colon);
		String newHostport = isNullString(port) ? host : host + ":" + port;
		return url.substring(0, hostStart) + newHostport + url.substring(hostEnd);
	}

	/** fill repeated count times. */
	public static String createFillString(int count, String fill) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
			sb.append(fill);
		return sb.toString();
	}

	/** c repeated count times. */
	public static String createFillString(int count, char c) {
		return createFillString(count, String.valueOf(c));
	}

	/** length random letters and digits. */
	public static String createRandomString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
		return sb.toString();
	}

	/** num with leading zeros up to width digits (more digits are kept). */
	public static String fillNum(int width, int num) {
		String s = String.valueOf(num);
		return s.length() >= width ? s : createFillString(width - s.length(), '0') + s;
	}
}
