package com.zallenor.test.backupservice;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;

/**
 * Runs Test_GetBackupUsage (the backup suite) through TestNG against the stand-ins: its set-up must reach them and its
 * tests must run.
 */
public class BackupSuiteTest {

	/**
	 * Checks in order: set-up first, since a failed configuration method makes TestNG skip the
	 * tests and this names the cause.
	 */
	@Test
	public void runsAgainstStandIns() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_GetBackupUsage.class);
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		Assert.assertTrue(r.getSkippedTests().isEmpty(), "skipped: " + r.getSkippedTests());
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test passed");
	}
}
