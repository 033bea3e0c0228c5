package com.zallenor.test.servicegateway;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs a service gateway class of the suite (set-up reads the user's account, tests fetch tokens and login history)
 * against the stand-ins.
 */
public class ServiceGatewaySuiteTest {

	@Test
	public void getloginhistoryReachesTheStandIn() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_Getloginhistory.class);
		// Set-up failures come first, since they would make TestNG skip the tests without saying
		// why.
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		Assert.assertEquals(r.getSkippedTests().size(), 0);
		Assert.assertTrue(r.getPassedTests().size() > 0, "no test passed");
	}
}
