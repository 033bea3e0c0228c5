package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestConstants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FieldValueUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ProvisionUtil;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.ProvisionDBUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_NewRegister extends RegisterBase implements TestConstantCollection {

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
		// The bean read back from the account DB must match the submitted one field by field
		// through toString(). Changing what toString() includes changes what this check compares.
		Assert.assertEquals(_bean.toString(), bean.toString());
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Provision _provision = Test_SelfActivation.getProvision_account(testUserInfo.getAccountstr());
		Assert.assertEquals(_provision.getUuid(), provision.getUuid());
		Assert.assertEquals(_provision.getMachineid(), provision.getMachineid());
		Assert.assertNotNull(_provision.getProvisionkey());
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(testUserInfo.getAccountstr());
		// With the "1" argument the stored provision key is expected to carry the
		// "ignorehardware||" prefix. The other hardware fields are still expected to be copied
		// into the provision table, with the MAC stored as the sequence number.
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
		// Each machine id is registered twice, once in each loop, with and without the extra "1"
		// argument. The only check is that registration returns 0 and that the gateway account
		// lookup does not throw.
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
		// Promotion products registered without the extra "1" argument are expected to get package
		// 20.
		for(String productName : productNameList) {
			Provision provision = ProvisionFactory.getProvision_Windows_V2(productName);
			RegisterBean bean = this.getRegisterBean(false);
			Assert.assertEquals(newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null,Test_SelfActivation.LA_IP, null), 0);
			String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(), bean.getHashpwd(), null);
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
			Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 20);
		}
		// The same products registered through the call that adds the extra "1" argument are
		// expected to land on package 7 instead of 20. Both loops use fresh accounts, so the order
		// of the loops does not matter.
		for(String productName : productNameList) {
			Provision provision = ProvisionFactory.getProvision_Windows_V2(productName);
			RegisterBean bean = this.getRegisterBean(false);
			Assert.assertEquals(newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null,Test_SelfActivation.LA_IP, null, "1"), 0);
			String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(), bean.getHashpwd(), null);
			TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
			Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 7);
		}	
	}

	@Test
	public void newregister_special_provision_promote_illegal_IP() throws Exception {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("500G_Promotion");
		RegisterBean bean = this.getRegisterBean(false);
		// The same promotion product registered from TW_IP instead of LA_IP still succeeds but is
		// expected to get package 77, not 20.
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
		// The provision key is built and sent directly with this sid and auth header, instead of
		// going through newregister_provision_to_confirm. The resulting package is expected to
		// match the "HomeCloud_10Y" result of the first promote loop.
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
		// Expected packages for the "ChannelAndCountry" product: country "TW" alone gives 84, "TW"
		// with channel "CHT" gives 81, and any case without "TW" gives 77. Null and empty values
		// are expected to behave the same.
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "", ""), 77);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "TW", ""), 84);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "", "CHT"), 77);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "TW", "CHT"), 81);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", null, null), 77);					//全不帶
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "TW", null), 84);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", null, "CHT"), 77);
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("ChannelAndCountry", "TW", "CHT"), 81);					//全帶
		// HashMap entries with equal keys replace each other, so the second ("TW", "CHT") entry
		// only holds if Provision keeps identity equality; every key built here gets its own
		// account. A product name other than "ChannelAndCountry" is expected to map to package 21
		// whatever the country and channel.
		caseMap.put(ProvisionFactory.getProvision_with_country_channel("haha", "TW", "CHT"), 21);

		for(Map.Entry<Provision, Integer> entry: caseMap.entrySet()) {
			int packageId = entry.getValue();	
			String sg = null;
			TestUserInfo testUserInfo = null;
			bean = this.getRegisterBean(false);
			// Registration goes through TW_IP, so any country derived from the IP is the same for
			// every case. Only the provision's country and channel change the expected package.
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
			// The provision string is kept in provisionString so the log line below can print it
			// next to the returned package id and the expected one.
			Assert.assertEquals(ServicePortalApi.newregisteruser(getSslserviceportalUrl(), bean, provisionString = ProvisionUtil.getProvisionString("PROVISION_SECRET_PLACEHOLDER", entry.getKey()), cookie, null, true, false, authorization, "1").getStatus(), 0);
			sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
			testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
			System.out.println(">>>>> " + provisionString + ", " + testUserInfo.getPackageinfo().getId() + "=" + entry.getValue());
			// Each iteration registers a fresh account; the pause spaces the registration calls
			// apart. Results here are only printed, not asserted, so a package mismatch does not
			// fail this test.
			Thread.sleep(500);
		}
	}

	@Test
	public void newregister_ignorehardwaredata_1_check_db_private_provision_check_null()
			throws APIException, IOException {
		// This provision carries only a manufacturer, a product name and a client type. The DB row
		// is therefore expected to keep a null machine id and uuid, an empty sequence number, and
		// still the "ignorehardware||" key prefix.
		Provision provision = new Provision("@@AA  AAa", "aaa", 3);
		RegisterBean bean = getRegisterBean(true);
		String sid = SIDEnum.iKeyCommander.getsid();
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(sid);
		// Register and confirm are called as separate steps here, where the other tests use
		// newregister_provision_to_confirm. The confirm step must run after register.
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
		// Without the "1" argument the key is expected to be machineid + "||" + uuid, with no
		// "ignorehardware" prefix. For example, machine id M and uuid U give "M||U".
		Assert.assertEquals(_provision.getProvisionkey(),provision.getMachineid() + "||" + provision.getUuid());
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(testUserInfo.getAccountstr());
		Assert.assertEquals(_provisionTable.getProvisionkey(),provision.getMachineid() + "||" + provision.getUuid());
		// A null sid in the cookie is expected to be stored as an empty string, not null.
		Assert.assertEquals(_provisionTable.getSid(), "");

	}

	@Test
	public void newregister_check_db_welcome() throws APIException, IOException {
		RegisterBean bean = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		String sid = "-1";
		// test without provision
		bean = getRegisterBean(false);
		cookie.setSid(sid);
		// The return codes of register and confirm are not asserted in this part. Failures only
		// show up through basicTest and the email check.
		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie, Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
		basicTest(bean, true, sid, true);
		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
		// An account without a provision is expected to get a welcome email with scenario "36",
		// and an account with a provision one with scenario "10".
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
	 * Returns true if any queued email has the given scenario, and false for an empty list.
	 * Equality is checked with getScenario().equals, so a row with a null scenario throws.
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
		// Country is sent as null so the server has to derive it from the IP. The bean is then set
		// to the expected value before comparing it with the DB.
		bean.setCountry(null);
		Assert.assertEquals(ServicePortalApi.newregister_isimmediatemode(this.getServiceportalUrl(), "1", bean, null, null, Test_SelfActivation.TW_IP, false, false, null, "1").getStatus(), 0);
		String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
		// TW_IP is expected to give area id "1", while the LA, unknown and missing IP cases below
		// expect "2".
		Assert.assertEquals(arearid, "1");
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
		// With a null IP the expected stored country is "US".
		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true);
		RegisterUtil.newNegisterConfirm(this.getSslserviceportalUrl(), bean, null);		
		basicTest(bean, true , null, true);
		String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
		Assert.assertEquals(arearid, "2");
		bean.setCountry("US");
		Assert.assertEquals(AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true).toString(), bean.toString());
	}
}
