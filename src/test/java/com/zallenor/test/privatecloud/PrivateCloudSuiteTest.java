package com.zallenor.test.privatecloud;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;
import com.zallenor.test.privatecloud.lab.ha.TestServicegateway;

/**
 * Runs the private cloud lab case TestServicegateway through TestNG: the lab users' tokens and the gateway calls must reach the stand-in.
 */
public class PrivateCloudSuiteTest {

	@Test
	public void runsAgainstTheStandIns() throws Exception {
		TestListenerAdapter r = StandInRun.run(TestServicegateway.class);
		// Set-up failures first: a broken set-up makes TestNG skip the tests, and only this
		// message names its cause.
		Assert.assertEquals(StandInRun.configurationFailures(r), "", "set-up of TestServicegateway");
		Assert.assertTrue(r.getSkippedTests().isEmpty(), "skipped: " + r.getSkippedTests());
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test of TestServicegateway passed: " + r.getFailedTests());
	}
}
