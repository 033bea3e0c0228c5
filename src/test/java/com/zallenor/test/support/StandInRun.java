package com.zallenor.test.support;

import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;

import standin.StandIn;

/**
 * Runs the suite's test classes through TestNG, as their suite files do, against the stand-ins started here.
 */
public class StandInRun {

	/**
	 * Starts the StandIn services, runs the classes and returns the results; failed tests do not
	 * throw, so callers assert on them.
	 */
	public static TestListenerAdapter run(Class<?>... classes) throws Exception {
		StandIn.start();
		TestNG testng = new TestNG(false);
		testng.setTestClasses(classes);
		testng.setVerbose(0);
		// No default listeners, so TestNG writes no reports; the adapter is the only result
		// source.
		testng.setUseDefaultListeners(false);
		TestListenerAdapter results = new TestListenerAdapter();
		testng.addListener((Object) results);
		testng.run();
		return results;
	}

	/** The names and causes of the failed configuration methods (set-up broken), for an assertion message. */
	public static String configurationFailures(TestListenerAdapter results) {
		StringBuilder sb = new StringBuilder();
		for (ITestResult r : results.getConfigurationFailures())
			sb.append(r.getName()).append(": ").append(r.getThrowable()).append('\n');
		return sb.toString();
	}
}
