/*
 * Runs as a TestNG test that, for each user from the data provider, calls portal and gateway APIs
 * and passes every raw response to TempUserUtil, which keeps and loads them as temporary-user
 * data. getXML binds the user onto each request and adds the token captured from earlier
 * responses. It also records any gateway host and token that a response returns. Because of that
 * shared state the call order matters: the portal gateway-member request must run before the
 * gateway calls that use its host, and RequestToken must run before the calls that send the token.
 */
package com.zallenor.test.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.util.tempusr.TempUserUtil;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.AccountCreaterProvider;

import java.io.IOException;

import org.testng.TestNG;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@TestCaseType(name = "tempusr", service = "util", testdatatype = TestDataType.TestUser)
public class TempAccountCreater implements TestConstantCollection {
	/**
	 * Set before the tests run; the portal API calls in initial go to this host.
	 */
	private String serviceportalUrl;
	/**
	 * The token is shared across the calls made for one user and is cleared before each user's
	 * capture starts.
	 */
	private String token;

	@BeforeTest
	public void beforeTest() throws IOException {
		this.serviceportalUrl = TestSystemEnviroment.getTestDataFactory()
				.getServicePortalHost();
	}

	@DataProvider(name = "provider")
	public Object[][] provider() {
		return new AccountCreaterProvider(TestDataUtil.getTestCaseType(this))
				.provideData();
	}

	@Test(dataProvider = "provider")
	public void createaccount(UserInfo userinfo) throws APIException,
			IOException {
		initial(userinfo);
	}

	private void initial(UserInfo userinfo) throws APIException, IOException {
		// Cleared so that a token captured for the previous user is not sent with this user's
		// requests.
		token = null;

		// createdata
		String[] spapinames = new String[] { "serviceportal.Authentication",
				"serviceportal.RequestServiceGatewayMember" };

		String[] sgapinames = new String[] { "servicegateway.RequestToken",
				"servicegateway.GetInfo" };

		TempUserUtil tempUserUtil = new TempUserUtil();
		tempUserUtil.setEnv(TestSystemEnviroment.getTestDataFactory().getEnv()
				.toString());
		tempUserUtil.setPath(TestDataSourceUtil.getTempUserPath(null));
		tempUserUtil.setUserid(userinfo.getUserid());
		for (String _apiname : spapinames) {
			tempUserUtil.add(_apiname, getXML(serviceportalUrl, _apiname,
					userinfo));
		}

		// These calls use the gateway host that the portal member request has just stored on
		// userinfo.
		for (String _apiname : sgapinames) {
			tempUserUtil.add(_apiname, getXML(userinfo.getServicegateway(),
					_apiname, userinfo));
		}

		// Token validation goes to the private gateway host and runs last, after RequestToken has
		// supplied the token.
		tempUserUtil.add("servicegateway.ValidateToken", getXML(
				TestSystemEnviroment.getTestDataFactory()
						.getServiceGateWayPrivateHost(),
				"servicegateway.ValidateToken", userinfo));

		// Failures while keeping or loading the results are printed and swallowed, so the test
		// does not fail on them.
		try {
			tempUserUtil.keepreult();
			tempUserUtil.load();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String getXML(String url, String apiname, UserInfo userinfo)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi(apiname);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				url, api);

		// The request is filled from the user bean first, so the captured token then overrides any
		// bound token value.
		api.getRequest().bindFromObject(userinfo);

		if (!StringUtil.isNullString(token)) {
			api.getRequest().keepOneValueat("token", token);
		}

		service.process(api);
		// Only non-empty response values replace the gateway host and the token; otherwise the
		// earlier values are kept.
		if (!StringUtil
				.isNullString(api.getReponse().getStringat("servicegateway"))) {
			userinfo.setServicegateway(api.getReponse().getStringat(
					"servicegateway"));
		}

		if (!StringUtil.isNullString(api.getReponse().getStringat("token"))) {
			token = api.getReponse().getStringat("token");
		}
		return api.getReponse().toString();
	}

	public static void main(String args[]) {
		// Each environment is loaded, run through TestNG and released in turn, so each run uses
		// its own test data factory.
		TestEnv[] envs = new TestEnv[] { TestEnv.lab, TestEnv.staging };
		TestNG test = new TestNG();
		test.setTestClasses(new Class[] { TempAccountCreater.class });
		test.setVerbose(2);
		for (TestEnv env : envs) {
			TestSystemEnviroment.loadTestDataFactory(env);
			test.run();
			TestSystemEnviroment.releaseTestDataFactory();
		}

	}

}
