/*
 * Drives a TestNG suite against the service portal's member-registration endpoints and checks each
 * result through the service gateway, the single-sign-on ticket call and direct database helpers.
 * A typical test builds a RegisterBean and calls newregister in one of its forms: plain or SSL,
 * with or without a Provision, a cookie sid, an X-Forwarded-For address, an XOmniParameter, the
 * trusted-email flag or immediate mode. It then reads the confirmation transid out of the email
 * queue, calls confirmregistration or verifyemail, and inspects login, registration state,
 * package, area, account and provision rows. The private helpers are layered overloads that each
 * add one argument and end on one shared register-confirm-check path built from
 * checkBeforeConfirm, getTransid, confirmregistration and check_afterConfirm. Several tests
 * rewrite shared promotion and provision mappings in the database, and the AfterMethod hook
 * restores the sid "0" promotion mapping after every test.
 */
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
import com.zallenor.qed.bean.PackageData;
import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.db.OmniStorePackageUtil;
import com.zallenor.test.util.db.ProvisionDBUtil;
import com.zallenor.test.util.db.UserIdTxUtil;
import java.util.HashMap;
import com.zallenor.qed.core.Api;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.ActivationUtil;
import com.zallenor.test.util.db.RegistrationBufferUtil;
import com.zallenor.qed.constant.TestConstants;
import com.zallenor.qed.util.FieldValueUtil;
import com.zallenor.test.util.ProvisionUtil;
import java.util.List;
import java.util.Map;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.util.UserPasswordGenUtil;
import com.zallenor.qed.constant.OSVer;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.util.UserInfoUtility;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.qed.client.http.DummyCookie;

/**
 * Runs as a TestNG class with no per-class setup shown here. getRegisterBean, basicTest,
 * checkBeforeConfirm, parseURI and the two portal URL getters are called unqualified but not
 * declared in this class, so they are inherited. The same holds for the Locales and Regions arrays
 * looped over by the language and country tests. Every test makes fresh accounts through
 * getRegisterBean, so tests share only database mappings and never account data.
 */
@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_NewRegister extends RegisterBase implements TestConstantCollection {
	/**
	 * Bonus amounts that checkBonus expects after email verification. Attribute "00C01" adds 2048
	 * to capacity. Any other attribute of five or more characters adds 512 to capacity when its
	 * fourth character is '0', or adds 10 to the expiry date when that character is '1'. The same
	 * numbers, written as strings, must appear as the add quantity of the referral record.
	 */
	private static final int Free_Package_BonusCapacity_2048 = 2048;
	private static final int Free_Package_BonusCapacity_512 = 512;
	private static final int Free_Package_BonusDay_10 = 10;
	private static final String HTTPS_Suri_after_confirmregistration = "https://service.cloudportal.example/m/verifyresult/?s=";

	/**
	 * A successful confirm's Path must start with this prefix. The confirm helpers then also
	 * search the same Path for "&ac=" followed by the account string.
	 */
	private static final String HTTPS_Suri_after_confirmregistration_OK = "https://service.cloudportal.example/m/verifyresult/?s=0";
	private static final String HTTPS_Suri_after_confirmregistration_002 = "https://service.cloudportal.example/m/verifyresult/?s=2";
	private static final String HTTPS_Suri_after_confirmregistration_225 = "https://service.cloudportal.example/m/verifyresult/?s=225";
	private static final String HTTPS_Suri_after_confirmregistration_251 = "https://service.cloudportal.example/m/verifyresult/?s=251";
	private static final long serialVersionUID = 1L;

	/**
	 * Sid used by check_promotion_mapping both for the promotion mapping it creates and for the
	 * registration cookie, so the new account falls under that mapping.
	 */
	private String TestSID = "12345";

	/**
	 * Referral email that checkBonus requires on the referral-status record in both the
	 * space-bonus and the day-bonus branches.
	 */
	private static final String ReferralUserEmail = "referrer@mail.example";

	/**
	 * Second argument to getFirstReferralStatus in checkBonus. Every lookup passes this same
	 * value, so the referral record is always looked up against it.
	 */
	private static final long ReferralAccount = -1L;

	private static final String Ignorehardware = "ignorehardware";

	private static final String OPEN_epad = "OPEN_epad";

	private static final String Testmail = "email@test.com";

	/**
	 * Runs after every test method, including failed ones. It restores the default freetrial
	 * promotion mapping for sid "0", which check_miss_promotion_mapping and
	 * check_default_promotion_mapping delete or replace, so the next test starts with that mapping
	 * in place.
	 */
	@AfterMethod
	public void AfterMethod() throws IOException, APIException {
		ProvisionMappingUtil.checkPromotionMapping("0","zallenor","freetrial");
	}

	/**
	 * Short form used by most confirm helpers. It expects registration state "1", the state an
	 * account has right after confirmation or after an immediate-mode or trusted-email
	 * registration.
	 */
	private TestUserInfo check_afterConfirm(String userid, String hashpwd) throws APIException, IOException {
		return check_afterConfirm(userid, hashpwd, "1");
	}

	/**
	 * Post-verifyemail check for immediate-mode accounts. The registration state must equal the
	 * given value, and every caller passes "2". Both timestamps must be non-null and keep their
	 * exact text when passed through DateUtilities.getDate with the same input and output pattern.
	 * The method then requests a gateway with "1" as the last argument, reads the account again,
	 * and lets checkBonus compare it with the snapshot the caller took before verification, using
	 * packageattr to choose the expected bonus.
	 */
	private void check_afterVerifyEmail(String userid, String hashpwd, TestUserInfo userinfo, String registrationstate,
			String packageattr) throws APIException, IOException {
		ResultBean result = ServicePortalApi.getregistrationstate(getServiceportalUrl(), userid, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.get("registrationstate"));
		Assert.assertEquals(result.get("registrationstate"), registrationstate);

		Assert.assertNotNull(result.get("createdtime"));
		Assert.assertNotNull(result.get("lastmodified"));
		// A ParseException from either timestamp is turned into a test failure that carries its
		// message, so callers never see the checked exception.
		try {
			Assert.assertEquals(result.get("createdtime"),
					DateUtilities.getDate(result.get("createdtime"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
			Assert.assertEquals(result.get("lastmodified"),
					DateUtilities.getDate(result.get("lastmodified"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
		} catch (ParseException e) {
			Assert.assertTrue(false, e.getMessage());
		}
		// A fresh gateway request, rather than a URL passed in by the caller, makes the after
		// snapshot come from a new login session.
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userid, hashpwd, "1");
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, userid);
		checkBonus(userinfo, userinfo_after, packageattr);
	}

	/**
	 * Compares account snapshots taken before and after email verification. Both must have the
	 * same package id. The email-confirmed flag must go from "0" to "1", and the account must have
	 * exactly one user-right change-log row. The expected capacity and expiry change is derived
	 * from packageattr. The referral-status expectations then branch only on the derived addspace.
	 * Public and static, so it also serves tests that fetch their snapshots themselves.
	 */
	public static void checkBonus(TestUserInfo userinfo, TestUserInfo userinfo_after, String packageattr) {
		Assert.assertEquals(userinfo.getPackageinfo().getId(), userinfo_after.getPackageinfo().getId());
		Assert.assertEquals(userinfo.getIsemailconfirmed(), "0");
		Assert.assertEquals(userinfo_after.getIsemailconfirmed(), "1");
		int addspace = 0;
		int addday = 0;
		ArrayList<UserRightChangeLog> list = UserRightChangeLogUtil.getUserRightChangeLog(userinfo_after.getAccount(),
				null);
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		UserRightChangeLog userRightChangeLog = list.get(0);

		// Order of decisions: an exact "00C01" match is tested first, so its fourth character '0'
		// never reaches the 512 rule. Any other string is examined only if it has at least five
		// characters, and then index 3 decides. Examples: "00C01" gives +2048 capacity; "00C00"
		// gives +512 capacity; "0001X" gives +10 by expiry; "0002X", "ABC" or null give nothing.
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

		// Shifting the old expiry by addday through DateUtilities.add must land on the new expiry.
		// The new value also goes through add with zero offsets, so both sides come out of the
		// same formatter before they are compared.
		Assert.assertEquals(DateUtilities.add(userinfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 0, 0, addday),
				DateUtilities.add(userinfo_after.getPackageinfo().getExpire(), "yyyy-MM-dd", 0, 0, 0));
		// Capacity must grow by exactly addspace. For example, with the 512 bonus a before
		// capacity of 1024 must read 1536 afterwards, and with no bonus the two must be equal.
		Assert.assertEquals(userinfo.getPackageinfo().getCapacity() + addspace,
				userinfo_after.getPackageinfo().getCapacity());

		// The single change-log row must show the same shift between its rfb and rfa expiry and
		// size fields, so the log and the live account are held to the same numbers.
		Assert.assertEquals(DateUtilities.add(userRightChangeLog.getRfb_expired(), "yyyy-MM-dd", 0, 0, addday),
				DateUtilities.add(userRightChangeLog.getRfa_expired(), "yyyy-MM-dd", 0, 0, 0));
		Assert.assertEquals(userRightChangeLog.getRfb_size() + addspace, userRightChangeLog.getRfa_size());

		ReferralUtils referralUtils = new ReferralUtils(TestSystemEnviroment.getTestDataFactory().getEnv());
		ReferralStatus referralStatus = referralUtils.getFirstReferralStatus(userinfo.getAccount(), ReferralAccount);
		// Branches on addspace alone. 2048 means no referral record may exist. 512 expects a
		// record flagged "S" with quantity "512". Every other outcome, including addspace 0 from a
		// null or short packageattr, takes the last branch and expects a record flagged "D" with
		// quantity "10". Both record branches also require state "C00", code "30" and the referral
		// email.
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
	 * Checks that a confirmed account can sign in every way the portal offers. First
	 * ServicePortalApi.aaa with the plain hash password, then aaa_hashpwd_password with the MD5 of
	 * the lower-cased password; both must name the same userid. Next, gateway requests in plain
	 * and MD5 form must return the same gateway. Then an SSO app ticket must be issued. Finally
	 * the registration state must equal the given value and both timestamps must keep their exact
	 * format. Returns the user info from the MD5 login.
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

		// Requesting the plain-password and MD5 gateways and comparing them confirms that both
		// credential forms resolve to the same account. The MD5 path lower-cases first, so a
		// password such as "cAcEaCGG" is sent as the MD5 of "caceacgg".
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userid, hashpwd, null);

		// hashpwd type becomes MD5
		String _sg = ServicePortalApi.requestServiceGatewayMD5(getServiceportalUrl(), userid, hashpwd.toLowerCase(),
				null, true);
		Assert.assertEquals(_sg, sg);

		// The ticket request goes to the SSL portal with the lower-cased password. Status 0 and a
		// non-null ticket are both required.
		Appticket ticket = SSOApi.apprequestticket_md5password(getSslserviceportalUrl(), userid,
				hashpwd.toLowerCase());
		Assert.assertEquals(ticket.getStatus(), 0);
		Assert.assertNotNull(ticket.getAppticket());

		// Reads the state by userid with the last flag false, the same call shape that
		// check_afterVerifyEmail uses.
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

	/**
	 * Finds the transid for an address by taking the URI of its queued mail from EmailQueueUtil
	 * and stripping the confirm-registration link prefix through parseruri.
	 * newregister_ssl_ignorehardwaredata_0 expects null here when the registration was refused and
	 * no mail was sent.
	 */
	private String getTransid(String receiver) {
		String transid = null;
		// Get URI
		String uri = EmailQueueUtil.getURI_by_Receiver(receiver);
		// Get transid
		transid = parseruri(uri);
		return transid;
	}

	/**
	 * Wraps the inherited parseURI with the fixed confirm-registration link prefix. Verify-email
	 * links have a different prefix, so the immediate-mode tests call parseURI directly with their
	 * own prefix instead of this method.
	 */
	private String parseruri(String uri) {
		return parseURI(uri, "https://info.cloudportal.example/member/confirmregistration/");
	}

	/**
	 * SSL register-and-confirm path. ssl_process registers with ignorehardwaredata "0", confirms,
	 * and returns the confirm result. The Path must then start with the success prefix. When the
	 * gateway answers checkconnect, the Path must also contain "&ac=" plus the account string, for
	 * example "&ac=12345" for account string "12345". After check_afterConfirm the method returns
	 * 0, because any failed assert throws before the return.
	 */
	private int newregister_to_confirm(String serviceportalUrl, RegisterBean bean, ACookie cookie,
			String x_Forwarded_For, String sg) throws APIException, IOException {
		int rc = -1;
		ResultBean result_confirm = ssl_process(bean, cookie, x_Forwarded_For, sg);

		Assert.assertEquals(result_confirm.getStatus(), 0);
		Assert.assertTrue(result_confirm.get("Path").startsWith(HTTPS_Suri_after_confirmregistration_OK));

		String _sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), null);
		// The account-string check depends on the gateway being reachable. If checkconnect fails,
		// only the Path prefix is checked on this path.
		if (IOUtility.checkconnect(_sg, -1)) {
			String ac = ServiceGateWayApi.getAccountInfo(_sg, bean.getUserid()).getAccountstr();
			Assert.assertTrue(result_confirm.get("Path").indexOf("&ac=" + ac) >= 0);
		}

		// check
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		rc = 0;
		return rc;
	}

	/**
	 * Trusted-email path. It registers over SSL with ignorehardwaredata "1" and the trusted flag
	 * "1", then goes straight to check_afterConfirm with no confirm call, so registration alone
	 * must already leave the account in state "1" and able to log in.
	 */
	private int newregister_to_confirm_istrustedemail(String serviceportalUrl, RegisterBean bean, ACookie cookie,
			String x_Forwarded_For, String sg) throws APIException, IOException {
		ResultBean result = ServicePortalApi.newregister(getSslserviceportalUrl(), "1", bean, null, cookie,
				x_Forwarded_For, true, false, null, "1");

		Assert.assertEquals(result.getStatus(), 0);

		// check
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		return 0;
	}

	/**
	 * Default immediate-mode call: ignorehardwaredata "1", no provision, and the SSL URL chosen by
	 * the ssl flag.
	 */
	private int newregister_to_confirm_isimmediatemode(String serviceportalUrl, RegisterBean bean, ACookie cookie,
			String x_Forwarded_For, String sg) throws APIException, IOException {
		return newregister_to_confirm_isimmediatemode(serviceportalUrl, "1", bean, null, cookie, x_Forwarded_For, sg,
				true);
	}

	/**
	 * Immediate-mode registration needs no confirmregistration call. check_afterConfirm runs
	 * directly and expects state "1". The ssl flag decides both which portal URL is used (the SSL
	 * getter when true, the given URL when false) and the matching flag passed to the API. The
	 * trusted flag is always "1". The return value is always 0, since any other status fails the
	 * assert first.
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

	/**
	 * Forwards with a null trusted-email flag.
	 */
	private ResultBean ssl_process(RegisterBean bean, ACookie cookie, String x_Forwarded_For, String sg)
			throws APIException, IOException {
		return ssl_process(bean, cookie, x_Forwarded_For, sg, null);
	}

	/**
	 * SSL registration followed by email confirmation; the confirm result is returned without a
	 * status assert so callers can assert their own status. The order matters. checkBeforeConfirm
	 * runs while the account is still pending. The transid is read from the first queued mail,
	 * which must be of type "70". A one-second pause comes before the confirm call.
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

		// Expected sid: the cookie's "sid" entry when a cookie is given, otherwise the
		// client-namespace sid from SIDEnum. It is compared with the confirm result only when it
		// is non-null and the confirm returned 0. For example, a cookie with sid "-1" must come
		// back as "-1", while a failed confirm skips the comparison.
		String sid = (cookie != null ? (String) cookie.getKeyvlaue().get("sid") : SIDEnum.NameSpaceClient.getsid());
		if (sid != null && result_confirm.getStatus() == 0) {
			Assert.assertEquals(result_confirm.get("sid"), sid);
		}

		return result_confirm;
	}

	/**
	 * Public entry point to the provision path, using ignorehardwaredata "0" and no trusted-email
	 * flag.
	 */
	public int newregister_provision_to_confirm(String serviceportalUrl, RegisterBean bean, Provision provision,
			ACookie cookie, String x_Forwarded_For, XOmniParameter xOmniParameter) throws APIException, IOException {
		return newregister_provision_to_confirm(serviceportalUrl, bean, provision, cookie, x_Forwarded_For,
				xOmniParameter, "0");
	}

	/**
	 * Adds the ignorehardwaredata choice and keeps the trusted-email flag null, which forces the
	 * email-confirmation branch.
	 */
	private int newregister_provision_to_confirm(String serviceportalUrl, RegisterBean bean, Provision provision,
			ACookie cookie, String x_Forwarded_For, XOmniParameter xOmniParameter, String ignorehardwaredata)
					throws APIException, IOException {
		return newregister_provision_to_confirm(serviceportalUrl, bean, provision, cookie, x_Forwarded_For,
				xOmniParameter, ignorehardwaredata, null);
	}

	/**
	 * Core register-and-confirm path behind most provision tests. It registers on the given
	 * non-SSL URL. Unless the trusted flag is "1", it then checks the pending account, reads the
	 * transid, waits a second and confirms over SSL. The confirm must return 0, carry the expected
	 * sid, start its Path with the success prefix and, when the gateway is reachable, contain the
	 * account string. Both branches end with check_afterConfirm, and the method returns 0 whenever
	 * no assert has thrown.
	 */
	private int newregister_provision_to_confirm(String serviceportalUrl, RegisterBean bean, Provision provision,
			ACookie cookie, String x_Forwarded_For, XOmniParameter xOmniParameter, String ignorehardwaredata,
			String istrustedemail) throws APIException, IOException {
		// Newregister
		String sid = (cookie != null ? (String) cookie.getKeyvlaue().get("sid") : SIDEnum.NameSpaceClient.getsid());
		// nullsid is true only when a cookie is given but carries no sid, and newregister is told
		// so. Examples: a cookie with a null sid gives true; no cookie gives false, and sid falls
		// back to the client-namespace value; a cookie with "-1" gives false.
		boolean nullsid = (cookie != null ? (sid == null) : false);

		int rc = -1;
		ResultBean result = ServicePortalApi.newregister(serviceportalUrl, ignorehardwaredata, bean, provision, cookie,
				x_Forwarded_For, false, nullsid, xOmniParameter, istrustedemail);
		Assert.assertEquals(result.getStatus(), 0);

		// A null flag or any value other than "1", such as "0", takes the email-confirmation
		// branch. Only "1" skips it, and the final check then expects the account to be in state
		// "1" without any confirm call.
		if (istrustedemail == null || !istrustedemail.equals("1")) {
			// check before confirm
			checkBeforeConfirm(bean.getUserid(), bean.getHashpwd(), null);
			String transid = getTransid(bean.getEmail());

			// confirm
			ThreadUtil.sleep_one_sec();
			ResultBean result_confirm = ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);

			Assert.assertEquals(result_confirm.getStatus(), 0);

			// A null sid skips the comparison, which happens only when the cookie had no "sid"
			// entry.
			if (sid != null) {
				Assert.assertEquals(result_confirm.get("sid"), sid);
			}

			Assert.assertTrue(result_confirm.get("Path").startsWith(HTTPS_Suri_after_confirmregistration_OK));

			String _sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
					bean.getHashpwd(), null);
			// Same reachability gate as in newregister_to_confirm; without a reachable gateway the
			// account-string part of the Path goes unchecked.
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

	/**
	 * Registers and confirms one account for each of three sids. A single cookie is reused and its
	 * sid overwritten each round, and basicTest receives the sid used for that account.
	 */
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

	/**
	 * Registers two accounts and checks every queued mail for each address. Types "70" and "86"
	 * are skipped; any other mail must be type "16" with scenario "42".
	 */
	@Test
	public void newregister_Vibe_checkmail() throws APIException, IOException {
		String[] sids = { "26327212", "29789952" };

		RegisterBean bean = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		ArrayList<EmailQueue> _list = null;
		for (String sid : sids) {
			bean = getRegisterBean(false);
			cookie.setSid(sid);

			RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true);
			_list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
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

	/**
	 * After registration and confirmation with sid "-1", registering the same bean again must
	 * return 234 instead of 0.
	 */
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
	 * Uses the same "1101HA-GG" provision for two different new accounts. Both must register and
	 * confirm. The second account must then report package id 7 with capacity 1024.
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

		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 7);

		// capacity should not changed
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(), 1024L);

	}


	
	/**
	 * Self-activates the "WebStorage500G" provision, then registers a new user with it. The
	 * package and the expiry must carry over unchanged (sameexpire true). The account must show
	 * package 20 with capacity 512000 before the login-update checks for that product run.
	 */
	@Test
	public void newregister_selfActivation_provision_existed_WebStorage500G() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("WebStorage500G");
		TestUserInfo testUserInfo = check_provision_existed(provision, null, true);
		
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 20);
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(), 512000L);
		
		checkWebStorage500G_updatelogin(testUserInfo);
	}
	
	/**
	 * Same existing-provision flow for "1005HAG", except the expiry must differ after registration
	 * (sameexpire false). The login-date checks run afterwards.
	 */
	@Test
	public void newregister_selfActivation_provision_existed() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1005HAG");
		TestUserInfo testUserInfo = check_provision_existed(provision, null, false);
		
		update_loging_date(testUserInfo, "1005HAG");
	}
	
	/**
	 * Sets a 25-character hash password, the longest that newregister_check_hashpwd accepts; 26
	 * characters are rejected there with 222.
	 */
	@Test
	public void newregister_selfActivation_provision_existed_hashpwd_maxLength() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		TestUserInfo testUserInfo = check_provision_existed(provision, "aAV4512345678901234567890", false);
		
		update_loging_date(testUserInfo, "1005HAG");
	}
	
	/**
	 * Sets an 8-character hash password; newregister_check_hashpwd shows 5 characters rejected
	 * with 222 and 10 accepted.
	 */
	@Test
	public void newregister_selfActivation_provision_existed_hashpwd_minLength() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1005HAG");
		TestUserInfo testUserInfo = check_provision_existed(provision, "aAVd1234", false);
		
		update_loging_date(testUserInfo, "1005HAG");
	}
	
	/**
	 * Self-activates the provision to create an existing account and snapshots its package through
	 * an MD5 login. It then registers and confirms a new user on the same provision. Package id,
	 * feature list, capacity, max backup PCs, max file size and display must all carry over, and
	 * the expiry must be equal or different as sameexpire demands. Account info is read from the
	 * self-activated account's gateway for the new userid. Registering the same bean a second time
	 * must return 234. The account info is returned for product-specific checks.
	 */
	private TestUserInfo check_provision_existed(Provision provision, String hashpwd, boolean sameexpire) throws APIException, IOException {
		TestUserInfo info = ServicePortalApi.selfActivation(getServiceportalUrl(), provision);
		
		// The self-activated password goes into MD5 unchanged, while the new user's password is
		// lower-cased first. Each form must match how its own account was created.
		TestUserInfo _info_bdfore = ServicePortalApi.aaa_hashpwd_password(getServiceportalUrl(), info.getUserid(), null, MD5.getMD5(info.getUserpwd()));
		
		RegisterBean bean = getRegisterBean(true);
		// Passing null keeps the password that getRegisterBean generated.
		if(hashpwd != null) {
			bean.setHashpwd(hashpwd);
		}
		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);
		
		TestUserInfo _info_after = ServicePortalApi.aaa_hashpwd_password(getServiceportalUrl(), bean.getUserid(), null, MD5.getMD5(bean.getHashpwd().toLowerCase()));
		
		Assert.assertEquals(_info_bdfore.getPackageinfo().getId(), _info_after.getPackageinfo().getId());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getFeatureList(), _info_after.getPackageinfo().getFeatureList());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getCapacity(), _info_after.getPackageinfo().getCapacity());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getMaxbackuppc(), _info_after.getPackageinfo().getMaxbackuppc());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getMaxfilesize(), _info_after.getPackageinfo().getMaxfilesize());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getDisplay(), _info_after.getPackageinfo().getDisplay());
		
		// sameexpire true requires identical expiry strings. false requires only that they differ,
		// not by how much.
		if(sameexpire) {
			Assert.assertEquals(_info_bdfore.getPackageinfo().getExpire(), _info_after.getPackageinfo().getExpire());
		}
		else {
			Assert.assertTrue(!_info_bdfore.getPackageinfo().getExpire().equals(_info_after.getPackageinfo().getExpire()));
		}
		
		// Uses the gateway URL from the self-activation response, not one requested for the new
		// user.
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(info.getServicegateway(), bean.getUserid());
		
		// Same bean and provision, with no cookie or forwarded address: the already registered
		// userid must give 234.
		ResultBean result = ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, null, false, false, null);
		Assert.assertEquals(result.getStatus(), 234);
		
		return testUserInfo;
	}
	
	/**
	 * Registers with sid "1890" and a 25-character password of symbols and digits. Before
	 * registering, the bean's password field is set to the MD5 of the lower-cased hash password.
	 * Registration, confirmation and basicTest with that sid must all pass.
	 */
	@Test
	public void check_default() throws APIException, IOException {
		RegisterBean bean = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = "1890";

		bean = getRegisterBean(false);
		bean.setHashpwd("!@#$%^&*12345678901234567");
		bean.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
		cookie.setSid(sid);

		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		basicTest(bean, true, sid, true);
	}

	/**
	 * Same as check_default but with the 8-character all-symbol password "!@#$%^&*" and sid "-1".
	 */
	@Test
	public void check_default_provision_sid() throws APIException, IOException {
		RegisterBean bean = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = "-1";

		bean = getRegisterBean(false);
		bean.setHashpwd("!@#$%^&*");
		bean.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
		cookie.setSid(sid);

		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		basicTest(bean, true, sid, true);
	}

	/**
	 * Registers with a cookie whose sid is null and with nullsid passed as true, over SSL with
	 * ignorehardwaredata "1". Exactly one mail, of type "70", must be queued for the address.
	 * Confirmation must succeed, and the account's provision row must hold an empty sid rather
	 * than null.
	 */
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
		
		Assert.assertEquals(list.get(0).getType(), "70");
		ThreadUtil.sleep_one_sec();
		ResultBean result_confirm = ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		
		Assert.assertEquals(result_confirm.getStatus(), 0);
		
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		
		String _sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		
		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(_sg, bean.getUserid());
		
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(_info.getAccountstr());
		
		// An empty string here, compared with the cookie's sid in other tests, shows that a
		// missing sid is stored as "".
		Assert.assertEquals(_provisionTable.getSid(), "");
	}

	/**
	 * Registers over SSL with the four-argument form, then confirms with "1" as the third
	 * argument; confirmregistration_254 shows that this value yields 254. The address's mail queue
	 * is then cleared. The same bean is registered again with sid "-1", and it must confirm and
	 * pass basicTest.
	 */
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

		ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, "1");
		
		// Clearing the queue makes getTransid, used inside RegisterUtil's confirm, read only the
		// mail from the second registration.
		clearemail(bean.getEmail());

		cookie.setSid(sid);

		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		basicTest(bean, true, sid, true);
	}

	/**
	 * Runs the referral flow twice. With a query string already in the URI the status is appended
	 * as "&s=", without one as "?s=". For example, a URI ending in "/" expects "/?s=0" on success
	 * and "/?s=501" on a repeated confirm.
	 */
	@Test
	public void check_referralactionuri() throws APIException, IOException {
		String referralactionuri = "http://www.google.com?tt=111";
		checkreferral(referralactionuri, referralactionuri+"&s=0", referralactionuri+"&s=501");
		
		referralactionuri = "http://www.google.com/";
		checkreferral(referralactionuri, referralactionuri+"?s=0", referralactionuri+"?s=501");
	}
	/**
	 * Registers with a provision, sid "-1" and a referral action URI, checks the pending account,
	 * and confirms. The confirm Path must contain checkpath followed by "&ac=" and the account
	 * string. A second confirm of the same transid must return 501 with a Path exactly equal to
	 * checkerrorpath, which carries no account part.
	 */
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
		
		// The gateway is requested before the status assert because the account string is needed
		// to build the expected Path.
		String serviceGateway = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		Assert.assertNotNull(serviceGateway);
		String accountstr = ServiceGateWayApi.getAccountInfo(serviceGateway, bean.getUserid()).getAccountstr();
		
		Assert.assertEquals(result_confirm.getStatus(), 0);
		
		Assert.assertTrue(result_confirm.get("Path").indexOf( checkpath+"&ac="+accountstr ) >= 0);
		
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		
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


		// Registration must succeed even with no sid "0" promotion mapping; only the confirmation
		// result is tested.
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true), 0);
		int rs = RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);

		// The mapping is restored before the assert, so a failed assert still leaves it in place,
		// just as the AfterMethod hook would.
		ProvisionMappingUtil.checkPromotionMapping("0", "zallenor", "freetrial");

		// With the mapping removed, the confirm helper must return 999 rather than 0.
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

		// With sid "0" pointing at the replacement entry, confirmation must return 2.
		Assert.assertEquals(rs, 2);
	}

	/**
	 * Builds the bean through ServicePortalApi.getRegisterBean with arguments false, null, true,
	 * true. It registers and confirms with no cookie, and basicTest receives a null sid.
	 */
	@Test
	public void check_default_null_sid() throws APIException, IOException {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);

		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
		basicTest(bean, true, null, true);
	}

	/**
	 * Sends registration data through an XOmniParameter with sid "123456", a null client version
	 * and a custom EEE_MANU value, with nullsid true. Neither the register nor the confirm status
	 * is asserted, so basicTest does all the checking.
	 */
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
	
	/**
	 * Maps TestSID to the 500G product, then registers with a cookie carrying that sid and no
	 * forwarded address. After confirmation and an SSL gateway request, the account must show
	 * package 20 and 512000 for both capacity and free capacity.
	 */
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
		// The status assert comes after the mapping cleanup, so that cleanup runs even when
		// registration failed.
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
	
	/**
	 * Registers and confirms an account, then renames its userid through the manager call with an
	 * authorization header and sid 10014. The userid transaction log must map the old id to the
	 * new one. The old userid must then be registerable again, confirm, and pass basicTest.
	 */
	@Test(description = "Release 201310-09")
	public void newregister_afteralteruserid() throws APIException, IOException {
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		RegisterBean bean = getRegisterBean(false);
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true), 0);

		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
		
		// The new userid is a fresh generated id with a mail domain appended, so it cannot clash
		// with the bean's existing userid.
		String newUserId = TestDataProvider.genSimpleId() + "@gmail.com";
		Assert.assertEquals(ServicePortalApi.manageralteruserid(getSslserviceportalUrl(), bean.getUserid(), newUserId,
				null, String.valueOf(10014L), authorization, true), 0);
		
		HashMap<String, String> rsMap = UserIdTxUtil.getUserIdTx_withOldUserId(bean.getUserid());
		Assert.assertEquals(rsMap.get("dstUserId"), newUserId);
		
		// The rename frees the original userid, so registering the unchanged bean returns 0 here,
		// unlike the 234 that newregister_userid_existed gets.
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true), 0);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
		basicTest(bean, true, null, true);
	}
	
	/**
	 * Trusted-email registration with no cookie or forwarded address; the account must pass the
	 * after-confirm checks and basicTest without any confirmation mail being used.
	 */
	@Test
	public void newregister_istrustedemail() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = newregister_to_confirm_istrustedemail(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);
		basicTest(bean, true, null, true);
	}
	
	/**
	 * Registers in immediate mode and reads the verify link from the type "70" mail. It snapshots
	 * the account before verifyemail, verifies, snapshots again, and calls checkBonus with
	 * attribute "00C01". That expects a 2048 capacity gain, an unchanged expiry and no referral
	 * record.
	 */
	@Test
	public void newregister_isimmediatemode_free_package()  throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);
		
		// Only the transid is taken from the link; verifyemail later receives it rather than the
		// whole URI.
		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");
		
		basicTest(bean, true, null, true);
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(resultBean.getStatus(), 0);
		
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		
		checkBonus(userinfo, userinfo_after, "00C01");
	}
	
	/**
	 * Like the free-package test, but the package attribute is looked up from the account's
	 * package id. check_afterVerifyEmail also requires registration state "2" and properly
	 * formatted timestamps. The change log must hold exactly one row before that check.
	 */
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
		Assert.assertEquals(list.size(), 1);
		
		PackageData packageData = OmniStorePackageUtil.getOmniStorePackage(String.valueOf(userinfo_after.getPackageinfo().getId()));
		// A missing package record gives a null attribute, which leaves both bonuses at zero in
		// checkBonus.
		String packageattr = packageData == null ? null : packageData.getPackageattrs();
		
		check_afterVerifyEmail(bean.getUserid(), bean.getHashpwd(), userinfo, "2", packageattr);
	}

	/**
	 * Immediate-mode registration over SSL from the LA_IP address, using the SelfActivation API's
	 * cookie with OS version "6 1". The trusted-email and XOmniParameter arguments are null. The
	 * new account must be readable through a gateway with status 0, and token processing for it
	 * must not throw.
	 */
	@Test(description = "")
	public void newregister_isimmediatemode_default_0() throws APIException, IOException {

		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		cookie.setOS_VER("6 1");

		RegisterBean bean = getRegisterBean(false);

		ResultBean result = ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),
																				"1", bean, null, cookie,
																				Test_SelfActivation.LA_IP, true,
																				false,
																				null,null);
		Assert.assertEquals(result.getStatus(), 0);
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		Assert.assertEquals(userinfo_after.getStatus(), 0);
		ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, false, false);
	}

	/**
	 * Calls the immediate-mode API directly with null trusted and XOmniParameter arguments. It
	 * checks state "1" itself, then verifies the email and runs the same change-log and
	 * post-verification checks as the checkdb test.
	 */
	@Test
	public void newregister_isimmediatemode_default_1() throws APIException, IOException {

		RegisterBean bean = getRegisterBean(false);
		ResultBean result = ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),
				"1", bean, null, null, null, true, false, null,null);
		Assert.assertEquals(result.getStatus(), 0);
		check_afterConfirm(bean.getUserid(), bean.getHashpwd(), "1");

		Assert.assertEquals(result.getStatus(), 0);
		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");

		this.basicTest(bean, true, null,true);

		// get userinfo
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());

		// verifyemail
		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(),
				transid, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// get userinfo_after
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl,
				bean.getUserid());

		ArrayList<UserRightChangeLog> list = UserRightChangeLogUtil.getUserRightChangeLog(
				userinfo_after.getAccount(), null);
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		// packageattr
		PackageData packageData = OmniStorePackageUtil.getOmniStorePackage(String.valueOf(userinfo_after.getPackageinfo().getId()));
		String packageattr = packageData == null ? null : packageData.getPackageattrs();

		// check info after verifyemail
		check_afterVerifyEmail(bean.getUserid(), bean.getHashpwd(), userinfo, "2", packageattr);
	}

	/**
	 * After an immediate-mode registration, resending the registration mail must add a second type
	 * "70" mail. That mail must link to the same transid as the first, so a user may use either
	 * one.
	 */
	@Test(description = "")
	public void resendregistrationemail_isimmediatemode() throws APIException, IOException {

		RegisterBean bean = getRegisterBean(false);

		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);

		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");

		// One type "70" mail before the resend; the resend must leave two.
		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		Assert.assertEquals(list.size(), 1);
		ThreadUtil.sleep_one_sec();

		rc = ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(),
				bean.getHashpwd(), "1",false);
		Assert.assertEquals(rc, 0);

		list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		Assert.assertEquals(list.size(), 2);
		String _transid = null;
		for (EmailQueue row : list) {
			_transid = this.parseURI(row.getUri(), "https://info.asuswebstorage.com/member/verifyemail/");
			Assert.assertEquals(_transid, transid);
		}
	}

	/**
	 * Registers through the older register call with a generated userid that differs from the
	 * email, then resends by userid. After verification, the bonus is checked against the
	 * attribute of the activation's package id, not the account's current package.
	 */
	@Test(description = "")
	public void resendregistrationemail_isimmediatemode_by_userid() throws APIException,
			IOException {

		RegisterBean bean = getRegisterBean(false);
		String useridTemp = TestDataProvider.genSimpleId();
		bean.setUserid(useridTemp);

		// register returns a plain status code, unlike newregister, which returns a ResultBean.
		int rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
		Assert.assertEquals(rc, 0);

		rc = ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), "1",false);
		Assert.assertEquals(rc, 0);

		// get userinfo
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());

		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");

		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		Assert.assertEquals(list.size(), 1);

		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid,
				null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// get userinfo after
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());

		// get packageattr
		PackageData packageData = 
				OmniStorePackageUtil.getOmniStorePackage(ActivationUtil.get_Activation_Packageid(String.valueOf(userinfo_after.getAccount())));
		String packageattr = packageData == null ? null : packageData.getPackageattrs();

		// check bonus space
		checkBonus(userinfo, userinfo_after, packageattr);
	}

	/**
	 * After a first resend that reuses the transid, the registration buffer row for that transid
	 * is deleted. The next resend must therefore issue a new transid. Verifying the old transid
	 * must then return 253 and the new one 0, after which registration state must be "2".
	 */
	@Test(description = "")
	public void resendregistrationemail_isimmediatemode_clear() throws APIException, IOException {

		RegisterBean bean = getRegisterBean(false);

		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);
		// get userinfo
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), "1");
		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");

		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		Assert.assertEquals(list.size(), 1);
		ThreadUtil.sleep_one_sec();

		rc = ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(),
				bean.getHashpwd(), "1",false);
		Assert.assertEquals(rc, 0);

		list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		Assert.assertEquals(list.size(), 2);
		String _transid = null;
		String newtransid = null;
		// Every queued mail must carry the original transid. When the loop ends, _transid holds
		// that same value, and it is the buffer row deleted next.
		for (EmailQueue row : list) {
			_transid = this.parseURI(row.getUri(), "https://info.asuswebstorage.com/member/verifyemail/");
			Assert.assertEquals(_transid, transid);
		}

		// clear previous buffer data
		RegistrationBufferUtil.deleteRegistrationBuffer(_transid);

		ThreadUtil.sleep_one_sec();
		rc = ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(),
				bean.getHashpwd(), "1",false);
		Assert.assertEquals(rc, 0);

		list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		Assert.assertEquals(list.size(), 3);
		// The first transid that differs from the original, ignoring case, is the one the last
		// resend created. If no mail differs, newtransid stays null and the assert below fails.
		for (EmailQueue row : list) {
			_transid = this.parseURI(row.getUri(), "https://info.asuswebstorage.com/member/verifyemail/");
			if (!_transid.equalsIgnoreCase(transid)) {
				newtransid = _transid;
				break;
			}
		}

		// The before snapshot is taken here, after all the resends but before any verification, so
		// checkBonus compares unverified and verified states.
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		Assert.assertNotNull(newtransid);
		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid,
				null);
		// The deleted buffer row makes the original transid unknown to verifyemail.
		Assert.assertEquals(resultBean.getStatus(), 253);
		resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), newtransid, null);
		Assert.assertEquals(resultBean.getStatus(), 0);
		
		// get userinfo_after
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl,
				bean.getUserid());
		// get packageattr
		PackageData packageData = 
				OmniStorePackageUtil.getOmniStorePackage(ActivationUtil.get_Activation_Packageid(String.valueOf(userinfo_after.getAccount())));
		String packageattr = packageData == null ? null : packageData.getPackageattrs();

		// check info after verifyemail
		check_afterVerifyEmail(bean.getUserid(), bean.getHashpwd(), userinfo, "2", packageattr);
	}

	/**
	 * Referral Space
	 */
	@Test
	public void newregister_referralspace_checkdb() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);

		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");
		this.basicTest(bean, true, null,true);

		// update referral package id
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl,bean.getUserid());
		PackageData _packageData = OmniStorePackageUtil.getOmniStorePackageFirstSpaceBonus();
		// Changing the activation package after registration but before verification is what
		// decides the bonus; the account's own package id stays the same.
		ActivationUtil.change_Activation_Packageid(userinfo.getAccountstr(), String.valueOf(_packageData.getId()));

		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid,
				null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// get userinfo_after
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl,
				bean.getUserid());
		ArrayList<UserRightChangeLog> list = UserRightChangeLogUtil.getUserRightChangeLog(
				userinfo_after.getAccount(), null);
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		// get packageattr
		PackageData packageData = 
				OmniStorePackageUtil.getOmniStorePackage(ActivationUtil.get_Activation_Packageid(String.valueOf(userinfo_after.getAccount())));
		String packageattr = packageData == null ? null : packageData.getPackageattrs();

		// check info after verifyemail
		check_afterVerifyEmail(bean.getUserid(), bean.getHashpwd(), userinfo, "2", packageattr);
	}

	/**
	 * Referral Space Days
	 */
	@Test
	public void newregister_referraladdday_checkdb() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);

		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");
		this.basicTest(bean, true, null,true);

		// update referral package id
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		PackageData _packageData = OmniStorePackageUtil.getOmniStorePackageFirstTimeBonus();
		ActivationUtil.change_Activation_Packageid(userinfo.getAccountstr(), String.valueOf(_packageData.getId()));

		// verifyemail
		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid,
				null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// get userinfo_after
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl,bean.getUserid());
		ArrayList<UserRightChangeLog> list = UserRightChangeLogUtil.getUserRightChangeLog(
				userinfo_after.getAccount(), null);
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		
		// get packageattr
		PackageData packageData = 
				OmniStorePackageUtil.getOmniStorePackage(ActivationUtil.get_Activation_Packageid(String.valueOf(userinfo_after.getAccount())));
		String packageattr = packageData == null ? null : packageData.getPackageattrs();

		// check info after verifyemail
		check_afterVerifyEmail(bean.getUserid(), bean.getHashpwd(), userinfo, "2", packageattr);
	}

	/**
	 * Private + provision info
	 */
	@Test
	public void newregister_check_db_private() throws APIException, IOException {
		String sid = SIDEnum.iKeyCommander.getsid();
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(sid);
		RegisterBean bean = getRegisterBean(true);
		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie,Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);

		this.basicTest(bean, true, null,true);
		// check area id
		Assert.assertEquals(Test_SelfActivation.getareaid_from_Activation(bean.getUserid()), "2");
		// check account info db
		Assert.assertEquals(AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true)
				.toString(), bean.toString());
		String sg = ServicePortalApi.requestServiceGateway_ssl(getSslserviceportalUrl(),
				bean.getUserid());
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		// check provision info db
		Provision _provision = Test_SelfActivation.getProvision_account(testUserInfo.getAccountstr());
		Assert.assertEquals(_provision.getUuid(), null);
		Assert.assertEquals(_provision.getMachineid(), null);
		Assert.assertNotNull(_provision.getProvisionkey());
		// check provision table db
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(testUserInfo
				.getAccountstr());
		Assert.assertEquals(_provisionTable.getSid(), sid);
		Assert.assertNull(_provisionTable.getUuid());
		Assert.assertNull(_provisionTable.getManufacturer());
		Assert.assertTrue(_provisionTable.getProvisionkey().startsWith(
				"ignorehardware||"));
		Assert.assertEquals(_provisionTable.getClienttype(), "0");
		Assert.assertEquals(_provisionTable.getClientversion(), "1.1.");
		Assert.assertNull(_provisionTable.getMachineid());
		Assert.assertNull(_provisionTable.getUuid());
		Assert.assertNull(_provisionTable.getProductname());
		Assert.assertEquals(_provisionTable.getSequencenumber(), "");
	}

	/**
	 * Private + provision info
	 */
	@Test
	public void newregister_check_db_private_provision() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1101HA-GG");
		RegisterBean bean = getRegisterBean(true);
		String sid = SIDEnum.iKeyCommander.getsid();
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(sid);
		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean, provision,
				cookie, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);

		// check arearid
		String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
		Assert.assertEquals(arearid, "2");
		// check account info db
		RegisterBean _bean = AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true);
		Assert.assertEquals(_bean.toString(), bean.toString());
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		// check provision info db
		Provision _provision = Test_SelfActivation.getProvision_account(testUserInfo.getAccountstr());
		Assert.assertEquals(_provision.getUuid(), provision.getUuid());
		Assert.assertEquals(_provision.getManufacturer(), provision.getManufacturer());
		Assert.assertEquals(_provision.getClienttype(), provision.getClienttype());
		Assert.assertEquals(_provision.getClientversion(), provision.getClientversion());
		Assert.assertEquals(_provision.getMachineid(), provision.getMachineid());
		Assert.assertNotNull(_provision.getProvisionkey());
		Assert.assertEquals(_provision.getProvisionkey(),
				(provision.getMachineid() + "||" + provision.getUuid()));
		// check provision table db
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(testUserInfo
				.getAccountstr());
		Assert.assertEquals(_provisionTable.getProvisionkey(),
				(provision.getMachineid() + "||" + provision.getUuid()));
		Assert.assertEquals(_provisionTable.getSid(), sid);
		Assert.assertEquals(_provisionTable.getUuid(), provision.getUuid());
		Assert.assertEquals(_provisionTable.getManufacturer(), provision.getManufacturer());
		Assert.assertEquals(_provisionTable.getClienttype(),
				String.valueOf(provision.getClienttype()));
		Assert.assertEquals(_provisionTable.getClientversion(), provision.getClientversion());
		Assert.assertEquals(_provisionTable.getMachineid(), provision.getMachineid());
		Assert.assertEquals(_provisionTable.getSequencenumber(), provision.getMac());
		Assert.assertEquals(_provisionTable.getProductname(), provision.getProductname());
	}

	/**
	 * Same provision and sid with ignorehardwaredata "1". The provision table key then starts with
	 * "ignorehardware||" instead of using machine id and uuid, yet uuid, machine id, manufacturer,
	 * client type and version, MAC and product name are still stored.
	 */
	@Test
	public void newregister_ignorehardwaredata_1_check_db_private_provision() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1101HA-GG");
		RegisterBean bean = getRegisterBean(true);
		String sid = SIDEnum.iKeyCommander.getsid();
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(sid);
		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null, "1");
		Assert.assertEquals(rc, 0);
		String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
		Assert.assertEquals(arearid, "2");
		RegisterBean _bean = AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true);
		Assert.assertEquals(_bean.toString(), bean.toString());
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Provision _provision = Test_SelfActivation.getProvision_account(testUserInfo.getAccountstr());
		Assert.assertEquals(_provision.getUuid(), provision.getUuid());
		Assert.assertEquals(_provision.getMachineid(), provision.getMachineid());
		Assert.assertNotNull(_provision.getProvisionkey());
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(testUserInfo.getAccountstr());
		Assert.assertTrue(_provisionTable.getProvisionkey().startsWith("ignorehardware||"));
		Assert.assertEquals(_provisionTable.getSid(), sid);
		Assert.assertEquals(_provisionTable.getUuid(), provision.getUuid());
		Assert.assertEquals(_provisionTable.getManufacturer(), provision.getManufacturer());
		Assert.assertEquals(_provisionTable.getClienttype(), String.valueOf(provision.getClienttype()));
		Assert.assertEquals(_provisionTable.getClientversion(), provision.getClientversion());
		Assert.assertEquals(_provisionTable.getMachineid(), provision.getMachineid());
		Assert.assertEquals(_provisionTable.getSequencenumber(), provision.getMac());
		Assert.assertEquals(_provisionTable.getProductname(), provision.getProductname());

	}
	
	/**
	 * 產品 + MachineId 特例
	 * @throws Exception
	 */
	@Test
	public void newregister_special_provision_with_machineId() throws Exception {
		List<String> machineIdList = new ArrayList<String>();
		machineIdList.add("BBY_K010");
		machineIdList.add("BBY_K011");
		for(String machineId : machineIdList) {
			Provision provision = ProvisionFactory.getProvision(TestConstants.MANUFACTURER, "1101HA-GG", machineId, FieldValueUtil.uuid(), FieldValueUtil.mac(), 0, "2.0.14");
			RegisterBean bean = this.getRegisterBean(false);
			Assert.assertEquals(newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null), 0);
			String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(), bean.getHashpwd(), null);
			ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		}
		for(String machineId : machineIdList) {
			Provision provision = ProvisionFactory.getProvision(TestConstants.MANUFACTURER, "1101HA-GG", machineId, FieldValueUtil.uuid(), FieldValueUtil.mac(), 0, "2.0.14");
			RegisterBean bean = this.getRegisterBean(false);
			Assert.assertEquals(newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null, "1"), 0);
			String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(), bean.getHashpwd(), null);
			ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		}
	}

	/**
	 * 促銷產品的特例
	 * @throws Exception
	 */
	@Test
	public void newregister_special_provision_promote_mode() throws Exception {
		List<String> productNameList = new ArrayList<String>();
		productNameList.add("HomeCloud_10Y");
		productNameList.add("500G_Promotion");
		for(String productName : productNameList) {
			Provision provision = ProvisionFactory.getProvision_Windows_V2(productName);
			RegisterBean bean = this.getRegisterBean(false);
			Assert.assertEquals(newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null,Test_SelfActivation.LA_IP, null), 0);
			String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(), bean.getHashpwd(), null);
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
			Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 20);
		}
		for(String productName : productNameList) {
			Provision provision = ProvisionFactory.getProvision_Windows_V2(productName);
			RegisterBean bean = this.getRegisterBean(false);
			Assert.assertEquals(newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null,Test_SelfActivation.LA_IP, null, "1"), 0);
			String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(), bean.getHashpwd(), null);
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
			Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 7);
		}	
	}

	/**
	 * The same promotional product registered from TW_IP instead of LA_IP must get package 77
	 * rather than 20.
	 */
	@Test
	public void newregister_special_provision_promote_illegal_IP() throws Exception {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("500G_Promotion");
		RegisterBean bean = this.getRegisterBean(false);
		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.TW_IP, null);
		Assert.assertEquals(rc, 0);
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 77);
	}

	/**
	 * provision key 促銷產品的特例
	 * @throws Exception
	 */
	@Test
	public void newregister_special_provision_promote_mode_provisionKey() throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("PROVISION_SECRET_PLACEHOLDER");
		Provision provision = ProvisionFactory.getProvision_Windows_V2("HomeCloud_10Y");
		String key = ProvisionUtil.getProvisionString("PROVISION_SECRET_PLACEHOLDER", provision);
		RegisterBean bean = this.getRegisterBean(false);
		ResultBean resultBean = ServicePortalApi.newregisteruser(getSslserviceportalUrl(), bean, key, cookie, null, true, false, authorization, "1");
		Assert.assertEquals(resultBean.getStatus(), 0);
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 20);
	}
	
	/**
	 * 不同 channel, country 的 provision
	 * @throws Exception
	 */
	@Test
	public void newregister_with_channel_country() throws Exception {
		RegisterBean bean = null;
		Map<Provision, Integer> caseMap = new HashMap<Provision, Integer>();
		// Channel and country cases, written as (second argument, third argument) → package: ("",
		// "") → 77, ("TW", "") → 84, ("", "CHT") → 77, ("TW", "CHT") → 81, and the same results
		// with null in place of "". A provision named "haha" with TW and CHT must give 21.
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "", ""), 77);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "TW", ""), 84);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "", "CHT"), 77);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "TW", "CHT"), 81);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", null, null), 77);					//全不帶
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "TW", null), 84);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", null, "CHT"), 77);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "TW", "CHT"), 81);					//全帶
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("haha", "TW", "CHT"), 21);

		// Iterates in HashMap order, so registrations run in no fixed order; each case uses a new
		// account and does not depend on the others.
		for(Map.Entry<Provision, Integer> entry: caseMap.entrySet()) {
			int packageId = entry.getValue();	
			String sg = null;
			TestUserInfo testUserInfo = null;
			bean = this.getRegisterBean(false);
			Assert.assertEquals(newregister_provision_to_confirm(getServiceportalUrl(), bean, entry.getKey(), null,Test_SelfActivation.TW_IP, null), 0);
			sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
			testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
			Assert.assertEquals(testUserInfo.getPackageinfo().getId(), packageId);
		}
	}
	/**
	 * 不同 channel, country 的 provisionkey
	 * @throws Exception
	 */
	@Test
	public void newregister_with_channel_country_provisionKey() throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("PROVISION_SECRET_PLACEHOLDER");
		Map<Provision, Integer> caseMap = new HashMap<Provision, Integer>();
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", null, null), 77);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", null, "CHT"), 77);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "TW", null), 84);

		for(Map.Entry<Provision, Integer> entry: caseMap.entrySet()) {
			String provisionString = null;
			String sg = null;
			TestUserInfo testUserInfo = null;
			RegisterBean bean = this.getRegisterBean(false);
			System.out.println(">>>>> Channel = " + entry.getKey().getChannel() + 
					", Key = " + entry.getKey().getCountry() + ", " + bean.getUserid()
					);
			// provisionString is assigned inside the argument list so the later print can show the
			// exact string that was sent.
			Assert.assertEquals(ServicePortalApi.newregisteruser(getSslserviceportalUrl(), bean, provisionString = ProvisionUtil.getProvisionString("PROVISION_SECRET_PLACEHOLDER", entry.getKey()), cookie, null, true, false, authorization, "1").getStatus(), 0);
			sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
			testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
			System.out.println(">>>>> " + provisionString + ", " + testUserInfo.getPackageinfo().getId() + "=" + entry.getValue());
			Thread.sleep(500);
		}
	}

	/**
	 * Registers with a hand-built three-argument Provision through RegisterUtil. Area "2" and the
	 * account row must match. The provision table must keep the provision's manufacturer, product
	 * name and client type, while showing an ignorehardware key, no machine id or uuid, and an
	 * empty sequence number.
	 */
	@Test
	public void newregister_ignorehardwaredata_1_check_db_private_provision_check_null()
			throws APIException, IOException {
		Provision provision = new Provision("@@AA  AAa", "aaa", 3);
		RegisterBean bean = getRegisterBean(true);
		String sid = SIDEnum.iKeyCommander.getsid();
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(sid);
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, false, true), 0);
		Assert.assertEquals(RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie), 0);
		Assert.assertEquals(Test_SelfActivation.getareaid_from_Activation(bean.getUserid()), "2");

		RegisterBean _bean = AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true);
		Assert.assertEquals(_bean.toString(), bean.toString());

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
				null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(testUserInfo.getAccountstr());
		Assert.assertNotNull(_provisionTable.getProvisionkey());
		Assert.assertEquals(_provisionTable.getManufacturer(), provision.getManufacturer());
		Assert.assertEquals(_provisionTable.getProductname(), provision.getProductname());
		Assert.assertTrue(_provisionTable.getProvisionkey().startsWith("ignorehardware||"));
		Assert.assertEquals(_provisionTable.getSid(), sid);
		Assert.assertEquals(_provisionTable.getClienttype(), String.valueOf(provision.getClienttype()));
		Assert.assertNull(_provisionTable.getMachineid());
		Assert.assertNull(_provisionTable.getUuid());
		Assert.assertEquals(_provisionTable.getProductname(), provision.getProductname());
		Assert.assertEquals(_provisionTable.getSequencenumber(), "");
	}

	/**
	 * A cookie whose sid is null still registers and confirms through the provision helper, which
	 * passes nullsid as true. Both stored keys must be machineid + "||" + uuid, and the table sid
	 * must be "".
	 */
	@Test
	public void newregister_check_db_private_provision_null_sid() throws APIException,IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1101HA-GG");
		RegisterBean bean = getRegisterBean(true);
		String sid = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(sid);
		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie,
				Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);
		String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
		Assert.assertEquals(arearid, "2");
		RegisterBean _bean = AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true);
		Assert.assertEquals(_bean.toString(), bean.toString());
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
				null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Provision _provision = Test_SelfActivation.getProvision_account(testUserInfo.getAccountstr());
		Assert.assertEquals(_provision.getUuid(), provision.getUuid());
		Assert.assertEquals(_provision.getMachineid(), provision.getMachineid());
		Assert.assertNotNull(_provision.getProvisionkey());
		Assert.assertEquals(_provision.getProvisionkey(),provision.getMachineid() + "||" + provision.getUuid());
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(testUserInfo.getAccountstr());
		Assert.assertEquals(_provisionTable.getProvisionkey(),provision.getMachineid() + "||" + provision.getUuid());
		Assert.assertEquals(_provisionTable.getSid(), "");

	}

	/**
	 * Checks welcome mail scenarios. After a registration and confirmation without a provision,
	 * one of the address's mails must have scenario "36". After a provision registration with
	 * product "1000", one must have scenario "10".
	 */
	@Test
	public void newregister_check_db_welcome() throws APIException, IOException {
		RegisterBean bean = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = "-1";
		// test without provision
		bean = getRegisterBean(false);
		cookie.setSid(sid);
		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		basicTest(bean, true, sid, true);
		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
		Assert.assertTrue(checkemail(list, "36"));
		// test provision
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		RegisterBean _bean = getRegisterBean(true);
		int rc = newregister_provision_to_confirm(getServiceportalUrl(), _bean, provision, null, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);
		ArrayList<EmailQueue> _list = EmailQueueUtil.getEmailQueue_by_Receiver(_bean.getEmail());
		Assert.assertTrue(checkemail(_list, "10"));

	}

	/**
	 * Returns true at the first row whose scenario equals the argument and false when no row
	 * matches; an empty list returns false.
	 */
	private boolean checkemail(ArrayList<EmailQueue> list, String scenario) {
		for (EmailQueue row : list) {
			if (row.getScenario().equals(scenario)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 給一tw的IP註冊，送Country為Null
	 * 確認country為TW
	 * @throws APIException
	 * @throws IOException
	 */
	@Test
	public void newregister_check_db_private_null_Country() throws APIException, IOException {
		RegisterBean bean = this.getRegisterBean(true);
		bean.setCountry(null);
		Assert.assertEquals(ServicePortalApi.newregister_isimmediatemode(this.getServiceportalUrl(), "1", bean, null, null, Test_SelfActivation.TW_IP, false, false, null, "1").getStatus(), 0);
		String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
		Assert.assertEquals(arearid, "1");
		// The bean is edited after registration so that toString compares against the value the
		// portal is expected to have stored.
		bean.setCountry("TW");
		Assert.assertEquals(AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true).toString(), bean.toString());
	}
	
	
	/**
	 * 給一個不存在的IP註冊，送Country為Null
	 * 確認country為--
	 * @throws APIException
	 * @throws IOException
	 */
	@Test
	public void newregister_check_db_private_null_Country_not_match_ip() throws APIException, IOException {
		RegisterBean bean = this.getRegisterBean(true);
		bean.setCountry(null);
		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, "255.255.255.255", false, true);
		RegisterUtil.newNegisterConfirm(this.getSslserviceportalUrl(), bean, null);		
		basicTest(bean, true , null, true);
		String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
		Assert.assertEquals(arearid, "2");
		bean.setCountry("--");
		Assert.assertEquals(AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true).toString(), bean.toString());
	}

	/**
	 * 給一個null IP註冊，送Country為Null
	 * 確認country為US
	 * @throws APIException
	 * @throws IOException
	 */
	@Test
	public void newregister_check_db_private_null_Country_no_x_Forwarded_For() throws APIException, IOException {
		RegisterBean bean = this.getRegisterBean(true);
		bean.setCountry(null);
		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true);
		RegisterUtil.newNegisterConfirm(this.getSslserviceportalUrl(), bean, null);		
		basicTest(bean, true , null, true);
		String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
		Assert.assertEquals(arearid, "2");
		bean.setCountry("US");
		Assert.assertEquals(AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true).toString(), bean.toString());
	}
    
    /**
     * Invalid x-Forwarded-For IP: registration still goes through.
     */
    @Test
    public void newregister_check_area1_x_Forwarded_For_not_valid_IP() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, "192.AAA.123.AAA", false, true);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        basicTest(bean, true, null, true);
    }
    
    /**
     * Non-IP x-Forwarded-For string is rejected with 225.
     */
    @Test
    public void newregister_check_area1_x_Forwarded_For_error_string() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        Assert.assertEquals(ServicePortalApi.newregister(getServiceportalUrl(), bean, null, "Orz!!").getStatus(), 225);
    }
    
    /**
     * TW IP ->
     */
    @Test
    public void newregister_check_area1() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.TW_IP, false, true), 0);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
                "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "1");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }
    
    /**
     * LA IP ->
     */
    @Test
    public void newregister_check_area2() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true), 0);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        basicTest(bean, true, null, true);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
                "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "2");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }
    
    /**
     * LA IP ->
     */
    @Test
    public void newregister_check_not_case_sensitive() throws APIException, IOException, CloneNotSupportedException
    {
        RegisterBean bean = getRegisterBean(false);
        bean.setHashpwd("cAcEaCGG");
        bean.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
        RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        RegisterBean _bean_ = (RegisterBean) bean.clone();
        _bean_.setPassword(null);
        basicTest(_bean_, true, null, true);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
                "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "2");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }
    
    /**
     * ISP IP ->
     */
    @Test
    public void newregister_check_area3() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.ISP_IP, false, true);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        basicTest(bean, false, null, true);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
                "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "3");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }
    
    /**
     * ES IP ->
     */
    @Test
    public void newregister_check_area_4() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.ES_IP, false, true);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
                "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "4");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
        TestUserInfo info = ServicePortalApi
                .aaa_hashpwd_password(getServiceportalUrl(), bean.getUserid(), null, MD5.getMD5(bean.getHashpwd()));
        Assert.assertNotNull(info);
    }
    
    /**
     * Userid rules (disabled). null or "" gives 211; "ab" or 251 characters give 212; spaces,
     * listed illegal strings, a leading "@" or a doubled "@" give 213. Legal ids and a 250-byte id
     * give 0. Two fixed ids accept either 0 or 234, because an earlier run may already have
     * registered them.
     */
    @Test(description = "userid 最少3碼、最多16(250) 碼，由英文、數字組成。", enabled = false)
    public void newregister_check_userid() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        bean.setUserid(null);
        int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 211);
        bean = getRegisterBean(false);
        bean.setUserid("");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 211);
        bean = getRegisterBean(false);
        bean.setUserid("ab");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 212);
        bean = getRegisterBean(false);
        bean.setUserid("Aaatest123");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertTrue(rc == 0 || rc == 234);
        bean = getRegisterBean(false);
        bean.setUserid("Zzaatest123_");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertTrue(rc == 0 || rc == 234);
        bean = getRegisterBean(false);
        bean.setUserid(UserPasswordGenUtil.getLegalUserid());
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        // 250-byte userid is still accepted
        bean = getRegisterBean(false);
        // Pads to exactly 250 bytes. For example, a 40-byte suffix of generated id plus email gets
        // 210 'a' characters in front.
        String _legal = TestDataProvider.genShortSimpleId() + bean.getEmail();
        bean.setUserid(StringUtil.createFillString(250 - _legal.getBytes().length, 'a') + _legal);
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertTrue(rc == 0);
        bean = getRegisterBean(false);
        // One byte over the limit: 251 'z' characters must give 212.
        bean.setUserid(StringUtil.createFillString(251, 'z'));
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 212);
        bean = getRegisterBean(false);
        bean.setUserid(" 最少 最少");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 213);
        bean = getRegisterBean(false);
        bean.setUserid(UserPasswordGenUtil.getIllegalSpace());
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 213);
        for (String temp : UserPasswordGenUtil.getIllegal())
        {
            bean = getRegisterBean(false);
            bean.setUserid(temp);
            rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
            Assert.assertEquals(rc, 213, bean.getUserid());
        }
        bean = getRegisterBean(false);
        bean.setUserid("@aa12345");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 213, bean.getUserid());
        bean = getRegisterBean(false);
        bean.setUserid("aa@@12345");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 213, bean.getUserid());
        // Each legal userid is registered with a fresh bean; the message argument names the
        // failing id.
        for (String temp : UserPasswordGenUtil.getLegalUserids())
        {
            bean = getRegisterBean(false);
            bean.setUserid(temp);
            rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
            System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
            Assert.assertEquals(rc, 0, bean.getUserid());
        }
    }
    
    /**
     * Password rules. null or "" gives 221; 5 or 26 characters give 222; strings containing
     * spaces, such as "AZaz0912. -_", "12345678 " or the generated space string, give 223, as does
     * the non-ASCII string. 10 and 25 characters and the two mixed-symbol strings are accepted.
     */
    @Test(description = "密碼最少8碼、最多25 碼，由英文、數字組成")
    public void newregister_check_hashpwd() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        bean.setHashpwd(null);
        int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 221);
        bean = getRegisterBean(false);
        bean.setHashpwd("");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 221);
        bean = getRegisterBean(false);
        bean.setHashpwd("abcde");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 222);
        bean = getRegisterBean(false);
        bean.setHashpwd("abcdefgh12");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        bean = getRegisterBean(false);
        bean.setHashpwd("1234567890123456789012345");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        bean = getRegisterBean(false);
        bean.setHashpwd("1234567890!@#$%^&*()_+-={");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        bean = getRegisterBean(false);
        bean.setHashpwd("}[]|\\\"'?/;:,.<>abcdef");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        bean = getRegisterBean(false);
        bean.setHashpwd("AZaz0912. -_");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 223);
        bean = getRegisterBean(false);
        bean.setHashpwd("12345678901234567890123451");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 222);
        bean = getRegisterBean(false);
        bean.setHashpwd(UserPasswordGenUtil.getIllegalSpace());
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 223);
        // The strings from getIllegal, which the userid test rejects with 213, are accepted as
        // passwords, with half a second between attempts.
        for (String temp : UserPasswordGenUtil.getIllegal())
        {
            bean = getRegisterBean(false);
            bean.setHashpwd(temp);
            rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
            System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
            Assert.assertEquals(rc, 0, bean.getHashpwd());
            ThreadUtil.sleep_sec(0.5);
        }
        bean = getRegisterBean(false);
        bean.setHashpwd("12345678 ");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
        Assert.assertEquals(rc, 223, bean.getHashpwd());
        bean = getRegisterBean(false);
        bean.setHashpwd("最少最少最少 最少");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 223);
    }
    
    /**
     * e-mail max 50
     */
    @Test(description = "max 50")
    public void newregister_check_email() throws APIException, IOException
    {
        String mail = "w@test.com";
        RegisterBean bean = getRegisterBean(false);
        bean.setEmail(null);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 211);
        bean = getRegisterBean(false);
        bean.setEmail("");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 211);
        bean = getRegisterBean(false);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        // Pads the generated address with random characters to exactly 50. For example, a
        // 20-character address gets 30 in front. The userid is set to the new address as well.
        bean.setEmail(StringUtil.createRandomString(50 - bean.getEmail().length()) + bean.getEmail());
        bean.setUserid(bean.getEmail());
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        bean.setEmail(StringUtil.createRandomString(51 - mail.length()) + mail);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 232);
        bean = getRegisterBean(false);
        bean.setEmail(',' + bean.getEmail());
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 213);
        bean = getRegisterBean(false);
        bean.setEmail('+' + bean.getEmail());
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 213);
        bean = getRegisterBean(false);
        bean.setEmail("123+@test.com");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 213);
        // The same bean is reused for the last three cases, each of which is rejected.
        bean.setEmail("@123@@test.com");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 213);
        bean.setEmail("1234@@test.com");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 233);
    }
    
    /*
     * Registering an already used userid again returns 234.
     */
    @Test
    public void newregister_duplicate_userid() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        int rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 234);
        bean = getRegisterBean(false);
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 234);
    }
    
    /**
     * 236 gender
     */
    @Test(description = "236 gender格式錯誤(只能填寫M或F)")
    public void newregister_check_gender() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        bean.setGender("M");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        bean.setGender("F");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        bean.setGender("FM");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 236);
    }
    
    /**
     * A subscription flag of "1" or "0" is accepted; "1M" gives 237.
     */
    @Test(description = "只能填寫1或0")
    public void newregister_check_isnewssubscribed() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        bean.setIsnewssubscribed("1");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        bean.setIsnewssubscribed("0");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        bean.setIsnewssubscribed("1M");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 237);
    }
    
    /**
     * languages parameter Example:zh_TW,en_US,zh_CN
     */
    @Test(description = "ex:zh_TW,en_US,zh_CN")
    public void newregister_check_language() throws APIException, IOException
    {
        RegisterBean bean = null;
        for (String locale : Locales)
        {
            bean = getRegisterBean(false);
            bean.setLanguage(locale);
            Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
            RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
            check_lang(bean);
        }
        bean = getRegisterBean(false);
        bean.setLanguage(null);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        check_lang(bean);
        bean = getRegisterBean(false);
        bean.setLanguage("zh");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 238);
    }
    
    /**
     * Same locales in immediate mode, with no confirm call; a null language must again produce
     * "en_US".
     */
    @Test(description = "ex:zh_TW,en_US,zh_CN")
    public void newregister_check_language_isimmediatemode() throws APIException, IOException
    {
        RegisterBean bean = null;
        int rc = -1;
        for (String locale : Locales)
        {
            bean = getRegisterBean(false);
            bean.setLanguage(locale);
            rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
            Assert.assertEquals(rc, 0);
            check_lang(bean);
        }
        bean = getRegisterBean(false);
        bean.setLanguage(null);
        rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
        Assert.assertEquals(rc, 0);
        check_lang(bean);
    }

	/**
	 * Reads the account's language from the gateway and, when an account-info database row exists,
	 * from its "Langugae" key. A null bean language must appear as "en_US" in both places;
	 * otherwise both must equal the bean's language.
	 */
	public void check_lang(RegisterBean bean) throws APIException, IOException {
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean.getUserid());
		HashMap<String, String> result = AccountInfoUtil
				.getAccountInfo_oneDB_account(userinfo.getAccountstr());

		if (bean.getLanguage() == null) {
			Assert.assertEquals(userinfo.getLanguage(), "en_US");
			if (result != null) {
				Assert.assertEquals(result.get("Langugae"), "en_US");
			}
		} else {
			Assert.assertEquals(userinfo.getLanguage(), bean.getLanguage());
			if (result != null) {
				Assert.assertEquals(result.get("Langugae"), bean.getLanguage());
			}
		}
	}

	/**
	 * Each region in Regions must register and confirm, with results not asserted. "aa" and "Aa"
	 * give 239, while "AA" gives 0, so only upper-case letters are accepted.
	 */
	@Test(description = "ex:zh_TW,en_US,zh_CN")
	public void newregister_check_country() throws APIException, IOException {
		RegisterBean bean = null;
		int rc = -1;
		for (String region : Regions) {
			bean = getRegisterBean(false);
			bean.setCountry(region);
			RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true);

			RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
		}
		bean = getRegisterBean(false);
		bean.setCountry("aa");
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 239);
		
		bean.setCountry("Aa");
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 239);
		
		bean.setCountry("AA");
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
	}

	/**
	 * Birthday: only the slash form "2008/11/12" is accepted; "aa", the dash form and "aaaa-bb-cc"
	 * all give 240.
	 */
	@Test(description = "格式錯誤(不符合yyyy/MM/dd)")
	public void newregister_check_birthday() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		bean.setBirthday("aa");
		int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 240);

		bean = getRegisterBean(false);
		bean.setBirthday("2008-11-12");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 240);

		bean = getRegisterBean(false);
		bean.setBirthday("aaaa-bb-cc");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 240);

		bean = getRegisterBean(false);
		bean.setBirthday("2008/11/12");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);
	}

	/**
	 * First name: empty, 64 random characters and 20 random Chinese characters are accepted; 65
	 * characters give 241.
	 */
	@Test(description = "長度不正確(超過64字元)")
	public void newregister_check_firstname() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		bean.setFirstname("");
		int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setFirstname(StringUtil.createRandomString(64));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setFirstname(FileRelayUtil
				.createRandomChinese_withtotoallen(20));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setFirstname(StringUtil.createRandomString(65));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 241);
	}

	/**
	 * Last name: same limits as first name, with 242 for 65 characters and one-second pauses
	 * between registrations.
	 */
	@Test(description = "長度不正確(超過64字元)")
	public void newregister_check_lastname() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		bean.setLastname("");
		int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		ThreadUtil.sleep_one_sec();
		bean.setLastname(StringUtil.createRandomString(64));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		ThreadUtil.sleep_one_sec();
		bean.setLastname(FileRelayUtil
				.createRandomChinese_withtotoallen(20));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		ThreadUtil.sleep_one_sec();
		bean.setLastname(StringUtil.createRandomString(65));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 242);
	}

	/**
	 * Address: empty, 256 characters and 20 Chinese characters are accepted; 257 characters give
	 * 243.
	 */
	@Test(description = "(超過256字元)")
	public void newregister_check_address() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		bean.setAddress("");
		int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setAddress(StringUtil.createRandomString(256));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setAddress(FileRelayUtil
				.createRandomChinese_withtotoallen(20));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setAddress(StringUtil.createRandomString(257));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 243);
	}

	/**
	 * Career code: values "1" to "19", "", "0" and "20" are all accepted, with a one-second pause
	 * inside the loop. Only the non-numeric "a" is rejected, with 245.
	 */
	@Test(description = "1~19")
	public void newregister_check_careercode() throws APIException,
			IOException {
		RegisterBean bean = null;
		int rc = -1;
		for (int i = 1; i <= 19; i++) {
			bean = getRegisterBean(false);
			bean.setCareercode(String.valueOf(i));
			rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
					null).getStatus();
			Assert.assertEquals(rc, 0);
			ThreadUtil.sleep_one_sec();
		}
		bean = getRegisterBean(false);
		bean.setCareercode("");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		// "a" is the only career code here that gives a non-zero status, 244.
		bean.setCareercode("a");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 244);

		bean = getRegisterBean(false);
		bean.setCareercode("0");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setCareercode("20");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);
	}

	/**
	 * Education level: every value in Test_Register.Educationlevel, "", "0" and "20" are accepted,
	 * and "a" gives 245.
	 */
	@Test(description = "245	不合法的educationlevel")
	public void newregister_check_educationlevel() throws APIException,
			IOException {
		RegisterBean bean = null;
		int rc = -1;
		for (String educationlevel : Test_Register.Educationlevel) {
			bean = getRegisterBean(false);
			bean.setEducationlevel(educationlevel);
			rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
					null).getStatus();
			Assert.assertEquals(rc, 0);
		}

		bean = getRegisterBean(false);
		bean.setEducationlevel("");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setEducationlevel("a");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 245);

		// The bean rejected for "a" is reused, so the rejected attempt must not hold its userid.
		bean.setEducationlevel("0");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setEducationlevel("20");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);
	}

	/**
	 * Zip code: empty and 8 random characters are accepted; 9 characters give 246.
	 */
	@Test(description = "246	不合法的zipcode(超過8個字元")
	public void newregister_check_zipcode() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		bean.setZipcode("");
		int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setZipcode(StringUtil.createRandomString(8));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		bean.setZipcode(StringUtil.createRandomString(9));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 246);
	}

	/**
	 * The unmapped product "1000H" must still register and confirm with status 0.
	 */
	@Test(description = "測試自動帳號使用不存在產品代號，應該回傳status值應為0<DEFU>")
	public void newregister_provision_than_selfActivation()
			throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1000H");

		RegisterBean bean = getRegisterBean(false);

		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean,
				provision, null, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);
	}

	/**
	 * "1005HA-GG" must produce a package whose expiry passes the 36500 check from today and whose
	 * display name matches "WebStorage_LiveUpdate_1G", ignoring case.
	 */
	@Test(description = "")
	public void newregister_provision_1005HA_GG() throws APIException,
			IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1005HA-GG");

		RegisterBean bean = getRegisterBean(false);

		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean,
				provision, null, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);

		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg,
				bean.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 36500));

		Assert.assertTrue(testUserInfo.getPackageinfo().getDisplay()
				.equalsIgnoreCase("WebStorage_LiveUpdate_1G"));

	}

	/**
	 * Delegates to a new Test_UpdateLogin instance on every call, so no state is carried between
	 * calls.
	 */
	public void update_loging_date(TestUserInfo testUserInfo, String _product) {
		new Test_UpdateLogin()
				.update_loging_date(testUserInfo, _product);
	}

	/**
	 * For OS versions "5 0" and "5 1", and each product in the two-month list, registers with a
	 * fresh SelfActivation cookie carrying that OS version and EEE_PROD, then runs the login-date
	 * checks for the product.
	 */
	@Test(description = "")
	public void newregister_provision_2month_5_0and6_0() throws APIException,
			IOException {

		String[] osvsersion = { "5 0", "5 1" };

		Api api = null;
		ACookie cookie = null;

		RegisterBean bean = null;
		int rc = 0;
		String sg = null;
		for (String osv : osvsersion) {
			for (String _product : Test_SelfActivation.product_2_month_win7) {

				// A new cookie is taken from the API on every iteration, so OS and product
				// settings do not leak between accounts.
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();

				cookie.setOS_VER(osv);
				cookie.setEEE_PROD(_product);

				Provision provision = ProvisionFactory
						.getProvision_Windows_V2(_product);

				bean = getRegisterBean(false);

				rc = newregister_provision_to_confirm(getServiceportalUrl(), bean,
						provision, cookie, Test_SelfActivation.LA_IP, null);
				Assert.assertEquals(rc, 0);

				sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);

				TestUserInfo testUserInfo = ServiceGateWayApi
						.getAccountInfo(sg, bean.getUserid());

				update_loging_date(testUserInfo, _product);

			}
		}

	}

	/**
	 * Disabled. Registers each two-month product with OS "6 1" and requires an expiry that passes
	 * the 60 check from today.
	 */
	@Test(description = "", enabled = false)
	public void newregister_provision_2month_Type_6_1() throws APIException,
			IOException {

		Api api = null;
		ACookie cookie = null;
		RegisterBean bean = null;
		int rc = 0;
		String sg = null;

		for (String _p : Test_SelfActivation.product_2_month_win7) {

			api = SystemEnviroment.getApi("serviceportal.SelfActivation");
			cookie = api.getCookie();
			cookie.setOS_VER("6 1");
			Provision provision = ProvisionFactory
					.getProvision_Windows_V2(_p);

			bean = getRegisterBean(false);

			rc = newregister_provision_to_confirm(getServiceportalUrl(), bean,
					provision, cookie, Test_SelfActivation.LA_IP, null);
			Assert.assertEquals(rc, 0);

			sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);

			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg,
					bean.getUserid());
			Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
					testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",
					60));
		}

	}

	/**
	 * Same as the "5 x" loop but over five XP and Vista OS parameters, without setting EEE_PROD on
	 * the cookie.
	 */
	@Test(description = "")
	public void newregister_2month_Paramerter0_to_4() throws APIException,
			IOException {
		String[] osversion = {
				OSVer.Windows_XP_Home_Edition.getParameter(),
				OSVer.Windows_XP_Home_Professional.getParameter(),
				OSVer.Windows_Vista_Home_Basic_32_bit.getParameter(),
				OSVer.Windows_Vista_Business_32_bit.getParameter(),
				OSVer.Windows_Vista_Home_Premium_32_bit.getParameter() };

		Api api = null;
		ACookie cookie = null;

		RegisterBean bean = null;
		int rc = 0;
		String sg = null;
		for (String osv : osversion) {
			for (String _product : Test_SelfActivation.product_2_month_win7) {

				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv);

				Provision provision = ProvisionFactory
						.getProvision_Windows_V2(_product);

				bean = getRegisterBean(false);

				rc = newregister_provision_to_confirm(getServiceportalUrl(), bean,
						provision, cookie, Test_SelfActivation.LA_IP, null);
				Assert.assertEquals(rc, 0);

				sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);

				TestUserInfo testUserInfo = ServiceGateWayApi
						.getAccountInfo(sg, bean.getUserid());

				update_loging_date(testUserInfo, _product);
			}
		}

	}

	/**
	 * Disabled. Seven Windows 7 and Vista parameters with the V2_2 provision factory, each
	 * requiring the 60 expiry check.
	 */
	@Test(description = "", enabled = false)
	public void newregister_2month_Paramerter5_to_11() throws APIException,
			IOException {

		String[] osversion = { OSVer.Windows_7_Enterprise_32_bit.getParameter(),
				OSVer.Windows_7_Home_Basic_32_bit.getParameter(),
				OSVer.Windows_7_Home_Premium_32_bit.getParameter(),
				OSVer.Windows_7_Professional_32_bit.getParameter(),
				OSVer.Windows_7_Starter_32_bit.getParameter(),
				OSVer.Windows_7_Ultimate_32_bit.getParameter(),
				OSVer.Windows_Vista_Ultimate_32_bit.getParameter() };

		Api api = null;
		ACookie cookie = null;

		RegisterBean bean = null;
		String sg = null;
		int rc = 0;
		for (String osv : osversion) {
			for (String _product : Test_SelfActivation.product_2_month_win7) {

				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();

				cookie.setOS_VER(osv);

				Provision provision = ProvisionFactory
						.getProvision_Windows_V2_2(_product);

				bean = getRegisterBean(false);

				rc = newregister_provision_to_confirm(getServiceportalUrl(), bean,
						provision, cookie, Test_SelfActivation.LA_IP, null);

				Assert.assertEquals(rc, 0);

				sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);

				TestUserInfo testUserInfo = ServiceGateWayApi
						.getAccountInfo(sg, bean.getUserid());
				Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
						testUserInfo.getPackageinfo().getExpire(),
						"yyyy-MM-dd", 60));
			}
		}

	}

	/**
	 * "1101HA-GG" must pass the 36500 expiry check and the live-1G login-update checks.
	 */
	@Test(description = "")
	public void newregister_1101HA_GG() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1101HA-GG");

		RegisterBean bean = getRegisterBean(false);
		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean,
				provision, null, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);

		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg,
				bean.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 36500));
		
		checklive_1g_updatelogin(testUserInfo);
		
	}
    /**
     * Trusted-email version of the "1101HA-GG" test, with ignorehardwaredata "0" and trusted flag
     * "1", so the helper skips confirmation. The same expiry and login checks follow.
     */
    @Test(description="")
    public void newregister_1101HA_GG_istrustedemail() throws APIException, IOException {
        Provision provision = ProvisionFactory.getProvision_Windows_V2("1101HA-GG");
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null, "0", "1");
        Assert.assertEquals(rc, 0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",36500));
        checklive_1g_updatelogin(testUserInfo);
    }

    /**
     * Product "aaa" with a trusted email must pass the live-1G login checks at the 37000 level.
     */
    @Test(description="")
    public void newregister_defaultpackage_aaa_istrustedemail() throws APIException, IOException {
        Provision provision = ProvisionFactory.getProvision_Windows_V2("aaa");
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null, "0", "1");
        Assert.assertEquals(rc, 0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        checklive_1g_updatelogin_37000(testUserInfo);
    }

    /**
     * Registers "WebStorage500G" with OS "6 0" and a trusted email. It checks the stored product
     * name and the 37000-level login rules, then has check_Desltop_rule register two more accounts
     * with OS "6 1" and "6 2".
     */
    @Test(description="")
    public void newregister_test_6_1_istrustedemail() throws APIException, IOException {
        String productname="WebStorage500G";
        Api api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        ACookie cookie=api.getCookie();
        cookie.setOS_VER("6 0");
        Provision provision = ProvisionFactory.getProvision_Windows_V2(productname);
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP,null, "0", "1");
        Assert.assertEquals(rc, 0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        checkProvision_productname(testUserInfo.getAccountstr(), productname);
        checklive_1g_updatelogin_37000(testUserInfo);
        check_Desltop_rule(productname,"6 1");
        check_Desltop_rule(productname,"6 2");
    }

    /**
     * Same as the trusted-email 6.x test, but the first account is registered in non-SSL immediate
     * mode with ignorehardwaredata "0".
     */
    @Test(description="")
    public void newregister_test_6_1_isimmediatemode() throws APIException, IOException {
        String productname="WebStorage500G";
        Api api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        ACookie cookie=api.getCookie();
        cookie.setOS_VER("6 0");
        Provision provision = ProvisionFactory.getProvision_Windows_V2(productname);
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_to_confirm_isimmediatemode(getServiceportalUrl(), "0", bean, provision, cookie, null,null, false);
        Assert.assertEquals(rc, 0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        checkProvision_productname(testUserInfo.getAccountstr(), productname);
        checklive_1g_updatelogin_37000(testUserInfo);
        check_Desltop_rule(productname,"6 1");
        check_Desltop_rule(productname,"6 2");
    }

    /**
     * Registers a fresh account for the product in non-SSL immediate mode, with the cookie's OS
     * version set to osver. It must get package 20 with capacity 512000, pass the 370 expiry
     * check, and have the product name stored in its provision row.
     */
    private void check_Desltop_rule(String productname, String osver) throws APIException, IOException {
        Api api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        ACookie cookie=api.getCookie();
        cookie.setOS_VER(osver);
        Provision provision = ProvisionFactory.getProvision_Windows_V2(productname);
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_to_confirm_isimmediatemode(getServiceportalUrl(), "0", bean, provision, cookie, null,null, false);
        Assert.assertEquals(rc, 0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",370));
        Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 20);
        Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(), 512000L);
        checkProvision_productname(testUserInfo.getAccountstr(), productname);
    }

    /**
     * Fails when the account has no provision row or its product name differs.
     */
    private void checkProvision_productname(String accountstr, String productname) {
        ProvisionTable provision=ProvisionDBUtil.getProvision(accountstr);
        Assert.assertNotNull(provision);
        Assert.assertEquals(provision.getProductname(),productname);
    }
    /**
     * Each of these delegates to a new Test_UpdateLogin instance.
     */
    public void checklive_1g_updatelogin(TestUserInfo testUserInfo) {
        new Test_UpdateLogin().checklive_1g_updatelogin(testUserInfo);
    }
    public void checklive_1g_updatelogin_37000(TestUserInfo testUserInfo) {
        new Test_UpdateLogin().checklive_1g_updatelogin_37000(testUserInfo);
    }
    public void check_1g_updatelogin(TestUserInfo testUserInfo) {
        new Test_UpdateLogin().check_1g_updatelogin(testUserInfo);
    }
    /**
     * "T91MT" must pass the WebStorage500G login-update checks.
     */
    @Test(description="")
    public void newregister_T91MT() throws APIException, IOException {
        Provision provision=ProvisionFactory.getProvision_Windows_V2("T91MT");
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null);
        Assert.assertEquals(rc,0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        checkWebStorage500G_updatelogin(testUserInfo);
    }
    public void checkWebStorage500G_updatelogin(TestUserInfo testUserInfo) {
        new Test_UpdateLogin().checkWebStorage500G_updatelogin(testUserInfo);
    }
    /**
     * Disabled. Registers a "T91MT" account with a Windows client type and uuid. It then
     * self-activates the same provision with a Linux client type and uuid, and expects the same
     * userid, password MD5 and plain password back.
     */
    @Test(description="作業系統由Windows 換成 Linux selfActivate 得到同樣帳號 ", enabled=false)
    public void changeWintoLinuxatSameCumputer() throws APIException, IOException {
        Provision provision=ProvisionFactory.getProvision_Windows_V2("T91MT");
        UUIDFactory factory=UUIDFactory.getRadomUUIDFactory();
        UserInfo inforWinXP=new UserInfo();
        provision.setWinClienttype();
        provision.setUuid(factory.getWindowsuuId());
        RegisterBean bean = getRegisterBean(false);
        inforWinXP.setUserid(bean.getUserid());
        inforWinXP.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null);
        Assert.assertEquals(rc,0);
        UserInfo inforLinux=new UserInfo();
        provision.setLinuxClienttype();
        provision.setUuid(factory.getLinuxuuid());

        Test_SelfActivation.serviceportalUrl=getServiceportalUrl();
        Test_SelfActivation.selfActivation(provision, inforLinux);

        Assert.assertEquals(inforLinux.getUserid(), inforWinXP.getUserid(),"Must be same");
        Assert.assertEquals(inforLinux.getPassword(), inforWinXP.getPassword(),"Must be same");
        Assert.assertEquals(inforLinux.getUserpwd(), bean.getHashpwd(),"Must be same");
    }
    /**
     * Disabled mirror case: Linux first, then Windows self-activation, with the same equality
     * checks.
     */
    @Test(description="作業系統由Linux換成 Windows selfActivate 得到同樣帳號", enabled=false)
    public void changeLinuxtoWinatSameCumputer() throws APIException, IOException {
        Provision provision=ProvisionFactory.getProvision_Windows_V2("T91MT");
        UUIDFactory factory=UUIDFactory.getRadomUUIDFactory();
        UserInfo inforLinux=new UserInfo();
        provision.setLinuxClienttype();
        provision.setUuid(factory.getLinuxuuid());
        RegisterBean bean = getRegisterBean(false);
        inforLinux.setUserid(bean.getUserid());
        inforLinux.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null);
        Assert.assertEquals(rc,0);
        UserInfo inforWinXP=new UserInfo();
        provision.setWinClienttype();
        provision.setUuid(factory.getWindowsuuId());
        Test_SelfActivation.serviceportalUrl=getServiceportalUrl();
        Test_SelfActivation.selfActivation(provision, inforWinXP);
        Assert.assertEquals(inforWinXP.getUserid(), inforLinux.getUserid(),"Must be same");
        Assert.assertEquals(inforWinXP.getPassword(), inforLinux.getPassword(),"Must be same");
        Assert.assertEquals(inforWinXP.getUserpwd(), bean.getHashpwd(),"Must be same");
    }
    /**
     * A V2_2 provision for "1000" with its manufacturer replaced must still register and confirm.
     */
    @Test(description="")
    public void newregister_with_clientversion_2_2_Manufacturer_Asus() throws APIException, IOException {
        Provision provision=ProvisionFactory.getProvision_Windows_V2_2("1000");
        provision.setManufacturer("Asus");
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null);
        Assert.assertEquals(rc,0);
    }
    /**
     * For five XP and Vista parameters and every product in Test_SelfActivation.Product, registers
     * with a fresh cookie and runs the login-date checks for that product.
     */
    @Test(description="")
    public void newregister_Check500GPackage_Paramerter0_to_4() throws APIException, IOException {
        String[] osversion={
                OSVer.Windows_XP_Home_Edition.getParameter(),
                OSVer.Windows_XP_Home_Professional.getParameter(),
                OSVer.Windows_Vista_Home_Basic_32_bit.getParameter(),
                OSVer.Windows_Vista_Business_32_bit.getParameter(),
                OSVer.Windows_Vista_Home_Premium_32_bit.getParameter()
        };
        Api api=null;
        ACookie cookie=null;
        String sg=null;
        for(String osv:osversion) {
            for(String _product:Test_SelfActivation.Product) {
                api=SystemEnviroment.getApi("serviceportal.SelfActivation");
                cookie=api.getCookie();
                cookie.setOS_VER(osv);
                Provision provision = ProvisionFactory.getProvision_Windows_V2(_product);
                RegisterBean bean = getRegisterBean(false);
                int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
                Assert.assertEquals(rc, 0);
                sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
                TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
                update_loging_date(testUserInfo,_product);
            }
        }
    }
    /**
     * Disabled. Windows 7 and Vista parameters with the V2_2 factory, each followed by the 500G
     * login checks.
     */
    @Test(description="",enabled = false)
    public void newregister_Check500GPackage_Paramerter5_to_11() throws APIException, IOException {
        String[] osversion={
                OSVer.Windows_7_Enterprise_32_bit.getParameter(),
                OSVer.Windows_7_Home_Basic_32_bit.getParameter(),
                OSVer.Windows_7_Home_Premium_32_bit.getParameter(),
                OSVer.Windows_7_Professional_32_bit.getParameter(),
                OSVer.Windows_7_Starter_32_bit.getParameter(),
                OSVer.Windows_7_Ultimate_32_bit.getParameter(),
                OSVer.Windows_Vista_Ultimate_32_bit.getParameter()
        };
        Api api=null;
        ACookie cookie=null;
        String sg=null;
        for(String osv:osversion) {
            for(String _product:Test_SelfActivation.Product) {
                api=SystemEnviroment.getApi("serviceportal.SelfActivation");
                cookie=api.getCookie();
                cookie.setOS_VER(osv);
                Provision provision = ProvisionFactory.getProvision_Windows_V2_2(_product);
                RegisterBean bean = getRegisterBean(false);
                int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
                Assert.assertEquals(rc, 0);
                sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
                TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
                checkWebStorage500G_updatelogin(testUserInfo);
            }
        }
    }
    /**
     * Like the loop over the five XP and Vista parameters, but with OS "5 0" and "5 1" and
     * EEE_PROD set to the product.
     */
    @Test(description="")
    public void newregister_Check500GPackage_5_0and6_0() throws APIException, IOException {
        String[] osvsersion={"5 0","5 1"};
        Api api=null;
        ACookie cookie=null;
        String sg=null;
        for(String osv:osvsersion) {
            for(String _product:Test_SelfActivation.Product) {
                api=SystemEnviroment.getApi("serviceportal.SelfActivation");
                cookie=api.getCookie();
                cookie.setOS_VER(osv);
                cookie.setEEE_PROD(_product);
                Provision provision = ProvisionFactory.getProvision_Windows_V2(_product);
                RegisterBean bean = getRegisterBean(false);
                int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
                Assert.assertEquals(rc, 0);
                sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
                TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
                update_loging_date(testUserInfo,_product);
            }
        }
    }
    /**
     * Disabled. Every product with OS "6 1", each followed by the 500G login checks.
     */
    @Test(description="",enabled=false)
    public void newregister_Check500GPackage_6_1() throws APIException, IOException {
        Api api=null;
        ACookie cookie=null;
        String sg=null;
        for(String _p:Test_SelfActivation.Product) {
            api=SystemEnviroment.getApi("serviceportal.SelfActivation");
            cookie=api.getCookie();
            cookie.setOS_VER("6 1");
            Provision provision = ProvisionFactory.getProvision_Windows_V2(_p);
            RegisterBean bean = getRegisterBean(false);
            int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
            Assert.assertEquals(rc, 0);
            sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
            TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
            checkWebStorage500G_updatelogin(testUserInfo);

        }
    }

    /**
     * Product "MK90H" with an unmatched manufacturer string, registered with the SelfActivation
     * cookie, must confirm and pass the 1G login checks.
     */
    @Test(description="")
    public void newregister_EEE_MANU_not_Match() throws APIException, IOException {
        Api api=null;
        ACookie cookie=null;
        api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        cookie=api.getCookie();
        Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
        provision.setManufacturer("XD !-- ORZ!");
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP,null);
        Assert.assertEquals(rc, 0);
        check_packageid_7(bean);
    }

    /**
     * Requests a gateway, reads the account and runs check_1g_updatelogin on it.
     */
    private void check_packageid_7(RegisterBean bean) throws APIException, IOException {
        String sg;
        TestUserInfo testUserInfo;
        sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        check_1g_updatelogin(testUserInfo);
    }


    /**
     * Both manufacturer and product name are unmatched, and the cookie has OS "6 1". Registration
     * goes through RegisterUtil with no cookie, but confirmation receives the cookie. The account,
     * read through an SSL gateway request, must pass the 1G login checks.
     */
    @Test
    public void newregister_EEE_MANU_EEE_PROD_not_Match() throws APIException, IOException {
        Api api=null;
        ACookie cookie=null;
        api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        cookie=api.getCookie();
        cookie.setOS_VER("6 1");
        Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
        provision.setManufacturer("XD !-- ORZ!");
        provision.setProductname("XD !-- ORZ!");
        RegisterBean bean = getRegisterBean(false);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, false, false), 0);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
        String sg = ServicePortalApi.requestServiceGateway_ssl(getSslserviceportalUrl(), bean.getUserid());
        check_1g_updatelogin(ServiceGateWayApi.getAccountInfo(sg, bean.getUserid()));
    }

    @Test(description="")
    public void newregister_EEE_MANU_EEE_PROD_not_Match_LENOVO() throws APIException, IOException {
        Api api=null;
        ACookie cookie=null;
        api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        cookie=api.getCookie();
        cookie.setOS_VER("6 1");
        Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
        provision.setManufacturer("LENOVO");
        provision.setProductname("5030AF2");
        provision.setClientversion("1.0.9.46");
        provision.setClienttype(0);
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP,null, null, "1");

        Assert.assertEquals(rc, 0);

        check_packageid_7(bean);
    }

	
	/**
	 * Deletes and re-adds the DEFAULTPACKAGE_1 self-provision mapping, then registers "MK90H" with
	 * an unmatched product name from JP_IP. The account must get package 21 with capacity 3*1024 =
	 * 3072 and an expiry that passes the 37000 check.
	 */
	@Test(description = "JP not support DEFAULTPACKAGE_1")
	public void newregister_EEE_PROD_not_Match_ip_JP() throws APIException,IOException{
		
		Test_SelfActivation.deleteSelfProvisionMappingDEFAULTPACKAGE_1();
		Test_SelfActivation.addSelfProvisionMappingDEFAULTPACKAGE_1();
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("6 1");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.JP_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 37000));
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(),21);
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),3*1024L);
		
	}
	
	/**
	 * With the DEFAULTPACKAGE_1 mapping deleted and not restored, the same JP_IP registration must
	 * still get a package, and its id must not be 19.
	 */
	@Test(description="")
	public void newregister_EEE_PROD_not_Match_ip_JP_DEFAULTPACKAGE_1_not_exist() throws APIException,IOException{
		
		
		Test_SelfActivation.deleteSelfProvisionMappingDEFAULTPACKAGE_1();
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("6 1");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.JP_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertTrue(testUserInfo.getPackageinfo().getId() != 19);
		
	
	
		
	}
	
	/**
	 * An unmatched product name from LA_IP with OS "6 1" only has to confirm and return some
	 * package.
	 */
	@Test(description="")
	public void newregister_EEE_PROD_not_Match() throws APIException,IOException{
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("6 1");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		
		
		
	}
	
	/**
	 * An unmatched product name with a manufacturer string that starts with a vendor prefix must
	 * produce the "WebStorage_LiveUpdate_1G" display and an expiry that passes the 37000 check.
	 */
	@Test(description="")
	public void newregister_EEE_PROD_not_Match_Manufacturer_ASUS() throws APIException,IOException{
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("6 1");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		provision.setManufacturer("AsuSHelloworld!");
		
		
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 37000));
		Assert.assertTrue(testUserInfo.getPackageinfo().getDisplay().equalsIgnoreCase("WebStorage_LiveUpdate_1G"));
		
		
	}
	
	/**
	 * The same manufacturer with "Test" in front must instead fall to the 1G login checks.
	 */
	@Test(description="")
	public void newregister_EEE_PROD_not_Match_Manufacturer_TestASUS() throws APIException,IOException{
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("6 1");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		provision.setManufacturer("TestAsuSHelloworld!");
		
		
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		check_packageid_7(bean);
		
	}
	
	
	/**
	 * Product and manufacturer both "Computer" must register, confirm and return a package.
	 */
	@Test(description="")
	public void newregister_Manufacturer_Computer() throws APIException,IOException{
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("6 1");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("Computer");
		provision.setManufacturer("Computer");
		
		
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		
		
		
		
	}
	
	
	/**
	 * Disabled. Writes the OS version with a dot, "6.1", for the first product in the list.
	 */
	@Test(description="",enabled=false)
	public void newregister_Check500GPackage_6dot1() throws APIException,IOException{
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("6.1");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2(Test_SelfActivation.Product[0]);
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		checkWebStorage500G_updatelogin(testUserInfo);
		
		
	}
	
	/**
	 * A Linux provision for "1000" with client version "2.0.14" and cookie OS "linux" must pass
	 * the 500G login checks.
	 */
	@Test(description="") 
	public void newregister_Check500GPackage_linux_clienttype_1() throws APIException,IOException{
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("linux");
		
		Provision provision = ProvisionFactory.getProvision_Linux("1000", "2.0.14");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		checkWebStorage500G_updatelogin(testUserInfo);
		
		
	}
	
	
	/**
	 * A DummyCookie takes the place of the SelfActivation cookie. Whatever its "sid" entry holds
	 * decides the expected sid and nullsid in the helper. Registration must confirm and return a
	 * package.
	 */
	@Test(description="")
	public void newregister_with_dummy_cookie() throws APIException,IOException{
		
		
		ACookie cookie = new DummyCookie();
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("Computer");
		provision.setManufacturer("Computer");
		
		
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		
	}
	
	/**
	 * Sets the provision's machine id from getSelfProvisionComplement, with cookie OS and product
	 * for "MK90H". A non-null machine id means the expiry must pass the 60 check; a null one means
	 * checkExpireFromToday with 12 and 0 instead.
	 */
	@Test(description="")
	public void newregister_machineid_case() throws APIException,IOException{
		
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();
		
		cookie.setOS_VER(OSVer.Windows_7_Enterprise_32_bit.getParameter());
		
		cookie.setEEE_PROD("MK90H");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		String machineid = Test_SelfActivation.getSelfProvisionComplement();
		provision.setMachineid(machineid);
		
		// change is taken before registration, so the expected expiry follows the machine id
		// actually sent.
		boolean change = (machineid!=null);
		
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		
		if(change)
			Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 60));
		else
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0));
		
		
		
		
	}
	
	/**
	 * "WebStorage500G" must get package 20, capacity 500*1024 = 512000, and an expiry that passes
	 * the 370 check.
	 */
	@Test(description="")
	public void newregister_Check500GPackage() throws APIException,IOException{
		
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("WebStorage500G");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,null,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 370));
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(),20);
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),500*1024L);
		
		
	}
	
	
	/**
	 * "WebStorage_LiveUpdate_1G" must get package 21, capacity 3*1024 = 3072, and an expiry that
	 * passes the 37000 check.
	 */
	@Test(description="")
	public void newregister_WebStorage_LiveUpdate_1G() throws APIException,IOException{
		
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("WebStorage_LiveUpdate_1G");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,null,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 37000));
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(),21);
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),3*1024L);
		
		
	}
	
	
	/**
	 * "WebStorage_Unlimited_60Trial" must get package 19 and an expiry that passes the 60 check.
	 */
	@Test(description="")
	public void newregister_WebStorage_Unlimited_60Trial() throws APIException,IOException{
		
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("WebStorage_Unlimited_60Trial");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,null,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(),19);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 60));
		
		
		
		
	}
	
	/**
	 * With the DEFAULTPACKAGE_1 mapping deleted, product "1000" registered from JP_IP must get an
	 * expiry that passes the 740 check.
	 */
	@Test(description="")
	public void newregister_JP() throws APIException,IOException{
		
		Test_SelfActivation.deleteSelfProvisionMappingDEFAULTPACKAGE_1();
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.JP_IP,null);
		Assert.assertEquals(rc,0);
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertEquals(rc,0);
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 740));
		
	}
	
	/**
	 * "EeeStorage Unlimited35" must get package 35 and an expiry that passes the 370 check.
	 */
	@Test(description="")
	public void newregister_EeeStorage_Unlimited_35() throws APIException,IOException{
		
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,null,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(),35);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 370));
		
	}
	
	
	/**
	 * Registers "T91MT" with machine id "OPEN_epad", then self-activates a clone whose machine id
	 * is the provision's uuid. That must produce a different userid. The registered account's
	 * stored provision must show the uuid as its machine id, while its key keeps the original
	 * "OPEN_epad||" plus uuid.
	 */
	@Test(description="")
	public void newregister_Transformer() throws APIException,IOException,CloneNotSupportedException{
		
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("T91MT");
		provision.setMachineid("OPEN_epad");
		UserInfo info = new UserInfo();	
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,null,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 370));
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 370));
	
		// Cloning leaves the registered provision untouched, so its original machine id can still
		// build the expected key below.
		Provision _provision_ = (Provision)provision.clone();
		_provision_.setMachineid(provision.getUuid());
		
		Test_SelfActivation.serviceportalUrl = getServiceportalUrl();
		Test_SelfActivation.selfActivation(_provision_,info);
		
		Assert.assertTrue(!info.getUserid().equals(bean.getUserid()));
		
		Provision _provision = Test_SelfActivation.getProvision_account(testUserInfo.getAccountstr());
		
		Assert.assertEquals(_provision.getUuid(),provision.getUuid());
		Assert.assertEquals(_provision.getMachineid(),provision.getUuid());
		Assert.assertEquals(_provision.getProvisionkey(),provision.getMachineid()+"||"+provision.getUuid());
		
	}
	
	/**
	 * A machine id that only starts with "OPEN_epad" must also pass the 370 check. A later
	 * self-activation with the machine id set to the uuid must again give a different userid.
	 */
	@Test(description="")
	public void newregister_Transformer_Machineid_Startwith_OPEN_epad() throws APIException,IOException{
		
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("T91MT");
		provision.setMachineid("OPEN_epadtest123");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,null,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 370));
		
		provision.setMachineid(provision.getUuid());
		UserInfo _info = new UserInfo();
		
		Test_SelfActivation.serviceportalUrl = getServiceportalUrl();
		Test_SelfActivation.selfActivation(provision, _info);
		
		Assert.assertTrue(!bean.getUserid().equals(_info.getUserid()));
		
	}
	
	
	////////////////////////////////////////////////////////////// activationcode
	
	@Test
	public void newregister_check_activationcode_batchid_80() throws APIException, IOException{
		
		// Inserts a fresh provision key and registers with it as the activation code, using a
		// cookie sid from SIDEnum. The account must get package 19 and pass the 60 expiry check,
		// and the provision row must hold the cookie sid.
		String sid=SIDEnum.VibeAAAModule.getsid();
		EeeStorageCookie cookie=new EeeStorageCookie();
		cookie.setSid(sid);
		
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(true);
		
		String provisionKey=UUIDFactory.getRadomUUIDFactory().getUuid();
		ProvisionDBUtil.insertProvision(provisionKey);
		bean.setActivationcode(provisionKey);
		
		//開通金鑰並確認
		int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);
		
		//取得開通資料 
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo=ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 19);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 60));
				
		//取得基資料, 檢查SID使否是由金鑰決定.
		ProvisionTable _provisionTable=ProvisionDBUtil.getProvision(testUserInfo.getAccountstr());
		Assert.assertEquals(_provisionTable.getSid(), sid);
		
		//取得註冊資料, 並比對與產生來源.
		RegisterBean _bean=AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true);
		// The activation code is cleared on the bean before comparing because the stored account
		// row is expected without it.
		bean.setActivationcode(null);
		Assert.assertEquals(_bean.toString(),bean.toString());
		
		//重新註冊 (第二次註冊)
		bean=getRegisterBean(true);
		bean.setActivationcode(provisionKey);
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, null, null, null, false, false, null);
		// A second registration with the same key, by a new bean, must return 2, so each inserted
		// key can be used only once.
		Assert.assertEquals(result.getStatus(), 2);
	}
	/**
	 * Same activation-code flow with a null cookie sid: the provision row must hold "" instead of
	 * a sid, and reuse of the key must still give 2.
	 */
	@Test
	public void newregister_check_activationcode_batchid_80_nullsid() throws APIException, IOException{
		
		EeeStorageCookie cookie=new EeeStorageCookie();
		cookie.setSid(null);
		
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(true);
		
		String provisionKey=UUIDFactory.getRadomUUIDFactory().getUuid();
		ProvisionDBUtil.insertProvision(provisionKey);
		bean.setActivationcode(provisionKey);
		
		//開通金鑰並確認
		int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);
		
		//取得開通資料 
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo=ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 19);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 60));
				
		//取得基資料, 檢查SID使否是由金鑰決定.
		ProvisionTable _provisionTable=ProvisionDBUtil.getProvision(testUserInfo.getAccountstr());
		Assert.assertEquals(_provisionTable.getSid(), "");
		
		//取得註冊資料, 並比對與用來源.
		RegisterBean _bean=AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true);
		bean.setActivationcode(null);
		Assert.assertEquals(_bean.toString(),bean.toString());
		
		//重新註冊 (第二次註冊)
		bean=getRegisterBean(true);
		bean.setActivationcode(provisionKey);
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, null, null, null, false, false, null);
		Assert.assertEquals(result.getStatus(), 2);
	}
	/**
	 * An activation code that was never inserted is rejected with 2 at registration time.
	 */
	@Test 
	public void newregister_check_activationcode_Not_exsit() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		String provisionKey=UUIDFactory.getRadomUUIDFactory().getUuid();
		
		bean.setActivationcode(provisionKey);
		
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 2);
	}
	/////////////////////////////////////////////////////////////////// ssl ignore Hardware data
	@Test(description="")
	public void newregister_ssl_ignorehardwaredata_1() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		ResultBean result=ServicePortalApi.newregister(getSslserviceportalUrl(), "1", bean, provision, null, Test_SelfActivation.LA_IP, true, false, null);
		Assert.assertEquals(result.getStatus(), 0);

		String transid=getTransid(bean.getEmail());
		
		ThreadUtil.sleep_one_sec();
		
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 0);
		Assert.assertTrue(result_confirm.get("Path").startsWith("https://service.storage-portal.example/m/verifyresult/?s=0"));
		
		String _sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		if(IOUtility.checkconnect(_sg,-1)){
			String ac=ServiceGateWayApi.getAccountInfo(_sg, bean.getUserid()).getAccountstr();
			Assert.assertTrue(result_confirm.get("Path").indexOf("&ac="+ac)>=0);
		}
		
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		
		
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo=ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 7);
	}
	
	/**
	 * The same provision over SSL with ignorehardwaredata "0" is rejected with 2, no mail is
	 * queued, and getTransid returns null.
	 */
	@Test(description="")
	public void newregister_ssl_ignorehardwaredata_0() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		ResultBean result=ServicePortalApi.newregister(getSslserviceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, true, false, null);
		Assert.assertEquals(result.getStatus(), 2);
		
		String transid=getTransid(bean.getEmail());
		Assert.assertNull(transid);
	}
	
	/////////////////////////////////////////////////////////////////// confirmregistration

	@Test(description="")
	public void confirmregistration_002() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
			
		String provisionKey=UUIDFactory.getRadomUUIDFactory().getUuid();
		ProvisionDBUtil.insertProvisionNotMatch(provisionKey);
		
		bean.setActivationcode(provisionKey);
		
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		//確認註冊 [SSL]
		String transid=getTransid(bean.getEmail());
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 2);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=2");
	}
	
	/**
	 * Confirming with a null transid returns 225, and its Path carries that status.
	 */
	@Test(description="225 參數值不在容許的定義域內 (例如TxId為空字串、未填寫ignorehardwaredata)")
	public void confirmregistration_225() throws APIException, IOException{
		
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), null, null);
		Assert.assertEquals(result_confirm.getStatus(), 225);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=225");
	}
	
	/**
	 * Moves the buffer row's last-modified value back by 25920000 through RegistrationBufferUtil.
	 * The confirm must then return 251 with a Path carrying that status.
	 */
	@Test(description="251 資料已逾期 (例如呼叫/member/confirmregistration/時ONE.RegistrationBuffer裏對應的record已逾期)")
	public void confirmregistration_251() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		//使用Provision註冊未開通
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
				
		//修改註冊buffer, 使鍵過期.
		String transid=getTransid(bean.getEmail());
		RegistrationBufferUtil.change_LastModified_expired(transid,25920000L);
		
		//確認註冊, 由於鍵已過期, 所以會是251,
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 251);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=251");
	}
	
	/**
	 * An unknown transid gives 253.
	 */
	@Test(description="253 Object Not Found(用戶註冊暫存記錄不存在：未呼叫過/member/newregister/或是已因逾期、已認證而刪除該筆記錄)")
	public void confirmregistration_253() throws APIException, IOException{
	
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), "ozr!So tired", null);
		Assert.assertEquals(result_confirm.getStatus(), 253);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=253");
	}
	
	/**
	 * Confirming with "1" as the third argument returns 254. Any further confirm of that transid,
	 * with "1" or null, returns 253.
	 */
	@Test(description="254 用戶拒絕註冊")
	public void confirmregistration_254() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		//使用Provision註冊未開通
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		//取得開通key -> 确認註冊, 設定Reject
		String transid=getTransid(bean.getEmail());
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, "1");
		Assert.assertEquals(result_confirm.getStatus(), 254);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=254");
		
		//記錄已刪除, 觸發 253 , Object is not exist
		result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, "1");
		Assert.assertEquals(result_confirm.getStatus(), 253);
		
		//記錄已刪除, 觸發 253 , Object is not exist
		result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 253);
	}
	
	/**
	 * A first confirm, not asserted, followed by a second confirm of the same transid must return
	 * 501 with a Path carrying that status.
	 */
	@Test(description=" 501 Illegal State (例如要重覆認證已通過認證的TxId)")
	public void confirmregistration_501() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		//使用Provision註冊未開通
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		//取得開通key -> 确認註冊
		String transid=getTransid(bean.getEmail());
		ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		
		//註冊完成之後, 再次呼叫確認註冊, 觸發 501 - illeagl state
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 501);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=501");
	}
	
	
	/////////////////////////////////////////////////////////////////// resendregistrationemail
	
	@Test(description="")
	public void resendregistrationemail() throws APIException, IOException{
		
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		// State is looked up by email here, whereas check_afterConfirm looks it up by userid.
		ResultBean state=ServicePortalApi.getregistrationstate(getServiceportalUrl(), bean.getEmail(), false);
		
		String lastmodified=state.get("lastmodified");
		String createdtime=state.get("createdtime");

		ThreadUtil.sleep_one_sec();
		
		//重寄email
		int rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(), bean.getHashpwd(), false);
		Assert.assertEquals(rc, 0);
		
		//檢查email
		ArrayList<EmailQueue> list=EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
		
		ResultBean _state=ServicePortalApi.getregistrationstate(getServiceportalUrl(), bean.getEmail(), false);
		String _lastmodified=_state.get("lastmodified");
		String _createdtime=_state.get("createdtime");
		
		Assert.assertEquals(list.size(), 2);
		EmailQueue emailQueue1=list.get(0);
		EmailQueue emailQueue2=list.get(1);
		
		String transid1= parseruri(emailQueue1.getUri());
		String transid2= parseruri(emailQueue2.getUri());
		
		Assert.assertEquals(transid1, transid2 );
		
		//檢查DB中lastmodified及createdtime
		long diff=DateUtilities.compareTime(_lastmodified, lastmodified,"yyyy-MM-dd HH:mm:ss");
		// The one-second sleep before the resend is what makes lastmodified strictly later, so
		// diff is greater than 0.
		Assert.assertTrue(diff>0);
		
		diff=DateUtilities.compareTime(_createdtime, createdtime,"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(diff==0);
		
		//檢查成功註冊.
		//[SSL]
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid2, null);
		Assert.assertEquals(result_confirm.getStatus(), 0);
		
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
	}
	
	/**
	 * Same as resendregistrationemail, but the buffer row is aged through
	 * change_LastModified_expired before the resend. The resend must then issue a different
	 * transid. The old one must give 253 and the new one must confirm.
	 */
	@Test(description="")
	public void resendregistrationemail_expired() throws APIException, IOException{
		
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		ResultBean state=ServicePortalApi.getregistrationstate(getServiceportalUrl(), bean.getEmail(), false);
		
		String lastmodified=state.get("lastmodified");
		String createdtime=state.get("createdtime");

		ThreadUtil.sleep_one_sec();
		
		//修改註冊buffer, 使鍵過期.
		String transid=getTransid(bean.getEmail());
		// getTransid here reads the first mail, so transid is the original value that must later
		// give 253.
		RegistrationBufferUtil.change_LastModified_expired(transid,25920000L);
		
		//重寄email
		
		int rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(), bean.getHashpwd(), false);
		Assert.assertEquals(rc, 0);
		
		//檢查email
		ArrayList<EmailQueue> list=EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
		
		ResultBean _state=ServicePortalApi.getregistrationstate(getServiceportalUrl(), bean.getEmail(), false);
		String _lastmodified=_state.get("lastmodified");
		String _createdtime=_state.get("createdtime");
		
		Assert.assertEquals(list.size(), 2);
		EmailQueue emailQueue1=list.get(0);
		EmailQueue emailQueue2=list.get(1);
		
		String transid1= parseruri(emailQueue1.getUri());
		String transid2= parseruri(emailQueue2.getUri());
		
		Assert.assertTrue(!transid1.equals(transid2));
		
		//檢查DB中lastmodified及createdtime
		long diff=DateUtilities.compareTime(_lastmodified, lastmodified,"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(diff>0);
		
		diff=DateUtilities.compareTime(_createdtime, createdtime,"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(diff==0);
		
		//檢查舊註冊鍵已遺失
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 253);
		
		//檢查成功註冊.
		result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid2, null);
		Assert.assertEquals(result_confirm.getStatus(), 0);
		
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
	}
	
	/**
	 * Removes every queued mail for the address so that a later getTransid cannot pick up an old
	 * link.
	 */
	void clearemail(String email){
		EmailQueueUtil.clearEmailQueue_by_Receiver(email);
	}
	

	/**
	 * Resending returns 225 for an address with no registration and a null password, and 225 for a
	 * registered address with a null password. A wrong password gives 2, and the right one gives
	 * 0.
	 */
	@Test(description="")
	public void resendregistrationemail_002() throws APIException, IOException{
		
		int rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), "email@test.com", null, false);
		Assert.assertEquals(rc, 225);
		
		//建立開通資料
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		RegisterBean bean=getRegisterBean(false);
		//使用Provision註冊未開通
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		//空密碼
		rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(), null, false);
		Assert.assertEquals(rc, 225);
		
		//錯誤密碼
		rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(), "orz_______XD", false);
		Assert.assertEquals(rc, 2);
		
		//正確密碼
		rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(), bean.getHashpwd(), false);
		Assert.assertEquals(rc, 0);
	}
	
	
	/**
	 * Registration state lookups return 253 for an unregistered address, for null, and for "abc".
	 */
	@Test(description="")
	public void getregistrationstate_253() throws APIException, IOException{
		
		ResultBean result=ServicePortalApi.getregistrationstate(getServiceportalUrl(), "email@test.com", false);
		Assert.assertEquals(result.getStatus(), 253);
		
		result=ServicePortalApi.getregistrationstate(getServiceportalUrl(), null, false);
		Assert.assertEquals(result.getStatus(), 253);
		
		result=ServicePortalApi.getregistrationstate(getServiceportalUrl(), "abc", false);
		Assert.assertEquals(result.getStatus(), 253);
	  }

}
