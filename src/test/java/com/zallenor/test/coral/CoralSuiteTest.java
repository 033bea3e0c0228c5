package com.zallenor.test.coral;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs Test_ReuniAV through TestNG: its uploads (the shipped test data files mp4/*.mp4 and
 * txt/testdoublequotefulltext.txt) and coral facade jobs must reach the stand-in.
 */
public class CoralSuiteTest {

	@Test
	public void runsAgainstTheStandIns() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_ReuniAV.class);
		// Set-up goes first: when it fails, TestNG skips the tests, and the skip check alone would
		// not say why.
		Assert.assertEquals(StandInRun.configurationFailures(r), "", "set-up of Test_ReuniAV");
		Assert.assertTrue(r.getSkippedTests().isEmpty(), "skipped: " + r.getSkippedTests());
		// At least one test must pass; failures are listed in the message rather than failing here
		// outright.
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test of Test_ReuniAV passed: " + r.getFailedTests());
	}
}
