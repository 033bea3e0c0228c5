/*
 * Formats, parses, compares and shifts dates held as strings in SimpleDateFormat patterns. Every
 * method builds its own formatter, so none is shared between calls. The checking, comparing and
 * shifting helpers catch exceptions, print the stack trace and return false, -1 or null. getDate
 * and the two yyyyMMdd helpers let ParseException reach the caller.
 */
package com.zallenor.test.util;

import com.zallenor.qed.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtilities {
	public static final String DATEFormat_Slash = "yyyy/MM/dd";
	public static final String DATEFormat_DASH = "yyyy-MM-dd";
	public static final String DATEFormat_TIME_DASH = "yyyy-MM-dd HH:mm:ss";

	public static final String DATEFormat_TIME_DASH_ALL = "yyyy-MM-dd HH:mm:ss.SSS";

	
	public static final String DATEFormat_TIME_ALL = "yyyyMMddHHmmssSSS";
	public static final String DATEFormat_TIME_ALL_SEC = "yyyyMMddHHmmss";

	/**
	 * Everything after the date is digits and punctuation, which SimpleDateFormat copies
	 * literally, so the time part is always 00:00:00.0 whatever the date's real time.
	 */
	public static final String DATEFormat_DASH_Append_DateTime = "yyyy-MM-dd 00:00:00.0" ; 

	public static final String PATTERN_RFC1123 = "EEE, dd MMM yyyy HH:mm:ss zzz";

	/**
	 * Thu, 06 Aug 2015 14:29:52 GMT
	 * Sun, 22 Nov 2015 05:37:08 GMT
	 * @param date
	 * @return
	 */
	public static String getDATEFormat_PATTERN_RFC1123(Date date) {
		// Uses the default locale and time zone, so day names, month names and the zone follow the
		// machine; getLast_Modified pins them to US and GMT.
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_RFC1123);
		return sdf.format(date);
	}

	/**
	 * 2014-11-21
	 * @return
	 */
	public static String getTodayDATEFormat_DASHDate() {
		SimpleDateFormat sdf = new SimpleDateFormat(DATEFormat_DASH);
		return sdf.format(new Date());
	}

	
	/**
	 * 2014-11-21
	 * @param date
	 * @return
	 */
	public static String getDATEFormat_DASHDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATEFormat_DASH);
		return sdf.format(date);
	}
	
	/**
	 * 2014-11-21 00:00:00.0
	 * @param date
	 * @return
	 */
	public static String getDATEFormat_DASHDate_with_append_DateTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATEFormat_DASH_Append_DateTime);
		return sdf.format(date);
	}
	
	
	
	/**
	 * 2014-11-21 00:00:00
	 * @param date
	 * @return
	 */
	public static String getDATEFormat_TIME_DASH(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATEFormat_TIME_DASH);
		return sdf.format(date);
	}

	/**
	 * getDate( "09/19/2018" , "MM/dd/yyyy" , "yyyyMMdd" )
	 * @param datestr
	 * @param currnetFormat
	 * @param newFormat
	 * @return
	 * @throws ParseException
	 */
	public static String getDate(String datestr, String currnetFormat,
			String newFormat) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(currnetFormat);
		Date date = sdf.parse(datestr);
		// Trace: "09/19/2018" parsed with MM/dd/yyyy and formatted with yyyyMMdd gives "20180919".
		// A string that does not match the first pattern throws ParseException.
		sdf = new SimpleDateFormat(newFormat);
		return sdf.format(date);
	}

	/**
	 * 20171103000000999
	 * @param datestr
	 * @param currnetFormat
	 * @param fillend
	 * @return
	 * @throws ParseException
	 */
	public static String getDate_yyyyMMddHHmmssSSS(String datestr,
			String currnetFormat, boolean fillend) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(currnetFormat);
		Date date = sdf.parse(datestr);
		sdf = new SimpleDateFormat(DATEFormat_TIME_ALL);
		String returndate = sdf.format(date);
		// Characters 14 to 16 are the milliseconds. When they are 000 and fillend is set they
		// become 999, e.g. "2017-11-03" in yyyy-MM-dd gives 20171103000000000 and then
		// 20171103000000999.
		if(fillend && returndate.endsWith("000")){
			returndate = returndate.substring(0,14) + "999";
		}
			
		return returndate ;
	}
	
	/**
	 * 20171103000000
	 * @param datestr
	 * @param currnetFormat
	 * @return
	 * @throws ParseException
	 */
	public static String getDate_yyyyMMddHHmmss(String datestr,
			String currnetFormat ) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(currnetFormat);
		Date date = sdf.parse(datestr);
		sdf = new SimpleDateFormat(DATEFormat_TIME_ALL_SEC);
		String returndate = sdf.format(date);
		return returndate ;
	}
	
	public static String getLast_Modified(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat( PATTERN_RFC1123 , Locale.US);
		// Locale.US keeps English day and month names and GMT fixes the zone, matching the RFC
		// 1123 form used in HTTP Last-Modified headers.
		sdf.setTimeZone( TimeZone.getTimeZone("GMT") );
		return sdf.format(date);
	}
	
	public static Date parserLast_Modified(String datestr){
		SimpleDateFormat sdf = new SimpleDateFormat( PATTERN_RFC1123 , Locale.US);
		sdf.setTimeZone( TimeZone.getTimeZone("GMT") );
		try {
			return sdf.parse(datestr);
		} catch (ParseException e) {
			// A ParseException is printed and null is returned, so callers must handle null.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * check that checktime is within allowdiff milliseconds of now
	 * @param checktime
	 * @param dateFormat
	 * @param allowdiff
	 * @return
	 */
	public static boolean checkTime_now(String checktime ,  String dateFormat , long allowdiff){
		SimpleDateFormat sd = new SimpleDateFormat(dateFormat);
		// Now is formatted with the same pattern first, so it is cut to that pattern's precision;
		// with yyyy-MM-dd, now counts as midnight today.
		return checkTime( checktime , sd.format(new Date()) ,  dateFormat , allowdiff);
	}
	
	/**
	 * check that checktime is within allowdiff milliseconds of basetime
	 * @param checktime
	 * @param basetime
	 * @param dateFormat
	 * @param allowdiff
	 * @return
	 */
	public static boolean checkTime(String checktime , String basetime , String dateFormat , long allowdiff){
		boolean check = false;
		try {
			// Returns false when StringUtil.isNullString flags any of the three strings, and also
			// when parsing fails.
			if( StringUtil.isNullString(checktime) || StringUtil.isNullString(basetime) || StringUtil.isNullString(dateFormat) ) return check;
			SimpleDateFormat sd = new SimpleDateFormat(dateFormat);
			Date checktimeDate = sd.parse(checktime) ;
			Date basetimeDate = sd.parse(basetime) ;
			
			long diff = checktimeDate.getTime()-basetimeDate.getTime() ;
			// The bound is inclusive and in milliseconds: 12:00:05 against 12:00:00 gives a diff
			// of 5000, so allowdiff 5000 passes and 4999 fails.
			check = Math.abs(diff) <= allowdiff;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return check;
	}

	
	public static long compareTime(String checktime , String basetime , String dateFormat ){
		// -1 is returned when either time is flagged or anything fails, which cannot be told apart
		// from a real difference of -1 millisecond.
		long diff = -1 ;
		try {
			if( StringUtil.isNullString(checktime) || StringUtil.isNullString(basetime) ) return diff;
			SimpleDateFormat sd = new SimpleDateFormat(dateFormat);
			Date checktimeDate = sd.parse(checktime) ;
			Date basetimeDate = sd.parse(basetime) ;
			// Positive when checktime is later than basetime.
			diff = checktimeDate.getTime()-basetimeDate.getTime() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff;
	}
	
	/**
	 * 
	 * add now time 
	 * @param dateFormat
	 * @param addyear
	 * @param addmonth
	 * @param adddate
	 * @return
	 */
	public static String add( String dateFormat , int addyear, int addmonth, int adddate ){
		String date = null;
		try {
			if( StringUtil.isNullString(dateFormat) ) return date;
			SimpleDateFormat sd = new SimpleDateFormat(dateFormat);
			Calendar bc = Calendar.getInstance();
			// Calendar.getInstance is lenient, so out-of-range values roll over: adding 1 month in
			// December gives January of the next year. Fields shift year, then month, then day,
			// and the time of day stays that of now.
			bc.set( Calendar.YEAR , bc.get( Calendar.YEAR ) + addyear );
			bc.set( Calendar.MONTH , bc.get( Calendar.MONTH ) + addmonth );
			bc.set( Calendar.DAY_OF_MONTH , bc.get( Calendar.DAY_OF_MONTH ) + adddate );
			date = sd.format(bc.getTime()) ;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;		
	}
	
	/**
	 * 
	 * add pending time 
	 * @param before
	 * @param dateFormat
	 * @param addyear
	 * @param addmonth
	 * @param adddate
	 * @return
	 */
	public static String add( String before , String dateFormat , int addyear , int addmonth , int adddate ){
		String date = null;
		try {
			if( StringUtil.isNullString(before) || StringUtil.isNullString(dateFormat) ) return date;
			SimpleDateFormat sd = new SimpleDateFormat(dateFormat);
			Calendar bc = Calendar.getInstance();
			// before is parsed with dateFormat and the result is formatted with it again, so the
			// output keeps the input's pattern.
			bc.setTime( sd.parse(before) );
			bc.set( Calendar.YEAR , bc.get( Calendar.YEAR ) + addyear );
			bc.set( Calendar.MONTH , bc.get( Calendar.MONTH ) + addmonth );
			// Trace from main: "1978-11-11 12:12:33" plus 1 year, 1 month and 1 day gives
			// "1979-12-12 12:12:33".
			bc.set( Calendar.DAY_OF_MONTH , bc.get( Calendar.DAY_OF_MONTH ) + adddate );
			date = sd.format(bc.getTime()) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;		
	}
	
	/**
	 * 
	 * add pending time 
	 * @param before
	 * @param dateFormat
	 * @param adddsec
	 * @return
	 */
	public static String add_sec( String before , String dateFormat , int adddsec ){
		String date = null;
		try {
			if( StringUtil.isNullString(before) || StringUtil.isNullString(dateFormat) ) return date;
			SimpleDateFormat sd = new SimpleDateFormat(dateFormat);
			Calendar bc = Calendar.getInstance();
			bc.setTime( sd.parse(before) );
			// Seconds roll into minutes: "12:12:33" plus 30 seconds gives "12:13:03", and a
			// negative count moves back.
			bc.set( Calendar.SECOND , bc.get( Calendar.SECOND) + adddsec );
			date = sd.format(bc.getTime()) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;		
	}
	
	public static void main(String[] args) {
		SimpleDateFormat sd = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		System.out.println( sd.format( new Date() ) );
		
		System.out.println( );
		
		// The shifted string is discarded; only the current time and a blank line are printed.
		DateUtilities.add( "1978-11-11 12:12:33" , "yyyy-MM-dd HH:mm:ss" , 1 ,  1 , 1 );
		
		
		
	}

}
