package com.zallenor.test.service;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs the service class that builds the proxy chain (portal 8080, gateway 8090, relays 8091/8092) in its set-up and
 * asks the gsrss service, against the stand-ins.
 */
public class ServiceSuiteTest {

	@Test
	public void gsrssCacheReachesTheStandIn() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_GSRss_Cache.class);
		// A failed set-up skips the tests; its cause is reported here before the skip count.
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		Assert.assertEquals(r.getSkippedTests().size(), 0);
		Assert.assertTrue(r.getPassedTests().size() > 0, "no test passed");
	}
}
