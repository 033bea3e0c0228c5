package com.zallenor.test.license;

import org.testng.Assert;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs Test_License (the license suite) through TestNG against the stand-ins: its set-up must reach them and its
 * tests must run.
 */
public class LicenseSuiteTest {

	@Test
	public void runsAgainstStandIns() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_License.class);
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		// No skips also means the set-up held, so each failure below comes from a test itself.
		Assert.assertTrue(r.getSkippedTests().isEmpty(), "skipped: " + r.getSkippedTests());
		// the licence server stand-in refuses every call (status 997), so the tests run and fail on it
		Assert.assertFalse(r.getFailedTests().isEmpty(), "no test ran");
		// Every failure must mention 997; any other cause, such as no connection, fails this
		// check.
		for (ITestResult t : r.getFailedTests())
			Assert.assertTrue(String.valueOf(t.getThrowable()).contains("997"), t.getName() + ": " + t.getThrowable());
	}
}
