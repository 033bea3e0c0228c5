/*
 * Runs the service gateway clearpassword call as a TestNG test. The factory method builds one test
 * instance per data row from CommonServicegatewayProvider. Each instance fills the request from
 * its own user fields, sends it to its service gateway URL, and expects status 0 and a passing
 * response validation.
 */
package com.zallenor.test.servicegateway.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(service = "servicegateway", name = "clearpassword", testdatatype = TestDataType.TestUser)
public class Test_Clearpassword_Base  extends ATestUserFactory implements TestConstantCollection{
	private static final long serialVersionUID = 2342905509118762437L;
	
	
	@Factory
	public Object[] factory(){
		// TestNG calls this to get the test instances. The provider gets the case type read from
		// this class's TestCaseType annotation and the class to create, and each object it returns
		// runs clearpassword once.
		return new CommonServicegatewayProvider<>(TestDataUtil.getTestCaseType(this), Test_Clearpassword_Base.class).provideData();
	}
	@Test(description = "")
	public void clearpassword() throws APIException, IOException {
		Api api=SystemEnviroment.getApi("servicegateway.Clearpassword");
		// Fills the request fields from this instance, so the user data held by the
		// ATestUserFactory superclass goes into the call.
		api.initialRequest(this);
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(getServicegatewayUrl(),api);
		service.process(api);
		// The response status must be 0 before the response fields are checked against the API
		// definition.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
	}
}
