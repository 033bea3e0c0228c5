/**
 * Gives every test in this package the suite name "inforelay".
 */
@TestSuiteDescription(suitename = "inforelay")
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestSuiteDescription;
