/**
 * Marks this package's tests as the inforelay test suite.
 */
@TestSuiteDescription(suitename = "inforelay")
package com.zallenor.test.inforelay.json;

import com.zallenor.qed.annotation.TestSuiteDescription;
