package com.zallenor.qed.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.testdata.TestDataFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;

/**
 * Supplies the instances a @Factory method returns, built from the test data of a test case
 * type. Subclasses build their test classes through constructors.
 */
public abstract class AFactoryProvider {
	private final TestCaseType testdatatype;

	public AFactoryProvider(TestCaseType testdatatype) {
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

	public abstract Object[] provideData();
}
