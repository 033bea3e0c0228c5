/*
 * Registers test accounts through the service portal and checks each outcome with TestNG
 * assertions. The three immediate-mode helpers register in one call, look the account up through
 * the service gateway by user id, and copy the password and hash from the request bean onto the
 * returned info. newNegister and newNegisterConfirm form a two-step path: the first asserts a
 * registration state of "0", and the second confirms with an id read from the queued verification
 * email and asserts state "1". Both two-step methods return a nonzero portal status at once and
 * skip every later check, so callers can assert on error codes.
 */
package com.zallenor.test.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.UrlParameterParser;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.ProvisionDBUtil;

import java.io.IOException;
import java.util.HashMap;

import org.testng.Assert;

public class RegisterUtil implements TestConstantCollection {
	/**
	 * Prefix that getTransid requires both the vr and the cr links of the queued email to start
	 * with.
	 */
	public static final String Confirmregistration = "https://info.cloudbox.example/member/confirmregistration/";

	private static final String HTTPS_Suri_after_confirmregistration = "https://service.cloudbox.example/m/verifyresult/?s=";
	/**
	 * Path prefix that newNegisterConfirm requires the confirmation response to start with.
	 */
	private static final String HTTPS_Suri_after_confirmregistration_OK = "https://service.cloudbox.example/m/verifyresult/?s=0";

	public static final String EMAIL_TYPE_VERIFY = "70";

	/**
	 * Registers an account in immediate mode and returns its account info.
	 */
	public static TestUserInfo newRegisterImmediate(String sp,
			RegisterBean registerBean) throws APIException, IOException {
		// Each immediate helper builds a fresh cookie with a fixed sid rather than taking one from
		// the caller, so all of these registrations carry the same sid.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		ResultBean resultBean = ServicePortalApi
				.newregister_isimmediatemode_asusregistertype(sp, null,
						registerBean, null, cookie, null, false, false, null,
						"1", null, "0");

		// A nonzero status fails the test here, before any gateway lookup is made.
		Assert.assertEquals(resultBean.getStatus(), 0);
		String sg = ServicePortalApi.requestServiceGateway(sp,
				registerBean.getUserid(), null, null);
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(sg,
				registerBean.getUserid());
		// The password and hash are copied from the request bean, so the caller gets usable
		// credentials along with the gateway account info.
		info.setPassword(registerBean.getPassword());
		info.setHashpwd(registerBean.getHashpwd());
		return info;
	}

	/**
	 * Same flow as newRegisterImmediate, except that it passes "0" as the second portal argument
	 * and sends the given provision with the registration.
	 */
	public static TestUserInfo newRegisterImmediateProvision(String sp,
			RegisterBean registerBean, Provision provision) throws APIException,
			IOException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		ResultBean resultBean = ServicePortalApi
				.newregister_isimmediatemode_asusregistertype(sp, "0",
						registerBean, provision, cookie, null, false, false,
						null, "1", null, "0");
		Assert.assertEquals(resultBean.getStatus(), 0);
		String sg = ServicePortalApi.requestServiceGateway(sp,
				registerBean.getUserid(), null, null);
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(sg,
				registerBean.getUserid());
		info.setPassword(registerBean.getPassword());
		info.setHashpwd(registerBean.getHashpwd());
		return info;
	}

	/**
	 * Registers an account in immediate mode with the ASUS register type and
	 * resets its SSO state.
	 */
	public static TestUserInfo newRegisterImmediateASUSType(String sp,
			RegisterBean registerBean) throws APIException, IOException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		ResultBean resultBean = ServicePortalApi
				.newregister_isimmediatemode_asusregistertype(sp, null,
						registerBean, null, cookie, null, false, false, null,
						"1", null, "1");
		Assert.assertEquals(resultBean.getStatus(), 0);
		String sg = ServicePortalApi.requestServiceGateway(sp,
				registerBean.getUserid(), null, null);
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(sg,
				registerBean.getUserid());
		// Differs from newRegisterImmediate in the last portal argument ("1") and in writing SSO
		// state "0" straight to the account database for the new account string.
		AccountInfoUtil.changeAccountInfo_asusSSOState_oneDB_by_account(
				info.getAccountstr(), "0");
		info.setPassword(registerBean.getPassword());
		info.setHashpwd(registerBean.getHashpwd());
		return info;
	}

	/**
	 * 回傳StatusCode 的值，需要確認 StatusCode 的值為 0。
	 * 
	 * @param sp
	 * @param registerBean
	 * @param provision
	 * @param cookie
	 * @param x_Forwarded_For
	 * @param ssl
	 * @param ignorehardwaredata
	 * @return status code.
	 * @throws APIException
	 * @throws IOException
	 */
	public static int newNegister(String sp, RegisterBean registerBean,
			Provision provision, ACookie cookie, String x_Forwarded_For,
			boolean ssl, boolean ignorehardwaredata) throws APIException,
			IOException {

		// The ignorehardwaredata flag is sent to the portal as "1" when true and "0" when false.
		ResultBean rsBean = ServicePortalApi
				.newregister(sp, (ignorehardwaredata) ? "1" : "0",
						registerBean, provision, cookie, x_Forwarded_For, ssl,
						false, null, null);
		// A failed registration returns its status here, without the login and state checks that
		// follow.
		if (rsBean.getStatus() != 0) {
			return rsBean.getStatus();
		}

		// After a successful registration, the auth call with the user id and hash must return
		// exactly 252.
		Assert.assertEquals(ServicePortalApi.aaa(sp, registerBean.getUserid(),
				registerBean.getHashpwd(), ssl), 252);

		ResultBean rs = ServicePortalApi.getregistrationstate(sp,
				registerBean.getUserid(), false);
		Assert.assertEquals(rs.getStatus(), 0);
		// Before confirmation the state must be "0"; newNegisterConfirm expects "1" after it runs.
		Assert.assertEquals(rs.get("registrationstate"), "0");
		return rsBean.getStatus();

	}

	/**
	 * 回傳StatusCode 的值，需要確認 StatusCode 的值為 0。
	 * 
	 * @param spSSL
	 * @param registerBean
	 * @param cookie
	 * @return status code.
	 * @throws APIException
	 * @throws IOException
	 */
	public static int newNegisterConfirm(String spSSL,
			RegisterBean registerBean, ACookie cookie) throws APIException,
			IOException {

		// The confirmation id comes from the verification email queued for the bean's address, so
		// a registration must have queued that email before this runs.
		ResultBean result_confirm = ServicePortalApi.confirmregistration(spSSL,
				getTransid(registerBean.getEmail()), null);
		if (result_confirm.getStatus() != 0) {
			return result_confirm.getStatus();
		}

		// A successful confirm must point to the verify-result path for status 0.
		Assert.assertTrue(result_confirm.get("Path").startsWith(
				HTTPS_Suri_after_confirmregistration_OK));

		/**
		 * 需要進行確認後api 回傳值，使用呼叫 confrimregistration 時使用的 cookie 內的 sid。
		 */
		Assert.assertEquals((cookie != null) ? (String) cookie
				.getKeyvlaue().get("sid")
				: SIDEnum.NameSpaceClient.getsid(), result_confirm.get("sid"));

		/**
		 * 機器無法login 時，無法取 sg 值。
		 */
		String sg = ServicePortalApi.requestServiceGateway_ssl(spSSL,
				registerBean.getUserid());
		if (!sg.equals("1.1.1.1")) {
			TestUserInfo info = ServiceGateWayApi.getAccountInfo(sg,
					registerBean.getUserid(), null, false, false);

			// The provision stored for the account must carry the same sid that the confirm
			// response reported, and the redirect path must name the account through an &ac=
			// parameter.
			Assert.assertEquals(ProvisionDBUtil.getProvision(info.getAccountstr())
					.getSid(), result_confirm.get("sid"));

			Assert.assertTrue(result_confirm.get("Path").indexOf(
					"&ac=" + info.getAccountstr()) >= 0);
		}

		ResultBean rs = ServicePortalApi.getregistrationstate(spSSL,
				registerBean.getUserid(), true);
		Assert.assertEquals(rs.getStatus(), 0);
		Assert.assertEquals(rs.get("registrationstate"), "1");
		return result_confirm.getStatus();
	}

	/**
	 * Fetches the stored email URI for the receiver, parses it into parameters, and validates the
	 * vr and cr links. It then parses the vr link on its own and returns that link's cf value as
	 * the confirmation id.
	 */
	protected static String getTransid(String receiver) {
		String transid = null;
		UrlParameterParser parser = new UrlParameterParser();
		String uri = EmailQueueUtil.getURI_by_Receiver(receiver);
		HashMap<String, String> map = parser.parse(uri);
		String vr = (String) map.get("vr");
		String cr = (String) map.get("cr");

		// The link checks run only when vr is non-empty, and cr must also contain a dy= parameter.
		if (vr != null && vr.length() > 0) {
			Assert.assertTrue(vr.startsWith(Confirmregistration));
			Assert.assertTrue(cr.startsWith(Confirmregistration)
					&& cr.indexOf("dy=") >= 0);
		}

		HashMap<String, String> _map = parser.parse(vr);
		transid = (String) _map.get("cf");
		return transid;
	}

	/**
	 * Manual run: self-activates a free-trial account with a Windows 1G provision, resolves its
	 * gateway, updates its login, and then reads its account info.
	 */
	public static void main(String args[]) throws APIException, IOException,
			InterruptedException {
		String sp = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.serviceportal");

		/**
		 * Step 1. activition free trial account.
		 */
		TestUserInfo freeTrialAccount = ServicePortalApi.selfActivation(sp,
				ProvisionFactory.getProvision_Windows_V2_Package1G());
		/**
		 * step 2. request service gateway u got the service gate way host.
		 */
		String sg = ServicePortalApi.requestServiceGateway(sp,
				freeTrialAccount.getUserid(), null, null);
		/**
		 * step 3. use service gate way to update login.
		 */
		freeTrialAccount = ServicePortalApi.updatelogin(sp, freeTrialAccount);

		// The account is looked up by the new id that updatelogin returns, not by the original
		// user id.
		ServiceGateWayApi.getAccountInfo(sg, freeTrialAccount.getNewid());

	}

}
