/**
 * Marks this package as belonging to the test suite named "webrelay_base".
 */
@TestSuiteDescription(suitename = "webrelay_base")
package com.zallenor.test.webrelay.base;

import com.zallenor.qed.annotation.TestSuiteDescription;
