/*
 * Merchandise status codes written as decimal strings of distinct powers of two, from 1 to 256.
 */
package com.zallenor.test.constant;

public interface MerchandiseCosntant {

	/**
	 * The codes come in threes per stage: not populated, populated with the database not modified,
	 * then the final state.
	 */
	String ADDED_NOT_POPULATED                     = "1";
	String ADDED_POPULATED_ONEDB_NOT_MODIFIED      = "2";

	String ADDED                   				   = "4";

	String EXPIRED_NOT_POPULATED                   = "8";
	String EXPIRED_POPULATED_ONEDB_NOT_MODIFIED    = "16";

	String EXPIRED                   		       = "32";

	String SYSTEM_DENIED_NOT_POPULATED             = "64";
	String SYSTEM_DENIED_POPULATED_ONEDB_NOT_MODIFIED = "128";


	String SYSTEM_DENIED                   		= "256";

	
}
