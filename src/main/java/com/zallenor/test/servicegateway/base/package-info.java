/**
 * Names this package's test suite servicegateway_base.
 */
@TestSuiteDescription(suitename = "servicegateway_base")
package com.zallenor.test.servicegateway.base;

import com.zallenor.qed.annotation.TestSuiteDescription;
