/*
 * Compares numeric change-sequence strings, and holds a shared, settable wait value that waitCache
 * passes to ThreadUtil.sleep_sec.
 */
package com.zallenor.test.util;

import java.math.BigDecimal;

public class ChangeSeqUtility {

	public static boolean checknextChangeisbigger(String before, String current) {
		try {
			BigDecimal beforenum = new BigDecimal(before);
			BigDecimal currentnum = new BigDecimal(current);
			// The difference is truncated to a long, so "1" then "1.5" gives 0 and false. Null or
			// non-numeric input lands in the catch and also gives false.
			return (currentnum.subtract( beforenum ).longValue() > 0);

		} catch (Exception ex) {
		}

		return false;
	}
	
	public static boolean checknextChangeSeq(String before, String current) {
		return checknextChangeSeq( before , current , 1 );
	}

	public static boolean checknextChangeSeq(String before, String current, long add) {
		try {
			BigDecimal beforenum = new BigDecimal(before);
			BigDecimal currentnum = new BigDecimal(current);
			// A negative before value accepts any current value that differs from it.
			if ((beforenum.longValue() < 0 || beforenum.longValue() < 0) && !currentnum.equals(beforenum)) {
				return true;
			}
			// BigDecimal.equals also compares scale: "5" then "6" with add 1 is true, but "5" then
			// "6.0" is false.
			return beforenum.add(new BigDecimal(add)).equals( currentnum );

		} catch (Exception ex) {
		}

		return false;
	}
	
	public static long wait = 5 ;
	
	public static void waitCache(){
		ThreadUtil.sleep_sec( wait );
	}
	
	public static void setWait( long wait ){
		ChangeSeqUtility.wait = wait ;
	}
	
	
}
