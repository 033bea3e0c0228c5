/**
 * Registers this package as the "metadataserver" test suite through TestSuiteDescription.
 */
@TestSuiteDescription(suitename = "metadataserver")
package com.zallenor.test.metadata;

import com.zallenor.qed.annotation.TestSuiteDescription;
