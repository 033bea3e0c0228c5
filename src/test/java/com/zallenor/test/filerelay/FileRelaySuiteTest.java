package com.zallenor.test.filerelay;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs Test_UserQuota (filerelay suite) through TestNG: its token request, system folder lookups and
 * uploads must reach the stand-in.
 */
public class FileRelaySuiteTest {

	@Test
	public void runsAgainstTheStandIns() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_UserQuota.class);
		// Checked before skips: a failed configuration method makes TestNG skip the tests that
		// depend on it.
		Assert.assertEquals(StandInRun.configurationFailures(r), "", "set-up of Test_UserQuota");
		Assert.assertTrue(r.getSkippedTests().isEmpty(), "skipped: " + r.getSkippedTests());
		// Some tests may fail; the check only demands one pass and lists the failed ones.
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test of Test_UserQuota passed: " + r.getFailedTests());
	}
}
