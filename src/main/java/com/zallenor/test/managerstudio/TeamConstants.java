/*
 * Codes for quota units and rate units, plus one initial capacity in GB and in MB.
 */
package com.zallenor.test.managerstudio;

public interface TeamConstants {
	public static final String Alteruserquota_MB="0";
	public static final String Alteruserquota_GB="1";
	
	public static final String Kbps="0";
	public static final String KBps="1";
	public static final String MBps="2";
	
	public static final long IinitCapacity_GB=500;
	/**
	 * 500 * 1024 = 512000 MB, the same 500 GB as above.
	 */
	public static final long IinitCapacity_MB=500*1024;
	
}
