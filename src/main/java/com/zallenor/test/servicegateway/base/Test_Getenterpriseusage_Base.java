/*
 * Sends the service gateway Getenterpriseusage call for the current test user and expects it to be
 * refused with HTTP 403. The factory builds instances from CommonServicegatewayProvider, as the
 * other base tests do. The test collects the user id and looks up the account string through
 * ServiceGateWayApi. It writes the user ids into the request's "userlist" sub field set, sends the
 * call to the user's service gateway URL and checks only the HTTP status code kept by the client
 * service.
 */
package com.zallenor.test.servicegateway.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(service = "servicegateway", name = "token", testdatatype = TestDataType.TestUser)
public class Test_Getenterpriseusage_Base extends ATestUserFactory implements TestConstantCollection{
	private static final long serialVersionUID = 2832923210388946835L;

	@Factory
	public Object[] factory(){
		return new CommonServicegatewayProvider<>(TestDataUtil.getTestCaseType(this), Test_Getenterpriseusage_Base.class).provideData();
	}
	@Test(description = " ")
	public void getenterpriseusage_area_site_area() throws APIException, IOException {
		List<String> useridlist = new ArrayList<String>();
		List<String> accountlist = new ArrayList<String>();
		
		useridlist.add(this.getUserid());
		
		// Calls the gateway's account lookup for the same user before the main request is sent.
		accountlist.add(ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), this.getUserid()).getAccountstr());
		
		Api api=SystemEnviroment.getApi("servicegateway.Getenterpriseusage");
		if (useridlist != null && useridlist.size() > 0) {
			// ADD userList
			FieldSet fs = api.getRequest().getField(
					"userlist").getRefSet();
			// The list holds only the one user id added above, so this loop sets "userid" once.
			for (String userid : useridlist) {
				fs.setValueat("userid", userid);
			}
		}
	
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(getServicegatewayUrl(),api);
		service.process(api);
		// The check reads the HTTP status from the service object rather than the status field in
		// the response body, because a 403 reply has no normal response to validate.
		Assert.assertEquals(service.getStatuscode(), 403);
	}
	
	
	
	
	
	
	
}
