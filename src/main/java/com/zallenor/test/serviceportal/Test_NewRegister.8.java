package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.DummyCookie;
import com.zallenor.qed.constant.OSVer;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.UserInfoUtility;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_NewRegister extends RegisterBase implements TestConstantCollection{

	
	@Test(description = "JP not support DEFAULTPACKAGE_1")
	public void newregister_EEE_PROD_not_Match_ip_JP() throws APIException,IOException{
		
		// The mapping is deleted before it is added, so each run starts from a single known
		// mapping whatever an earlier run left behind.
		Test_SelfActivation.deleteSelfProvisionMappingDEFAULTPACKAGE_1();
		Test_SelfActivation.addSelfProvisionMappingDEFAULTPACKAGE_1();
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		// The value has a space, not a dot. The disabled 500G test sends "6.1", so this string is
		// not the same OS version that test uses.
		cookie.setOS_VER("6 1");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		// The product name and the value given to the factory do not match, which makes this
		// registration a non-matching EEE_PROD case.
		provision.setProductname("XD !-- ORZ!");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.JP_IP,null);
		Assert.assertEquals(rc,0);
		
		
		// A fresh service gateway is requested with the new account's id and hashed password, so
		// the account info is read back from the server and not from local state.
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		// The third argument is 37000 for this package. The 500G and EeeStorage packages use 370,
		// and the 60Trial package uses 60.
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 37000));
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(),21);
		// The capacity is written as a product: 3*1024L = 3072, in the same unit that getCapacity
		// returns.
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),3*1024L);
		
	}
	
	@Test(description="")
	public void newregister_EEE_PROD_not_Match_ip_JP_DEFAULTPACKAGE_1_not_exist() throws APIException,IOException{
		
		
		// Only deleting the mapping, without adding it back, gives the case where the mapping is
		// absent. The package must then be anything other than id 19.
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
	
	@Test(description="")
	public void newregister_EEE_PROD_not_Match_Manufacturer_ASUS() throws APIException,IOException{
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("6 1");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		// The name only starts with the letters "ASUS" in mixed case, and the expected package
		// display is WebStorage_LiveUpdate_1G.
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
	
	@Test(description="")
	public void newregister_EEE_PROD_not_Match_Manufacturer_TestASUS() throws APIException,IOException{
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("6 1");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		provision.setProductname("XD !-- ORZ!");
		// Here the same letters come after a prefix, not at the start. The expected package is
		// then checked by check_packageid_7 and not by its display name.
		provision.setManufacturer("TestAsuSHelloworld!");
		
		
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		check_packageid_7(bean);
		
	}
	
	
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
	 * This test is disabled, so its "6.1" OS version and Product[0] are not run.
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
	
	@Test(description="") 
	public void newregister_Check500GPackage_linux_clienttype_1() throws APIException,IOException{
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		cookie.setOS_VER("linux");
		
		// Both factory arguments are strings. The cookie OS version is "linux" so that it matches
		// this Linux provision.
		Provision provision = ProvisionFactory.getProvision_Linux("1000", "2.0.14");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		checkWebStorage500G_updatelogin(testUserInfo);
		
		
	}
	
	
	@Test(description="")
	public void newregister_with_dummy_cookie() throws APIException,IOException{
		
		
		// A DummyCookie is used in place of the one from the API, with no OS version set.
		// Registration must still return 0 and give a package.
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
	
	@Test(description="")
	public void newregister_machineid_case() throws APIException,IOException{
		
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		ACookie cookie = api.getCookie();
		
		cookie.setOS_VER(OSVer.Windows_7_Enterprise_32_bit.getParameter());
		
		// The product code goes on the cookie as well as on the provision, so both carry the same
		// value.
		cookie.setEEE_PROD("MK90H");
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		// This may return null, and the null is set on the provision as it is. The change flag
		// below covers both cases.
		String machineid = Test_SelfActivation.getSelfProvisionComplement();
		provision.setMachineid(machineid);
		
		// This flag has to be taken before registering, because it picks the expected expiry rule:
		// 60 with a machine id from the complement, or 12 and 0 through checkExpireFromToday
		// without one.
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
	
	@Test(description="")
	public void newregister_Check500GPackage() throws APIException,IOException{
		
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("WebStorage500G");
		
		RegisterBean bean = getRegisterBean(false);
		
		// A null cookie is passed here, unlike the tests that get one from the SelfActivation API.
		// The package comes only from the product name in the provision.
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,null,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 370));
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(),20);
		// 500*1024L = 512000. The L makes this a long, so it compares against getCapacity in the
		// long overload.
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(),500*1024L);
		
		
	}
	
	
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
	
	
	@Test(description="")
	public void newregister_WebStorage_Unlimited_60Trial() throws APIException,IOException{
		
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("WebStorage_Unlimited_60Trial");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,null,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		// Package id 19 is the 60-day trial. The JP test without the mapping expects any package
		// id other than 19.
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(),19);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 60));
		
		
		
		
	}
	
	@Test(description="")
	public void newregister_JP() throws APIException,IOException{
		
		// The mapping is removed here and not added back, so tests that follow and need it must
		// add it themselves.
		Test_SelfActivation.deleteSelfProvisionMappingDEFAULTPACKAGE_1();
		
		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		
		RegisterBean bean = getRegisterBean(false);
		
		// This uses the JP address with a default cookie and no changed product name. The expiry
		// is checked with 740.
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,cookie,Test_SelfActivation.JP_IP,null);
		Assert.assertEquals(rc,0);
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		Assert.assertEquals(rc,0);
		Assert.assertNotNull(testUserInfo.getPackageinfo());
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 740));
		
	}
	
	@Test(description="")
	public void newregister_EeeStorage_Unlimited_35() throws APIException,IOException{
		
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean = getRegisterBean(false);
		
		int rc = newregister_provision_to_confirm(getServiceportalUrl(),bean,provision,null,Test_SelfActivation.LA_IP,null);
		Assert.assertEquals(rc,0);
		
		
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		// The factory gets the product name with its space, "EeeStorage Unlimited35", and package
		// id 35 is expected.
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(),35);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 370));
		
	}
	
	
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
	
		// The clone keeps the first provision untouched, so the later checks can still compare
		// against its original machine id and UUID after the clone's machine id is replaced.
		Provision _provision_ = (Provision)provision.clone();
		// Using the UUID as the machine id sends a second self-activation for the same device,
		// which must give back a different user id than the account registered above.
		_provision_.setMachineid(provision.getUuid());
		
		// The static URL is set before selfActivation because that call reads the shared field and
		// not a parameter.
		Test_SelfActivation.serviceportalUrl = getServiceportalUrl();
		Test_SelfActivation.selfActivation(_provision_,info);
		
		// The user id that selfActivation writes into info must differ from the one registered
		// first.
		Assert.assertTrue(!info.getUserid().equals(bean.getUserid()));
		
		// The stored provision is looked up by the account string of the first registration, so it
		// reflects what the portal kept for that account and not for the second activation.
		Provision _provision = Test_SelfActivation.getProvision_account(testUserInfo.getAccountstr());
		
		Assert.assertEquals(_provision.getUuid(),provision.getUuid());
		// After the second activation, the stored machine id is expected to equal the UUID.
		Assert.assertEquals(_provision.getMachineid(),provision.getUuid());
		// The provision key the portal stored is the original machine id and the UUID joined by
		// "||", so the first registration's machine id, not the UUID written into the clone, must
		// appear on the left.
		Assert.assertEquals(_provision.getProvisionkey(),provision.getMachineid()+"||"+provision.getUuid());
		
	}
	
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
		
		// This changes the shared provision itself, not a copy, so anything below that reads the
		// machine id sees the UUID.
		provision.setMachineid(provision.getUuid());
		UserInfo _info = new UserInfo();
		
		Test_SelfActivation.serviceportalUrl = getServiceportalUrl();
		Test_SelfActivation.selfActivation(provision, _info);
		
		// A second activation from the same device with the machine id swapped for the UUID must
		// create a separate user, even though the first machine id only starts with the same
		// prefix as in the test above.
		Assert.assertTrue(!bean.getUserid().equals(_info.getUserid()));
		
	}
	
	
}
