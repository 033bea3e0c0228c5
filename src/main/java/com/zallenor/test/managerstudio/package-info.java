/**
 * Tags this package with the suite name managerstudio through TestSuiteDescription.
 */
@TestSuiteDescription(suitename = "managerstudio")
package com.zallenor.test.managerstudio;

import com.zallenor.qed.annotation.TestSuiteDescription;
