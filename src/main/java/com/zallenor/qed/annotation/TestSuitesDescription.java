package com.zallenor.qed.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * More suites for a class: added to its package's suite, or in its place when isOverride is true.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TestSuitesDescription {
	/**
	 * Left false, the class stays in its package's suite as well as in these.
	 */
	boolean isOverride() default false;

	String[] suitenames();
}
