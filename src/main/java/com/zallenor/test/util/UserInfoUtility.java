package com.zallenor.test.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.util.StringUtil;

/**
 * Checks of the package part of the account information: expiry dates and the package kept
 * over an update login. Dates are read with the given pattern; "today" is the current time cut
 * to the same pattern, so with "yyyy-MM-dd" whole days are compared.
 */
public class UserInfoUtility {

	/** The two expiry dates denote the same time under the pattern. */
	public static boolean checkExpire(String expire, String expect, String pattern) {
		Date a = parse(expire, pattern);
		Date b = parse(expect, pattern);
		// An empty or unparseable date never matches, not even another empty one.
		return a != null && b != null && a.getTime() == b.getTime();
	}

	/**
	 * end lies months calendar months after start, give or take tolerance days.
	 */
	public static boolean checkExpire(String start, String end, String pattern, int months, int tolerance) {
		Date from = parse(start, pattern);
		Date to = parse(end, pattern);
		if (from == null || to == null)
			return false;
		// Calendar.add clamps the day: one month after the 31st of a month followed by a 30-day
		// month lands on the 30th.
		return within(to, add(from, Calendar.MONTH, months), tolerance);
	}

	/** The expiry lies months calendar months after today, give or take tolerance days. */
	public static boolean checkExpireFromToday(String expire, String pattern, int months, int tolerance) {
		return checkExpireFromToday(expire, pattern, months, tolerance, false);
	}

	/**
	 * The expiry lies amount after today, give or take tolerance days; amount counts days when
	 * isday is set and calendar months otherwise.
	 */
	public static boolean checkExpireFromToday(String expire, String pattern, int amount, int tolerance,
			boolean isday) {
		Date date = parse(expire, pattern);
		if (date == null)
			return false;
		// today is cut to the pattern, so with "yyyy-MM-dd" the expected date starts at midnight
		// of today.
		return within(date, add(today(pattern), isday ? Calendar.DAY_OF_MONTH : Calendar.MONTH, amount), tolerance);
	}

	/** The expiry lies between today and days days from today, both included. */
	public static boolean checkExpire_from_today_by_date(String expire, String pattern, int days) {
		Date date = parse(expire, pattern);
		if (date == null)
			return false;
		Date today = today(pattern);
		// Both ends are included: an expiry equal to today passes, and days 0 accepts only today.
		return !date.before(today) && !date.after(add(today, Calendar.DAY_OF_MONTH, days));
	}

	/**
	 * An update login only renames the account: the package after it is the package before it
	 * (id, name, expiry, capacity and limits).
	 */
	public static boolean checkUserinfoPackageAfterUpdateLogin(PackageInfo before, PackageInfo after) {
		// Both null counts as the same package; exactly one null counts as different.
		if (before == null || after == null)
			return before == after;
		return before.getId() == after.getId()
				&& same(before.getDisplay(), after.getDisplay())
				&& same(before.getExpire(), after.getExpire())
				&& before.getCapacity() == after.getCapacity()
				&& before.getMaxfilesize() == after.getMaxfilesize()
				&& before.getMaxbackuppc() == after.getMaxbackuppc()
				&& before.getConcurrentsession() == after.getConcurrentsession()
				&& before.getSharegroup() == after.getSharegroup()
				&& same(before.getHasencryption(), after.getHasencryption())
				&& before.getUpload() == after.getUpload()
				&& before.getDownload() == after.getDownload()
				&& before.getUploadbandwidth() == after.getUploadbandwidth()
				&& before.getDownloadbandwidth() == after.getDownloadbandwidth();
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static boolean within(Date date, Date expect, int toleranceDays) {
		// The window is expect ± toleranceDays, both ends included; tolerance 0 demands the exact
		// time, and a negative tolerance matches nothing.
		return !date.before(add(expect, Calendar.DAY_OF_MONTH, -toleranceDays))
				&& !date.after(add(expect, Calendar.DAY_OF_MONTH, toleranceDays));
	}

	private static Date add(Date date, int field, int amount) {
		// Calendar.getInstance uses the default time zone, so month and day steps follow its
		// daylight-saving changes.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	private static Date today(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			return format.parse(format.format(new Date()));
		} catch (ParseException e) {
			// A pattern that cannot read back its own output throws here instead of making the
			// checks return false.
			throw new IllegalArgumentException(pattern, e);
		}
	}

	private static Date parse(String date, String pattern) {
		// Anything StringUtil.isNullString accepts gives null without parsing, which every caller
		// treats as a failed check.
		if (StringUtil.isNullString(date))
			return null;
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than
			// fail, and text after the pattern is ignored.
			return new SimpleDateFormat(pattern).parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
