/**
 * Assigns this package to the test suite named "filerelay".
 */
@TestSuiteDescription(suitename = "filerelay")
package com.zallenor.test.filerelay;

import com.zallenor.qed.annotation.TestSuiteDescription;
