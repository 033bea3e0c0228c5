/*
 * Reruns productbrowse for data sets from TestWebrelayScripProvider and checks how webrelay treats
 * the scrip value its replies hand back. The private fields redeclare those of Test_Productbrowse,
 * so the overriding methods use this class's copies and the parent's fields stay unset. Setup
 * obtains the token through tokenProcess; productbrowse runs twice and chains scrip between its
 * runs; then testSystemnewAgain and errorscrip run in that order through dependsOnMethods. Each of
 * these sends a fixed or stored scrip and overwrites the stored one.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.webrelay.dataprovider.TestWebrelayScripProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename="webrelay")
@TestCaseType(name = "productbrowse", service = "webrelay", testdatatype = TestDataType.TestUser)
@Test(suiteName = "Productbrowse", testName = "webrelay")
public class Test_SctipProductbrowse extends Test_Productbrowse {
	private String servicegatewayUrl;
	private String webrelayUrl;
	private UserInfo info;
	private Token token;
	private IValidationProcess validationProcess;
	/**
	 * Carries the scrip from one reply to the next request; it is shared by both invocations of
	 * productbrowse and overwritten by the two later tests.
	 */
	private String scrip;

	/**
	 * Implicitly calls the parent's no-argument constructor; TestNG uses this instance to call
	 * factory.
	 */
	public Test_SctipProductbrowse() {
	}

	@Override
	@Factory
	public Object[] factory() {
		// Overrides the parent factory so that the instances come from TestWebrelayScripProvider
		// instead of ProductbrowseProvider.
		return new TestWebrelayScripProvider(TestDataUtil.getTestCaseType(this)).provideData();
	}

	@SuppressWarnings("deprecation")
	public Test_SctipProductbrowse(String servicegatewayUrl, String webrelayUrl, String userid, String haspwd,
			IValidationProcess validationProcess) {
		info = new UserInfo();
		info.setUserid(userid);
		info.setHashpwd(haspwd);
		this.servicegatewayUrl = servicegatewayUrl;
		this.webrelayUrl = webrelayUrl;
		this.validationProcess = validationProcess;
	}

	@Override
	@BeforeClass
	public void requsetToken() throws APIException, IOException {
		// Unlike the parent, the token comes from tokenProcess with a RequestTokenBean and three
		// boolean flags; the webrelay address is then taken from that token.
		token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false,true,false);
		this.webrelayUrl = token.getWebrelay();
	}

	@Override
	@Test(description = "test productbrowse",invocationCount=2)
	public void productbrowse() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("webrelay.productbrowse");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.webrelayUrl, api);
		api.getRequest().keepOneValueat("userid",info.getUserid());
		api.getRequest().keepOneValueat("token",token.getToken());
		// On the first of the two invocations scrip has not been set, so no scrip is sent; the
		// second sends the value from the first reply, and both must return status 0.
		if (!StringUtil.isNullString(scrip)) {
			api.getRequest().keepOneValueat("scrip",scrip);
		}
		api.addValidationProcess(validationProcess);
		service.process(api);
		scrip = api.getReponse().getStringat("scrip");
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}

	/**
	 * 以scrip "system.new" 再次呼叫productbrowse，預期回覆非0的status<br>
	 */
	@Test(description = "testSystemnewAgain",dependsOnMethods="productbrowse")
	public void testSystemnewAgain() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("webrelay.productbrowse");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.webrelayUrl, api);
		api.getRequest().keepOneValueat("userid",info.getUserid());
		api.getRequest().keepOneValueat("token",token.getToken());
		
		// Fixed scrip "system.new"; no validation process is added here, only the non-zero status
		// check below.
		api.getRequest().keepOneValueat("scrip","system.new");
		service.process(api);
		scrip = api.getReponse().getStringat("scrip");
		// Assert is used here as elsewhere, so the check does not depend on JVM assertion settings.
		Assert.assertTrue(api.getReponse().getStatus()!=0, api.getStatusCodeMessage());
	}

	/**
	 * test errorscrip 以不正確的scrip呼叫productbrowse，預期回覆status 0
	 */
	@Test(description = "test errorscrip",dependsOnMethods="testSystemnewAgain")
	public void errorscrip() throws APIException, IOException{
		Api api = SystemEnviroment.getApi("webrelay.productbrowse");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.webrelayUrl, api);
		api.getRequest().keepOneValueat("userid",info.getUserid());
		api.getRequest().keepOneValueat("token",token.getToken());
		// Fixed scrip "666"; the reply must still have status 0, and the scrip it returns replaces
		// the stored one.
		api.getRequest().keepOneValueat("scrip","666");
		api.addValidationProcess(validationProcess);
		service.process(api);
		scrip = api.getReponse().getStringat("scrip");
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}

}
