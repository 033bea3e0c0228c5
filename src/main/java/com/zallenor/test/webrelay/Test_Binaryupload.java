package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FilehistoryList;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.serviceportal.Test_Register;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import com.zallenor.utils.IOUtils;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload",service="webrelay",testdatatype=TestDataType.TestUser)
public class Test_Binaryupload extends Test_Resumebinaryupload_Base {

	private static final long serialVersionUID = 8708759319681718030L;
	private Test_Register register;
	private RegisterBean registerBean;

	@Test(description = "")
	public void initbinaryupload() throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		// A fresh transaction starts at offset 0 and has no checksum to resume from.
		Assert.assertEquals(result.getOffset(), 0);
		Assert.assertNotNull(result.getTransid());
		Assert.assertTrue(result.getLatestchecksum() == null);
	}

	@Test(description = "")
	public void initbinaryupload_same_transid() throws APIException,
			IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getOffset(), 0);
		Assert.assertNotNull(result.getTransid());
		Assert.assertTrue(result.getLatestchecksum() == null);

		// Passing the transid back must resume the same empty transaction: status 0, offset 0 and
		// no checksum yet.
		bean.setTx(result.getTransid());

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getOffset(), 0);
		Assert.assertNotNull(result.getTransid());
		Assert.assertTrue(result.getLatestchecksum() == null);
	}

	@Test(description = "2 Authentication Fail")
	public void initbinaryupload_error_token() throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		// A changed token must fail authentication with 403 rather than a file error.
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken()
						+ "error", bean);
		Assert.assertEquals(result.getStatus(), 403);
	}

	@Test(description = "2 Authentication Fail")
	public void initbinaryupload_null_token() throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		// A missing token is also an authentication failure, 403.
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getWebrelay(), null, bean);
		Assert.assertEquals(result.getStatus(),403);
	}

	@Test(description = "")
	public void initbinaryupload_at_backup() throws APIException, IOException {
		// 建backup
		String computername = FileRelayUtil.getComputername();
		// Clearing any backup for this computer name first keeps each backup test independent of
		// earlier runs.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		// Only one root folder is requested, so index 0 is the only entry.
		String root = folderids.get(0).getId();

		Initbinaryupload bean = getDefaultInitbinaryupload(root);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		
		// Without bk set, a plain init into a backup root is refused with 253.
		Assert.assertEquals(result.getStatus(), 253);
	}

	@Test(description = "211 檔案名稱為空白(輸入參數na)")
	public void initbinaryupload_na_empty() throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		// A null name gives 211, the empty-name status.
		bean.setNatoBase64(null);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 211);

	}

	@Test(description = "213 檔案名稱長度超過限制(輸入參數na)")
	public void initbinaryupload_na_filename_too_long() throws APIException,
			IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		// 257 characters is one past the 256 limit and must give 213.
		bean.setNatoBase64(FileRelayUtil.createTestFileName(256 + 1));

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 213);
	}

	@Test(description = "")
	public void initbinaryupload_na_filename_max_namelength()
			throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		// 238 characters is the longest name expected to pass; the limit in 213 counts more than
		// the raw character count.
		bean.setNatoBase64(FileRelayUtil.createTestFileName(238));

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
	}

	@Test(description = "214 檔案名稱重複(輸入參數na)")
	public void initbinaryupload_na_is_duplicate_foldername()
			throws APIException, IOException {
		initbinaryupload_na_is_duplicate_foldername("0");
	}

	@Test(description = "214 檔案名稱重複(輸入參數na)")
	public void initbinaryupload_na_is_duplicate_foldername_normal_folder()
			throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(),"0", foldername);
		initbinaryupload_na_is_duplicate_foldername(root);
	}

	/**
	 * The folder is created under the given parent, and init targets that parent, so only
	 * same-parent name clashes are checked.
	 */
	private void initbinaryupload_na_is_duplicate_foldername(String root)
			throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName_base64_url();
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				root, foldername);
		// 上傳重複檔名同名folder
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(root);
		bean.setNatoBase64(foldername);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		// A file name that matches an existing folder is a duplicate, status 214.
		Assert.assertEquals(result.getStatus(), 214);

		// 名稱改為小寫
		bean.setNatoBase64(foldername.toLowerCase());

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);
	}

	/**
	 * Same as the folder check, but the clash is with an existing file of that name.
	 */
	private void initbinaryupload_na_is_duplicate_filename(String root)
			throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName_base64_url();
		FileRelayApi.fileUpload(getTokenPack(), root, foldername);

		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(root);
		bean.setNatoBase64(foldername);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);

		// en "0" must not bypass the duplicate check; the clash is still 214.
		bean.setEn("0");

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);

		bean.setNatoBase64(foldername.toLowerCase());

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);
	}

	@Test(description = "214 檔案名稱重複(輸入參數na)")
	public void initbinaryupload_na_is_duplicate_filenmae()
			throws APIException, IOException {
		initbinaryupload_na_is_duplicate_filename("0");
	}

	@Test(description = "214 檔案名稱重複(輸入參數na)")
	public void initbinaryupload_na_is_duplicate_filenmae_nornal_folder()
			throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(),"0", foldername);
		initbinaryupload_na_is_duplicate_filename(root);
	}

	@Test(description = "return 0")
	public void initbinaryupload_na_is_not_duplicate_delete_filenmae()
			throws APIException, IOException {
		String root = "0";
		String foldername = FileRelayUtil.createTestFolderName();
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, foldername);
		// The removed file goes to the recycle bin, so its name no longer blocks a new upload at
		// the root.
		FileRelayApi.fileRemove(getTokenPack(),getTokenPack().getUserid(), fileid, true);

		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(root);
		bean.setNatoBase64(foldername);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);

		// 當有檔案存刪除區，輸入同名檔案在同目錄時，回傳成功
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);

		// 測試順序 實體-> 刪除(垃圾桶) ->檔案上傳(垃圾桶)-> 刪除(垃圾桶,永久刪除)-> 檔案上傳(一般上傳)
		fileid = FileRelayApi.fileUpload(getTokenPack(), root, foldername);
		FileRelayApi.fileRemove(getTokenPack(),getTokenPack().getUserid(), fileid, true);

		bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(root);
		bean.setNatoBase64(foldername);

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
	}

	@Test(description = "")
	public void initbinaryupload_at_backup_na_is_not_duplicate_delete_filenmae()
			throws APIException, IOException {
		// 建backup
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);

		String root = folderids.get(0).getId();
		Initbinaryupload bean = getDefaultInitbinaryupload(root);

		String name = FileRelayUtil.createTestFileName();
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, name,
				new RandomByteGenerateInputStream(1L), folderids.get(0)
						.getComputerseq());
		// The upload and remove carry the backup's own computerseq so they act on that backup
		// tree; the removed name must then be free again.
		FileRelayApi.fileRemove(getTokenPack(),getTokenPack().getUserid(), fileid, true,
				folderids.get(0).getComputerseq());

		bean.setPa(root);
		bean.setNatoBase64(name);
		// bk "1" marks the init as a backup upload; with it a name held only by a removed file is
		// accepted.
		bean.setBk("1");
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);

	}

	@Test(description = "")
	public void initbinaryupload_at_backup_na_is_duplicate_delete_filenmae()
			throws APIException, IOException {
		// 建backup
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		String root = folderids.get(0).getId();
		// No file is removed here, so the name stays live in the backup folder and init must
		// report 214.
		Initbinaryupload bean = getDefaultInitbinaryupload(root);

		String name = FileRelayUtil.createTestFileName();
		FileRelayApi.fileUpload(getTokenPack(), root, name,
				new RandomByteGenerateInputStream(1L), folderids.get(0)
						.getComputerseq());

		bean.setPa(root);
		bean.setNatoBase64(name);
		bean.setBk("1");
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);
	}

	@Test(description = "")
	public void initbinaryupload_at_backup_na_is_duplicate_delete_filenmae_av()
			throws APIException, IOException, NoSuchAlgorithmException {
		// Both versions use this size, so only the random content and its SHA-512 checksum tell
		// them apart.
		long size = 134;

		// 建backup
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		String root = folderids.get(0).getId();
		Initbinaryupload bean = getDefaultInitbinaryupload(root);

		String name = FileRelayUtil.createTestFileName();

		bean.setPa(root);
		bean.setNatoBase64(name);
		bean.setBk("1");
		// 上傳v1
		SHA512CheckSumRandomByteGenerateInputStream is_v1 = new SHA512CheckSumRandomByteGenerateInputStream(
				size);

		// v1 is uploaded with av "1" on an empty backup folder, so it becomes the first version of
		// the file whose fileid v2 must reuse later.
		Finishbinaryupload finish_v1 = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean, is_v1,
				IOUtils.DEFULT_BUFFER_LENGHT, false, false, null, true, null,
				null, null, null, null, "1");
		Assert.assertEquals(finish_v1.getStatus(), 0);

		// 不使用av upload
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);
		result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);

		// 使用av upload
		bean.setAv("1");
		result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);

		// 上傳v2
		SHA512CheckSumRandomByteGenerateInputStream is_v2 = new SHA512CheckSumRandomByteGenerateInputStream(
				size);
		Finishbinaryupload finish_v2 = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean,
				is_v2, IOUtils.DEFULT_BUFFER_LENGHT, false, false, null, true,
				null, null, null, null, null, "1");
		Assert.assertEquals(finish_v2.getStatus(), 0);

		// 兩次檔案的fileid是否相同
		Assert.assertEquals(finish_v2.getFileid(), finish_v1.getFileid());

		// 檢查filehistory紀錄
		FilehistoryList filehistoryList = FileRelayApi.getfilehistory(
				getTokenPack(), getTokenPack().getUserid(), finish_v1
						.getFileid(), true);

		// History is read by the shared fileid; after one new version it holds exactly one earlier
		// entry and points back to the backup root.
		Assert.assertEquals(filehistoryList.getParent(), root);
		Assert.assertEquals(filehistoryList.getList().size(), 1);

		// 檢查下載檔案是否相同
		SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
		// A download with no version argument returns the current content, which must match the v2
		// stream.
		WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), finish_v1.getFileid(), null,
				getTokenPack().getUserid(), null, null, null, null, out, null,
				null, null);
		Assert.assertEquals(out.getCheckSum(), is_v2.getCheckSum()); // 與v2檔案相同

		out = new SHA512CheckSumOutputStream();
		// Asking for version 1 must return the bytes first uploaded, proving v1 was kept as
		// history rather than overwritten.
		WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), finish_v1.getFileid(), null, null,
				String.valueOf(1), null, null, null, out, null, null, null);
		Assert.assertEquals(out.getCheckSum(), is_v1.getCheckSum()); // 與v1檔案相同

	}

	@Test(description = "218要處理的目錄不存在或已刪除(輸入參數pa))")
	public void initbinaryupload_pa_is_not_existed() throws APIException,
			IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", foldername);
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		// Emptying the recycle bin removes the folder for good, so it can no longer be a parent.
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
				.getUserid());

		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(id);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);

		Assert.assertEquals(result.getStatus(), 218);
	}

	// MyWastebin
	@Test(description = "218要處理的目錄不存在或已刪除(輸入參數pa))")
	public void initbinaryupload_pa_is_not_existed_MyRecycleBin_MyWastebin()
			throws APIException, IOException {

		// test My Recycle Bin
		String foldername = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", foldername);
		FileRelayApi.folderRemove(getTokenPack(), id, true);

		// 不需將刪除資料清空
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(id);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);

		Assert.assertEquals(result.getStatus(), 218);

		// test My Wastebin
		id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-22", foldername);
		FileRelayApi.folderRemove(getTokenPack(), id, true);

		// 不需將刪除資料清空
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(id);

		result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);

		Assert.assertEquals(result.getStatus(), 218);

	}

	@Test(description = "")
	public void initbinaryupload_to_other_account_share_folder()
			throws APIException, IOException {
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(otherInfo
						.getUserid(), otherInfo.getHashpwd()), false, false,
				false);

		// other user create folder
		String root = FileRelayApi.folderCreate(otherToken, otherToken
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// set share folder的接口,需由此帳號執行

		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(),
				"0", root);

		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String parent = root;
		bean.setPa(parent);

		// initbinaryupload
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		// Another account's shared folder is still not a valid pa for this user, so init returns
		// 218.
		Assert.assertEquals(result.getStatus(), 218);
	}

	@Test(description = "218要處理的目錄不存在或已刪除(輸入參數pa))")
	public void initbinaryupload_pa_is_null() throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		// A null pa is treated like a missing folder, 218, and not as the root.
		bean.setPa(null);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);

		Assert.assertEquals(result.getStatus(), 218);
	}
}
