package com.zallenor.qed.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name of the TestNG test that the class is listed under in its suite file.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TestDescription {
	/**
	 * No default, so every annotated class has to name its test.
	 */
	String testname();
}
