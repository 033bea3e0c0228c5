/*
 * Fixed account identifiers and password placeholders for two register test users, plus
 * authentication domain names.
 */
package com.zallenor.test.constant;

public interface IntegrableRegisterCosntant {
	String INTEGRABLE_REGISTER_USERID = "user01@mail.example";
	String INTEGRABLE_REGISTER_HASHPWD = "<PASSWORD>";
	String INTEGRABLE_REGISTER_UUID = "ff8080813ee92981013ef9dbd39c293f";
	
	String INTEGRABLE_REGISTER_USERID_TESTREGISTER = "user02@mail.example";
	String INTEGRABLE_REGISTER_HASHPWD_TESTREGISTER = "<PASSWORD>";
	String INTEGRABLE_REGISTER_UUID_TESTREGISTER = "ff8080813f07eb9e013f099df4c804e2";
	
	/**
	 * These two names differ only by the REG_ prefix.
	 */
	String AUTHDOMAIN_TPE_CITIZEN = "TPE_CITIZEN";
	String ASUSCloud = "ASUSCloud";
	String REG_TPE_CITIZEN = "REG_TPE_CITIZEN";
}
