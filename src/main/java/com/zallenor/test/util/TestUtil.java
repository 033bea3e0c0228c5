package com.zallenor.test.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.testng.Assert;

/**
 * Checks shared by the test classes.
 */
public class TestUtil {

	/**
	 * Asserts that date ("yyyy-MM-dd HH..."), cut to the hour, equals now plus addhour hours cut to
	 * the hour. A run across an hour boundary can differ by one.
	 */
	public static void compareHour(String date, int addhour) throws ParseException {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH");
		// Parsing with the hour pattern and formatting back drops everything after the hour, so
		// the minutes of date play no part.
		String sddate = sd.format(sd.parse(date));
		Calendar calendar = Calendar.getInstance();
		// addhour may be negative, for an hour in the past.
		calendar.add(Calendar.HOUR, addhour);
		Assert.assertEquals(sddate, sd.format(calendar.getTime()));
	}
}
