/**
 * Marks this package as belonging to the test suite named "webrelay".
 */
@TestSuiteDescription(suitename = "webrelay")
package com.zallenor.test.webrelay.area;

import com.zallenor.qed.annotation.TestSuiteDescription;
