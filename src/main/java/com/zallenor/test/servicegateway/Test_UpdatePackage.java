/*
 * TestNG tests that drive the service gateway's package-update call and check what accounts, team
 * members, the UserServiceQuota table and commercial records hold afterwards. Most tests first
 * create a fresh account through the service portal and read its package info from the gateway.
 * Team tests then build an admin with two members through the Managerstudio helpers and push that
 * package onto the admin. The checks either compare every field or only require the capacities to
 * add up. Tests in the PRIVATE group share the lazily created account held in the instance fields,
 * so initial() must run before they touch those fields.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Feature;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.dataprovider.ATestFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.BeanUtil;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ManagerstudioApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.CommercialInfo;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.RequestTokenByPasswordBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.managerstudio.Test_Managerstudio_Team;
import com.zallenor.test.managerstudio.base.Test_Managerstudio_base;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.db.ManagerStudioUtil;
import com.zallenor.test.util.db.UserQuotaTableUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "UpdatePackage")
@TestCaseType(name = "updatelogin", service = "servicegateway", testdatatype = TestDataType.Config)
public class Test_UpdatePackage extends ATestFactory implements
		TestConstantCollection {
	/**
	 * Service portal host; it is the only URL the factory supplies, and the gateway URLs below are
	 * resolved from it later.
	 */
	private String serviceportalUrl;
	/**
	 * Private gateway host, set in initial() from the test data factory; only
	 * updatePackage_private sends its request here.
	 */
	private String servicegatewayUrlPrivate;
	/**
	 * Public gateway host of the shared account, filled in by initial() from the activation result
	 * and also used for the database connection in getUserServiceQuota.
	 */
	private String servicegatewayUrl;
	/**
	 * Set by both argument constructors; only updatePackage_featurelist reads it, to activate its
	 * own account.
	 */
	private Provision provision;
	/**
	 * Shared account for the PRIVATE tests; it stays null until initial() fills it, and after that
	 * every later initial() call on this instance reuses it.
	 */
	private TestUserInfo userInfo;
	/**
	 * Used both as the data provider's name and as the key that tests quote in dataProvider, so
	 * the two must stay the same string.
	 */
	private static final String SetTeamTotalQuota = "SetTeamTotalQuota";

	private static final String SetTeamTotalQuota2 = "SetTeamTotalQuota2";

	public Test_UpdatePackage() {
	}

	/**
	 * Factory constructor: only the portal URL is known here, and the gateway URLs come later from
	 * initial().
	 */
	public Test_UpdatePackage(String serviceportalUrl) {
		this.serviceportalUrl = serviceportalUrl;
		provision = ProvisionFactory.getProvision_Windows_V2("1000");
	}

	/**
	 * Variant that takes all three hosts up front; factory() does not use it.
	 */
	public Test_UpdatePackage(String serviceportalUrl,
			String servicegatewayUrl, String servicegatewayUrlPrivate) {
		this.serviceportalUrl = serviceportalUrl;
		this.servicegatewayUrl = servicegatewayUrl;
		this.servicegatewayUrlPrivate = servicegatewayUrlPrivate;
		provision = ProvisionFactory.getProvision_Windows_V2("1000");
	}

	@DataProvider(name = SetTeamTotalQuota)
	public Object[][] setTeamTotalQuota() {

		// Each row is a case label, which gets written into the printed trace, and a team total
		// quota that the large-team test writes into the commercial record.
		return new Object[][] {

				{
						"lowerTotalQuota",
						307200
				},
				{
						"IncreaseTotalQuota",
						614400
				},

		};
	}

	@DataProvider(name = SetTeamTotalQuota2)
	public Object[][] setTeamTotalQuota2() {

		// Same two-row shape as above with much smaller totals, paired with the small "EeeStorage
		// Unlimited35" teams built with a disk quota of 300 or 250.
		return new Object[][] {

				{
						"lowerTotalQuota",
						800
				},
				{
						"IncreaseTotalQuota",
						1500
				},

		};

	}

	@Factory
	public Object[] factory() {
		// The factory builds exactly one test instance, so the instance fields and the cached
		// userInfo are shared by every test method TestNG runs on it.
		ArrayList<Test_UpdatePackage> udateLogins = new ArrayList<Test_UpdatePackage>();
		Test_UpdatePackage udateLogin = new Test_UpdatePackage(getFactory()
				.getServicePortalHost());
		udateLogins.add(udateLogin);
		return udateLogins.toArray();
	}

	/**
	 * Lazily activates one portal account and records its gateway hosts. It then copies the
	 * account number and package info from the gateway into userInfo, because the PRIVATE tests
	 * need both for their request fields.
	 */
	private void initial() throws APIException, IOException {
		// The guard makes activation happen once per instance. Tests that change the package
		// therefore see the state left by earlier tests, not a fresh account.
		if (userInfo != null) {
			return;
		}

		userInfo = ServicePortalApi.selfActivation(serviceportalUrl,
				ProvisionFactory.getProvision_Windows_V2("1000"));
		// The public gateway comes from the activation response, not from configuration, so it
		// changes with each account created.
		servicegatewayUrl = userInfo.getServicegateway();
		servicegatewayUrlPrivate = TestSystemEnviroment.getTestDataFactory()
				.getServiceGateWayPrivateHost();

		// Activation alone leaves account and package info unset, so they are read back from the
		// gateway before any test uses them.
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, userInfo.getUserid());
		userInfo.setAccount(testUserInfo.getAccount());
		userInfo.setPackageinfo(testUserInfo.getPackageinfo());

	}

	@Test
	public void updatePackage_team() throws Exception {
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("WebStorage500G", 20 * 1024, 2);
		// The admin's own gateway is looked up because team accounts may live on a different
		// gateway than the shared one.
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl,
				base.getAdmin().getUserid(), null, null);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg,
				base.getAdmin().getUserid());
		// userInfo变大
		long setCapacity = (userInfo.getPackageinfo().getCapacity() * 2);

		// Doubling the capacity is a growing change (small = false), so the members keep their
		// quota and the admin gets the rest; for example, 40960 minus two members of 20480 leaves
		// 0 for the admin.
		checkchange(setCapacity, false, base, sg);
		userInfo = ServiceGateWayApi.getAccountInfo(sg, base.getAdmin()
				.getUserid());
		// Sends the same doubled capacity a second time, so the same non-shrinking expectations
		// must still hold when the value is already in place.
		checkchange(setCapacity, false, base, sg);
		// userInfo再变小
		setCapacity = userInfo.getPackageinfo().getCapacity() - 100;

		// Going below the capacity just read back is treated as shrinking (small = true): both
		// members are expected to drop to 0 and the admin to hold the whole amount.
		checkchange(setCapacity, true, base, sg);
		// 重设base
		base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("WebStorage500G", 20 * 1024, 2);

		userInfo = ServiceGateWayApi.getAccountInfo(sg, base.getAdmin()
				.getUserid());
		// userInfo变小
		setCapacity = userInfo.getPackageinfo().getCapacity() / 2;

		// Halving is also a shrinking change, so the same zeroed-member expectations apply to the
		// new team.
		checkchange(setCapacity, true, base, sg);

	}

	@Test(enabled = false)
	public void updatePackage_PackageId_staging() throws Exception {

		StringBuffer msg = new StringBuffer();
		// map userid capacity expire
		List<RegisterBean> teamMap = new ArrayList<RegisterBean>();
		// The activated account is only a source of package info; its package is what gets pushed
		// onto the team admin.
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);
		TestUserInfo tmpUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());

		Test_Managerstudio_Team team = new Test_Managerstudio_Team();
		team.beforeTest();
		team.test_addteammember_getteaminfo_staging();
		teamMap.add(team.getAdmin());
		teamMap.add(team.getUserList().get(0));
		teamMap.add(team.getUserList().get(1));

		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl,
				team.getAdmin().getUserid(), null, null);
		// The argument is a Test_Managerstudio_Team, so it only fits the Test_Managerstudio_base
		// parameter of checkchangePackageId if that class extends it.
		checkchangePackageId(tmpUserInfo.getPackageinfo(), true, false, team,
				sg, teamMap, msg);

	}

	@Test
	public void updatePackage_PackageId() throws Exception {

		StringBuffer msg = new StringBuffer();
		// map userid capacity expire
		List<RegisterBean> teamMap = new ArrayList<RegisterBean>();
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000H");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);
		TestUserInfo tmpUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());

		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("WebStorage500G", 5 * 1024, 2);
		// teamMap is ordered admin first, then the two members, so the before/after trace lists
		// them in that order.
		teamMap.add(base.getAdmin());
		teamMap.add(base.getUserList().get(0));
		teamMap.add(base.getUserList().get(1));
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl,
				base.getAdmin().getUserid(), null, null);
		// checkPackageInfo = true asks for a field-by-field match, and clear = true expects both
		// members' capacity to become 0 instead of the team's disk quota.
		checkchangePackageId(tmpUserInfo.getPackageinfo(), true, true, base,
				sg, teamMap, msg);

	}

	@Test(dataProvider = SetTeamTotalQuota2, description = "Release 201310-11")
	public void updatePackage_PackageId_changeTeamQuota(String caseType,
			long setTotal) throws Exception {

		StringBuffer msg = new StringBuffer();
		List<RegisterBean> teamMap = new ArrayList<RegisterBean>();
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);

		TestUserInfo tmpUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());

		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();

		base.test_team_base("EeeStorage Unlimited35", 300, 2);
		teamMap.add(base.getAdmin());
		teamMap.add(base.getUserList().get(0));
		teamMap.add(base.getUserList().get(1));

		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl,
				base.getAdmin().getUserid(), null, null);
		msg.append(caseType + "\n");
		// The total quota is written straight into the lab database before the update. The update
		// must then redistribute against the new total, and this is why the step comes before
		// checkchangePackageId.
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), setTotal);
		// Only the capacity sum is checked (checkPackageInfo = false): the admin plus both members
		// must equal the applied package's capacity.
		checkchangePackageId(tmpUserInfo.getPackageinfo(), false, true, base,
				sg, teamMap, msg);
	}

	@Test(dataProvider = SetTeamTotalQuota, description = "Release 201310-11")
	public void updatePackage_PackageId_changeTeamQuota500G(String caseType,
			long setTotal) throws Exception {

		StringBuffer msg = new StringBuffer();
		List<RegisterBean> teamMap = new ArrayList<RegisterBean>();
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000H");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);

		TestUserInfo tmpUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());

		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();

		base.test_team_base("WebStorage500G", 5 * 1024, 2);
		teamMap.add(base.getAdmin());
		teamMap.add(base.getUserList().get(0));
		teamMap.add(base.getUserList().get(1));

		msg.append(caseType + "\n");
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl,
				base.getAdmin().getUserid(), null, null);

		// Like the small-team test, the quota override must run before the update so the
		// redistribution sees the new total.
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), setTotal);
		checkchangePackageId(tmpUserInfo.getPackageinfo(), false, true, base,
				sg, teamMap, msg);
	}

	@Test(dataProvider = SetTeamTotalQuota2, description = "Release 201310-11")
	public void updatePackage_PackageId_memberUsedSpace(String caseType,
			long setTotal) throws Exception {
		StringBuffer msg = new StringBuffer();
		List<RegisterBean> teamMap = new ArrayList<RegisterBean>();
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);

		TestUserInfo tmpUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		String teamName = "EeeStorage Unlimited35";
		// 250 * 1024 * 1024 = 262144000, which still fits in int before widening to long.
		long teamMemberSetUsedSpace = 250 * 1024 * 1024;
		base.test_team_base(teamName, 250, 2);
		teamMap.add(base.getAdmin());
		teamMap.add(base.getUserList().get(0));
		teamMap.add(base.getUserList().get(1));

		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl,
				base.getAdmin().getUserid(), null, null);
		// A token for member 0 is needed because change_used_space takes one; it is issued with
		// the member's hashed password.
		Token tk = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base
				.getUserList().get(0).getUserid(), base.getUserList().get(0)
				.getHashpwd()), false, true, false);
		TestUserInfo memberUserInfo = ServiceGateWayApi.getAccountInfo(sg,
				base.getUserList().get(0).getUserid());
		// Writes the used-space figure for member 0 directly, using the account string from the
		// gateway read rather than the numeric account.
		UserQuotaTableUtil.change_used_space(tk, "0", TestEnv.lab, sg,
				memberUserInfo.getAccountstr(),
				String.valueOf(teamMemberSetUsedSpace));
		msg.append(caseType + "\n");
		// The data provider's setTotal is not used in this test; only the case label reaches the
		// trace.
		checkchangePackageId(tmpUserInfo.getPackageinfo(), false, true, base,
				sg, teamMap, msg);

	}

	@Test(description = "Release 201310-11")
	public void updatePackage_PackageId_memberUsedSpace_adminCapacityNotEnough()
			throws Exception {
		List<RegisterBean> teamMap = new ArrayList<RegisterBean>();
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);

		TestUserInfo tmpUserInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		String teamName = "EeeStorage Unlimited35";
		// 1024 * 1024 * 1024 = 1073741824, just under Integer.MAX_VALUE, so the int product does
		// not overflow.
		long teamMemberSetUsedSpace = 1024 * 1024 * 1024;
		base.test_team_base(teamName, 300, 2);
		teamMap.add(base.getAdmin());
		teamMap.add(base.getUserList().get(0));
		teamMap.add(base.getUserList().get(1));

		// Removing member 0 leaves member 1 as the only member holding quota, so its used space is
		// what the update has to fit around.
		int rc = ManagerstudioApi.deletegroupmember(
				base.getManagerstudioHost(), base.getUserList().get(0)
						.getUserid(), false);
		Assert.assertEquals(rc, 0);

		// Sets member 1's quota to 1024 in the same commercial record before its used space is
		// raised above it.
		rc = ManagerstudioApi.adjustteammembership(base.getManagerstudioHost(),
				base.getUserList().get(1).getUserid(), null, null,
				String.valueOf(1024), base.getCommercialid(), false);
		Assert.assertEquals(rc, 0);

		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl,
				base.getAdmin().getUserid(), null, null);
		Token tk = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base
				.getUserList().get(1).getUserid(), base.getUserList().get(1)
				.getHashpwd()), false, true, false);
		TestUserInfo memberUserInfo = ServiceGateWayApi.getAccountInfo(sg,
				base.getUserList().get(1).getUserid());
		UserQuotaTableUtil.change_used_space(tk, "0", TestEnv.lab, sg,
				memberUserInfo.getAccountstr(),
				String.valueOf(teamMemberSetUsedSpace));

		TestUserInfo userInfoAdmin = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid());
		// The update's return code is asserted directly; here no follow-up read is made, because
		// the update is expected to fail.
		Assert.assertEquals(ServiceGateWayApi.updatePackage(sg, userInfoAdmin,
				tmpUserInfo.getPackageinfo()), 271);

	}

	@Test(description = "Release 201312-02", enabled = true)
	public void updatePackage_language() throws Exception {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000H");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl,
				provision, null, false, null, null);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(
				info.getServicegateway(), info.getUserid());
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl,
				userInfo.getUserid(), null, null);
		// The package is captured once and reused, so the second update resends the first read's
		// package even after userInfo has been replaced.
		PackageInfo _userInfo = userInfo.getPackageinfo();
		userInfo.setLanguage("zh_CN");
		ServiceGateWayApi.updatePackage(sg, userInfo, _userInfo);
		userInfo = ServiceGateWayApi.getAccountInfo(sg, userInfo.getUserid());
		Assert.assertEquals(userInfo.getLanguage(), "zh_CN");

		userInfo.setLanguage("zh_TW");
		ServiceGateWayApi.updatePackage(sg, userInfo, _userInfo);
		userInfo = ServiceGateWayApi.getAccountInfo(sg, userInfo.getUserid());
		Assert.assertEquals(userInfo.getLanguage(), "zh_TW");

	}

	@Test(description = "測試 updatePackage(Private) [確認 Table UserServiceQuota 與傳入資料相同]", groups = { "PRIVATE" })
	public void updatePackage_private() throws APIException, IOException,
			ParseException {
		initial();

		Api api = SystemEnviroment.getApi("servicegateway.UpdatePackage");
		// keepOneValueat sets account, userid and language in the request template before the
		// package bean is bound.
		api.getRequest().keepOneValueat("account",
				String.valueOf(userInfo.getAccount()));
		api.getRequest().keepOneValueat("userid", userInfo.getUserid());
		api.getRequest().keepOneValueat("language", "zh_TW");

		// Deep-cloned so the edits below do not change the cached userInfo that later PRIVATE
		// tests reuse.
		PackageInfo packageinfo = (PackageInfo) BeanUtil
				.deepClone(userInfo.getPackageinfo());
		packageinfo.setDownloadbandwidth(1024);
		packageinfo.setHasencryption("1");
		packageinfo.setChangehasencryptoNumType(true);

		// The expire is now plus ten years, formatted with dashes, so the comparison below does
		// not depend on a fixed date.
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, ca.get(Calendar.YEAR) + 10);
		Date date = ca.getTime();
		packageinfo.setExpire(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(date));

		api.initialRequest("packageinfo", packageinfo);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,
				api.getValidationMessage());

		// SELECT from db
		PackageInfo info = getUserServiceQuota(String.valueOf(userInfo
				.getAccount()));
		// Both strings are parsed with a date-only pattern; DateFormat.parse stops at the time
		// part, so the check only compares the day.
		Assert.assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(
				info.getExpire()).toString(), new SimpleDateFormat(
				"yyyy-MM-dd").parse(packageinfo.getExpire()).toString(),
				api.getStatusCodeMessage());

		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(
				userInfo.getServicegateway(), userInfo.getUserid());
		// The feature list from the account read is cleared before the toString(false) comparison
		// with the sent package.
		_info.getPackageinfo().setFeatureList(null);
		Assert.assertEquals(_info.getPackageinfo().toString(false),
				packageinfo.toString(false));

	}

	@Test(description = "測試 updatePackage(Private) [確認 Table UserServiceQuota 與傳入資料相同]", groups = { "PRIVATE" })
	public void updatePackage() throws APIException, IOException,
			ParseException {
		initial();

		Api api = SystemEnviroment.getApi("servicegateway.UpdatePackage");
		api.setEncrypt(true);
		api.getRequest().keepOneValueat("account",
				String.valueOf(userInfo.getAccount()));
		api.getRequest().keepOneValueat("userid", userInfo.getUserid());
		api.getRequest().keepOneValueat("language", "zh_TW");

		PackageInfo packageinfo = (PackageInfo) BeanUtil
				.deepClone(userInfo.getPackageinfo());
		packageinfo.setDownloadbandwidth(1024);
		packageinfo.setHasencryption("0");
		packageinfo.setChangehasencryptoNumType(true);
		packageinfo.setDownload(1000L);
		packageinfo.setId(20);
		// 1024 * 1000 + 123 = 1024123, a capacity with a remainder, so the stored value has to
		// match it exactly.
		packageinfo.setCapacity(1024 * 1000 + 123);
		packageinfo.setDisplay("havefun");
		packageinfo.setConcurrentsession(11);
		// This overrides the 1024 set above; the request carries 102.
		packageinfo.setDownloadbandwidth(102);
		packageinfo.setMaxbackuppc(99);
		packageinfo.setMaxfilesize(3);
		packageinfo.setSharegroup(3);
		packageinfo.setUpload(3L);
		packageinfo.setUploadbandwidth(333L);

		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, ca.get(Calendar.YEAR) + 10);
		Date date = ca.getTime();
		packageinfo.setExpire(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(date));

		api.initialRequest("packageinfo", packageinfo);
		// The featurelist field is removed from the bound request, so the update sends no feature
		// list at all.
		FieldSet fs = api.getRequest().getField("packageinfo").getRefSet();
		fs.removeField(fs.getField("featurelist"));
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,
				api.getValidationMessage());

		// SELECT from db
		PackageInfo info = getUserServiceQuota(String.valueOf(userInfo
				.getAccount()));
		Assert.assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(
				info.getExpire()).toString(), new SimpleDateFormat(
				"yyyy-MM-dd").parse(packageinfo.getExpire()).toString(),
				api.getStatusCodeMessage());

		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(
				userInfo.getServicegateway(), userInfo.getUserid());
		Assert.assertEquals(_info.getPackageinfo().toString(false),
				packageinfo.toString(false));

	}

	@Test(description = "測試 updatePackage(Private) [確認 Table UserServiceQuota 與傳入資料相同]", groups = { "PRIVATE" })
	public void updatePackage_date_format() throws APIException, IOException,
			ParseException {
		initial();

		Api api = SystemEnviroment.getApi("servicegateway.UpdatePackage");
		api.setEncrypt(true);
		api.getRequest().keepOneValueat("account",
				String.valueOf(userInfo.getAccount()));
		api.getRequest().keepOneValueat("userid", userInfo.getUserid());
		api.getRequest().keepOneValueat("language", "zh_TW");

		PackageInfo packageinfo = (PackageInfo) BeanUtil
				.deepClone(userInfo.getPackageinfo());
		packageinfo.setDownloadbandwidth(1024);
		packageinfo.setHasencryption("0");
		packageinfo.setChangehasencryptoNumType(true);
		packageinfo.setDownload(1000L);
		packageinfo.setId(20);
		packageinfo.setCapacity(1024 * 1000 + 123);
		packageinfo.setDisplay("havefun");
		packageinfo.setConcurrentsession(11);
		packageinfo.setDownloadbandwidth(102);
		packageinfo.setMaxbackuppc(99);
		packageinfo.setMaxfilesize(3);
		packageinfo.setSharegroup(3);
		packageinfo.setUpload(3L);
		packageinfo.setUploadbandwidth(333L);

		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, ca.get(Calendar.YEAR) + 10);
		Date date = ca.getTime();
		// The slash pattern is used only for the request; the local copy is rewritten below for
		// the comparisons.
		packageinfo.setExpire(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(date));

		api.initialRequest("packageinfo", packageinfo);
		FieldSet fs = api.getRequest().getField("packageinfo").getRefSet();
		fs.removeField(fs.getField("featurelist"));
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(servicegatewayUrl, api);

		service.process(api);
		// This runs after the request has gone out, so only the expected value changes: slashes
		// become dashes, for example "yyyy/MM/dd HH:mm:ss" text becomes "yyyy-MM-dd HH:mm:ss", so
		// it can be compared with the stored value.
		packageinfo.setExpire(packageinfo.getExpire().replaceAll("/", "-"));
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,
				api.getValidationMessage());

		// SELECT from db
		PackageInfo info = getUserServiceQuota(String.valueOf(userInfo
				.getAccount()));
		Assert.assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(
				info.getExpire()).toString(), new SimpleDateFormat(
				"yyyy-MM-dd").parse(packageinfo.getExpire()).toString(),
				api.getStatusCodeMessage());

		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(
				userInfo.getServicegateway(), userInfo.getUserid());
		Assert.assertEquals(_info.getPackageinfo().toString(false),
				packageinfo.toString(false));

	}

	@Test(description = "", groups = { "PRIVATE" })
	public void updatePackage_null_featurelist() throws APIException,
			IOException, ParseException {
		initial();
		// A password token is requested first; its result is ignored here, and the second request
		// below is the one compared.
		ServiceGateWayApi.requsetTokenByPassword(servicegatewayUrl,
				userInfo.getUserid(), userInfo.getPassword());
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, userInfo.getUserid());
		testUserInfo.getPackageinfo().setDisplay("Orz");
		ServiceGateWayApi.updatePackage(servicegatewayUrl, testUserInfo,
				testUserInfo.getPackageinfo());

		TestUserInfo _testUserInfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, userInfo.getUserid());
		// This comparison uses the plain toString(), not toString(false), so it is stricter than
		// the token check that follows.
		Assert.assertEquals(_testUserInfo.getPackageinfo().toString(),
				testUserInfo.getPackageinfo().toString());
		Token token1 = ServiceGateWayApi.requsetTokenByPassword(
				servicegatewayUrl, userInfo.getUserid(), userInfo.getPassword());

		Assert.assertEquals(token1.getPackageinfo().toString(false),
				testUserInfo.getPackageinfo().toString(false));

	}

	@Test(description = "", groups = { "PRIVATE" })
	public void updatePackage_empty_featurelist() throws APIException,
			IOException, ParseException {
		initial();
		FeatureList featureList = new FeatureList();
		featureList.addFeature(new Feature());

		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, userInfo.getUserid());
		testUserInfo.getPackageinfo().setDisplay("Orz_>|<");
		testUserInfo.getPackageinfo().setFeatureList(featureList);
		ServiceGateWayApi.updatePackage(servicegatewayUrl, testUserInfo,
				testUserInfo.getPackageinfo(), new ArrayList<Feature>());

		TestUserInfo _testUserInfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, userInfo.getUserid());
		Assert.assertEquals(_testUserInfo.getPackageinfo().toString(false),
				testUserInfo.getPackageinfo().toString(false));
		Token token = ServiceGateWayApi.requsetTokenByPassword(
				servicegatewayUrl, userInfo.getUserid(), userInfo.getPassword());

		Assert.assertEquals(token.getPackageinfo().toString(false), testUserInfo
				.getPackageinfo().toString(false));
	}

	@Test(description = "", groups = { "PRIVATE" })
	public void updatePackage_featurelist() throws APIException, IOException,
			ParseException {
		TestUserInfo userInfo = ServicePortalApi.selfActivation(
				serviceportalUrl, provision);
		// This local variable hides the field, so the updates below go to this account's own
		// gateway.
		String servicegatewayUrl = userInfo.getServicegateway();
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, userInfo.getUserid());
		userInfo.setAccount(testUserInfo.getAccount());
		userInfo.setPackageinfo(testUserInfo.getPackageinfo());

		FeatureList featureList = new FeatureList();
		// FeatureListUtil fills the list, and the same features are both set on the package and
		// passed as the feature argument of the update.
		FeatureListUtil.addFeatures(featureList);

		testUserInfo.getPackageinfo().setDisplay("Orz");
		testUserInfo.getPackageinfo().setFeatureList(featureList);
		ServiceGateWayApi.updatePackage(servicegatewayUrl, testUserInfo,
				testUserInfo.getPackageinfo(), featureList.getFeatureList());

		TestUserInfo _testUserInfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, userInfo.getUserid());

		Token token = ServiceGateWayApi.requsetTokenByPassword(
				servicegatewayUrl, userInfo.getUserid(), userInfo.getPassword());

		Assert.assertEquals(_testUserInfo.getPackageinfo().toString(false),
				testUserInfo.getPackageinfo().toString(false));

		Assert.assertEquals(token.getPackageinfo().toString(false), testUserInfo
				.getPackageinfo().toString(false));
	}

	@Test(description = "")
	public void updatePackage_lang() throws APIException, IOException,
			ParseException {
		String language = "O!O";
		initial();

		// A token is issued before the update; its result is not kept.
		ServiceGateWayApi.tokenProcess(servicegatewayUrl,
				new RequestTokenByPasswordBean(userInfo.getUserid(), userInfo
						.getPassword()), false, true, false);

		Api api = SystemEnviroment.getApi("servicegateway.UpdatePackage");
		api.setEncrypt(true);
		api.getRequest().keepOneValueat("account",
				String.valueOf(userInfo.getAccount()));
		api.getRequest().keepOneValueat("userid", userInfo.getUserid());
		api.getRequest().keepOneValueat("language", language);
		PackageInfo packageinfo = (PackageInfo) BeanUtil
				.deepClone(userInfo.getPackageinfo());
		api.initialRequest("packageinfo", packageinfo);
		FieldSet fs = api.getRequest().getField("packageinfo").getRefSet();
		fs.removeField(fs.getField("featurelist"));
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(servicegatewayUrl, api);

		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,
				api.getValidationMessage());

		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(
				userInfo.getServicegateway(), userInfo.getUserid());
		// The feature list is cleared on the account read because the request had its featurelist
		// field removed.
		_info.getPackageinfo().setFeatureList(null);
		Assert.assertEquals(_info.getPackageinfo().toString(false),
				packageinfo.toString(false));
		Assert.assertEquals(_info.getLanguage(), language);
	}

	/**
	 * Reads the first UserServiceQuota row for the account from the gateway's site database and
	 * maps it into a PackageInfo. It returns null when no row matches, and also when any Throwable
	 * is caught and printed.
	 */
	private PackageInfo getUserServiceQuota(String account) {
		PackageInfo info = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;

		try {
			// The connection is chosen from the test environment and the instance
			// servicegatewayUrl, so initial() must have set that field.
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegatewayUrl);
			stmt = conn
					.prepareStatement("SELECT * from UserServiceQuota  where Account = ?");
			stmt.setString(1, account);

			rset = stmt.executeQuery();

			if (rset.next()) {
				info = new PackageInfo();
				info.setId(rset.getInt("PackageId"));
				info.setDisplay(rset.getString("PackageDisplay"));
				// Capacity is read with getInt, so a stored value beyond int range would not come
				// back whole.
				info.setCapacity(rset.getInt("Capacity"));
				info.setDownloadbandwidth(rset.getInt("DownloadBandwidth"));
				info.setUploadbandwidth(rset.getInt("UploadBandwidth"));
				info.setDownload(rset.getInt("Download"));
				info.setUpload(rset.getInt("Upload"));
				info.setConcurrentsession(rset.getInt("ConcurrentSession"));
				info.setMaxfilesize(rset.getInt("MaxFileSize"));
				info.setSharegroup(rset.getInt("ShareGroup"));
				info.setHasencryption(rset.getString("HasEncryption"));
				info.setExpire(rset.getString("Expire"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the connection and statement whether the query succeeded or not; a
				// failure while closing is printed and not rethrown.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Applies packageInfo to the team admin, printing each member's package before and after. With
	 * checkPackageInfo it expects exact matches: the admin at capacity minus both members' disk
	 * quota, and the members at 0 or at their disk quota, chosen by clear. Otherwise it only
	 * requires the three capacities to add up to the package capacity.
	 */
	private void checkchangePackageId(PackageInfo packageInfo,
			boolean checkPackageInfo, boolean clear, Test_Managerstudio_base base,
			String sg, List<RegisterBean> teamMap, StringBuffer msg)
			throws APIException, IOException {

		TestUserInfo userInfoAdmin = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid());
		msg.append("before\t======================\n");
		appendMsg(sg, msg, teamMap);
		// The update goes through the admin account only; the members' packages are read
		// afterwards to see what the gateway passed down to them.
		ServiceGateWayApi.updatePackage(sg, userInfoAdmin, packageInfo);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid());
		msg.append("after\t======================\n");
		appendMsg(sg, msg, teamMap);
		// The trace is printed to standard output, including the case label that parameterised
		// callers put first.
		System.out.println(msg.toString());

		TestUserInfo _userInfo1 = ServiceGateWayApi.getAccountInfo(sg,
				((RegisterBean) base.getUserList().get(0)).getUserid());
		TestUserInfo _userInfo2 = ServiceGateWayApi.getAccountInfo(sg,
				((RegisterBean) base.getUserList().get(1)).getUserid());
		if (checkPackageInfo) {
			// For example, capacity 20000 with a disk quota of 5120 gives 20000 - 10240 = 9760 for
			// the admin. If the difference is negative, the full capacity is expected instead.
			long adminCapacityChangeTo = packageInfo.getCapacity()
					- base.getDiskquota() * 2;
			// This changes the caller's packageInfo in place, so after this method it holds the
			// member-side values rather than the applied package.
			packageInfo
					.setCapacity(adminCapacityChangeTo < 0 ? packageInfo
							.getCapacity() : adminCapacityChangeTo);
			Assert.assertEquals(userInfo.getPackageinfo().toString(true),
					packageInfo.toString(true));
			// The members are expected to carry the same package with only the capacity changed: 0
			// when clear is set, or the team's disk quota when it is not.
			packageInfo.setCapacity(clear ? 0 : base.getDiskquota());
			Assert.assertEquals(_userInfo1.getPackageinfo().toString(true),
					packageInfo.toString(true));
			Assert.assertEquals(_userInfo2.getPackageinfo().toString(true),
					packageInfo.toString(true));

		} else {
			// team capacity must add up to the package capacity
			Assert.assertEquals(userInfo.getPackageinfo().getCapacity()
					+ _userInfo1.getPackageinfo().getCapacity()
					+ _userInfo2.getPackageinfo().getCapacity(),
					packageInfo.getCapacity());

		}

	}

	/**
	 * Sets a new capacity and a slash-form expire on the admin and pushes them through
	 * updatePackage. It then checks that the admin and both members share the dash-form expire,
	 * that their capacities were split as small requires, and that the single commercial record's
	 * total quota equals setCapacity.
	 */
	private void checkchange(long setCapacity, boolean small,
			Test_Managerstudio_base base, String sg) throws APIException,
			IOException {
		// Member packages are read before the update so their old capacities can serve as the
		// expectation when nothing shrinks.
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid());

		TestUserInfo userInfo1 = ServiceGateWayApi.getAccountInfo(sg,
				((RegisterBean) base.getUserList().get(0)).getUserid());
		TestUserInfo userInfo2 = ServiceGateWayApi.getAccountInfo(sg,
				((RegisterBean) base.getUserList().get(1)).getUserid());
		// The request uses the slash form, and the gateway is expected to report it in the dash
		// form with a midnight time added.
		String setExpire = "2113/12/02";
		String checkExpire = "2113-12-02 00:00:00";

		userInfo.getPackageinfo().setCapacity(setCapacity);
		userInfo.getPackageinfo().setExpire(setExpire);
		ServiceGateWayApi.updatePackage(sg, userInfo, userInfo.getPackageinfo());
		userInfo = ServiceGateWayApi.getAccountInfo(sg, base.getAdmin()
				.getUserid());

		TestUserInfo _userInfo1 = ServiceGateWayApi.getAccountInfo(sg,
				((RegisterBean) base.getUserList().get(0)).getUserid());
		TestUserInfo _userInfo2 = ServiceGateWayApi.getAccountInfo(sg,
				((RegisterBean) base.getUserList().get(1)).getUserid());
		Assert.assertEquals(userInfo.getPackageinfo().getExpire(), checkExpire);
		Assert.assertEquals(_userInfo1.getPackageinfo().getExpire(),
				checkExpire);
		Assert.assertEquals(_userInfo2.getPackageinfo().getExpire(),
				checkExpire);

		// When shrinking, each member drops to 0; otherwise each keeps the capacity read before
		// the update.
		Assert.assertEquals(_userInfo1.getPackageinfo().getCapacity(),
				small ? 0 : userInfo1.getPackageinfo().getCapacity());
		Assert.assertEquals(_userInfo2.getPackageinfo().getCapacity(),
				small ? 0 : userInfo2.getPackageinfo().getCapacity());
		// A growing change gives the admin what remains after the members: for example 100000 -
		// 20480 - 20480 = 59040. A shrinking change gives the admin the whole setCapacity.
		Assert.assertEquals(
				userInfo.getPackageinfo().getCapacity(),
				small ? setCapacity
						: (setCapacity
								- userInfo1.getPackageinfo().getCapacity() - userInfo2
								.getPackageinfo().getCapacity()));

		// select from commercialinfo & checktotalquota
		ArrayList<CommercialInfo> list = ManagerStudioUtil
				.getCommercialInfo_by_name(TestEnv.lab, base.getAdmin()
						.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		CommercialInfo commercialInfo = list.get(0);

		// Total quota is compared as text, so it must be stored with exactly the digits of
		// setCapacity.
		Assert.assertEquals(commercialInfo.getTotalQuota(),
				String.valueOf(setCapacity));

	}

	/**
	 * Appends one tab-separated line per user in list order: userid, package id, capacity and
	 * expire, each read fresh from gateway sg.
	 */
	private void appendMsg(String sg, StringBuffer aa, List<RegisterBean> map)
			throws APIException, IOException {

		for (RegisterBean registerBean : map) {
			TestUserInfo tmpUserInfo = ServiceGateWayApi.getAccountInfo(sg,
					registerBean.getUserid());
			aa.append(registerBean.getUserid() + "\t"
					+ tmpUserInfo.getPackageinfo().getId() + "\t"
					+ tmpUserInfo.getPackageinfo().getCapacity() + "\t"
					+ tmpUserInfo.getPackageinfo().getExpire() + "\n");
		}

	}

}
