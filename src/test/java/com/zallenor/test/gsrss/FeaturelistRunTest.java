package com.zallenor.test.gsrss;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs the GS RSS feature list tests (token and RSS relay from the service gateway, then the RSS reply of
 * gsrss.Featurelist read into channel and items) against the stand-ins.
 */
public class FeaturelistRunTest {

	@Test
	public void featurelistReachesTheRssRelay() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_Featurelist.class);
		// Empty text means no configuration method failed; otherwise each failed one is listed
		// with its cause.
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		Assert.assertEquals(r.getSkippedTests().size(), 0, "skipped tests");
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test passed");
	}
}
