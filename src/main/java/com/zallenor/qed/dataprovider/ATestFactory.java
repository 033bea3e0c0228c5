package com.zallenor.qed.dataprovider;

import java.io.Serializable;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.testdata.TestDataFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;

/**
 * Base of the test classes: the test data factory they use and their test case type.
 */
public class ATestFactory implements Serializable {
	private static final long serialVersionUID = -2479181470858567014L;

	/**
	 * Stays null when TestNG builds the instance itself; getFactory then uses the environment's
	 * factory.
	 */
	private TestDataFactory factory;

	/**
	 * The factory set by the provider, or the one of the current environment.
	 */
	public TestDataFactory getFactory() {
		return factory != null ? factory : TestSystemEnviroment.getTestDataFactory();
	}

	public void setFactory(TestDataFactory factory) {
		this.factory = factory;
	}

	/**
	 * The @TestCaseType of this class or of its nearest annotated superclass.
	 */
	public TestCaseType getTestCaseType() {
		return TestDataUtil.getTestCaseType(this);
	}
}
