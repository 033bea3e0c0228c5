package com.zallenor.test.inforelay;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.inforelay.gzip.Test_Gzip;
import com.zallenor.test.support.StandInRun;

/**
 * Runs Test_Gzip (inforelay suite) through TestNG: its token request, folder creation, XML and JSON
 * (/ir/browsefolder) browses must reach the stand-in.
 */
public class InfoRelaySuiteTest {

	@Test
	public void runsAgainstTheStandIns() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_Gzip.class);
		// Set-up failures come first: when one occurs, TestNG skips the tests, and this message
		// says which set-up step broke and why.
		Assert.assertEquals(StandInRun.configurationFailures(r), "", "set-up of Test_Gzip");
		Assert.assertTrue(r.getSkippedTests().isEmpty(), "skipped: " + r.getSkippedTests());
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test of Test_Gzip passed: " + r.getFailedTests());
	}
}
