package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.constant.OSVer;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.UserInfoUtility;
import com.zallenor.test.util.db.AccountInfoUtil;

import java.io.IOException;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_NewRegister extends RegisterBase implements
		TestConstantCollection {

	/**
	 * Checks that the account language matches the bean's language, with en_US expected when the
	 * bean has none. The database row is compared only when a result comes back, and it is read
	 * under the key "Langugae" as spelled.
	 */
	public void check_lang(RegisterBean bean) throws APIException, IOException {
		// The last argument "1" is passed where the provisioning tests pass null.
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean.getUserid());
		HashMap<String, String> result = AccountInfoUtil
				.getAccountInfo_oneDB_account(userinfo.getAccountstr());

		// A null language on the bean means the server must apply its default, en_US.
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

	@Test(description = "ex:zh_TW,en_US,zh_CN")
	public void newregister_check_country() throws APIException, IOException {
		RegisterBean bean = null;
		int rc = -1;
		// Every listed region must register and then confirm; the confirmation goes through the
		// SSL portal URL, not the plain one.
		for (String region : Regions) {
			bean = getRegisterBean(false);
			bean.setCountry(region);
			RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true);

			RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
		}
		bean = getRegisterBean(false);
		bean.setCountry("aa");
		// Country codes are case sensitive: "aa" and "Aa" fail with 239 and only the all-uppercase
		// "AA" is accepted, even though it is not one of the listed regions.
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 239);
		
		// The same bean is reused for the three country cases, so only the country changes between
		// calls.
		bean.setCountry("Aa");
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 239);
		
		bean.setCountry("AA");
		// Only the format of the country is checked here, not whether the code is listed in
		// Regions.
		Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
	}

	@Test(description = "格式錯誤(不符合yyyy/MM/dd)")
	public void newregister_check_birthday() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		bean.setBirthday("aa");
		// A birthday that doesn't match yyyy/MM/dd is rejected with 240; the server checks the
		// date format before it looks at any other field.
		int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 240);

		bean = getRegisterBean(false);
		// Dashes are rejected too, even for a real date, so only the slash separator passes; the
		// valid case is checked last at 102.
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

	@Test(description = "長度不正確(超過64字元)")
	public void newregister_check_firstname() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		bean.setFirstname("");
		int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		// The length limit is inclusive: 64 characters pass and 65 fail with 241, and an empty
		// value is allowed.
		bean.setFirstname(StringUtil.createRandomString(64));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		// A 20-character non-ASCII name must also pass.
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

	@Test(description = "長度不正確(超過64字元)")
	public void newregister_check_lastname() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		bean.setLastname("");
		int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		// A one-second pause goes before each registration after the first, in this test and in
		// the career-code loop.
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
		// 65 characters is the first length to fail, with 242.
		bean.setLastname(StringUtil.createRandomString(65));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 242);
	}

	@Test(description = "(超過256字元)")
	public void newregister_check_address() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		bean.setAddress("");
		int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 0);

		bean = getRegisterBean(false);
		// Addresses are limited to 256 characters inclusive; 257 fails with 243.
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

	@Test(description = "1~19")
	public void newregister_check_careercode() throws APIException,
			IOException {
		RegisterBean bean = null;
		int rc = -1;
		// Career codes 1 through 19 are valid.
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
		bean.setCareercode("a");
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 244);

		bean = getRegisterBean(false);
		// "0" and "20" still return 0, so only non-numeric input such as "a" fails, with 244.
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

	@Test(description = "245	不合法的educationlevel")
	public void newregister_check_educationlevel() throws APIException,
			IOException {
		RegisterBean bean = null;
		int rc = -1;
		// The valid education levels come from Test_Register.Educationlevel.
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

		// The bean from the failed "a" attempt is reused here, so only the education level
		// changes.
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
		// Zip codes are limited to 8 characters inclusive; 9 fails with 246.
		bean.setZipcode(StringUtil.createRandomString(9));
		rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null,
				null).getStatus();
		Assert.assertEquals(rc, 246);
	}

	@Test(description = "測試自動帳號使用不存在產品代號，應該回傳status值應為0<DEFU>")
	public void newregister_provision_than_selfActivation()
			throws APIException, IOException {
		// Per the description, an auto-account using a product code that doesn't exist must still
		// register and confirm with status 0.
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1000H");

		RegisterBean bean = getRegisterBean(false);

		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean,
				provision, null, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);
	}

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

		// 36500 days is about 100 years, so this checks that the package expiry is effectively
		// permanent.
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
				testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 36500));

		// The package display name is compared without regard to case.
		Assert.assertTrue(testUserInfo.getPackageinfo().getDisplay()
				.equalsIgnoreCase("WebStorage_LiveUpdate_1G"));

	}

	/**
	 * Passes the login-date update on to Test_UpdateLogin for the given product.
	 */
	public void update_loging_date(TestUserInfo testUserInfo, String _product) {
		new Test_UpdateLogin()
				.update_loging_date(testUserInfo, _product);
	}

	@Test(description = "")
	public void newregister_provision_2month_5_0and6_0() throws APIException,
			IOException {

		// The OS versions are given as space-separated strings.
		String[] osvsersion = { "5 0", "5 1" };

		Api api = null;
		ACookie cookie = null;

		RegisterBean bean = null;
		int rc = 0;
		String sg = null;
		for (String osv : osvsersion) {
			for (String _product : Test_SelfActivation.product_2_month_win7) {

				// A fresh Api and cookie are fetched on every pass so the OS version and product
				// set here don't carry over between combinations.
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();

				// Every OS version is combined with every product, so each pair gets its own new
				// account.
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

				// Instead of checking expiry, this test updates the login date for the product.
				update_loging_date(testUserInfo, _product);

			}
		}

	}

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
			// Only the OS version is set on the cookie here, not the product.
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
			// Two-month products are checked against a 60-day expiry window.
			Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(
					testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",
					60));
		}

	}

	@Test(description = "")
	public void newregister_2month_Paramerter0_to_4() throws APIException,
			IOException {
		// The first five OSVer parameters; each is combined with every two-month product.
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
		
		// After the expiry check, the 1G live-update package and the login update are checked.
		checklive_1g_updatelogin(testUserInfo);
		
	}

}
