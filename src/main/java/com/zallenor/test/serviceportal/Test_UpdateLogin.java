/*
 * TestNG tests for the service portal's login-update request, run against live self-activated
 * accounts and checked through the service gateway and direct database reads. Most tests follow
 * one path. They self-activate a provision to get an auto account, read its account info from the
 * gateway, and send an update-login request with a new id, password and mail. They then read the
 * account under the new id and check package id, capacity, expiry, state, language or login. Some
 * tests drive the raw Api objects to control every request field and read the exact status; others
 * use the ServicePortalApi helpers, and private JDBC helpers rewrite activation and account rows
 * to set up date and status cases. beforeTest must fill serviceportalUrl before any test runs, and
 * the static oneselfinfo account is shared by the input-validation tests, each of which works on
 * what BeanUtil.deepClone returns for it.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.constant.OSVer;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.BeanUtil;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.SelfActivationProvider;
import com.zallenor.test.serviceportal.util.SelfActivationUtil;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.UserInfoUtility;
import com.zallenor.test.util.UserPasswordGenUtil;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.ProvisionDBUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Implementing TestConstantCollection lets the state tests use its AccountStatus_* strings without
 * a prefix. Both beforeTest and provider look up their configuration through
 * TestDataUtil.getTestCaseType(this).
 */
@TestCaseType(name = "updatelogin", service = "serviceportal", testdatatype = TestDataType.TestProduct)
@TestDescription(testname = "UpdateLogin")
public class Test_UpdateLogin implements TestConstantCollection {

	/**
	 * Base host for every portal request in this class. It stays null until beforeTest runs, so
	 * every test and helper depends on that setup having happened first.
	 */
	private String serviceportalUrl;

	@BeforeTest
	public void beforeTest() throws IOException {
		serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getHost(
				TestDataUtil.getTestCaseType(this));
	}

	/**
	 * Feeds the three dataProvider-driven tests. Each row from SelfActivationProvider becomes one
	 * invocation, and TestNG binds the row's value to the Provision parameter.
	 */
	@DataProvider(name = "provider")
	public Object[][] provider() {
		return (new SelfActivationProvider(TestDataUtil.getTestCaseType(this)))
				.provideData();
	}

	/**
	 * Full round trip on raw Api objects: self-activate the supplied provision, get a token with
	 * the returned id and password, and record the package. It then updates the login and compares
	 * the package under the new id. Finally it self-activates the same provision again and expects
	 * the answer to carry the new id, with MD5 of the new password in both userpwd and password.
	 */
	@Test(dataProvider = "provider", description = "[使用新的帳號，Packagefo 應與原Package相同且 Expiredate 應多加六個月]")
	public void updatelogin(Provision provision) throws APIException,
			IOException {
		// Each Api object holds one request and its response. initialRequest fills the request
		// from the provision, and process sends it through the client built for the host and
		// stores the response read below.
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);

		// No response field is used until the status is 0 and validation reports zero problems; on
		// failure the status or validation message explains the cause.
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		// Gateway host returned by activation. All account-info and token calls for this account
		// in this test go to it.
		String sg = api.getReponse().getStringat("servicegateway");

		// Logs in once with the freshly issued id and password before the update. The three flags
		// are passed as false, true, false, as in every tokenProcess call in this class.
		ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(api.getReponse().getStringat("userid"),
						api.getReponse().getStringat("userpwd")), false, true,
				false);

		// Package state before the update, the reference for the checks against the account under
		// the new id.
		TestUserInfo before = ServiceGateWayApi.getAccountInfo(sg, api
				.getReponse().getStringat("userid"));
		UserInfo info = new UserInfo();
		// Copies the activation response into a UserInfo so the update request can be built from
		// the same values.
		api.getReponse().bindToObject(info);

		// The update request reuses the activation data. The old userpwd goes into hashpwd, the
		// new id comes from genSimpleId, and the new password and mail come from the testpassword
		// and testemail settings. password is set to null so only hashpwd carries the old
		// credential.
		api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();

		info.setHashpwd(info.getUserpwd());
		info.setNewid(newid);
		info.setNewpwd(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testpassword"));
		info.setPassword(null);
		info.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		// bindFromObject copies the prepared UserInfo fields into the update request before it is
		// sent.
		api.getRequest().bindFromObject(info);

		service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl,
				api);
		service.process(api);

		// SPEC
		// 使用新的帳號，Packagefo 應與原Package相同
		TestUserInfo after = ServiceGateWayApi.getAccountInfo(sg, newid);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		// checkUserinfoPackageAfterUpdateLogin decides whether the package before and after the
		// update agree; the update's status message is shown if it does not.
		Assert.assertTrue(UserInfoUtility.checkUserinfoPackageAfterUpdateLogin(
				before.getPackageinfo(), after.getPackageinfo()),
				api.getStatusCodeMessage());

		// A fresh read under the new id must list exactly the same features as the account had
		// before the update.
		TestUserInfo _before = ServiceGateWayApi.getAccountInfo(sg, newid);
		Assert.assertEquals(_before.getPackageinfo().getFeatureList(), before
				.getPackageinfo().getFeatureList());

		// Activating the same provision again must now return the updated login. The response id
		// must equal newid, and both userpwd and password must equal MD5 of the new plain
		// password.
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl,
				api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		UserInfo _info = new UserInfo();
		api.getReponse().bindToObject(_info);
		Assert.assertEquals(_info.getUserid(), info.getNewid());
		Assert.assertEquals(_info.getUserpwd(), MD5.getMD5(info.getNewpwd()));
		Assert.assertEquals(_info.getPassword(), MD5.getMD5(info.getNewpwd()));
	}

	/**
	 * Same setup as updatelogin, but the new password is sent upper-cased. The test then logs in
	 * with the MD5 of its lower-cased form, so it passes only if that lower-case hash is accepted
	 * for the new id.
	 */
	@Test(dataProvider = "provider", description = "[使用新的帳號，Packagefo 應與原Package相同且 Expiredate 應多加六個月]")
	public void updatelogin_not_case_sensitive(Provision provision)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		String sg = api.getReponse().getStringat("servicegateway");

		ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(api.getReponse().getStringat("userid"),
						api.getReponse().getStringat("userpwd")), false, true,
				false);

		UserInfo info = new UserInfo();
		api.getReponse().bindToObject(info);

		api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();
		info.setHashpwd(info.getUserpwd());
		info.setNewid(newid);
		// Upper-casing the configured password is what makes the later lower-case login a case
		// check; with an already upper-case setting, both forms would be identical.
		info.setNewpwd(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testpassword").toUpperCase());
		info.setPassword(null);
		info.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(info);

		service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl,
				api);
		service.process(api);

		// Password-based token request with MD5 of the lower-cased new password; a non-null token
		// means the gateway accepted it.
		Token token1 = ServiceGateWayApi.requsetTokenByPassword(sg, newid,
				MD5.getMD5(info.getNewpwd().toLowerCase()));
		Assert.assertNotNull(token1.getToken());
		// Second check through the portal's hashpwd/password lookup, with the same lower-case hash
		// and a null second credential; any non-null account counts as success.
		TestUserInfo _info = ServicePortalApi.aaa_hashpwd_password(
				serviceportalUrl, newid, null,
				MD5.getMD5(info.getNewpwd().toLowerCase()));
		Assert.assertNotNull(_info);
	}

	/**
	 * Activation with X-Forwarded-For forced to Test_SelfActivation.ES_IP, then a login update
	 * with an upper-cased password. The account found under the new id with the lower-cased hash
	 * must be the same account as the one found under the old id before the update.
	 */
	@Test(dataProvider = "provider")
	public void updatelogin_area_4(Provision provision) throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		api.initialRequest("provision", provision);
		FieldSet fs = api.getHeader();
		// keepOneValueat leaves a single X-Forwarded-For value on the activation request, so only
		// this address is sent.
		fs.keepOneValueat("X-Forwarded-For", Test_SelfActivation.ES_IP);

		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		TestUserInfo info = new TestUserInfo();
		api.getReponse().bindToObject(info);

		// Looked up with MD5 of the returned userpwd before the request is rebuilt; its getAccount
		// value is the reference for the final comparison.
		TestUserInfo _info_bdfore = ServicePortalApi.aaa_hashpwd_password(
				serviceportalUrl, info.getUserid(), null,
				MD5.getMD5(info.getUserpwd()));
		api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();
		info.setHashpwd(info.getUserpwd());
		info.setNewid(newid);
		info.setNewpwd(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testpassword").toUpperCase());
		info.setPassword(null);
		info.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(info);
		service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl,
				api);
		service.process(api);
		// Only the status of the update is asserted here. The proof that it worked is the lookup
		// under the new id that follows.
		Assert.assertEquals(api.getReponse().getStatus(), 0);

		TestUserInfo _info = ServicePortalApi.aaa_hashpwd_password(
				serviceportalUrl, newid, null,
				MD5.getMD5(info.getNewpwd().toLowerCase()));
		Assert.assertNotNull(_info);
		// Same getAccount value before and after means the new id and password were attached to
		// the existing account.
		Assert.assertEquals(_info_bdfore.getAccount(), _info.getAccount());
	}

	/**
	 * Disabled. An auto account is bound to a free-trial account that already has a login, and the
	 * trial account is expected to take on the auto account's capacity, free capacity and expiry.
	 */
	@Test(enabled = false, description = "[取得FreeTrial帳號，Packagefo 應與原機相同 Expiredate 應多加六個月 ]")
	public void updatelogin_with_freeTrialAccount() throws APIException,
			IOException {
		TestUserInfo freeTrialAccount = ServicePortalApi.selfActivation(
				serviceportalUrl,
				ProvisionFactory.getProvision_Windows_V2_Package1G());
		freeTrialAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				freeTrialAccount);

		freeTrialAccount.updateloginUseridHashpassword();

		// Trial account state after its own login update, kept to show that the capacities differ
		// before the binding.
		TestUserInfo userinfotemp = ServiceGateWayApi.getAccountInfo(
				freeTrialAccount.getServicegateway(),
				freeTrialAccount.getUserid());

		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl,
				ProvisionFactory.getProvision_Windows_V2("1000"));
		TestUserInfo autoPackageAccount = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());

		// Three-argument form pairing the auto account with the existing trial account. Its result
		// is not inspected; only the accounts read afterwards are.
		ServicePortalApi.updatelogin(serviceportalUrl, autoAccount,
				freeTrialAccount);

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				freeTrialAccount.getServicegateway(),
				freeTrialAccount.getUserid());

		// Precondition for the next check: if the two capacities were already equal, matching them
		// after the binding would prove nothing.
		Assert.assertTrue(userinfotemp.getPackageinfo().getCapacity() != autoPackageAccount
				.getPackageinfo().getCapacity(), "Must not be same");

		Assert.assertEquals(userinfo.getPackageinfo().getCapacity(),
				autoPackageAccount.getPackageinfo().getCapacity(),
				"Must be same");

		Assert.assertEquals(userinfo.getFreecapacity(),
				autoPackageAccount.getFreecapacity(), "Must be same");

		// checkExpire gets the auto account's expiry first, then the trial account's, with the
		// yyyy-MM-dd pattern.
		Assert.assertTrue(
				UserInfoUtility.checkExpire(autoPackageAccount.getPackageinfo()
						.getExpire(), userinfo.getPackageinfo().getExpire(),
						"yyyy-MM-dd"),
				"Must be True");
	}

	/**
	 * Activates a 2.2-client provision for the product string "not exist" with the manufacturer
	 * set, and checks the package display name of the new account against a fixed value. It then
	 * runs a default login update and reads the account under the new id.
	 */
	@Test
	public void updatelogin_with_clientversion_2_2_Manufacturer_Asus_notexist()
			throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2_2("not exist");
		provision.setManufacturer("Asus");
		TestUserInfo freeTrialAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				freeTrialAccount.getServicegateway(),
				freeTrialAccount.getUserid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getDisplay(),
				"WebStorage_LiveUpdate_1G");
		TestUserInfo normalAccount = ServicePortalApi.updatelogin(
				serviceportalUrl, freeTrialAccount);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				freeTrialAccount.getServicegateway(),
				normalAccount.getNewid());

	}

	/**
	 * An existing trial account that already has a login is offered to a second, auto account's
	 * update. Status 202 is expected, and the trial account must keep its own capacity, free
	 * capacity and expiry. Finally the auto account's device is activated again and compared with
	 * a clone taken before the update.
	 */
	@Test(description = "[取得FreeTrial帳號，Packagefo 應與FreeTrial相同 ]")
	public void updateloginWithFreeTrialAccount_keepTrialAccount()
			throws APIException, IOException, CloneNotSupportedException {
		TestUserInfo freeTrialAccount = ServicePortalApi.selfActivation(
				serviceportalUrl,
				ProvisionFactory.getProvision_Windows_V2_Package1G());

		freeTrialAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				freeTrialAccount);

		// The lookups that follow use getUserid on this object after updateloginUseridHashpassword
		// has been applied to it, the same order used by every test that reads an updated account
		// this way.
		freeTrialAccount.updateloginUseridHashpassword();
		TestUserInfo userinfotemp = ServiceGateWayApi.getAccountInfo(
				freeTrialAccount.getServicegateway(),
				freeTrialAccount.getUserid());
		// provision_2 is kept so that the same device can be activated again at the end of the
		// test.
		Provision provision_2;
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl,
				provision_2 = ProvisionFactory
						.getProvision_Windows_V2("1000"));
		// Clone taken before autoAccount is handed to the update call, so checkReselfActifavtion
		// has the pre-update account to compare against.
		TestUserInfo _autoAccount_ = (TestUserInfo) autoAccount.clone();
		TestUserInfo autoPackageAccount = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());

		// Five-argument form: auto account, existing account, null and false. The returned object
		// carries the status asserted next.
		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, autoAccount, freeTrialAccount, null, false);
		Assert.assertEquals(testUserInfo.getStatus(), 202);
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				freeTrialAccount.getServicegateway(),
				freeTrialAccount.getUserid());

		// The auto account's package capacity must differ from the trial account's after the
		// refusal, so its package did not spill over.
		Assert.assertTrue(userinfo.getPackageinfo().getCapacity() != autoPackageAccount
				.getPackageinfo().getCapacity(), "Must not be same");

		Assert.assertEquals(userinfo.getPackageinfo().getCapacity(),
				userinfotemp.getPackageinfo().getCapacity(),
				"Must be same");

		Assert.assertEquals(userinfo.getFreecapacity(),
				userinfotemp.getFreecapacity(), "Must be same");

		Assert.assertEquals(userinfo.getPackageinfo().getExpire(), userinfotemp
				.getPackageinfo().getExpire(), "Must be same");

		// Activates the same provision again after the refused binding. checkReselfActifavtion
		// compares the result with the pre-update clone, and checkloging runs against the gateway
		// with the account that was returned.
		TestUserInfo _autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_2);
		SelfActivationUtil.checkReselfActifavtion(_autoAccount_, _autoAccount);
		SelfActivationUtil.checkloging(_autoAccount.getServicegateway(),
				_autoAccount);
	}

	/**
	 * Same case as the trial one but with a regular account. A 1000-product account with a login
	 * set is offered to a 1G-package auto account's update; 202 is expected and the regular
	 * account must keep its capacity, free capacity and expiry.
	 */
	@Test(description = "[取得正式帳號，Packagefo 應與NormalAccount相同]")
	public void updatelogin_with_normalAccount() throws APIException,
			IOException, CloneNotSupportedException {

		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();
		TestUserInfo result = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());
		Provision provision_2 = ProvisionFactory
				.getProvision_Windows_V2_Package1G();
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_2);
		TestUserInfo _autoAccount_ = (TestUserInfo) autoAccount.clone();
		TestUserInfo userinfoCurrent = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());
		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, autoAccount, normalAccount, null, false);
		Assert.assertEquals(testUserInfo.getStatus(), 202);
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());

		// Confirms the two packages really differ before the binding, otherwise the
		// unchanged-capacity checks below could not tell the accounts apart.
		Assert.assertTrue(userinfoCurrent.getPackageinfo().getCapacity() != result
				.getPackageinfo().getCapacity(), "Must not be same");

		Assert.assertEquals(userinfo.getPackageinfo().getCapacity(), result
				.getPackageinfo().getCapacity(), "Must be same");

		Assert.assertEquals(userinfo.getFreecapacity(),
				result.getFreecapacity(), "Must be same");

		Assert.assertEquals(userinfo.getPackageinfo().getExpire(), result
				.getPackageinfo().getExpire(), "Must be same");

		TestUserInfo _autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_2);
		SelfActivationUtil.checkReselfActifavtion(_autoAccount_, _autoAccount);
		SelfActivationUtil.checkloging(_autoAccount.getServicegateway(),
				_autoAccount);
	}

	/**
	 * The existing account's hashpwd is made wrong by appending one character. The binding must
	 * answer 202 and leave the auto account's account string and package text exactly as they
	 * were.
	 */
	@Test
	public void updatelogin_diff_Provision_with_same_userid_hashpwd_not_match()
			throws APIException, IOException {

		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();
		Provision Provision_2 = ProvisionFactory
				.getProvision_Windows_V2_Package1G();
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, Provision_2);
		TestUserInfo userinfoCurrent = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());
		// Example: a stored hash "abc" becomes "abc1", which can no longer match the account's
		// real password hash.
		normalAccount.setHashpwd(normalAccount.getHashpwd() + "1");

		TestUserInfo info = ServicePortalApi.updatelogin(serviceportalUrl,
				autoAccount, normalAccount, null, false);
		Assert.assertEquals(info.getStatus(), 202, "Must be same");
		TestUserInfo aferaccount = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());
		// Account string and the package's toString are compared, so any change to any package
		// field shows up as a difference.
		Assert.assertEquals(aferaccount.getAccountstr(),
				userinfoCurrent.getAccountstr(), "Must be same");
		Assert.assertEquals(aferaccount.getPackageinfo().toString(),
				userinfoCurrent.getPackageinfo().toString(), "Must be same");
	}

	/**
	 * Same as the hashpwd case, except that only the mail sent with the existing account differs.
	 * The auto account must again stay untouched and the status must be 202.
	 */
	@Test
	public void updatelogin_diff_Provision_with_same_userid_mail_not_match()
			throws APIException, IOException {
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();
		Provision Provision_2 = ProvisionFactory
				.getProvision_Windows_V2_Package1G();
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, Provision_2);
		TestUserInfo userinfoCurrent = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());
		// A mail different from the one given at login-update time, so the mail is the only
		// mismatching credential.
		normalAccount.setNewmail("someone@mail.example");

		TestUserInfo info = ServicePortalApi.updatelogin(serviceportalUrl,
				autoAccount, normalAccount, null, false);
		Assert.assertEquals(info.getStatus(), 202, "Must be same");
		TestUserInfo aferaccount = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());
		Assert.assertEquals(aferaccount.getAccountstr(),
				userinfoCurrent.getAccountstr(), "Must be same");
		Assert.assertEquals(aferaccount.getPackageinfo().toString(),
				userinfoCurrent.getPackageinfo().toString(), "Must be same");
	}

	/**
	 * Sends a login update twice for the same account with identical new id, password and mail.
	 * The second call's status, collected in resultBean, must be 0.
	 */
	@Test(description = "當自動帳號不存在  newid newpwd newmail 已存在 回傳 0")
	public void updatelogin_twice_with_validate_autoaccount_with_same_newuserid_newhashpwd_mail()
			throws APIException, IOException {

		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		// The first update's return value is not kept; the second call reuses normalAccount as it
		// stands after the first one.
		ServicePortalApi.updatelogin(serviceportalUrl, normalAccount);
		// Passed as the last argument of the seven-argument updatelogin; the status asserted
		// afterwards is read from it.
		ResultBean resultBean = new ResultBean();
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount, "", null, false, false, resultBean);
		Assert.assertEquals(resultBean.getStatus(), 0);
	}

	/**
	 * Repeat update on an already updated account, with only the new password changed; status 0 is
	 * still expected.
	 */
	@Test
	public void updatelogin_twice_with_validate_autoaccount_with_same_newuserid_mail_newhashpwd_not_match()
			throws APIException, IOException {

		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		ServicePortalApi.updatelogin(serviceportalUrl, normalAccount);
		normalAccount.setNewpwd("hahahaha");
		ResultBean resultBean = new ResultBean();
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount, "", null, false, false, resultBean);
		Assert.assertEquals(resultBean.getStatus(), 0);
	}

	/**
	 * Repeat update with both the new id and the new password replaced by fixed strings; status 0
	 * is still expected.
	 */
	@Test
	public void updatelogin_twice_with_validate_autoaccount_newuserid_and_newhashpwd_not_match()
			throws APIException, IOException {

		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		ServicePortalApi.updatelogin(serviceportalUrl, normalAccount);
		normalAccount.setNewid("hahahaha123");
		normalAccount.setNewpwd("hahahaha456");
		ResultBean resultBean = new ResultBean();
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount, "", null, false, false, resultBean);
		Assert.assertEquals(resultBean.getStatus(), 0);
	}

	/**
	 * Repeat update where only the new mail differs from the first call; status 0 is still
	 * expected.
	 */
	@Test
	public void updatelogin_twice_with_validate_autoaccount_with_same_newuserid_newhashpwd_mail_not_match()
			throws APIException, IOException {
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		ServicePortalApi.updatelogin(serviceportalUrl, normalAccount);
		normalAccount.setNewmail("haha@aaa.com.tw");
		ResultBean resultBean = new ResultBean();
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount, "", null, false, false, resultBean);
		Assert.assertEquals(resultBean.getStatus(), 0);
	}

	/**
	 * Two separate auto accounts of the same product. After the first gets a login, the second
	 * tries to take the same new id, password and mail and must be refused with status 202.
	 */
	@Test
	public void updatelogin_with_same_newuserid_newhashpwd_mail()
			throws APIException, IOException {
		TestUserInfo normalAccount = ServicePortalApi
				.selfActivation(serviceportalUrl, ProvisionFactory
						.getProvision_Windows_V2("1000"));
		TestUserInfo _normalAccount = ServicePortalApi
				.selfActivation(serviceportalUrl, ProvisionFactory
						.getProvision_Windows_V2("1000"));

		ServicePortalApi.updatelogin(serviceportalUrl, normalAccount);

		// Reads newid, newpwd and newmail back from normalAccount after the first update, whose
		// return value is not kept, and copies them onto the second account.
		_normalAccount.setNewid(normalAccount.getNewid());
		_normalAccount.setNewpwd(normalAccount.getNewpwd());
		_normalAccount.setNewmail(normalAccount.getNewmail());
		// A null ResultBean here; the status is taken from the returned object instead.
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				_normalAccount, "", null, false, false, null);
		Assert.assertEquals(normalAccount.getStatus(), 202);
	}

	/**
	 * Same binding as updatelogin_with_normalAccount, but "0" is passed as the fourth argument.
	 * The result must still be 202, with the regular account's capacity, free capacity and expiry
	 * unchanged.
	 */
	@Test
	public void updateloginWithNormalAccount_service_0() throws APIException,
			IOException {
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();
		TestUserInfo result = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());

		Provision Provision_2 = ProvisionFactory
				.getProvision_Windows_V2_Package1G();
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, Provision_2);
		TestUserInfo userinfoCurrent = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());
		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, autoAccount, normalAccount, "0", false);
		Assert.assertEquals(testUserInfo.getStatus(), 202);
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());

		Assert.assertTrue(userinfoCurrent.getPackageinfo().getCapacity() != result
				.getPackageinfo().getCapacity(), "Must not be same");

		Assert.assertEquals(userinfo.getPackageinfo().getCapacity(), result
				.getPackageinfo().getCapacity(), "Must be same");

		Assert.assertEquals(userinfo.getFreecapacity(),
				result.getFreecapacity(), "Must be same");

		Assert.assertEquals(userinfo.getPackageinfo().getExpire(), result
				.getPackageinfo().getExpire(), "Must be same");

	}

	/**
	 * Runs after every test method and pauses 500 ms between tests; an interrupt only ends the
	 * pause early.
	 */
	@AfterMethod
	public void sleepaftermethod() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Activates the F81Se product and checks the initial expiry with arguments 2, 1 and true.
	 * After a default login update, the account under the new id must pass the 60-day date check.
	 */
	@Test
	public void updatelogin_F81Se() throws APIException, IOException {

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("F81Se");
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",
				60));
	}

	/**
	 * Same pattern with the 1005HAG product. It expects the initial expiry to match 2, 1, true
	 * and, after the update, the arguments 1 and 0.
	 */
	public void updatelogin_Type_1005HAG() throws APIException, IOException {

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1005HAG");
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 1, 0),
				"Must be True");

	}

	/**
	 * T91MT starts with an expiry matching 12 and 1. After the update, the account under the new
	 * id must pass checkWebStorage500G_updatelogin: package id 20, capacity 512000, free capacity
	 * equal to it, nothing used, and the one-year expiry check.
	 */
	@Test
	public void updatelogin_T91MT() throws APIException, IOException {

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("T91MT");
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1),
				"Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		checkWebStorage500G_updatelogin(testUserInfo);
	}

	/**
	 * Same flow as updatelogin_T91MT, plus a check that the account table's CreateTime is
	 * identical before and after the login update.
	 */
	@Test
	public void updatelogin_check_createtime() throws APIException, IOException {

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("T91MT");
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());

		// Read by account string, which stays the key for the account while its login changes; the
		// value is cast to String as stored.
		String date = (String) AccountInfoUtil.getAccountInfo_oneDB(
				selfinfo_.getAccountstr()).get("CreateTime");

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1),
				"Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo);

		// Read again with the same account string right after the update, before the gateway
		// lookup.
		String _date = (String) AccountInfoUtil.getAccountInfo_oneDB(
				selfinfo_.getAccountstr()).get("CreateTime");
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		checkWebStorage500G_updatelogin(testUserInfo);
		Assert.assertEquals(_date, date);
	}

	/**
	 * A first T91MT account sets the reference package through a normal update. A second account
	 * of the same product gets a prepared login that five concurrent tasks all submit, and every
	 * task must report 0. The new id must then show the same package and pass the 500G checks, and
	 * a token must be obtainable with the new id and password.
	 */
	@Test
	public void updatelogin_T91MT_multi_thread() throws APIException,
			IOException {

		String _product = "T91MT";

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2(_product);
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1),
				"Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		Provision provision_multi = ProvisionFactory
				.getProvision_Windows_V2(_product);
		TestUserInfo _selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_multi);

		String newid = TestDataProvider.genSimpleId();
		_selfinfo.setNewid(newid);
		// The password is the first 8 characters of the generated id, so genSimpleId must return
		// at least 8 characters or substring throws StringIndexOutOfBoundsException.
		_selfinfo.setNewpwd(newid.substring(0, 8));
		// password is cleared so the request carries only the new credentials and the login taken
		// from activation.
		_selfinfo.setPassword(null);
		_selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));

		multithread_updatelogin(_selfinfo);

		TestUserInfo new_info = ServiceGateWayApi.getAccountInfo(
				_selfinfo.getServicegateway(), _selfinfo.getNewid());
		// assertEquals compares the two PackageInfo objects with equals, so the concurrently
		// updated account must match the one updated alone.
		Assert.assertEquals(testUserInfo.getPackageinfo(),
				new_info.getPackageinfo());
		checkWebStorage500G_updatelogin(new_info);

		// The token is requested from the first account's gateway with the new id and the plain
		// new password.
		Token token = ServiceGateWayApi.tokenProcess(
				selfinfo.getServicegateway(), new RequestTokenBean(
						_selfinfo.getNewid(), _selfinfo.getNewpwd()), false,
				true, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
	}

	/**
	 * Same preparation as updatelogin_T91MT_multi_thread, but the helper is told to activate a
	 * fresh T91MT account in each task. The prepared _selfinfo is then not sent, and only the
	 * helper's own count and status checks apply.
	 */
	@Test
	public void updatelogin_T91MT_multi_thread_diff_auto_account()
			throws APIException, IOException {

		String _product = "T91MT";

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2(_product);
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1),
				"Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		Provision provision_multi = ProvisionFactory
				.getProvision_Windows_V2(_product);
		TestUserInfo _selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_multi);

		String newid = TestDataProvider.genSimpleId();
		_selfinfo.setNewid(newid);
		_selfinfo.setNewpwd(newid.substring(0, 8));
		_selfinfo.setPassword(null);
		_selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));

		multithread_updatelogin(_selfinfo, true, _product);

	}

	/**
	 * Concurrent pattern for 1000H. The initial expiry must match 18 and 1. After the five
	 * parallel updates, the new id must share the first account's package and pass
	 * update_loging_date's 740-day check.
	 */
	@Test
	public void updatelogin_1000H_multi_thread() throws APIException,
			IOException {
		String _product = "1000H";

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2(_product);
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 18, 1),
				"Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		Provision provision_multi = ProvisionFactory
				.getProvision_Windows_V2(_product);
		TestUserInfo _selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_multi);
		String newid = TestDataProvider.genSimpleId();
		_selfinfo.setNewid(newid);
		_selfinfo.setNewpwd(newid.substring(0, 8));
		_selfinfo.setPassword(null);
		_selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		multithread_updatelogin(_selfinfo);

		TestUserInfo new_info = ServiceGateWayApi.getAccountInfo(
				_selfinfo.getServicegateway(), _selfinfo.getNewid());
		Assert.assertEquals(testUserInfo.getPackageinfo(),
				new_info.getPackageinfo());
		update_loging_date(new_info, _product);

		Token token = ServiceGateWayApi.tokenProcess(
				selfinfo.getServicegateway(), new RequestTokenBean(
						_selfinfo.getNewid(), _selfinfo.getNewpwd()), false,
				true, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
	}

	/**
	 * Same as updatelogin_1000H_multi_thread, except that the second account's activation row is
	 * first rewritten so that CreatedAt lies one month back and ExpiredAt one month ahead of
	 * today.
	 */
	@Test
	public void updatelogin_1000H_change_createdate_multi_thread()
			throws APIException, IOException {

		String _product = "1000H";

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2(_product);
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 18, 1),
				"Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		Provision provision_multi = ProvisionFactory
				.getProvision_Windows_V2(_product);
		TestUserInfo _selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_multi);
		String newid = TestDataProvider.genSimpleId();
		_selfinfo.setNewid(newid);
		_selfinfo.setNewpwd(newid.substring(0, 8));
		_selfinfo.setPassword(null);

		// Read while _selfinfo still holds the auto id, so the account string belongs to the
		// account about to be updated concurrently.
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				_selfinfo.getServicegateway(), _selfinfo.getUserid());

		_selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));

		// Calendar is lenient by default, so adding one month in December rolls into January of
		// the next year. A day 31 whose target month has only 30 days rolls one day further;
		// subtracting a month in January works the same way backwards.
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) + 1);
		Date date = ca.getTime();

		ca = Calendar.getInstance();
		ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) - 1);
		Date cdate = ca.getTime();

		// Both dates go through DateUtilities.getDATEFormat_DASHDate and are written to the
		// activation row found by the account string.
		changeAccount_Create_ExpiredDate(userinfo.getAccountstr(), DateUtilities
				.getDATEFormat_DASHDate(cdate), DateUtilities
				.getDATEFormat_DASHDate(date));

		multithread_updatelogin(_selfinfo);

		TestUserInfo new_info = ServiceGateWayApi.getAccountInfo(
				_selfinfo.getServicegateway(), _selfinfo.getNewid());
		Assert.assertEquals(testUserInfo.getPackageinfo(),
				new_info.getPackageinfo());
		update_loging_date(new_info, _product);

		Token token = ServiceGateWayApi.tokenProcess(
				selfinfo.getServicegateway(), new RequestTokenBean(
						_selfinfo.getNewid(), _selfinfo.getNewpwd()), false,
				true, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
	}

	/**
	 * Short form of the helper: every task reuses the same account and login, and the returned
	 * list is dropped.
	 */
	private void multithread_updatelogin(final TestUserInfo _selfinfo) {
		multithread_updatelogin(_selfinfo, false, null);
	}

	/**
	 * Submits five update-login tasks to a pool of 10 core threads with a 10-slot queue. With only
	 * five tasks, each gets its own new thread, so CallerRunsPolicy never runs one on the calling
	 * thread. Each task appends its result and ResultBean to the shared lists; a task that throws
	 * prints the trace and adds nothing, which makes the size checks fail. The helper then
	 * requires five entries, each with status 0.
	 */
	private ArrayList<TestUserInfo> multithread_updatelogin(
			final TestUserInfo _selfinfo, final boolean changeauto,
			final String _product) {
		// count is the number of parallel submissions; timeout sets both the per-request value
		// passed below and the final wait.
		int count = 5;
		int timeout = 5000;
		final ArrayList<TestUserInfo> testUserInfo_list = new ArrayList<TestUserInfo>();
		final ArrayList<ResultBean> resultBean_list = new ArrayList<ResultBean>();
		ThreadPoolExecutor pool = new ThreadPoolExecutor(10, 10, 5,
				TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10),
				new ThreadPoolExecutor.CallerRunsPolicy());
		for (int i = 0; i < count; i++) {
			pool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						TestUserInfo temp = null;
						// With changeauto each task activates its own account of _product;
						// otherwise all five tasks send the same _selfinfo.
						if (changeauto) {
							Provision provision_multi = ProvisionFactory
									.getProvision_Windows_V2(_product);
							temp = ServicePortalApi.selfActivation(
									serviceportalUrl, provision_multi);
						} else {
							temp = _selfinfo;
						}

						ResultBean resultBean = new ResultBean();

						// changeauto is passed as the fifth argument and 5000 as the last. The
						// ResultBean receives the status that is checked once all tasks have
						// ended.
						TestUserInfo testUserInfo = ServicePortalApi
								.updatelogin(serviceportalUrl, temp, "", null,
										changeauto, false, resultBean, 5000);

						testUserInfo_list.add(testUserInfo);
						resultBean_list.add(resultBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// Printed once right after submission, to show how many threads picked up work.
		System.out.println("pool.getActiveCount() >>"
				+ pool.getActiveCount());
		// Polls once a second until the pool reports no active threads. getActiveCount is
		// documented as an approximate count.
		while (pool.getActiveCount() > 0) {
			ThreadUtil.sleep_one_sec();
		}
		// Extra wait of timeout * 2 = 10000 ms before the result lists are counted.
		ThreadUtil.sleep(timeout * 2);
		Assert.assertEquals(testUserInfo_list.size(), count);
		Assert.assertEquals(resultBean_list.size(), count);
		for (ResultBean row : resultBean_list) {
			Assert.assertEquals(row.getStatus(), 0);
		}

		return testUserInfo_list;
	}

	/**
	 * 1005HA-GG starts with an expiry matching 1200 and 1. After the update,
	 * checklive_1g_updatelogin expects package id 21, capacity 3072, free capacity equal to it,
	 * nothing used, and the date check with 365 * 100 = 36500 days.
	 */
	@Test
	public void updatelogin_1005HA_GG() throws APIException, IOException {

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1005HA-GG");
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
				selfinfo_.getPackageinfo().getExpire(), "yyyy-MM-dd",
				1200, 1), "Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		checklive_1g_updatelogin(testUserInfo);
	}

	/**
	 * Same checks as updatelogin_1005HA_GG, for the 1101HA-GG product.
	 */
	@Test
	public void updatelogin_1101HA_GG() throws APIException, IOException {

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1101HA-GG");
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
				selfinfo_.getPackageinfo().getExpire(), "yyyy-MM-dd",
				1200, 1), "Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		checklive_1g_updatelogin(testUserInfo);
	}

	/**
	 * Passes the string "orz" as the fourth argument of updatelogin, and expects the account read
	 * under the new id to report exactly that language.
	 */
	@Test
	public void updatelogin_with_diff_lang() throws APIException, IOException {
		String lang = "orz";
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1101HA-GG");
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
				selfinfo_.getPackageinfo().getExpire(), "yyyy-MM-dd",
				1200, 1), "Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo, "", lang);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getNewid());

		Assert.assertEquals(testUserInfo.getLanguage(), lang);
	}

	/**
	 * Login update with service "0" after the usual F81Se activation; any non-null result counts
	 * as success.
	 */
	@Test
	public void updatelogin_with_service_0() throws APIException, IOException {

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("F81Se");
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo, "0");
		Assert.assertNotNull(testUserInfo);
	}

	/**
	 * Same as updatelogin_with_service_0, but with service "A".
	 */
	@Test
	public void updatelogin_with_service_A() throws APIException, IOException {

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("F81Se");
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, selfinfo, "A");
		Assert.assertNotNull(testUserInfo);
	}

	/**
	 * Disabled. It builds the update by hand, overrides the service field with "2" and expects
	 * status 999.
	 */
	@Test(enabled = false)
	public void updatelogin_wiht_service_2() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("F81Se");
		TestUserInfo selfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(
				selfinfo.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();

		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		// setValueat comes after bindFromObject, so this value replaces whatever binding put into
		// the service field.
		api.getRequest().setValueat("service", "2");

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 999,
				"Must be same");
	}

	/**
	 * Runs the sid round trip with the sid of an SIDEnum constant, which the provision row must
	 * show after the update.
	 */
	@Test
	public void updatelogin_wiht_service_check_provision() throws APIException,
			IOException {
		String sid = SIDEnum.iKeyCommander.getsid();

		test_updatelogin_sid(sid);
	}

	/**
	 * Runs the sid round trip with no sid; the helper then expects an empty sid in the provision
	 * row after the update.
	 */
	@Test
	public void updatelogin_wiht_service_check_provision_null()
			throws APIException, IOException {
		String sid = null;

		test_updatelogin_sid(sid);
	}

	/**
	 * Activates an MK90H provision with the cookie sid set to the fixed _sid and checks that the
	 * stored provision row mirrors the provision. It then updates the login with the given sid,
	 * which may be null, and expects the same row again with only the sid replaced.
	 */
	private void test_updatelogin_sid(String sid) throws APIException,
			IOException {
		String _sid = "78789";

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		api.getCookie().setSid(_sid);

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		api.initialRequest("provision", provision);

		service.process(api);

		// Gateway host and user id are taken straight from the activation response to find the new
		// account.
		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(api.getReponse()
				.getStringat("servicegateway"), api.getReponse().getStringat(
				"userid"));

		// The provision row is found by account string; the same string is used after the update
		// to read the row again.
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(_info
				.getAccountstr());

		// Client type is stored as text, so the numeric value from the provision is compared
		// through String.valueOf.
		Assert.assertEquals(_provisionTable.getClienttype(),
				String.valueOf(provision.getClienttype()));
		Assert.assertEquals(_provisionTable.getClientversion(),
				provision.getClientversion());
		Assert.assertEquals(_provisionTable.getMachineid(),
				provision.getMachineid());

		// Provision key example: machine id M and uuid U are stored as "M||U".
		Assert.assertEquals(_provisionTable.getProvisionkey(),
				provision.getMachineid() + "||" + provision.getUuid());
		Assert.assertEquals(_provisionTable.getSid(), _sid);
		Assert.assertEquals(_provisionTable.getManufacturer(),
				provision.getManufacturer());
		// The row's sequence number must equal the provision's MAC value.
		Assert.assertEquals(_provisionTable.getSequencenumber(),
				provision.getMac());
		Assert.assertEquals(_provisionTable.getProductname(),
				provision.getProductname());

		// Fills selfinfo from both the activation request and its response, so the update request
		// reuses the provision and login values.
		TestUserInfo selfinfo = new TestUserInfo();
		api.getRequest().bindToObject(selfinfo);
		api.getReponse().bindToObject(selfinfo);

		api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		// The update carries the sid under test in its cookie, replacing the one used at
		// activation.
		api.getCookie().setSid(sid);
		String newid = TestDataProvider.genSimpleId();

		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl,
				api);
		service.process(api);

		// A null sid is compared as "" against the stored row, the form the row is expected to
		// hold when no sid was sent.
		if (sid == null) {
			sid = "";
		}

		_provisionTable = ProvisionDBUtil.getProvision(_info.getAccountstr());
		Assert.assertEquals(_provisionTable.getClienttype(),
				String.valueOf(provision.getClienttype()));
		Assert.assertEquals(_provisionTable.getClientversion(),
				provision.getClientversion());
		Assert.assertEquals(_provisionTable.getMachineid(),
				provision.getMachineid());

		Assert.assertEquals(_provisionTable.getProvisionkey(),
				provision.getMachineid() + "||" + provision.getUuid());
		Assert.assertEquals(_provisionTable.getSid(), sid);
		Assert.assertEquals(_provisionTable.getManufacturer(),
				provision.getManufacturer());
		Assert.assertEquals(_provisionTable.getSequencenumber(),
				provision.getMac());
		Assert.assertEquals(_provisionTable.getProductname(),
				provision.getProductname());
	}

	/**
	 * For each of five OS parameters and each product in Test_SelfActivation.product_2_month_win7,
	 * activates with the cookie's OS_VER set. The initial expiry may match either (18, 0) or (30,
	 * 0); after the login update, the new id must pass update_loging_date's 740-day check. With n
	 * products this makes 5n activations.
	 */
	@Test
	public void updatelogin_2month_Paramerter0_to_5() throws APIException,
			IOException {
		String[] product = Test_SelfActivation.product_2_month_win7;

		String[] osversion = new String[] { OSVer.Windows_XP_Home_Edition.getParameter(),
				OSVer.Windows_XP_Home_Professional.getParameter(),
				OSVer.Windows_Vista_Home_Basic_32_bit.getParameter(),
				OSVer.Windows_Vista_Business_32_bit.getParameter(),
				OSVer.Windows_Vista_Home_Premium_32_bit.getParameter() };
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		// One cookie object is reused for every activation; setOS_VER runs before each call, so
		// every request carries the current OS value.
		ACookie cookie = api.getCookie();
		for (String osv : osversion) {
			for (String _product : product) {
				cookie.setOS_VER(osv);
				Provision provision = ProvisionFactory
						.getProvision_Windows_V2_2(_product);
				TestUserInfo info = ServicePortalApi.selfActivation(
						serviceportalUrl, provision, null, false, null, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());

				// The failure message names the OS value and product, so a failing pair can be
				// found among the 5n combinations.
				Assert
						.assertTrue(UserInfoUtility.checkExpireFromToday(
								testUserInfo.getPackageinfo().getExpire(),
								"yyyy-MM-dd", 18, 0)
								|| UserInfoUtility.checkExpireFromToday(
										testUserInfo.getPackageinfo()
												.getExpire(),
										"yyyy-MM-dd", 30, 0), "p=" + osv
								+ " v=" + _product);

				testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl,
						info);
				testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), testUserInfo.getNewid());

				update_loging_date(testUserInfo, _product);
				sleep();
			}
		}
	}

	/**
	 * Seven OS parameters crossed with the same product list. Here the initial expiry must match
	 * 2, 1, true, and the updated account must pass the 60-day date check.
	 */
	@Test
	public void updatelogin_2month_Paramerter5_to_11() throws APIException,
			IOException {
		String[] product = Test_SelfActivation.product_2_month_win7;

		String[] osversion = new String[] {
				OSVer.Windows_7_Enterprise_32_bit.getParameter(),
				OSVer.Windows_7_Home_Basic_32_bit.getParameter(),
				OSVer.Windows_7_Home_Premium_32_bit.getParameter(),
				OSVer.Windows_7_Professional_32_bit.getParameter(),
				OSVer.Windows_7_Starter_32_bit.getParameter(),
				OSVer.Windows_7_Ultimate_32_bit.getParameter(),
				OSVer.Windows_Vista_Ultimate_32_bit.getParameter() };

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();

		for (String p : osversion) {
			for (String v : product) {
				cookie.setOS_VER(p);

				Provision provision = ProvisionFactory
						.getProvision_Windows_V2_2(v);
				TestUserInfo info = ServicePortalApi.selfActivation(
						serviceportalUrl, provision, null, false, null, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());
				Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
						testUserInfo.getPackageinfo().getExpire(),
						"yyyy-MM-dd", 2, 1, true), "Must be True");

				testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl,
						info);
				testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), testUserInfo.getNewid());

				Assert.assertTrue(UserInfoUtility
						.checkExpire_from_today_by_date(testUserInfo
								.getPackageinfo().getExpire(),
								"yyyy-MM-dd", 60));
				sleep();
			}
		}
	}

	/**
	 * Uses the raw OS strings "5 0" and "5 1" instead of OSVer parameters. The checks match
	 * updatelogin_2month_Paramerter0_to_5: (18, 0) or (30, 0) first, then 740 days.
	 */
	@Test
	public void updatelogin_2month_5_1and6_0() throws APIException, IOException {

		String[] product = Test_SelfActivation.product_2_month_win7;

		String[] version = new String[] { "5 0", "5 1" };

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();

		for (String ver : version) {
			for (String _product : product) {
				cookie.setOS_VER(ver);
				Provision provision = ProvisionFactory
						.getProvision_Windows_V2_2(_product);
				TestUserInfo info = ServicePortalApi.selfActivation(
						serviceportalUrl, provision, null, false, null, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());

				Assert
						.assertTrue(UserInfoUtility.checkExpireFromToday(
								testUserInfo.getPackageinfo().getExpire(),
								"yyyy-MM-dd", 18, 0)
								|| UserInfoUtility.checkExpireFromToday(
										testUserInfo.getPackageinfo()
												.getExpire(),
										"yyyy-MM-dd", 30, 0), "p=" + ver
								+ " v=" + _product);

				testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl,
						info);
				testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), testUserInfo.getNewid());

				update_loging_date(testUserInfo, _product);

				sleep();
			}
		}
	}

	/**
	 * Only OS "6 1". The checks match the 5-to-11 variant (2, 1, true, then 60 days), with the
	 * product named in the failure message.
	 */
	@Test
	public void updatelogin_2month_6_1() throws APIException, IOException {
		String[] product = Test_SelfActivation.product_2_month_win7;
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();
		for (String _p : product) {
			cookie.setOS_VER("6 1");
			Provision provision = ProvisionFactory
					.getProvision_Windows_V2_2(_p);
			TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
					provision, null, false, null, cookie);
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(info
					.getServicegateway(), info.getUserid());
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
					.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1,
					true), "_p= " + _p);
			testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl, info);
			testUserInfo = ServiceGateWayApi.getAccountInfo(info
					.getServicegateway(), testUserInfo.getNewid());
			Assert
					.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
							testUserInfo.getPackageinfo().getExpire(),
							"yyyy-MM-dd", 60));
			sleep();
		}
	}

	/**
	 * Five fixed products crossed with five OS parameters. The initial expiry may match (18, 0) or
	 * (30, 0), and each updated account must pass the 740-day check.
	 */
	@Test
	public void updatelogin_Check500GPackage_Paramerter0_to_5()
			throws APIException, IOException {
		String[] product = new String[] { "MK90H", "1005HA",
				"1008HA", "1101HA", "T91" };

		String[] osversion = new String[] { OSVer.Windows_XP_Home_Edition.getParameter(),
				OSVer.Windows_XP_Home_Professional.getParameter(),
				OSVer.Windows_Vista_Home_Basic_32_bit.getParameter(),
				OSVer.Windows_Vista_Business_32_bit.getParameter(),
				OSVer.Windows_Vista_Home_Premium_32_bit.getParameter()};

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();
		for (String osv : osversion) {
			for (String _product : product) {
				cookie.setOS_VER(osv);
				Provision provision = ProvisionFactory
						.getProvision_Windows_V2_2(_product);
				TestUserInfo info = ServicePortalApi.selfActivation(
						serviceportalUrl, provision, null, false, null, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());

				Assert
						.assertTrue(UserInfoUtility.checkExpireFromToday(
								testUserInfo.getPackageinfo().getExpire(),
								"yyyy-MM-dd", 18, 0)
								|| UserInfoUtility.checkExpireFromToday(
										testUserInfo.getPackageinfo()
												.getExpire(),
										"yyyy-MM-dd", 30, 0), "p=" + osv
								+ " v=" + _product);

				testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl,
						info);
				testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), testUserInfo.getNewid());
				update_loging_date(testUserInfo, _product);
				sleep();
			}
		}
	}

	/**
	 * Five fixed products crossed with seven OS parameters. The initial expiry must match (12, 0),
	 * and each updated account must pass the 500G package checks.
	 */
	@Test
	public void updatelogin_Check500GPackage_Paramerter5_to_11()
			throws APIException, IOException {
		String[] product = new String[] { "MK90H", "1005HA",
				"1008HA", "1101HA", "T91" };

		String[] osversion = new String[] {
				OSVer.Windows_7_Enterprise_32_bit.getParameter(),
				OSVer.Windows_7_Home_Basic_32_bit.getParameter(),
				OSVer.Windows_7_Home_Premium_32_bit.getParameter(),
				OSVer.Windows_7_Professional_32_bit.getParameter(),
				OSVer.Windows_7_Starter_32_bit.getParameter(),
				OSVer.Windows_7_Ultimate_32_bit.getParameter(),
				OSVer.Windows_Vista_Ultimate_32_bit.getParameter() };

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();

		for (String p : osversion) {
			for (String v : product) {
				cookie.setOS_VER(p);

				Provision provision = ProvisionFactory
						.getProvision_Windows_V2_2(v);
				TestUserInfo info = ServicePortalApi.selfActivation(
						serviceportalUrl, provision, null, false, null, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());
				Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
						testUserInfo.getPackageinfo().getExpire(),
						"yyyy-MM-dd", 12, 0), "Must be True");

				testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl,
						info);
				testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), testUserInfo.getNewid());
				checkWebStorage500G_updatelogin(testUserInfo);
				sleep();
			}
		}
	}

	/**
	 * Same fixed products with the raw OS strings "5 0" and "5 1". The checks match the 0-to-5
	 * variant.
	 */
	@Test
	public void updatelogin_checktSpecialPackage_5_1and6_0()
			throws APIException, IOException {
		String[] product = new String[] { "MK90H", "1005HA",
				"1008HA", "1101HA", "T91" };
		String[] version = new String[] { "5 0", "5 1" };

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();

		for (String ver : version) {
			for (String _product : product) {
				cookie.setOS_VER(ver);

				Provision provision = null;
				provision = ProvisionFactory.getProvision_Windows_V2_2(_product);

				TestUserInfo info = ServicePortalApi.selfActivation(
						serviceportalUrl, provision, null, false, null, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());

				Assert
						.assertTrue(UserInfoUtility.checkExpireFromToday(
								testUserInfo.getPackageinfo().getExpire(),
								"yyyy-MM-dd", 18, 0)
								|| UserInfoUtility.checkExpireFromToday(
										testUserInfo.getPackageinfo()
												.getExpire(),
										"yyyy-MM-dd", 30, 0), "p=" + ver
								+ " v=" + _product);

				testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl,
						info);
				testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), testUserInfo.getNewid());
				update_loging_date(testUserInfo, _product);
				sleep();
			}
		}
	}

	/**
	 * Runs check_area_jp with the non-JP rule for the listed products, so each expects (18, 1)
	 * initially and the 740-day check after the update.
	 */
	@Test
	public void updatelogin_Type_jp() throws APIException, IOException {

		check_area_jp("1000", false);
		check_area_jp("eeepc-20G", false);
		check_area_jp("eeepc-20G", false);
	}

	/**
	 * Activates with X-Forwarded-For set to Test_SelfActivation.JP_IP and branches on isjprule.
	 * With true it expects (30, 0) before and (36, 0) after the update; with false it expects (18,
	 * 1) before and update_loging_date after.
	 */
	private void check_area_jp(String product, boolean isjprule)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		FieldSet fs = api.getHeader();
		fs.keepOneValueat("X-Forwarded-For", Test_SelfActivation.JP_IP);

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2(product);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		TestUserInfo info = new TestUserInfo();
		// Binds request and response into one TestUserInfo so the login update has the provision
		// and the issued login.
		api.getRequest().bindToObject(info);
		api.getReponse().bindToObject(info);

		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		if (isjprule) {
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
					.getPackageinfo().getExpire(), "yyyy-MM-dd", 30, 0));
		} else {
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
					.getPackageinfo().getExpire(), "yyyy-MM-dd", 18, 1));
		}

		// The account is read with getUserid after updateloginUseridHashpassword, following the
		// same order as the other tests.
		testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl, info);
		testUserInfo.updateloginUseridHashpassword();
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		if (isjprule) {
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
					.getPackageinfo().getExpire(), "yyyy-MM-dd", 36, 0));
		} else {
			update_loging_date(testUserInfo, "");
		}
	}

	/**
	 * JP address plus OS "6 1" for MK90H. The initial expiry must match (12, 0), and after the
	 * update the account must pass the 500G package checks.
	 */
	@Test
	public void updatelogin_Type_jp_500G() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		FieldSet fs = api.getHeader();
		fs.keepOneValueat("X-Forwarded-For", Test_SelfActivation.JP_IP);

		ACookie cookie = api.getCookie();
		cookie.setOS_VER("6 1");
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		TestUserInfo info = new TestUserInfo();
		api.getRequest().bindToObject(info);
		api.getReponse().bindToObject(info);

		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0));

		testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl, info);
		testUserInfo.updateloginUseridHashpassword();
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());

		checkWebStorage500G_updatelogin(testUserInfo);
	}

	/**
	 * Activates this test's trial product with no cookie, and checks the initial expiry with 2, 1,
	 * true. After the update, the new id must pass the 60-day check and report package id 19.
	 */
	@Test
	public void updatelogin_WebStorage_Unlimited_60Trial() throws APIException,
			IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("WebStorage_Unlimited_60Trial");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(info
				.getServicegateway(), info.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true));

		testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl, info);
		testUserInfo = ServiceGateWayApi.getAccountInfo(info
				.getServicegateway(), testUserInfo.getNewid());
		Assert
				.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
						testUserInfo.getPackageinfo().getExpire(),
						"yyyy-MM-dd", 60));

		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 19);
	}

	/**
	 * The initial expiry must match (12, 1) and must still match it after the update, with package
	 * id 20 and capacity 512000.
	 */
	@Test
	public void updatelogin_Check500GPackage() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("WebStorage500G");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(info
				.getServicegateway(), info.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1));

		testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl, info);
		testUserInfo = ServiceGateWayApi.getAccountInfo(info
				.getServicegateway(), testUserInfo.getNewid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1));

		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 20);
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),
				512000l);
	}

	/**
	 * Moves a 500G account's expiry to today and its creation to one year and a day earlier, then
	 * sets its state from auto to closed-auto. After a login update the account must have the
	 * fresh 500G package, a normal state and an unchanged CreatedAt, and must accept a file
	 * upload.
	 */
	@Test
	public void updatelogin_Check500GPackage_state_close_private()
			throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("WebStorage500G");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(info
				.getServicegateway(), info.getUserid());
		// Merges the activation info into the gateway result, so it carries both the account
		// string and the login data.
		testUserInfo.update_information(info);
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1));

		// Today becomes the new expiry, and CreatedAt is set one year and one day earlier using
		// the same lenient Calendar arithmetic.
		Calendar ca = Calendar.getInstance();
		Date date = ca.getTime();

		ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, ca.get(Calendar.YEAR) - 1);
		ca.set(Calendar.DATE, ca.get(Calendar.DATE) - 1);
		Date cdate = ca.getTime();

		changeAccount_Create_ExpiredDate(testUserInfo.getAccountstr(),
				DateUtilities.getDATEFormat_DASHDate(cdate),
				DateUtilities.getDATEFormat_DASHDate(date));

		// Also writes today as the gateway package expiry; updatePackage asserts that the gateway
		// returns exactly the package it was given.
		updatePackage(testUserInfo, date);
		// CreatedAt and ExpiredAt snapshot taken before the state change and the update; only
		// CreatedAt is compared afterwards.
		String[] dates = getCreate_ExpiredDate(testUserInfo.getAccountstr());
		// State index "1" is moved from auto to closed-auto before the update.
		ServiceGateWayApi.updateuserstate(info.getServicegateway(),
				testUserInfo.getAccountstr(), "1",
				AccountStatus_AUTO_Str, AccountStatus_CLOSE_Auto_Str);
		testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl, info);
		testUserInfo.updateloginUseridHashpassword();
		TestUserInfo _testUserInfo = ServiceGateWayApi.getAccountInfo(info
				.getServicegateway(), testUserInfo.getUserid());
		checkWebStorage500G_updatelogin(_testUserInfo);
		check_ini_userinfo(_testUserInfo, 20, 512000);
		String[] _dates = getCreate_ExpiredDate(_testUserInfo.getAccountstr());
		String state = ServiceGateWayApi.getuserstate_by_index(info
				.getServicegateway(), testUserInfo.getUserid(),
				"1", 0);
		Assert.assertEquals(state, AccountStatus_NORMAL_Str);
		Assert.assertEquals(_dates[0], dates[0]);
		// Uploads an empty "test.txt" with a token for the new id and hashpwd, proving that the
		// reopened account can store data.
		FileRelayApi.fileUpload(ServiceGateWayApi.tokenProcess(info
				.getServicegateway(), new RequestTokenBean(testUserInfo
				.getUserid(), testUserInfo.getHashpwd()), false, true, false),
				"0", "test.txt", 0l);

	}

	/**
	 * Fresh-package check: package id and capacity as given, free capacity equal to capacity and
	 * used capacity 0, for example (20, 512000) or (21, 3072).
	 */
	private void check_ini_userinfo(TestUserInfo info, int id, int capacity) {
		Assert.assertEquals(info.getPackageinfo().getId(), id);
		Assert.assertEquals(info.getPackageinfo().getCapacity(), capacity);
		Assert.assertEquals(info.getFreecapacity(), capacity);
		Assert.assertEquals(info.getUsedcapacity(), 0l);

	}

	/**
	 * Runs test_update_login for 1000H and requires the expiry after the update to pass the
	 * 740-day date check.
	 */
	@Test
	public void change_account_expiredDate() throws APIException, IOException,
			ParseException {
		String expire = test_update_login(serviceportalUrl, "1000H");
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				expire, "yyyy-MM-dd", 740));
	}

	/**
	 * Sets accountinfo.Status to "1" for a fresh 1000H account, then sends the login update by
	 * hand and expects status 2.
	 */
	@Test
	public void updatelogin_accountinfo_status_002() throws APIException,
			IOException, ParseException {

		String product = "1000H";

		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2(product);
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());
		// The gateway result lacks the login fields needed for the request, so the user id and
		// gateway are copied over from the activation result.
		userinfo.setUserid(normalAccount.getUserid());
		userinfo.setServicegateway(normalAccount.getServicegateway());
		changeAccount_Create_status(userinfo.getAccountstr(), "1");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");

		String newid = TestDataProvider.genSimpleId();

		userinfo.setHashpwd(normalAccount.getUserpwd());
		userinfo.setNewid(newid);
		userinfo.setNewpwd(newid.substring(0, 8));
		userinfo.setPassword(null);
		userinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));

		api.getRequest().bindFromObject(userinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());
	}

	/**
	 * Disabled. It updates one account, marks its activation "102" and account "1", then retries
	 * the same new login from a second auto account and expects status 2.
	 */
	@Test(enabled = false)
	public void updatelogin_activation_status_002() throws APIException,
			IOException, ParseException {

		String product = "1000H";

		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2(product);

		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());
		userinfo.setUserid(autoAccount.getUserid());
		userinfo.setServicegateway(autoAccount.getServicegateway());
		String newid = TestDataProvider.genSimpleId();
		userinfo.setHashpwd(autoAccount.getUserpwd());
		userinfo.setNewid(newid);
		userinfo.setNewpwd(newid.substring(0, 8));
		userinfo.setPassword(null);
		userinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));

		ServicePortalApi.updatelogin(serviceportalUrl, userinfo, null, null,
				false, true, null);

		changeActivation_Create_status(userinfo.getAccountstr(), "102");
		changeAccount_Create_status(userinfo.getAccountstr(), "1");

		provision_1 = ProvisionFactory.getProvision_Windows_V2(product);
		autoAccount = ServicePortalApi.selfActivation(serviceportalUrl,
				provision_1);
		userinfo.setUserid(autoAccount.getUserid());
		userinfo.setHashpwd(autoAccount.getUserpwd());
		userinfo.setServicegateway(autoAccount.getServicegateway());
		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		api.getRequest().bindFromObject(userinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);

		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 2, api
				.getStatusCodeMessage());
	}

	/**
	 * Shifts the activation row so that CreatedAt is one month back and ExpiredAt one month ahead,
	 * and mirrors the new expiry into the gateway package. It confirms both agree, runs a default
	 * login update, checks that CreatedAt is unchanged and returns the package expiry read under
	 * the new login.
	 */
	private String test_update_login(String serviceportalUrl, String product)
			throws APIException, IOException {

		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) + 1);
		Date date = ca.getTime();

		ca = Calendar.getInstance();
		ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) - 1);
		Date cdate = ca.getTime();

		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2(product);
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());
		userinfo.setUserid(normalAccount.getUserid());
		userinfo.setServicegateway(normalAccount.getServicegateway());
		changeAccount_Create_ExpiredDate(userinfo.getAccountstr(), DateUtilities
				.getDATEFormat_DASHDate(cdate), DateUtilities
				.getDATEFormat_DASHDate(date));
		// updatePackage sets the gateway expiry to the same one-month-ahead date written to
		// ExpiredAt.
		updatePackage(userinfo, date);

		String[] dates = getCreate_ExpiredDate(userinfo.getAccountstr());
		TestUserInfo userinfo_changedate = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());

		// compareTime on the activation ExpiredAt and the gateway expiry, both read as yyyy-MM-dd,
		// must be 0, so the two writes agree before the update.
		Assert.assertEquals(DateUtilities.compareTime(dates[1],
				userinfo_changedate.getPackageinfo().getExpire(),
				"yyyy-MM-dd"), 0L);

		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();

		String[] _dates = getCreate_ExpiredDate(userinfo.getAccountstr());
		// The update must not move the activation's CreatedAt.
		Assert.assertEquals(dates[0], _dates[0]);

		TestUserInfo _userinfo = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());
		return _userinfo.getPackageinfo().getExpire();
	}

	/**
	 * test_update_login for this test's trial product; the expiry returned after the update must
	 * pass the 60-day check.
	 */
	@Test
	public void change_account_expiredDate_unlimited_60Days()
			throws APIException, IOException, ParseException {
		String expire = test_update_login(serviceportalUrl,
				"WebStorage_Unlimited_60Trial");
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				expire, "yyyy-MM-dd", 60));
	}

	/**
	 * test_update_login for this test's 500G product; the expiry must pass the one-year check of
	 * check1yearexpire_1year.
	 */
	@Test
	public void change_account_expiredDate_500G() throws APIException,
			IOException, ParseException {
		String expire = test_update_login(serviceportalUrl,
				"WebStorage500G");
		check1yearexpire_1year(expire);
	}

	/**
	 * Five fixed products with OS "6 1". The initial expiry must match (12, 0), and each updated
	 * account must pass the 500G checks.
	 */
	@Test
	public void updatelogin_Check500GPackage_6_1() throws APIException,
			IOException {
		String[] product = new String[] { "MK90H", "1005HA",
				"1008HA", "1101HA", "T91" };

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();

		for (String _p : product) {
			cookie.setOS_VER("6 1");

			Provision provision = ProvisionFactory
					.getProvision_Windows_V2_2(_p);
			TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
					provision, null, false, null, cookie);
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(info
					.getServicegateway(), info.getUserid());
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
					.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0),
					"_p= " + _p);

			testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl, info);
			testUserInfo = ServiceGateWayApi.getAccountInfo(info
					.getServicegateway(), testUserInfo.getNewid());
			checkWebStorage500G_updatelogin(testUserInfo);

			sleep();
		}
	}

	/**
	 * The OS value "6.1" with a dot instead of a space, for 1008HA; the checks match
	 * updatelogin_Check500GPackage_6_1.
	 */
	@Test
	public void updatelogin_Check500GPackage_6dot1() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();
		cookie.setOS_VER("6.1");

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2_2("1008HA");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, cookie);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(info
				.getServicegateway(), info.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0),
				"_p= 1008HA");

		testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl, info);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), testUserInfo.getNewid());
		checkWebStorage500G_updatelogin(testUserInfo);

		sleep();
	}

	/**
	 * A Linux provision for product 1000, client version 2.0.14, with OS_VER "linux". The initial
	 * expiry must match (12, 0); after the update the capacity must be 512000 and the 500G checks
	 * must pass.
	 */
	@Test
	public void updatelogin_Check500GPackage_linux_clienttype_1()
			throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = null;
		cookie = api.getCookie();
		cookie.setOS_VER("linux");

		Provision provision = ProvisionFactory.getProvision_Linux("1000",
				"2.0.14");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, cookie);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(info
				.getServicegateway(), info.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0));

		testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl, info);
		testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), testUserInfo.getNewid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),
				512000l);

		checkWebStorage500G_updatelogin(testUserInfo);
	}

	private void sleep() {
	}

	/**
	 * Static and lazily filled, so one activation serves every validation test in this class
	 * within the JVM.
	 */
	private static TestUserInfo oneselfinfo;

	/**
	 * Activates F81Se only on the first call and then returns BeanUtil.deepClone of the cached
	 * account. Callers change userid, hashpwd and the new fields on what they receive, not on the
	 * cached instance.
	 */
	private TestUserInfo getOneTestUserInfo() throws APIException, IOException {
		if (oneselfinfo == null) {
			Provision provision = ProvisionFactory
					.getProvision_Windows_V2("F81Se");
			oneselfinfo = ServicePortalApi.selfActivation(serviceportalUrl,
					provision);
		}

		return (TestUserInfo) BeanUtil.deepClone(oneselfinfo);
	}

	/**
	 * Activates a new F81Se account on every call; the local variable hides the static cache,
	 * which is left unchanged.
	 */
	private TestUserInfo getSelfactivateTestUserInfo() throws APIException,
			IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("F81Se");
		TestUserInfo oneselfinfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);

		return oneselfinfo;
	}

	/**
	 * Appends "error" to the user id so it names no existing account; the hand-built update must
	 * return status 2.
	 */
	@Test
	public void updatelogin_with_error_userid() throws APIException,
			IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");
		selfinfo.setUserid(selfinfo.getUserid() + "error");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();

		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());
	}

	/**
	 * The same request with an empty user id must also return status 2.
	 */
	@Test
	public void updatelogin_with_empty_userid() throws APIException,
			IOException {

		TestUserInfo selfinfo = getOneTestUserInfo();
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");
		selfinfo.setUserid("");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());
	}

	/**
	 * An empty new id must be rejected with status 211.
	 */
	@Test
	public void updatelogin_with_empty_Newid() throws APIException, IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");

		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid("");
		String newid = TestDataProvider.genSimpleId();
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 211,
				api.getStatusCodeMessage());
	}

	/**
	 * A two-character new id must be rejected with status 212.
	 */
	@Test
	public void updatelogin_with_Newid_len_2() throws APIException, IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");
		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");

		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid("aa");
		String newid = TestDataProvider.genSimpleId();
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 212,
				api.getStatusCodeMessage());
	}

	/**
	 * A new id of 251 'a' characters gets the same status 212 as the two-character case.
	 */
	@Test
	public void updatelogin_with_Newid_len_251() throws APIException,
			IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");
		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");

		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(StringUtil.createFillString(251, 'a'));
		String newid = TestDataProvider.genSimpleId();
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 212,
				api.getStatusCodeMessage());
	}

	/**
	 * Every update here must return 0. First come legal generated ids with both password variants,
	 * each followed by a login with the new credentials. Then come every id from getLegalUserids
	 * and a 250-byte id ending in the test mail, then that id with the mail appended again, and
	 * finally every password from getLegalPasswords.
	 */
	@Test
	public void updatelogin_check_legal() throws APIException, IOException {

		TestUserInfo selfinfo = getSelfactivateTestUserInfo();
		ResultBean result = new ResultBean();
		// 取得合法數
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(UserPasswordGenUtil.getLegalUserid());
		// false and true select the two password variants that getLegalPassword produces; the same
		// generated id rules apply to both.
		selfinfo.setNewpwd(UserPasswordGenUtil.getLegalPassword(false));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
				false, false, result);
		Assert.assertEquals(result.getStatus(), 0);

		// Logs in with the new id and plain new password to show that the accepted values are
		// usable.
		ServiceGateWayApi.tokenProcess(selfinfo.getServicegateway(),
				new RequestTokenBean(selfinfo.getNewid(), selfinfo.getNewpwd()),
				false, true, false);

		// Pauses one second between the two generated-id cases.
		ThreadUtil.sleep_one_sec();

		selfinfo = getSelfactivateTestUserInfo();
		result = new ResultBean();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(UserPasswordGenUtil.getLegalUserid());
		selfinfo.setNewpwd(UserPasswordGenUtil.getLegalPassword(true));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
				false, false, result);
		Assert.assertEquals(result.getStatus(), 0);

		ServiceGateWayApi.tokenProcess(selfinfo.getServicegateway(),
				new RequestTokenBean(selfinfo.getNewid(), selfinfo.getNewpwd()),
				false, true, false);

		for (String legal : UserPasswordGenUtil.getLegalUserids()) {
			selfinfo = getSelfactivateTestUserInfo();
			result = new ResultBean();
			selfinfo.setHashpwd(selfinfo.getUserpwd());
			selfinfo.setNewid(legal);
			selfinfo.setNewpwd(UserPasswordGenUtil.getLegalPassword(true));
			selfinfo.setPassword(null);
			selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
					.getSettingValue("testemail"));
			ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null,
					null, false, false, result);
			Assert.assertEquals(result.getStatus(), 0);
		}

		selfinfo = getSelfactivateTestUserInfo();
		result = new ResultBean();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewpwd(UserPasswordGenUtil.getLegalPassword(true));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		// Short id followed by the test mail, used as the tail of the long id.
		String _legal = TestDataProvider.genShortSimpleId()
				+ selfinfo.getNewmail();
		// Pads the id with 'd' to 250 bytes in the platform default charset. For example, a
		// 30-byte _legal gets 220 'd's in front of it.
		selfinfo
				.setNewid(StringUtil.createFillString(
						250 - _legal.getBytes().length, 'd')
						+ _legal);
		ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
				false, false, result);
		Assert.assertEquals(result.getStatus(), 0);

		selfinfo = getSelfactivateTestUserInfo();
		result = new ResultBean();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewpwd(UserPasswordGenUtil.getLegalPassword(true));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		// This id is _legal followed by the mail a second time, with no padding.
		selfinfo.setNewid(_legal + selfinfo.getNewmail());
		ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
				false, false, result);
		Assert.assertEquals(result.getStatus(), 0);

		// 測試合法密碼
		for (String legal : UserPasswordGenUtil.getLegalPasswords()) {
			selfinfo = getSelfactivateTestUserInfo();
			result = new ResultBean();
			selfinfo.setHashpwd(selfinfo.getUserpwd());
			selfinfo.setNewid(TestDataProvider.genSimpleId());
			selfinfo.setNewpwd(legal);
			selfinfo.setPassword(null);
			selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
					.getSettingValue("testemail"));
			ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null,
					null, false, false, result);
			Assert.assertEquals(result.getStatus(), 0);

		}
	}

	/**
	 * Every value from getIllegal, tried as the new id with password "12345678", must be rejected
	 * with status 213; the value itself is the failure message.
	 */
	@Test
	public void updatelogin_check_userid_illegal() throws APIException,
			IOException {

		ArrayList<String> list = UserPasswordGenUtil.getIllegal();

		for (String illegal : list) {
			TestUserInfo selfinfo = getOneTestUserInfo();
			ResultBean result = new ResultBean();
			selfinfo.setHashpwd(selfinfo.getUserpwd());
			selfinfo.setNewid(illegal);
			selfinfo.setNewpwd("12345678");
			selfinfo.setPassword(null);

			ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
					false, false, result);
			Assert.assertEquals(result.getStatus(), 213, illegal);
		}

		// 輸入不合法的New ID
		TestUserInfo selfinfo = getOneTestUserInfo();
		ResultBean result = new ResultBean();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		// An id made of non-ASCII characters followed by digits must also give 213.
		selfinfo.setNewid("最少最少最少123");
		selfinfo.setNewpwd("12345678");
		selfinfo.setPassword(null);

		ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
				false, false, result);
		Assert.assertEquals(result.getStatus(), 213);

		selfinfo = getOneTestUserInfo();
		result = new ResultBean();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		// The id built by getIllegalSpace must give 213.
		selfinfo.setNewid(UserPasswordGenUtil.getIllegalSpace());
		selfinfo.setNewpwd("12345678");
		selfinfo.setPassword(null);

		ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
				false, false, result);
		Assert.assertEquals(result.getStatus(), 213);

		selfinfo = getOneTestUserInfo();
		result = new ResultBean();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		// An id starting with '@' must give 213.
		selfinfo.setNewid("@aa1234567");
		selfinfo.setNewpwd("12345678");
		selfinfo.setPassword(null);

		ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
				false, false, result);
		Assert.assertEquals(result.getStatus(), 213);
	}

	/**
	 * Every value from getIllegal, tried as the new password with a valid generated id, must be
	 * rejected with status 223.
	 */
	@Test
	public void updatelogin_check_hashpwd_illegal() throws APIException,
			IOException {

		ArrayList<String> list = UserPasswordGenUtil.getIllegal();

		for (String illegal : list) {
			TestUserInfo selfinfo = getOneTestUserInfo();
			ResultBean result = new ResultBean();
			selfinfo.setHashpwd(selfinfo.getUserpwd());
			selfinfo.setNewid(TestDataProvider.genSimpleId());
			selfinfo.setNewpwd(illegal);
			selfinfo.setPassword(null);

			ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
					false, false, result);
			Assert.assertEquals(result.getStatus(), 223);
		}

		// 輸入合法的newid
		TestUserInfo selfinfo = getOneTestUserInfo();
		ResultBean result = new ResultBean();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(TestDataProvider.genSimpleId());
		// A password made of non-ASCII characters followed by digits must give 223.
		selfinfo.setNewpwd("最少最少最少123");
		selfinfo.setPassword(null);

		ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
				false, false, result);
		Assert.assertEquals(result.getStatus(), 223);

		selfinfo = getOneTestUserInfo();
		result = new ResultBean();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(TestDataProvider.genSimpleId());
		// The password built by getIllegalSpace must give 223; only this case also sets the new
		// mail.
		selfinfo.setNewpwd(UserPasswordGenUtil.getIllegalSpace());
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));

		ServicePortalApi.updatelogin(serviceportalUrl, selfinfo, null, null,
				false, false, result);
		Assert.assertEquals(result.getStatus(), 223);
	}

	/**
	 * A null new id gets the same status 211 as an empty one.
	 */
	@Test
	public void updatelogin_with_null_Newid() throws APIException, IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");

		String newid = TestDataProvider.genSimpleId();

		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(null);
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 211,
				api.getStatusCodeMessage());
	}

	/**
	 * A null new mail must be rejected with status 233.
	 */
	@Test
	public void updatelogin_with_null_mail() throws APIException, IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");

		String newid = TestDataProvider.genSimpleId();

		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(null);
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 233,
				api.getStatusCodeMessage());
	}

	/**
	 * A mail with a trailing comma appended must also give 233.
	 */
	@Test
	public void updatelogin_with_error_mail() throws APIException, IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();
		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");

		String newid = TestDataProvider.genSimpleId();

		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail")
				+ ",");
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 233,
				api.getStatusCodeMessage());
	}

	/**
	 * A null new password must be rejected with status 221.
	 */
	@Test
	public void updatelogin_with_null_Newpwd() throws APIException, IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");

		String newid = TestDataProvider.genSimpleId();

		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(null);
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 221,
				api.getStatusCodeMessage());
	}

	/**
	 * A five-character new password must be rejected with status 222.
	 */
	@Test
	public void updatelogin_with_Newpwd_len_5() throws APIException, IOException 
	{
		TestUserInfo selfinfo = getOneTestUserInfo();

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(StringUtil.createFillString(5, 'a'));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 222,
				api.getStatusCodeMessage());
	}

	/**
	 * A thirteen-character new password gets the same status 222 as the five-character case.
	 */
	@Test
	public void updatelogin_with_Newpwd_len_13() throws APIException,
			IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");
		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(StringUtil.createFillString(13, 'a'));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 222,
				api.getStatusCodeMessage());
	}

	/**
	 * A null user id must return status 2, like the empty and wrong ids.
	 */
	@Test
	public void updatelogin_with_null_userid() throws APIException, IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		selfinfo.setUserid(null);

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());
	}

	/**
	 * An empty userpwd is copied into hashpwd, so the old credential is empty; status 2 is
	 * expected.
	 */
	public void updatelogin_with_empty_Hashpwd() throws APIException,
			IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		selfinfo.setUserpwd("");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(newid.substring(0, 8));
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());
	}

	/**
	 * hashpwd is null and password is empty, so no old credential is sent; status 2 is expected.
	 */
	public void updatelogin_with_empty_Password() throws APIException,
			IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();
		selfinfo.setHashpwd(null);
		selfinfo.setNewid(newid);
		selfinfo.setPassword("");
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());
	}

	/**
	 * A null userpwd copied into hashpwd, together with a null new password and null password;
	 * status 2 is expected.
	 */
	public void updatelogin_with_null_Hashpwd_Password_Newpwd()
			throws APIException, IOException {
		TestUserInfo selfinfo = getOneTestUserInfo();

		TestUserInfo selfinfo_ = ServiceGateWayApi.getAccountInfo(selfinfo
				.getServicegateway(), selfinfo.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(selfinfo_
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");

		selfinfo.setUserpwd(null);

		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		String newid = TestDataProvider.genSimpleId();
		selfinfo.setHashpwd(selfinfo.getUserpwd());
		selfinfo.setNewid(newid);
		selfinfo.setNewpwd(null);
		selfinfo.setPassword(null);
		selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(selfinfo);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());
	}

	/**
	 * Activates MK90H under OS Windows 7 Enterprise with the machine id from
	 * Test_SelfActivation.getSelfProvisionComplement. A non-null id expects package 19 with the
	 * (2, 1, true) expiry before and the 60-day check after the update; a null id expects (12, 0)
	 * both times.
	 */
	@Test
	public void updatelogin_with_machineid_case() throws APIException,
			IOException {

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();
		cookie.setOS_VER(OSVer.Windows_7_Enterprise_32_bit.getParameter());
		cookie.setEEE_PROD("MK90H");

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");

		String machineid = Test_SelfActivation.getSelfProvisionComplement();

		provision.setMachineid(machineid);
		// Decided before activation; when machineid is null, the provision's machine id is set to
		// null as well.
		boolean change = machineid != null;

		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, cookie);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(info
				.getServicegateway(), info.getUserid());

		if (change) {
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
					.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1,
					true), "p=" + OSVer.Windows_7_Enterprise_32_bit.getParameter() + " v=" + "MK90H" + " Expire "
					+ testUserInfo.getPackageinfo().getExpire());
			Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 19);
		} else {
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
					.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0),
					"p=" + OSVer.Windows_7_Enterprise_32_bit.getParameter() + " v=" + "MK90H" + " Expire "
							+ testUserInfo.getPackageinfo().getExpire());
		}

		testUserInfo = ServicePortalApi.updatelogin(serviceportalUrl, info);
		testUserInfo = ServiceGateWayApi.getAccountInfo(info
				.getServicegateway(), testUserInfo.getNewid());

		if (change) {
			Assert
					.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
							testUserInfo.getPackageinfo().getExpire(),
							"yyyy-MM-dd", 60), "p=" + OSVer.Windows_7_Enterprise_32_bit.getParameter() + " v="
							+ "MK90H" + " Expire "
							+ testUserInfo.getPackageinfo().getExpire());
			Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 19);
		} else {
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
					.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0),
					"p=" + OSVer.Windows_7_Enterprise_32_bit.getParameter() + " v=" + "MK90H" + " Expire "
							+ testUserInfo.getPackageinfo().getExpire());
		}
	}

	/**
	 * A regular account with a login, and a 1G auto account whose state is set from auto to
	 * frozen-auto. Binding them must give 202, leave the regular package text unchanged, and leave
	 * the regular account's state normal.
	 */
	@Test
	public void updatelogin_auto_expire_FROZEN_with_normal_account()
			throws APIException, IOException {
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();

		TestUserInfo userinfobefore = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());

		Provision Provision_2 = ProvisionFactory
				.getProvision_Windows_V2_Package1G();
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, Provision_2);
		TestUserInfo userinfoCurrent = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());

		// Only the auto account's state is changed; the regular account keeps its state.
		ServiceGateWayApi.updateuserstate(autoAccount.getServicegateway(),
				userinfoCurrent.getAccountstr(), "1",
				AccountStatus_AUTO_Str, AccountStatus_FROZEN_Auto_Str);

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, autoAccount, normalAccount, null, false);
		Assert.assertEquals(testUserInfo.getStatus(), 202);

		TestUserInfo userinfoafter = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());
		Assert.assertEquals(userinfobefore.getPackageinfo().toString(),
				userinfoafter.getPackageinfo().toString());

		String state = ServiceGateWayApi.getuserstate_by_index(autoAccount
				.getServicegateway(), normalAccount.getUserid(),
				"1", 0);
		Assert.assertEquals(state, AccountStatus_NORMAL_Str);
	}

	/**
	 * Like the previous test, but the regular account is frozen first. After the refused binding
	 * its package must be unchanged and its state still frozen.
	 */
	@Test
	public void updatelogin_auto_expire_FROZEN_with_normal_account_frozen()
			throws APIException, IOException {
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();
		TestUserInfo userinfobefore = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());

		ServiceGateWayApi.updateuserstate(normalAccount.getServicegateway(),
				userinfobefore.getAccountstr(), "1",
				AccountStatus_NORMAL_Str, AccountStatus_FROZEN_Str);

		Provision Provision_2 = ProvisionFactory
				.getProvision_Windows_V2_Package1G();
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, Provision_2);
		TestUserInfo userinfoCurrent = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());

		ServiceGateWayApi.updateuserstate(autoAccount.getServicegateway(),
				userinfoCurrent.getAccountstr(), "1",
				AccountStatus_AUTO_Str, AccountStatus_FROZEN_Auto_Str);

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, autoAccount, normalAccount, null, false);
		Assert.assertEquals(testUserInfo.getStatus(), 202);

		TestUserInfo userinfoafter = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());
		Assert.assertEquals(userinfobefore.getPackageinfo().toString(),
				userinfoafter.getPackageinfo().toString());

		String state = ServiceGateWayApi.getuserstate_by_index(autoAccount
				.getServicegateway(), normalAccount.getUserid(),
				"1", 0);
		Assert.assertEquals(state, AccountStatus_FROZEN_Str);
	}

	/**
	 * The roles are built from a 1G trial provision with a login and a V1 auto account of product
	 * 1000 that is frozen. The binding must give 202, and the trial account's package and normal
	 * state must be unchanged.
	 */
	@Test
	public void updatelogin_auto_expire_FROZEN_with_free_trial_account()
			throws APIException, IOException {
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2_Package1G();
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();

		TestUserInfo userinfobefore = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());

		Provision Provision_2 = ProvisionFactory
				.getProvision_Windows_V1("1000");
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, Provision_2);
		TestUserInfo userinfoCurrent = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());
		ServiceGateWayApi.updateuserstate(autoAccount.getServicegateway(),
				userinfoCurrent.getAccountstr(), "1",
				AccountStatus_AUTO_Str, AccountStatus_FROZEN_Auto_Str);
		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, autoAccount, normalAccount, null, false);
		Assert.assertEquals(testUserInfo.getStatus(), 202);

		TestUserInfo userinfoafter = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());
		Assert.assertEquals(userinfobefore.getPackageinfo().toString(),
				userinfoafter.getPackageinfo().toString());

		String state = ServiceGateWayApi.getuserstate_by_index(autoAccount
				.getServicegateway(), normalAccount.getUserid(),
				"1", 0);
		Assert.assertEquals(state, AccountStatus_NORMAL_Str);
	}

	/**
	 * Like the previous test, with the trial account frozen first; it must still be frozen after
	 * the refused binding.
	 */
	@Test
	public void updatelogin_auto_expire_FROZEN_with_free_trial_account_fozen()
			throws APIException, IOException {
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2_Package1G();
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();
		TestUserInfo userinfobefore = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());

		ServiceGateWayApi.updateuserstate(normalAccount.getServicegateway(),
				userinfobefore.getAccountstr(), "1",
				AccountStatus_NORMAL_Str, AccountStatus_FROZEN_Str);

		Provision Provision_2 = ProvisionFactory
				.getProvision_Windows_V1("1000");
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, Provision_2);
		TestUserInfo userinfoCurrent = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());

		ServiceGateWayApi.updateuserstate(autoAccount.getServicegateway(),
				userinfoCurrent.getAccountstr(), "1",
				AccountStatus_AUTO_Str, AccountStatus_FROZEN_Auto_Str);

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, autoAccount, normalAccount, null, false);
		Assert.assertEquals(testUserInfo.getStatus(), 202);

		TestUserInfo userinfoafter = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());
		Assert.assertEquals(userinfobefore.getPackageinfo().toString(),
				userinfoafter.getPackageinfo().toString());

		String state = ServiceGateWayApi.getuserstate_by_index(autoAccount
				.getServicegateway(), normalAccount.getUserid(),
				"1", 0);
		Assert.assertEquals(state, AccountStatus_FROZEN_Str);
	}

	/**
	 * The auto account is set to closed-auto instead of frozen. The binding must give 202, and the
	 * regular account's package and normal state must be unchanged.
	 */
	@Test
	public void updatelogin_auto_expire_close_with_normal_account()
			throws APIException, IOException {
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();

		TestUserInfo userinfobefore = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());

		Provision Provision_2 = ProvisionFactory
				.getProvision_Windows_V2_Package1G();
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, Provision_2);
		TestUserInfo userinfoCurrent = ServiceGateWayApi.getAccountInfo(
				autoAccount.getServicegateway(), autoAccount.getUserid());

		ServiceGateWayApi.updateuserstate(autoAccount.getServicegateway(),
				userinfoCurrent.getAccountstr(), "1",
				AccountStatus_AUTO_Str, AccountStatus_CLOSE_Auto_Str);

		TestUserInfo testUserInfo = ServicePortalApi.updatelogin(
				serviceportalUrl, autoAccount, normalAccount, null, false);
		Assert.assertEquals(testUserInfo.getStatus(), 202);

		TestUserInfo userinfoafter = ServiceGateWayApi.getAccountInfo(
				normalAccount.getServicegateway(), normalAccount.getUserid());
		Assert.assertEquals(userinfobefore.getPackageinfo().toString(),
				userinfoafter.getPackageinfo().toString());

		String state = ServiceGateWayApi.getuserstate_by_index(autoAccount
				.getServicegateway(), normalAccount.getUserid(),
				"1", 0);
		Assert.assertEquals(state, AccountStatus_NORMAL_Str);
	}

	/**
	 * A 1000 auto account is frozen and then given its own login; the account under the new id
	 * must be in the normal state.
	 */
	@Test
	public void updatelogin_auto_expire_FROZEN_to_Nomal() throws APIException,
			IOException {
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(normalAccount
				.getServicegateway(), normalAccount.getUserid());
		ServiceGateWayApi.updateuserstate(normalAccount.getServicegateway(),
				userinfo.getAccountstr(), "1",
				AccountStatus_AUTO_Str, AccountStatus_FROZEN_Auto_Str);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();

		String state = ServiceGateWayApi.getuserstate_by_index(normalAccount
				.getServicegateway(), normalAccount.getUserid(),
				"1", 0);
		Assert.assertEquals(state, AccountStatus_NORMAL_Str);
	}

	/**
	 * Same as the frozen case, starting from closed-auto; the new login must bring the state back
	 * to normal.
	 */
	@Test
	public void updatelogin_auto_expire_close_to_Nomal() throws APIException,
			IOException {
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(normalAccount
				.getServicegateway(), normalAccount.getUserid());
		ServiceGateWayApi.updateuserstate(normalAccount.getServicegateway(),
				userinfo.getAccountstr(), "1",
				AccountStatus_AUTO_Str, AccountStatus_CLOSE_Auto_Str);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();

		String state = ServiceGateWayApi.getuserstate_by_index(normalAccount
				.getServicegateway(), normalAccount.getUserid(),
				"1", 0);
		Assert.assertEquals(state, AccountStatus_NORMAL_Str);
	}

	/**
	 * Writes CreatedAt and ExpiredAt on the activation row for the account, through the connection
	 * for the configured environment. Any exception inside the try is caught with no output, so an
	 * update that did not apply only shows up in later comparisons; conn and stmt are closed in
	 * finally.
	 */
	private void changeAccount_Create_ExpiredDate(String account,
			String createdAt, String expiredDate) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "update  activation set CreatedAt =? ,ExpiredAt =? where Account =?";
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, createdAt);
			stmt.setString(2, expiredDate);
			stmt.setString(3, account);
			// Both dates are bound as strings in the format the caller produced.
			stmt.executeUpdate();
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets accountinfo.Status for one account. Exceptions are printed rather than thrown, and the
	 * connection and statement are closed in finally.
	 */
	private void changeAccount_Create_status(String account, String status) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "update  accountinfo set Status =?  where Account =?";
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, status);
			stmt.setString(2, account);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets Status on the Activation row for one account, with the same error handling and closing
	 * as the accountinfo version.
	 */
	private void changeActivation_Create_status(String account, String status) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "update  Activation set Status =?  where Account =?";
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, status);
			stmt.setString(2, account);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns CreatedAt at index 0 and ExpiredAt at index 1 for the account's activation row. When
	 * the query fails or finds no row, the exception is caught and both entries stay null.
	 */
	private String[] getCreate_ExpiredDate(String account) {
		String[] str = new String[2];
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "SELECT * from   activation  where Account =?";
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			// Only the first row is read; rs is not closed separately before the connection and
			// statement are closed.
			rs.next();
			str[0] = rs.getString("CreatedAt");
			str[1] = rs.getString("ExpiredAt");
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return str;
	}

	/**
	 * Sets the expiry on a deep-cloned package to the date formatted as yyyy-MM-dd HH:mm:ss and
	 * sends it through the gateway. It then asserts that the account read back has exactly that
	 * package text.
	 */
	public void updatePackage(TestUserInfo userInfo, Date date)
			throws APIException, IOException {
		PackageInfo packageinfo = (PackageInfo) BeanUtil.deepClone(userInfo
				.getPackageinfo());
		packageinfo.setExpire(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(date));
		ServiceGateWayApi.updatePackage(userInfo.getServicegateway(), userInfo,
				packageinfo);
		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(userInfo
				.getServicegateway(), userInfo.getUserid());
		Assert.assertEquals(_info.getPackageinfo().toString(), packageinfo
				.toString());
	}

	/**
	 * Full check for the 500G package after a login update: id 20, capacity 512000, all of it
	 * free, and the one-year expiry.
	 */
	public void checkWebStorage500G_updatelogin(TestUserInfo testUserInfo) {
		check_ini_userinfo(testUserInfo, 20, 512000);
		check1yearexpire_1year(testUserInfo.getPackageinfo().getExpire());
	}

	/**
	 * Passes if the expiry meets the date check with 365 + 5 = 370 days, or the from-today check
	 * with 12 and 0.
	 */
	private void check1yearexpire_1year(String expire) {
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				expire, "yyyy-MM-dd", 365 + 5)
				|| UserInfoUtility.checkExpireFromToday(expire,
						"yyyy-MM-dd", 12, 0));
	}

	/**
	 * Package id 21 with capacity 3072, fully free, and the date check with 365 * 100 = 36500
	 * days.
	 */
	public void checklive_1g_updatelogin(TestUserInfo testUserInfo) {
		check_ini_userinfo(testUserInfo, 21, 3072);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",
				365 * 100));
	}

	/**
	 * Same as checklive_1g_updatelogin but with 37000 days in the date check.
	 */
	public void checklive_1g_updatelogin_37000(TestUserInfo testUserInfo) {
		check_ini_userinfo(testUserInfo, 21, 3072);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",
				37000));
	}

	/**
	 * Package id 7 with capacity 1024, fully free, and the 36500-day date check.
	 */
	public void check_1g_updatelogin(TestUserInfo testUserInfo) {
		check_ini_userinfo(testUserInfo, 7, 1024);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",
				365 * 100));
	}

	/**
	 * The date check with 740 days, with the product string as the failure message so a failing
	 * loop entry can be identified; some callers pass an empty string.
	 */
	public void update_loging_date(TestUserInfo testUserInfo, String _product) {
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",
				740), _product);
	}

}
