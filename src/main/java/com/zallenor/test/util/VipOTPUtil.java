package com.zallenor.test.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One-time passwords of a VIP credential: runs the time-based OTP generator program with the
 * token file of the credential and reads the code it prints.
 */
public class VipOTPUtil {

	/**
	 * At least six digits; a longer run is taken whole.
	 */
	private static final Pattern CODE = Pattern.compile("\\d{6,}");

	private final String generatorPath;
	private final String tokenPath;

	public VipOTPUtil(String generatorPath, String tokenPath) {
		this.generatorPath = generatorPath;
		this.tokenPath = tokenPath;
	}

	/**
	 * The current code: the first run of 6 or more digits in the generator's output. Throws
	 * IOException when the program cannot run, fails or prints no code.
	 */
	public String getOTP() throws IOException {
		// No shell is involved: both paths reach the program as arguments exactly as given.
		ProcessBuilder pb = new ProcessBuilder(generatorPath, tokenPath);
		// Merging stderr into stdout lets the one read loop drain both, so the program cannot
		// block on a full error pipe.
		pb.redirectErrorStream(true);
		Process process = pb.start();
		StringBuilder out = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		try {
			String line;
			// All output is read before waitFor; waiting first could block on a full output pipe.
			while ((line = reader.readLine()) != null) {
				out.append(line).append('\n');
			}
		} finally {
			reader.close();
		}
		int rc;
		try {
			rc = process.waitFor();
		} catch (InterruptedException e) {
			// The interrupt flag is restored before the IOException is thrown, so callers still
			// see it.
			Thread.currentThread().interrupt();
			throw new IOException("interrupted while waiting for " + generatorPath, e);
		}
		Matcher m = CODE.matcher(out);
		// A non-zero exit fails even if a code was printed.
		if (rc != 0 || !m.find()) {
			throw new IOException(generatorPath + " exited with " + rc + " without a code: " + out);
		}
		return m.group();
	}
}
