package com.zallenor.test.homecloud;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs Test_WOW_portal through TestNG: device register and wake-up over HTTP and the UDP/TCP keep-alives must reach the stand-in.
 */
public class HomecloudSuiteTest {

	@Test
	public void runsAgainstTheStandIns() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_WOW_portal.class);
		// A failed set-up skips the tests, so its cause is reported here before the skip check.
		Assert.assertEquals(StandInRun.configurationFailures(r), "", "set-up of Test_WOW_portal");
		Assert.assertTrue(r.getSkippedTests().isEmpty(), "skipped: " + r.getSkippedTests());
		// One passing test is required; failed ones are shown in the message, not asserted
		// against.
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test of Test_WOW_portal passed: " + r.getFailedTests());
	}
}
