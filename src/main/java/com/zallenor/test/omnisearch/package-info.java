/**
 * Tags the omnisearch package as the OmniSearch test suite.
 */
@TestSuiteDescription(suitename = "OmniSearch")
package com.zallenor.test.omnisearch;

import com.zallenor.qed.annotation.TestSuiteDescription;
