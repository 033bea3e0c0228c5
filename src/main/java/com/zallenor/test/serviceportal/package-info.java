/**
 * Names this package's test suite serviceportal through the TestSuiteDescription annotation.
 */
@TestSuiteDescription(suitename = "serviceportal")
package com.zallenor.test.serviceportal;

import com.zallenor.qed.annotation.TestSuiteDescription;
