/**
 * Labels this package with the test suite name inforelay_base.
 */
@TestSuiteDescription(suitename = "inforelay_base")
package com.zallenor.test.inforelay.base;

import com.zallenor.qed.annotation.TestSuiteDescription;
