/*
 * Exercises the service portal's alter-privilege call against live service portal and service
 * gateway endpoints. Each test registers a fresh account provisioned as product "1000". It then
 * calls alterprivilege with a manufacturer, a target product and a refill type, and checks the
 * integer status that comes back. The two success tests also read account info through the service
 * gateway. They compare the altered account's package id with that of a second account registered
 * directly under the target product, then check the expiry. The failure tests expect 225 for
 * malformed arguments and 5 when the cookie carries the internal SID.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.AuthHeader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "AlterPackage")
@TestCaseType(name = "", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_AlterPrivilege extends ServicePortalTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 1L;

	/**
	 * Formats the expiry date sent to alterprivilege, and the value later compared with the first
	 * ten characters of the returned package expiry.
	 */
	protected final SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Passed unchanged as the manufacturer argument of every alterprivilege call in this class.
	 */
	private String manufacturer = "ASUSTeK Computer Inc.";
		
	@Override
	@BeforeClass
	public void beforeTest() throws Exception {
		// SSL mode is switched on before delegating to the inherited setup, so that setup runs
		// with it already enabled.
		setSslmode(true);
		super.beforeTest();
	}
	
	/**
	 * 一開始用1000，然後用fix 1000H的方式去做alter
	 * Normal case
	 * @throws APIException
	 * @throws IOException
	 * @throws ParseException
	 */
	@Test
	public void test_alterPrivilege() throws APIException, IOException, ParseException {
		// The same cookie, and so the same SID, is used for both registrations and for the alter
		// call in this test.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(SID_STR);
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
		String beforeProductname = "1000";
		// The account must register successfully (status 0) as "1000" so there is an existing
		// package for the alter step to change.
		Assert.assertEquals(ServicePortalApi.newregister_isimmediatemode(getServiceportalUrl(), "0", bean, ProvisionFactory.getProvision_Windows_V2(beforeProductname), cookie, 
				Test_SelfActivation.LA_IP, false, false, null, "1").getStatus(), 0);
		
		//getServicegatewayaccountinfo
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		// Snapshot taken before altering; only its expiry year is used, for the final comparison.
		TestUserInfo beforeUserinfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		String productname = "1000H";
		String reFillType = "4";
		// Refill type "4" with a null expiry date; alterprivilege returns a bare status code, and
		// 0 is required here.
		Assert.assertEquals(ServicePortalApi.alterprivilege(getServiceportalUrl(), bean.getUserid(), bean.getPassword(), this.manufacturer,
				productname, reFillType, null, false, cookie, authorization), 0);
		
		TestUserInfo afterUserinfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		//驗證nas
		RegisterBean otherBean = ServicePortalApi.getRegisterBean(false, null, true, true);
		// A second account registered directly as "1000H" shows which package id that product maps
		// to; its info is read through the same gateway URL obtained for the first user.
		Assert.assertEquals(ServicePortalApi.newregister_isimmediatemode(getServiceportalUrl(), "0", otherBean, ProvisionFactory.getProvision_Windows_V2(productname), cookie, 
				Test_SelfActivation.LA_IP, false, false, null, "1").getStatus(), 0);
		//驗證 application
		TestUserInfo otherUserinfo = ServiceGateWayApi.getAccountInfo(sg, otherBean.getUserid());
		
		// The altered account must now hold the same package as an account created natively on the
		// target product.
		Assert.assertEquals(afterUserinfo.getPackageinfo().getId(), otherUserinfo.getPackageinfo().getId());
		
		// Takes the first four characters of the expiry string as the year, so the expiry must
		// begin with a four-digit year or parsing fails. If the before expiry starts with year Y,
		// the assertion below requires the after expiry to start with Y + 2.
		int afterYear = Integer.parseInt(afterUserinfo.getPackageinfo().getExpire().substring(0, 4));
		int beforeYear = Integer.parseInt(beforeUserinfo.getPackageinfo().getExpire().substring(0, 4));
		
		// alter privilegs => fix => 2 years of 1000H.
		Assert.assertEquals(afterYear, beforeYear + 2);
	}
	
	/**
	 * 一開始用1000，然後用fix WebStorage500G的方式，expire date設為50天後的方式去做alter
	 * Normal case
	 * @throws APIException
	 * @throws IOException
	 * @throws ParseException
	 */
	@Test
	public void test_alterPrivilege_expireDate() throws APIException, IOException, ParseException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(SID_STR);
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
		String beforeProductname = "1000";
		Assert.assertEquals(ServicePortalApi.newregister_isimmediatemode(getServiceportalUrl(), "0", bean, ProvisionFactory.getProvision_Windows_V2(beforeProductname), cookie, 
				Test_SelfActivation.LA_IP, false, false, null, "1").getStatus(), 0);
		
		//getServicegatewayaccountinfo
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		
		String productname = "WebStorage500G";
		String reFillType = "4";
		Calendar c = Calendar.getInstance();
		// Calendar is lenient by default, so a day past the end of the month rolls forward: day 20
		// plus 50 gives day 70, which normalizes to a date about two months later.
		c.set(Calendar.DATE, c.get(Calendar.DATE) + 50);
		
		String expireDate = SDF_YYYYMMDD.format(c.getTime());
		Assert.assertEquals(ServicePortalApi.alterprivilege(getServiceportalUrl(), bean.getUserid(), bean.getPassword(), this.manufacturer,
				productname, reFillType, expireDate , false, cookie, authorization), 0);
		
		TestUserInfo afterUserinfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		
		//驗證nas
		RegisterBean otherBean = ServicePortalApi.getRegisterBean(false, null, true, true);
		Assert.assertEquals(ServicePortalApi.newregister_isimmediatemode(getServiceportalUrl(), "0", otherBean, ProvisionFactory.getProvision_Windows_V2(productname), cookie, 
				Test_SelfActivation.LA_IP, false, false, null, "1").getStatus(), 0);
		//驗證 application
		TestUserInfo otherUserinfo = ServiceGateWayApi.getAccountInfo(sg, otherBean.getUserid());
		
		Assert.assertEquals(afterUserinfo.getPackageinfo().getId(), otherUserinfo.getPackageinfo().getId());
		
		// Only the yyyy-MM-dd prefix of the returned expiry is compared, so any time part after
		// the tenth character is ignored; the server must store exactly the requested date.
		Assert.assertEquals(afterUserinfo.getPackageinfo().getExpire().substring(0, 10), expireDate);
	}
	
	/**
	 * Alter privilege 簡單測試illegal case 
	 * 1. Illegal time format
	 * 2. Illegal product name
	 * 3. Bad refill type
	 * 4. Expected result = 5, sid illegal
	 * @throws APIException
	 * @throws IOException
	 * @throws ParseException
	 */
	@Test
	public void test_alterPrivilege_illegal() throws APIException, IOException, ParseException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(SID_STR);
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
		String beforeProductname = "1000";
		Assert.assertEquals(ServicePortalApi.newregister_isimmediatemode(getServiceportalUrl(), "0", bean, ProvisionFactory.getProvision_Windows_V2(beforeProductname), cookie, 
				Test_SelfActivation.LA_IP, false, false, null, "1").getStatus(), 0);
		
		// One registered account is reused for all four invalid calls; each of the first three
		// changes a single argument from a valid call and expects status 225.
		String productname = "WebStorage500G";
		String reFillType = "4";
		
		//Illegal time format
		Assert.assertEquals(ServicePortalApi.alterprivilege(getServiceportalUrl(), bean.getUserid(), bean.getPassword(), this.manufacturer,
				productname, reFillType, "111111" , false, cookie, authorization), 225);
		//Illegal product name
		Assert.assertEquals(ServicePortalApi.alterprivilege(getServiceportalUrl(), bean.getUserid(), bean.getPassword(), this.manufacturer,
				productname + "hahaha", reFillType, null , false, cookie, authorization), 225);
		//Bad refill type
		Assert.assertEquals(ServicePortalApi.alterprivilege(getServiceportalUrl(), bean.getUserid(), bean.getPassword(), this.manufacturer,
				productname, "100", null , false, cookie, authorization), 225);
		
		//SID illegal
		cookie.setSid(CloudTeamInternalSID_MAC_STR);
		// The cookie was switched to the internal SID just before this call, so only this last
		// call sees it, and it must return 5 even though the other arguments are valid.
		Assert.assertEquals(ServicePortalApi.alterprivilege(getServiceportalUrl(), bean.getUserid(), bean.getPassword(), this.manufacturer,
				productname, reFillType, null, false, cookie, authorization), 5);
		
	}
	
	/**
	 * SID not trust
	 * Expected result = 5
	 * @throws APIException
	 * @throws IOException
	 * @throws ParseException
	 */
	@Test
	public void test_alterPrivilege_sid_not_trust() throws APIException, IOException, ParseException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		// This cookie carries the internal SID from the start, yet the registration below must
		// still succeed with status 0.
		cookie.setSid(CloudTeamInternalSID_MAC_STR);
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
		String beforeProductname = "1000";
		Assert.assertEquals(ServicePortalApi.newregister_isimmediatemode(getServiceportalUrl(), "0", bean, ProvisionFactory.getProvision_Windows_V2(beforeProductname), cookie, 
				Test_SelfActivation.LA_IP, false, false, null, "1").getStatus(), 0);
		
		// With that same SID, the alter call below must return 5 rather than 0.
		String productname = "WebStorage500G";
		String reFillType = "4";
		
		//SID not trust
		Assert.assertEquals(ServicePortalApi.alterprivilege(getServiceportalUrl(), bean.getUserid(), bean.getPassword(), this.manufacturer,
				productname, reFillType, null , false, cookie, authorization), 5);
		
	}
}
