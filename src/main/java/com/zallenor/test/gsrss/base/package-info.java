/**
 * Marks this package as the gsrss_base test suite.
 */
@TestSuiteDescription(suitename = "gsrss_base")
package com.zallenor.test.gsrss.base;

import com.zallenor.qed.annotation.TestSuiteDescription;
