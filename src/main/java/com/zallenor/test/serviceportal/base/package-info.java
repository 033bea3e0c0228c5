/**
 * Marks this package with the suite name serviceportal_base through TestSuiteDescription.
 */
@TestSuiteDescription(suitename = "serviceportal_base")
package com.zallenor.test.serviceportal.base;

import com.zallenor.qed.annotation.TestSuiteDescription;
