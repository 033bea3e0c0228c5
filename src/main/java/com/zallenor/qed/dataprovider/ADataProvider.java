package com.zallenor.qed.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.testdata.TestDataFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;

/**
 * Supplies the rows of a @DataProvider method, built from the test data of a test case type.
 */
public abstract class ADataProvider {
	private final TestCaseType testdatatype;

	public ADataProvider(TestCaseType testdatatype) {
		this.testdatatype = testdatatype;
	}

	public TestCaseType getTestdatatype() {
		return testdatatype;
	}

	/**
	 * Looked up on every call, so it follows the current environment.
	 */
	public TestDataFactory getFactory() {
		return TestSystemEnviroment.getTestDataFactory();
	}

	public abstract Object[][] provideData();
}
