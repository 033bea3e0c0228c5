package com.zallenor.qed.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The suite of a class, or of every class of a package (on package-info) that does not name its own.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.PACKAGE })
public @interface TestSuiteDescription {
	// No default; runtime retention lets it be read by reflection from a class or a package.
	String suitename();
}
