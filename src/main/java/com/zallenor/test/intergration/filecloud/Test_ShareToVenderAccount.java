/*
 * Integration tests for folder sharing on the private cloud, run with TestNG. Each test first logs
 * in as s01_admin through the service gateway. It creates a top-level folder and a share folder
 * inside it through FileRelayApi, then grants access with InfoRelayApi.setACL. Results are checked
 * from several sides: the setACL and getACL responses, listacls as the grantee, database lookups
 * keyed by the admin's account string, and the inherited checkSection helper. Every token gets its
 * info relay set before InfoRelayApi receives it. The two sectionRecord tests run the section
 * record job after each file action and read the share's last-access time.
 */
package com.zallenor.test.intergration.filecloud;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Groupawareentry;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BrokerApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.constant.PrivateCloud;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.intergration.filecloud.base.Test_FilecloudBase;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.daemon.SectionRecordUtil;
import com.zallenor.test.util.db.Fsentry2MateUtil;
import com.zallenor.test.util.db.GroupServiceQuotaUtil;
import com.zallenor.test.util.db.PrivateCloudUtil;
import com.zallenor.test.util.db.ShareFolderLastAccessUtil;
import com.zallenor.utils.DateUtils;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Helpers such as checkUserId, checkSection, checkACL, add_intranet_account,
 * clean_intranet_account, cleanShareToFolder and the tmp log buffer, and the constants ACL_ALL and
 * ACL_READONLY, come from the superclass or the implemented interfaces.
 */
@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "PrivateCloud", testdatatype = TestDataType.Config)
public class Test_ShareToVenderAccount extends Test_FilecloudBase implements
		PrivateCloud, TestConstantCollection {
	public final boolean intranetAccess = true;

	/**
	 * Checks that listacls returns entries for a section member the folder
	 * is shared to.
	 * 
	 * @throws Exception
	 */
	@Test
	public void test_privateIR_shareUser_check_listacls_intra_filter()
			throws Exception {
		clean_intranet_account();
		String section = "section_01";
		// Writes a quota row for section_01 into the private service gateway's database before any
		// member is activated into that section.
		GroupServiceQuotaUtil.insert_GroupServiceQuota_MaxBackUpPC(
				getPrivateServicegateway(), section, 1, 123456, 1234567, 1234567,
				1978, 5);
		// sharecode and validDays are handed to setACL as strings, so validDays 2 is sent as "2".
		String sharecode = "aaAA";
		int validDays = 2;
		int rc = 0;
		List<ACL> aclElement = new ArrayList<ACL>();
		List<String> memberList = new ArrayList<String>();

		checkUserId("s01_admin", "12345678");

		// Token request by user name and password; the third argument is the sid "10014"
		// (String.valueOf(10014L)), the same value later put into cookies. Status 0 means the
		// login succeeded.
		Token tokenAdmin = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
				getPrivateServicegateway(), "s01_admin", "12345678",
				String.valueOf(10014L), "SERVICE_KEY_PLACEHOLDER");
		// Points the token at the private info relay before it is passed to any InfoRelayApi call.
		tokenAdmin.setInforelay(getPrivateInforelay());
		Assert.assertEquals(tokenAdmin.getStatus(), 0);
		// Parent id "0" creates the folder at the top level and returns its id; the share folder
		// is then created one level below it.
		String root = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String shareToFolder = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), root, FileRelayUtil.createTestFolderName());
		// match pre condition
		add_intranet_account(getPrivateServicegateway(), tokenAdmin.getUserid());

		// Builds registration data for a new member; its user id and hashed password feed both the
		// broker activation and the member's own login.
		RegisterBean memberBean = ServicePortalApi.getRegisterBean(false, null,
				true, true);
		memberList.add(memberBean.getUserid());

		// Activates the member into section_01 on the broker named by the setting
		// target.privatecloud.broker; rc must be 0 before the member can request a token.
		rc = BrokerApi.internalactivation(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.privatecloud.broker"),
				memberBean.getUserid(), memberBean.getHashpwd(),
				memberBean.getLanguage(), memberBean.getEmail(), section,
				"2014/12/12 00:00:00", "0", null);

		Assert.assertEquals(rc, 0);
		Token memberToken = ServiceGateWayApi
				.requsetTokenBsymmetrypwd_3despwd(getPrivateServicegateway(),
						memberBean.getUserid(), memberBean.getHashpwd(),
						String.valueOf(10014L),
						"SERVICE_KEY_PLACEHOLDER");
		Assert.assertEquals(memberToken.getStatus(), 0);
		memberToken.setInforelay(getPrivateInforelay());
		aclElement = new ArrayList<ACL>();
		aclElement.add(ACLBeanUtil.getFullControl(memberToken.getUserid()));
		// Per-user ACL entries go in the tenth argument and section entries in the eleventh; here
		// only the member list is set. The third argument "1" marks a folder, and "4" is sent as
		// the non-member privilege.
		ResultBean resultinfo = InfoRelayApi
				.setACL(tokenAdmin, tokenAdmin.getUserid(),
						"1", shareToFolder, sharecode,
						String.valueOf(validDays),
						"1", null, null,
						aclElement, null,
						String.valueOf(4),
						null, null, null, null, null, null,
						null, false);

		Assert.assertEquals(resultinfo.getStatus(), 0);

		// listacls from the member's side; the test only requires a non-null result list, not a
		// particular entry count.
		ResultBeanList<Groupawareentry> result = InfoRelayApi
				.listacls(memberToken, memberToken.getUserid(), null,
						null, null, false);
		Assert.assertEquals(result.getResultList() == null, false);

		cleanShareToFolder(tokenAdmin);
		clean_intranet_account();
	}

	/**
	 * Shares a folder to two section members, checks setacl / getacl and the
	 * section records for full control and for read only.
	 * 
	 * @throws Exception
	 */
	@Test
	public void test_privateIR_shareUser_account_in_DB_control()
			throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader
				.getAuthHeader("SERVICE_KEY_PLACEHOLDER");

		String section = "section_01";
		String sharecode = "aaAA";
		int validDays = 2;
		int rc = 0;
		List<ACL> aclElement = new ArrayList<ACL>();
		List<String> memberList = new ArrayList<String>();
		// Maps each member's user id to the folder that member created inside the share, so
		// checkSection can later visit each member's own folder.
		Map<String, String> memberFolderMap = new HashMap<String, String>();
		String memberFolderInShare = null;
		checkUserId("s01_admin", "12345678");

		Token tokenAdmin = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
				getPrivateServicegateway(), "s01_admin", "12345678",
				String.valueOf(10014L), "SERVICE_KEY_PLACEHOLDER");
		tokenAdmin.setInforelay(getPrivateInforelay());
		Assert.assertEquals(tokenAdmin.getStatus(), 0);
		String root = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String shareToFolder = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), root, FileRelayUtil.createTestFolderName());
		// Admin-owned subfolder inside the share; checkSection below checks it for the admin and
		// for each member.
		String folderInSharedByAdmin = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), shareToFolder,
				FileRelayUtil.createTestFolderName());
		// match pre condition

		for (int i = 0; i < 2; i++) {

			// Each of the two iterations registers, activates and logs in a new member. It grants
			// that member full control with non-member privilege "0", then creates a folder inside
			// the share as the member.
			RegisterBean memberBean = ServicePortalApi.getRegisterBean(false,
					null, true, true);
			memberList.add(memberBean.getUserid());

			rc = BrokerApi.internalactivation(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.privatecloud.broker"),
					memberBean.getUserid(), memberBean.getHashpwd(),
					memberBean.getLanguage(), memberBean.getEmail(), section,
					"2014/12/12 00:00:00", "0", null);

			Assert.assertEquals(rc, 0);
			Token memberToken = ServiceGateWayApi
					.requsetTokenBsymmetrypwd_3despwd(getPrivateServicegateway(),
							memberBean.getUserid(), memberBean.getHashpwd(),
							String.valueOf(10014L),
							"SERVICE_KEY_PLACEHOLDER");
			Assert.assertEquals(memberToken.getStatus(), 0);
			memberToken.setInforelay(getPrivateInforelay());
			aclElement = new ArrayList<ACL>();
			aclElement.add(ACLBeanUtil.getFullControl(memberToken.getUserid()));
			ResultBean resultinfo = InfoRelayApi
					.setACL(tokenAdmin, tokenAdmin.getUserid(),
							"1", shareToFolder,
							sharecode, String.valueOf(validDays),
							"1", null, null,
							aclElement, null,
							String.valueOf(0),
							null, null, null, null, null, null,
							null, false);

			Assert.assertEquals(resultinfo.getStatus(), 0);

			// The member uses its own token and user id but names the admin's share folder as the
			// parent.
			memberFolderInShare = FileRelayApi.folderCreate(memberToken,
					memberToken.getUserid(), shareToFolder,
					FileRelayUtil.createTestFolderName(), false, cookie,
					authorization, "1", false).getId();

			memberFolderMap.put(memberToken.getUserid(), memberFolderInShare);

			Thread.sleep(200);

		}

		// After the loop both members are granted full control in a single call, and the
		// non-member privilege changes from "0" to "4"; the asserts below check that these values
		// are echoed back.
		aclElement = new ArrayList<ACL>();
		aclElement.add(ACLBeanUtil.getFullControl(memberList.get(0)));
		aclElement.add(ACLBeanUtil.getFullControl(memberList.get(1)));

		ResultBean resultinfo = InfoRelayApi.setACL(tokenAdmin,
				tokenAdmin.getUserid(), "1",
				shareToFolder, sharecode, String.valueOf(validDays),
				"1", null, null, aclElement,
				null, String.valueOf(4), null,
				null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		Assert.assertEquals(resultinfo.get("nonmemberprivilege"),
				String.valueOf(4));

		// The members are passed as the first list and an empty list as the second, since no
		// section entries are set.
		checkACL(resultinfo, memberList, new ArrayList<String>());

		// check getacl
		ResultBean getacl = InfoRelayApi.getACL(tokenAdmin,
				tokenAdmin.getUserid(), "1",
				shareToFolder, null, null, null, false);
		Assert.assertEquals(getacl.getStatus(), 0);
		Assert.assertNotNull(getacl.get("sharecode"));
		Assert.assertEquals(getacl.get("ispasswordneeded"), "1");
		Assert.assertEquals(getacl.get("isgroupaware"), "1");
		Assert.assertNotNull(getacl.get("expiredtime"));
		Assert.assertEquals(getacl.get("nonmemberprivilege"),
				String.valueOf(4));

		checkACL(resultinfo, memberList, new ArrayList<String>());

		// Logs the share folder id and the privilege constant into the shared tmp buffer before
		// the section checks.
		tmp.append("set share folder " + shareToFolder + " to user ("
				+ ACL_ALL + ") \n");
		// The admin is checked with true and every member with false; the member password is the
		// first 8 characters of the user id, so a user id shorter than 8 characters throws
		// StringIndexOutOfBoundsException.
		checkSection("s01_admin", "12345678", folderInSharedByAdmin, true, 0, 0);
		for (String userId : memberList) {
			checkSection("s01_admin", "12345678", memberFolderMap.get(userId),
					true, 0, 0);
		}
		for (String userId : memberList) {
			checkSection(userId, userId.substring(0, 8), folderInSharedByAdmin,
					false, 0, 0);
		}
		for (String userId : memberList) {
			checkSection(userId, userId.substring(0, 8),
					memberFolderMap.get(userId), false, 0, 0);
		}

		// Downgrades both members to read only, keeping sharecode, validity and non-member
		// privilege 4 unchanged.
		aclElement = new ArrayList<ACL>();
		aclElement.add(ACLBeanUtil.getREADONLY(memberList.get(0)));
		aclElement.add(ACLBeanUtil.getREADONLY(memberList.get(1)));

		resultinfo = InfoRelayApi.setACL(tokenAdmin, tokenAdmin.getUserid(),
				"1", shareToFolder, sharecode,
				String.valueOf(validDays), "1",
				null, null, aclElement, null,
				String.valueOf(4), null, null,
				null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		checkACL(resultinfo, memberList, new ArrayList<String>());

		getacl = InfoRelayApi.getACL(tokenAdmin, tokenAdmin.getUserid(),
				"1", shareToFolder, null, null, null,
				false);
		Assert.assertEquals(getacl.getStatus(), 0);

		checkACL(resultinfo, memberList, new ArrayList<String>());

		tmp.append("set share folder " + shareToFolder + " to user ("
				+ ACL_READONLY + ") \n");
		checkSection("s01_admin", "12345678", folderInSharedByAdmin, true, 0, 0);
		for (String userId : memberList) {
			checkSection("s01_admin", "12345678", memberFolderMap.get(userId),
					true, 0, 0);
		}
		// Under read only, the member checks pass 245 as the last argument where the full-control
		// pass used 0; the admin checks keep 0 in both passes.
		for (String userId : memberList) {
			checkSection(userId, userId.substring(0, 8), folderInSharedByAdmin,
					false, 0, 245);
		}
		for (String userId : memberList) {
			checkSection(userId, userId.substring(0, 8),
					memberFolderMap.get(userId), false, 0, 245);
		}

	}

	/**
	 * Shares a folder to an account that is not registered yet, checks
	 * setacl / getacl, the fsentry2mate record and listacls of that account.
	 * 
	 * @throws Exception
	 */
	@Test
	public void test_privateIR_shareUser_anonymous_in_memberOf()
			throws Exception {
		// The account has no registration here; cleanAccount removes any earlier record of it
		// before it is named as a grantee.
		String eeeCloudAccount = "userInAD_01";

		String sharecode = "aaAA";
		int validDays = 2;

		checkUserId("s01_admin", "12345678");
		cleanAccount(eeeCloudAccount);

		// match pre condition

		Token tokenAdmin = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
				getPrivateServicegateway(), "s01_admin", "12345678",
				String.valueOf(10014L), "SERVICE_KEY_PLACEHOLDER");
		tokenAdmin.setInforelay(getPrivateInforelay());
		String root = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String shareToFolder = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), root, FileRelayUtil.createTestFolderName());

		List<ACL> aclElement = new ArrayList<ACL>();
		// The ACL entry is keyed by the account name rather than a registered user id.
		aclElement.add(ACLBeanUtil.getFullControl(eeeCloudAccount));
		ResultBean resultinfo = InfoRelayApi
				.setACL(tokenAdmin, tokenAdmin.getUserid(),
						"1", shareToFolder, sharecode,
						String.valueOf(validDays),
						"1", null, null,
						aclElement, null,
						String.valueOf(4),
						null, null, null, null, null, null,
						null, false);

		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		Assert.assertEquals(
				resultinfo.get("nonmemberprivilege"),
				String.valueOf(4));

		// check getacl
		ResultBean getacl = InfoRelayApi.getACL(tokenAdmin,
				tokenAdmin.getUserid(), "1",
				shareToFolder, null, null, null, false);
		Assert.assertEquals(getacl.getStatus(), 0);
		Assert.assertNotNull(getacl.get("sharecode"));
		Assert.assertEquals(getacl.get("ispasswordneeded"), "1");
		Assert.assertEquals(getacl.get("isgroupaware"), "1");
		Assert.assertNotNull(getacl.getObject("acl"));
		Assert.assertNotNull(getacl.get("expiredtime"));
		Assert.assertEquals(getacl.get("nonmemberprivilege"),
				String.valueOf(4));
		// Unchecked cast of the "acl" object; exactly one entry is expected, and it carries
		// privilege ACL_ALL and the account name as shareforuserid.
		List<ACL> _aclElement = (List<ACL>) getacl
				.getObject("acl");
		Assert.assertEquals(_aclElement.size(), 1);
		Assert.assertEquals(_aclElement.get(0).getPrivilege(),
				String.valueOf(ACL_ALL));
		Assert.assertEquals(_aclElement.get(0).getShareforuserid(),
				eeeCloudAccount);
		// The admin's account string is the key for the fsentry2mate lookup below, together with
		// the share folder id.
		TestUserInfo adminInfo = ServiceGateWayApi.getAccountInfo(
				getPrivateServicegateway(), "s01_admin");

		// Exactly one row is expected for the share. Its mateaccount is "-1", its anonymous column
		// holds the account name, and its privilege is "255".
		ArrayList<Map> rsList = Fsentry2MateUtil.getFsEntry2Mate(
				getPrivateServicegateway(), adminInfo.getAccountstr(), shareToFolder);
		Assert.assertEquals(rsList.size(), 1);
		Assert.assertEquals(rsList.get(0).get("entryid"), shareToFolder);
		Assert.assertEquals(rsList.get(0).get("mateaccount"),
				String.valueOf(-1));
		Assert.assertEquals(rsList.get(0).get("anonymous"), eeeCloudAccount);
		Assert.assertEquals(rsList.get(0).get("privilege"),
				String.valueOf(255));

		Token userToken = ServiceGateWayApi
				.requsetTokenBsymmetrypwd_3despwd(getPrivateServicegateway(),
						eeeCloudAccount, "12345678", String.valueOf(10014L),
						"SERVICE_KEY_PLACEHOLDER");

		// Broker authentication of the account with password "12345678" must return status 0; the
		// token requested right after is the one used for listacls.
		Assert.assertEquals(BrokerApi.privatecloudauthentication(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.privatecloud.broker"),
				eeeCloudAccount, "12345678", null, null).getStatus(), 0);
		userToken = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
				getPrivateServicegateway(), eeeCloudAccount, "12345678",
				String.valueOf(10014L), "SERVICE_KEY_PLACEHOLDER");
		userToken.setInforelay(getPrivateInforelay());
		// Lists shares visible to the new account. Exactly one entry is expected: from s01_admin,
		// for the share folder, with full privilege, non-member privilege "4", a time set, and
		// flagged as a folder, not a bulletin or section.
		ResultBeanList<Groupawareentry> result = InfoRelayApi.listacls(
				userToken, eeeCloudAccount, null, null, null, false);
		Assert.assertEquals(result.getResultList().size(), 1);
		Groupawareentry groupawareentry = result.getResultList().get(0);
		Assert.assertEquals(groupawareentry.getUserid(), "s01_admin");
		Assert.assertEquals(groupawareentry.getEntryid(), shareToFolder);
		Assert.assertEquals(groupawareentry.getPrivilege(),
				ACL_ALL);
		Assert.assertEquals(groupawareentry.getNonmemberprivilege(),
				String.valueOf(4));
		Assert.assertNotNull(groupawareentry.getTime());
		Assert.assertEquals(groupawareentry.getIsfolder(), "1");
		Assert.assertEquals(groupawareentry.getIsbulletin(), "0");
		Assert.assertEquals(groupawareentry.getIssection(), "0");
		// Cleanup runs with the new account's token rather than the admin's.
		cleanShareToFolder(userToken);

	}

	/**
	 * Shares a folder to all of section_01, then performs folder creation, file upload, file
	 * share, rename, download and removal, then folder share, rename and removal inside it. After
	 * each action the section record job runs, and the share's last-access time must be strictly
	 * later than the previous reading.
	 */
	@Test
	public void test_privateIR_sectionRecord_actions() throws Exception {
		String section = "section_01";
		String sharecode = "aaAA";
		// Upload size in bytes: it sizes the random input stream and is sent as the declared file
		// size "1025".
		int size = 1025;
		int validDays = 2;
		// shareCurrentDate holds the previous reading and tmpDate the newest, so each step
		// compares against the step before it.
		Date shareCurrentDate = null;
		Date tmpDate = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader
				.getAuthHeader("SERVICE_KEY_PLACEHOLDER");

		checkUserId("s01_admin", "12345678");
		add_intranet_account(getPrivateServicegateway(), "s01_admin");
		Token tokenAdmin = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
				getPrivateServicegateway(), "s01_admin", "12345678",
				String.valueOf(10014L), "SERVICE_KEY_PLACEHOLDER");
		tokenAdmin.setInforelay(getPrivateInforelay());
		TestUserInfo infoAdmin = ServiceGateWayApi.getAccountInfo(
				getPrivateServicegateway(), "s01_admin");
		String root = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String shareToFolder = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), root, FileRelayUtil.createTestFolderName());

		List<ACL> aclElement = new ArrayList<ACL>();
		// A section-wide full-control entry goes in the eleventh argument while the per-user list
		// (tenth) stays null.
		aclElement.add(ACLBeanUtil.getSectionFullControl(section));
		ResultBean resultinfo = InfoRelayApi
				.setACL(tokenAdmin, tokenAdmin.getUserid(),
						"1", shareToFolder, sharecode,
						String.valueOf(validDays),
						"1", null, null, null,
						aclElement,
						String.valueOf(4),
						null, null, null, null, null, null,
						null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// create folder / add file / share file / rename file / download
		// file / remove file / share folder / rename folder / remove folder

		String folderName = FileRelayUtil.createTestFolderName();
		FolderBase folder_1 = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), shareToFolder, folderName, false,
				cookie, authorization, "1", false);
		Assert.assertEquals(folder_1.getStatus(), 0);
		// Runs the section record job, then reads the last-access time for the admin account and
		// share folder. The time is parsed with seconds precision, so two readings within the same
		// second compare equal and fail the later before() checks. The first reading is only
		// required to exist and becomes the baseline.
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertNotNull(tmpDate);
		shareCurrentDate = tmpDate;
		// add file
		String filename = FileRelayUtil.createTestFileName();
		// Upload descriptor: parent is the share folder itself, with the generated name and the
		// declared size.
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(shareToFolder);
		initbean.setNatoBase64(filename);
		initbean.setFs(String.valueOf(size));

		// Sends size random bytes; the returned file id is the target of the file share, rename,
		// download and removal steps that follow.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				tokenAdmin.getWebrelay(), tokenAdmin.getToken(), initbean,
				new RandomByteGenerateInputStream(size), size, false, false,
				null, true, null, cookie, authorization, "0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;
		// share file
		resultinfo = InfoRelayApi.setACL(tokenAdmin, tokenAdmin.getUserid(),
				"0", finishbinaryupload.getFileid(),
				sharecode, String.valueOf(validDays), "0", null, null,
				null, null,
				null, null, null,
				null, null, null, null, null,
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;
		// rename file
		int rc = FileRelayApi.fileRename(tokenAdmin, tokenAdmin.getUserid(),
				finishbinaryupload.getFileid(), filename + "_HAHA", null, false);
		Assert.assertEquals(rc, 0);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;
		// download
		WebRelayApi.webrelay_directdownload(
				tokenAdmin.getWebrelay(), tokenAdmin.getToken(),
				finishbinaryupload.getFileid(), null, null, null, null, null);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;
		// remove
		FileRelayApi.fileRemove(tokenAdmin, tokenAdmin.getUserid(),
				finishbinaryupload.getFileid(), true);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;

		// share folder
		resultinfo = InfoRelayApi.setACL(tokenAdmin, tokenAdmin.getUserid(),
				"1", folder_1.getId(), sharecode, String.valueOf(validDays),
				"0", null, null, null, null,
				null, null, null,
				null, null, null, null, null,
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;
		// rename folder
		rc = FileRelayApi.folderRename(tokenAdmin, tokenAdmin.getUserid(),
				folder_1.getId(), folderName + "_HAHA");
		Assert.assertEquals(rc, 0);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;
		// remove folder
		FileRelayApi.folderRemove(tokenAdmin, folder_1.getId(), true);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;
		// ============== remove all acl.
		resultinfo = InfoRelayApi.setACL(tokenAdmin, tokenAdmin.getUserid(),
				"1", shareToFolder, sharecode,
				String.valueOf(validDays), "1",
				"1", null, null, null, null, null,
				null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		clean_intranet_account();
	}

	/**
	 * Shares a folder to section_01 and builds a tree below it: folder_1 in the share and folder_2
	 * in folder_1, with one upload into each of the three levels. The last-access time is always
	 * read for the share folder itself, so activity one and two levels down must still advance it.
	 */
	@Test
	public void test_privateIR_sectionRecord_layers() throws Exception {
		String section = "section_01";
		String sharecode = "aaAA";
		int size = 1025;
		int validDays = 2;
		Date shareCurrentDate = null;
		Date tmpDate = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader
				.getAuthHeader("SERVICE_KEY_PLACEHOLDER");

		// Deletes lab accounts grouped under section_01 before the admin account is checked and
		// added as an intranet account.
		PrivateCloudUtil
				.delete_account_with_group(TestEnv.lab, section);

		checkUserId("s01_admin", "12345678");
		add_intranet_account(getPrivateServicegateway(), "s01_admin");
		Token tokenAdmin = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
				getPrivateServicegateway(), "s01_admin", "12345678",
				String.valueOf(10014L), "SERVICE_KEY_PLACEHOLDER");
		tokenAdmin.setInforelay(getPrivateInforelay());
		TestUserInfo infoAdmin = ServiceGateWayApi.getAccountInfo(
				getPrivateServicegateway(), "s01_admin");
		String root = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String shareToFolder = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), root, FileRelayUtil.createTestFolderName());

		List<ACL> aclElement = new ArrayList<ACL>();
		aclElement.add(ACLBeanUtil.getSectionFullControl(section));
		ResultBean resultinfo = InfoRelayApi
				.setACL(tokenAdmin, tokenAdmin.getUserid(),
						"1", shareToFolder, sharecode,
						String.valueOf(validDays),
						"1", null, null, null,
						aclElement,
						String.valueOf(4),
						null, null, null, null, null, null,
						null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// create folders and add files on several levels below the share
		FolderBase folder_1 = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), shareToFolder,
				FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false);
		Assert.assertEquals(folder_1.getStatus(), 0);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertNotNull(tmpDate);
		shareCurrentDate = tmpDate;

		// folder_2 sits inside folder_1, two levels below the share, yet the reading below still
		// targets shareToFolder.
		FolderBase folder_2 = FileRelayApi.folderCreate(tokenAdmin,
				tokenAdmin.getUserid(), folder_1.getId(),
				FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false);
		Assert.assertEquals(folder_2.getStatus(), 0);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;

		// add file
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		// First upload lands directly in the share folder.
		initbean.setPa(shareToFolder);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				tokenAdmin.getWebrelay(), tokenAdmin.getToken(), initbean,
				new RandomByteGenerateInputStream(size), size, false, false,
				null, true, null, cookie, authorization, "0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;

		// add
		name = FileRelayUtil.createTestFileName();
		initbean = new Initbinaryupload();
		// A fresh descriptor with folder_1 as parent, one level below the share.
		initbean.setPa(folder_1.getId());
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));

		finishbinaryupload = WebRelayApi.binaryupload(tokenAdmin.getWebrelay(),
				tokenAdmin.getToken(), initbean, new RandomByteGenerateInputStream(
						size), size, false, false, null, true, null, cookie,
				authorization, "0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;

		name = FileRelayUtil.createTestFileName();
		initbean = new Initbinaryupload();
		// Parent folder_2 puts this upload two levels below the share.
		initbean.setPa(folder_2.getId());
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));

		finishbinaryupload = WebRelayApi.binaryupload(tokenAdmin.getWebrelay(),
				tokenAdmin.getToken(), initbean, new RandomByteGenerateInputStream(
						size), size, false, false, null, true, null, cookie,
				authorization, "0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		SectionRecordUtil.runSectionRecord();
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil
				.getShareFolderLastAccess(getPrivateServicegateway(),
						infoAdmin.getAccountstr(), shareToFolder),
				"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;

		// Same call as the final one in the previous test: "1" in the eighth argument and both ACL
		// lists null.
		resultinfo = InfoRelayApi.setACL(tokenAdmin, tokenAdmin.getUserid(),
				"1", shareToFolder, sharecode,
				String.valueOf(validDays), "1",
				"1", null, null, null, null,
				null, null, null, null, null,
				null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		clean_intranet_account();
	}
}
