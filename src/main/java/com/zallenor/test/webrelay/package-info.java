/**
 * Marks this package as belonging to the test suite named "webrelaystorage".
 */
@TestSuiteDescription(suitename = "webrelaystorage")
package com.zallenor.test.webrelay;

import com.zallenor.qed.annotation.TestSuiteDescription;
