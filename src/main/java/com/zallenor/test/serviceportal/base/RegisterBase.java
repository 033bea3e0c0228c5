/*
 * Shared base for service-portal registration tests: the class is prepared once, then subclasses
 * call its assertion helpers after creating accounts. basicTest follows a newly registered user
 * from the gateway lookup through account info, package and language checks, and authentication.
 * When token checks are on, it continues through tokens, SSO tickets and a binary upload.
 * checkBeforeConfirm covers the earlier state, where authentication answers status 252 and
 * registrationstate reads "0". The other helpers check queued emails, pull the cf parameter out of
 * emailed links, and compare existence and sync state against an expected UserExistence.
 */
package com.zallenor.test.serviceportal.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Appticket;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.SSOTicket;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.UrlParameterParser;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.UserExistence;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.UserInfoUtility;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.ProvisionMappingUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class RegisterBase extends ServicePortalTestFactory implements TestConstantCollection {
	public static final String Confirmregistration = "https://info.asuswebstorage.com/member/confirmregistration/";
	public static final String VerifyEnail = "https://info.asuswebstorage.com/member/verifyemail/";
	/**
	 * getTxid requires the cu parameter of a queued email to start with this forgot-password
	 * prefix.
	 */
	public static final String HTTPS_SERVICE_ASUSWEBSTORAGE_COM_M_FORGOTPSWD = "https://service.asuswebstorage.com/m/forgotpswd/";

	/**
	 * Email type codes as read from the email queue; checkEmail matches only EMAIL_TYPE_107
	 * against each entry's getType().
	 */
	public static final String EMAIL_TYPE_VERIFY = "70";
	public static final String EMAIL_TYPE_VIBE = "86";
	public static final String EMAIL_TYPE_0 = "0";
	public static final String EMAIL_TYPE_107 = "107";

	/**
	 * Service ids compared with the sid argument of checkpackage; all three expect the same
	 * capacity and expiry argument, so two branches there hold identical assertions.
	 */
	public static final String MEAR_RIA = "10026";
	public static final String MEAR_ANDROID = "10027";
	public static final String ASUS_ACCESS = "10019";
	private static final long serialVersionUID = 1L;

	/**
	 * Runs once before the class's tests: SSL mode is switched on before the parent's beforeTest
	 * runs, and the default promotion mapping is checked last.
	 */
	@BeforeClass
	public void BeforeClass() throws Exception {
		setSslmode(true);
		super.beforeTest();
		checkDefaultPromotionMapping();
	}

	public void checkDefaultPromotionMapping() {
		// Checks the default promotion mapping under promotion id "0".
		ProvisionMappingUtil.checkPromotionMapping("0", "zallenor", "freetrial");
	}

	/**
	 * Verifies a newly registered account end to end. The gateway URL is fetched first because
	 * every later gateway call targets it. If checkpackage is false, the package-by-sid assertions
	 * are skipped. If checktoken is false, the method stops right after the Authentication call
	 * returns status 0.
	 */
	public void basicTest(RegisterBean bean, boolean checktoken, String sid, boolean checkpackage) throws APIException, IOException {
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		if (checkpackage) {
			checkpackage(userinfo, sid);
		}
		Assert.assertEquals(userinfo.getUsedcapacity(), 0L);
		// The one-DB row may be null, and then only the gateway's language is checked. The map key
		// is read as Langugae, and a null bean language means en_US is expected in both places.
		HashMap<String, String> result = AccountInfoUtil.getAccountInfo_oneDB_account(userinfo.getAccountstr());
		if (bean.getLanguage() == null) {
			Assert.assertEquals(userinfo.getLanguage(), "en_US");
			if (result != null) {
				Assert.assertEquals(result.get("Langugae"), "en_US");
			}
		}
		else {
			Assert.assertEquals(userinfo.getLanguage(), bean.getLanguage());
			if (result != null) {
				Assert.assertEquals(result.get("Langugae"), bean.getLanguage());
			}
		}
		Assert.assertTrue(userinfo.getPackageinfo().getMaxbackuppc() > 0);
		// The Authentication request is bound from the bean's fields and must return status 0;
		// getStatusCodeMessage() supplies the failure message.
		Api api = SystemEnviroment.getApi("serviceportal.Authentication");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getServiceportalUrl(), api);
		api.getRequest().bindFromObject(bean);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		if (!checktoken) {
			return;
		}
		// Requests a token with the hashed password, clears the stored password, then requests
		// again with MD5 of the lowercased hash; the second token is the one the upload below
		// uses.
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, true, false);
		ServiceGateWayApi.clearpassword(servicegatewayUrl, bean.getUserid());
		token = ServiceGateWayApi.requsetTokenByPassword(servicegatewayUrl, bean.getUserid(), MD5.getMD5(bean.getHashpwd().toLowerCase()));
		// After the token exchange, the user state read at index 0 must equal
		// AccountStatus_NORMAL_Str.
		Assert.assertEquals(ServiceGateWayApi.getuserstate_by_index(servicegatewayUrl, bean.getUserid(), "1", 0), AccountStatus_NORMAL_Str);
		Appticket ticket = SSOApi.apprequestticket_md5password(getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd().toLowerCase());
		Assert.assertEquals(ticket.getStatus(), 0);
		Assert.assertNotNull(ticket.getAppticket());
		// The SSO ticket request with app id 1001 must return a return ticket and an access
		// ticket, and the path must be exactly /access.
		SSOTicket ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "http://www.google.com/", bean.getUserid(),
				bean.getHashpwd().toLowerCase());
		Assert.assertNotNull(ssoTicket.getReturnticket());
		Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
		Assert.assertNotNull(ssoTicket.getPath());
		Assert.assertEquals(ssoTicket.getPath(), "/access");
		// Uploads a generated test file through the token's web-relay host with the arguments
		// 1025L and 8192, and expects status 0 plus a file id.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), "0", FileRelayUtil.createTestFileName(), 1025L,
				8192);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());
	}

	/**
	 * Chooses expectations by sid. The two MEAR sids and the third sid constant expect capacity
	 * and free capacity 1024*5 = 5120, with expiry checked against today using 365*2+10 = 740. A
	 * null or any other sid expects package id 7, capacity 1024 and an expiry argument of 100*365
	 * = 36500.
	 */
	private void checkpackage(TestUserInfo userinfo, String sid) {
		if (sid != null && (sid.equals(MEAR_RIA) || sid.equals(MEAR_ANDROID))) {
			Assert.assertEquals(userinfo.getPackageinfo().getCapacity(), 1024 * 5);
			Assert.assertEquals(userinfo.getFreecapacity(), 1024 * 5);
			Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(userinfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 365 * 2 + 10));
		}
		else if (sid != null && sid.equals(ASUS_ACCESS)) {
			Assert.assertEquals(userinfo.getPackageinfo().getCapacity(), 1024 * 5);
			Assert.assertEquals(userinfo.getFreecapacity(), 1024 * 5);
			Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(userinfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 365 * 2 + 10));
		}
		else {
			Assert.assertEquals(userinfo.getPackageinfo().getId(), 7);
			Assert.assertEquals(userinfo.getPackageinfo().getCapacity(), 1024);
			Assert.assertEquals(userinfo.getFreecapacity(), 1024);
			Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(userinfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 100 * 365));
		}
	}

	/**
	 * Compares two lookups against the expected UserExistence. queryExistence must match
	 * existence, SSO state, account model and account sync state. queryServicegateway is judged by
	 * the expected syncstate. When that is "777", the call must return status 0 with a matching
	 * model and syncstate. Otherwise its numeric status must equal the expected string; for
	 * example, expected "252" passes only if the status is 252.
	 */
	protected void checkAsusSyncstate(String sp, TestUserInfo userInfo, ACookie cookie, Field header, UserExistence userExistence) throws APIException, IOException {
		UserExistence _userExistence = null;
		_userExistence = ServicePortalApi.queryExistence(sp, userInfo.getUserid(), null);
		Assert.assertEquals(_userExistence.getStatus(), 0);
		Assert.assertEquals(_userExistence.getExistence(), userExistence.getExistence());
		Assert.assertEquals(_userExistence.getAsusssostate(), userExistence.getAsusssostate());
		Assert.assertEquals(_userExistence.getAccountmodel(), userExistence.getAccountmodel());
		Assert.assertEquals(_userExistence.getAccountsyncstate(), userExistence.getAccountsyncstate());
		_userExistence = ServicePortalApi.queryServicegateway(sp, userInfo.getUserid(), userInfo.getHashpwd(), cookie, header, true);
		if ("777".equals(userExistence.getSyncstate())) {
			Assert.assertEquals(_userExistence.getStatus(), 0);
			Assert.assertEquals(_userExistence.getAccountmodel(), userExistence.getAccountmodel());
			Assert.assertEquals(_userExistence.getSyncstate(), userExistence.getSyncstate());
		}
		else {
			Assert.assertEquals(String.valueOf(_userExistence.getStatus()), userExistence.getSyncstate());
		}
	}

	/**
	 * Asserts the pre-confirmation state. Authentication must answer 252, and the gateway lookup
	 * must still return a URL, which must equal sg when sg is non-null.
	 */
	public void checkBeforeConfirm(String userid, String hashpwd, String sg) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Authentication");
		HttpClientService wrapper = HttpClientServiceManager.getHttpClienlet(getServiceportalUrl(), api);
		TestUserInfo info = new TestUserInfo();
		info.setUserid(userid);
		info.setHashpwd(hashpwd);
		api.getRequest().bindFromObject(info);
		wrapper.process(api);
		int status = api.getReponse().getStatus();
		Assert.assertEquals(status, 252);
		String serviceGateway = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userid, hashpwd, null);
		Assert.assertNotNull(serviceGateway);
		if (sg != null) {
			Assert.assertEquals(serviceGateway, sg);
		}
		// The token check is skipped when the gateway cannot be connected to, so an unreachable
		// gateway does not fail this helper; when it runs, the answer must be 252 with no token.
		if (IOUtility.checkconnect(serviceGateway, -1)) {
			Token token = ServiceGateWayApi.requsetTokenbysametoken(serviceGateway, userid, hashpwd.toLowerCase(), null, false, false);
			Assert.assertEquals(token.getStatus(), 252);
			Assert.assertNull(token.getToken());
		}
		ResultBean result = ServicePortalApi.getregistrationstate(getServiceportalUrl(), userid, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.get("registrationstate"));
		Assert.assertEquals(result.get("registrationstate"), "0");
		Assert.assertNotNull(result.get("createdtime"));
		Assert.assertNotNull(result.get("lastmodified"));
		// A fresh registration has not been modified yet, so createdtime and lastmodified must be
		// identical strings.
		Assert.assertEquals(result.get("createdtime"), result.get("lastmodified"));
		try {
			// Round-trips createdtime through the same yyyy-MM-dd HH:mm:ss pattern. Any other
			// layout either changes the text or throws ParseException, and that exception becomes
			// a failing assertion carrying the parser's message.
			Assert.assertEquals(result.get("createdtime"), DateUtilities.getDate(result.get("createdtime"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
		}
		catch (ParseException e) {
			Assert.assertTrue(false, e.getMessage());
		}
	}

	/**
	 * Passes if any queued email for the receiver has type 107, regardless of order or count; an
	 * empty queue fails.
	 */
	protected void checkEmail(String email) {
		boolean welcomeCheck = false;
		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(email);
		for (int i = 0; i < list.size(); i++) {
			 
			 if (list.get(i).getType().equals(EMAIL_TYPE_107)){
				 welcomeCheck=true;
			 }
		}
		Assert.assertTrue( welcomeCheck);
	}

	/**
	 * Reads vr and cr from the link's query. When vr is non-empty, both must start with url and cr
	 * must contain dy=. The transaction id is the cf parameter inside vr itself, so vr is parsed a
	 * second time.
	 */
	protected String parseURI(String uri, String url) {
		UrlParameterParser parser = new UrlParameterParser();
		HashMap<String, String> map = parser.parse(uri);
		String vr = map.get("vr"); 
		String cr = map.get("cr");
		if (vr != null && vr.length() > 0) {
			Assert.assertTrue(vr.startsWith(url));
			Assert.assertTrue(cr.startsWith(url) && cr.indexOf("dy=") >= 0);
		}
		HashMap<String, String> _map = parser.parse(vr);
		String transid = _map.get("cf");
		return transid;
	}

	public RegisterBean getRegisterBean(boolean allfield) {
		return ServicePortalApi.getRegisterBean(allfield, null, true, true);
	}
	/**
	 * Static helper for forgot-password mails: it takes the URI queued for the receiver, requires
	 * its cu parameter to start with the forgot-password prefix, and returns cf parsed from inside
	 * cu.
	 */
	public static String getTxid(String email) {
		String uri=EmailQueueUtil.getURI_by_Receiver(email);
		UrlParameterParser parser = new UrlParameterParser();
		HashMap<String, String> map = parser.parse(uri);
		String cu = map.get("cu"); 
		Assert.assertTrue( cu.startsWith(HTTPS_SERVICE_ASUSWEBSTORAGE_COM_M_FORGOTPSWD)); 
		HashMap<String, String> _map = parser.parse(cu);
		String txid = _map.get("cf");
		return txid;
	}

}
