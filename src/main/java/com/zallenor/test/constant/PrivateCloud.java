/*
 * Fixed domain names, test account ids, section user names, a group name and a prefix for private
 * cloud directory tests.
 */
package com.zallenor.test.constant;

public interface PrivateCloud {
	
	String Domain_gg = "ASUSCloud.gg";
	String DomainName = "ASUSCloud";
	String Domain    = "ASUSCloud.com";

	String UserId_229     = "adtest001";
	String Password_229   = "<PASSWORD>";
	String Domain_229     = "ASUSCloud.com";
	String LDAPDomain_229 = "229LDAP_ASUSCloud.com";
	String UserIdDomain_229 = UserId_229 + "@"+ Domain_229;

	String UserId_211     = "test8";
	String Password_211   = "<PASSWORD>";
	String Domain_211     = "211ASUSCloud.com";
	String LDAPDomain_211 = "211LDAP_ASUSCloud.com";

	String UserInSpecialOU    = "userInSpecialOU";

	String S01Admin     = "s01_admin";
	String S01User01    = "s01_user01";
	String S02User01    = "s02_user01";
	String A01     = "A01";
	String B01     = "B01";
	String B02     = "B02";
	String C01     = "C01";
	String C02     = "C02";
	String D01     = "D01";
	String D02     = "D02";
	String E01     = "E01";
	String E02     = "E02";
	String Section_pwd = "<PASSWORD>";
	
	String ADTESTNOTSETGROUP = "adtestnotsetgroup";
	String ADTESTNOTSETGROUPDomain_gg = "adtestnotsetgroup@ASUSCloud.gg";
	/**
	 * These two join ADTESTNOTSETGROUP with Domain_gg and Domain, but as written-out literals, so
	 * changing either domain constant does not update them.
	 */
	String ADTESTNOTSETGROUPDomain = "adtestnotsetgroup@ASUSCloud.com";
	
	String WESGroup = "WES-WES";
	/**
	 * The hex literal equals 123456 in decimal.
	 */
	long DefaultCapacity = 0x1E240;
	String PreFix = "WES-";
}
