/**
 * Groups this package's tests under the managerstudio test suite.
 */
@TestSuiteDescription(suitename = "managerstudio")
package com.zallenor.test.managerstudio.base;

import com.zallenor.qed.annotation.TestSuiteDescription;
