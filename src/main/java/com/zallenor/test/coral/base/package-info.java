/**
 * Marks the coral base package as the coral_base test suite.
 */
@TestSuiteDescription(suitename = "coral_base")
package com.zallenor.test.coral.base;

import com.zallenor.qed.annotation.TestSuiteDescription;
