/*
 * Runs TestNG tests against the service portal's SelfActivation API: each test builds a Provision,
 * posts it, and checks the account, package and service gateway that come back. beforeTest must
 * run first, because it fills the static serviceportalUrl that every request, including the static
 * selfActivation helpers, reads. The five-argument selfActivation overload sends every
 * helper-driven request. It fetches a fresh Api, optionally sets an X-Forwarded-For header and a
 * cookie, asserts status and validation, and binds the response into a UserInfo. Most tests then
 * ask ServiceGateWayApi for the account and check package id, display or expiry. The JDBC helpers
 * at the end read and change portal tables, and _afterTest removes the mapping row that some tests
 * insert.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.DummyCookie;
import com.zallenor.qed.constant.OSVer;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.SelfActivationProvider;
import com.zallenor.test.serviceportal.util.SelfActivationUtil;
import com.zallenor.test.util.UserInfoUtility;
import com.zallenor.test.util.db.ProvisionDBUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Serviceportal 自動激活 API
 * 
 */

@TestDescription(testname = "SelfActivation")
@TestCaseType(name = "selfactivation", service = "serviceportal", testdatatype = TestDataType.TestProduct)
public class Test_SelfActivation implements TestConstantCollection{

	/**
	 * Written only by beforeTest. Every request in this class and every static helper reads it, so
	 * calling the static selfActivation overloads from another class before this class's
	 * beforeTest has run sends them to a null host.
	 */
	public static String serviceportalUrl;

	/**
	 * Six product names that the Check500GPackage loops run through once for each OS value. Adding
	 * a name adds one activation per OS value in each loop. selfActivation_Check500GPackage_6dot1
	 * uses only the first entry.
	 */
	public static final String[] Product = { "1008HA", "MK90H", "1005HA" ,"1101HA","T91","1201T"};

	/**
	 * Product names for the 2month tests, which cross each entry with their OS values. With one
	 * entry, a loop over three OS strings makes three activations. The array is not final, so any
	 * code can replace it.
	 */
	public static String[] product_2_month_win7 = { "1005HAG" };
	
	@BeforeTest
	public void beforeTest() throws IOException {
		serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getHost(
				TestDataUtil.getTestCaseType(this));
	}
	
	@AfterTest
	public void _afterTest() throws IOException {
		deleteSelfProvisionMappingDEFAULTPACKAGE_1();
	}
	
	@DataProvider(name = "provider")
	public Object[][] provider() {
		// Each row from SelfActivationProvider becomes one call of a test marked dataProvider =
		// "provider". Several of those tests change the Provision they receive before sending it.
		return new SelfActivationProvider(TestDataUtil.getTestCaseType(this)).provideData();
	}
	
	@Test(dataProvider = "provider", description = "測試自動帳號，利用requestServiceGateway檢查回傳servicegateway")
	public void selfActivation(Provision provision) throws APIException,
			IOException {
		// The five setters override the product name, client version, machine id, manufacturer and
		// UUID, so every provider row is activated under the same device identity. Only its
		// remaining fields vary.
		provision.setProductname("Transformer TF101");
		provision.setClientversion("0.9.36.67");
		provision.setMachineid("OPEN_epad");
		provision.setManufacturer("asus");
		provision.setUuid("00020003-0004-0005-0600-000700080005");
		
		UserInfo info = new UserInfo();
		selfActivation(provision, info);
		
		// Asks for the gateway twice for the same account: once with the plain userpwd and once
		// with the hashed password through the MD5 variant. The equality check shows that both
		// credential forms lead to one gateway.
		String servicegateway = ServicePortalApi
				.requestServiceGateway(serviceportalUrl, info.getUserid(),
						info.getUserpwd(), SERVICE);
		Assert.assertNotNull(servicegateway, "Servicegateway can not be null");
		
		String servicegatewayBymd5 = ServicePortalApi
				.requestServiceGatewayMD5(serviceportalUrl, info.getUserid(),
						info.getPassword(), SERVICE, false);
		Assert.assertNotNull(servicegatewayBymd5, "Servicegateway can not be null");
		Assert.assertEquals(servicegatewayBymd5, servicegateway,"Must be equals");     
	}
	
	@Test(dataProvider = "provider",description = "測試自動帳號使用不存在產品代號，應該回傳status值應為2", enabled = false)
	public void selfActivationWhNotexistProduct(Provision provision)
			throws APIException, IOException {
		provision.setProductname("Not Exist");
		// Disabled. The request goes straight through the Api rather than through the helper,
		// because the helper would assert status 0. Here status 2 is expected for an unknown
		// product name.
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, "Must not be 0");
	}

	@Test(dataProvider = "provider",description = "測試自動帳號使用不存在產品代號，應該回傳status值應為0<DEFU>")
	public void selfActivation_NotexistProduct_after_selfActivation(
			Provision provision) throws APIException, IOException {
		// First activation with the provider's provision as given. Its account info is fetched so
		// the package can be compared after the second activation.
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, "Must not be 0");
		TestUserInfo info = new TestUserInfo();
		api.getReponse().bindToObject(info);
		TestUserInfo accountInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());

		// Changes only the product name and manufacturer on the same object. The machine id and
		// UUID stay the same, so the server sees the same device ask again under a product it
		// should not know.
		provision.setProductname("Not Exist");
		provision.setManufacturer("asus");
		// A fresh Api is fetched for the second request so its response is read on its own.
		// Reading api after processing always shows the last request's result.
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl,
				api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, "Must not be 0");

		TestUserInfo _info = new TestUserInfo();
		api.getReponse().bindToObject(_info);
		TestUserInfo _accountInfo = ServiceGateWayApi.getAccountInfo(
				_info.getServicegateway(), _info.getUserid());

		// The two activations are compared with checkReselfActifavtion, and the second account is
		// logged in. The account's package rendered as a string must then be unchanged by the
		// second call.
		SelfActivationUtil.checkReselfActifavtion(info, _info);
		SelfActivationUtil.checkloging(_info.getServicegateway(), _info);
		Assert.assertEquals(_accountInfo.getPackageinfo().toString(), accountInfo
				.getPackageinfo().toString());
	}

	/**
	 * The convenience overloads each add one default: no cookie, then no X-Forwarded-For header,
	 * then status checking on. Only the five-argument version sends anything.
	 */
	public static void selfActivation(Provision provision, UserInfo info)
			throws APIException, IOException {
		selfActivation(provision, info, null);
	}

	public static void selfActivation(Provision provision, UserInfo info,
			ACookie cookie) throws APIException, IOException {
		selfActivation(provision, info, cookie, null);
	}

	public static int selfActivation(Provision provision, UserInfo info,
			ACookie cookie, String x_Forwarded_For) throws APIException,
			IOException {
		// Returns the response status. With check_status true this can only be 0, since any other
		// status fails the assertion first.
		return selfActivation(provision, info, cookie, x_Forwarded_For, true);
	}

	public static int selfActivation(Provision provision, UserInfo info,
			ACookie cookie, String x_Forwarded_For, boolean check_status)
			throws APIException, IOException {
		// Each call fetches its own Api. A cookie the caller took from another Api instance only
		// takes effect through setCookie below.
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		// The header is added only when the value is neither null nor empty by
		// StringUtil.isNullString. Otherwise the request carries whatever header the new Api
		// starts with.
		if (!StringUtil.isNullString(x_Forwarded_For)) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}
		// With a null cookie the fresh Api keeps its own cookie, so tests that do not care about
		// OS_VER or EEE_PROD pass null through the shorter overloads.
		if (cookie != null) {
			api.setCookie(cookie);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		// Header and cookie are set before initialRequest and process. All three must be in place
		// before process sends the request.
		api.initialRequest("provision", provision);
		service.process(api);
		// When check_status is false, nothing is asserted here. The caller checks the returned
		// status itself, for example expecting 2 for an unmatched manufacturer.
		if (check_status) {
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}

		// The response is bound even when the status is not 0 and check_status is false. Callers
		// that go on to read info should first assert the returned status.
		api.getReponse().bindToObject(info);
		return api.getReponse().getStatus();

	}

	@Test(description = "")
	public void selfActivation_F81Se() throws APIException, IOException {
		// Use F81Se machine to final test Self-activate funciton
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("F81Se");
		// Uses the three-argument form of the expiry check, with a trailing true, unlike most
		// tests here.
		UserInfo info = new UserInfo();
		selfActivation(provision, info);

		// Get account information
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1, true),
				"Must be True");
	}

	@Test(description = "")
	public void selfActivation_1005HA_GG() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1005HA-GG");
		UserInfo info = new UserInfo();
		selfActivation(provision, info);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		// The account must have both the expiry window given by 1200 and 1 and a package whose
		// display equals WebStorage_LiveUpdate_1G, ignoring case.
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 1200, 1),
				"Must be True");
		Assert.assertTrue(testUserInfo.getPackageinfo().getDisplay()
				.equalsIgnoreCase("WebStorage_LiveUpdate_1G"));
	}

	@Test(description = "")
	public void selfActivation_2month_5_0and6_0() throws APIException,
			IOException {
		// OS values written with a space between the numbers. The loops make one activation per OS
		// value per product: 3 × 1 = 3 requests.
		String[] osvsersion = { "5 0", "5 1", "6 0" };
		Api api = null;
		ACookie cookie = null;
		for (String osv : osvsersion) {
			for (String _product : product_2_month_win7) {
				// The Api fetched here is used only to obtain a cookie to fill in. The helper
				// fetches its own Api and installs this cookie, so this Api is never sent.
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv); // set os type
				// EEE_PROD is set to the same product name as the provision. The 6 1 variant below
				// leaves it unset.
				cookie.setEEE_PROD(_product);
				Provision provision = ProvisionFactory
						.getProvision_Windows_V2(_product);
				UserInfo info = new UserInfo();
				selfActivation(provision, info, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());
				// The message names the OS value and product, so a failure shows which of the
				// combinations broke.
				Assert.assertTrue(
						UserInfoUtility.checkExpireFromToday(testUserInfo
								.getPackageinfo().getExpire(), "yyyy-MM-dd",
								18, 0), "p=" + osv + " v=" + _product);
			}
		}
	}

	@Test(description = "")
	public void selfActivation_2month_Type_6_1() throws APIException,
			IOException {
		Api api = null;
		ACookie cookie = null;
		for (String _p : product_2_month_win7) {
			api = SystemEnviroment.getApi("serviceportal.SelfActivation");
			cookie = api.getCookie();
			// Only the OS_VER cookie is set, to 6 1. The expected expiry window, 2 and 0, differs
			// from the 18 and 0 expected for the 5 0, 5 1 and 6 0 values above.
			cookie.setOS_VER("6 1");
			Provision provision = ProvisionFactory
					.getProvision_Windows_V2(_p);
			UserInfo info = new UserInfo();
			selfActivation(provision, info, cookie);
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
					info.getServicegateway(), info.getUserid());
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
					.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 0),
					"v=" + _p);
		}
	}

	@Test(description = "")
	public void selfActivation_2month_Paramerter0_to_4() throws APIException,
			IOException {
		// OS parameters taken from the OSVer constants, five values, so the loops make 5 × 1 = 5
		// activations.
		String[] osversion = { OSVer.Windows_XP_Home_Edition.getParameter(),
				OSVer.Windows_XP_Home_Professional.getParameter(),
				OSVer.Windows_Vista_Home_Basic_32_bit.getParameter(),
				OSVer.Windows_Vista_Business_32_bit.getParameter(),
				OSVer.Windows_Vista_Home_Premium_32_bit.getParameter() };

		Api api = null;
		ACookie cookie = null;
		for (String osv : osversion) {
			for (String _product : product_2_month_win7) {
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv); // set os type
				Provision provision = ProvisionFactory
						.getProvision_Windows_V2(_product);
				UserInfo info = new UserInfo();
				selfActivation(provision, info, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());
				// Passes if either expiry window holds, 18 and 0 or 30 and 0. Either of the two
				// packages is accepted for these OS values.
				Assert.assertTrue(
						UserInfoUtility.checkExpireFromToday(testUserInfo
								.getPackageinfo().getExpire(), "yyyy-MM-dd",
								18, 0)
								|| UserInfoUtility.checkExpireFromToday(
										testUserInfo.getPackageinfo()
												.getExpire(), "yyyy-MM-dd", 30,
										0), "p=" + osv + " v=" + _product);
			}
		}
	}

	@Test(description = "")
	public void selfActivation_2month_Paramerter5_to_11() throws APIException,
			IOException {
		// Seven OSVer parameters, giving 7 × 1 = 7 activations, built through
		// getProvision_Windows_V2_2 rather than getProvision_Windows_V2.
		String[] osversion = { OSVer.Windows_7_Enterprise_32_bit.getParameter(),
				OSVer.Windows_7_Home_Basic_32_bit.getParameter(),
				OSVer.Windows_7_Home_Premium_32_bit.getParameter(),
				OSVer.Windows_7_Professional_32_bit.getParameter(),
				OSVer.Windows_7_Starter_32_bit.getParameter(),
				OSVer.Windows_7_Ultimate_32_bit.getParameter(),
				OSVer.Windows_Vista_Ultimate_32_bit.getParameter() };
		Api api = null;
		ACookie cookie = null;
		for (String osv : osversion) {
			for (String _product : product_2_month_win7) {
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv); // set os type

				Provision provision = ProvisionFactory
						.getProvision_Windows_V2_2(_product);
				UserInfo info = new UserInfo();
				selfActivation(provision, info, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());
				// The failure message includes the actual expire string as well as the OS and
				// product, so a wrong window can be read straight from the report.
				Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
						testUserInfo.getPackageinfo().getExpire(),
						"yyyy-MM-dd", 2, 0), "p=" + osv + " _product="
						+ _product + " Expire "
						+ testUserInfo.getPackageinfo().getExpire());
			}
		}
	}

	@Test(description = "")
	public void selfActivation_1101HA_GG() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1101HA-GG");
		UserInfo info = new UserInfo();
		selfActivation(provision, info);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		// Same expiry window, 1200 and 1, as the 1005HA-GG test, but without checking the package
		// display.
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 1200, 1),
				"Must be True");
	}

	@Test(description = "")
	public void selfActivation_T91MT() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("T91MT");
		UserInfo info = new UserInfo();
		selfActivation(provision, info);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1),
				"Must be True");
	}
	
	@Test(dataProvider = "provider", description = "測試同樣的provision key selfActivate 得到同樣自動帳號")
	public void duplicateSelfActivation(Provision provision)
			throws APIException, IOException {
		// The first activation goes through the helper, which asserts status and validation. The
		// second is sent directly with the identical provision, so both requests carry the same
		// provision key.
		UserInfo info = new UserInfo();
		selfActivation(provision, info);

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		UserInfo info2 = new UserInfo();
		// The response is bound before the assertions below. Binding does not change the status or
		// validation they read.
		api.getReponse().bindToObject(info2);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		// The repeat must give the same automatic account, and that account must be able to log in
		// through its gateway.
		SelfActivationUtil.checkReselfActifavtion(info, info2);
		SelfActivationUtil.checkloging(info2.getServicegateway(), info2);
	}

	@Test(description = "測試同樣的provision key selfActivate 得到同樣正式帳號")
	public void selfActivationWithNormalAccount() throws APIException,
			IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1000");
		// Creates an account for this provision through ServicePortalApi, then upgrades it with
		// updatelogin. The returned object carries newid, newpwd and the gateway of the upgraded
		// account.
		TestUserInfo normalAccount = ServicePortalApi
				.selfActivation(serviceportalUrl, provision);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		UserInfo info = new UserInfo();
		api.getReponse().bindToObject(info);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		// After the upgrade, self-activating with the same provision must return the upgraded
		// account: the same user id, the MD5 of newpwd as password, and the same gateway.
		Assert.assertEquals(info.getUserid(), normalAccount.getNewid(),
				api.getMessage("Must be same"));
		Assert.assertEquals(info.getPassword(),
				MD5.getMD5(normalAccount.getNewpwd()),
				api.getMessage("Must be same"));
		Assert.assertEquals(info.getServicegateway(),
				normalAccount.getServicegateway(),
				api.getMessage("Must be same"));
		// Also checks that the response's userpwd and password fields carry the same value for an
		// upgraded account.
		Assert.assertEquals(info.getUserpwd(), info.getPassword(),
				api.getMessage("Must be same"));
	}

	@Test(dataProvider = "provider", description = "作業系統由Windows 換成 Linux selfActivate 得到同樣帳號 ")
	public void changeWintoLinuxatSameCumputer(Provision provision)
			throws APIException, IOException {
		// One random factory supplies both UUIDs, so the two uuid formats belong to the same
		// generated machine. Switching only the client type and UUID must still map to one
		// account.
		UUIDFactory factory = UUIDFactory.getRadomUUIDFactory();
		UserInfo inforWinXP = new UserInfo();
		// The Win client type is activated first with its UUID, then the same Provision object is
		// switched to the Linux type and UUID.
		provision.setWinClienttype();
		provision.setUuid(factory.getWindowsuuId());
		selfActivation(provision, inforWinXP);

		UserInfo inforLinux = new UserInfo();
		provision.setLinuxClienttype();
		provision.setUuid(factory.getLinuxuuid());
		selfActivation(provision, inforLinux);

		// Both activations must resolve to the same account, and the Linux-side credentials must
		// log in.
		SelfActivationUtil.checkReselfActifavtion(inforWinXP, inforLinux);
		SelfActivationUtil.checkloging(inforLinux.getServicegateway(),
				inforLinux);

	}

	@Test(dataProvider = "provider", description = "作業系統由Linux換成 Windows selfActivate 得到同樣帳號")
	public void changeLinuxtoWinatSameCumputer(Provision provision)
			throws APIException, IOException {
		// Mirror of the previous test: Linux client type first, then Win, with one factory so the
		// UUIDs match.
		UUIDFactory factory = UUIDFactory.getRadomUUIDFactory();
		UserInfo inforLinux = new UserInfo();
		provision.setLinuxClienttype();
		provision.setUuid(factory.getLinuxuuid());
		selfActivation(provision, inforLinux);

		UserInfo inforWinXP = new UserInfo();
		provision.setWinClienttype();
		provision.setUuid(factory.getWindowsuuId());
		selfActivation(provision, inforWinXP);

		// The account from the Win activation, made second, is the one logged in here.
		SelfActivationUtil.checkReselfActifavtion(inforWinXP, inforLinux);
		SelfActivationUtil.checkloging(inforWinXP.getServicegateway(),
				inforWinXP);
	}

	@Test(dataProvider = "provider", description = "uuid為日期格式 可正常進行selfActivate")
	public void selfActivationWithErrorUUId(Provision provision)
			throws APIException, IOException {

		UserInfo info = new UserInfo();
		// set clinet type to windows xp and uuid 日期格式日期格式
		provision.setWinClienttype();
		// A date-like string replaces the UUID. The only checks are the helper's status 0 and
		// validation 0 assertions, so the test passes as long as the server accepts it.
		provision.setUuid("2008-10-21 12:58");
		selfActivation(provision, info);
		
	}

	@Test(description = "[使用不同Provisionkey 進行updatelogin後，不同Provisionkey selfActivate 得到正是帳號資訊應相同]", enabled = false)
	public void selfactivationWithMultiProvisionkey() throws APIException,
			IOException {

		// 正式帳號使用Provision_V2.0_1
		Provision provision_1 = ProvisionFactory
				.getProvision_Windows_V2("1000");
		// Disabled. Three different provisions are tied to one upgraded account, and
		// self-activating with any of them must return the same credentials.
		TestUserInfo normalAccount = ServicePortalApi
				.selfActivation(serviceportalUrl, provision_1);
		// The gateway is taken from the first activation before normalAccount is replaced by the
		// updatelogin result. The account info lookup below uses it.
		String sg = normalAccount.getServicegateway();
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		normalAccount.updateloginUseridHashpassword();
		TestUserInfo infonormal = ServiceGateWayApi.getAccountInfo(sg,
				normalAccount.getUserid());
		System.out.println(infonormal.getAccountstr());

		Provision provision_2 = ProvisionFactory
				.getProvision_Windows_V2_Package1G();
		Provision provision_3 = ProvisionFactory
				.getProvision_Windows_V2_2("1005HA");

		// Sself activate 使用provision_2.0_2，得到account 2 和 account_2的
		TestUserInfo autoAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_2);
		// Two more automatic accounts, from a different package provision and a V2_2 provision.
		// The updatelogin calls below attach both to the upgraded normal account.
		TestUserInfo autoAccount2 = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_3);

		// 並且針對這兩個account進行update login 動作
		ServicePortalApi.updatelogin(serviceportalUrl, autoAccount,
				normalAccount);
		ServicePortalApi.updatelogin(serviceportalUrl, autoAccount2,
				normalAccount);

		// 使用3個Provision_key分別selfacticate 得到3筆帳號資訊應相同
		TestUserInfo normalAccount_CHECK1 = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_1);

		TestUserInfo normalAccount_CHECK2 = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_2);
		TestUserInfo normalAccount_CHECK3 = ServicePortalApi.selfActivation(
				serviceportalUrl, provision_3);

		// Checks 1 against 2 and 3 against 2 for user id, hash, password and gateway, so all three
		// activations must agree on each field.
		Assert.assertEquals(normalAccount_CHECK1.getUserid(),
				normalAccount_CHECK2.getUserid(), "Must be same");
		Assert.assertEquals(normalAccount_CHECK1.getHashpwd(),
				normalAccount_CHECK2.getHashpwd(), "Must be same");
		Assert.assertEquals(normalAccount_CHECK1.getPassword(),
				normalAccount_CHECK2.getPassword(), "Must be same");
		Assert.assertEquals(normalAccount_CHECK1.getServicegateway(),
				normalAccount_CHECK2.getServicegateway(), "Must be same");

		Assert.assertEquals(normalAccount_CHECK3.getUserid(),
				normalAccount_CHECK2.getUserid(), "Must be same");
		Assert.assertEquals(normalAccount_CHECK3.getHashpwd(),
				normalAccount_CHECK2.getHashpwd(), "Must be same");
		Assert.assertEquals(normalAccount_CHECK3.getPassword(),
				normalAccount_CHECK2.getPassword(), "Must be same");
		Assert.assertEquals(normalAccount_CHECK3.getServicegateway(),
				normalAccount_CHECK2.getServicegateway(), "Must be same");
	}

	@Test(description = "", enabled = false)
	public void selfActivation_with_normalaccount_service_0()
			throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1000");
		// Disabled. The account is created with the service argument "0" and upgraded with the
		// extra "A" argument. Then a raw request with service set to 0 must come back with status
		// 256.
		TestUserInfo normalAccount = ServicePortalApi.selfActivation(
				serviceportalUrl, provision, null, true, "0", null);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount, "A");
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		// The service field is written after initialRequest has filled the request from the
		// provision.
		api.getRequest().keepOneValueat("service", "0");
		service.process(api);
		UserInfo info = new UserInfo();
		api.getReponse().bindToObject(info);
		Assert.assertEquals(api.getReponse().getStatus(), 256,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void selfActivation_with_clientversion_2_2() throws APIException,
			IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2_2("1000");
		UserInfo info = new UserInfo();
		// Only the helper's status and validation assertions apply, so this checks that a V2_2
		// provision is accepted.
		selfActivation(provision, info);
	}

	@Test(description = "")
	public void selfActivation_with_clientversion_2_2_Manufacturer_Asus()
			throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2_2("1000");
		// Same as the previous test but with the manufacturer overridden. Again only the helper's
		// assertions apply.
		provision.setManufacturer("Asus");
		UserInfo info = new UserInfo();
		selfActivation(provision, info);
	}

	@Test(description = "")
	public void selfActivation_with_clientversion_2_2_Manufacturer_Asus_notexist()
			throws APIException, IOException {
		// A product name the server should not know, with the manufacturer set. The account still
		// has to receive a package whose display is exactly WebStorage_LiveUpdate_1G.
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2_2("not exist");
		provision.setManufacturer("Asus");
		UserInfo info = new UserInfo();
		selfActivation(provision, info);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getDisplay(),
				"WebStorage_LiveUpdate_1G");
	}

	@Test(description = "")
	public void selfActivation_with_clientversion() throws APIException,
			IOException {
		// Built with ProvisionFactory.getProvision and the arguments shown. The test only requires
		// that the resulting account has some package.
		Provision provision = ProvisionFactory.getProvision("tttttt", 0,
				"1.1.");
		UserInfo info = new UserInfo();
		selfActivation(provision, info);
		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertNotNull(_info.getPackageinfo());
	}

	@Test(description = "")
	public void selfActivation_Check500GPackage_Paramerter0_to_4()
			throws APIException, IOException {

		// Five OS parameters crossed with the six products: 5 × 6 = 30 activations, each expected
		// in the 18 and 0 expiry window.
		String[] osversion = { OSVer.Windows_XP_Home_Edition.getParameter(),
				OSVer.Windows_XP_Home_Professional.getParameter(),
				OSVer.Windows_Vista_Home_Basic_32_bit.getParameter(),
				OSVer.Windows_Vista_Business_32_bit.getParameter(),
				OSVer.Windows_Vista_Home_Premium_32_bit.getParameter() };
		Api api = null;
		ACookie cookie = null;
		for (String osv : osversion) {
			for (String _product : Product) {
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv); // set os type

				Provision provision = ProvisionFactory
						.getProvision_Windows_V2(_product);
				UserInfo info = new UserInfo();
				selfActivation(provision, info, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());
				Assert.assertTrue(
						UserInfoUtility.checkExpireFromToday(testUserInfo
								.getPackageinfo().getExpire(), "yyyy-MM-dd",
								18, 0), "p=" + osv + " v=" + _product);
			}
		}
	}

	@Test(description = "")
	public void selfActivation_Check500GPackage_Paramerter5_to_11()
			throws APIException, IOException {

		// Seven OS parameters crossed with the six products: 7 × 6 = 42 activations, built with
		// V2_2 and expected in the 12 and 0 window.
		String[] osversion = { OSVer.Windows_7_Enterprise_32_bit.getParameter(),
				OSVer.Windows_7_Home_Basic_32_bit.getParameter(),
				OSVer.Windows_7_Home_Premium_32_bit.getParameter(),
				OSVer.Windows_7_Professional_32_bit.getParameter(),
				OSVer.Windows_7_Starter_32_bit.getParameter(),
				OSVer.Windows_7_Ultimate_32_bit.getParameter(),
				OSVer.Windows_Vista_Ultimate_32_bit.getParameter() };
		Api api = null;
		ACookie cookie = null;
		for (String osv : osversion) {
			for (String _product : Product) {
				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv); // set os type

				Provision provision = ProvisionFactory
						.getProvision_Windows_V2_2(_product);
				UserInfo info = new UserInfo();
				selfActivation(provision, info, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());
				Assert.assertTrue(UserInfoUtility.checkExpireFromToday(
						testUserInfo.getPackageinfo().getExpire(),
						"yyyy-MM-dd", 12, 0), "p=" + osv + " _product="
						+ _product + " Expire "
						+ testUserInfo.getPackageinfo().getExpire());
			}
		}
	}

	@Test(description = "")
	public void selfActivation_Check500GPackage_5_0and6_0()
			throws APIException, IOException {

		// Three space-separated OS values crossed with the six products: 3 × 6 = 18 activations.
		// EEE_PROD is also set to each product.
		String[] osvsersion = { "5 0", "5 1", "6 0" };
		Api api = null;
		ACookie cookie = null;
		for (String osv : osvsersion) {
			for (String _product : Product) {

				api = SystemEnviroment.getApi("serviceportal.SelfActivation");
				cookie = api.getCookie();
				cookie.setOS_VER(osv); // set os type
				cookie.setEEE_PROD(_product);

				Provision provision = ProvisionFactory
						.getProvision_Windows_V2(_product);
				UserInfo info = new UserInfo();
				selfActivation(provision, info, cookie);
				TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
						info.getServicegateway(), info.getUserid());
				Assert.assertTrue(
						UserInfoUtility.checkExpireFromToday(testUserInfo
								.getPackageinfo().getExpire(), "yyyy-MM-dd",
								18, 0), "p=" + osv + " v=" + _product);
			}
		}
	}

	@Test(description = "")
	public void selfActivation_Check500GPackage_6_1() throws APIException,
			IOException {
		Api api = null;
		ACookie cookie = null;
		for (String _p : Product) {
			api = SystemEnviroment.getApi("serviceportal.SelfActivation");
			cookie = api.getCookie();
			// One activation per product under OS 6 1. Each must have package id 20 as well as the
			// 12 and 0 expiry window.
			cookie.setOS_VER("6 1"); // Set os type
			Provision provision = ProvisionFactory
					.getProvision_Windows_V2(_p);
			UserInfo info = new UserInfo();
			selfActivation(provision, info, cookie);
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
					info.getServicegateway(), info.getUserid());

			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
					.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0),
					"v=" + _p);
			Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 20);
		}
	}

	// EEE_MANU and EEE_MANU_Ex not match
	@Test(description = "")
	public void selfActivation_EEE_MANU_not_Match() throws APIException,
			IOException {
		// The Api serves only as a source of a default cookie. check_status false lets the test
		// see status 2 for an unmatched manufacturer, which the helper would otherwise reject.
		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		provision.setManufacturer("XD !-- ORZ!");
		UserInfo info = new UserInfo();
		int rc = selfActivation(provision, info, cookie, null, false);
		Assert.assertEquals(rc, 2);

	}

	// EEE_MANU_Ex = 1系列
	@Test(description = "")
	public void selfActivation_EEE_MANU_EEE_PROD_not_Match()
			throws APIException, IOException {
		Api api = null;
		ACookie cookie = null;

		// Both manufacturer and product name are set to the same unmatched string under OS 6 1,
		// and status 2 is expected.
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		cookie.setOS_VER("6 1"); // Set os type
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		provision.setManufacturer("XD !-- ORZ!");
		provision.setProductname("XD !-- ORZ!");
		UserInfo info = new UserInfo();
		int rc = selfActivation(provision, info, cookie, null, false);
		Assert.assertEquals(rc, 2);

	}

	// EEE_PROD not Match but ip is JP
	@Test(description = "")
	public void selfActivation_EEE_PROD_not_Match_ip_JP() throws APIException, IOException {

		// Deleting and then inserting means the test starts with one freshly inserted
		// default-package mapping row, whatever earlier runs left. Neither boolean result is
		// checked.
		deleteSelfProvisionMappingDEFAULTPACKAGE_1();
		addSelfProvisionMappingDEFAULTPACKAGE_1();
		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		cookie.setOS_VER("6 1"); // Set os type
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		UserInfo info = new UserInfo();
		// The X-Forwarded-For value is JP_IP. With an unmatched product, status 0, package id 19
		// and the 2 and 1 expiry window are expected.
		int rc = selfActivation(provision, info, cookie, JP_IP, false);
		Assert.assertEquals(rc, 0);
		
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 19);
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1));
	}
	
	// EEE_PROD not Match but ip is JP
	@Test(description = "")
	public void selfActivation_EEE_PROD_not_Match_ip_JP_DEFAULTPACKAGE_1_not_exist() throws APIException, IOException {

		// Same request as the previous test, but the mapping row is only deleted. The account must
		// then get some package whose id is not 19.
		deleteSelfProvisionMappingDEFAULTPACKAGE_1();
		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		cookie.setOS_VER("6 1"); // Set os type
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		UserInfo info = new UserInfo();
		int rc = selfActivation(provision, info, cookie, JP_IP, false);
		Assert.assertEquals(rc, 0);
		
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertTrue(testUserInfo.getPackageinfo().getId() !=  19);
		
	}

	// EEE_PROD 1系列
	@Test(description = "")
	public void selfActivation_EEE_PROD_not_Match() throws APIException, IOException {

		// Mapping row present but no X-Forwarded-For header. The unmatched product must give
		// status 0 and the 1200 and 1 window instead.
		deleteSelfProvisionMappingDEFAULTPACKAGE_1();
		addSelfProvisionMappingDEFAULTPACKAGE_1();
		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		cookie.setOS_VER("6 1"); // Set os type
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		UserInfo info = new UserInfo();
		int rc = selfActivation(provision, info, cookie, null, false);
		Assert.assertEquals(rc, 0);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 1200, 1),
				"Must be True");
	}
	
	// EEE_MANU Asus
	@Test(description = "")
	public void selfActivation_EEE_PROD_not_Match_Manufacturer_ASUS()
			throws APIException, IOException {

		Api api = null;
		ACookie cookie = null;

		// Pairs with the next test. The only difference is the manufacturer string: this one
		// expects status 0 and a package, while the one with a Test prefix expects status 2.
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		cookie.setOS_VER("6 1"); // Set os type
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		provision.setManufacturer("AsuSHelloworld!");
		UserInfo info = new UserInfo();
		int rc = selfActivation(provision, info, cookie, null, false);
		Assert.assertEquals(rc, 0);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertNotNull(testUserInfo.getPackageinfo());

	}
	
	// EEE_MANU error
	@Test(description = "")
	public void selfActivation_EEE_PROD_not_Match_Manufacturer_TestASUS()
			throws APIException, IOException {

		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		cookie.setOS_VER("6 1"); // Set os type
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		provision.setManufacturer("TestAsuSHelloworld!");
		UserInfo info = new UserInfo();
		// Same unmatched product as above, but the manufacturer carries an extra leading prefix.
		// check_status false lets status 2 be asserted.
		int rc = selfActivation(provision, info, cookie, null, false);
		Assert.assertEquals(rc, 2);

	}

	// EEE_MANU=Computer
	@Test(description = "")
	public void selfActivation_Manufacturer_Computer() throws APIException, IOException {

		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		cookie.setOS_VER("6 1"); // Set os type
		// Product and manufacturer are both the literal Computer. Status 0 and a non-null package
		// are expected.
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("Computer");
		provision.setManufacturer("Computer");
		UserInfo info = new UserInfo();
		int rc = selfActivation(provision, info, cookie, null, false);
		Assert.assertEquals(rc, 0);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		
	}
	
	@Test(description = "")
	public void selfActivation_Check500GPackage_6dot1() throws APIException,
			IOException {
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		// The OS value is written with a dot instead of the space the other tests use. The first
		// product must still get the 12 and 0 window.
		cookie.setOS_VER("6.1"); // Set os type
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2(Product[0]);
		UserInfo info = new UserInfo();
		selfActivation(provision, info, cookie);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0), "v="
				+ Product[0]);
	}
	
	@Test(description = "")
	public void selfActivation_Check500GPackage_linux_clienttype_1()
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();
		// Sets OS_VER to linux and builds the provision with getProvision_Linux for product 1000
		// and the client version shown.
		cookie.setOS_VER("linux");

		Provision provision = ProvisionFactory.getProvision_Linux("1000", "2.0.14");
		UserInfo info = new UserInfo();
		selfActivation(provision, info, cookie);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());

		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0));
	}
	
	@Test(dataProvider = "provider", description = "")
	public void selfActivation_with_dummy_cookie(Provision provision)
			throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		// A DummyCookie replaces the Api's cookie after initialRequest and before process. The
		// request must still succeed and validate.
		ACookie aCookie = new DummyCookie();
		api.setCookie(aCookie);
		service.process(api);
		UserInfo info2 = new UserInfo();
		api.getReponse().bindToObject(info2);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}
	
	@Test(description = "")
	public void selfActivation_machineid_case() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();
		cookie.setOS_VER(OSVer.Windows_7_Enterprise_32_bit.getParameter()); 
		cookie.setEEE_PROD("MK90H");

		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		UserInfo info = new UserInfo();
		// Takes a machine id from SelfProvisionComplement when a matching row exists. The result
		// is null when there is none or the query fails, and that null is still set on the
		// provision.
		String machineid = getSelfProvisionComplement();	
		provision.setMachineid(machineid);
		boolean change = machineid != null;
		selfActivation(provision, info, cookie);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		// The expected window depends on whether a machine id was found: 2 and 0 when one was
		// found, 12 and 0 when it is null.
		if(change){
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 0));
		}else{
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 0));			
		}
		// The second activation keeps the same machine id and cookie, including EEE_PROD, and
		// changes only the product name.
		provision.setProductname("T91MT");
		UserInfo newinfo = new UserInfo();
		selfActivation(provision, newinfo, cookie);
		// The new product name must return the same account with the same package string as the
		// first activation.
		SelfActivationUtil.checkReselfActifavtion(info, newinfo);
		TestUserInfo newtestUserInfo = ServiceGateWayApi.getAccountInfo(
				newinfo.getServicegateway(), newinfo.getUserid());

		SelfActivationUtil.checkloging(newinfo.getServicegateway(), newinfo);
		Assert.assertTrue(testUserInfo.getPackageinfo().toString().equals(newtestUserInfo.getPackageinfo().toString()));
	}

	/**
	 * X-Forwarded-For values for the region tests. ISP_NAME is the ISPname looked up in
	 * ISP2ServiceArea by check_SP2ServiceArea.
	 */
	public static String LA_IP = "203.0.113.1";
	public static String TW_IP = "203.0.113.2";
	public static String ISP_IP = "203.0.113.3";
	public static String JP_IP = "203.0.113.4";
	public static String ES_IP = "203.0.113.5";
	public static String HK_IP = "203.0.113.6"; 
	public static String ISP_NAME = "China Unicom AnHui province network";
	public static String ISP_Test_Header = "ISP_TEST_HEADER";
	/**
	 * Machine id used by the Transformer tests. It is the same literal that the provider-driven
	 * selfActivation test writes into its provision.
	 */
	private static final String OPEN_epad = "OPEN_epad";

	// Self-activates twice with the same provision, upgrades the account via
	// updatelogin, then checks that self-activation returns the formal account
	@Test(description = "")
	public void selfActivation_first_by_sid10005() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		// The sid cookie is set only on this first request. The second activation uses a fresh Api
		// without it, yet must return the same account.
		api.getCookie().setSid(SIDEnum.LiveUpdate.getsid());
		UserInfo info = new UserInfo();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		api.getReponse().bindToObject(info);
		// Checks that the returned gateway matches the data-center gateway for the account's area.
		// The check is skipped when the area lookup fails.
		check_dataceter_servicegateway(info.getUserid(), info.getServicegateway());

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		UserInfo _info = new UserInfo();
		service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		api.getReponse().bindToObject(_info);
		SelfActivationUtil.checkReselfActifavtion(info, _info);
		check_dataceter_servicegateway(_info.getUserid(), _info.getServicegateway());

		
		TestUserInfo normalAccount = new TestUserInfo();
		// normalAccount is filled from both the second activation's request and its response
		// before it is passed to updatelogin.
		api.getRequest().bindToObject(normalAccount);
		api.getReponse().bindToObject(normalAccount);
		normalAccount = ServicePortalApi.updatelogin(serviceportalUrl,
				normalAccount);
		

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		info = new UserInfo();
		api.getReponse().bindToObject(info);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		// After updatelogin, the third activation must return the upgraded account's id, the MD5
		// of its new password and its gateway.
		Assert.assertEquals(info.getUserid(), normalAccount.getNewid(),
				api.getMessage("Must be same"));
		Assert.assertEquals(info.getPassword(),
				MD5.getMD5(normalAccount.getNewpwd()),
				api.getMessage("Must be same"));
		Assert.assertEquals(info.getServicegateway(),
				normalAccount.getServicegateway(),
				api.getMessage("Must be same"));
		Assert.assertEquals(info.getUserpwd(), info.getPassword(),
				api.getMessage("Must be same"));
		
		// A fourth activation must repeat the third exactly. Its gateway must also match the
		// data-center gateway.
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		UserInfo userInfo=new UserInfo();
		api.getReponse().bindToObject(userInfo);
		check_dataceter_servicegateway(userInfo.getUserid(), userInfo.getServicegateway());
		Assert.assertEquals(userInfo.getUserid(), info.getUserid(),
				api.getMessage("Must be same"));
		Assert.assertEquals(userInfo.getPassword(),
				info.getPassword(),api.getMessage("Must be same"));
		Assert.assertEquals(userInfo.getServicegateway(), info.getServicegateway(),
				api.getMessage("Must be same"));
		Assert.assertEquals(userInfo.getUserpwd(), info.getUserpwd(),
				api.getMessage("Must be same"));
		
	}

	@Test(description = "")
	public void selfActivation_check_provision_sid() throws APIException,
			IOException {
		String sid = SIDEnum.iKeyCommander.getsid();
		// Runs the provision-row check with a real sid. The companion test below passes null.
		test_provision_sid(sid);
	}

	private void test_provision_sid(String sid)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		// In the null case, null is passed straight to setSid.
		api.getCookie().setSid(sid);
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0);

		// The gateway and user id are read straight from the response fields rather than bound
		// into a UserInfo.
		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(api.getReponse()
				.getStringat("servicegateway"), api.getReponse().getStringat(
				"userid"));

		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(_info
				.getAccountstr());
		// The stored Sid is compared with an empty string when no sid was sent, so null is turned
		// into "" before the comparison.
		if (sid == null)
			sid = "";
		Assert.assertEquals(_provisionTable.getClienttype(),
				String.valueOf(provision.getClienttype()));
		Assert.assertEquals(_provisionTable.getClientversion(),
				provision.getClientversion());
		Assert.assertEquals(_provisionTable.getMachineid(),
				provision.getMachineid());
		// The stored provision key must be machine id, then ||, then UUID. For example, machine id
		// M1 and UUID U1 give M1||U1.
		Assert.assertEquals(_provisionTable.getProvisionkey(),
				provision.getMachineid() + "||" + provision.getUuid());
		Assert.assertEquals(_provisionTable.getSid(), sid);
		Assert.assertEquals(_provisionTable.getManufacturer(),
				provision.getManufacturer());
		// The stored sequence number must equal the provision's mac.
		Assert.assertEquals(_provisionTable.getSequencenumber(),
				provision.getMac());
		Assert.assertEquals(_provisionTable.getProductname(),
				provision.getProductname());

	}

	@Test(description = "")
	public void selfActivation_check_provision_sid_null() throws APIException,
			IOException {
		test_provision_sid(null);
	}

	@Test(description = "")
	public void selfActivation_ES_area4() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		FieldSet fs = api.getHeader();
		// Only the X-Forwarded-For header is set. The returned gateway must match the data-center
		// gateway for the account's area.
		fs.keepOneValueat("X-Forwarded-For", ES_IP);
		UserInfo info = new UserInfo();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		api.getReponse().bindToObject(info);
		check_dataceter_servicegateway(info.getUserid(), info.getServicegateway());
	}

	@Test(description = "")
	public void selfActivation_first_by_sid10005_with_special_isp()
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		FieldSet fs = api.getHeader();
		fs.keepOneValueat("X-Forwarded-For", ISP_IP);
		api.getCookie().setSid(SIDEnum.LiveUpdate.getsid());
		UserInfo info = new UserInfo();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		api.getReponse().bindToObject(info);
		check_dataceter_servicegateway(info.getUserid(), info.getServicegateway());

		// Second
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		fs = api.getHeader();
		fs.keepOneValueat("X-Forwarded-For", ISP_IP);
		api.getCookie().setSid(SIDEnum.LiveUpdate.getsid());
		info = new UserInfo();
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		api.getReponse().bindToObject(info);
		check_dataceter_servicegateway(info.getUserid(), info.getServicegateway());
		
		// Third
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		fs = api.getHeader();
		UserInfo _info = new UserInfo();
		service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		api.getReponse().bindToObject(_info);
		// Without the header the same user id comes back, but with a different gateway and
		// different credentials. The password must still be the MD5 of the new userpwd.
		Assert.assertTrue(info.getUserid().equals(_info.getUserid()));
		Assert.assertTrue(!info.getServicegateway().equals(
				_info.getServicegateway()));
		Assert.assertTrue(!info.getUserpwd().equals(_info.getUserpwd()));
		Assert.assertTrue(!info.getPassword().equals(_info.getPassword()));
		Assert.assertEquals(MD5.getMD5(_info.getUserpwd()), _info.getPassword());
		// check_servicegateway returns null when the area lookup fails, and then the ISP-to-area
		// comparison is skipped.
		String areaid_from_Activation=check_servicegateway(_info.getUserid(),
				_info.getServicegateway());
		if(areaid_from_Activation!=null)
			check_SP2ServiceArea(areaid_from_Activation);

	}
	
	@Test(description = "")
	public void selfActivation_first_by_sid10005_area3()
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		FieldSet fs = api.getHeader();
		fs.keepOneValueat("X-Forwarded-For", ISP_IP);
		api.getCookie().setSid(SIDEnum.LiveUpdate.getsid());
		UserInfo info = new UserInfo();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		api.getReponse().bindToObject(info);
		check_dataceter_servicegateway(info.getUserid(), info.getServicegateway());

		// Second
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		// The second request keeps the sid but drops the ISP header. It must return the same
		// account, whose new gateway is checked against the data center.
		api.getCookie().setSid(SIDEnum.LiveUpdate.getsid());
		fs = api.getHeader();
		UserInfo _info = new UserInfo();
		api.initialRequest("provision", provision);
		service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		api.getReponse().bindToObject(_info);
		SelfActivationUtil.checkReselfActifavtion(info, _info);
		check_dataceter_servicegateway(info.getUserid(), _info.getServicegateway());
	}
	
	@Test(description = "")
	public void selfActivation_with_special_isp() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		FieldSet fs = api.getHeader();
		fs.keepOneValueat("X-Forwarded-For", ISP_IP);
		UserInfo info = new UserInfo();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("MK90H");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		api.getReponse().bindToObject(info);
		// Without a sid, the gateway must match AreaServiceGateway for the account's area. When
		// the ISP table has a row, that area must be the one mapped to ISP_NAME.
		String areaid_from_Activation=check_servicegateway(info.getUserid(),
				info.getServicegateway());
		if(areaid_from_Activation!=null)
			check_SP2ServiceArea(areaid_from_Activation);
	}

	@Test(description = "")
	public void selfActivation_Check500GPackage() throws APIException,
			IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("WebStorage500G");
		// Goes through ServicePortalApi.selfActivation with the extra arguments null, false, null
		// and null, not through this class's helper.
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert
				.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
						.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1));
		// Package id 20 and capacity 512000 are both required, on top of the 12 and 1 expiry
		// window.
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 20);
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),
				512000L);
	}

	@Test(description = "")
	public void selfActivation_WebStorage_LiveUpdate_1G() throws APIException,
			IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("WebStorage_LiveUpdate_1G");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 1200, 1));
		// Package id 21 and capacity 3072 are required for this product name.
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 21);
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),
				3072L);
	}

	@Test(description = "")
	public void selfActivation_WebStorage_Unlimited_60Trial()
			throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("WebStorage_Unlimited_60Trial");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 2, 1));
		// This product name must give package id 19 in the 2 and 1 window, the same id as the JP
		// default-package mapping case.
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 19);
	}

	@Test(description = "")
	public void selfActivation_nomal() throws APIException,
			IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		// The plain product 1000 must fall in the 18 and 1 window.
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 18, 1));
	}

	@Test(description = "")
	public void selfActivation_JP() throws APIException,
			IOException {
		
		// The mapping row is removed and not put back. With the JP X-Forwarded-For header, this
		// product must get the 18 and 1 window.
		deleteSelfProvisionMappingDEFAULTPACKAGE_1();
		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("eeepc-901");
		UserInfo info = new UserInfo();
		int rc = selfActivation(provision, info, cookie, JP_IP, false);
		Assert.assertEquals(rc, 0);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 18, 1));
	}
	
	@Test(description = "")
	public void selfActivation_EeeStorage_Unlimited_35_JP()
			throws APIException, IOException {
		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("EeeStorage Unlimited35");
		UserInfo info = new UserInfo();
		int rc = selfActivation(provision, info, cookie, JP_IP, false);
		Assert.assertEquals(rc, 0);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		// Package id 35 in the 12 and 1 window is required both with the JP header here and
		// without it in the next test.
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 35);
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1));
	}
	
	@Test(description = "")
	public void selfActivation_EeeStorage_Unlimited_35()
			throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("EeeStorage Unlimited35");
		TestUserInfo info = ServicePortalApi.selfActivation(
				serviceportalUrl, provision, null, false, null, null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 35);
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1));
	}
	
	@Test(description = "")
	public void selfActivation_Transformer() throws APIException,
			IOException, CloneNotSupportedException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("T91MT");
		// Activates with the OPEN_epad machine id, then with a clone whose machine id is the UUID.
		// The two must give different accounts.
		provision.setMachineid(OPEN_epad);
		UserInfo info = new UserInfo();
		selfActivation(provision, info);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1),
				"Must be True");

		// A clone is used so that provision keeps its original machine id, which the provision-key
		// assertion below needs.
		Provision _provision_ = (Provision)provision.clone();
		_provision_.setMachineid(provision.getUuid());
		UserInfo _info =new UserInfo();
		selfActivation(_provision_, _info);
		Assert.assertTrue(!info.getUserid().equals(_info.getUserid()));
		
		// getProvision_account keeps the last row it reads for the account. For UUID U, it must
		// show MachineId U and ProvisionKey OPEN_epad||U.
		Provision _provision = getProvision_account(testUserInfo.getAccountstr());
		Assert.assertEquals(_provision.getUuid(), provision.getUuid());
		Assert.assertEquals(_provision.getMachineid(), provision.getUuid());
		Assert.assertEquals(_provision.getProvisionkey(),provision.getMachineid()+"||"+provision.getUuid());
	}
	
	@Test(description = "")
	public void selfActivation_Transformer_Machineid_Startwith_OPEN_epad()
			throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("T91MT");
		// Only a machine id that starts with OPEN_epad is used here. The same object is then
		// changed to use the UUID as machine id, and a different account must follow.
		provision.setMachineid(OPEN_epad+"test123");
		UserInfo info = new UserInfo();
		selfActivation(provision, info);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1),
				"Must be True");
		provision.setMachineid(provision.getUuid());
		UserInfo _info =new UserInfo();
		selfActivation(provision, _info);
		Assert.assertTrue(!info.getUserid().equals(_info.getUserid()));
	}
	
	public static void check_SP2ServiceArea(String areaid_from_Activation) {
		// A null area means the ISP lookup failed, and the check is skipped. When there is no row
		// the lookup gives an empty result, which is still compared.
		String areaid=getISP2ServiceArea(ISP_NAME);
		if(areaid==null)
			return;
		Assert.assertEquals(areaid_from_Activation,areaid);
		
	}
	
	public static String check_servicegateway(String userid,
			String servicegateway) {
		// Returns null, after checking nothing, when the Activation lookup fails. Otherwise it
		// asserts the gateway against AreaServiceGateway and returns the area id for
		// check_SP2ServiceArea.
		String areaid_from_Activation = getareaid_from_Activation(userid);
		if(areaid_from_Activation==null)
			return null;
		Assert.assertEquals(servicegateway, getAreaServiceGateway(areaid_from_Activation));
		return areaid_from_Activation;
	}

	public static void check_dataceter_servicegateway(String userid, String servicegateway){
		String areaid_from_Activation=getareaid_from_Activation(userid);
		if(areaid_from_Activation==null)
			return;
		// When ServiceArea2DataCenter has no row for the area, the empty result falls back to the
		// account's own area. For example, area 3 with no row is checked against the gateway for
		// area 3.
		String areaid = getDCAreaIdDCAreaId(areaid_from_Activation);
		if (areaid != null && areaid.length() == 0)
			areaid = areaid_from_Activation;
		Assert.assertEquals(servicegateway,getAreaServiceGateway(areaid));
	}
	
	public static String getSelfProvisionComplement(){
		PreparedStatement stmt = null;
		Connection conn = null;
		String machineId = null;
		try {
			// The PackageSetId and BatchId values match the last two values inserted by
			// addSelfProvisionMapping and by addSelfProvisionComplement.
			String sql = "select top 1 * from SelfProvisionComplement where PackageSetId=28 and BatchId=59";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				machineId = rs.getString("MachineId");
			}		
		} catch (Throwable e) {
			e.printStackTrace();
			return machineId;
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return machineId;
	}

	public static boolean addSelfProvisionComplement(String sn){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Positional insert that relies on the table's column order. The serial number goes
			// first, then the two fixed ids as strings.
			String sql = "INSERT INTO SelfProvisionComplement VALUES (?,?,?)";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, sn);
			stmt.setString(2, "28");
			stmt.setString(3,"59");
			// Prints the update count. The method returns false only when an exception is thrown,
			// so 0 rows inserted still returns true.
			System.out.println(stmt.executeUpdate());
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static String getareaid_from_Activation(String userid) {
		String dcAreaId = "";
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Joins Activation to AccountInfo on Account and reads the AreaId of the first
			// matching row.
			String sql = "SELECT a.Account,a.AreaId FROM Activation a,AccountInfo info where info.UserId=? and a.Account = info.Account";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, userid);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				dcAreaId = rs.getString("AreaId");
			}
		} catch (Throwable e) {
			dcAreaId = null;
			return dcAreaId;
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dcAreaId;
	}
	public static String getISP2ServiceArea(String ispname) {
		String dcAreaId = "";
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Same pattern as above: "" when no ISP row matches, null when the query fails.
			String sql = "SELECT AreaId from ISP2ServiceArea where ISPname =?";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, ispname);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				dcAreaId = rs.getString("AreaId");
			}
		} catch (Throwable e) {
			dcAreaId = null;
			return dcAreaId;
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dcAreaId;
	}
	public static String getDCAreaIdDCAreaId(String areaId) {
		String dcAreaId = "";
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Maps a service area to its data-center area. check_dataceter_servicegateway falls
			// back to the original area when the result is empty.
			String sql = "select DCAreaId from ServiceArea2DataCenter where areaId =?";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, areaId);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				dcAreaId = rs.getString("DCAreaId");
			}
		} catch (Throwable e) {
			dcAreaId = null;
			return dcAreaId;
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dcAreaId;
	}
	
	public static String getAreaServiceGateway(String areaId) {
		String requestSG = "";
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Reads the gateway configured for an area. Passing null, which happens when the
			// data-center lookup fails, looks up a null areaId.
			String sql = "select RequestSG from AreaServiceGateway where areaId =?";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, areaId);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				requestSG = rs.getString("RequestSG");
			}
		} catch (Throwable e) {
			requestSG = null;
			return requestSG;
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return requestSG;
	}

	@Test(description = "")
	public void selfActivation_check_OmniStorePackage_private() throws APIException,
			IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("P80A");
		UserInfo info = new UserInfo();
		selfActivation(provision, info);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		// The expected package comes from OmniStorePackage. getPackageInfo does not read an expire
		// date, so the account's expire is copied in before the toString(false) comparison.
		PackageInfo packageInfo = getPackageInfo(testUserInfo
				.getPackageinfo().getId());
		packageInfo.setExpire(testUserInfo.getPackageinfo().getExpire());
		Assert.assertEquals(testUserInfo.getPackageinfo().toString(false), packageInfo.toString(false));
		
	}
	
	public PackageInfo getPackageInfo(int packageId) {
		PackageInfo info = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "select * from OmniStorePackage where PackageId=?";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, packageId);
			ResultSet rs = stmt.executeQuery();
			// Only the first matching row is read. With no row, info stays null, and the caller
			// would fail when it calls setExpire.
			if (rs.next()) {
				info = new PackageInfo();
				info.setId(rs.getInt("PackageId"));
				info.setDisplay(rs.getString("Display"));
				info.setCapacity(rs.getLong("Capacity"));
				info.setUploadbandwidth(rs.getLong("UploadBandwidth"));
				info.setDownloadbandwidth(rs.getLong("DownloadBandwidth"));
				info.setUpload(rs.getLong("Upload"));
				info.setDownload(rs.getLong("Download"));
				info.setConcurrentsession(rs.getInt("ConcurrentSession"));
				info.setMaxfilesize(rs.getLong("MaxFileSize"));
				info.setSharegroup(rs
						.getInt("ShareGroup"));
				info.setHasencryption(rs.getString("HasEncryption"));
				info.setMaxbackuppc(rs.getInt("MaxBackupPC"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public static boolean addSelfProvisionMappingDEFAULTPACKAGE_1() {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Fixed seven-value positional insert with a tab inside the literal. The product name
			// it writes is the one deleteSelfProvisionMappingDEFAULTPACKAGE_1 removes.
			String sql = "INSERT INTO SelfProvisionMapping VALUES  ( 'ASUSTeK Computer INC.',\tNULL,'DEFAULT PACKAGE_1',59,28 ,'2.0',0)";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			System.out.println(stmt.executeUpdate());
			
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public static boolean deleteSelfProvisionMappingDEFAULTPACKAGE_1() {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Deletes every row with this product name, so repeated inserts are all cleared by one
			// call.
			String sql = "delete from  SelfProvisionMapping where  [ProductName] =  'DEFAULT PACKAGE_1'";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			System.out.println(stmt.executeUpdate());
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public static Provision getProvision_account(String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		Provision provision = null;
		try {
			String sql = "select * from  Provision where account = ? ";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			// Each row overwrites provision, so with several rows for one account the last one
			// read is returned. It is null when there are none.
			while (rs.next()) {
				provision = new Provision();
				provision.setUuid(rs.getString("UUID"));
				provision.setMachineid(rs.getString("MachineId"));
				provision.setProvisionkey(rs.getString("ProvisionKey"));
				provision.setManufacturer(rs.getString("Manufacturer"));
				provision.setProductname(rs.getString("ProductName"));
				provision.setClientversion(rs.getString("ClientVersion"));
				provision.setClienttype(rs.getInt("ClientType"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return provision;
		} finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return provision;
	}
	
	/**
	 * Nineteen product names held in an instance field. selfActivation_HK runs all of them, and
	 * selfActivation_HK_default_package uses only the first.
	 */
	private String[] HK_Product = new String[] { "MAXIMUS IV EXTREME-Z(N)",
			"MAXIMUS IV GENE-Z(N)", "MAXIMUS IV EXTREME(N)", "P8Z68 Deluxe(N)",
			"P8P67 DELUXE(N)", "P8P67 EVO(N)", "P8Z68-V PRO(N)",
			"P8Z68-V(N)",

			"P8P67 PRO(N)", "P8P67(N)", "P8P67-M PRO(N)",

			"P8H67-M PRO(N)", "P8H67-M(N)", "P8H61 PRO(N)",
			"P8H61-M EVO(N)", "P8H61-M PRO(N)", "P8H61-M(N)",
			"P8H61-M LE(N)", "P8H67-I DELUXE(N)" };

	@Test(description = "")
	public void selfActivation_HK_default_package() throws APIException,
			IOException {
		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2(HK_Product[0]);
		UserInfo info = new UserInfo();
		// The first HK product is sent with the LA_IP header rather than HK_IP. It must still get
		// a package in the 1200 and 1 window.
		int rc = selfActivation(provision, info, cookie, LA_IP, false);
		Assert.assertEquals(rc, 0);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 1200, 1),
				"Must be True");
	}

	@Test(description = "")
	public void selfActivationWithNormalAccount_HK() throws APIException, IOException {
		Api api = null;
		ACookie cookie = null;

		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		Provision provision = ProvisionFactory
				.getProvision_Windows_V2("1000");
		UserInfo info = new UserInfo();
		// Plain product 1000 with the HK header must fall in the 18 and 1 window, like
		// selfActivation_nomal without a header.
		int rc = selfActivation(provision, info, cookie, HK_IP, false);
		Assert.assertEquals(rc, 0);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
				.getPackageinfo().getExpire(), "yyyy-MM-dd", 18, 1));
	}

	@Test(description = "")
	public void selfActivation_HK() throws APIException, IOException {
		Api api = null;
		ACookie cookie = null;
		// One activation per HK product, 19 in all, each with the HK header.
		for (String product : HK_Product) {
			api = SystemEnviroment.getApi("serviceportal.SelfActivation");
			cookie = api.getCookie();
			Provision provision = ProvisionFactory
					.getProvision_Windows_V2(product);
			UserInfo info = new UserInfo();
			int rc = selfActivation(provision, info, cookie, HK_IP, false);
			Assert.assertEquals(rc, 0);
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
					info.getServicegateway(), info.getUserid());
			Assert.assertNotNull(testUserInfo.getPackageinfo());
			// The package display must start with EeeStorage Unlimited(1 year), and the expiry
			// must fall in the 12 and 1 window.
			Assert.assertTrue(testUserInfo
					.getPackageinfo()
					.getDisplay()
					.startsWith(
							"EeeStorage Unlimited(1 year)"));
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo
							.getPackageinfo().getExpire(), "yyyy-MM-dd", 12, 1));
		}
	}

}
