/*
 * Tests the AuthorizeApp call of the omniutils target, which returns a sidinfo record for the sid
 * sent in a cookie and the program key sent in an Authorization header. Each test builds that
 * cookie and header and passes them to the static authorizeapp helper. The helper copies the
 * response status and four sidinfo fields into a ResultBean, and the test asserts on them. A
 * temporary sid record is seeded through SIDinfoUtil before the tests and before each test that
 * relies on it, then cleared after the tests. Every call that depends on a freshly seeded record
 * comes only after a 7-second sleep.
 */
package com.zallenor.test.omniutils;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.db.SIDinfoUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "omniutils")
@TestCaseType(name = "", service = "", testdatatype = TestDataType.TestUser)
public class Test_Authorizeapp implements TestConstantCollection {

	/**
	 * Static because the static authorizeapp helper reads it.
	 */
	private static String omniutils_url = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.omniutils");
	private final String servicegatewayUrl = TestSystemEnviroment.getTestDataFactory().getServiceGateWayHost();
	/**
	 * Fixed sid for the temporary record, so seeding, the calls and the cleanup all refer to the
	 * same record.
	 */
	private final long tmpSid = 123123123;
	/**
	 * Drawn at random per test instance, so each run seeds the record with a program key no
	 * earlier run used.
	 */
	private final String tmpProgkey = UUIDFactory.getRadomUUIDFactory().getUuid();

	@BeforeTest
	public void beforeTest() throws IOException {
		reCreateSID();
	}

	/**
	 * Clearing sidinfo first means checkAreaDBSidInfo always starts from an empty slot for tmpSid.
	 * The user list is cleared last, leaving only the record paired with tmpProgkey.
	 */
	public void reCreateSID() throws IOException {
		// get area, clear sid and userlist
		SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(tmpSid));
		SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, tmpSid, tmpProgkey, 0, 1);
		SIDinfoUtil.clear_area_SIDUserList(servicegatewayUrl, String.valueOf(tmpSid));
	}

	/**
	 * Removes both the record and the user list so the fixed tmpSid does not carry state into
	 * later runs.
	 */
	@AfterTest
	public void AfterTest() throws IOException {
		// clear sid and userlist
		SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(tmpSid));
		SIDinfoUtil.clear_area_SIDUserList(servicegatewayUrl, String.valueOf(tmpSid));
	}

	@Test(description = "")
	private void test_authorizeapp() throws APIException, IOException {
		// ****** sid in sysdb
		EeeStorageCookie cookie = new EeeStorageCookie();
		Field authorization = null;
		// A sid that already exists in the system store, unlike tmpSid. The response must echo it
		// back with state "0" and approve "1".
		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader.getAuthHeader("PROGRAM_KEY_PLACEHOLDER");
		ResultBean rsBean = authorizeapp(cookie, authorization);
		Assert.assertEquals(rsBean.getStatus(), 0);
		Assert.assertEquals(rsBean.get("sid"), String.valueOf(10014));
		Assert.assertEquals(rsBean.get("state"), "0");
		Assert.assertEquals(rsBean.get("approve"), "1");
	}

	@Test(description = "")
	private void test_authorizeapp_tmpsid() throws APIException, IOException, InterruptedException {
		// ****** create sid in sdb, and check
		reCreateSID();

		// ****** sid in sysdb
		Thread.sleep(7000);
		EeeStorageCookie cookie = new EeeStorageCookie();
		Field authorization = null;
		cookie.setSid(String.valueOf(tmpSid));
		authorization = AuthHeader.getAuthHeader(tmpProgkey);
		ResultBean rsBean = authorizeapp(cookie, authorization);
		Assert.assertEquals(rsBean.getStatus(), 0);
		Assert.assertEquals(rsBean.get("sid"), String.valueOf(tmpSid));
	}

	@Test(description = "")
	private void test_authorizeapp_tmpsid_state() throws APIException, IOException, InterruptedException {
		reCreateSID();

		// The reseeded record is only queried after this pause.
		Thread.sleep(7000);
		EeeStorageCookie cookie = new EeeStorageCookie();
		Field authorization = null;
		cookie.setSid(String.valueOf(tmpSid));
		authorization = AuthHeader.getAuthHeader(tmpProgkey);
		ResultBean rsBean = authorizeapp(cookie, authorization);
		Assert.assertEquals(rsBean.getStatus(), 0);
		Assert.assertEquals(rsBean.get("sid"), String.valueOf(tmpSid));
		Assert.assertEquals(rsBean.get("state"), "0");
		Assert.assertEquals(rsBean.get("approve"), "1");
	}

	@Test(description = "")
	private void test_authorizeapp_illegal() throws APIException, IOException, InterruptedException {
		// ****** date is errer
		Thread.sleep(7000);
		EeeStorageCookie cookie = new EeeStorageCookie();
		Field authorization = null;
		// A non-numeric sid must be rejected with status 5.
		cookie.setSid(String.valueOf("123123123HAHA"));
		authorization = AuthHeader.getAuthHeader(tmpProgkey);
		Assert.assertEquals(authorizeapp(cookie, authorization).getStatus(), 5);

		cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(tmpSid));
		// tmpSid paired with a random key that does not match the seeded one must also give status
		// 5.
		authorization = AuthHeader.getAuthHeader(UUIDFactory.getRadomUUIDFactory().getUuid());
		Assert.assertEquals(authorizeapp(cookie, authorization).getStatus(), 5);

		SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(tmpSid));
		// The record is reseeded with 1 instead of 0 as the fourth argument. The matching key used
		// below is then refused with status 5, so that argument alone changes the outcome.
		SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, tmpSid, tmpProgkey, 1, 1);
		// wait 7s
		Thread.sleep(7000);
		cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(tmpSid));
		authorization = AuthHeader.getAuthHeader(tmpProgkey);
		Assert.assertEquals(authorizeapp(cookie, authorization).getStatus(), 5);
	}

	/**
	 * Null cookie or header is skipped, so the request goes out without it. The call uses SSL with
	 * encryption off. The validation assert fails the test on a malformed response before any
	 * field is read. On success the status and the sid, programkey, state and approve values of
	 * the sidinfo reference set are returned.
	 */
	public static ResultBean authorizeapp(ACookie cookie, Field header) throws APIException, IOException {
		ResultBean bean = new ResultBean();
		Api api = SystemEnviroment.getApi("solrcommander.AuthorizeApp");
		api.setSsl(true);
		api.setEncrypt(false);
		if (cookie != null)
			api.getCookie().putAll(cookie);
		if (header != null)
			api.getHeader().addField(header);
		// Stamps the request with the current epoch milliseconds under "time".
		api.getRequest().keepOneValueat("time", System.currentTimeMillis());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(omniutils_url, api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		bean.setStatus(api.getReponse().getStatus());
		bean.put("sid", api.getReponse().getField("sidinfo").getRefSet().getStringat("sid"));
		bean.put("programkey",
				api.getReponse().getField("sidinfo").getRefSet().getStringat("programkey"));
		bean.put("state", api.getReponse().getField("sidinfo").getRefSet().getStringat("state"));
		bean.put("approve",
				api.getReponse().getField("sidinfo").getRefSet().getStringat("approve"));
		return bean;
	}

}
