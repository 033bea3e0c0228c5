/**
 * Groups the test classes of this package under the oeo suite name.
 */
@TestSuiteDescription(suitename = "oeo")
package com.zallenor.test.oeo;

import com.zallenor.qed.annotation.TestSuiteDescription;
