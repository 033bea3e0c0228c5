/**
 * Names the suite isotest for the test classes in this package.
 */
@TestSuiteDescription(suitename = "isotest")
package com.zallenor.test.privatecloud.lab.ha;

import com.zallenor.qed.annotation.TestSuiteDescription;
