package com.zallenor.test.webrelay;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs a web relay storage class of the suite (set-up gets the user's token; tests open an upload session, send
 * multipart direct uploads with a progress id and poll the upload progress) against the stand-ins.
 */
public class WebRelayStorageSuiteTest {

	@Test
	public void getuploadprogressReachesTheStandIn() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_Getuploadprogress.class);
		// Checked before skips: a failed configuration method makes TestNG skip the tests and only
		// this names the cause.
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		Assert.assertEquals(r.getSkippedTests().size(), 0);
		Assert.assertTrue(r.getPassedTests().size() > 0, "no test passed");
	}
}
