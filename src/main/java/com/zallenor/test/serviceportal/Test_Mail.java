/*
 * Exercises a service portal's email endpoint with TestNG, one test instance per data row returned
 * by the factory method. Each instance keeps a fixture user (id, hashed password, and an account
 * looked up through the service gateway) plus a test address read from settings. Every test
 * fetches the "serviceportal.Email" Api definition, puts account, type and a parameters string
 * built by MailType from a placeholder map on its request, sends it through the HttpClientService
 * for the portal, and asserts on the response status. Positive cases also require validation() to
 * return 0, while negative cases drop or alter one field and expect a non-zero status. An
 * after-method hook pauses one second after each test method.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.TestMailProvider;
import com.zallenor.test.util.MailType;

import java.io.IOException;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname ="Mail")
@TestCaseType(name = "mail", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_Mail implements TestConstantCollection {

	/**
	 * Gateway base URL; the constructor uses it to look up the fixture user's account.
	 */
	private String servicegatewayUrl;

	/**
	 * Portal address passed to every getHttpClienlet call and to selfActivation when a fresh user
	 * is provisioned.
	 */
	private String serviceportal;
	/**
	 * Fixture user shared by most tests; its account is set only if the gateway lookup in the
	 * constructor succeeds.
	 */
	private TestUserInfo info;
	/**
	 * Address from the "testemail" setting, sent as the sender in one test and as the receiver in
	 * another.
	 */
	private String mail;

	public Test_Mail() {
	}

	/**
	 * TestNG runs the test methods on each object in the returned array, so every data row becomes
	 * a separate Test_Mail instance with its own fields.
	 */
	@Factory
	public Object[] factory() {
		// The provider is built from this class's test-case type, and its provideData() result is
		// returned unchanged as the set of instances.
		Object[] o = new TestMailProvider(TestDataUtil.getTestCaseType(this))
				.provideData();
		return o;
	}

	/**
	 * Builds the per-row state: fixture user, URLs and test address; the account lookup happens
	 * here, once per instance, before any test runs.
	 */
	public Test_Mail(String servicegatewayUrl, String userid, String haspwd,
			String serviceportal) {
		this.info = new TestUserInfo();
		this.info.setUserid(userid);
		this.info.setHashpwd(haspwd);
		this.servicegatewayUrl = servicegatewayUrl;
		this.serviceportal = serviceportal;
		// Read through the shared test-data factory, so every instance gets the same setting
		// value.
		mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail");
		// try to get account
		try {
			// Any Throwable from the lookup is swallowed, so construction always completes; if it
			// fails, info has no account set and tests send whatever getAccountstr() then returns.
			info.setAccount(ServiceGateWayApi.getAccountInfo(
					this.servicegatewayUrl, userid).getAccount());
		} catch (Throwable e) {
		}
	}

	/**
	 * Baseline success case for type 22: language, tagged user id and package name only; expects
	 * status 0 and a passing validation.
	 */
	@Test(description = "")
	public void mail_mailtype_22() throws  APIException, IOException {
		MailType mailType = MailType.getMailType(MailType.MailType_22);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		// The user id is tagged with the test name and padded with spaces, e.g. userid "u1"
		// becomes "u1 mail_mailtype_22 ", so each generated mail can be traced to its test.
		uriparameter.put(MailType.Userid, info.getUserid() + " "
				+ "mail_mailtype_22" + " ");
		uriparameter.put(MailType.PackageName, " mail_mailtype_22 ");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		// The request fields are all set before getHttpClienlet is called, since the client is
		// looked up with the already-filled Api.
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_22);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		// The status is asserted before validation, so a transport or server error is reported
		// with the status-code message rather than as a validation mismatch.
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

	}

	/**
	 * Type 23 adds two date placeholders to the type-22 set.
	 */
	@Test(description = "")
	public void mail_mailtype_23() throws APIException, IOException {
		MailType mailType = MailType.getMailType(MailType.MailType_23);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		uriparameter.put(MailType.Userid, info.getUserid() + " "
				+ "mail_mailtype_23" + " ");
		uriparameter.put(MailType.PackageName, " mail_mailtype_23 ");
		// Date values carry their own placeholder name as a prefix, making each substituted field
		// recognisable in the resulting mail.
		uriparameter
				.put(MailType.Expired_Date, "Expired_Date 2009/09/01");
		uriparameter.put(MailType.Buy_Date_Before_Expired,
				"Buy_Date_Before_Expired 2019/09/01");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_23);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Same as mail_mailtype_23 but with the two-letter language "en" instead of "en_US".
	 */
	@Test(description = "")
	public void mail_mailtype_23_lang_en() throws APIException, IOException {
		MailType mailType = MailType.getMailType(MailType.MailType_23);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en");
		// Concatenated without spaces, so userid "u1" yields "u1LANG_en_".
		uriparameter.put(MailType.Userid, info.getUserid() + "LANG_en"
				+ "_");
		uriparameter.put(MailType.PackageName, " mail_mailtype_23 ");
		uriparameter
				.put(MailType.Expired_Date, "Expired_Date 2009/09/01");
		uriparameter.put(MailType.Buy_Date_Before_Expired,
				"Buy_Date_Before_Expired 2019/09/01");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_23);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Type 24 is sent with language, user id and both dates but no PackageName entry in the map.
	 */
	@Test(description = "")
	public void mail_mailtype_24() throws APIException, IOException {
		MailType mailType = MailType.getMailType(MailType.MailType_24);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		uriparameter.put(MailType.Userid, info.getUserid() + " "
				+ "mail_mailtype_24" + " ");
		uriparameter
				.put(MailType.Expired_Date, "Expired_Date 2009/09/01");
		uriparameter.put(MailType.Buy_Date_Before_Expired,
				"Buy_Date_Before_Expired 2019/09/01");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_24);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Type 25 uses the largest placeholder set here: the type-23 fields plus Official_Closed_Date.
	 */
	@Test(description = "")
	public void mail_mailtype_25() throws APIException, IOException {
		MailType mailType = MailType.getMailType(MailType.MailType_25);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		uriparameter.put(MailType.Userid, info.getUserid() + " "
				+ "mail_mailtype_25" + " ");
		uriparameter.put(MailType.PackageName, " mail_mailtype_25 ");
		uriparameter
				.put(MailType.Expired_Date, "Expired_Date 2009/09/01");
		uriparameter.put(MailType.Buy_Date_Before_Expired,
				"Buy_Date_Before_Expired 2019/09/01");
		uriparameter.put(MailType.Official_Closed_Date,
				"Official_Closed_Date 2019/19/01");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_25);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Type 26 uses the same placeholder set as type 23.
	 */
	@Test(description = "")
	public void mail_mailtype_26() throws APIException, IOException {
		MailType mailType = MailType.getMailType(MailType.MailType_26);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		uriparameter.put(MailType.Userid, info.getUserid() + " "
				+ "mail_mailtype_26" + " ");
		uriparameter.put(MailType.PackageName, " mail_mailtype_26 ");
		uriparameter
				.put(MailType.Expired_Date, "Expired_Date 2009/09/01");
		uriparameter.put(MailType.Buy_Date_Before_Expired,
				"Buy_Date_Before_Expired 2019/09/01");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_26);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Adds an explicit "sender" field holding the test address; the other fields match a success
	 * case, and status 0 is expected.
	 */
	@Test(description = "")
	public void mail_with_sender() throws APIException,
			IOException {
		// The parameters string is built from type 26's template while the request type sent below
		// is type 22.
		MailType mailType = MailType.getMailType(MailType.MailType_26);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		uriparameter.put(MailType.Userid, info.getUserid() + " "
				+ "mail_with_sender" + " ");
		uriparameter.put(MailType.PackageName, " mail_mailtype_26 ");
		uriparameter
				.put(MailType.Expired_Date, "Expired_Date 2009/09/01");
		uriparameter.put(MailType.Buy_Date_Before_Expired,
				"Buy_Date_Before_Expired 2019/09/01");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_22);
		// Only this test sets "sender"; the others leave it to the Api definition's defaults.
		api.getRequest().keepOneValueat("sender", mail);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Negative case: an unknown type code must be rejected with status 999, and validation is not
	 * checked.
	 */
	@Test(description = "")
	public void mail_with_error_type() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		// Appending digits to the type-26 constant gives a code that differs from every constant
		// used in this class.
		api.getRequest().keepOneValueat("type", MailType.MailType_26 + "9999999");
		// A literal parameters string is enough here, since only the type is under test.
		api.getRequest().keepOneValueat("parameters", "l=en_US");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 999,
				api.getStatusCodeMessage());
	}

	/**
	 * Provisions a new user and sends a type-22 mail with an explicit "receiver" of the test
	 * address; expects success.
	 */
	@Test(description = "")
	public void mail_with_receiver() throws APIException,
			IOException {
		// Self-activation registers a new user for the provision, and the gateway lookup then
		// fills in its account; unlike the constructor, a failure here propagates and fails the
		// test.
		Provision provision = ProvisionFactory.getProvision_Windows_V1("1000");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(
				serviceportal, provision);
		testUserInfo.setAccount(ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getUserid())
				.getAccount());
		MailType mailType = MailType.getMailType(MailType.MailType_22);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		uriparameter.put(MailType.Userid, testUserInfo.getUserid() + " "
				+ "mail_with_receiver");
		uriparameter.put(MailType.PackageName, " mail_mailtype_22 ");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		// initialRequest seeds the request from the new user before the explicit fields are set.
		api.initialRequest(testUserInfo);
		// The account comes from the fixture user, not from the newly provisioned one.
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_22);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		api.getRequest().keepOneValueat("receiver", mail);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Negative case: every field except "account" is set, and status 999 is expected.
	 */
	@Test(description = "")
	public void mail_without_account() throws APIException,
			IOException {
		MailType mailType = MailType.getMailType(MailType.MailType_26);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		uriparameter.put(MailType.Userid, info.getUserid() + " "
				+ "mail_without_account" + " ");
		uriparameter.put(MailType.PackageName, " mail_mailtype_26 ");
		uriparameter
				.put(MailType.Expired_Date, "Expired_Date 2009/09/01");
		uriparameter.put(MailType.Buy_Date_Before_Expired,
				"Buy_Date_Before_Expired 2019/09/01");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		// does not have account
		api.getRequest().keepOneValueat("type", MailType.MailType_26);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		// Only the status is checked, because a rejected request has nothing to validate.
		Assert.assertEquals(api.getReponse().getStatus(), 999,
				api.getStatusCodeMessage());
	}

	/**
	 * Negative case: "type" is left unset while account and parameters are present; expects status
	 * 999.
	 */
	@Test(description = "")
	public void mail_without_type() throws APIException, IOException {
		MailType mailType = MailType.getMailType(MailType.MailType_26);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		uriparameter.put(MailType.Userid, info.getUserid() + " "
				+ "mail_without_type" + " ");
		uriparameter.put(MailType.PackageName, " mail_mailtype_26 ");
		uriparameter
				.put(MailType.Expired_Date, "Expired_Date 2009/09/01");
		uriparameter.put(MailType.Buy_Date_Before_Expired,
				"Buy_Date_Before_Expired 2019/09/01");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 999,
				api.getStatusCodeMessage());
	}

	/**
	 * Negative case with account and type only; the expected status is 3, not the 999 of the other
	 * rejected requests.
	 */
	@Test(description = "")
	public void mail_without_parameters() throws APIException,
			IOException {

		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_26);
		// does not have parameters at all
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 3,
				api.getStatusCodeMessage());
	}

	/**
	 * Uses the language code "cn" with an otherwise valid type-26 request.
	 */
	@Test(description = "")
	public void mail_with_not_exist_lang() throws APIException,
			IOException {
		MailType mailType = MailType.getMailType(MailType.MailType_26);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "cn");
		uriparameter.put(MailType.Userid, info.getUserid() + " "
				+ "mail_with_not_exist_lang" + " ");
		uriparameter.put(MailType.PackageName, " mail_mailtype_26 ");
		uriparameter
				.put(MailType.Expired_Date, "Expired_Date 2009/09/01");
		uriparameter.put(MailType.Buy_Date_Before_Expired,
				"Buy_Date_Before_Expired 2019/09/01");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_26);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		// language does not exist
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Provisions a new user and mails it using its own account and an untagged user id; status 999
	 * is expected for this case.
	 */
	@Test(description = "")
	public void mail_to_autoAccount() throws APIException,
			IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V1("1000");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(
				serviceportal, provision);
		testUserInfo.setAccount(ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getUserid())
				.getAccount());
		MailType mailType = MailType.getMailType(MailType.MailType_22);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		// The plain user id is used here, with no test-name tag.
		uriparameter.put(MailType.Userid, testUserInfo.getUserid());
		uriparameter.put(MailType.PackageName, " mail_mailtype_22 ");
		Api api = SystemEnviroment.getApi("serviceportal.Email");
		api.initialRequest(testUserInfo);
		// The account is the new user's own, unlike mail_with_receiver, which sends the fixture
		// user's account.
		api.getRequest().keepOneValueat("account", testUserInfo.getAccountstr());
		api.getRequest().keepOneValueat("type", MailType.MailType_22);
		api.getRequest().keepOneValueat("parameters", mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportal, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 999,
				api.getStatusCodeMessage());
	}

	/**
	 * Runs after every test method of each instance, so consecutive requests to the portal are at
	 * least one second apart.
	 */
	@AfterMethod
	void afterMethod() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interruption only prints the stack trace; the test result is unaffected.
			e.printStackTrace();
		}
	}


}
