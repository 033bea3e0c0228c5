package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.PackageData;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserRightChangeLog;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.OmniStorePackageUtil;
import com.zallenor.test.util.db.ProvisionDBUtil;
import com.zallenor.test.util.db.ProvisionMappingUtil;
import com.zallenor.test.util.db.UserIdTxUtil;
import com.zallenor.test.util.db.UserRightChangeLogUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(
	name = "previewaccount", service = "serviceportal",
	testdatatype = TestDataType.Config
)
public class Test_NewRegister extends RegisterBase implements TestConstantCollection {
	private String TestSID = "12345";
	
	@Test
	public void newregister_selfActivation_provision_existed_WebStorage500G() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("WebStorage500G");
		TestUserInfo testUserInfo = check_provision_existed(provision, null, true);
		
		// Package id 20 with capacity 512000 is what WebStorage500G is expected to map to;
		// check_promotion_mapping expects the same pair.
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 20);
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(), 512000L);
		
		checkWebStorage500G_updatelogin(testUserInfo);
	}
	
	@Test
	public void newregister_selfActivation_provision_existed() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1005HAG");
		TestUserInfo testUserInfo = check_provision_existed(provision, null, false);
		
		update_loging_date(testUserInfo, "1005HAG");
	}
	
	@Test
	public void newregister_selfActivation_provision_existed_hashpwd_maxLength() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		// The 25-character hashpwd exercises the maximum accepted length, and the 8-character one
		// in the next test exercises the minimum.
		TestUserInfo testUserInfo = check_provision_existed(provision, "aAV4512345678901234567890", false);
		
		// The login-date check is always given "1005HAG", even though this test provisions "1000".
		update_loging_date(testUserInfo, "1005HAG");
	}
	
	@Test
	public void newregister_selfActivation_provision_existed_hashpwd_minLength() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1005HAG");
		TestUserInfo testUserInfo = check_provision_existed(provision, "aAVd1234", false);
		
		update_loging_date(testUserInfo, "1005HAG");
	}
	
	/**
	 * Self-activates the provision, then registers a new account on the same provision and
	 * confirms it. Returns the gateway account info of the new user. When hashpwd is null, the
	 * bean's generated hashpwd is kept. sameexpire chooses whether expiry must stay fixed or must
	 * change.
	 */
	private TestUserInfo check_provision_existed(Provision provision, String hashpwd, boolean sameexpire) throws APIException, IOException {
		TestUserInfo info = ServicePortalApi.selfActivation(getServiceportalUrl(), provision);
		
		// Snapshots the package of the self-activated account before registration, so the later
		// asserts can require that id, features, capacity, backup PC count, max file size and
		// display stay the same.
		TestUserInfo _info_bdfore = ServicePortalApi.aaa_hashpwd_password(getServiceportalUrl(), info.getUserid(), null, MD5.getMD5(info.getUserpwd()));
		
		RegisterBean bean = getRegisterBean(true);
		if(hashpwd != null) {
			bean.setHashpwd(hashpwd);
		}
		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);
		
		// Logs in again with the new bean's credentials. The password sent is the MD5 of the
		// lowercased hashpwd, so mixed-case values like "aAV45..." reach the server as a lowercase
		// digest.
		TestUserInfo _info_after = ServicePortalApi.aaa_hashpwd_password(getServiceportalUrl(), bean.getUserid(), null, MD5.getMD5(bean.getHashpwd().toLowerCase()));
		
		Assert.assertEquals(_info_bdfore.getPackageinfo().getId(), _info_after.getPackageinfo().getId());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getFeatureList(), _info_after.getPackageinfo().getFeatureList());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getCapacity(), _info_after.getPackageinfo().getCapacity());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getMaxbackuppc(), _info_after.getPackageinfo().getMaxbackuppc());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getMaxfilesize(), _info_after.getPackageinfo().getMaxfilesize());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getDisplay(), _info_after.getPackageinfo().getDisplay());
		
		if(sameexpire) {
			Assert.assertEquals(_info_bdfore.getPackageinfo().getExpire(), _info_after.getPackageinfo().getExpire());
		}
		else {
			// Without the WebStorage500G flag, re-registering must move the package expiry, so the
			// before and after expiry values have to differ.
			Assert.assertTrue(!_info_bdfore.getPackageinfo().getExpire().equals(_info_after.getPackageinfo().getExpire()));
		}
		
		// Account info comes from the service gateway of the self-activated account, looked up by
		// the new userid. It is read before the duplicate registration below, so that call cannot
		// affect what is returned.
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(info.getServicegateway(), bean.getUserid());
		
		// A second registration with the same bean after confirmation must be rejected with status
		// 234. This checks that the account created above cannot be registered twice.
		ResultBean result = ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, null, false, false, null);
		Assert.assertEquals(result.getStatus(), 234);
		
		return testUserInfo;
	}
	
	@Test
	public void check_default() throws APIException, IOException {
		RegisterBean bean = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = "1890";

		bean = getRegisterBean(false);
		// A 25-character hashpwd made of symbols and digits. The password field must be set to the
		// MD5 of its lowercase form, or the register and confirm calls would not match it.
		bean.setHashpwd("!@#$%^&*12345678901234567");
		bean.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
		cookie.setSid(sid);

		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		basicTest(bean, true, sid, true);
	}

	@Test
	public void check_default_provision_sid() throws APIException, IOException {
		RegisterBean bean = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		// An sid of "-1" in the cookie is a separate registration path from a numeric sid such as
		// "1890" and from a missing sid.
		String sid = "-1";

		bean = getRegisterBean(false);
		bean.setHashpwd("!@#$%^&*");
		bean.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
		cookie.setSid(sid);

		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		basicTest(bean, true, sid, true);
	}

	@Test
	public void check_default_provision_sid_null() throws APIException, IOException {
		RegisterBean bean = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = null;

		bean = getRegisterBean(false);
		bean.setHashpwd("!@#$%^&*");
		bean.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
		cookie.setSid(sid);

		ResultBean result = ServicePortalApi.newregister(getSslserviceportalUrl(), "1", bean, null, cookie, null, true, true, null);
		
		Assert.assertEquals(result.getStatus(), 0);
		
		String transid = getTransid(bean.getEmail());
		
		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
		
		Assert.assertEquals(list.size(), 1);
		
		// Exactly one mail must be queued for the address, and its type must be "70", the same
		// type the immediate-mode tests read the verify link from.
		Assert.assertEquals(list.get(0).getType(), "70");
		// Pauses one second before confirming, after the mail has been queued. The same pause is
		// used in check_default_after_dy.
		ThreadUtil.sleep_one_sec();
		ResultBean result_confirm = ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		
		Assert.assertEquals(result_confirm.getStatus(), 0);
		
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		
		String _sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		
		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(_sg, bean.getUserid());
		
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(_info.getAccountstr());
		
		// When registering with no sid at all, the provision row must store an empty string as
		// sid, not null.
		Assert.assertEquals(_provisionTable.getSid(), "");
	}

	@Test
	public void check_default_after_dy() throws APIException, IOException {
		RegisterBean bean = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = "-1";

		bean = getRegisterBean(false);

		ResultBean result = ServicePortalApi.newregister(getSslserviceportalUrl(), bean, cookie, null, true);
		
		Assert.assertEquals(result.getStatus(), 0);
		
		String transid = getTransid(bean.getEmail());
		
		ThreadUtil.sleep_one_sec();

		// The first account is confirmed and its mails are cleared. The re-registration below then
		// finds only its own confirmation mail for the same address.
		ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, "1");
		
		clearemail(bean.getEmail());

		cookie.setSid(sid);

		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		basicTest(bean, true, sid, true);
	}

	@Test
	public void check_referralactionuri() throws APIException, IOException {
		String referralactionuri = "http://www.google.com?tt=111";
		// For a URI that already has a query, the status parameter is appended with "&". For a URI
		// without one, the next call expects "?".
		checkreferral(referralactionuri, referralactionuri+"&s=0", referralactionuri+"&s=501");
		
		referralactionuri = "http://www.google.com/";
		checkreferral(referralactionuri, referralactionuri+"?s=0", referralactionuri+"?s=501");
	}
	private void checkreferral(String referralactionuri, String checkpath, String checkerrorpath) throws APIException, IOException {
		RegisterBean bean = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = "-1";

		bean = getRegisterBean(false);
		cookie.setSid(sid);
		bean.setReferralactionuri(referralactionuri);
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1101HA-GG");
		ResultBean result = ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, cookie, null, false, false, null);
		
		Assert.assertEquals(result.getStatus(), 0);
		checkBeforeConfirm(bean.getUserid(), bean.getHashpwd(), null);
		
		String transid = getTransid(bean.getEmail());
		
		ResultBean result_confirm = ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		
		String serviceGateway = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		Assert.assertNotNull(serviceGateway);
		String accountstr = ServiceGateWayApi.getAccountInfo(serviceGateway, bean.getUserid()).getAccountstr();
		
		// The confirm status is asserted only after the gateway lookup. If the confirm fails, the
		// gateway and account lookups above run first and may fail before this assert.
		Assert.assertEquals(result_confirm.getStatus(), 0);
		
		// A successful confirm must redirect to the referral URI with s=0, followed by the new
		// account string as "&ac=".
		Assert.assertTrue(result_confirm.get("Path").indexOf( checkpath+"&ac="+accountstr ) >= 0);
		
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		
		// Confirming the same transid a second time must fail with 501 and redirect to the
		// referral URI with s=501 and no account string.
		result_confirm = ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		
		Assert.assertEquals(result_confirm.getStatus(), 501);
		
		Assert.assertEquals(result_confirm.get("Path"), checkerrorpath);
	}

	@Test
	public void check_miss_promotion_mapping() throws APIException, IOException {
		// Removes the promotion mapping for sid "0" so confirmation runs without one.
		// checkPromotionMapping then sets the zallenor/freetrial mapping for sid "0" so later tests
		// find it.
		ProvisionMappingUtil.deletePromotionMappingBySid("0");
		
		RegisterBean bean = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = "-1";

		bean = getRegisterBean(false);
		cookie.setSid(sid);


		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true), 0);
		int rs = RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);

		ProvisionMappingUtil.checkPromotionMapping("0", "zallenor", "freetrial");

		// Without a mapping for sid "0", confirmation is expected to return 999.
		Assert.assertEquals(rs, 999);
	}

	@Test
	public void check_default_promotion_mapping() throws APIException, IOException {
		ProvisionMappingUtil.deletePromotionMappingBySid("0");
		// Points sid "0" at an entry that newNegisterConfirm is expected to return 2 for. The
		// zallenor/freetrial mapping is put back right after confirmation, before the assert, so a
		// failing assert still leaves that mapping in place.
		ProvisionMappingUtil.checkPromotionMapping("0", "XD", "orz!");
		
		RegisterBean bean = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = "-1";

		bean = getRegisterBean(false);
		cookie.setSid(sid);

		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true), 0);
		int rs = RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		ProvisionMappingUtil. deletePromotionMappingBySid("0");
		
		ProvisionMappingUtil.checkPromotionMapping("0", "zallenor", "freetrial");

		Assert.assertEquals(rs, 2);
	}

	@Test
	public void check_default_null_sid() throws APIException, IOException {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);

		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
		basicTest(bean, true, null, true);
	}

	@Test
	public void newregister_XOmniParameter() throws APIException, IOException {
		RegisterBean bean = null;

		bean = getRegisterBean(false);

		XOmniParameter xOmniParameter = SystemEnviroment.getXOmniParameter();
		xOmniParameter.setSid("123456");
		xOmniParameter.setClientVersion(null);
		xOmniParameter.setEEE_MANU("register_XOmniParameter");
		ServicePortalApi.newregister(getServiceportalUrl(), "1", bean, null, null, null, false, true, xOmniParameter);
		String transid = getTransid(bean.getEmail());

		ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		basicTest(bean, true, null, true);
	}
	
	@Test
	public void check_promotion_mapping() throws APIException, IOException {
		// 先設一個 Mapping
		ProvisionMappingUtil.checkPromotionMapping(TestSID, "ASUSTeK Computer INC.", "WebStorage500G");

		RegisterBean bean = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = TestSID;

		bean = getRegisterBean(false);
		cookie.setSid(sid);

		int rc = RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, null, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		String sg = ServicePortalApi. requestServiceGateway_ssl(getSslserviceportalUrl(), bean.getUserid());
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		// Delete Mapping
		ProvisionMappingUtil.deletePromotionMappingBySid("0");
		Assert.assertEquals(rc, 0);
		Assert.assertEquals(userinfo.getPackageinfo().getId(), 20);
		Assert.assertEquals(userinfo.getPackageinfo().getCapacity(), 512000L);
		Assert.assertEquals(userinfo.getFreecapacity(), 512000L);
	}

	@Test
	public void newregister() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true), 0);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
		basicTest(bean, true, null, true);
	}
	
	@Test(description = "Release 201310-09")
	public void newregister_afteralteruserid() throws APIException, IOException {
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		RegisterBean bean = getRegisterBean(false);
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true), 0);

		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
		
		String newUserId = TestDataProvider.genSimpleId() + "@gmail.com";
		// Changes the userid of the confirmed account as a manager, then checks that the id change
		// is recorded under the old userid. The old userid must then be free to register again.
		Assert.assertEquals(ServicePortalApi.manageralteruserid(getSslserviceportalUrl(), bean.getUserid(), newUserId,
				null, String.valueOf(10014L), authorization, true), 0);
		
		HashMap<String, String> rsMap = UserIdTxUtil.getUserIdTx_withOldUserId(bean.getUserid());
		Assert.assertEquals(rsMap.get("dstUserId"), newUserId);
		
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true), 0);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
		basicTest(bean, true, null, true);
	}
	
	@Test
	public void newregister_istrustedemail() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = newregister_to_confirm_istrustedemail(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);
		basicTest(bean, true, null, true);
	}
	
	@Test
	public void newregister_isimmediatemode_free_package()  throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);
		
		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		// In immediate mode the account is usable before email verification. The transid is taken
		// from the type "70" mail's verify link.
		String transid = parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");
		
		basicTest(bean, true, null, true);
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(resultBean.getStatus(), 0);
		
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		// Verifying the email afterwards must grant the bonus checked under "00C01". This is
		// compared against the account state read before verification.
		checkBonus(userinfo, userinfo_after, "00C01");
	}
	
	@Test
	public void newregister_isimmediatemode_checkdb()  throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);
		
		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");
		
		basicTest(bean, true, null, true);
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(resultBean.getStatus(), 0);
		
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		ArrayList<UserRightChangeLog> list = UserRightChangeLogUtil.getUserRightChangeLog(userinfo_after.getAccount(), null);
		Assert.assertNotNull(list);
		// Verifying the email must write exactly one user right change log entry for the account.
		Assert.assertEquals(list.size(), 1);
		
		PackageData packageData = OmniStorePackageUtil.getOmniStorePackage(String.valueOf(userinfo_after.getPackageinfo().getId()));
		// The package lookup may return null, and a null package passes a null packageattr on to
		// the check.
		String packageattr = packageData == null ? null : packageData.getPackageattrs();
		
		check_afterVerifyEmail(bean.getUserid(), bean.getHashpwd(), userinfo, "2", packageattr);
	}
}
