/*
 * Integration tests that run file and folder operations under one shared folder on a private cloud
 * setup and check that the shared folder's last-access time moves forward after each one. Each
 * test signs in an admin account and builds a folder with a shared folder inside it. It then gives
 * a section full control of the shared folder through an ACL and repeats one cycle: do an action,
 * call SectionRecordUtil.runSectionRecord(), read the time from the database, and compare it with
 * the previous reading. shareCurrentDate holds the previous reading and tmpDate holds the new one.
 * The first test varies the kind of action, and the second varies how deep the change is under the
 * shared folder.
 */
package com.zallenor.test.intergration.filecloud;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.constant.PrivateCloud;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.intergration.filecloud.base.Test_FilecloudBase;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.daemon.SectionRecordUtil;
import com.zallenor.test.util.db.PrivateCloudUtil;
import com.zallenor.test.util.db.ShareFolderLastAccessUtil;
import com.zallenor.utils.DateUtils;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "PrivateCloud", testdatatype = TestDataType.Config)
public class Test_SectionRecord extends Test_FilecloudBase implements PrivateCloud, TestConstantCollection {

	public final boolean intranetAccess = true;

	/**
	 * 在 share folder 下執行各種動作後, 執行 section record, 確認 share folder 的最後存取時間皆有更新.<BR/>
	 */
	@Test
	public void test_privateIR_sectionRecord_actions() throws Exception {

		// Section name granted full control on the shared folder at the ACL step below.
		String section = "section_01";
		String pwd = "aaAA";
		// The same size is sent as the declared file size, as the length of the random byte
		// stream, and as the upload length, so all three stay equal.
		int size = 1025;
		// Passed to every setACL call as a decimal string, here "2".
		int addhour = 2;

		Date shareCurrentDate = null;
		Date tmpDate = null;

		// The sid is the same numeric string passed as the fourth argument of the token request,
		// and this cookie goes with the authorization header on the FolderBase-returning
		// folderCreate and binaryupload calls.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_SERVICE_KEY");

		// #### Verify Admin Account ####
		checkUserId("s01_admin", "12345678");

		// ==== Manual to add Admin =====
		add_intranet_account(getPrivateServicegateway(), "s01_admin");

		// This token is passed to every FileRelayApi, InfoRelayApi and WebRelayApi call below, and
		// the inforelay address is set on it before the first of them.
		Token token_s01_admin = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(getPrivateServicegateway(), "s01_admin",
				"12345678", String.valueOf(10014L), "YOUR_SERVICE_KEY");
		token_s01_admin.setInforelay(getPrivateInforelay());

		// getAccountstr() from this account info is the key, together with the shared folder id,
		// for each last-access lookup.
		TestUserInfo accountInfo_s01_admin = ServiceGateWayApi.getAccountInfo(getPrivateServicegateway(), "s01_admin");

		// ==== Manual to create folder =====
		String folder1_id = FileRelayApi.folderCreate(token_s01_admin, token_s01_admin.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Created under folder1_id rather than root "0"; this is the folder whose last-access time
		// every step reads.
		String folder_share = FileRelayApi.folderCreate(token_s01_admin, token_s01_admin.getUserid(), folder1_id,
				FileRelayUtil.createTestFolderName()); // # Share Folder

		// ==== set ACL =====
		List<ACL> aclElement = new ArrayList<ACL>();
		// The list holds one ACL entry, which gives the section above full control.
		aclElement.add(ACLBeanUtil.getSectionFullControl(section));

		// The password, hour count and the one-entry list are applied to folder_share, and a
		// status of 0 is taken as success throughout these tests.
		ResultBean resultinfo = InfoRelayApi.setACL(token_s01_admin, token_s01_admin.getUserid(), "1",
				folder_share, pwd, String.valueOf(addhour), "1", null, null, null, aclElement,
				String.valueOf(4), null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// 新增資料夾
		String folder_1_name = FileRelayUtil.createTestFolderName();
		// The name is kept in folder_1_name so the later folder rename can append a suffix to it.
		FolderBase folder_1 = FileRelayApi.folderCreate(token_s01_admin, token_s01_admin.getUserid(), folder_share,
				folder_1_name, false, cookie, authorization, "1", false);
		Assert.assertEquals(folder_1.getStatus(), 0);

		// The first run only sets a baseline: there is no earlier reading yet, so the result is
		// only checked for null.
		SectionRecordUtil.runSectionRecord();
		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");
		Assert.assertNotNull(tmpDate);
		shareCurrentDate = tmpDate;

		// 新增檔案
		String file_u01_1_name = FileRelayUtil.createTestFileName();

		// The upload request names the parent folder id, the file name and the declared size as a
		// string, for example "1025".
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(folder_share);
		initbean.setNatoBase64(file_u01_1_name);
		initbean.setFs(String.valueOf(size));

		// The upload goes through the webrelay address and token string taken from the admin
		// token.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token_s01_admin.getWebrelay(),
				token_s01_admin.getToken(), initbean, new RandomByteGenerateInputStream(size), size, false, false, null,
				true, null, cookie, authorization, "0");

		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");

		// before() is strict, and the format has second precision: readings of 10:00:05 and
		// 10:00:05 compare equal and fail, so each step needs a later second to pass.
		Assert.assertTrue(shareCurrentDate.before(tmpDate));

		/** update share_folder .last_access_time */
		shareCurrentDate = tmpDate;

		// 設定檔案權限
		resultinfo = InfoRelayApi.setACL(token_s01_admin, token_s01_admin.getUserid(), "0", finishbinaryupload.getFileid(),
				pwd, String.valueOf(addhour), "0", null, null, null, null, null, null, null, null, null, null, null,
				null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");

		Assert.assertTrue(shareCurrentDate.before(tmpDate));

		/** update share_folder .last_access_time */
		shareCurrentDate = tmpDate;

		// 更改檔名
		int statusCode = FileRelayApi.fileRename(token_s01_admin, token_s01_admin.getUserid(),
				finishbinaryupload.getFileid(), file_u01_1_name + "_HAHA", null, false);
		Assert.assertEquals(statusCode, 0);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");

		Assert.assertTrue(shareCurrentDate.before(tmpDate));

		/** update share_folder .last_access_time */
		shareCurrentDate = tmpDate;

		// 下載檔案
		WebRelayApi.webrelay_directdownload(token_s01_admin.getWebrelay(), token_s01_admin.getToken(),
				finishbinaryupload.getFileid(), null, null, null, null, null);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");

		Assert.assertTrue(shareCurrentDate.before(tmpDate));

		/** update share_folder .last_access_time */
		shareCurrentDate = tmpDate;

		// 刪除檔案
		FileRelayApi.fileRemove(token_s01_admin, token_s01_admin.getUserid(), finishbinaryupload.getFileid(), true);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");

		Assert.assertTrue(shareCurrentDate.before(tmpDate));

		/** update share_folder .last_access_time */
		shareCurrentDate = tmpDate;

		// 設定資料夾權限
		resultinfo = InfoRelayApi.setACL(token_s01_admin, token_s01_admin.getUserid(), "1", folder_1.getId(), pwd,
				String.valueOf(addhour), "0", null, null, null, null, null, null, null, null, null, null, null, null,
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");

		Assert.assertTrue(shareCurrentDate.before(tmpDate));

		/** update share_folder .last_access_time */
		shareCurrentDate = tmpDate;

		// 更改資料夾名稱
		statusCode = FileRelayApi.folderRename(token_s01_admin, token_s01_admin.getUserid(), folder_1.getId(),
				folder_1_name + "_HAHA");
		Assert.assertEquals(statusCode, 0);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");

		Assert.assertTrue(shareCurrentDate.before(tmpDate));

		/** update share_folder .last_access_time */
		shareCurrentDate = tmpDate;

		// 移除子目錄
		FileRelayApi.folderRemove(token_s01_admin, folder_1.getId(), true);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");

		Assert.assertTrue(shareCurrentDate.before(tmpDate));

		/** update share_folder .last_access_time */
		shareCurrentDate = tmpDate;

		// 設定資料夾權限
		resultinfo = InfoRelayApi.setACL(token_s01_admin, token_s01_admin.getUserid(), "1", folder_share, pwd,
				String.valueOf(addhour), "1", "1", null, null, null, null, null, null, null, null, null, null, null,
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// Runs only when every assertion above has passed, because a failed assertion throws
		// before reaching it.
		clean_intranet_account();
	}

	/**
	 * share_folder 下各層的資料夾或檔案有更動時<BR/>
	 * 都算是 share_folder 的一種異動
	 * 
	 * @throws Exception
	 */
	@Test
	public void test_privateIR_sectionRecord_layers() throws Exception {

		// Same section, password, size and hour values as the first test, so the setup steps below
		// behave the same way.
		String section = "section_01";
		String pwd = "aaAA";
		int size = 1025;
		int addhour = 2;

		Date shareCurrentDate = null;
		Date tmpDate = null;

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_SERVICE_KEY");

		// #### 清空 Resource
		PrivateCloudUtil.delete_account_with_group(TestEnv.lab, section);

		// #### Verify Admin Account ####
		checkUserId("s01_admin", "12345678");

		// ==== Manual to add Admin =====
		add_intranet_account(getPrivateServicegateway(), "s01_admin");

		Token token_s01_admin = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(getPrivateServicegateway(), "s01_admin",
				"12345678", String.valueOf(10014L), "YOUR_SERVICE_KEY");
		token_s01_admin.setInforelay(getPrivateInforelay());

		TestUserInfo accountInfo_s01_admin = ServiceGateWayApi.getAccountInfo(getPrivateServicegateway(), "s01_admin");

		// ==== Manual to create folder =====
		String folder1_id = FileRelayApi.folderCreate(token_s01_admin, token_s01_admin.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String folder_share = FileRelayApi.folderCreate(token_s01_admin, token_s01_admin.getUserid(), folder1_id,
				FileRelayUtil.createTestFolderName()); // # Share Folder

		// ==== set ACL =====
		List<ACL> aclElement = new ArrayList<ACL>();
		aclElement.add(ACLBeanUtil.getSectionFullControl(section));

		ResultBean resultinfo = InfoRelayApi.setACL(token_s01_admin, token_s01_admin.getUserid(), "1",
				folder_share, pwd, String.valueOf(addhour), "1", null, null, null, aclElement,
				String.valueOf(4), null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// 新增資料夾
		FolderBase folder_1 = FileRelayApi.folderCreate(token_s01_admin, token_s01_admin.getUserid(), folder_share,
				FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false);
		Assert.assertEquals(folder_1.getStatus(), 0);

		// The baseline reading is taken after folder_1 is created directly under the shared
		// folder.
		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");
		Assert.assertNotNull(tmpDate);
		shareCurrentDate = tmpDate;

		// 新增資料夾
		FolderBase folder_2 = FileRelayApi.folderCreate(token_s01_admin, token_s01_admin.getUserid(), folder_1.getId(),
				FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false);
		Assert.assertEquals(folder_2.getStatus(), 0);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");
		// A new folder one level down must still advance the shared folder's time.
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;

		// 新增檔案
		String file_u01_1_name = FileRelayUtil.createTestFileName();

		Initbinaryupload initbean = new Initbinaryupload();
		// The first upload goes directly into the shared folder.
		initbean.setPa(folder_share);
		initbean.setNatoBase64(file_u01_1_name);
		initbean.setFs(String.valueOf(size));

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token_s01_admin.getWebrelay(),
				token_s01_admin.getToken(), initbean, new RandomByteGenerateInputStream(size), size, false, false, null,
				true, null, cookie, authorization, "0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;
		// 新增檔案
		file_u01_1_name = FileRelayUtil.createTestFileName();

		// A new request object is built for each upload, so each one names its own parent and file
		// name.
		initbean = new Initbinaryupload();
		// The second upload goes into folder_1, one level below the shared folder.
		initbean.setPa(folder_1.getId());
		initbean.setNatoBase64(file_u01_1_name);
		initbean.setFs(String.valueOf(size));

		finishbinaryupload = WebRelayApi.binaryupload(token_s01_admin.getWebrelay(), token_s01_admin.getToken(),
				initbean, new RandomByteGenerateInputStream(size), size, false, false, null, true, null, cookie,
				authorization, "0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");
		// The file sits one level down, yet the time checked is folder_share's.
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;

		// 新增檔案
		file_u01_1_name = FileRelayUtil.createTestFileName();

		initbean = new Initbinaryupload();
		// The third upload goes into folder_2, two levels below the shared folder.
		initbean.setPa(folder_2.getId());
		initbean.setNatoBase64(file_u01_1_name);
		initbean.setFs(String.valueOf(size));

		finishbinaryupload = WebRelayApi.binaryupload(token_s01_admin.getWebrelay(), token_s01_admin.getToken(),
				initbean, new RandomByteGenerateInputStream(size), size, false, false, null, true, null, cookie,
				authorization, "0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		SectionRecordUtil.runSectionRecord();

		// 讀取資料夾最後存取時間
		tmpDate = DateUtils.parseDateString(ShareFolderLastAccessUtil.getShareFolderLastAccess(getPrivateServicegateway(),
				accountInfo_s01_admin.getAccountstr(), folder_share), "yyyy-MM-dd HH:mm:ss");
		// A file two levels deep must also move the shared folder's time strictly forward.
		Assert.assertTrue(shareCurrentDate.before(tmpDate));
		shareCurrentDate = tmpDate;
		// 設定資料夾權限
		resultinfo = InfoRelayApi.setACL(token_s01_admin, token_s01_admin.getUserid(), "1", folder_share, pwd,
				String.valueOf(addhour), "1", "1", null, null, null, null, null, null, null, null, null, null, null,
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// Reached only if every upload, folder creation and comparison above passed.
		clean_intranet_account();
	}
}
