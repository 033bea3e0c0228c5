/**
 * Declares the servicegateway suite name for this package's tests.
 */
@TestSuiteDescription(suitename = "servicegateway")
package com.zallenor.test.servicegateway;

import com.zallenor.qed.annotation.TestSuiteDescription;
