package com.zallenor.qed.testdata;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.constant.TestEnv;

/**
 * Helpers to find the environment by name and the test case type of a test class.
 */
public class TestDataUtil {
	/**
	 * The environment of the given name (case-insensitive); null or empty gives lab. An unknown
	 * name throws IllegalArgumentException.
	 */
	public static TestEnv loadTestEnv(String env) {
		// Blank input counts as unset too, so "  " gives lab just like null.
		if (env == null || env.trim().length() == 0) {
			return TestEnv.lab;
		}
		String name = env.trim();
		for (TestEnv e : TestEnv.values()) {
			if (e.name().equalsIgnoreCase(name)) {
				return e;
			}
		}
		// The message shows the input as given, before trimming.
		throw new IllegalArgumentException("unknown test environment: " + env);
	}

	/**
	 * The @TestCaseType of the object's class.
	 */
	public static TestCaseType getTestCaseType(Object obj) {
		if (obj == null) {
			return null;
		}
		return getTestCaseType(obj.getClass());
	}

	/**
	 * The @TestCaseType of the class or of its nearest superclass that has one; null when none has.
	 */
	public static TestCaseType getTestCaseType(Class<?> clazz) {
		// The first annotated class on the way up wins, so a subclass's own type hides its
		// parent's. Interfaces are not looked at.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			TestCaseType type = c.getAnnotation(TestCaseType.class);
			if (type != null) {
				return type;
			}
		}
		return null;
	}
}
