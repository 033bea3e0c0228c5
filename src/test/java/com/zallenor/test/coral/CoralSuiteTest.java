package com.zallenor.test.coral;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;
import com.zallenor.test.util.TestDataSourceUtil;

/**
 * Runs Test_ReuniAV through TestNG: its uploads and coral facade jobs must reach the stand-in. The source files
 * its set-up uploads are written into the test data folder first (the stand-in does not read their content).
 */
public class CoralSuiteTest {

	@Test
	public void runsAgainstTheStandIns() throws Exception {
		for (String name : new String[] { "1.mp4", "2.mp4", "3.mp4", "broken.mp4", "no_data.mp4" })
			write(TestDataSourceUtil.getmp4Path(name));
		write(TestDataSourceUtil.getTXT("testdoublequotefulltext.txt"));

		TestListenerAdapter r = StandInRun.run(Test_ReuniAV.class);
		Assert.assertEquals(StandInRun.configurationFailures(r), "", "set-up of Test_ReuniAV");
		Assert.assertTrue(r.getSkippedTests().isEmpty(), "skipped: " + r.getSkippedTests());
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test of Test_ReuniAV passed: " + r.getFailedTests());
	}

	private static void write(String path) throws IOException {
		File f = new File(path);
		if (f.exists())
			return;
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(("test data " + f.getName()).getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
