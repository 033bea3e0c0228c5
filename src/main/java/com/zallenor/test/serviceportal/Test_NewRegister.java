package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Appticket;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ReferralStatus;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserRightChangeLog;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.ReferralUtils;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.ProvisionMappingUtil;
import com.zallenor.test.util.db.UserRightChangeLogUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_NewRegister extends RegisterBase implements TestConstantCollection {
	private static final int Free_Package_BonusCapacity_2048 = 2048;
	private static final int Free_Package_BonusCapacity_512 = 512;
	private static final int Free_Package_BonusDay_10 = 10;
	private static final String HTTPS_Suri_after_confirmregistration = "https://service.cloudportal.example/m/verifyresult/?s=";

	private static final String HTTPS_Suri_after_confirmregistration_OK = "https://service.cloudportal.example/m/verifyresult/?s=0";
	private static final String HTTPS_Suri_after_confirmregistration_002 = "https://service.cloudportal.example/m/verifyresult/?s=2";
	private static final String HTTPS_Suri_after_confirmregistration_225 = "https://service.cloudportal.example/m/verifyresult/?s=225";
	private static final String HTTPS_Suri_after_confirmregistration_251 = "https://service.cloudportal.example/m/verifyresult/?s=251";
	private static final long serialVersionUID = 1L;

	private String TestSID = "12345";

	private static final String ReferralUserEmail = "referrer@mail.example";

	private static final long ReferralAccount = -1L;

	private static final String Ignorehardware = "ignorehardware";

	private static final String OPEN_epad = "OPEN_epad";

	private static final String Testmail = "email@test.com";

	@AfterMethod
	public void AfterMethod() throws IOException, APIException {
		// Checks the promotion mapping after each test, so leftover state from one case does not
		// carry into the next.
		ProvisionMappingUtil.checkPromotionMapping("0","zallenor","freetrial");
	}

	private TestUserInfo check_afterConfirm(String userid, String hashpwd) throws APIException, IOException {
		return check_afterConfirm(userid, hashpwd, "1");
	}

	/**
	 * Checks the registration state and timestamp format after email verification, then checks the
	 * bonus against the snapshot taken before it.
	 */
	private void check_afterVerifyEmail(String userid, String hashpwd, TestUserInfo userinfo, String registrationstate,
			String packageattr) throws APIException, IOException {
		ResultBean result = ServicePortalApi.getregistrationstate(getServiceportalUrl(), userid, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.get("registrationstate"));
		Assert.assertEquals(result.get("registrationstate"), registrationstate);

		Assert.assertNotNull(result.get("createdtime"));
		Assert.assertNotNull(result.get("lastmodified"));
		// Each timestamp must match its own value reformatted as "yyyy-MM-dd HH:mm:ss", so any
		// other format fails; a parse error is turned into an assertion failure.
		try {
			Assert.assertEquals(result.get("createdtime"),
					DateUtilities.getDate(result.get("createdtime"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
			Assert.assertEquals(result.get("lastmodified"),
					DateUtilities.getDate(result.get("lastmodified"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
		} catch (ParseException e) {
			Assert.assertTrue(false, e.getMessage());
		}
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userid, hashpwd, "1");
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, userid);
		checkBonus(userinfo, userinfo_after, packageattr);
	}

	/**
	 * Compares account snapshots taken before and after email verification, and checks that the
	 * capacity or expiry bonus shows in both the account info and the right change log.
	 */
	public static void checkBonus(TestUserInfo userinfo, TestUserInfo userinfo_after, String packageattr) {
		Assert.assertEquals(userinfo.getPackageinfo().getId(), userinfo_after.getPackageinfo().getId());
		// The "before" snapshot must be taken while the email is still unconfirmed, and the
		// "after" one once it is confirmed; the package id must not change between them.
		Assert.assertEquals(userinfo.getIsemailconfirmed(), "0");
		Assert.assertEquals(userinfo_after.getIsemailconfirmed(), "1");
		int addspace = 0;
		int addday = 0;
		ArrayList<UserRightChangeLog> list = UserRightChangeLogUtil.getUserRightChangeLog(userinfo_after.getAccount(),
				null);
		Assert.assertNotNull(list);
		// Exactly one right change must be logged for the account, so this check fails if the same
		// account was confirmed or changed more than once.
		Assert.assertEquals(list.size(), 1);
		UserRightChangeLog userRightChangeLog = list.get(0);

		// The bonus follows the package attribute: "00C01" gives 2048 of capacity; otherwise, for
		// five or more characters, a '0' at index 3 gives 512 of capacity and a '1' gives 10 days.
		// Any other value leaves both bonuses at zero.
		if (packageattr != null) {
			if (packageattr.equals("00C01")) {
				addspace = Free_Package_BonusCapacity_2048;
			} else if (packageattr.length() >= 5) {
				if (packageattr.charAt(3) == '0')
					addspace = Free_Package_BonusCapacity_512;
				if (packageattr.charAt(3) == '1')
					addday = Free_Package_BonusDay_10;
			}
		}

		// The expiry before the bonus plus addday must equal the expiry after; for a day bonus of
		// 10, a package expiring on day N must now expire on day N+10.
		Assert.assertEquals(DateUtilities.add(userinfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 0, 0, addday),
				DateUtilities.add(userinfo_after.getPackageinfo().getExpire(), "yyyy-MM-dd", 0, 0, 0));
		Assert.assertEquals(userinfo.getPackageinfo().getCapacity() + addspace,
				userinfo_after.getPackageinfo().getCapacity());

		Assert.assertEquals(DateUtilities.add(userRightChangeLog.getRfb_expired(), "yyyy-MM-dd", 0, 0, addday),
				DateUtilities.add(userRightChangeLog.getRfa_expired(), "yyyy-MM-dd", 0, 0, 0));
		// The logged size before the change plus the capacity bonus must equal the logged size
		// after it, e.g. 1024 + 512 = 1536.
		Assert.assertEquals(userRightChangeLog.getRfb_size() + addspace, userRightChangeLog.getRfa_size());

		ReferralUtils referralUtils = new ReferralUtils(TestSystemEnviroment.getTestDataFactory().getEnv());
		ReferralStatus referralStatus = referralUtils.getFirstReferralStatus(userinfo.getAccount(), ReferralAccount);
		// Only the 512 capacity bonus and the day bonus are expected to leave a referral status
		// row for the fixed referrer; the 2048 bonus must leave none. A zero bonus also falls into
		// the day-bonus branch.
		if (addspace == Free_Package_BonusCapacity_2048) {
			Assert.assertNull(referralStatus);
		} else if (addspace == Free_Package_BonusCapacity_512) {
			Assert.assertNotNull(referralStatus);
			Assert.assertEquals(referralStatus.getBonusState(), "C00");
			Assert.assertEquals(referralStatus.getStatusCode(), "30");
			Assert.assertEquals(referralStatus.getBonusFlag(), "S");
			Assert.assertEquals(referralStatus.getReferralEmail(), ReferralUserEmail);
			Assert.assertEquals(referralStatus.getAddQuantity(),
					String.valueOf(Free_Package_BonusCapacity_512));
		} else {
			Assert.assertNotNull(referralStatus);
			Assert.assertEquals(referralStatus.getBonusState(), "C00");
			Assert.assertEquals(referralStatus.getStatusCode(), "30");
			Assert.assertEquals(referralStatus.getBonusFlag(), "D");
			Assert.assertEquals(referralStatus.getReferralEmail(), ReferralUserEmail);
			Assert.assertEquals(referralStatus.getAddQuantity(),
					String.valueOf(Free_Package_BonusDay_10));
		}
	}

	/**
	 * Logs in by the plain hash, by the MD5 of the lowercased hash, through the gateway and
	 * through SSO, and expects every path to resolve to the same user.
	 */
	private TestUserInfo check_afterConfirm(String userid, String hashpwd, String registrationstate)
			throws APIException, IOException {
		TestUserInfo _info = ServicePortalApi.aaa(getServiceportalUrl(), userid, hashpwd);

		// hashpwd type becomes MD5
		TestUserInfo info = ServicePortalApi.aaa_hashpwd_password(getServiceportalUrl(), userid,
				null, MD5.getMD5(hashpwd.toLowerCase()));
		Assert.assertNotNull(info);
		Assert.assertNotNull(info.getPackageinfo());
		Assert.assertEquals(info.getUserid(), userid);
		Assert.assertNotNull(_info);
		Assert.assertEquals(info.getUserid(), _info.getUserid());

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userid, hashpwd, null);

		// hashpwd type becomes MD5
		String _sg = ServicePortalApi.requestServiceGatewayMD5(getServiceportalUrl(), userid, hashpwd.toLowerCase(),
				null, true);
		// The gateway URL returned for the MD5 login must equal the one returned for the plain
		// hash login.
		Assert.assertEquals(_sg, sg);

		Appticket ticket = SSOApi.apprequestticket_md5password(getSslserviceportalUrl(), userid,
				hashpwd.toLowerCase());
		Assert.assertEquals(ticket.getStatus(), 0);
		Assert.assertNotNull(ticket.getAppticket());

		ResultBean result = ServicePortalApi.getregistrationstate(getServiceportalUrl(), userid, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.get("registrationstate"));
		Assert.assertEquals(result.get("registrationstate"), registrationstate);
		Assert.assertNotNull(result.get("createdtime"));
		Assert.assertNotNull(result.get("lastmodified"));
		try {
			Assert.assertEquals(result.get("createdtime"),
					DateUtilities.getDate(result.get("createdtime"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
			Assert.assertEquals(result.get("lastmodified"),
					DateUtilities.getDate(result.get("lastmodified"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
		} catch (ParseException e) {
			Assert.assertTrue(false, e.getMessage());
		}
		return info;
	}

	private String getTransid(String receiver) {
		String transid = null;
		// Get URI
		String uri = EmailQueueUtil.getURI_by_Receiver(receiver);
		// Get transid
		transid = parseruri(uri);
		return transid;
	}

	private String parseruri(String uri) {
		return parseURI(uri, "https://info.cloudportal.example/member/confirmregistration/");
	}

	/**
	 * Registers over SSL, confirms through the mailed link and checks that the redirect reports
	 * success.
	 */
	private int newregister_to_confirm(String serviceportalUrl, RegisterBean bean, ACookie cookie,
			String x_Forwarded_For, String sg) throws APIException, IOException {
		int rc = -1;
		ResultBean result_confirm = ssl_process(bean, cookie, x_Forwarded_For, sg);

		Assert.assertEquals(result_confirm.getStatus(), 0);
		Assert.assertTrue(result_confirm.get("Path").startsWith(HTTPS_Suri_after_confirmregistration_OK));

		String _sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), null);
		// The account string is checked in the redirect path only when the gateway can be reached.
		if (IOUtility.checkconnect(_sg, -1)) {
			String ac = ServiceGateWayApi.getAccountInfo(_sg, bean.getUserid()).getAccountstr();
			Assert.assertTrue(result_confirm.get("Path").indexOf("&ac=" + ac) >= 0);
		}

		// check
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		rc = 0;
		return rc;
	}

	private int newregister_to_confirm_istrustedemail(String serviceportalUrl, RegisterBean bean, ACookie cookie,
			String x_Forwarded_For, String sg) throws APIException, IOException {
		ResultBean result = ServicePortalApi.newregister(getSslserviceportalUrl(), "1", bean, null, cookie,
				x_Forwarded_For, true, false, null, "1");

		Assert.assertEquals(result.getStatus(), 0);

		// check
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		return 0;
	}

	private int newregister_to_confirm_isimmediatemode(String serviceportalUrl, RegisterBean bean, ACookie cookie,
			String x_Forwarded_For, String sg) throws APIException, IOException {
		return newregister_to_confirm_isimmediatemode(serviceportalUrl, "1", bean, null, cookie, x_Forwarded_For, sg,
				true);
	}

	/**
	 * In immediate mode no email confirmation is done, so the account is checked right away and
	 * must be in registration state "1".
	 */
	private int newregister_to_confirm_isimmediatemode(String serviceportalUrl, String ignorehardwaredata,
			RegisterBean bean, Provision provision, ACookie cookie, String x_Forwarded_For, String sg, boolean ssl)
					throws APIException, IOException {
		ResultBean result = ServicePortalApi.newregister_isimmediatemode(ssl ? getSslserviceportalUrl()
				: serviceportalUrl, ignorehardwaredata, bean, provision, cookie, x_Forwarded_For, ssl, false, null,
				"1");

		Assert.assertEquals(result.getStatus(), 0);

		// check
		check_afterConfirm(bean.getUserid(), bean.getHashpwd(), "1");

		return result.getStatus();
	}

	private ResultBean ssl_process(RegisterBean bean, ACookie cookie, String x_Forwarded_For, String sg)
			throws APIException, IOException {
		return ssl_process(bean, cookie, x_Forwarded_For, sg, null);
	}

	/**
	 * Registers with confirmation deferred, reads the transaction id from the queued mail, then
	 * confirms. The first queued mail for the receiver must be of type "70".
	 */
	private ResultBean ssl_process(RegisterBean bean, ACookie cookie, String x_Forwarded_For, String sg,
			String istrustedemail) throws APIException, IOException {
		ResultBean result = ServicePortalApi.newregister(getSslserviceportalUrl(), "0", bean, null, cookie,
				x_Forwarded_For, true, false, null, istrustedemail);

		Assert.assertEquals(result.getStatus(), 0);

		// check
		checkBeforeConfirm(bean.getUserid(), bean.getHashpwd(), sg);

		// Get transid
		String transid = getTransid(bean.getEmail());

		// Check email queue
		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
		Assert.assertEquals(list.get(0).getType(), "70");

		// confirm
		ThreadUtil.sleep_one_sec();
		ResultBean result_confirm = ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);

		// With no cookie, the default namespace client sid is expected to come back on
		// confirmation.
		String sid = (cookie != null ? (String) cookie.getKeyvlaue().get("sid") : SIDEnum.NameSpaceClient.getsid());
		if (sid != null && result_confirm.getStatus() == 0) {
			Assert.assertEquals(result_confirm.get("sid"), sid);
		}

		return result_confirm;
	}

	public int newregister_provision_to_confirm(String serviceportalUrl, RegisterBean bean, Provision provision,
			ACookie cookie, String x_Forwarded_For, XOmniParameter xOmniParameter) throws APIException, IOException {
		return newregister_provision_to_confirm(serviceportalUrl, bean, provision, cookie, x_Forwarded_For,
				xOmniParameter, "0");
	}

	private int newregister_provision_to_confirm(String serviceportalUrl, RegisterBean bean, Provision provision,
			ACookie cookie, String x_Forwarded_For, XOmniParameter xOmniParameter, String ignorehardwaredata)
					throws APIException, IOException {
		return newregister_provision_to_confirm(serviceportalUrl, bean, provision, cookie, x_Forwarded_For,
				xOmniParameter, ignorehardwaredata, null);
	}

	private int newregister_provision_to_confirm(String serviceportalUrl, RegisterBean bean, Provision provision,
			ACookie cookie, String x_Forwarded_For, XOmniParameter xOmniParameter, String ignorehardwaredata,
			String istrustedemail) throws APIException, IOException {
		// Newregister
		String sid = (cookie != null ? (String) cookie.getKeyvlaue().get("sid") : SIDEnum.NameSpaceClient.getsid());
		// The null-sid flag is set only when a cookie is given but holds no sid; with no cookie
		// the default sid is used instead.
		boolean nullsid = (cookie != null ? (sid == null) : false);

		int rc = -1;
		ResultBean result = ServicePortalApi.newregister(serviceportalUrl, ignorehardwaredata, bean, provision, cookie,
				x_Forwarded_For, false, nullsid, xOmniParameter, istrustedemail);
		Assert.assertEquals(result.getStatus(), 0);

		// A trusted email ("1") skips the mail confirmation round, so only the after-confirm
		// checks run.
		if (istrustedemail == null || !istrustedemail.equals("1")) {
			// check before confirm
			checkBeforeConfirm(bean.getUserid(), bean.getHashpwd(), null);
			String transid = getTransid(bean.getEmail());

			// confirm
			ThreadUtil.sleep_one_sec();
			ResultBean result_confirm = ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);

			Assert.assertEquals(result_confirm.getStatus(), 0);

			if (sid != null) {
				Assert.assertEquals(result_confirm.get("sid"), sid);
			}

			Assert.assertTrue(result_confirm.get("Path").startsWith(HTTPS_Suri_after_confirmregistration_OK));

			String _sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
					bean.getHashpwd(), null);
			if (IOUtility.checkconnect(_sg, -1)) {
				String ac = ServiceGateWayApi.getAccountInfo(_sg, bean.getUserid()).getAccountstr();
				Assert.assertTrue(result_confirm.get("Path").indexOf("&ac=" + ac) >= 0);
			}
		}

		// check
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		rc = 0;
		return rc;
	}

	@Test(description = "ignore mear")
	public void newregister_MEAR() throws APIException, IOException {
		String[] sids = { "10026", "10027", "10019" };

		RegisterBean bean = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		for (String sid : sids) {
			bean = getRegisterBean(false);
			cookie.setSid(sid);

			RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true);
			RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
			basicTest(bean, true, sid, true);
		}
	}

	@Test
	public void newregister_Vibe_checkmail() throws APIException, IOException {
		String[] sids = { "26327212", "29789952" };

		RegisterBean bean = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		ArrayList<EmailQueue> _list = null;
		for (String sid : sids) {
			bean = getRegisterBean(false);
			cookie.setSid(sid);

			// The cookie is not passed here, so the sid set on it has no effect on the
			// registration.
			RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true);
			_list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
			// Queued mails of type "70" and "86" are skipped; every other mail must be of type
			// "16" with scenario "42".
			for (EmailQueue row : _list) {
				if(row.getType().equals("70")
						|| row.getType().equals("86")){
					// ignore
				}else{
					Assert.assertEquals(row.getType(), "16");
					Assert.assertEquals(row.getScenario(), "42");
				}
			}
		}
	}

	@Test
	public void newregister_userid_existed() throws APIException, IOException {
		RegisterBean bean = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = "-1";

		bean = getRegisterBean(false);
		cookie.setSid(sid);

		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie,
				Test_SelfActivation.LA_IP, false, true), 0);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		basicTest(bean, true, sid, true);

		// register again
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie,
				Test_SelfActivation.LA_IP, false, true), 234);
	}

	/**
	 * Two accounts registered against the same provision must both succeed.
	 */
	@Test
	public void newregister_provision_existed() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1101HA-GG");

		RegisterBean bean = getRegisterBean(true);
		int rc = -1;
		rc = newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP,
				null);

		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(true);
		rc = newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP,
				null);

		Assert.assertEquals(rc, 0);

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
				null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());

		// The second account gets package 7 with capacity 1024, so a reused provision grants no
		// extra capacity.
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 7);

		// capacity should not changed
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(), 1024L);

	}

}
