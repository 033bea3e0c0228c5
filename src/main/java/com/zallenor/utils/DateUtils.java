package com.zallenor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing.
 */
public class DateUtils {

	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Date getCurrentTimestamp() {
		return new Date();
	}

	public static String formatDate(Date date, SimpleDateFormat format) {
		return format.format(date);
	}

	public static String formatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** The date as "yyyy-MM-dd HH:mm:ss". */
	public static String formatDateTimeString(Date date) {
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
	}

	/** Parses the leading part of text that matches the format; text that does not match throws IllegalArgumentException. */
	public static Date parseDateString(String text, SimpleDateFormat format) {
		try {
			return format.parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date of " + format.toPattern() + ": " + text, e);
		}
	}

	public static Date parseDateString(String text, String pattern) {
		return parseDateString(text, new SimpleDateFormat(pattern));
	}
}
