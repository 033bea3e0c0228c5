/*
 * Calls the portal's area-id API directly through the HTTP client layer and checks that the raw
 * response body is a single byte between 1 and 3. The host comes from this class's test case type
 * and is resolved once in beforeTest.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "serviceportal", service = "serviceportal", testdatatype = TestDataType.Config) 
public class Test_Getareaid implements TestConstantCollection {
	
	private String serviceportalUrl;
	
	@BeforeTest
	public void beforeTest() throws IOException {
		// The host is resolved from the TestCaseType annotation on this class, so changing that
		// annotation changes which portal is called.
		serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getHost(TestDataUtil.getTestCaseType(this));
	}

	@Test
	public void getareaid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Getareaid");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		// The response-file flag is set after the client is obtained but before process, so it
		// applies to this request.
		api.setRespFile(true);
		service.process(api);
		byte[] b = service.getResponse();
		Assert.assertNotNull(b);
		// The body must be exactly one byte; its value must be 1, 2 or 3.
		Assert.assertTrue(b.length == 1 );
		Assert.assertTrue(b[0] >=1 && b[0] <=3);
	}

}
