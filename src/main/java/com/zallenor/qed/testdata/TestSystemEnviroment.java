package com.zallenor.qed.testdata;

import com.zallenor.qed.constant.TestEnv;

/**
 * Holds the test data factory of the current environment. It is loaded on first use from the
 * environment named by the system property qed.env (default lab).
 */
public class TestSystemEnviroment {
	public static final String ENV_PROPERTY = "qed.env";

	/**
	 * Read and written only inside the synchronized methods, which all lock the class.
	 */
	private static TestDataFactory factory;

	public static synchronized TestDataFactory getTestDataFactory() {
		if (factory == null) {
			// qed.env is read only here, on first use. Later changes to the property have no
			// effect until releaseTestDataFactory clears the factory.
			factory = new TestDataFactory(TestDataUtil.loadTestEnv(System.getProperty(ENV_PROPERTY)));
		}
		return factory;
	}

	public static synchronized void loadTestDataFactory(TestEnv env) {
		// Replaces any current factory. A null environment gives lab, the same default as an unset
		// qed.env.
		factory = new TestDataFactory(env == null ? TestEnv.lab : env);
	}

	public static synchronized void releaseTestDataFactory() {
		factory = null;
	}
}
