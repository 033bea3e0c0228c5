/**
 * Tags the xmlsuite package with the suite name "inforelay".
 */
@TestSuiteDescription(suitename = "inforelay")
package xmlsuite;

import com.zallenor.qed.annotation.TestSuiteDescription;
