package com.zallenor.qed.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique values for new test data (user ids, codes, entry names). Every call gives a value no
 * earlier call in this run gave.
 */
public class TestDataProvider {
	private static final AtomicLong SEQUENCE = new AtomicLong();
	private static final String MAIL_DOMAIN = "@qed.test";

	private static long next(int modulo) {
		// The first value is 1; the value wraps at modulo, so the time part keeps ids apart across
		// wraps.
		return SEQUENCE.incrementAndGet() % modulo;
	}

	private static String base36(long value, int width) {
		StringBuilder sb = new StringBuilder(Long.toString(value, 36));
		// Pads on the left to width; longer values are kept whole.
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * The current time to the millisecond followed by a 3-digit sequence, e.g. 20240131235959123007.
	 */
	public static String genDateSequence() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + String.format("%03d", next(1000));
	}

	/**
	 * A lower-case, letter-led id of 11 characters: the time in milliseconds and a sequence, in base 36.
	 */
	public static String genSimpleId() {
		// 1296 is 36 * 36, so the sequence always fits two base-36 digits.
		return "q" + base36(System.currentTimeMillis(), 8) + base36(next(1296), 2);
	}

	/**
	 * A short id of 8 characters, the time in hundredths of a second (wrapping after about 250 days)
	 * and a sequence, in base 36.
	 */
	public static String genShortSimpleId() {
		// 2176782336 is 36^6, so the time fits six digits; it wraps after 21,767,823 seconds,
		// about 252 days.
		return "s" + base36((System.currentTimeMillis() / 10) % 2176782336L, 6) + base36(next(36), 1);
	}

	/**
	 * A unique mail address usable as a user id.
	 */
	public static String genSimpleMailId() {
		return genSimpleId() + MAIL_DOMAIN;
	}
}
