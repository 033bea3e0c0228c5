package com.zallenor.test.serviceportal;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs the SSO login-page tests (service portal over https: the login form parsed with Jericho, the ticket
 * redirects and cookies, logout) against the stand-ins.
 */
public class SSORequestticketRunTest {

	@Test
	public void ssoRequestticketReachesThePortal() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_SSORequestticket.class);
		// Empty text means no configuration method failed; otherwise each failed one is listed
		// with its cause.
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		Assert.assertEquals(r.getSkippedTests().size(), 0, "skipped tests");
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test passed");
	}
}
