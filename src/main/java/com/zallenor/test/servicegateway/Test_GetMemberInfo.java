/*
 * Tests the service gateway's member-info call against freshly registered users. Each test
 * registers a new user through the service portal with a cookie carrying sid 10014, asserts
 * registration status 0, then asks the portal for that user's service gateway URL. The first test
 * queries member info with a different authorization header and no token, and expects status 5.
 * The second obtains a token and checks that member info matches the gateway's account info. It
 * then uploads 2 MB through the web relay and checks that the reported capacities move to match.
 * The serviceportalUrl field must be filled by the @BeforeTest method before either test runs.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname="AccountInfo")
@TestCaseType(name="getmemberinfo",service="servicegateway",testdatatype=TestDataType.TestUser)
public class Test_GetMemberInfo implements TestConstantCollection {
	private String serviceportalUrl;
	@BeforeTest
	public void requsetToken() throws APIException, IOException{
		// Runs once before the tests of the enclosing TestNG test, so both test methods read this
		// host instead of looking it up themselves.
		serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();

	}

	@Test
	public void test_getmemberinfo_checksid() throws APIException,
			IOException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		// The same sid cookie is sent on registration and on every member-info call below.
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("SP_NEWUSER_AUTH_KEY_PLACEHOLDER");
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true,
				true);
		bean.setEmail(bean.getUserid());
		ResultBean resultBean = ServicePortalApi.newregisteruser(
				serviceportalUrl, bean, null, cookie, null, false, false,
				authorization, "1");

		Assert.assertEquals(resultBean.getStatus(), 0);
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				serviceportalUrl, bean.getUserid(), bean.getHashpwd(),null);
		
		// Swaps in a different authorization header and skips the token step before the
		// member-info query. The asserted status 5 differs from the 0 expected in
		// test_getmemberinfo, which keeps the registration header and fetches a token first.
		authorization = AuthHeader
				.getAuthHeader("CONTROL_CENTER_AUTH_KEY_PLACEHOLDER");
		resultBean = ServiceGateWayApi.getMemberInfo(servicegatewayUrl,
				bean.getUserid(), null, false, false, cookie, authorization);
		Assert.assertEquals(resultBean.getStatus(), 5);

	}

	@Test
	public void test_getmemberinfo() throws APIException, IOException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("SP_NEWUSER_AUTH_KEY_PLACEHOLDER");
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true,
				true);
		bean.setEmail(bean.getUserid());
		ResultBean resultBean = ServicePortalApi.newregisteruser(
				serviceportalUrl, bean, null, cookie, null, false, false,
				authorization, "1");

		Assert.assertEquals(resultBean.getStatus(), 0);
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				serviceportalUrl, bean.getUserid(), bean.getHashpwd(),null);
		
		// The token supplies both the web relay host and the token string used for the upload
		// below.
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, true, false);
		resultBean = ServiceGateWayApi.getMemberInfo(servicegatewayUrl,
				bean.getUserid(), null, false, false, cookie, authorization);
		Assert.assertEquals(resultBean.getStatus(), 0);

		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean.getUserid());
		// Baseline check: member info must match the gateway's account info for account, email,
		// used and free capacity. The numeric fields arrive as strings and are parsed to long
		// before comparing.
		Assert.assertEquals(testUserInfo.getAccount(),
				Long.parseLong(resultBean.get("account")));
		Assert.assertEquals(testUserInfo.getEmail(), resultBean.get("email"));
		Assert.assertEquals(testUserInfo.getUsedcapacity(),
				Long.parseLong(resultBean.get("usedcapacity")));
		Assert.assertEquals(testUserInfo.getFreecapacity(),
				Long.parseLong(resultBean.get("freecapacity")));
		int mb = 2;
		// Upload size in bytes: 1024 * 1024 * 2 = 2097152, produced as random content so only the
		// size matters.
		int size = 1024 * 1024 * mb;
		WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), "0",
				FileRelayUtil.createTestFolderName(),
				new RandomByteGenerateInputStream(size), 8192);
		// Called before the second account-info read; the after_testUserInfo values and the second
		// member-info response are expected to already include the upload.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		TestUserInfo after_testUserInfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean.getUserid());

		resultBean = ServiceGateWayApi.getMemberInfo(servicegatewayUrl,
				bean.getUserid(), null, false, false, cookie, authorization);

		// Account and email are compared with the pre-upload snapshot, since the upload is not
		// expected to change them; capacities are compared with the post-upload snapshot.
		Assert.assertEquals(testUserInfo.getAccount(),
				Long.parseLong(resultBean.get("account")));
		Assert.assertEquals(testUserInfo.getEmail(), resultBean.get("email"));
		Assert.assertEquals(after_testUserInfo.getUsedcapacity(),
				Long.parseLong(resultBean.get("usedcapacity")));
		// Free capacity must drop by exactly mb, so it is counted in megabytes: for example 1024
		// before and 1022 after the 2 MB upload.
		Assert.assertEquals(
				testUserInfo.getFreecapacity() - after_testUserInfo.getFreecapacity(),
				mb);
		Assert.assertEquals(after_testUserInfo.getFreecapacity(),
				Long.parseLong(resultBean.get("freecapacity")));

	}

}
