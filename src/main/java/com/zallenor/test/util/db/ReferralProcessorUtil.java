/*
 * Runs the referral processor batch file through cmd.exe in a fixed working directory, sends its
 * output to NUL, and blocks until the process exits.
 */
package com.zallenor.test.util.db;

import java.io.File;

public class ReferralProcessorUtil {

	public static void runReferralProcessor() throws Exception {
		Runtime rt = Runtime.getRuntime();
		File file = new File(
				"d:/workspace/qedtest/QEDlibs/referralprocessor");
		Process ps = rt.exec("cmd.exe /c runReferralProcessor.bat > NUL 2>&1",
				null, file);
		ps.waitFor();
	}
	
	public static void main(String[] args) {
		try {
			runReferralProcessor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
