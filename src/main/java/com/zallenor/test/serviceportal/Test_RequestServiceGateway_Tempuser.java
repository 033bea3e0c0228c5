/*
 * A TestNG factory test that checks the service gateway returned for a temporary user against the
 * value recorded for that user in the temp-user store. factory builds one instance per data row
 * through CommonServicePortalProvider, and the constructor turns SSL mode off, so requests go to
 * the plain portal URL. The single test sends userid and hashpwd to the member gateway request,
 * then loads the stored record and compares the two gateways.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.tempusr.TempUserUtil;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.TestDataSourceUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "RequestServiceGateway")
@TestCaseType(name = "tempusr", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_RequestServiceGateway_Tempuser extends ServicePortalTestFactory{

	@Factory
	public Object[] factory() {
		// CommonServicePortalProvider is given this class's test case type and class object, and
		// the instances it returns are what TestNG runs.
		return new CommonServicePortalProvider<Test_RequestServiceGateway_Tempuser>(getTestCaseType(), Test_RequestServiceGateway_Tempuser.class).provideData();
	}
	
	public Test_RequestServiceGateway_Tempuser(){
		this.setSslmode(false);
	}
	
	@Test
	public void requestServiceGateway_temp_user() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember");
		HttpClientService wrapper = HttpClientServiceManager.getHttpClienlet(this.getServiceportalUrl(), api);
		UserInfo userwronguser = new UserInfo();
		userwronguser.setUserid(this.getUserid());
		userwronguser.setHashpwd(this.getHashpwd());
		// Only userid and hashpwd from this instance's data are bound into the request.
		api.getRequest().bindFromObject(userwronguser);
		wrapper.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getValidationMessage());
		String serviceGateWay = api.getReponse().getStringat("servicegateway");
		Assert.assertNotNull(serviceGateWay);
		
		TempUserUtil tempUserUtil = new TempUserUtil();
		// The store lookup is keyed by the test data environment, the temp-user path and the user
		// id, and all three must be set before load.
		tempUserUtil.setEnv(TestSystemEnviroment.getTestDataFactory().getEnv().toString());
		tempUserUtil.setPath(TestDataSourceUtil.getTempUserPath(null));
		tempUserUtil.setUserid(this.getUserid());
		try {
			tempUserUtil.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		FieldSet fs = tempUserUtil.getFieldSet("serviceportal.RequestServiceGatewayMember");
		// The expected gateway is read from the environment section of the stored field set for
		// the same API name that was just called.
		String serviceGateWay_expect = fs.getEnviroment().getStringat("servicegateway");
		Assert.assertEquals(serviceGateWay, serviceGateWay_expect);
	}

	private static final long serialVersionUID = -643845105479161060L;
}
