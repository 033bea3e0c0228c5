package com.zallenor.test.oeo;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.zallenor.test.support.StandInRun;
import com.zallenor.test.util.oeo.ShortenURL;

/**
 * Runs the oeo unshare tests (folders and files made through the file relay, the encrypted "u" query of the
 * oeo functions) against the stand-ins.
 */
public class FuncUnshareitRunTest {

	@Test
	public void unshareitReachesTheOeoServer() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_FuncUnshareit.class);
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		Assert.assertEquals(r.getSkippedTests().size(), 0, "skipped tests");
		Assert.assertFalse(r.getPassedTests().isEmpty(), "no test passed");
	}

	@Test
	public void shortenedIdKeepsAreaZeroAndTypeZero() {
		Long[] decoded = ShortenURL.shortenURLdec(ShortenURL.shortenURLenc("777", "0", "0"));
		Assert.assertEquals(decoded, new Long[] { 777L, 0L, 0L });
	}
}
