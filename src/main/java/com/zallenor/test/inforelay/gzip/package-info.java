/**
 * Groups this package's tests under the suite name inforelay.
 */
@TestSuiteDescription(suitename = "inforelay")
package com.zallenor.test.inforelay.gzip;

import com.zallenor.qed.annotation.TestSuiteDescription;
