/**
 * Groups the tests in this package under the suite name filerelay_base.
 */
@TestSuiteDescription(suitename = "filerelay_base")
package com.zallenor.test.filerelay.base;

import com.zallenor.qed.annotation.TestSuiteDescription;
