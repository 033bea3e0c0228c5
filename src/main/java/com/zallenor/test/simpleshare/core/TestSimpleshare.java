package com.zallenor.test.simpleshare.core;

import com.zallenor.qed.testdata.TestSystemEnviroment;

import java.io.Serializable;

/**
 * Base of the simple share RSS tests: gives the address of the simple share server.
 */
public class TestSimpleshare implements Serializable {

	private static final long serialVersionUID = 1L;

	public String getSimpleshareUrl() {
		// Read on every call and not cached, so a changed setting is seen at once.
		return TestSystemEnviroment.getTestDataFactory().getSettingValue("target.simpleshare");
	}
}
