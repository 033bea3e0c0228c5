/**
 * Marks this package as the gsrss test suite.
 */
@TestSuiteDescription(suitename = "gsrss")
package com.zallenor.test.gsrss;

import com.zallenor.qed.annotation.TestSuiteDescription;
