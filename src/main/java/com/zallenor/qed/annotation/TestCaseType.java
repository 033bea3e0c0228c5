package com.zallenor.qed.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.zallenor.qed.constant.TestDataType;

/**
 * The test case's name and service, by which its test users, products or settings are looked up.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TestCaseType {
	/**
	 * Retained at runtime so the values can be read by reflection; none has a default, so all
	 * three must be given.
	 */
	String name();

	String service();

	TestDataType testdatatype();
}
