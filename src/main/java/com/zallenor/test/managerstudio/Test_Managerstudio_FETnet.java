/*
 * Integration tests for a group-account management API, run with TestNG against live services.
 * Most tests register a fresh admin through ManagerstudioApi.adduser, which also creates the
 * admin's group, then add members with the group's commercial id and change quotas, bandwidth,
 * state, mail or membership. Results are checked in three places: the integer codes the API
 * returns, group and account rows read straight from the lab database through ManagerStudioUtil,
 * and per-user package or account data read back through getTestUserInfo or the service gateway.
 * Every quota, state and delete call passes the shared cookie and authorization fields. No test
 * reads state left by another, so they can run in any order.
 */
package com.zallenor.test.managerstudio;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.ManagerstudioApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.CommercialAccount;
import com.zallenor.test.bean.CommercialInfo;
import com.zallenor.test.bean.CommercialInfoList;
import com.zallenor.test.bean.CommercialUserdata;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.managerstudio.base.Test_Managerstudio_base;
import com.zallenor.test.serviceportal.Test_Managerstudioregister;
import com.zallenor.test.util.db.ManagerStudioUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Test class registered through the description and case-type annotations under the
 * "serviceportal" service with config test data. Hosts, mail generation, addFile, checkPackage and
 * getTestUserInfo come from the base class. AccountStatus_* constants come from the implemented
 * constant interfaces.
 */
@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Managerstudio_FETnet extends Test_Managerstudio_base implements TestConstantCollection, TeamConstants {

	private static final long serialVersionUID = 1L;

	/**
	 * One cookie store is shared by all tests and passed into each overload of the management
	 * calls that accepts it, so any session data it collects is carried from one call to the next
	 * within the instance.
	 */
	private EeeStorageCookie cookie = new EeeStorageCookie();
	/**
	 * Assigned nowhere in this class, so every call below that takes an authorization argument
	 * receives null.
	 */
	private Field authorization = null;

	/**
	 * Checks isuserexist against four kinds of user id: null, a fixed name, and two accounts
	 * registered through the service portal with different fourth-position arguments ("2" and
	 * "1"). The expected codes are 2 for the first two and 0 once registration succeeded.
	 */
	@Test
	public void test_group_isuserexist() throws APIException, IOException {
		// A null user id is expected to give 2, the same code an unregistered name gives on the
		// next call.
		int rc = ManagerstudioApi.isuserexist(getManagerstudioHost(), null, false, cookie, authorization);
		Assert.assertEquals(rc, 2);

		// This uses the shorter overload without cookie and authorization, so the check does not
		// rely on session state.
		rc = ManagerstudioApi.isuserexist(getManagerstudioHost(), "Iamnotexist", false);
		Assert.assertEquals(rc, 2);

		// getRegisterBean builds the id, password hash and mail used for the registration.
		// Registration must report status 0 before the existence check can be expected to succeed.
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);
		// Once registration succeeded, the same id is expected to be found, so the return code is
		// 0.
		rc = ManagerstudioApi.isuserexist(getManagerstudioHost(), bean.getUserid(), false, cookie, authorization);
		Assert.assertEquals(rc, 0);

		// Repeats the registration with "1" in place of "2". Both variants are expected to create
		// an account that isuserexist reports with 0.
		bean = ServicePortalApi.getRegisterBean(false, getMail());
		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"1", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);
		rc = ManagerstudioApi.isuserexist(getManagerstudioHost(), bean.getUserid(), false, cookie, authorization);
		Assert.assertEquals(rc, 0);

	}

	/**
	 * Creates a standalone admin and checks the database rows behind the new group. The group must
	 * have one commercial info row with total quota 512000. It must have one commercial account,
	 * and that account is the admin. That account string must equal the one the service reports
	 * for the user.
	 */
	@Test
	public void test_group_adduser() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		// Null group arguments make this call create a new group with the user as its admin. Later
		// tests rely on this to find the group by the admin's id.
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);

		// Runs the shared registration checks from Test_Managerstudioregister, with 512000 as the
		// expected capacity of a freshly created admin.
		basictest(bean, String.valueOf(512000L));
		// The group row is looked up in the lab database by the admin's user id. Exactly one row
		// must match, which proves the call created a single group.
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		// The quota is compared as a string, so 512000L is converted with String.valueOf to match
		// the row's text form.
		Assert.assertEquals(commercialInfo.getTotalQuota(), String.valueOf(512000L));

		// The group's accounts are fetched by the commercial id from the row above. A new group
		// holds only its creator, hence size 1.
		ArrayList<CommercialAccount> listCommercialAccount = ManagerStudioUtil.getCommercialAccount_by_commercialId(TestEnv.lab,
				commercialInfo.getCommercialId());
		Assert.assertEquals(listCommercialAccount.size(), 1);

		CommercialAccount admin = listCommercialAccount.get(0);
		TestUserInfo testUserInfo = getTestUserInfo(bean.getUserid());
		// "1" in the isAdmin column marks the creating user as admin. Members added later carry
		// "0", as the list checks elsewhere show.
		Assert.assertEquals(admin.getIsAdmin(), "1");

		// The account string stored for the group must match the one the service reports for the
		// user. This ties the database row to the live account.
		Assert.assertEquals(admin.getAccount(), testUserInfo.getAccountstr());

	}

	/**
	 * Feeds adduser three invalid user ids and checks the code for each. All three ids are built
	 * on one bean, and only the id (and once the hash) changes between calls.
	 */
	@Test
	public void test_group_adduser_errorcode() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");

		// A two-character id is expected to give 212.
		bean.setUserid("ab");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 212);

		// StringUtil.createFillString(251, 'z') builds an id of 251 'z' characters. It is expected
		// to give the same 212 as the two-character id. The hash is set to a fixed value so that
		// only the id differs from a valid request.
		bean.setUserid(StringUtil.createFillString(251, 'z'));
		bean.setHashpwd("Aaa123aa");
		rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null, false);
		Assert.assertEquals(rc, 212);

		// An id with a leading space, an inner space and non-ASCII characters is expected to give
		// a different code, 213.
		bean.setUserid(" 最少 最少");
		rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null, false);
		Assert.assertEquals(rc, 213);
	}

	/**
	 * Checks the per-group user limit. The admin gets 1,024,000 MB and bandwidths 128/256, and a
	 * first member inherits those bandwidths. The limit is then set to 2, and the group already
	 * holds admin plus one member, so a second member is expected to be refused with 280.
	 */
	@Test
	public void test_group_adduser_maxUser() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");

		// Creates the admin and its group. The code is not checked here; the quota call below must
		// succeed on this account.
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);

		// set capacity to 1000
		long mb = 1000 * 1024L;// 1000 GB

		// Bandwidth values sent with flag "0". Later assertions expect them to be stored
		// unchanged, without the ×8 or ×8×1024 scaling the other flags apply.
		long uploadbandwidth = 128;
		long downloadbandwidth = 256;
		// With "0" as the capacity flag, mb is stored as given. It works out as 1000 × 1024 =
		// 1,024,000, which is what getCapacity must return below.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(mb), "0",
				String.valueOf(uploadbandwidth), String.valueOf(downloadbandwidth), false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		TestUserInfo testUserInfo_admin = getTestUserInfo(bean.getUserid());
		// getTestUserInfo reads the package back from the service, so these assertions check
		// stored values, not the request.
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getCapacity(), mb);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(), uploadbandwidth);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(), downloadbandwidth);

		// The group row is read after the quota change, so its total quota must already reflect
		// 1,024,000 (checked further down).
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		// A second registration bean supplies the member's id, hash and mail. This keeps the
		// member distinct from the admin.
		RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, getMail());

		bean_member.setLanguage("zh_TW");
		// not set info for member, so it will set to default
		rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
				"0", commercialInfo.getCommercialId(), false);
		// Passing "0" and the group's commercial id adds the new user to the existing group as a
		// member. It does not create a group of its own.
		Assert.assertEquals(rc, 0);
		// checkPackage is inherited. It is called with "0" right after the member joins, before
		// the bandwidth assertions.
		checkPackage(bean_member, "0");

		TestUserInfo testUserInfo_member = getTestUserInfo(bean_member.getUserid());
		// The member was added without bandwidth values, yet it must report the admin's 128 and
		// 256. So new members take the group's bandwidth.
		Assert.assertEquals(testUserInfo_member.getPackageinfo().getUploadbandwidth(), uploadbandwidth);
		Assert.assertEquals(testUserInfo_member.getPackageinfo().getDownloadbandwidth(), downloadbandwidth);

		Assert.assertEquals(commercialInfo.getTotalQuota(), String.valueOf(mb));
		// getCommercialList returns one row per account in the group. Admin plus one member gives
		// 2.
		CommercialInfoList info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info_list.getStatus(), 0);
		Assert.assertEquals(info_list.getList().size(), 2);

		// This overload adds a trailing "2" after the bandwidths. The addgroupmember test reads
		// the same argument back as the group's max user count. The returned code is not asserted
		// here.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(mb), "0",
				String.valueOf(uploadbandwidth), String.valueOf(downloadbandwidth), String.valueOf(2), false, cookie, authorization);
		RegisterBean bean_member2 = ServicePortalApi.getRegisterBean(false, getMail());

		bean_member2.setLanguage("zh_TW");
		// not set info for member, so it will set to default
		rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member2.getUserid(), bean_member2.getHashpwd(), bean_member2.getEmail(), "2",
				"0", commercialInfo.getCommercialId(), false);
		// The group is already at the limit of 2 (admin and first member), so adding a third
		// account is expected to return 280.
		Assert.assertEquals(rc, 280);
	}

	/**
	 * Checks alteruserquota error codes on a valid admin: an id that does not exist, a null id,
	 * and a null capacity flag. Each case uses the same 1,024,000 MB value, so only the faulty
	 * argument differs.
	 */
	@Test
	public void test_group_alteruserquota_errorcode() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");

		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		// basictest confirms the account works with its default 512000 capacity before the error
		// cases are sent.
		basictest(bean, String.valueOf(512000L));
		// 1000 × 1024 = 1,024,000; the value only needs to be valid so that the other argument
		// causes the error.
		long mb = 1000 * 1024L;// 1000 GB
		// Appending "..a" to a real id gives a name with no account behind it, expected to return
		// 2.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid() + "..a", "0", String.valueOf(mb), null, null, null,
				false, cookie, authorization);
		Assert.assertEquals(rc, 2);

		// A null user id is expected to give 211. The same code appears for null ids in
		// remindpassword, altergroupstate and changemail.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), null, "0", String.valueOf(mb), null, null, null, false, cookie,
				authorization);
		Assert.assertEquals(rc, 211);

		// A null capacity flag with a capacity value present is expected to give 225.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), null, String.valueOf(mb), null, null, null, false, cookie,
				authorization);
		Assert.assertEquals(rc, 225);

	}

	/**
	 * Walks an admin's own quota and bandwidth through every flag value and checks the stored
	 * result each time. The capacity flag scales by 1 or 1024. The bandwidth flag scales by 1, 8
	 * or 8 × 1024. A final call sets both at once to confirm they combine.
	 */
	@Test
	public void test_group_alteruserquota_admin() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");

		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		basictest(bean, String.valueOf(512000L));
		// 1000 × 1024 = 1,024,000 sent with flag "0" must come back unchanged as the capacity.
		long mb = 1000 * 1024L;// 1000 GB
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(mb), null, null, null, false,
				cookie, authorization);
		Assert.assertEquals(rc, 0);
		TestUserInfo testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getCapacity(), mb);

		// With capacity flag "1" the value is multiplied by 1024: 4 becomes 4,096, as asserted
		// just below.
		long gb = 4;
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "1", String.valueOf(gb), null, null, null, false,
				cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getCapacity(), gb * 1024L);

		// Bandwidth values reused across the three bandwidth flags so the scaling of each flag can
		// be compared.
		long upload = 512;
		long download = 256;
		// Capacity flag and value are null here, so only bandwidth changes. With bandwidth flag
		// "0" the values 512 and 256 are stored unchanged.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), null, null, "0", String.valueOf(upload), String.valueOf(download),
				false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(), upload);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(), download);

		// Bandwidth flag "1" multiplies by 8: 512 → 4,096 upload and 256 → 2,048 download.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), null, null, "1", String.valueOf(upload), String.valueOf(download),
				false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(), upload * 8);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(), download * 8);

		// Bandwidth flag "2" multiplies by 8 × 1024: 512 → 4,194,304 upload and 256 → 2,097,152
		// download.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), null, null, "2", String.valueOf(upload), String.valueOf(download),
				false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(), upload * 8 * 1024);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(), download * 8 * 1024);

		// Final combined call with both flags set: 100 with flag "1" → 102,400 capacity, 256 with
		// flag "2" → 2,097,152 upload, 128 → 1,048,576 download.
		gb = 100;
		upload = 256;
		download = 128;
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "1", String.valueOf(gb), "2",
				String.valueOf(upload), String.valueOf(download), false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getCapacity(), gb * 1024L);
		// User info is fetched again before the bandwidth checks; both reads must agree with the
		// combined update.
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(), upload * 8 * 1024);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(), download * 8 * 1024);

	}

	/**
	 * Shows that capacity given to a member is taken from the admin. A member set to 12 MB leaves
	 * the admin with 512000 − 12 = 511,988. After that the admin's own capacity and bandwidth go
	 * through the same flag sequence as in the admin-only test.
	 */
	@Test
	public void test_group_alteruserquota_member() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");

		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		basictest(bean, String.valueOf(512000L));
		// The group row is needed for its commercial id, which the member's adduser call takes as
		// the group to join.
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, getMail());

		bean_member.setLanguage("zh_TW");
		// not set info for member, so it will set to default
		rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
				"0", commercialInfo.getCommercialId(), false);
		// The member joins with default settings before its capacity is changed.
		Assert.assertEquals(rc, 0);
		// The member's capacity is set with flag "0", so 12 is stored as 12.
		long mb = 12;
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(mb), null, null, null,
				false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		TestUserInfo testUserInfo_member = getTestUserInfo(bean_member.getUserid());
		Assert.assertEquals(testUserInfo_member.getPackageinfo().getCapacity(), mb);
		TestUserInfo testUserInfo_admin = getTestUserInfo(bean.getUserid());

		// The 12 MB given to the member are subtracted from the admin's 512000, leaving 511,988.
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getCapacity(), 512000L - mb);

		// Setting the admin itself to 12 with flag "0" makes the admin's own capacity exactly 12.
		// This is checked right after, unlike the group total.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(mb), null, null, null, false,
				cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getCapacity(), mb);

		// The member's info is re-read after the admin change; no assertion is made on it.
		testUserInfo_member = getTestUserInfo(bean_member.getUserid());

		// From here the admin runs through the same capacity and bandwidth flags as
		// test_group_alteruserquota_admin, now with a member in the group: 4 → 4,096 and so on.
		long gb = 4;
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "1", String.valueOf(gb), null, null, null, false,
				cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getCapacity(), gb * 1024L);

		long upload = 512;
		long download = 256;
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), null, null, "0", String.valueOf(upload), String.valueOf(download),
				false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(), upload);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(), download);

		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), null, null, "1", String.valueOf(upload), String.valueOf(download),
				false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(), upload * 8);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(), download * 8);

		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), null, null, "2", String.valueOf(upload), String.valueOf(download),
				false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(), upload * 8 * 1024);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(), download * 8 * 1024);

		// Combined update: 100 GB → 102,400, and bandwidths 256/128 scaled by 8 × 1024.
		gb = 100;
		upload = 256;
		download = 128;
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "1", String.valueOf(gb), "2",
				String.valueOf(upload), String.valueOf(download), false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getCapacity(), gb * 1024L);
		testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(), upload * 8 * 1024);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(), download * 8 * 1024);

	}

	/**
	 * Raises the group total after members hold space and checks the split. Three members get 512
	 * MB each and store a 1 MB file. The admin then sets 1000 with flag "1", giving 1,024,000. The
	 * list must show the admin holding 1,024,000 − 3 × 512 = 1,022,464, with each member still at
	 * 512 quota and 1 used.
	 */
	@Test
	public void test_group_alteruserquota_add_quota() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");

		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		// getcommercialinfo queries the API, not the database. It confirms the fresh group has one
		// member, a 512000 quota and a register date.
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		// 512000 is the quota every new group starts with in these tests.
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		// ManagerstudioApi.getCommercialList
		CommercialInfoList info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);

		RegisterBean bean_member = null;
		ArrayList<RegisterBean> memberlist = new ArrayList<RegisterBean>();
		// add members, each given changespaceMB of quota and addfileMB of stored data. The later
		// expected values are computed from these three numbers.
		int add = 3;
		int changespaceMB = 512;
		long addfileMB = 1;

		for (int i = 0; i < add; i++) {
			// Prefixing the loop index to getMail() gives each member a different mail argument
			// for getRegisterBean.
			bean_member = ServicePortalApi.getRegisterBean(false, i + getMail());

			bean_member.setLanguage("zh_TW");
			memberlist.add(bean_member);
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);
			// Each member's capacity is set to 512 with flag "0". This moves 512 from the admin's
			// share to the member.
			rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(changespaceMB),
					null, null, null, false, cookie, authorization);
			Assert.assertEquals(rc, 0);
			// Stores a 1 MB test file so each member's used space is nonzero. The list must later
			// report it as "1".
			addFile(bean_member, addfileMB, "0", FileRelayUtil.createTestFileName());
		}
		// 1000 with flag "1" below is 1000 × 1024 = 1,024,000, the new group total.
		long gb = 1000;// 1,000GB
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "1", String.valueOf(gb), null, null, null, false,
				cookie, authorization);

		// Group info after the raise must count admin plus three members and report the new total
		// of 1,024,000.
		info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), add + 1);
		Assert.assertEquals(info.getUserquota(), gb * 1024L);
		Assert.assertNotNull(info.getRegisterdate());

		// ManagerstudioApi.getCommercialList
		info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);
		// One list row per account: three members plus the admin gives 4.
		Assert.assertEquals(info_list.getList().size(), add + 1);

		// The admin is expected as the first list row; the isadmin "1" assertion confirms it.
		CommercialUserdata admin = info_list.getList().get(0);
		Assert.assertEquals(admin.getIsadmin(), "1");
		Assert.assertEquals(admin.getState(), AccountStatus_NORMAL_Str);
		Assert.assertEquals(admin.getEmail(), bean.getEmail());
		Assert.assertEquals(admin.getUsedspace(), "0");
		// The admin stored nothing, so its quota is the whole remainder: 1,024,000 − 512 × 3 =
		// 1,022,464.
		Assert.assertEquals(admin.getUserid(), bean.getUserid());
		// admin use space is 0 ,so quota has all.
		Assert.assertEquals(admin.getUserquota(), String.valueOf(gb * 1024L - changespaceMB * add));

		CommercialUserdata mem = null;
		// Rows are indexed by user id because the member order in the list is not relied on; only
		// the admin's first position is.
		HashMap<String, CommercialUserdata> map = new HashMap<String, CommercialUserdata>();
		for (CommercialUserdata commercialUserdata : info_list.getList()) {
			map.put(commercialUserdata.getUserid(), commercialUserdata);
		}

		// Each registered member must be found in the list. Raising the group total must leave
		// each member's own 512 quota and 1 MB usage unchanged.
		for (RegisterBean row : memberlist) {
			mem = map.get(row.getUserid());
			Assert.assertEquals(mem.getIsadmin(), "0");
			Assert.assertEquals(mem.getState(), AccountStatus_NORMAL_Str);
			Assert.assertEquals(mem.getEmail(), row.getEmail());
			Assert.assertEquals(mem.getUsedspace(), String.valueOf(addfileMB));
			Assert.assertEquals(mem.getUserid(), row.getUserid());
			Assert.assertEquals(mem.getUserquota(), String.valueOf(changespaceMB));
		}

	}

	/**
	 * Same setup as the add-quota test, but the admin re-sends the current total of 512000. The
	 * members keep 512 each and the admin keeps 512000 − 3 × 512 = 510,464, so an unchanged total
	 * must not disturb the existing split.
	 */
	@Test
	public void test_group_alteruserquota_same_quota() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");

		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		// ManagerstudioApi.getCommercialList
		CommercialInfoList info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);

		RegisterBean bean_member = null;
		ArrayList<RegisterBean> memberlist = new ArrayList<RegisterBean>();
		int add = 3;
		int changespaceMB = 512;
		long addfileMB = 1;

		// Three members, each joined with defaults, given 512 MB and a 1 MB file, exactly as in
		// the add-quota test.
		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, i + getMail());

			bean_member.setLanguage("zh_TW");
			memberlist.add(bean_member);
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);
			rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(changespaceMB),
					null, null, null, false, cookie, authorization);
			Assert.assertEquals(rc, 0);
			addFile(bean_member, addfileMB, "0", FileRelayUtil.createTestFileName());
		}
		// The group total is set to the value it already has. The return code is not asserted; the
		// following reads check the outcome.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(512000L),
				null, null, null, false, cookie, authorization);

		info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), add + 1);
		// The group total must still read 512000 after the same-value update.
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		// ManagerstudioApi.getCommercialList
		info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);
		Assert.assertEquals(info_list.getList().size(), add + 1);

		CommercialUserdata admin = info_list.getList().get(0);
		Assert.assertEquals(admin.getIsadmin(), "1");
		Assert.assertEquals(admin.getState(), AccountStatus_NORMAL_Str);
		Assert.assertEquals(admin.getEmail(), bean.getEmail());
		Assert.assertEquals(admin.getUsedspace(), "0");
		Assert.assertEquals(admin.getUserid(), bean.getUserid());
		// 512000 − 512 × 3 = 510,464 stays with the admin, who uses nothing.
		Assert.assertEquals(admin.getUserquota(), String.valueOf(512000L - changespaceMB * add));

		CommercialUserdata mem = null;
		HashMap<String, CommercialUserdata> map = new HashMap<String, CommercialUserdata>();
		for (CommercialUserdata commercialUserdata : info_list.getList()) {
			map.put(commercialUserdata.getUserid(), commercialUserdata);
		}

		for (RegisterBean row : memberlist) {
			mem = map.get(row.getUserid());
			Assert.assertEquals(mem.getIsadmin(), "0");
			Assert.assertEquals(mem.getState(), AccountStatus_NORMAL_Str);
			Assert.assertEquals(mem.getEmail(), row.getEmail());
			Assert.assertEquals(mem.getUsedspace(), String.valueOf(addfileMB));
			Assert.assertEquals(mem.getUserid(), row.getUserid());
			Assert.assertEquals(mem.getUserquota(), String.valueOf(changespaceMB));
		}

	}

	/**
	 * Builds two groups that use most of their small quotas. First, an account holding a 6 MB file
	 * has its capacity set to 7. Then a second admin's group is set to 7 MB. Three members join,
	 * get 2 MB each and store a 2 MB file each, filling 6 of the 7 MB. Each step is expected to
	 * return 0.
	 */
	@Test
	public void test_group_alteruserquota_over_85() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		// The "over_85_" prefix keeps the id recognisable; it does not affect the requests.
		bean.setUserid("over_85_" + bean.getUserid());

		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);

		// The file is stored before the quota is cut, so the capacity of 7 is set on an account
		// that already uses 6.
		addFile(bean, 6L, "0", FileRelayUtil.createTestFileName());
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(7), null, null, null, false,
				cookie, authorization);
		Assert.assertEquals(rc, 0);
		// A new bean and a "groupover_85_" id give the second admin, whose group is used for the
		// rest of the test.
		bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		bean.setUserid("groupover_85_" + bean.getUserid());

		rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null, false);
		Assert.assertEquals(rc, 0);

		// The second group's total is set to 7 with flag "0", before any member joins.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(7), null, null, null, false,
				cookie, authorization);
		Assert.assertEquals(rc, 0);
		// The second admin's group row supplies the commercial id the members join with.
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);

		// ManagerstudioApi.getCommercialList
		CommercialInfoList info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);

		RegisterBean bean_member = null;
		ArrayList<RegisterBean> memberlist = new ArrayList<RegisterBean>();
		int add = 3;

		// The existing comment notes that members may still join when usage is high. Three members
		// at 2 MB each bring the assigned space to 6 of the group's 7.
		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, i + getMail());

			bean_member.setLanguage("zh_TW");
			memberlist.add(bean_member);
			// not set info for member, so it will set to default

			// the member position will over 85,but it still could set member to
			// group
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);

			// Each member gets a 2 MB capacity, then fills it with a 2 MB file.
			rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(2), null, null, null,
					false, cookie, authorization);
			Assert.assertEquals(rc, 0);
			// No assertion follows the upload; the test only requires that the earlier calls
			// return 0.
			addFile(bean_member, 2L, "0", FileRelayUtil.createTestFileName());

		}

	}

	/**
	 * Lowers the group total below what was handed out and checks how members shrink. Three
	 * members hold 512 MB quotas with 1 MB used each. Cutting the total to 256000 leaves each
	 * member's quota at its used 1 MB. The admin gets 256000 − 3 = 255,997. Cutting the total to
	 * the 3 MB in use leaves the admin at 0, and going one below that is refused with 271.
	 */
	@Test
	public void test_group_alteruserquota_minus_quota() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");

		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		// ManagerstudioApi.getCommercialList
		CommercialInfoList info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);

		RegisterBean bean_member = null;
		ArrayList<RegisterBean> memberlist = new ArrayList<RegisterBean>();
		int add = 3;
		int changespaceMB = 512;
		long addfileMB = 1;

		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, i + getMail());

			bean_member.setLanguage("zh_TW");
			memberlist.add(bean_member);
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);
			rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(changespaceMB),
					null, null, null, false, cookie, authorization);
			Assert.assertEquals(rc, 0);
			addFile(bean_member, addfileMB, "0", FileRelayUtil.createTestFileName());
		}
		// The new total, 256000, is half the starting 512000.
		long newcapacity = 256000L;
		// Flag "0" stores 256000 unchanged as the group total.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(newcapacity), null, null,
				null, false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), add + 1);
		// Group info must report the lowered total of 256000.
		Assert.assertEquals(info.getUserquota(), newcapacity);
		Assert.assertNotNull(info.getRegisterdate());

		// ManagerstudioApi.getCommercialList
		info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);
		Assert.assertEquals(info_list.getList().size(), add + 1);

		CommercialUserdata admin = info_list.getList().get(0);
		Assert.assertEquals(admin.getIsadmin(), "1");
		Assert.assertEquals(admin.getState(), AccountStatus_NORMAL_Str);
		Assert.assertEquals(admin.getEmail(), bean.getEmail());
		Assert.assertEquals(admin.getUsedspace(), "0");
		Assert.assertEquals(admin.getUserid(), bean.getUserid());

		CommercialUserdata mem = null;
		HashMap<String, CommercialUserdata> map = new HashMap<String, CommercialUserdata>();
		for (CommercialUserdata commercialUserdata : info_list.getList()) {
			map.put(commercialUserdata.getUserid(), commercialUserdata);
		}
		// allspace sums the members' quotas and usedspace their stored data. The admin checks
		// below are derived from these sums.
		long allspace = 0;
		long usedspace = 0;
		for (RegisterBean row : memberlist) {
			mem = map.get(row.getUserid());
			Assert.assertEquals(mem.getIsadmin(), "0");
			Assert.assertEquals(mem.getState(), AccountStatus_NORMAL_Str);
			Assert.assertEquals(mem.getEmail(), row.getEmail());
			// Each member stored addfileMB = 1, so usedspace ends at 3 after the loop.
			Assert.assertEquals(mem.getUsedspace(), String.valueOf(addfileMB));
			usedspace += addfileMB;
			Assert.assertEquals(mem.getUserid(), row.getUserid());
			// Quotas come back as strings, so they are parsed with Long.valueOf before summing.
			allspace += Long.valueOf(mem.getUserquota());
			// After the cut each member's quota is asserted to equal its 1 MB usage, not the 512
			// it was given.
			Assert.assertEquals(mem.getUserquota(), String.valueOf(addfileMB));
		}

		// The admin gets the rest: 256000 − 3 = 255,997.
		Assert.assertEquals(admin.getUserquota(), String.valueOf(newcapacity - allspace));

		// change them to use all capacity
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(usedspace), null, null, null,
				false, cookie, authorization);
		// The total was just set to usedspace = 3, the space the members use. The call must still
		// succeed.
		Assert.assertEquals(rc, 0);
		info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);
		Assert.assertEquals(info_list.getList().size(), add + 1);

		admin = info_list.getList().get(0);
		Assert.assertEquals(admin.getIsadmin(), "1");
		Assert.assertEquals(admin.getState(), AccountStatus_NORMAL_Str);
		Assert.assertEquals(admin.getEmail(), bean.getEmail());
		Assert.assertEquals(admin.getUsedspace(), "0");
		Assert.assertEquals(admin.getUserid(), bean.getUserid());
		map = new HashMap<String, CommercialUserdata>();
		for (CommercialUserdata commercialUserdata : info_list.getList()) {
			map.put(commercialUserdata.getUserid(), commercialUserdata);
		}
		// The sums are reset so the second pass recomputes them from the new list.
		allspace = 0;
		usedspace = 0;
		for (RegisterBean row : memberlist) {
			mem = map.get(row.getUserid());
			Assert.assertEquals(mem.getIsadmin(), "0");
			Assert.assertEquals(mem.getState(), AccountStatus_NORMAL_Str);
			Assert.assertEquals(mem.getEmail(), row.getEmail());
			Assert.assertEquals(mem.getUsedspace(), String.valueOf(addfileMB));
			usedspace += addfileMB;
			Assert.assertEquals(mem.getUserid(), row.getUserid());
			allspace += Long.valueOf(mem.getUserquota());
			Assert.assertEquals(mem.getUserquota(), String.valueOf(addfileMB));
		}
		// With the total equal to the members' 3 MB, nothing is left for the admin, so its quota
		// reads "0".
		Assert.assertEquals(admin.getUserquota(), "0");

		// A total of 2, one below the 3 MB in use, is expected to be refused with 271.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(usedspace - 1), null, null,
				null, false, cookie, authorization);
		Assert.assertEquals(rc, 271);

	}

	/**
	 * Checks refusals when a quota change cannot fit existing usage. The admin stores 2 MB and
	 * cannot drop to 1. With three 512 MB members the group cannot drop to 4. The last member
	 * cannot be set to values that do not fit between its usage and the free space. Valid member
	 * values then succeed, and the final split is checked row by row.
	 */
	@Test
	public void test_group_alteruserquota_admin_no_space() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");

		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		// ManagerstudioApi.getCommercialList
		CommercialInfoList info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);
		// addall tracks the total data stored in the group: 2 from the admin, plus 1 per member
		// added in the loop.
		long addall = 2;
		// The admin itself stores 2 MB before any member exists.
		addFile(bean, addall, "0", FileRelayUtil.createTestFileName());
		// A capacity of 1 is below the admin's 2 MB usage, so 271 is expected.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(1), null, null, null, false,
				cookie, authorization);
		Assert.assertEquals(rc, 271);
		// The refused call must leave the group as it was: one member, 512000 quota.
		info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		RegisterBean bean_member = null;
		int add = 3;
		int changespaceMB = 512;
		long addfileMB = 1;

		ArrayList<RegisterBean> memberlist = new ArrayList<RegisterBean>();

		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, i + getMail());

			bean_member.setLanguage("zh_TW");
			memberlist.add(bean_member);
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);
			rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(changespaceMB),
					null, null, null, false, cookie, authorization);
			Assert.assertEquals(rc, 0);
			// After the loop addall is 2 + 3 × 1 = 5.
			addall += addfileMB;
			addFile(bean_member, addfileMB, "0", FileRelayUtil.createTestFileName());
		}

		// ManagerstudioApi.getCommercialList
		info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);

		// A group total of 4 cannot cover the 3 × 512 = 1,536 MB already given to members. The
		// code is checked after the list is read again.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(4), null, null, null, false,
				cookie, authorization);

		CommercialInfoList info_list_1 = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(),
				false);

		Assert.assertEquals(info_list_1.getStatus(), 0);
		// The list read succeeds with status 0 even though the preceding total change is expected
		// to be refused with 271.
		Assert.assertEquals(rc, 271);

		// group admin sets the space of the last added member
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(512000 + 1), null,
				null, null, false, cookie, authorization);
		// 512001 is more than the whole 512000 group total, expected 271.
		Assert.assertEquals(rc, 271);

		// 512000 equals the whole group total, which the admin's 2 MB and the other members'
		// quotas already take part of, expected 271.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(512000), null, null,
				null, false, cookie, authorization);
		Assert.assertEquals(rc, 271);

		// 0 is below the member's 1 MB usage, expected 271.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(0), null, null, null,
				false, cookie, authorization);
		Assert.assertEquals(rc, 271);

		// 512000 − 5 + 1 = 511,996 is also expected to be refused with 271.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(512000 - addall + 1),
				null, null, null, false, cookie, authorization);
		Assert.assertEquals(rc, 271);

		// Setting the quota to exactly its 1 MB usage is accepted.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(addfileMB), null,
				null, null, false, cookie, authorization);
		Assert.assertEquals(rc, 0);

		// subtract the 2 used by the admin
		long newcapacity = 512000 - changespaceMB * (add - 1) - 2L;
		// newcapacity = 512000 − 512 × 2 − 2 = 510,974: everything not held by the two other
		// members or used by the admin. This value is accepted.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(newcapacity), null,
				null, null, false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);

		// Every account must be in normal state. The admin and member rows are checked
		// differently.
		for (CommercialUserdata row : info_list.getList()) {
			Assert.assertEquals(row.getState(), AccountStatus_NORMAL_Str);
			// getIsadmin is compared with "1" through equals on the row value, so a null isadmin
			// field would throw here.
			if (row.getIsadmin().equals("1")) {
				// The admin used 2 MB and its quota equals that usage, since the last member took
				// the rest.
				Assert.assertEquals(row.getUsedspace(), String.valueOf(2));
				Assert.assertEquals(row.getUserquota(), row.getUsedspace());
			} else {
				Assert.assertEquals(row.getUsedspace(), String.valueOf(addfileMB));
				// Member rows are not told apart, so a member's quota may be either the untouched
				// 512 or the 510,974 given to the last member.
				Assert.assertTrue(row.getUserquota().equals(String.valueOf(changespaceMB)) || row.getUserquota().equals(String.valueOf(newcapacity)));
			}
		}

	}

	/**
	 * Runs the password-reminder flow: remindpassword returns a txid. A reset with that txid and a
	 * new hash goes to the plain portal URL. Reusing the same txid on the SSL URL is expected to
	 * return 501. The account must then pass basictest with the new hash.
	 */
	@Test
	public void remindpassword() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		String txid = null;
		// A matching user id and mail are sent, so a txid is expected in the result.
		ResultBean result = ManagerstudioApi.remindpassword(getManagerstudioHost(), bean.getUserid(), bean.getEmail(), false);
		// The assignment inside assertNotNull stores the txid for the reset calls below.
		Assert.assertNotNull(txid = result.get("txid"));
		// The new hash mixes letters with many punctuation and quote characters, so it also checks
		// that such a value survives the reset and the later login.
		String newhash = "AaCc_!@#$%^*&_+;:=+{]|/\"'";
		// Logs in through the service portal with the original hash and reads the account string
		// via the returned gateway, before any reset.
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		String acccount = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid()).getAccountstr();
		Assert.assertNotNull(acccount);
		// First reset with the txid on the non-SSL portal; its code is not asserted.
		rc = ServicePortalApi.resetforgottenpassword(getServiceportalUrl(), txid, newhash, false);
		// The same txid is sent again with a different hash over SSL and is expected to fail with
		// 501.
		rc = ServicePortalApi.resetforgottenpassword(getSslserviceportalUrl(), txid, newhash + "123", true);
		Assert.assertEquals(rc, 501);
		// The bean carries the hash from the first reset, so basictest verifies the account with
		// that password. A null capacity is passed through to basic_test.
		bean.setHashpwd(newhash);
		basictest(bean, null);
	}

	/**
	 * A mail that does not match the account ("AAA" prepended) is expected to give status 2 and no
	 * txid.
	 */
	@Test
	public void remindpassword_002() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);

		// not correct email
		ResultBean result = ManagerstudioApi.remindpassword(getManagerstudioHost(), bean.getUserid(), "AAA" + bean.getEmail(), false);
		// The mismatch gives status 2, the same code used elsewhere for unknown ids.
		Assert.assertEquals(result.getStatus(), 2);
		Assert.assertNull(result.get("txid"));

	}

	/**
	 * A null user id is expected to give status 211 and no txid, even though the mail is also
	 * wrong.
	 */
	@Test
	public void remindpassword_211() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);

		// null userid
		ResultBean result = ManagerstudioApi.remindpassword(getManagerstudioHost(), null, "AAA" + bean.getEmail(), false);
		Assert.assertEquals(result.getStatus(), 211);
		Assert.assertNull(result.get("txid"));

	}

	/**
	 * Toggles group state with altergroupstate. With the flag null and only the admin present, the
	 * admin's row goes to closed and is then reopened. With ten members added, flag null closes
	 * every row in the list. Flag "0" reopens every row.
	 */
	@Test
	public void altergroupstate() throws Exception {
		// main
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);

		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		// set root to AccountStatus_CLOSE_Str
		rc = ManagerstudioApi.altergroupstate(getManagerstudioHost(), bean.getUserid(), null, AccountStatus_CLOSE_Str, false, cookie, authorization);
		// The call just above closes the group while the admin is its only account. The admin's
		// list row must then read closed.
		Assert.assertEquals(rc, 0);
		CommercialInfoList commercialInfoList = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(),
				commercialInfo.getCommercialId(), false);
		// The list's first row is the admin's, as in the other list checks.
		CommercialUserdata admin = commercialInfoList.getList().get(0);
		Assert.assertEquals(admin.getState(), AccountStatus_CLOSE_Str);

		// set root to AccountStatus_NORMAL_Str
		rc = ManagerstudioApi.altergroupstate(getManagerstudioHost(), bean.getUserid(), null, AccountStatus_NORMAL_Str, false, cookie, authorization);
		// Reopens the admin before members are added, so they join a group in normal state.
		Assert.assertEquals(rc, 0);

		RegisterBean bean_member = null;

		// Ten members are added; the closing check then covers eleven rows.
		int add = 10;
		ArrayList<RegisterBean> list_memeber = new ArrayList<RegisterBean>();

		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, getMail());
			bean_member.setLanguage("zh_TW");
			list_memeber.add(bean_member);
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);
		}

		// set all account to AccountStatus_CLOSE_Str
		rc = ManagerstudioApi.altergroupstate(getManagerstudioHost(), bean.getUserid(), null, AccountStatus_CLOSE_Str, false, cookie, authorization);
		// With members present, the same null-flag call is expected to close every account, not
		// only the admin.
		Assert.assertEquals(rc, 0);

		info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		// Closing changes neither the member count (11) nor the 512000 total.
		Assert.assertEquals(info.getMembercount(), add + 1);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());
		commercialInfoList = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		// check if all account is AccountStatus_CLOSE_Str
		for (CommercialUserdata row : commercialInfoList.getList()) {
			// Every row, admin and members alike, must read closed.
			Assert.assertEquals(row.getState(), AccountStatus_CLOSE_Str);
		}

		// set all account to AccountStatus_NORMAL_Str
		rc = ManagerstudioApi.altergroupstate(getManagerstudioHost(), bean.getUserid(), "0", AccountStatus_NORMAL_Str, false, cookie, authorization);
		// Flag "0" with the admin's full id reopens every row.
		Assert.assertEquals(rc, 0);
		commercialInfoList = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		for (CommercialUserdata row : commercialInfoList.getList()) {
			Assert.assertEquals(row.getState(), AccountStatus_NORMAL_Str);
		}

	}

	/**
	 * A fixed id is sent with flag null, "1" and "0"; each is expected to return 2.
	 */
	@Test
	public void altergroupstate_002() throws Exception {
		// The shorter overload without cookie and authorization is used for all three calls.
		int rc = ManagerstudioApi.altergroupstate(getManagerstudioHost(), "cudwcnu", null, AccountStatus_NORMAL_Str, false);
		Assert.assertEquals(rc, 2);

		// Flag "1" gives the same 2 as the null flag for this id.
		rc = ManagerstudioApi.altergroupstate(getManagerstudioHost(), "cudwcnu", "1", AccountStatus_NORMAL_Str, false);
		Assert.assertEquals(rc, 2);

		// Flag "0" also gives 2.
		rc = ManagerstudioApi.altergroupstate(getManagerstudioHost(), "cudwcnu", "0", AccountStatus_NORMAL_Str, false);
		Assert.assertEquals(rc, 2);

	}

	/**
	 * A null user id is expected to give 211, matching the null-id code of the other calls.
	 */
	@Test
	public void altergroupstate_211() throws Exception {
		// main
		int rc = ManagerstudioApi.altergroupstate(getManagerstudioHost(), null, null, AccountStatus_NORMAL_Str, false);
		Assert.assertEquals(rc, 211);

	}

	/**
	 * Creates three admins whose ids share the prefix "isnameexactmatch" and adds ten members to
	 * the first and third groups. Closing by the bare prefix with flag "1" is expected to return
	 * 2. With flag "0" it is expected to return 0 and close every row of all three groups,
	 * including the second, which has no members.
	 */
	@Test
	public void altergroupstate_isnameexactmatch() throws Exception {
		// The bare prefix is later used as the name passed to altergroupstate; no account has
		// exactly this id.
		String head = "isnameexactmatch";
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		// Each admin id is the prefix followed by its generated id, so all three start with the
		// same text.
		bean.setUserid(head + bean.getUserid());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		RegisterBean bean2 = ServicePortalApi.getRegisterBean(false, getMail());
		bean2.setUserid(head + bean2.getUserid());
		bean2.setLanguage("zh_TW");
		rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean2.getUserid(), bean2.getHashpwd(), bean2.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		RegisterBean bean3 = ServicePortalApi.getRegisterBean(false, getMail());
		bean3.setUserid(head + bean3.getUserid());
		bean3.setLanguage("zh_TW");
		rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean3.getUserid(), bean3.getHashpwd(), bean3.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);

		// Group rows are looked up for all three admins, since each group's list is checked at the
		// end.
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		CommercialInfo commercialInfo = list.get(0);
		// The second group's row is taken with get(0) without a size check.
		CommercialInfo commercialInfo2 = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean2.getUserid()).get(0);
		CommercialInfo commercialInfo3 = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean3.getUserid()).get(0);
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		RegisterBean bean_member = null;

		int add = 10;

		// Ten members join the first group.
		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, getMail());
			bean_member.setLanguage("zh_TW");
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);

		}
		// Ten more join the third group; the second keeps only its admin.
		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, getMail());
			bean_member.setLanguage("zh_TW");
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo3.getCommercialId(), false);
			Assert.assertEquals(rc, 0);
		}

		// Flag "1" with the bare prefix is expected to give 2.
		rc = ManagerstudioApi.altergroupstate(getManagerstudioHost(), head, "1", AccountStatus_CLOSE_Str, false, cookie, authorization);
		Assert.assertEquals(rc, 2);
		// Flag "0" with the same prefix is expected to return 0 and close all three groups.
		rc = ManagerstudioApi.altergroupstate(getManagerstudioHost(), head, "0", AccountStatus_CLOSE_Str, false, cookie, authorization);
		Assert.assertEquals(rc, 0);

		CommercialInfoList commercialInfoList = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(),
				false);
		for (CommercialUserdata row : commercialInfoList.getList()) {
			Assert.assertEquals(row.getState(), AccountStatus_CLOSE_Str);
		}
		// The second group, with only its admin, must be closed too, so the prefix call reached it
		// as well.
		commercialInfoList = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean2.getUserid(), commercialInfo2.getCommercialId(), false);
		for (CommercialUserdata row : commercialInfoList.getList()) {
			Assert.assertEquals(row.getState(), AccountStatus_CLOSE_Str);
		}
		commercialInfoList = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean3.getUserid(), commercialInfo3.getCommercialId(), false);
		for (CommercialUserdata row : commercialInfoList.getList()) {
			Assert.assertEquals(row.getState(), AccountStatus_CLOSE_Str);
		}
	}

	/**
	 * Changes a user's mail with the correct old mail and checks it through the service gateway.
	 * The new mail is the old one with "abc" prepended.
	 */
	@Test
	public void changemail() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		String email = null;
		// The assignment inside the call keeps the new mail for the gateway check.
		rc = ManagerstudioApi.changemail(getManagerstudioHost(), bean.getUserid(), bean.getEmail(), email = "abc" + bean.getEmail(), false);
		Assert.assertEquals(rc, 0);
		// The gateway URL comes from a service-portal login with the unchanged password hash and
		// "1" as the last argument.
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		// The gateway must report the new mail, so the change reached the account data.
		Assert.assertEquals(userinfo.getEmail(), email);

	}

	/**
	 * Same as changemail but with a null old mail. The call is still expected to return 0 and the
	 * new mail must be stored.
	 */
	@Test
	public void changemail_null_old_emal() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		String email = null;
		// The old-mail argument is null here, yet the expected code is 0.
		rc = ManagerstudioApi.changemail(getManagerstudioHost(), bean.getUserid(), null, email = "abc" + bean.getEmail(), false);
		Assert.assertEquals(rc, 0);

		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		Assert.assertEquals(userinfo.getEmail(), email);

	}

	/**
	 * Sends a wrong old mail that is also equal to the new mail. The call is expected to return 2
	 * and the stored mail must stay the original.
	 */
	@Test
	public void changemail_002() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		// Old and new mail are both "abc" plus the real mail; the old one does not match the
		// account.
		rc = ManagerstudioApi.changemail(getManagerstudioHost(), bean.getUserid(), "abc" + bean.getEmail(), "abc" + bean.getEmail(), false);
		Assert.assertEquals(rc, 2);
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		// The stored mail must still be the registered one, so a refused change leaves the account
		// unchanged.
		Assert.assertEquals(userinfo.getEmail(), bean.getEmail());
	}

	/**
	 * A null user id is expected to give 211. The account's mail is then checked to be unchanged.
	 */
	@Test
	public void changemail_211() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		// Old and new mail are not valid for the account either, but the null id is what the 211
		// is expected for.
		rc = ManagerstudioApi.changemail(getManagerstudioHost(), null, "abc" + bean.getEmail(), "abc" + bean.getEmail(), false);
		Assert.assertEquals(rc, 211);

		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		Assert.assertEquals(userinfo.getEmail(), bean.getEmail());
	}

	/**
	 * A null new mail is expected to give 231 and leave the stored mail unchanged.
	 */
	@Test
	public void changemail_231() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		// The old mail here has "abc" prepended, and the new mail is null.
		rc = ManagerstudioApi.changemail(getManagerstudioHost(), bean.getUserid(), "abc" + bean.getEmail(), null, false);
		Assert.assertEquals(rc, 231);
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		Assert.assertEquals(userinfo.getEmail(), bean.getEmail());
	}

	/**
	 * Tries invalid new mails and expects each to be refused, with the stored mail unchanged. A
	 * 51-character mail gives 232. A leading comma, a leading plus, or a string with several '@'
	 * signs gives 233.
	 */
	@Test
	public void changemail_232_233() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		// A random string of 51 − getMail().length() characters plus getMail() is exactly 51
		// characters long. For example, a 20-character mail gets 31 random characters in front.
		rc = ManagerstudioApi.changemail(getManagerstudioHost(), bean.getUserid(), bean.getEmail(),
				StringUtil.createRandomString(51 - getMail().length()) + getMail(), false);
		Assert.assertEquals(rc, 232);

		// A comma at the start of an otherwise valid mail is expected to give 233.
		rc = ManagerstudioApi.changemail(getManagerstudioHost(), bean.getUserid(), bean.getEmail(), "," + bean.getEmail(), false);
		Assert.assertEquals(rc, 233);

		rc = ManagerstudioApi.changemail(getManagerstudioHost(), bean.getUserid(), bean.getEmail(), "+" + bean.getEmail(), false);
		Assert.assertEquals(rc, 233);

		// "@123@@test.com" has several '@' signs and nothing before the first, also expected to
		// give 233.
		rc = ManagerstudioApi.changemail(getManagerstudioHost(), bean.getUserid(), bean.getEmail(), "@" + 123 + "@@test.com", false);
		Assert.assertEquals(rc, 233);

		// After three refused changes the account must still report its registered mail.
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		Assert.assertEquals(userinfo.getEmail(), bean.getEmail());

	}

	/**
	 * Adds ten members and checks that group info changes only in its member count. The count goes
	 * from 1 to 11, while the register date and the 512000 quota stay as first read.
	 */
	@Test
	public void getcommercialinfo() throws Exception {
		// main
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);

		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		// These values from the fresh group are kept and compared after the members join.
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		RegisterBean bean_member = null;

		int add = 10;

		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, getMail());
			bean_member.setLanguage("zh_TW");
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);
		}
		// Read again after ten default members joined.
		CommercialInfo info_after = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info_after.getStatus(), 0);
		Assert.assertEquals(info_after.getMembercount(), add + 1);
		// Adding members must not change the register date or the group total.
		Assert.assertEquals(info_after.getRegisterdate(), info.getRegisterdate());
		Assert.assertEquals(info_after.getUserquota(), info.getUserquota());
	}

	/**
	 * getcommercialinfo must return status 2 when either the user id or the commercial id does not
	 * match the group.
	 */
	@Test
	public void getcommercialinfo_002() throws Exception {
		// main
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);

		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		// A real commercial id with "aaa" prepended to the admin's id gives status 2.
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), "aaa" + bean.getUserid(), commercialInfo.getCommercialId(),
				false);
		Assert.assertEquals(info.getStatus(), 2);
		// is error
		info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId() + 1, false);
		// The right user with commercialId + 1 (an id other than the group's own) also gives
		// status 2.
		Assert.assertEquals(info.getStatus(), 2);

	}

	/**
	 * Checks getCommercialList rows after three members each get 512 MB and store 1 MB. There are
	 * four rows. The admin is first with quota 512000 − 3 × 512 = 510,464 and used "0". Each
	 * member shows isadmin "0", normal state, its own mail, used "1" and quota "512".
	 */
	@Test
	public void getcommercialList() throws Exception {
		// main
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);

		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		// ManagerstudioApi.getCommercialList
		CommercialInfoList info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);

		RegisterBean bean_member = null;
		ArrayList<RegisterBean> memberlist = new ArrayList<RegisterBean>();
		int add = 3;
		int changespaceMB = 512;
		long addfileMB = 1;

		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, i + getMail());

			bean_member.setLanguage("zh_TW");
			memberlist.add(bean_member);
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);
			rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(changespaceMB),
					null, null, null, false, cookie, authorization);
			Assert.assertEquals(rc, 0);
			addFile(bean_member, addfileMB, "0", FileRelayUtil.createTestFileName());
		}

		// ManagerstudioApi.getCommercialList
		info_list = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);

		Assert.assertEquals(info_list.getStatus(), 0);
		Assert.assertEquals(info_list.getList().size(), add + 1);

		// The admin row comes first, so it can be checked without a lookup.
		CommercialUserdata admin = info_list.getList().get(0);
		Assert.assertEquals(admin.getIsadmin(), "1");
		Assert.assertEquals(admin.getState(), AccountStatus_NORMAL_Str);
		Assert.assertEquals(admin.getEmail(), bean.getEmail());
		Assert.assertEquals(admin.getUsedspace(), "0");
		Assert.assertEquals(admin.getUserid(), bean.getUserid());
		// The admin's quota is what is left after the members' 3 × 512 = 1,536: 510,464.
		Assert.assertEquals(admin.getUserquota(), String.valueOf(512000L - changespaceMB * add));

		CommercialUserdata mem = null;
		// Member rows are matched by user id, not by their position in the list.
		HashMap<String, CommercialUserdata> map = new HashMap<String, CommercialUserdata>();
		for (CommercialUserdata commercialUserdata : info_list.getList()) {
			map.put(commercialUserdata.getUserid(), commercialUserdata);
		}

		for (RegisterBean row : memberlist) {
			mem = map.get(row.getUserid());
			Assert.assertEquals(mem.getIsadmin(), "0");
			Assert.assertEquals(mem.getState(), AccountStatus_NORMAL_Str);
			Assert.assertEquals(mem.getEmail(), row.getEmail());
			Assert.assertEquals(mem.getUsedspace(), String.valueOf(addfileMB));
			Assert.assertEquals(mem.getUserid(), row.getUserid());
			Assert.assertEquals(mem.getUserquota(), String.valueOf(changespaceMB));
		}

	}

	/**
	 * Removes one member and checks the group. Ten members join. The last gets 123 MB and is
	 * deleted. The count returns to 10 and the admin's quota back to the full 512000. The
	 * remaining list must match nine members plus the admin. The deleted account must be closed,
	 * and deleting the admin is expected to fail with 2.
	 */
	@Test
	public void deletegroupmember() throws Exception {
		// main
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);

		RegisterBean bean_member = null;

		int add = 10;
		// Collects member ids to compare with the final list.
		ArrayList<String> list_memeber = new ArrayList<String>();

		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, getMail());
			bean_member.setLanguage("zh_TW");
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);

			// The id is added before rc is checked, so a failed join would still leave its id in
			// the list.
			list_memeber.add(bean_member.getUserid());
			Assert.assertEquals(rc, 0);

		}
		// The last id is removed because that member is deleted below.
		list_memeber.remove(list_memeber.size() - 1);
		// The admin's id is added so the list holds every account expected to remain: nine members
		// plus the admin.
		list_memeber.add(bean.getUserid());

		// bean_member still holds the last member from the loop. Its quota is raised to 123 so the
		// delete must hand that space back to the admin.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean_member.getUserid(), "0", String.valueOf(123), null, null, null,
				false, cookie, authorization);
		Assert.assertEquals(rc, 0);

		// Deleting the member with the shared cookie and authorization is expected to return 0.
		rc = ManagerstudioApi.deletegroupmember(getManagerstudioHost(), bean_member.getUserid(), false, cookie, authorization);
		Assert.assertEquals(rc, 0);

		CommercialInfo info_after = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info_after.getStatus(), 0);
		// Eleven accounts less one gives 10.
		Assert.assertEquals(info_after.getMembercount(), add);
		Assert.assertEquals(info_after.getRegisterdate(), info.getRegisterdate());
		Assert.assertEquals(info_after.getUserquota(), info.getUserquota());

		// ManagerstudioApi.getCommercialList
		CommercialInfoList commercialInfoList = ManagerstudioApi.getCommercialList(getManagerstudioHost(), bean.getUserid(),
				commercialInfo.getCommercialId(), false);

		Assert.assertEquals(commercialInfoList.getStatus(), 0);
		Assert.assertEquals(commercialInfoList.getList().size(), add);

		CommercialUserdata admin = commercialInfoList.getList().get(0);
		Assert.assertEquals(admin.getIsadmin(), "1");
		Assert.assertEquals(admin.getState(), AccountStatus_NORMAL_Str);
		Assert.assertEquals(admin.getEmail(), bean.getEmail());
		Assert.assertEquals(admin.getUsedspace(), "0");
		Assert.assertEquals(admin.getUserid(), bean.getUserid());
		// The 123 MB held by the deleted member are back with the admin, so its quota is the whole
		// 512000 again.
		Assert.assertEquals(admin.getUserquota(), String.valueOf(512000L));
		// check account must existing
		for (CommercialUserdata row : commercialInfoList.getList()) {
			// list_memeber is an ArrayList<String>, so remove(String) resolves to remove(Object)
			// and returns whether the id was present. Each list row must match a distinct expected
			// id.
			Assert.assertTrue(list_memeber.remove(row.getUserid()));
		}

		// The deleted member's state is read from its service gateway, found through
		// getTestUserInfo, with arguments "1" and 0.
		String state = ServiceGateWayApi.getuserstate_by_index(getTestUserInfo(bean_member.getUserid()).getServicegateway(), bean_member.getUserid(),
				"1", 0);

		// check account must closed
		Assert.assertEquals(state, AccountStatus_CLOSE_Str);

		// delete root account
		rc = ManagerstudioApi.deletegroupmember(getManagerstudioHost(), bean.getUserid(), false, cookie, authorization);
		// Deleting the admin through the same call is expected to fail with 2.
		Assert.assertEquals(rc, 2);
	}

	/**
	 * Deleting an id with no account is expected to return 2.
	 */
	@Test
	public void deletegroupmember_002() throws Exception {
		int rc = ManagerstudioApi.deletegroupmember(getManagerstudioHost(), "aaaaaaa", false, cookie, authorization);
		Assert.assertEquals(rc, 2);
	}

	/**
	 * Exercises addgroupmember and the max user count. Joining a group by id is expected to fail
	 * with 234 while the accounts already belong to it. After the group rows are deleted directly
	 * in the database, the admin gets a new group and ten members rejoin. The limit is set to 11,
	 * and a further member is refused with 280. Lowering the limit to 5 below the current count is
	 * also refused with 280.
	 */
	@Test
	public void addgroupmember() throws Exception {
		// main
		long uploadbandwidth = 128;
		// Bandwidths sent with flag "0" in both limit updates; only the limit value differs
		// between them.
		long downloadbandwidth = 256;
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		RegisterBean bean_member = null;

		int add = 10;
		ArrayList<RegisterBean> list_memeber = new ArrayList<RegisterBean>();

		// last_member joins the group once here. It is not rejoined after the database reset, so
		// it is free to try joining at the end.
		RegisterBean last_member = ServicePortalApi.getRegisterBean(false, getMail());
		last_member.setLanguage("zh_TW");
		rc = ManagerstudioApi.adduser(getManagerstudioHost(), last_member.getUserid(), last_member.getHashpwd(), last_member.getEmail(), "2", "0",
				commercialInfo.getCommercialId(), false);
		Assert.assertEquals(rc, 0);
		// Ten more members join, so the group holds 12 accounts.
		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, getMail());
			bean_member.setLanguage("zh_TW");
			list_memeber.add(bean_member);
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2",
					"0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);
		}

		info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		// Admin, last_member and ten members give add + 2 = 12.
		Assert.assertEquals(info.getMembercount(), add + 2);

		// With null group arguments the admin is asked to form its group again, expected to give
		// 234.
		rc = ManagerstudioApi.addgroupmember(getManagerstudioHost(), bean.getUserid(), null, null, false);
		Assert.assertEquals(rc, 234);

		// Each member asking to join the group it is already in is expected to give 234.
		for (RegisterBean row : list_memeber) {
			rc = ManagerstudioApi.addgroupmember(getManagerstudioHost(), row.getUserid(), "0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 234);
		}
		// Deletes the group row and its account rows straight from the lab database. This removes
		// the records that caused the 234 responses.
		ManagerStudioUtil.deleteCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		ManagerStudioUtil.deleteCommercialAccount_by_commercialId(TestEnv.lab, commercialInfo.getCommercialId());

		// With those rows gone, the admin can form a group again, and the call is expected to
		// return 0.
		rc = ManagerstudioApi.addgroupmember(getManagerstudioHost(), bean.getUserid(), null, null, false);
		Assert.assertEquals(rc, 0);
		// A new group row is read; its commercial id replaces the old one for the rejoins.
		list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		commercialInfo = list.get(0);
		// The same ten members now join the new group, each expected to return 0.
		for (RegisterBean row : list_memeber) {
			rc = ManagerstudioApi.addgroupmember(getManagerstudioHost(), row.getUserid(), "0", commercialInfo.getCommercialId(), false);
			Assert.assertEquals(rc, 0);
		}

		info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		// The admin plus ten rejoined members gives 11; last_member is not among them.
		Assert.assertEquals(info.getMembercount(), add + 1);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		// The eighth argument sets the group's limit to add + 1 = 11. This equals the current
		// count, while the total stays at 512000.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0",
				String.valueOf(512000L), "0", String.valueOf(uploadbandwidth), String.valueOf(downloadbandwidth), String.valueOf(add + 1),
				false, cookie, authorization);
		info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		// The limit comes back as the string "11".
		Assert.assertEquals(info.getMaxusercount(), String.valueOf(add + 1));
		Assert.assertEquals(info.getMembercount(), add + 1);

		// The group is full at 11, so last_member's join is expected to fail with 280.
		rc = ManagerstudioApi.addgroupmember(getManagerstudioHost(), last_member.getUserid(), "0", commercialInfo.getCommercialId(), false);
		Assert.assertEquals(rc, 280);

		// A limit of 5 is below the 11 accounts already in the group, so the update is expected to
		// fail with 280.
		rc = ManagerstudioApi.alteruserquota(getManagerstudioHost(), bean.getUserid(), "0", String.valueOf(512000L),
				"0", String.valueOf(uploadbandwidth), String.valueOf(downloadbandwidth), String.valueOf(5), false, cookie, authorization);
		Assert.assertEquals(rc, 280);

	}

	/**
	 * Adds 121 members to one group and checks the count reaches 122 (admin plus last_member plus
	 * 120 loop members).
	 */
	@Test
	public void adduser() throws Exception {
		// main
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		bean.setLanguage("zh_TW");
		int rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null,
				false);
		Assert.assertEquals(rc, 0);
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		CommercialInfo commercialInfo = list.get(0);
		CommercialInfo info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getMembercount(), 1L);
		Assert.assertEquals(info.getUserquota(), 512000L);
		Assert.assertNotNull(info.getRegisterdate());

		RegisterBean bean_member = null;

		// 120 members are added in the loop.
		int add = 120;
		ArrayList<RegisterBean> list_memeber = new ArrayList<RegisterBean>();

		// Joins before the loop, giving the extra account counted in add + 2.
		RegisterBean last_member = ServicePortalApi.getRegisterBean(false, getMail());
		last_member.setLanguage("zh_TW");
		rc = ManagerstudioApi.adduser(getManagerstudioHost(), last_member.getUserid(), last_member.getHashpwd(), last_member.getEmail(), "2", "0",
				commercialInfo.getCommercialId(), false);
		Assert.assertEquals(rc, 0);
		// Each pass builds a bean and joins it using the generated id with the loop index
		// appended.
		for (int i = 0; i < add; i++) {
			bean_member = ServicePortalApi.getRegisterBean(false, getMail());
			bean_member.setLanguage("zh_TW");
			list_memeber.add(bean_member);
			// not set info for member, so it will set to default
			rc = ManagerstudioApi.adduser(getManagerstudioHost(), bean_member.getUserid() + i, bean_member.getHashpwd(), bean_member.getEmail(),
					"2", "0", commercialInfo.getCommercialId(), false);
			// Every one of the 120 joins must return 0.
			Assert.assertEquals(rc, 0);
			// Pauses 3 ms between joins.
			Thread.sleep(3);
		}

		info = ManagerstudioApi.getcommercialinfo(getManagerstudioHost(), bean.getUserid(), commercialInfo.getCommercialId(), false);
		Assert.assertEquals(info.getStatus(), 0);
		// Admin, last_member and 120 loop members: 122.
		Assert.assertEquals(info.getMembercount(), add + 2);

	}

	/**
	 * Runs the registration checks of Test_Managerstudioregister for a bean without extending that
	 * class. It passes capacity on, which may be null.
	 */
	private void basictest(RegisterBean bean, String capacity) throws Exception, APIException, IOException {
		// A new instance is built for each call.
		Test_Managerstudioregister test = new Test_Managerstudioregister();
		// The instance is given this test's factory before beforeTest runs.
		test.setFactory(getFactory());
		// beforeTest must run before basic_test, since it sets up that instance.
		test.beforeTest();
		// Passes the bean, true, null and the expected capacity string; the capacity is 512000 for
		// new admins and null after a password reset.
		test.basic_test(bean, true, null, capacity);
	}
}
