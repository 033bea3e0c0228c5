package com.zallenor.test.managerstudio;

import org.testng.Assert;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs Test_Managerstudio_check_sid (the managerstudio suite) through TestNG against the stand-ins: its set-up must reach them and its
 * tests must run.
 */
public class ManagerstudioSuiteTest {

	@Test
	public void runsAgainstStandIns() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_Managerstudio_check_sid.class);
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		Assert.assertTrue(r.getSkippedTests().isEmpty(), "skipped: " + r.getSkippedTests());
		// the plain stand-in keeps no teams, so the cases fail on its answers: each on an assertion about a status
		// or value it got back (-1 would be no connection), none on an exception of the framework
		Assert.assertFalse(r.getFailedTests().isEmpty() && r.getPassedTests().isEmpty(), "no test ran");
		for (ITestResult t : r.getFailedTests()) {
			// Only AssertionError is accepted: any other throwable means the run broke before the
			// case checked an answer.
			Assert.assertTrue(t.getThrowable() instanceof AssertionError, t.getName() + ": " + t.getThrowable());
			Assert.assertFalse(String.valueOf(t.getThrowable()).contains("[-1]"), t.getName() + ": " + t.getThrowable());
		}
	}
}
