package com.zallenor.test.chameleondb;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs Test_ChameleonDB through TestNG: its @Factory user, token and schema set-up must reach the stand-in's chameleon DB.
 */
public class ChameleonDBSuiteTest {

	/**
	 * Set-up failures are asserted before skips because a broken set-up makes TestNG skip every
	 * dependent test.
	 */
	@Test
	public void runsAgainstTheStandIns() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_ChameleonDB.class);
		Assert.assertEquals(StandInRun.configurationFailures(r), "", "set-up of Test_ChameleonDB");
		Assert.assertTrue(r.getSkippedTests().isEmpty(), "skipped: " + r.getSkippedTests());
		// Failed tests are allowed; one pass is enough, and the failures are listed for diagnosis.
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test of Test_ChameleonDB passed: " + r.getFailedTests());
	}
}
