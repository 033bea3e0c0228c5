/*
 * Registers a file relay test class under the "filemove" case. Its factory builds instances from
 * the common provider, but the class setup always fails an assertion, which marks the case as
 * disabled.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;

@TestDescription(testname = "Other")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_InfoLargeSize extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = -5773101453416993497L;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_InfoLargeSize>(TestDataUtil.getTestCaseType(this), Test_InfoLargeSize.class).provideData();
	}
	
	/**
	 * Asserting false here fails the class-level setup on every run.
	 */
	@BeforeClass
	public void beforeClassRecyclebin() throws APIException, IOException {
		// 此測試案例已停用,一律失敗
		Assert.assertTrue(false);
	}
}
