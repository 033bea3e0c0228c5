/**
 * Puts the tests of this package in the suite named backup.
 */
@TestSuiteDescription(suitename = "backup")
package com.zallenor.test.backupservice;

import com.zallenor.qed.annotation.TestSuiteDescription;
