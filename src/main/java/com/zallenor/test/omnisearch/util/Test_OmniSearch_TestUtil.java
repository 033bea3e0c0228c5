/*
 * Uploads every file in a fixed local directory to the web relay, for batch use. The factory
 * method builds the instances TestNG runs from CommonFileRelayProvider, using this class's test
 * case type. Each instance then runs the upload test.
 */
package com.zallenor.test.omnisearch.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.omnisearch.ASearchFactoryUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch_TestUtil extends ASearchFactoryUtil implements TestConstantCollection {
	private static final long serialVersionUID = 1L;
	@Factory
	public Object[] factory() {
		// The provider turns the test case type's data into test instances, and TestNG runs the
		// test methods on each returned object.
		return new CommonFileRelayProvider<Test_OmniSearch_TestUtil>(getTestCaseType(), Test_OmniSearch_TestUtil.class).provideData();
	}

	@BeforeClass
	public void beforeClassTest_OmniSearch() throws APIException, IOException {
	}
	
	/**
	 * 批次測試用
	 */
	@Test(enabled=true)
	public void test_omnisearch_binaryupload_doc() throws APIException,IOException {
		FileRelayUtil.createTestFileName();
		File directory = new File("D:/Asuscloud/testdata");
		// listFiles returns null when the path is not an existing directory, and the loop then
		// throws NullPointerException.
		for (File f : directory.listFiles()) {
			final FileInputStream fis = new FileInputStream(f);
			// Files go to folder "0" one after another under their own names; an exception from
			// any upload propagates and stops the remaining files.
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", f.getName(), fis, 8192);
		}
	}
}
