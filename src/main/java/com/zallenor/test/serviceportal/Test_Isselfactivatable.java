/*
 * Tests the service portal's isselfactivatable query, which says whether a provision can
 * self-activate and with what package, duration and capacity. beforeTest resolves the portal host
 * into serviceportalUrl, which every test reads. Most tests then make the same calls in a fixed
 * order: build a Provision, set the cookie's OS_VER, query the portal, self-activate with the same
 * provision and cookie through Test_SelfActivation.selfActivation, and load the resulting account
 * from the service gateway. The bean's package name, capacity and duration are then checked
 * against that account's package, so the query's answer must match what activation actually
 * grants.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.IsselfactivatableBean;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.DummyCookie;
import com.zallenor.qed.constant.OSVer;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.UserInfoUtility;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

/**
 * The TestCaseType annotation is read back at runtime by TestDataUtil.getTestCaseType(this) in
 * beforeTest, so its service value decides which host the tests run against.
 */
@TestDescription(testname = "SelfActivation")
@TestCaseType(name = "selfactivation", service = "serviceportal", testdatatype = TestDataType.TestProduct)
public class Test_Isselfactivatable implements TestConstantCollection {
	/**
	 * Portal base URL set once in beforeTest and passed to every isselfactivatable call; it stays
	 * null if a test runs without that setup.
	 */
	private String serviceportalUrl;

	@BeforeTest
	public void beforeTest() throws IOException {
		serviceportalUrl = TestSystemEnviroment
				.getTestDataFactory()
				.getHost(TestDataUtil
						.getTestCaseType(this));

		// Runs Test_SelfActivation's own setup on a fresh instance, because the tests below call
		// that class's static selfActivation helpers and read its Product, product_2_month_win7
		// and JP_IP fields.
		Test_SelfActivation sl = new Test_SelfActivation();
		sl.beforeTest();
	}

	/**
	 * An empty Provision is expected to be refused: status 2 with no package name, a null expiry
	 * date and capacity -1.
	 */
	@Test
	public void isselfactivatable_no_value() throws APIException, IOException {
		Provision provision = new Provision();
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(
				serviceportalUrl, provision);
		Assert.assertEquals(bean.getStatus(), 2);
		Assert.assertTrue(StringUtil.isNullString(bean.getPackagename()));
		Assert.assertNull(bean.getExpireddate());
		// Capacity -1 is the value the bean carries when no package is offered, as the
		// unknown-manufacturer test also asserts.
		Assert.assertEquals(bean.getCapacity(), -1);
	}

	/**
	 * The provision is built with a product code that the factory is given as "Not Exist", but the
	 * portal is still expected to answer status 0 and the activation to succeed.
	 */
	@Test(description = "測試自動帳號使用不存在產品代號，應該回傳status值應為2")
	public void isselfactivatable_Not_existed_Product() throws APIException,
			IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("Not Exist");
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(
				serviceportalUrl, provision);
		Assert.assertEquals(bean.getStatus(), 0);

		// The UserInfo goes into selfActivation empty and is read afterwards for the gateway
		// address and user id, so selfActivation has to fill it.
		UserInfo info = new UserInfo();
		Test_SelfActivation.selfActivation(provision, info);

		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		// TestNG's assertEquals takes the actual value first; here the gateway's displayed package
		// name must equal the name the query predicted.
		Assert.assertEquals(testUserInfo.getPackageinfo().getDisplay(),
				bean.getPackagename());
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),
				bean.getCapacity());
		Assert.assertEquals(bean.getDuration(), 36000);

	}

	/**
	 * Only the manufacturer differs from a valid product-1000 provision, so status 2 and the empty
	 * package fields are attributed to the manufacturer value.
	 */
	@Test(description = "測試自動帳號使用不存在產品代號，應該回傳status值應為2")
	public void isselfactivatable_Not_existed_Manufacturert()
			throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		provision.setManufacturer("orz");
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(
				serviceportalUrl, provision);
		Assert.assertEquals(bean.getStatus(), 2);
		Assert.assertTrue(StringUtil.isNullString(bean.getPackagename()));
		Assert.assertNull(bean.getExpireddate());
		Assert.assertEquals(bean.getCapacity(), -1);
	}

	/**
	 * Same query-then-activate check as above, but the provision comes from the V2_2 factory
	 * method instead of V2 and no duration is asserted.
	 */
	@Test(description = "")
	public void isselfactivatable_with_clientversion_2_2() throws APIException,
			IOException {

		Provision provision = ProvisionFactory.getProvision_Windows_V2_2("1000");
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(
				serviceportalUrl, provision);
		UserInfo info = new UserInfo();
		Test_SelfActivation.selfActivation(provision, info);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(testUserInfo.getPackageinfo().getDisplay(),
				bean.getPackagename());
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),
				bean.getCapacity());

	}

	/**
	 * Uses the shared storage cookie from SystemEnviroment rather than an Api cookie, and sets
	 * both OS_VER and EEE_PROD so that the product in the cookie matches the provision's product.
	 */
	@Test(description = "")
	public void isselfactivatable_machineid_case() throws APIException,
			IOException {
		ACookie cookie = SystemEnviroment.getEeeStorageCookie();
		cookie.setOS_VER(OSVer.Windows_7_Enterprise_32_bit
				.getParameter());
		cookie.setEEE_PROD("MK90H");
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		// The machine id comes from Test_SelfActivation and may be null; the provision carries
		// whatever value is returned.
		String machineid = Test_SelfActivation.getSelfProvisionComplement();
		provision.setMachineid(machineid);
		// the expected duration depends on whether a machine id is present
		boolean change = machineid == null ? false : true;
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(
				serviceportalUrl, provision, cookie);
		Assert.assertEquals(bean.getStatus(), 0);
		UserInfo info = new UserInfo();
		Test_SelfActivation.selfActivation(provision, info, cookie);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		// With a machine id the expected duration is 60, without one it is 360; either way the
		// package name and capacity must match the activated account.
		if (change) {
			Assert.assertEquals(bean.getDuration(), 60);

		} else {
			Assert.assertEquals(bean.getDuration(), 360);
		}
		Assert.assertEquals(testUserInfo.getPackageinfo().getDisplay(),
				bean.getPackagename());
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),
				bean.getCapacity());
	}

	/**
	 * Checks fixed values for product 1101HA-GG without activating: status 0, the literal package
	 * name, duration 36000 and capacity 3072.
	 */
	@Test(description = "")
	public void isselfactivatable_1101HA_GG() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1101HA-GG");
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(
				serviceportalUrl, provision);
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.getPackagename(), "WebStorage_LiveUpdate_1G");
		Assert.assertEquals(bean.getDuration(), 36000);
		Assert.assertEquals(bean.getCapacity(), 3072);

	}

	/**
	 * Repeats the 1101HA-GG expectations with a DummyCookie, so the same four values must come
	 * back whether the default request or this cookie is used.
	 */
	@Test
	public void isselfactivatable_with_dummy_cookie() throws APIException,
			IOException {
		ACookie aCookie = new DummyCookie();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1101HA-GG");
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(
				serviceportalUrl, provision, aCookie);
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.getPackagename(), "WebStorage_LiveUpdate_1G");
		Assert.assertEquals(bean.getDuration(), 36000);
		Assert.assertEquals(bean.getCapacity(), 3072);
	}

	/**
	 * The cookie's OS_VER is set to "linux", but the cookie is given only to selfActivation; the
	 * portal query itself uses the two-argument call.
	 */
	@Test(description = "")
	public void isselfactivatable_Check500GPackage_linux_clienttype_1()
			throws APIException, IOException {
		String account = null;
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();
		cookie.setOS_VER("linux");

		Provision provision = ProvisionFactory.getProvision_Linux("1000",
				"2.0.14");
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(
				serviceportalUrl, provision);
		Assert.assertEquals(bean.getStatus(), 0);

		UserInfo info = new UserInfo();
		Test_SelfActivation.selfActivation(provision, info, cookie);
		account = info.getUserid();
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), account);
		// checkExpireFromToday parses the gateway's expire string with pattern yyyy-MM-dd and
		// checks it against offset 12. Across this class the asserted duration is always thirty
		// times the first offset in such a check: 2 goes with 60, 12 with 360 and 18 with 540.
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
				testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0));
		Assert.assertEquals(bean.getPackagename(), testUserInfo
				.getPackageinfo().getDisplay());
		Assert.assertEquals(bean.getDuration(), 360);
		Assert.assertEquals(bean.getCapacity(), testUserInfo.getPackageinfo()
				.getCapacity());

	}

	/**
	 * Crosses three OS_VER strings with every product in product_2_month_win7, so each pair gets
	 * its own query, activation and account check.
	 */
	@Test(description = "")
	public void isselfactivatable_2month_5_0and6_0() throws APIException,
			IOException {
		String[] osvsersion = { "5 0", "5 1", "6 0" };
		String account = null;
		Api api = null;
		ACookie cookie = null;
		IsselfactivatableBean bean = null;
		for (String osv : osvsersion) {
			for (String _product : Test_SelfActivation.product_2_month_win7) {
				// The Api and its cookie are fetched again on each pass, and OS_VER and EEE_PROD
				// are overwritten before the query, so every request carries the current pair.
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv);
				cookie.setEEE_PROD(_product);
				Provision provision = ProvisionFactory
						.getProvision_Windows_V2(_product);
				bean = ServicePortalApi.isselfactivatable(serviceportalUrl,
						provision, cookie);
				Assert.assertEquals(bean.getStatus(), 0);

				UserInfo info = new UserInfo();
				Test_SelfActivation.selfActivation(provision, info, cookie);
				account = info.getUserid();
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), account);
				// The expiry may match either offset 18 or offset 30. The message names the OS_VER
				// and product, so a failure points to the pair that broke.
				Assert.assertTrue(
						UserInfoUtility.checkExpireFromToday(testUserInfo
								.getPackageinfo().getExpire(), "yyyy-MM-dd",
								18, 0)
								|| UserInfoUtility.checkExpireFromToday(
										testUserInfo.getPackageinfo()
												.getExpire(), "yyyy-MM-dd", 30,
										0), "p=" + osv + " v=" + _product);
				Assert.assertEquals(bean.getPackagename(), testUserInfo
						.getPackageinfo().getDisplay());
				Assert.assertEquals(bean.getDuration(), 540);
				Assert.assertEquals(bean.getCapacity(),
						testUserInfo.getPackageinfo().getCapacity());
			}
		}

	}

	/**
	 * A single OS_VER of "6 1" is applied to every two-month product; these are expected to get
	 * offset 2 and duration 60, not the 540 that the three OS_VER strings above get.
	 */
	@Test(description = "")
	public void isselfactivatable_2month_Type_6_1() throws APIException,
			IOException {

		String account = null;
		Api api = null;
		ACookie cookie = null;
		IsselfactivatableBean bean = null;

		// The loop variable _p is only used for the provision and the failure message; unlike the
		// loop above, EEE_PROD is not set on the cookie.
		for (String _p : Test_SelfActivation.product_2_month_win7) {
			api = SystemEnviroment.getApi("serviceportal.SelfActivation");
			cookie = api.getCookie();
			cookie.setOS_VER("6 1");

			Provision provision = ProvisionFactory
					.getProvision_Windows_V2(_p);
			bean = ServicePortalApi.isselfactivatable(serviceportalUrl,
					provision, cookie);
			Assert.assertEquals(bean.getStatus(), 0);

			UserInfo info = new UserInfo();
			Test_SelfActivation.selfActivation(provision, info, cookie);
			account = info.getUserid();
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
					info.getServicegateway(), account);
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
					testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 2,
					0), "v=" + _p);

			Assert.assertEquals(bean.getDuration(), 60);
			Assert.assertEquals(bean.getCapacity(), testUserInfo
					.getPackageinfo().getCapacity());
		}

	}

	/**
	 * Uses the first five OSVer parameters listed below, each paired with every two-month product;
	 * all must give duration 540 and an expiry at offset 18 or 30.
	 */
	@Test(description = "")
	public void isselfactivatable_2month_Paramerter0_to_4() throws APIException,
			IOException {

		String[] osversion = { OSVer.Windows_XP_Home_Edition
				.getParameter(), OSVer.Windows_XP_Home_Professional
				.getParameter(), OSVer.Windows_Vista_Home_Basic_32_bit
				.getParameter(), OSVer.Windows_Vista_Business_32_bit
				.getParameter(), OSVer.Windows_Vista_Home_Premium_32_bit
				.getParameter() };
		String account = null;
		Api api = null;
		ACookie cookie = null;
		IsselfactivatableBean bean = null;

		for (String osv : osversion) {
			for (String _product : Test_SelfActivation.product_2_month_win7) {
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv);

				Provision provision = ProvisionFactory
						.getProvision_Windows_V2(_product);
				bean = ServicePortalApi.isselfactivatable(serviceportalUrl,
						provision, cookie);
				Assert.assertEquals(bean.getStatus(), 0);

				UserInfo info = new UserInfo();
				Test_SelfActivation.selfActivation(provision, info, cookie);
				account = info.getUserid();
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), account);
				Assert.assertTrue(
						UserInfoUtility.checkExpireFromToday(testUserInfo
								.getPackageinfo().getExpire(), "yyyy-MM-dd",
								18, 0)
								|| UserInfoUtility.checkExpireFromToday(
										testUserInfo.getPackageinfo()
												.getExpire(), "yyyy-MM-dd", 30,
										0), "p=" + osv + " v=" + _product);
				Assert.assertEquals(bean.getDuration(), 540);
				Assert.assertEquals(bean.getCapacity(),
						testUserInfo.getPackageinfo().getCapacity());
			}
		}

	}

	/**
	 * Uses the seven OSVer parameters listed below with the V2_2 provision factory; every pair is
	 * expected at offset 2 and duration 60.
	 */
	@Test(description = "")
	public void isselfactivatable_2month_Paramerter5_to_11()
			throws APIException, IOException {

		String[] osversion = { OSVer.Windows_7_Enterprise_32_bit
				.getParameter(), OSVer.Windows_7_Home_Basic_32_bit
				.getParameter(), OSVer.Windows_7_Home_Premium_32_bit
				.getParameter(), OSVer.Windows_7_Professional_32_bit
				.getParameter(), OSVer.Windows_7_Starter_32_bit.getParameter(),
				OSVer.Windows_7_Ultimate_32_bit.getParameter(),
				OSVer.Windows_Vista_Ultimate_32_bit.getParameter()
		};
		String account = null;
		Api api = null;
		ACookie cookie = null;
		IsselfactivatableBean bean = null;
		for (String osv : osversion) {
			for (String _product : Test_SelfActivation.product_2_month_win7) {
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv);
				Provision provision = ProvisionFactory
						.getProvision_Windows_V2_2(_product);
				bean = ServicePortalApi.isselfactivatable(serviceportalUrl,
						provision, cookie);
				Assert.assertEquals(bean.getStatus(), 0);

				UserInfo info = new UserInfo();
				Test_SelfActivation.selfActivation(provision, info, cookie);
				account = info.getUserid();
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), account);
				// The failure message includes the raw expire string, so a mismatch shows the date
				// the gateway actually returned.
				Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
						testUserInfo.getPackageinfo().getExpire(),
						"yyyy-MM-dd", 2, 0), "p=" + osv + " _product="
						+ _product + " Expire "
						+ testUserInfo.getPackageinfo().getExpire());
				Assert.assertEquals(bean.getDuration(), 60);
				Assert.assertEquals(bean.getCapacity(),
						testUserInfo.getPackageinfo().getCapacity());
			}
		}

	}

	/**
	 * Same five OSVer parameters as the two-month test, but iterating Test_SelfActivation.Product;
	 * the expectations are the same: offset 18 or 30 and duration 540.
	 */
	@Test(description = "")
	public void isselfactivatable_Check500GPackage_Paramerter0_to_4()
			throws APIException, IOException {

		String[] osversion = { OSVer.Windows_XP_Home_Edition
				.getParameter(), OSVer.Windows_XP_Home_Professional
				.getParameter(), OSVer.Windows_Vista_Home_Basic_32_bit
				.getParameter(), OSVer.Windows_Vista_Business_32_bit
				.getParameter(), OSVer.Windows_Vista_Home_Premium_32_bit
				.getParameter() };
		String account = null;
		Api api = null;
		ACookie cookie = null;
		IsselfactivatableBean bean = null;

		for (String osv : osversion) {
			for (String _product : Test_SelfActivation.Product) {
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv);
				Provision provision = ProvisionFactory
						.getProvision_Windows_V2(_product);
				bean = ServicePortalApi.isselfactivatable(serviceportalUrl,
						provision, cookie);
				Assert.assertEquals(bean.getStatus(), 0);

				UserInfo info = new UserInfo();
				Test_SelfActivation.selfActivation(provision, info, cookie);
				account = info.getUserid();
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), account);
				Assert.assertTrue(
						UserInfoUtility.checkExpireFromToday(testUserInfo
								.getPackageinfo().getExpire(), "yyyy-MM-dd",
								18, 0)
								|| UserInfoUtility.checkExpireFromToday(
										testUserInfo.getPackageinfo()
												.getExpire(), "yyyy-MM-dd", 30,
										0), "p=" + osv + " v=" + _product);
				Assert.assertEquals(bean.getDuration(), 540);
				Assert.assertEquals(bean.getCapacity(),
						testUserInfo.getPackageinfo().getCapacity());
			}
		}
	}

	/**
	 * Same seven OSVer parameters with the V2_2 factory over Product; here each pair must give
	 * offset 12 and duration 360, where the two-month list gave 2 and 60.
	 */
	@Test(description = "")
	public void isselfactivatable_Check500GPackage_Paramerter5_to_11()
			throws APIException, IOException {

		String[] osversion = { OSVer.Windows_7_Enterprise_32_bit
				.getParameter(), OSVer.Windows_7_Home_Basic_32_bit
				.getParameter(), OSVer.Windows_7_Home_Premium_32_bit
				.getParameter(), OSVer.Windows_7_Professional_32_bit
				.getParameter(), OSVer.Windows_7_Starter_32_bit.getParameter(),
				OSVer.Windows_7_Ultimate_32_bit.getParameter(),
				OSVer.Windows_Vista_Ultimate_32_bit.getParameter()
		};
		String account = null;
		Api api = null;
		ACookie cookie = null;
		IsselfactivatableBean bean = null;

		for (String osv : osversion) {
			for (String _product : Test_SelfActivation.Product) {
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv);
				Provision provision = ProvisionFactory
						.getProvision_Windows_V2_2(_product);
				bean = ServicePortalApi.isselfactivatable(serviceportalUrl,
						provision, cookie);
				Assert.assertEquals(bean.getStatus(), 0);
				UserInfo info = new UserInfo();
				Test_SelfActivation.selfActivation(provision, info, cookie);
				account = info.getUserid();
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), account);
				Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
						testUserInfo.getPackageinfo().getExpire(),
						"yyyy-MM-dd", 12, 0), "p=" + osv + " _product="
						+ _product + " Expire "
						+ testUserInfo.getPackageinfo().getExpire());
				Assert.assertEquals(bean.getDuration(), 360);
				Assert.assertEquals(bean.getCapacity(),
						testUserInfo.getPackageinfo().getCapacity());
			}
		}

	}

	/**
	 * Product-list counterpart of the "5 0"/"5 1"/"6 0" test: EEE_PROD is set per product and each
	 * pair must give offset 18 or 30 and duration 540.
	 */
	@Test(description = "")
	public void isselfactivatable_Check500GPackage_5_0and6_0() throws APIException,
			IOException {
		String[] osvsersion = { "5 0", "5 1", "6 0" };
		String account = null;
		Api api = null;
		ACookie cookie = null;
		IsselfactivatableBean bean = null;
		for (String osv : osvsersion) {
			for (String _product : Test_SelfActivation.Product) {
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv);
				cookie.setEEE_PROD(_product);
				Provision provision = ProvisionFactory
						.getProvision_Windows_V2(_product);
				bean = ServicePortalApi.isselfactivatable(serviceportalUrl,
						provision, cookie);
				Assert.assertEquals(bean.getStatus(), 0);
				UserInfo info = new UserInfo();
				Test_SelfActivation.selfActivation(provision, info, cookie);
				account = info.getUserid();
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), account);
				Assert.assertTrue(
						UserInfoUtility.checkExpireFromToday(testUserInfo
								.getPackageinfo().getExpire(), "yyyy-MM-dd",
								18, 0)
								|| UserInfoUtility.checkExpireFromToday(
										testUserInfo.getPackageinfo()
												.getExpire(), "yyyy-MM-dd", 30,
										0), "p=" + osv + " v=" + _product);
				Assert.assertEquals(bean.getDuration(), 540);
				Assert.assertEquals(bean.getCapacity(),
						testUserInfo.getPackageinfo().getCapacity());
			}
		}

	}

	/**
	 * Product-list counterpart of the "6 1" test, expecting offset 12 and duration 360 for every
	 * product.
	 */
	@Test(description = "")
	public void isselfactivatable_Check500GPackage_6_1() throws APIException,
			IOException {
		String account = null;
		Api api = null;
		ACookie cookie = null;
		IsselfactivatableBean bean = null;
		for (String _p : Test_SelfActivation.Product) {
			api = SystemEnviroment.getApi("serviceportal.SelfActivation");
			cookie = api.getCookie();
			cookie.setOS_VER("6 1");
			Provision provision = ProvisionFactory
					.getProvision_Windows_V2(_p);
			bean = ServicePortalApi.isselfactivatable(serviceportalUrl,
					provision, cookie);
			Assert.assertEquals(bean.getStatus(), 0);
			UserInfo info = new UserInfo();
			Test_SelfActivation.selfActivation(provision, info, cookie);
			account = info.getUserid();
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
					info.getServicegateway(), account);
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
					testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",
					12, 0), "v=" + _p);
			Assert.assertEquals(bean.getDuration(), 360);
			Assert.assertEquals(bean.getCapacity(),
					testUserInfo.getPackageinfo().getCapacity());
		}

	}

	/**
	 * Single run with only Product[0]; unlike the loops it has no outer OS_VER array.
	 */
	@Test(description = "")
	public void selfActivation_Check500GPackage_6dot1() throws APIException,
			IOException {
		String account = null;
		Api api = null;
		ACookie cookie = null;
		IsselfactivatableBean bean = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		// The OS_VER string here is "6.1" with a dot, not the "6 1" used in the loops; the
		// expected result is still offset 12 and duration 360.
		cookie.setOS_VER("6.1");
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2(Test_SelfActivation.Product[0]);
		bean = ServicePortalApi.isselfactivatable(serviceportalUrl, provision,
				cookie);
		Assert.assertEquals(bean.getStatus(), 0);
		UserInfo info = new UserInfo();
		Test_SelfActivation.selfActivation(provision, info, cookie);
		account = info.getUserid();
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), account);
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0), "v="
				+ Test_SelfActivation.Product[0]);
		Assert.assertEquals(bean.getDuration(), 360);
		Assert.assertEquals(bean.getCapacity(), testUserInfo.getPackageinfo()
				.getCapacity());
	}

	/**
	 * Sends no cookie (null) but passes Test_SelfActivation.JP_IP to both the query and the
	 * activation, so the request address is the only input changed from the defaults.
	 */
	@Test(description = "")
	public void selfActivation_JP() throws APIException, IOException {

		String account = null;

		Provision provision = ProvisionFactory
				.getProvision_Windows_V2(Test_SelfActivation.Product[0]);
		// Both the query and the later selfActivation call use the four-argument overloads, so
		// they see the same null cookie and the same address.
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(
				serviceportalUrl, provision, null, Test_SelfActivation.JP_IP);

		Assert.assertEquals(bean.getStatus(), 0);

		UserInfo info = new UserInfo();
		Test_SelfActivation.selfActivation(provision, info, null,
				Test_SelfActivation.JP_IP);
		account = info.getUserid();
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), account);
		// Only offset 18 is accepted here, where the OS_VER loops also allow 30, and the duration
		// must be 540.
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 18, 0));

		Assert.assertEquals(bean.getDuration(), 540);
		Assert.assertEquals(bean.getCapacity(), testUserInfo.getPackageinfo()
				.getCapacity());

	}

	/**
	 * Combines JP_IP with a cookie whose OS_VER is "6.1"; with the cookie present the expectation
	 * changes from offset 18 and duration 540 to offset 12 and duration 360.
	 */
	@Test(description = "")
	public void selfActivation_JP_Package_20() throws APIException, IOException {

		String account = null;
		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		cookie.setOS_VER("6.1");
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2(Test_SelfActivation.Product[0]);
		// The cookie and JP_IP given here must be the same ones passed to selfActivation below,
		// otherwise the query and the activation could be judged on different inputs.
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(
				serviceportalUrl, provision, cookie, Test_SelfActivation.JP_IP);
		Assert.assertEquals(bean.getStatus(), 0);

		UserInfo info = new UserInfo();
		Test_SelfActivation.selfActivation(provision, info, cookie,
				Test_SelfActivation.JP_IP);
		account = info.getUserid();
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), account);
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0));

		Assert.assertEquals(bean.getDuration(), 360);
		Assert.assertEquals(bean.getCapacity(), testUserInfo.getPackageinfo()
				.getCapacity());
	}
}
