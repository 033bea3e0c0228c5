/*
 * Exercises the service portal's applyrefereebonus call and checks the referral records it leaves
 * in the test database. beforeTest registers one shared user, reads its account number through the
 * service gateway, and seeds the referral rule setting; the bean and account stay in fields for
 * the whole class. Each referral-state test registers a fresh user and seeds a referral status row
 * linking the shared account to the new account with a chosen status code. It then calls
 * applyrefereebonus with the MD5 of the stored hashpwd and checks the return code, the queue row
 * and the updated status row. The credential tests reuse the shared bean and expect return code 2.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ReferralQueue;
import com.zallenor.qed.bean.ReferralStatus;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.ReferralUtils;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Applyrefereebonus extends ServicePortalTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 1L;
	/**
	 * Read from the testemail_reg setting; every bean built by getRegisterBean carries this same
	 * address.
	 */
	private String mail;
	/**
	 * Shared user registered in beforeTest; the tests that do not register their own user send
	 * this user's credentials.
	 */
	private RegisterBean bean;

	private ReferralUtils referralUtils;
	/**
	 * Account number of the shared user, passed as the first account to initReferralStatus in
	 * every seeded test and looked up directly in applyrefereebonus_without_Referral_check_DB.
	 */
	private long account;

	@Override
	@BeforeClass
	public void beforeTest() throws Exception {
		// Set before super.beforeTest() runs, so the base class setup happens with SSL mode
		// already switched on.
		setSslmode(true);
		super.beforeTest();
		mail = TestSystemEnviroment.getTestDataFactory().getSettingValue(
				"testemail_reg");
		// 正常的UserID, password, account 註冊
		this.bean = getRegisterBean(false);
		// Any return code other than 0 fails this @BeforeClass method, and TestNG then skips every
		// test in the class.
		int rc = ServicePortalApi.register(getServiceportalUrl(), bean,
				null, null);
		Assert.assertEquals(rc, 0);
		// The gateway is requested with the plain hashpwd, not its MD5, and the resulting URL is
		// used only to read the account info.
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), this.bean.getUserid(),
				this.bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, this.bean.getUserid());
		// Kept so the tests can seed referral rows against this account; the gateway URL itself is
		// not stored.
		account = userinfo.getAccount();
		// The portal URL is switched to the test data factory's host after the shared user exists,
		// so all later registrations and applyrefereebonus calls go there. The referral helper is
		// then built for the current environment, and its rule setting is seeded once with fixed
		// values for the whole class.
		setServiceportalUrl(TestSystemEnviroment.getTestDataFactory()
				.getServicePortalHost());
		
		//init referral
		this.referralUtils = new ReferralUtils(TestSystemEnviroment.getTestDataFactory().getEnv());
		
		//初始化 Referral
		this.referralUtils.initReferralRuleSetting(7,
												512, 
												1030, 
												"MB",
												"S");	
	}

	/**
	 * Builds an unregistered bean: a fresh simple id as user id, the first 8 characters of that id
	 * as hashpwd, the shared email and the en_US language.
	 */
	public RegisterBean getRegisterBean(boolean allfield) {
		RegisterBean bean = new RegisterBean();
		String newid = TestDataProvider.genSimpleId();
		bean.setUserid(newid);
		// The generated id must have at least 8 characters, otherwise substring throws
		// StringIndexOutOfBoundsException; the value is stored unhashed.
		bean.setHashpwd(newid.substring(0, 8));
		bean.setEmail(this.mail);
		bean.setLanguage("en_US");
		return bean;
	}
	
	/**
	 * Registers a fresh user at the current portal URL and asserts return code 0, so a failed
	 * registration stops the calling test before any referral data is seeded.
	 */
	public RegisterBean register() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
		Assert.assertEquals(rc, 0);
		return bean;
	}
	
	/**
	 * Same as register except that Test_SelfActivation.TW_IP is passed as the last registration
	 * argument.
	 */
	public RegisterBean register_tw() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.TW_IP);
		Assert.assertEquals(rc, 0);
		return bean;
	}

	/**
	 * Happy path: with a status row at code 20, applyrefereebonus returns 0 and queues an
	 * unprocessed entry for the new account. It also moves the status to 30 while keeping the
	 * account, register date and referral email unchanged.
	 */
	@Test(description = "")
	public void applyrefereebonus() throws APIException, IOException {
		RegisterBean bean = register();
		
		// Each test learns the new user's account number through this gateway lookup; that number
		// keys both the status row and the queue row.
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		//init referral status waiting
		referralUtils.initReferralStatus(
				account, 
				userinfo.getAccount(), 
				"20");
		
		// Snapshot taken before the call, so the fields the call must not change can be compared
		// afterwards.
		ReferralStatus referralStatus = referralUtils.getinitReferralStatus(userinfo.getAccount());
		Assert.assertNotNull(referralStatus);
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		// The password is sent as the MD5 of the stored hashpwd; the credential tests below send
		// the unhashed value and expect code 2 instead.
		int rc = ServicePortalApi.applyrefereebonus(getServiceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), provision, null, null, false);
		Assert.assertEquals(rc, 0);
		
		ReferralQueue referralQueue = referralUtils.getReferralQueue(userinfo.getAccount());
		Assert.assertNotNull(referralQueue);
		// A processed value of 0 shows the entry was queued but not yet handled.
		Assert.assertEquals(referralQueue.getProcessed(),0);
		
		ReferralStatus _referralStatus = referralUtils.getinitReferralStatus(userinfo.getAccount());
		Assert.assertEquals(_referralStatus.getAccount(),referralStatus.getAccount());
		Assert.assertEquals(_referralStatus.getRegisterDate(),referralStatus.getRegisterDate());
		Assert.assertEquals(_referralStatus.getReferralEmail(),referralStatus.getReferralEmail());
		Assert.assertEquals(_referralStatus.getStatusCode(),"30");
	
		// Only the date prefix of the install date is compared with today's dash-formatted date,
		// so the time part may hold any value.
		Assert.assertTrue(_referralStatus.getInstallDate().startsWith(DateUtilities.getTodayDATEFormat_DASHDate()));
		
		
	}
	
	/**
	 * Repeats the happy path with a user registered through register_tw and expects exactly the
	 * same results.
	 */
	@Test(description = "")
	public void applyrefereebonus_cross_site() throws APIException, IOException {
		RegisterBean bean = register_tw();
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		//init referral status waiting
		referralUtils.initReferralStatus(
				account, 
				userinfo.getAccount(), 
				"20");
		
		ReferralStatus referralStatus = referralUtils.getinitReferralStatus(userinfo.getAccount());
		Assert.assertNotNull(referralStatus);
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		int rc = ServicePortalApi.applyrefereebonus(getServiceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), provision, null, null, false);
		Assert.assertEquals(rc, 0);
		
		ReferralQueue referralQueue = referralUtils.getReferralQueue(userinfo.getAccount());
		Assert.assertNotNull(referralQueue);
		Assert.assertEquals(referralQueue.getProcessed(),0);
		
		ReferralStatus _referralStatus = referralUtils.getinitReferralStatus(userinfo.getAccount());
		Assert.assertEquals(_referralStatus.getAccount(),referralStatus.getAccount());
		Assert.assertEquals(_referralStatus.getRegisterDate(),referralStatus.getRegisterDate());
		Assert.assertEquals(_referralStatus.getReferralEmail(),referralStatus.getReferralEmail());
		Assert.assertEquals(_referralStatus.getStatusCode(),"30");
	
		Assert.assertTrue(_referralStatus.getInstallDate().startsWith(DateUtilities.getTodayDATEFormat_DASHDate()));
		
		
	}
	
	/**
	 * A queue row for the new account is inserted before the call, and applyrefereebonus must then
	 * return 501 instead of 0; nothing else is checked.
	 */
	@Test(description = "")
	public void applyrefereebonus_pre_insert() throws APIException, IOException {
		RegisterBean bean = register();
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		//init referral status waiting
		referralUtils.initReferralStatus(
				account, 
				userinfo.getAccount(), 
				"20");
		
		ReferralStatus referralStatus = referralUtils.getinitReferralStatus(userinfo.getAccount());
		Assert.assertNotNull(referralStatus);
		
		//init referral queue key
		referralUtils.initReferralQueue(
				userinfo.getAccount(),
				1);
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		int rc = ServicePortalApi.applyrefereebonus(getServiceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), provision, null, null, false);
		Assert.assertEquals(rc, 501);
	}
	
	/**
	 * With status code 10 the call still returns 0, but no queue row is created, the status stays
	 * 10 and the install date stays null.
	 */
	@Test(description = "")
	public void applyrefereebonus_ReferralStatus_StatusCode_10() throws APIException, IOException {
		RegisterBean bean = register();
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		referralUtils.initReferralStatus(
				account, 
				userinfo.getAccount(), 
				"10");
		
		ReferralStatus referralStatus = referralUtils.getinitReferralStatus(userinfo.getAccount());
		Assert.assertNotNull(referralStatus);
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		int rc = ServicePortalApi.applyrefereebonus(getServiceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), provision, null, null, false);
		Assert.assertEquals(rc, 0);
		
		ReferralQueue referralQueue = referralUtils.getReferralQueue(userinfo.getAccount());
		Assert.assertNull(referralQueue);
		
		ReferralStatus _referralStatus = referralUtils.getinitReferralStatus(userinfo.getAccount());
		Assert.assertEquals(_referralStatus.getAccount(),referralStatus.getAccount());
		Assert.assertEquals(_referralStatus.getRegisterDate(),referralStatus.getRegisterDate());
		Assert.assertEquals(_referralStatus.getReferralEmail(),referralStatus.getReferralEmail());
		Assert.assertEquals(_referralStatus.getStatusCode(),"10");
	
		Assert.assertNull(_referralStatus.getInstallDate());
	}
	
	/**
	 * With status code 30 already set, the call returns 0 and creates no queue row; the status
	 * stays 30 and the install date is null.
	 */
	@Test(description = "")
	public void applyrefereebonus_ReferralStatus_StatusCode_30() throws APIException, IOException {
		RegisterBean bean = register();
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		referralUtils.initReferralStatus(
				account, 
				userinfo.getAccount(), 
				"30");
		
		ReferralStatus referralStatus = referralUtils.getinitReferralStatus(userinfo.getAccount());
		Assert.assertNotNull(referralStatus);
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		int rc = ServicePortalApi.applyrefereebonus(getServiceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), provision, null, null, false);
		Assert.assertEquals(rc, 0);
		
		ReferralQueue referralQueue = referralUtils.getReferralQueue(userinfo.getAccount());
		Assert.assertNull(referralQueue);
		
		ReferralStatus _referralStatus = referralUtils.getinitReferralStatus(userinfo.getAccount());
		Assert.assertEquals(_referralStatus.getAccount(),referralStatus.getAccount());
		Assert.assertEquals(_referralStatus.getRegisterDate(),referralStatus.getRegisterDate());
		Assert.assertEquals(_referralStatus.getReferralEmail(),referralStatus.getReferralEmail());
		Assert.assertEquals(_referralStatus.getStatusCode(),"30");
	
		Assert.assertNull(_referralStatus.getInstallDate());
	}
	
	
	
	
	/**
	 * Uses the shared user, whose account is never seeded as the second account of a referral
	 * status in this class. It expects code 0 and no queue row for the shared account.
	 */
	@Test(description = "")
	public void applyrefereebonus_without_Referral_check_DB() throws APIException, IOException {
		//未曾註冊Referral的使用者,不會有ReferralStatus的資料,也不會有ReferralQueue的資料
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		int rc =  ServicePortalApi.applyrefereebonus(getServiceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), provision, null , null , false);
		Assert.assertEquals(rc, 0);
		ReferralQueue referralQueue = this.referralUtils.getReferralQueue(account);
		Assert.assertNull(referralQueue);
	}
	
	
	/**
	 * Same call as the previous test, but only the return code is checked.
	 */
	@Test(description = "")
	public void applyrefereebonus_without_Referral() throws APIException, IOException {
		
		//未曾註冊Referral的使用者,不會有ReferralStatus的資料,也不會有ReferralQueue的資料
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		//註冊apply的結果仍然為true
		int rc =  ServicePortalApi.applyrefereebonus(getServiceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), provision, null, null, false);
		Assert.assertEquals(rc, 0);
		
	}
		
	/**
	 * Sends the unhashed hashpwd instead of its MD5, and the expected result is code 2.
	 */
	@Test(description = "")
	public void applyrefereebonus_without_hashpwd() throws APIException,
			IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		int rc = ServicePortalApi.applyrefereebonus(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), provision, null, null, false);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void applyrefereebonus_error_userid() throws APIException,
			IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		// Appending "orz" gives a user id that was never registered; the password is also
		// unhashed, so either input alone could lead to code 2.
		int rc = ServicePortalApi.applyrefereebonus(getServiceportalUrl(), bean.getUserid()+"orz",
				bean.getHashpwd(), provision, null, null, false);
		Assert.assertEquals(rc, 2);
	}

	/**
	 * A null user id is expected to give code 2, the same code returned for a wrong password.
	 */
	@Test(description = "")
	public void applyrefereebonus_without_null_userid() throws APIException,
			IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		int rc = ServicePortalApi.applyrefereebonus(getServiceportalUrl(), null,
				bean.getHashpwd(), provision, null, null, false);
		Assert.assertEquals(rc, 2);
	}
	
	/**
	 * A null password is expected to give code 2 as well.
	 */
	@Test(description = "")
	public void applyrefereebonus_without_null_password() throws APIException,
			IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		int rc = ServicePortalApi.applyrefereebonus(getServiceportalUrl(), bean.getUserid(),
				null, provision, null, null, false);
		Assert.assertEquals(rc, 2);
	}	
	
	/**
	 * With a status row at code 20, a null provision is still accepted with code 0; the queue and
	 * status rows are not checked afterwards.
	 */
	@Test(description = "")
	public void applyrefereebonus_null_provision() throws APIException,
			IOException {
		RegisterBean bean = register();
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		//init referral status waiting
		referralUtils.initReferralStatus(
				account, 
				userinfo.getAccount(), 
				"20");
		
		ReferralStatus referralStatus = referralUtils.getinitReferralStatus(userinfo.getAccount());
		Assert.assertNotNull(referralStatus);
		
		int rc = ServicePortalApi.applyrefereebonus(getServiceportalUrl(), 
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), null, null, null, false);
		Assert.assertEquals(rc, 0);
		
		
	}

}
