/**
 * Gives every test class in this package the suite name "service".
 */
@TestSuiteDescription(suitename = "service")
package com.zallenor.test.service;

import com.zallenor.qed.annotation.TestSuiteDescription;
