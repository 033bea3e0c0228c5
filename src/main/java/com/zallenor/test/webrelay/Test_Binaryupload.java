/*
 * Drives the web relay's resumable binary upload against a live service and checks the status
 * codes, stored content and database rows it produces. The usual flow has three steps.
 * initbinaryupload opens a transaction and returns a transid. One or more resumebinaryupload calls
 * then append bytes under that transid, and finishbinaryupload commits them and returns a file id.
 * A repeat init that carries tx reports how many bytes are already stored, while
 * WebRelayApi.binaryupload hands back the finish result of a whole upload in one call. Many cases
 * reach into the service database through JDBC helpers, rewriting transaction locations, storage
 * metadata status or checksum-table paths to force error codes, then read user-file, checksum,
 * recycled-location and diff-trunk rows to confirm what the server kept. All cases share the base
 * class's token pack, and the backup cases clear and recreate the same computer's backup roots, so
 * they change state that other cases also use.
 */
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
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.StorageDriveUtil;
import com.zallenor.test.util.db.UploadTransactionUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;
import com.zallenor.qed.io.RandomBytesGenerator;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.util.AttributeUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.test.api.io.ContentInputStream;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.bean.WebStorageBean;
import java.io.OutputStream;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileDiffTrunkTable;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.test.util.db.FileDiffTrunkTableUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.qed.bean.ChecksumTable;
import java.util.Vector;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.util.UUIDFactory;
import java.io.File;
import java.io.FileInputStream;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload",service="webrelay",testdatatype=TestDataType.TestUser)
public class Test_Binaryupload extends Test_Resumebinaryupload_Base {

	/**
	 * Fixed serialVersionUID, kept constant so the serialized form's version id does not change
	 * when members are edited.
	 */
	private static final long serialVersionUID = 8708759319681718030L;
	private Test_Register register;
	private RegisterBean registerBean;

	/**
	 * Baseline for every init check below. A new transaction at the root reports status 0. Its
	 * offset is 0 because no byte is stored yet. It returns a transid for the later resume and
	 * finish calls, and a null latestchecksum because no earlier version of the file exists.
	 */
	@Test(description = "")
	public void initbinaryupload() throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getOffset(), 0);
		Assert.assertNotNull(result.getTransid());
		Assert.assertTrue(result.getLatestchecksum() == null);
	}

	/**
	 * Checks that init is repeatable. Sending tx with the transid just returned must neither fail
	 * nor advance anything, and the offset stays 0 because no resume stored bytes in between.
	 */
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

		// Copying the transid into tx turns the next init into a query on the same transaction
		// instead of opening a second one.
		bean.setTx(result.getTransid());

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getOffset(), 0);
		Assert.assertNotNull(result.getTransid());
		Assert.assertTrue(result.getLatestchecksum() == null);
	}

	/**
	 * A token with extra text appended no longer authenticates, so init must answer 403 instead of
	 * opening a transaction.
	 */
	@Test(description = "2 Authentication Fail")
	public void initbinaryupload_error_token() throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken()
						+ "error", bean);
		Assert.assertEquals(result.getStatus(), 403);
	}

	/**
	 * Same authentication check with the token left null; the relay address comes from
	 * getWebrelay() and init must still answer 403.
	 */
	@Test(description = "2 Authentication Fail")
	public void initbinaryupload_null_token() throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getWebrelay(), null, bean);
		Assert.assertEquals(result.getStatus(),403);
	}

	/**
	 * A plain init into a backup root, with bk left unset, must be refused with status 253. The bk
	 * "1" cases further down show the accepted path into the same kind of folder.
	 */
	@Test(description = "")
	public void initbinaryupload_at_backup() throws APIException, IOException {
		// 建backup
		String computername = FileRelayUtil.getComputername();
		// Clearing this computer's backups and then creating exactly one backup root gives a known
		// starting point. folderids then holds that single root.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		// The only backup root's id becomes the upload parent.
		String root = folderids.get(0).getId();

		// getDefaultInitbinaryupload(root) builds the default bean but with the backup root as pa.
		// Nothing else about the bean is changed before the call.
		Initbinaryupload bean = getDefaultInitbinaryupload(root);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		
		Assert.assertEquals(result.getStatus(), 253);
	}

	/**
	 * A missing file name must be reported as 211, the empty-name code named in the description.
	 */
	@Test(description = "211 檔案名稱為空白(輸入參數na)")
	public void initbinaryupload_na_empty() throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		// Passing null to setNatoBase64 leaves the bean without a usable na value while every
		// other field keeps its default.
		bean.setNatoBase64(null);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 211);

	}

	@Test(description = "213 檔案名稱長度超過限制(輸入參數na)")
	public void initbinaryupload_na_filename_too_long() throws APIException,
			IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		// createTestFileName(256 + 1) asks for a 257-character name, one past 256, so init must
		// reject it with 213.
		bean.setNatoBase64(FileRelayUtil.createTestFileName(256 + 1));

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 213);
	}

	@Test(description = "")
	public void initbinaryupload_na_filename_max_namelength()
			throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		// 238 characters is the longest length this class expects init to accept, while the
		// 257-character case above is refused with 213.
		bean.setNatoBase64(FileRelayUtil.createTestFileName(238));

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
	}

	/**
	 * Duplicate-folder check at root "0". The private overload below does the work for any parent.
	 */
	@Test(description = "214 檔案名稱重複(輸入參數na)")
	public void initbinaryupload_na_is_duplicate_foldername()
			throws APIException, IOException {
		initbinaryupload_na_is_duplicate_foldername("0");
	}

	/**
	 * Runs the same duplicate-folder check inside a newly created ordinary folder, so both the
	 * root and a nested parent are covered.
	 */
	@Test(description = "214 檔案名稱重複(輸入參數na)")
	public void initbinaryupload_na_is_duplicate_foldername_normal_folder()
			throws APIException, IOException {
		// The new folder's id, not its name, is what the overload receives as root.
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(),"0", foldername);
		initbinaryupload_na_is_duplicate_foldername(root);
	}

	/**
	 * Creates a folder in root, then asks init for a file with the same name in the same parent.
	 * Both the exact name and its lower-case form must give 214, so folders block file names and
	 * the comparison ignores letter case.
	 */
	private void initbinaryupload_na_is_duplicate_foldername(String root)
			throws APIException, IOException {
		// A base64url-safe folder name lets the same string serve both as the folder name and as
		// the na value.
		String foldername = FileRelayUtil.createTestFolderName_base64_url();
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				root, foldername);
		// 上傳重複檔名同名folder
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		// pa is replaced after taking the default bean, so the name clash happens inside root
		// rather than in the default parent.
		bean.setPa(root);
		bean.setNatoBase64(foldername);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		// The first refusal uses the exact name the folder was created with.
		Assert.assertEquals(result.getStatus(), 214);

		// 名稱改為小寫
		bean.setNatoBase64(foldername.toLowerCase());

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);
	}

	/**
	 * File version of the duplicate check. An existing file blocks the name with 214, and it still
	 * does with en set to "0" and with the name lower-cased.
	 */
	private void initbinaryupload_na_is_duplicate_filename(String root)
			throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName_base64_url();
		// fileUpload writes a real file here, although the variable is called foldername. Its name
		// is the one init must refuse.
		FileRelayApi.fileUpload(getTokenPack(), root, foldername);

		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(root);
		bean.setNatoBase64(foldername);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);

		// Setting en to "0" must not get round the duplicate check, so init still returns 214.
		bean.setEn("0");

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);

		// The lower-cased name must still clash with the stored file.
		bean.setNatoBase64(foldername.toLowerCase());

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);
	}

	/**
	 * Duplicate-file check at root "0".
	 */
	@Test(description = "214 檔案名稱重複(輸入參數na)")
	public void initbinaryupload_na_is_duplicate_filenmae()
			throws APIException, IOException {
		initbinaryupload_na_is_duplicate_filename("0");
	}

	/**
	 * Same duplicate-file check in a freshly created ordinary folder.
	 */
	@Test(description = "214 檔案名稱重複(輸入參數na)")
	public void initbinaryupload_na_is_duplicate_filenmae_nornal_folder()
			throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(),"0", foldername);
		initbinaryupload_na_is_duplicate_filename(root);
	}

	/**
	 * A name held only by a removed file is free again. Init under that name must return 0, even
	 * twice in a row and after a second upload-and-remove of the same name.
	 */
	@Test(description = "return 0")
	public void initbinaryupload_na_is_not_duplicate_delete_filenmae()
			throws APIException, IOException {
		String root = "0";
		String foldername = FileRelayUtil.createTestFolderName();
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, foldername);
		// fileRemove with true takes the file out of the folder. After that the name no longer
		// blocks a new upload.
		FileRelayApi.fileRemove(getTokenPack(),getTokenPack().getUserid(), fileid, true);

		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(root);
		bean.setNatoBase64(foldername);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		// The freed name is accepted on the first try.
		Assert.assertEquals(result.getStatus(), 0);

		// 當有檔案存刪除區，輸入同名檔案在同目錄時，回傳成功
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		// The first init did not finish and holds no claim on the name, so the second init with
		// the same bean also returns 0.
		Assert.assertEquals(result.getStatus(), 0);

		// 測試順序 實體-> 刪除(垃圾桶) ->檔案上傳(垃圾桶)-> 刪除(垃圾桶,永久刪除)-> 檔案上傳(一般上傳)
		fileid = FileRelayApi.fileUpload(getTokenPack(), root, foldername);
		FileRelayApi.fileRemove(getTokenPack(),getTokenPack().getUserid(), fileid, true);

		// A fresh default bean is taken so that nothing from the earlier inits carries over into
		// this last init.
		bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(root);
		bean.setNatoBase64(foldername);

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
	}

	/**
	 * Backup variant of the removed-name case. A file uploaded to the backup root and then removed
	 * frees its name for an init with bk "1".
	 */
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

		// createBackUp(..., 1) leaves a single backup root, so index 0 is the parent for every
		// call below.
		String root = folderids.get(0).getId();
		Initbinaryupload bean = getDefaultInitbinaryupload(root);

		String name = FileRelayUtil.createTestFileName();
		// The one-byte stream is enough to create the entry. Upload and removal both pass the
		// backup root's computerseq.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, name,
				new RandomByteGenerateInputStream(1L), folderids.get(0)
						.getComputerseq());
		FileRelayApi.fileRemove(getTokenPack(),getTokenPack().getUserid(), fileid, true,
				folderids.get(0).getComputerseq());

		bean.setPa(root);
		bean.setNatoBase64(name);
		// With bk set to "1", init into the backup root returns 0 here, while the earlier bare
		// init into a backup root returned 253.
		bean.setBk("1");
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);

	}

	/**
	 * Backup variant where the earlier file is not removed. Even with bk "1" the name is still
	 * taken and init returns 214.
	 */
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
		Initbinaryupload bean = getDefaultInitbinaryupload(root);

		String name = FileRelayUtil.createTestFileName();
		// This upload stays in place, so its name keeps blocking the init below.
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

	/**
	 * Checks that av "1" lets an upload overwrite an existing backup file in place. Without av the
	 * name clash gives 214. With av the upload succeeds and keeps the file id, the history holds
	 * one entry, and both the current and the version-1 content can still be downloaded.
	 */
	@Test(description = "")
	public void initbinaryupload_at_backup_na_is_duplicate_delete_filenmae_av()
			throws APIException, IOException, NoSuchAlgorithmException {
		// Both versions are 134 random bytes, so their SHA-512 checksums tell them apart at the
		// end.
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

		// The long binaryupload overload takes the bean, stream and buffer size plus a row of
		// optional arguments, here ending in "1". It returns the finish result of the whole
		// upload, and is_v1 keeps v1's checksum for the final download check.
		Finishbinaryupload finish_v1 = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean, is_v1,
				IOUtils.DEFULT_BUFFER_LENGHT, false, false, null, true, null,
				null, null, null, null, "1");
		Assert.assertEquals(finish_v1.getStatus(), 0);

		// 不使用av upload
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		// Two plain inits against the now-existing v1 file both get 214, so a refused init leaves
		// nothing behind that changes the next answer.
		Assert.assertEquals(result.getStatus(), 214);
		result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 214);

		// 使用av upload
		bean.setAv("1");
		// The same bean with av "1" is accepted, and the v2 upload below reuses it unchanged.
		result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);

		// 上傳v2
		SHA512CheckSumRandomByteGenerateInputStream is_v2 = new SHA512CheckSumRandomByteGenerateInputStream(
				size);
		// v2 goes through the same overload with the same trailing "1", but its result lands on
		// the existing file.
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

		// The history for the file records the backup root as parent and holds exactly one entry
		// after the second upload.
		Assert.assertEquals(filehistoryList.getParent(), root);
		Assert.assertEquals(filehistoryList.getList().size(), 1);

		// 檢查下載檔案是否相同
		SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
		// A download with the user id in its argument list returns the current content, which must
		// now be v2.
		WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), finish_v1.getFileid(), null,
				getTokenPack().getUserid(), null, null, null, null, out, null,
				null, null);
		Assert.assertEquals(out.getCheckSum(), is_v2.getCheckSum()); // 與v2檔案相同

		// This download passes "1" in a later argument slot instead of the user id and must return
		// v1's bytes. The overwritten version therefore stays retrievable.
		out = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), finish_v1.getFileid(), null, null,
				String.valueOf(1), null, null, null, out, null, null, null);
		Assert.assertEquals(out.getCheckSum(), is_v1.getCheckSum()); // 與v1檔案相同

	}

	/**
	 * A folder that was removed and whose recycle bin was emptied cannot be an upload parent, so
	 * init returns 218.
	 */
	@Test(description = "218要處理的目錄不存在或已刪除(輸入參數pa))")
	public void initbinaryupload_pa_is_not_existed() throws APIException,
			IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", foldername);
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		// clearrRcyclebin_Asyncdel empties the recycle bin, so the folder is gone from the bin as
		// well before init runs.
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
		// Here the folder is removed but the recycle bin is left alone. A folder that sits only in
		// the recycle bin already counts as missing for init, which returns 218.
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
		// Repeats the removed-folder check for a folder created under parent "-22" instead of root
		// "0".
		FileRelayApi.folderRemove(getTokenPack(), id, true);

		// 不需將刪除資料清空
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		// A fresh default bean is taken so that only pa differs from the first half of the case.
		bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(id);

		result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);

		Assert.assertEquals(result.getStatus(), 218);

	}

	/**
	 * A folder another account owns and shares is still not a valid parent for this account, so
	 * init returns 218.
	 */
	@Test(description = "")
	public void initbinaryupload_to_other_account_share_folder()
			throws APIException, IOException {
		// Registers a new user on the service portal and fetches that user's own token, so the
		// folder below belongs to a different account from the token pack's.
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

		// pa holds the other account's folder id, and everything else comes from the default bean.
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String parent = root;
		bean.setPa(parent);

		// initbinaryupload
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 218);
	}

	/**
	 * A null pa is handled like a missing folder and returns 218.
	 */
	@Test(description = "218要處理的目錄不存在或已刪除(輸入參數pa))")
	public void initbinaryupload_pa_is_null() throws APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(null);

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);

		Assert.assertEquals(result.getStatus(), 218);
	}



    /**
     * Reusing the id of a removed file through fi must be refused, and this case expects status
     * 218.
     */
    @Test(description = "219 檔案不存在或已刪除 (Reuse File ID時)")
    public void initbinaryupload_fi_is_not_existed()
            throws APIException, IOException {
        // A zero-byte file is enough to obtain a real file id to remove.
        String id = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), 0L);
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), id, true);
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        bean.setFi(id);
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 218);
    }

    /**
     * Reusing a file id that exists but belongs to another account returns 219.
     */
    @Test(description = "219 檔案不存在或已刪除 (Reuse File ID時)")
    public void initbinaryupload_fi_is_not_existed_other_account()
            throws Exception {
        // initNormalUser gives a second account's token, and that account's file id is then
        // offered by the main account.
        Token otherToken = initNormalUser();
        String id = FileRelayApi.fileUpload(otherToken, "0", FileRelayUtil.createTestFileName(), 0L);
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        bean.setFi(id);
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 219);
    }


    /**
     * After 400 bytes are stored, the transaction's storage locations are rewritten in the
     * database. A later init with tx then finds the stored part unusable and returns 220.
     */
    @Test(description = "220 > 999	一般檔案錯誤")
    public void initbinaryupload_file_error()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        // The stream supplies the 400 bytes sent by the single resume call.
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        // The one-argument overload replaces both locations with new random paths, so they no
        // longer match where the 400 bytes were written.
        change_UploadTransaction_path(_result.getTransid());
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 220);
    }

    /**
     * Instead of random paths, the transaction's two real locations are swapped and one is
     * altered, and init with tx must still answer 220.
     */
    @Test(description = "220 > 999	一般檔案錯誤")
    public void initbinaryupload_file_not_match()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        bean.setTx(_result.getTransid());
        // getUploadTransactionUrl returns the transaction's stored locations as a list, and this
        // case reads its first two entries.
        ArrayList<String> locations =  UploadTransactionUtil.getUploadTransactionUrl(null, getServicegatewayUrl(), _result.getTransid());
        // Location1 takes the second stored path and Location2 the first with "1" appended. For
        // stored paths A and B the row becomes (B, A1).
        change_UploadTransaction_path(_result.getTransid(), locations.get(1), locations.get(0)+1);
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 220);
    }

    /**
     * Checks how init treats OrgLocation1/2. Altered paths are tolerated. Paths equal to the
     * transaction's real locations, even swapped or with only one altered, make init return 220.
     */
    @Test(description = "220 > 999	一般檔案錯誤")
    public void initbinaryupload_file_orgloaction_existed()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        ArrayList<String> locations =  UploadTransactionUtil.getUploadTransactionUrl(null, getServicegatewayUrl(), _result.getTransid());
        // Both OrgLocation values get "1" appended, so for stored paths A and B the row holds (B1,
        // A1). Init with tx still returns 0.
        change_UploadTransaction_orgpath(_result.getTransid(), locations.get(1)+1, locations.get(0)+1);
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 0);

        // The two real paths, swapped as (B, A), now make init return 220.
        change_UploadTransaction_orgpath(_result.getTransid(), locations.get(1), locations.get(0));
        result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 220);

        // Only the first value is altered, giving (Ba, A). With A left as stored, init still
        // returns 220.
        change_UploadTransaction_orgpath(_result.getTransid(), locations.get(1)+"a", locations.get(0));
        result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 220);
    }

    /**
     * Disabled case. The storage metadata status is set to "1" between the resume and a repeat
     * init, which is expected to answer 220.
     */
    @Test(description = "220 > 999	一般檔案錯誤", enabled = false)
    public void initbinaryupload_file_error_meta()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        // The one-second sleep puts a gap between the status change and the init call.
        StorageDriveUtil.changeMetadataStatus(null, "1");
        ThreadUtil.sleep_one_sec();
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        // The status is set back before the assertion, so a failing assert does not leave the
        // storage status changed for later cases.
        StorageDriveUtil.changeMetadataStatus(null, "0");
        Assert.assertEquals(result.getStatus(), 220);
        ThreadUtil.sleep_one_sec();
    }


    /**
     * A transaction that init confirmed as valid has its locations replaced and is then resumed.
     * The resume must answer 220.
     */
    @Test(description = "know issue, 220 > 999	一般檔案錯誤")
    public void resumebinaryupload_file_error()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        // The repeat init proves the transaction was usable before the locations changed, so the
        // 220 below comes from the change.
        Assert.assertEquals(result.getStatus(), 0);
        change_UploadTransaction_path(_result.getTransid());
        is = new SHA1CheckSumRandomByteGenerateInputStream(true, 40000L);
        // 40000 further bytes are sent under the same transid after the locations were replaced.
        resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 220);

    }

    /**
     * Resume variant of the metadata case. With the status changed after init confirms the
     * transaction, the next 400-byte resume returns 220.
     */
    @Test(description = "220 > 999	一般檔案錯誤")
    public void resumebinaryupload_file_error_meta()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 0);
        StorageDriveUtil.changeMetadataStatus(null, "1");
        // The 3-second wait puts a gap between the status change and the resume call.
        ThreadUtil.sleep_sec(3);
        is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        // OK_Str is put back before the assertion, so the status is restored whether or not the
        // check passes.
        StorageDriveUtil.changeMetadataStatus(null, OK_Str);
        ThreadUtil.sleep_one_sec();
        Assert.assertEquals(resultBean.getStatus(), 220);

    }


    /**
     * Finish on a transaction whose locations were replaced answers 999, while init and resume
     * answer 220 in the same situation.
     */
    @Test(description = "220 > 999	一般檔案錯誤")
    public void finishbinaryupload_file_error()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        bean.setTx(_result.getTransid());
        change_UploadTransaction_path(_result.getTransid());
        Finishbinaryupload finishbinaryupload = new Finishbinaryupload();
        finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), null);
        // The expected code here is 999, not the 220 that the description lists.
        Assert.assertEquals(finishbinaryupload.getStatus(), 999);

    }

    /**
     * Finish variant of the metadata case. Finish returns 220 while the storage status is "1".
     */
    @Test(description = "220 > 999	一般檔案錯誤")
    public void finishbinaryupload_file_metadata_error()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 400L);
        Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);
        bean.setTx(_result.getTransid());

        StorageDriveUtil.changeMetadataStatus(null, "1");
        ThreadUtil.sleep_sec(3);
        Finishbinaryupload finishbinaryupload = new Finishbinaryupload();
        finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _result.getTransid(), null);
        // Restoring the status before the assertion keeps a failing check from leaving it changed.
        StorageDriveUtil.changeMetadataStatus(null, OK_Str);
        Assert.assertEquals(finishbinaryupload.getStatus(), 220);
        ThreadUtil.sleep_one_sec();

    }

    /**
     * Replaces a transaction's storage locations with two network-share paths that each end in a
     * new random UUID, so every call writes paths that differ from those the upload used. The
     * three-argument overload does the database write.
     */
    public void change_UploadTransaction_path(String transactionId) {
        String location1 = "\\\\203.0.113.10\\i$\\WEBRELAY_02_31\\960\\error1" + UUID.randomUUID().toString();
        String location2 = "\\\\203.0.113.10\\h$\\WEBRELAY_02_31\\960\\error1" + UUID.randomUUID().toString();
        change_UploadTransaction_path(transactionId, location1, location2);
    }

    /**
     * Writes location1 and location2 into the UploadTransaction row whose TransactionId matches.
     * The connection comes from DataBaseUtils.getConnectionFromDriverManagerForSite_2 for the
     * current test environment and service gateway. A failure is only printed, never thrown, so a
     * write that did not happen shows up later as an unexpected status in the caller's assertion.
     */
    public void change_UploadTransaction_path(String transactionId, String location1, String location2) {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), getServicegatewayUrl());
            // Parameters are bound in placeholder order: Location1, then Location2, then the
            // transaction id in the WHERE clause.
            stmt = conn.prepareStatement("UPDATE UploadTransaction SET Location1=?,Location2=? WHERE  TransactionId=?");
            stmt.setString(1, location1);
            stmt.setString(2, location2);
            stmt.setString(3, transactionId);
            // The updated row count is not checked, so an unknown transaction id simply updates no
            // row.
            stmt.executeUpdate();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the statement and connection whether or not the update
            // threw. A failure to close is only printed.
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same database write as change_UploadTransaction_path, but aimed at the OrgLocation1 and
     * OrgLocation2 columns of the UploadTransaction row.
     */
    public void change_UploadTransaction_orgpath(String transactionId, String location1, String location2) {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), getServicegatewayUrl());
            // Only the Org columns change, so the transaction's Location1/Location2 keep pointing
            // at the stored bytes.
            stmt = conn.prepareStatement("UPDATE UploadTransaction SET OrgLocation1=?,OrgLocation2=? WHERE  TransactionId=?");
            stmt.setString(1, location1);
            stmt.setString(2, location2);
            stmt.setString(3, transactionId);
            stmt.executeUpdate();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets Location1 and Location2 of the UserFileTable row with the given FileId to empty
     * strings, with the same print-only error handling as the methods above.
     */
    public void change_storage_orgpath(String fileid) {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), getServicegatewayUrl());
            // The row is picked by FileId, so only that one file's storage locations change.
            stmt = conn.prepareStatement("UPDATE UserFileTable SET Location1=?,Location2=? WHERE  FileId=?");
            stmt.setString(1, "");
            stmt.setString(2, "");
            stmt.setString(3, fileid);
            stmt.executeUpdate();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * initFrozenTokenUser supplies the token of an account in the frozen state, and init must
     * answer 226.
     */
    @Test(description = "226	用戶的帳號已被凍結或關閉")
    public void initbinaryupload_frozen()
            throws Exception {
        Token token = initFrozenTokenUser();
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        // The frozen account's own relay address and token are used, not the token pack's.
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), bean);
        Assert.assertEquals(result.getStatus(), 226);
    }

    @Test(description = "226	用戶的帳號已被凍結或關閉")
    public void initbinaryupload_close()
            throws Exception {
        // Closed account: init must answer 226, just as for a frozen one.
        Token token = initCloseTokenUser();
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), bean);
        Assert.assertEquals(result.getStatus(), 226);
    }

    /**
     * latestchecksum on a reused file id reports the checksum of that file's current content.
     */
    @Test(description = "return Latestchecksum()")
    public void initbinaryupload_Latestchecksum()
            throws APIException, IOException, NoSuchAlgorithmException {
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        int size = 4096;
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean, is, Buffer_Size, true);
        // The checksum is read after binaryupload has consumed the stream, so it covers all 4096
        // bytes.
        String realsg = is.getCheckSum();
        // reuse the uploaded file id with a fresh checksum and no transaction
        bean.setFi(finishbinaryupload.getFileid());
        bean.setSg(getDefaultInitbinaryupload_at_root().getSg());
        bean.setTx(null);
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertNotNull(result.getTransid());
        // The reported value must equal the checksum the stream computed while the first upload
        // read it.
        Assert.assertEquals(result.getLatestchecksum(), realsg);
    }

	/**
	 * The reuse flow first reports the real checksum. A repeat init carrying tx and a wrong sg
	 * must then be refused with 250.
	 */
	@Test(description = "250\t檔案的signature(checksum)與伺服端不相符")
	public void initbinaryupload_resume_fileid_transid_signature_not_match()
			throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean, is, Buffer_Size, true);
		bean.setFi(finishbinaryupload.getFileid());
		bean.setTx(null);
		String realsg = is.getCheckSum();

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.getTransid());
		Assert.assertEquals(result.getLatestchecksum(), realsg);
		// Dropping the first character and appending '-' keeps the length but changes the value,
		// so "abc1" would become "bc1-".
		bean.setSg(realsg.substring(1) + "-");
		bean.setTx(result.getTransid());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 250);
		// A second wrong signature of the same length must also give 250.
		bean.setSg(new String(new byte[realsg.length()]));
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 250);
	}

	/**
	 * Reusing a file id without any sg is treated as a signature mismatch and returns 250.
	 */
	@Test(description = "250\t檔案的signature(checksum)與伺服端不相符")
	public void initbinaryupload_sg_is_null() throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean, is, Buffer_Size);
		bean.setFi(finishbinaryupload.getFileid());
		bean.setSg(null);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 250);
	}

	/**
	 * Opens a transaction, stores 4096 bytes, then asks init about a transid that was never
	 * issued. The answer must be 251.
	 */
	@Test(description = "251 Transaction ID不存在")
	public void initbinaryupload_Transactionid_not_existed()
			throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean, false);
		// The resume runs only after a successful init, so a failed init goes straight to the
		// assertion below instead of resuming with a missing transid.
		if (result.getStatus() == 0) {
			WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
					result.getTransid(), is, Buffer_Size, false);

		}
		Assert.assertEquals(result.getStatus(), 0);
		// Appending "1" to a real transid gives an id that no init returned.
		bean.setTx(result.getTransid() + "1");
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 251);
	}

	/**
	 * Same unknown-transid check when the bean also carries fi from a finished upload.
	 */
	@Test(description = "251 Transaction ID不存在")
	public void initbinaryupload_Transactionid_not_existed_with_fileid()
			throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean, is, Buffer_Size);
		bean.setFi(finishbinaryupload.getFileid());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		// The reuse init succeeded, so only the altered tx makes the next call fail.
		bean.setTx(result.getTransid() + "1");
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 251);
	}

	/**
	 * Once finish has committed a transaction, its transid is no longer known, and even a fresh
	 * default bean carrying it gets 251.
	 */
	@Test(description = "251 Transaction ID不存在")
	public void initbinaryupload_Transactionid_after_finished()
			throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// A second resume with the same stream object still returns 0.
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());

		// A new default bean is used so that only tx links this init to the finished transaction.
		bean = getDefaultInitbinaryupload_at_root();
		bean.setTx(result.getTransid());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 251);
	}

	/**
	 * Once a transaction is tied to one reused file id, changing fi to another file while keeping
	 * tx gives 252.
	 */
	@Test(description = "252\tTransaction ID與File ID不符(客戶端想Reuse File ID續傳檔案時)")
	public void initbinaryupload_signature_not_math_reusefileid()
			throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean, is, Buffer_Size);
		bean.setFi(finishbinaryupload.getFileid());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		bean.setTx(result.getTransid());
		// A zero-byte file supplies the second, unrelated file id.
		String fi = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), 0L);
		bean.setFi(fi);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 252);
	}

	/**
	 * Resume with a token that has extra text appended must answer 403 even though the transaction
	 * exists.
	 */
	@Test(description = "2\tAuthentication Fail")
	public void resumebinaryupload_error_token() throws NoSuchAlgorithmException, APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 123;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken() + "error", result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 403);
	}

	/**
	 * Resume with no token must answer 403.
	 */
	@Test(description = "2 Authentication Fail")
	public void resumebinaryupload_null_token() throws NoSuchAlgorithmException, APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 123;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getWebrelay(), null, result.getTransid(), is,
				Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 403);
	}

	/**
	 * Resume under a transid that no init returned gives 251.
	 */
	@Test(description = "251 Transaction ID不存在")
	public void resumebinaryupload_TransactionID_not_existed()
			throws NoSuchAlgorithmException, APIException, IOException {
		int size = 123;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), "7777", is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 251);
	}

	/**
	 * A null transid is handled as unknown and gives 251.
	 */
	@Test(description = "251 Transaction ID不存在")
	public void resumebinaryupload_null_TransactionID() throws NoSuchAlgorithmException, APIException, IOException {
		int size = 123;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), null, is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 251);
	}

	/**
	 * Finish with an altered token must answer 403 after a valid init and resume.
	 */
	@Test(description = "2 Authentication Fail")
	public void finishbinaryupload_error_token() throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// A new folder is used as parent so this case's file does not clash with names at the
		// root.
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken() + "error", result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 403);
	}

	/**
	 * Finish with no token must answer 403.
	 */
	@Test(description = "2 Authentication Fail")
	public void finishbinaryupload_null_token() throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getWebrelay(), null,
				result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 403);
	}

	/**
	 * Removing the parent folder between resume and finish makes finish return 218, even though
	 * the folder is only in the recycle bin.
	 */
	@Test(description = "218要處理的目錄不存在或已刪除")
	public void finishbinaryupload_parent_is_deleted_MyRecycleBin_MyWastebin()
			throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		// The pending tree-size and quota tool runs before finish, as in the init variant of this
		// case.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);
	}

	/**
	 * Removing the parent and emptying the recycle bin makes finish return 218. That failed finish
	 * also ends the transaction, so an init with its tx then returns 251.
	 */
	@Test(description = "218要處理的目錄不存在或已刪除")
	public void finishbinaryupload_parent_is_deleted() throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);
		bean.setTx(result.getTransid());
		// pa is moved to root "0" so the follow-up init does not fail on the deleted parent, which
		// leaves only the closed transaction to report.
		bean.setPa("0");
		Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(_result.getStatus(), 251);

	}

	/**
	 * A file with the transaction's name appears in the parent between resume and finish, and
	 * finish must catch the clash and return 214.
	 */
	@Test(description = "214")
	public void finishbinaryupload_hassamefilename() throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// The zero-byte file is created in the same folder under bean.getRealna(), the name this
		// transaction was opened with.
		FileRelayApi.fileUpload(getTokenPack(), id, bean.getRealna(), 0L);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 214);
	}

	/**
	 * Same as above, but a folder of that name appears instead, and finish still returns 214.
	 */
	@Test(description = "214")
	public void finishbinaryupload_hassamefoldername() throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), id, bean.getRealna());
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 214);
	}

	/**
	 * Reuse flow where the file being replaced is removed before finish. Finish returns 218, and a
	 * later init with the same tx returns 218 too.
	 */
	@Test(description = "219 檔案不存在或已刪除 (Reuse File ID時)")
	public void finishbinaryupload_file_is_deleted() throws NoSuchAlgorithmException, APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), bean, is, Buffer_Size);
		bean.setFi(finishbinaryupload.getFileid());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		bean.setTx(result.getTransid());
		bean.setFi(bean.getFi());
		// A repeat init with tx and fi confirms the transaction before the new bytes are sent.
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		//移除檔案
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), bean.getFi(), true);
		// After the file being replaced is removed, finish answers 218 instead of committing.
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);
		bean.setTx(result.getTransid());
		Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		// The transaction is still known after that finish, because the answer is 218 rather than
		// the unknown-transid 251.
		Assert.assertEquals(_result.getStatus(), 218);
	}
	
	
	/**
	 * Finish must reject a latestchecksum that differs from the stored one with 250.
	 */
	@Test(description = "250檔案的signature(checksum)與伺服端不相符。客戶端帶回的latestchecksum與DB中的值不一致")
	public void finishbinaryupload_signature_not_match() throws NoSuchAlgorithmException, APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), bean, is, Buffer_Size);
		// sg is swapped for a fresh default bean's value before fi is set, so the reuse init
		// carries a new signature.
		bean.setSg(getDefaultInitbinaryupload_at_root().getSg());
		bean.setFi(finishbinaryupload.getFileid());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		bean.setTx(result.getTransid());
		bean.setFi(bean.getFi());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), result.getLatestchecksum() + "123");
		Assert.assertEquals(finishbinaryupload.getStatus(), 250);
	}
	
	/**
	 * A null latestchecksum at finish on a reused file id also returns 250.
	 */
	@Test(description="250檔案的signature(checksum)與伺服端不相符。客戶端帶回的latestchecksum與DB中的值不一致")
	public void finishbinaryupload_signature_null() throws NoSuchAlgorithmException, APIException, IOException{
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), bean, is, Buffer_Size);
		bean.setSg(getDefaultInitbinaryupload_at_root().getSg());
		bean.setFi(finishbinaryupload.getFileid());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		bean.setTx(result.getTransid());
		bean.setFi(bean.getFi());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), null);
		Assert.assertEquals(finishbinaryupload.getStatus(), 250);
	}
	
	/**
	 * Walks several size and signature combinations. A checksum plus fs of existing content
	 * returns a file id at init. A zero-size reuse keeps the file id, and a checksum without fs
	 * gives only a transid. An fs that disagrees with the bytes sent makes finish return 271.
	 */
	@Test
	public void init_signature_len_0() throws NoSuchAlgorithmException, APIException, IOException{
		//1. 測試上傳大小為0的檔案
		//2. initbinaryupload fs
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload bean = new Initbinaryupload(false);
		bean.setPa(root);
		bean.setNatoBase64(name);
		bean.setSg("");
		int size = 4096;
		// The first 4096-byte upload provides content whose checksum the next init reuses.
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				 .getToken(), bean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());
		
		
		String newname = FileRelayUtil.createTestFileName();
		// Init under a new name with the first upload's checksum as sg and fs "4096" returns a
		// file id straight away, with no resume at all.
		Initbinaryupload newbean = new Initbinaryupload();
		newbean.setSg(is.getCheckSum());
		newbean.setPa(root);
		newbean.setNatoBase64(newname);
		newbean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), newbean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.getFileid());
		
		
		
		// Second round: a new name, fs 4096 and a full init, resume and finish. The trailing "1"
		// is the same extra finish argument the efu cases vary.
		newbean = new Initbinaryupload(false);
		newbean.setPa(root);
		newbean.setNatoBase64(FileRelayUtil.createTestFileName());
		newbean.setSg("");
		newbean.setFs(String.valueOf(size));
		SHA512CheckSumRandomByteGenerateInputStream _is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), newbean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), result.getTransid(), _is,Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				 .getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());

		
		// Reuses that file id with fs "0" and sends a zero-byte stream, and finish keeps the same
		// file id.
		newbean = new Initbinaryupload(false);
		newbean.setPa(root);
		newbean.setNatoBase64(FileRelayUtil.createTestFileName());
		newbean.setSg("");
		newbean.setFi(finishbinaryupload.getFileid());
		newbean.setFs(String.valueOf(0));
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), newbean);
		Assert.assertEquals(result.getStatus(), 0);
		
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), result.getTransid(), new RandomByteGenerateInputStream(0L),Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload _finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				 .getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(_finishbinaryupload.getFileid());
		// Reusing the id keeps it unchanged even though the stored content was replaced by zero
		// bytes.
		Assert.assertEquals(_finishbinaryupload.getFileid(), finishbinaryupload.getFileid());

		
		// Init with _is's checksum but no fs returns a transid and no file id, so the content
		// would have to be sent.
		newbean = new Initbinaryupload(false);
		newbean.setPa(root);
		newbean.setNatoBase64(FileRelayUtil.createTestFileName());
		newbean.setSg(_is.getCheckSum());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), newbean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNull(result.getFileid());
		Assert.assertNotNull(result.getTransid());
		
		
		//如果fs對不上正確大小
		newbean = new Initbinaryupload(false);
		newbean.setPa(root);
		newbean.setNatoBase64(FileRelayUtil.createTestFileName());
		newbean.setSg("");
		// fs claims 123 bytes while the resume sends 4096, so finish with the trailing "1" must
		// fail with 271.
		newbean.setFs(String.valueOf(123));
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), newbean);
		// A new stream is made because _is was already read by the earlier resume.
		SHA512CheckSumRandomByteGenerateInputStream _is_ = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), result.getTransid(), _is_,Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				 .getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
		Assert.assertEquals(finishbinaryupload.getStatus(), 271);
	}
	
	/**
	 * With the trailing finish argument set to "1" and sg equal to the checksum of the bytes
	 * actually sent, finish returns 0.
	 */
	@Test(description="")
	public void finishbinaryupload_efu_1() throws Exception{
		int size = 4096;
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		//因為要分兩次上傳，需要先儲存byte[]
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// generate() copies the 4096 random bytes into bos while the stream computes their
		// checksum. The checksum can then go into sg before those same bytes are sent.
		RandomBytesGenerator randomBytesGenerator = new RandomBytesGenerator(sha512is, bos);
		randomBytesGenerator.generate();
		
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		bean.setSg(sha512is.getCheckSum());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		
		// The saved bytes are replayed from memory, so the resume sends exactly what the checksum
		// was computed over.
		ByteArrayInputStream is = new ByteArrayInputStream(bos.toByteArray());
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		
	}
	
	/**
	 * With "0" as the trailing finish argument and the default bean's sg unchanged, finish returns
	 * 0.
	 */
	@Test(description="")
	public void finishbinaryupload_efu_0() throws Exception {
		int size = 4096;
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), new RandomByteGenerateInputStream(size), Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		
	}
	
	/**
	 * Same flow as the "0" case but with "1". With the default bean's sg left unchanged, finish
	 * answers 270.
	 */
	@Test(description="")
	public void finishbinaryupload_efu_270() throws NoSuchAlgorithmException,
			APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
				true, size);
		Initbinaryupload_Result result = WebRelayApi
				.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), result.getTransid(), result
								.getLatestchecksum(), false, null, null, null,
						null, null, "1");
		Assert.assertEquals(finishbinaryupload.getStatus(),270);

	}

	/**
	 * fs promises 4096 bytes, but the two resumes send 4096 + 123 = 4219, so finish with "1"
	 * answers 271.
	 */
	@Test(description="")
	public void finishbinaryupload_efu_271() throws NoSuchAlgorithmException, APIException, IOException {
	String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
	Initbinaryupload bean = getDefaultInitbinaryupload(id);
	int size = 4096;
	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true,size);
	bean.setFs(String.valueOf(size));
	Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
	Assert.assertEquals(result.getStatus(), 0);
	ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
	Assert.assertEquals(resultBean.getStatus(), 0);
	// The second resume appends 123 more bytes to the same transaction.
	resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), new RandomByteGenerateInputStream(123L), Buffer_Size);
	Assert.assertEquals(resultBean.getStatus(), 0);
	Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
	Assert.assertEquals(finishbinaryupload.getStatus(),271);
	}
	
	/**
	 * The same 4219 bytes with fs left unset: finish with "1" answers 0.
	 */
	@Test(description="")
	public void finishbinaryupload_efu_size_is_null() throws NoSuchAlgorithmException, APIException, IOException{
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), new RandomByteGenerateInputStream(123L), Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
		Assert.assertEquals(finishbinaryupload.getStatus(),0);
	}
	
	/**
	 * Uploads 13631488 bytes (13 × 1048576, that is 13 MiB) into a new folder in one binaryupload
	 * call and checks the stored entry.
	 */
	@Test(description="")
	public void binaryupload_at_root_over_10m() throws APIException,
			IOException, NoSuchAlgorithmException {
		int size = 13631488;
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);

		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
				true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		// checkupload_attributes compares the stored entry with the parent, size and finish
		// result. Its last argument is false here and true in the bk "1" cases.
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
				infectedfile, false);
	}
	/**
	 * Baseline single upload of 4096 bytes into a new folder.
	 */
	@Test(description = "")
	public void binaryupload_at_nomalfodler() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	/**
	 * Uploads files whose na values are supplied already encoded, one of them containing two
	 * spaces. It then checks both the names the server displays and the raw names it lists.
	 */
	@Test(description = "")
	public void binaryupload_at_nomalfodler_name_space() throws APIException, IOException, NoSuchAlgorithmException {

		// list collects every name expected in the folders, and names are struck off as browsing
		// finds them.
		ArrayList<String> list = new ArrayList<String>();

		int size = 4096;
		boolean infectedfile = false;

		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);

		String name = "11362554807608.file";
		list.add(name);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		// setNa takes the value as is, unlike setNatoBase64. The assertion below checks that the
		// server displays it as name.
		initbean.setNa("MTEzNjI1NTQ4MDc2MDguZmlsZQ");

		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		// After the upload, the bean and result carry the plain name so that
		// checkupload_attributes compares against it.
		initbean.setNa(name);
		finishbinaryupload.setRealdisplay(name);
		FileBase fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertEquals(fileBase.getRealdisplay(), name);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		name = "健保補充保費 定存逾36萬、股利都要課_(360p).mp4";
		list.add(name);
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		// This encoded value has two spaces in the middle, and the file must still display as the
		// new name.
		initbean.setNa("5YGl5L+d6KOc5YWF5L+d6LK7IOWumuWtmOmAvjM26JCs44CB6IKh5Yip6YO96KaB  6KqyXygzNjBwKS5tcDQ");
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		initbean.setNa(name);
		finishbinaryupload.setRealdisplay(name);
		fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertEquals(fileBase.getRealdisplay(), name);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, false);
		// Each raw file name found by browsing is removed from list.
		for (FileBase file : folderBrowse.getFiles()) {
			list.remove(file.getRawfilename());
		}

		// A second folder, foldername + "1", lets the same display name be uploaded again without
		// a clash.
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername + 1);
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		// Same value as before but with a trailing '=' padding character, and it must display the
		// same name.
		initbean.setNa("5YGl5L+d6KOc5YWF5L+d6LK7IOWumuWtmOmAvjM26JCs44CB6IKh5Yip6YO96KaB  6KqyXygzNjBwKS5tcDQ=");
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		initbean.setNa(name);
		finishbinaryupload.setRealdisplay(name);
		fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertEquals(fileBase.getRealdisplay(), name);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		initbean = new Initbinaryupload();
		initbean.setPa(root);
		// Another pre-encoded na, expected to display as the name set on the next line.
		initbean.setNa("MDQxMuWRqOacg+ethuiomC50eHQ=");
		name = "0412周會筆記.txt";
		list.add(name);
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		initbean.setNa(name);
		finishbinaryupload.setRealdisplay(name);
		fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertEquals(fileBase.getRealdisplay(), name);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, false);
		for (FileBase file : folderBrowse.getFiles()) {
			list.remove(file.getRawfilename());
		}

		// list ends empty only if every expected name appeared as a raw file name in one of the
		// two folders.
		Assert.assertEquals(list.size(), 0);
	}

	/**
	 * Same upload as the baseline, but through the binaryupload overload that also takes two false
	 * flags and the string "binaryupload_dis".
	 */
	@Test(description = "")
	public void binaryupload_at_nomalfodler_dis() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is,
				Buffer_Size, false, false, "binaryupload_dis");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	/**
	 * Even with no attribute XML sent, the stored file has creation, last access and last write
	 * times.
	 */
	@Test(description = "")
	public void binaryupload_at_nomalfodler_check_attribute() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
		FileBase base = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertNotNull(base.getAttribute());
		Assert.assertNotNull(base.getAttribute().getCreationtime());
		Assert.assertNotNull(base.getAttribute().getLastaccesstime());
		Assert.assertNotNull(base.getAttribute().getLastwritetime());

	}

	/**
	 * InfectedByteGenerateInputStream supplies getcontentlen() bytes. The stored file must be
	 * marked infected while the upload itself still returns 0.
	 */
	@Test(description = "")
	public void binaryupload_infectedfile_at_root() throws APIException, IOException {
		boolean infectedfile = true;
		int size = InfectedByteGenerateInputStream.getcontentlen();
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	/**
	 * Same infected upload into a new folder instead of the root.
	 */
	@Test(description = "")
	public void binaryupload_infectedfile_at_nomalfolder() throws APIException, IOException {
		boolean infectedfile = true;
		int size = InfectedByteGenerateInputStream.getcontentlen();
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	/**
	 * Five threads upload 512 KiB each under the same name into one folder at once. The case then
	 * checks the folder and, when the file count is unexpected, that every result was 0 or 214.
	 */
	@Test(description = "")
	public void binaryupload_at_same_time() throws APIException, IOException, NoSuchAlgorithmException, InterruptedException {
		final boolean infectedfile = false;
		int size = 1024 * 512;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		final String name = FileRelayUtil.createTestFileName();
		// runszie is the number of concurrent uploads. list is synchronized because the workers
		// add to it from their own threads.
		final int runszie = 5;
		final List<Finishbinaryupload> list = Collections.synchronizedList(new ArrayList<Finishbinaryupload>());

		final Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);

		// proc only spawns the workers. Each worker builds its own 524288-byte stream (1024 *
		// 512), but all share initbean, so they race for the same name in the same parent.
		Thread proc = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < runszie; i++) {
						new Thread() {
							public void run() {
								try {
									// Each worker needs its own stream because a stream can only
									// be read through once.
									SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 1024 * 512);

									Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
											initbean, is, WebRelayStorageFactory.Buffer_Size);

									list.add(finishbinaryupload);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									list.add(null);
								} catch (Exception e) {
									e.printStackTrace();
									list.add(null);
								}
							}
						}.start();
					}
				} catch (Throwable e) {
				}
			}
		};
		// proc is handed to uploadfile together with the same name, root and size that the workers
		// use.
		uploadfile(name, root, 1024 * 512, dislpay, panel, responseurl, false, proc);
		// Polls once a second until every worker thread has added its result, so the folder check
		// below runs only after all five uploads have returned. An upload that throws adds null,
		// so this loop still ends.
		while (list.size() != runszie) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Waits 3 more seconds after the last result before browsing the folder.
		Thread.sleep(3000);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), root);
		Assert.assertNotNull(folderBrowse.getFiles());
		StringBuilder sb = new StringBuilder();
		// If the folder does not hold runszie + 1 = 6 files, every result must be 0 or 214,
		// meaning success or a name clash. sb collects fileid_status pairs for the final failure
		// message.
		if (folderBrowse.getFiles().size() != runszie + 1) {
			for (Finishbinaryupload upload : list) {
				sb.append(upload.getFileid()).append("_").append(upload.getStatus());
				Assert.assertTrue(upload.getStatus() == 0 || upload.getStatus() == 214, "status =" + upload.getStatus());
			}
		}

		// At least two files must be in the folder in every case.
		Assert.assertTrue(folderBrowse.getFiles().size() > 1, sb.toString());
	}

	/**
	 * Checks a folder listing for auto-renamed copies of filename. All display names must differ,
	 * and every name after the first must reduce to a number from 1 to list.size() - 1 once
	 * filename's base, ".txt" and the parentheses are stripped.
	 */
	public void checknames(List<FileBase> list, String filename) {

		ArrayList<String> namelist = new ArrayList<String>();
		ArrayList<String> add = new ArrayList<String>();

		String name = null;
		// replaceAll treats ".txt" as a regular expression in which the dot stands for any single
		// character. For filename "a.txt" the base left is "a".
		String tempname = filename.replaceAll(".txt", "");
		String _tempname = null;
		for (FileBase base : list) {
			name = base.getRealdisplay();
			if (namelist.size() > 0) {
				Assert.assertTrue(!namelist.contains(name));
				// For filename "a.txt" and a listed name "a(1).txt": removing ".txt" gives "a(1)",
				// removing "a" gives "(1)", and removing the parentheses leaves "1".
				_tempname = name.replaceAll(".txt", "").replaceAll(tempname, "").replaceAll("[(]", "").replaceAll("[)]", "");
				add.add(_tempname.trim());
			}
			namelist.add(name);
		}
		int i = 1;
		while (i < list.size()) {
			// Removes "1", "2", ... up to list.size() - 1. Any suffix outside that run stays in
			// add and fails the final assert.
			add.remove(String.valueOf(i++));
		}
		Assert.assertTrue(add.size() == 0);
	}

	/**
	 * Attribute XML whose times and restrict-locale flag are exactly what checkAttribute expects
	 * back.
	 */
	private final String Check_xml = "<creationtime>1208172782</creationtime>" + "<lastaccesstime>1208172786</lastaccesstime>"
			+ "<lastwritetime>1208172789</lastwritetime>" + "<x-restrictlocale>true</x-restrictlocale>";
	/**
	 * Second set of attribute values, the ones checkAttribute2 expects back.
	 */
	public static final String Check_xml2 = "<creationtime>2208172782</creationtime>" + "<lastaccesstime>2208172786</lastaccesstime>"
			+ "<lastwritetime>2208172789</lastwritetime>" + "<x-restrictlocale>false</x-restrictlocale>";
	/**
	 * Variant without a lastwritetime element, matching the XML used in
	 * binaryupload_attribute_null_lastwritetime.
	 */
	private final String Check_xml3 = "<creationtime>2208172782</creationtime>" + "<lastaccesstime>2208172786</lastaccesstime>"
			+ "<x-restrictlocale>false</x-restrictlocale>";
	/**
	 * Variant whose lastwritetime is not numeric, matching the XML used in
	 * binaryupload_attribute_error_lastwritetime.
	 */
	private final String Check_xml4 = "<creationtime>2208172782</creationtime>" + "<lastaccesstime>2208172786</lastaccesstime>"
			+ "<lastwritetime>AAA</lastwritetime>" + "<x-restrictlocale>false</x-restrictlocale>";
	/**
	 * Variant with 13-digit time values. The milliseconds case expects the last change time to
	 * keep only the first 10 digits.
	 */
	private final String Check_xml_milliseconds = "<creationtime>1208172782123</creationtime>" + "<lastaccesstime>1208172786456</lastaccesstime>"
			+ "<lastwritetime>1208172789789</lastwritetime>" + "<x-restrictlocale>true</x-restrictlocale>";
	/**
	 * Last write time that binaryupload_attribute_for_sync puts into its attribute bean.
	 */
	private static final String Last_writetime = "1208172789";

	/**
	 * Asserts the values from Check_xml. Each assertion passes the actual value as its message, so
	 * a failure prints what the server returned.
	 */
	private void checkAttribute(Attribute attribute) {
		Assert.assertNotNull(attribute);
		Assert.assertEquals(attribute.getCreationtime(), "1208172782", attribute.getCreationtime());
		Assert.assertEquals(attribute.getLastaccesstime(), "1208172786", attribute.getLastaccesstime());
		Assert.assertEquals(attribute.getLastwritetime(), "1208172789", attribute.getLastwritetime());
		Assert.assertEquals(attribute.getX_restrictlocale(), "true", attribute.getX_restrictlocale());
	}

	/**
	 * Asserts the values from Check_xml2, in the same way as checkAttribute.
	 */
	public void checkAttribute2(Attribute attribute) {
		Assert.assertNotNull(attribute);
		Assert.assertEquals(attribute.getCreationtime(), "2208172782", attribute.getCreationtime());
		Assert.assertEquals(attribute.getLastaccesstime(), "2208172786", attribute.getLastaccesstime());
		Assert.assertEquals(attribute.getLastwritetime(), "2208172789", attribute.getLastwritetime());
		Assert.assertEquals(attribute.getX_restrictlocale(), "false", attribute.getX_restrictlocale());
	}

	/**
	 * Attribute XML sent at init must be stored as the file's attributes, and its lastwritetime
	 * must also become the database last change time.
	 */
	@Test(description = "")
	public void binaryupload_attribute() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// Check_xml is the XML that checkAttribute verifies below.
		initbean.setEncodeAt(Check_xml);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertNotNull(file);
		checkAttribute(file.getAttribute());

		String data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertEquals(data, file.getAttribute().getLastwritetime());

		// No sync fields were sent, so the stored sync attributes hold TimeForSyncCheck "-1" and
		// empty MachineName and FInfo.
		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertEquals(map.get("TimeForSyncCheck"), "-1");
		Assert.assertEquals(map.get("MachineName"), "");
		Assert.assertEquals(map.get("FInfo"), "");
	}

	/**
	 * Sync fields sent in the attribute XML (time for sync check, machine name and FInfo) must be
	 * stored as given, next to the regular times.
	 */
	@Test(description = "")
	public void binaryupload_attribute_for_sync() throws APIException, IOException, NoSuchAlgorithmException {

		Attribute attribute = new Attribute();
		attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
		attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
		attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
		attribute.setLastwritetime(Last_writetime);
		attribute.setX_restrictlocale("en_US");
		attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
		attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// AttributeUtil.getAttribute turns the attribute bean into the XML string that setEncodeAt
		// places in the init bean.
		initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertNotNull(file);

		checkAttribute(attribute, file.getAttribute());
		String data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertEquals(data, file.getAttribute().getLastwritetime());

		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		// Each stored sync field is compared with the value that went into the XML.
		Assert.assertEquals(map.get("TimeForSyncCheck"), attribute.getX_timeforsynccheck());
		Assert.assertEquals(map.get("MachineName"), attribute.getX_machinename());
		Assert.assertEquals(map.get("FInfo"), attribute.getFinfo());
	}
    
    /**
     * Out-of-range sync values are cut down or reset rather than rejected. The upload succeeds, a
     * non-numeric TimeForSyncCheck is stored as "0", and the long machine name and FInfo lose
     * characters from the front.
     */
    @Test(description="")
    public void binaryupload_attribute_for_sync_check_error() throws APIException,IOException, NoSuchAlgorithmException{
        Attribute attribute=new Attribute();
        attribute.setCreationtime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastaccesstime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastwritetime("1208172789");
        attribute.setX_restrictlocale("en_US");
        // Both strings are 35 characters: 30 digits followed by "abcde".
        attribute.setX_machinename("123456789012345678901234567890abcde");
        attribute.setFinfo("123456789012345678901234567890abcde");
        attribute.setX_timeforsynccheck("aaaa");
        boolean infectedfile=false;
        String foldername=FileRelayUtil.createTestFolderName();
        String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
        String name = FileRelayUtil.createTestFileName(); 
        Initbinaryupload initbean=getDefaultInitbinaryupload_at_root();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));
        int size=4096;
    	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
        //check attribute
        FileBase file=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        checkAttribute(attribute,file.getAttribute());
        //check last modify time
        String data=UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertEquals(data, file.getAttribute().getLastwritetime());
        //check time for sync check, fInfo and machine name
        HashMap<String,String> map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(),finishbinaryupload.getFileid());
        // The non-numeric "aaaa" sent for TimeForSyncCheck is stored as "0".
        Assert.assertEquals(map.get("TimeForSyncCheck"),"0");
        // MachineName keeps the last 15 characters: substring(35 - 15, 35) = substring(20, 35) =
        // "1234567890abcde".
        Assert.assertEquals(map.get("MachineName"),	"123456789012345678901234567890abcde".substring(("123456789012345678901234567890abcde").length()-15, ("123456789012345678901234567890abcde").length()));
        // FInfo keeps the last 17 characters: substring(18, 35) = "901234567890abcde".
        Assert.assertEquals(map.get("FInfo"),			"123456789012345678901234567890abcde".substring(("123456789012345678901234567890abcde").length()-17, ("123456789012345678901234567890abcde").length()));
    }
    
    /**
     * 13-digit time values are accepted, and the last change time keeps only their first 10
     * digits, so 1208172789789 is stored as 1208172789.
     */
    @Test(description="")
    public void binaryupload_attribute_milliseconds() throws APIException,IOException, NoSuchAlgorithmException{
        boolean infectedfile=false;
        String foldername=FileRelayUtil.createTestFolderName();
        String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
        String name = FileRelayUtil.createTestFileName(); 
        Initbinaryupload initbean=getDefaultInitbinaryupload_at_root();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setEncodeAt("<creationtime>1208172782123</creationtime><lastaccesstime>1208172786456</lastaccesstime><lastwritetime>1208172789789</lastwritetime><x-restrictlocale>true</x-restrictlocale>");
        int size=4096;
    	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
        FileBase file=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        String data=UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertEquals(data, "1208172789");
    }
    
    /**
     * With no lastwritetime element the upload still succeeds and the file still gets a last
     * change time.
     */
    @Test(description="")
    public void binaryupload_attribute_null_lastwritetime() throws APIException,IOException, NoSuchAlgorithmException{
        boolean infectedfile=false;
        String foldername=FileRelayUtil.createTestFolderName();
        String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
        String name = FileRelayUtil.createTestFileName(); 
        Initbinaryupload initbean=getDefaultInitbinaryupload_at_root();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setEncodeAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><x-restrictlocale>false</x-restrictlocale>");
        int size=4096;
    	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
        FileBase file=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        String data=UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertTrue(data!=null);
    }
    
    /**
     * A non-numeric lastwritetime ("AAA") does not stop the upload either, and the last change
     * time is still set.
     */
    @Test(description="")
    public void binaryupload_attribute_error_lastwritetime() throws APIException,IOException, NoSuchAlgorithmException{
        boolean infectedfile=false;
        String foldername=FileRelayUtil.createTestFolderName();
        String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
        String name = FileRelayUtil.createTestFileName(); 
        Initbinaryupload initbean=getDefaultInitbinaryupload_at_root();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setEncodeAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>AAA</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
        int size=4096;
    	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
        FileBase file=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        String data=UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertTrue(data!=null);
    }
    
    /**
     * Reusing a file id with a new name and attribute XML keeps the original parent and name and
     * replaces the attributes. The sync attributes stay at their defaults.
     */
    @Test(description="")
    public void binaryupload_reusefileid_attribute() throws APIException,IOException, NoSuchAlgorithmException{
    	int size=4096;
    	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Initbinaryupload initbean=getDefaultInitbinaryupload_at_root();
        String org_root = initbean.getPa();
	    // org_root and org_na keep the first upload's parent and name. checkupload_attributes
	    // later expects the reused file to still show them.
	    String org_na = initbean.getRealna();
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),initbean, is, Buffer_Size,true);
        initbean.setFi(finishbinaryupload.getFileid());
        initbean.setTx(null);
        boolean infectedfile=false;
        String name = FileRelayUtil.createTestFileName();
        initbean.setPa(org_root);
        initbean.setNatoBase64(name);
        // These values are those of Check_xml, which checkAttribute asserts below.
        initbean.setEncodeAt("<creationtime>1208172782</creationtime><lastaccesstime>1208172786</lastaccesstime><lastwritetime>1208172789</lastwritetime><x-restrictlocale>true</x-restrictlocale>");
        initbean.setFi(finishbinaryupload.getFileid());
        is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
	    finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),initbean, is, Buffer_Size);
	    Assert.assertEquals(finishbinaryupload.getStatus(), 0);
	    // The result is given the original name because the name sent with this upload is not
	    // expected to replace it.
	    finishbinaryupload.setRealdisplay(org_na);
        checkupload_attributes(getTokenPack(), org_root, size, finishbinaryupload, infectedfile, false);
        HashMap<String,String> map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(),finishbinaryupload.getFileid());
        
        Assert.assertEquals(map.get("TimeForSyncCheck"),"-1");
        Assert.assertEquals(map.get("MachineName"),"");
        Assert.assertEquals(map.get("FInfo"),"");
        
        FileBase file=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), org_root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        checkAttribute( file.getAttribute());
        String data=UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertEquals(data, file.getAttribute().getLastwritetime());
    }
    
    /**
     * Dedupe through init. A checksum and size of existing content return a file id without
     * uploading. Reusing that id with another file's checksum and size then switches its content
     * and sync attributes while keeping the id.
     */
    @Test(description="")
    public void initbinaryupload_dedupe_reuse_fileid_attribute_sync() throws Exception{
    	
        // The cookie carries a client sid from SIDEnum and is passed to every folderBrowse below.
        ACookie cookie =new EeeStorageCookie(); 
        cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid()); 
         
    	Attribute attribute=new Attribute();
        attribute.setCreationtime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setFinfo(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastaccesstime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastwritetime("1298172789");
        attribute.setX_restrictlocale("en_US");
        attribute.setX_machinename(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setX_timeforsynccheck(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastwritetime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        

        // attributecheck holds only the three sync fields, the part compared against what
        // folderBrowse returns.
        Attribute attributecheck=new Attribute();
        attributecheck.setX_machinename(attribute.getX_machinename()); 
        attributecheck.setX_timeforsynccheck(attribute.getX_timeforsynccheck());
        attributecheck.setFinfo(attribute.getFinfo());
        
    	long size=1024;
        // The target folder is created under parent "-5", while the two source files go to root
        // "0".
        String root=FileRelayApi.folderCreate(
        		getTokenPack(),getTokenPack().getUserid(), "-5", 
        		FileRelayUtil.createTestFolderName()
        		);
        
        String name = FileRelayUtil.createTestFileName(); 
        Initbinaryupload initbean=new Initbinaryupload();
        initbean.setPa("0");
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size)); 
        
        // getCheckSumDefault is called with the bean, a size and true, and returns a generator
        // whose checksum serves as sg below. The second call uses the renamed bean and a different
        // size.
        RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
        initbean.setNatoBase64(name+name);
        long size2;
        // size2 = (int)(1024 × random) + 100 lies between 100 and 1123, so a random value of 0.5
        // gives 612.
        RandomBytesGenerator randomBytesGenerator2 = getCheckSumDefault(initbean, size2 = (int)(size*Math.random())+100, true); 
        
        String _name = FileRelayUtil.createTestFileName()+"abc"; 
        Initbinaryupload _initbean=new Initbinaryupload();
        _initbean.setPa(root);
        _initbean.setNatoBase64(_name);
        _initbean.setSg(randomBytesGenerator.getChecksum());
        _initbean.setFs(String.valueOf(size)); 
        _initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));  
        // Init carrying the first content's checksum and fs returns a file id at once, and the
        // download below must match that content.
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean,false,null,null);  
        Assert.assertNotNull(result.getFileid());
        Assert.assertNotEquals(result.getFileid(),initbean.getFi());
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getFileid(), os);
        Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
        HashMap<String,String> map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(),result.getFileid());
        // Sync attributes are compared only when a row was found, and a null map skips these
        // checks.
        if(map!=null){
            Assert.assertEquals(map.get("TimeForSyncCheck"),attributecheck.getX_timeforsynccheck());
            Assert.assertEquals(map.get("MachineName"),attributecheck.getX_machinename());
            Assert.assertEquals(map.get("FInfo"),attributecheck.getFinfo()); 
        }
        
        FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), root,null, cookie, null, null, null, null,false);
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        FileBase file = (FileBase) folderBrowse.getFiles().get(0);
        Assert.assertNotNull(file);
        checkAttribute(attributecheck, file.getAttribute()); 
        
        // New sync values for the second round, each between 0 and 99999.
        attributecheck.setX_timeforsynccheck(String.valueOf((int)(100*1000*Math.random())));
        attributecheck.setX_machinename(String.valueOf((int)(100*1000*Math.random())));
        attributecheck.setFinfo(attribute.getFinfo());
        
        //dedupe 
        _initbean.setFi(result.getFileid());
        // Reusing the deduped file id with the second content's checksum and size must keep the
        // id, while the download now matches the second content.
        _initbean.setSg(randomBytesGenerator2.getChecksum());
        _initbean.setFs(String.valueOf(size2)); 
        _initbean.setEncodeAt(AttributeUtil.getAttribute(attributecheck, true));  
        Initbinaryupload_Result result_dedupe = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean,false,null,null);  
        Assert.assertNotNull(result_dedupe.getFileid());
        Assert.assertEquals(result_dedupe.getFileid(),result.getFileid());
        os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getFileid(), os);
        Assert.assertEquals(os.getCheckSum(), randomBytesGenerator2.getChecksum());

        folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), root, null, cookie, null, null, null, null, false);
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        file = (FileBase) folderBrowse.getFiles().get(0);
        Assert.assertNotNull(file);
        checkAttribute(attributecheck, file.getAttribute()); 
        
    }
    
    /**
     * A full upload with matching sg is followed by a second full upload of the same bytes
     * elsewhere and then a reuse of that second file id with new sync attributes. The id stays,
     * and browsing shows the new sync values.
     */
    @Test(description="")
    public void binaryupload_reusefileid_dedupe_attribute_sync() throws APIException,IOException, NoSuchAlgorithmException,CloneNotSupportedException{
    	
        // A random number in the text makes the content differ from earlier runs.
        final String TEST_CONENT="test binaryupload_reusefileid_dedupe_attribute_sync "+Math.random()*1000000000;
    	ContentInputStream in = new ContentInputStream(TEST_CONENT.getBytes());
    	SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
    	// The content's SHA-512 is computed up front so the first upload can send it as sg. Every
    	// upload after that gets a new stream over the same bytes.
    	IOUtils.copyIO(in, out);
    	IOUtils.closeQuitely(in, out);
    	
    	in = new ContentInputStream(TEST_CONENT.getBytes());
        Finishbinaryupload _finishbinaryupload;
        

        ACookie cookie =new EeeStorageCookie(); 
        cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid()); 
         
    	Attribute attribute=new Attribute();
        attribute.setCreationtime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setFinfo(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastaccesstime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastwritetime("1298172789");
        attribute.setX_restrictlocale("en_US");
        attribute.setX_machinename(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setX_timeforsynccheck(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        attribute.setLastwritetime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
        

        Attribute attributecheck=new Attribute();
        attributecheck.setX_machinename(attribute.getX_machinename()); 
        attributecheck.setX_timeforsynccheck(attribute.getX_timeforsynccheck());
        attributecheck.setFinfo(attribute.getFinfo()); 
        
        in = new ContentInputStream(TEST_CONENT.getBytes());
        {
	        String folder=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
	        Initbinaryupload initbean=getDefaultInitbinaryupload(folder);
	        initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));  
	        // fs is the content's exact length and sg its checksum, so this upload gives the
	        // server both size and signature.
	        initbean.setFs(String.valueOf(in.getLength()));
	        initbean.setSg(out.getCheckSum());
	        WebRelayApi.binaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(),initbean, in,Buffer_Size,true);
        }
        
        String _folder=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        Initbinaryupload _initbean = getDefaultInitbinaryupload(_folder);
        _initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));  
        in = new ContentInputStream(TEST_CONENT.getBytes());
        // Second upload of the same content into another folder, and its file id is reused below.
        _finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),_initbean, in, Buffer_Size,true);

        _initbean.setFi(_finishbinaryupload.getFileid());
        // tx is cleared so the next binaryupload opens a new transaction for the reused id instead
        // of resuming the finished one.
        _initbean.setTx(null);
        String root=_initbean.getPa();  
  
        FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),root,null,cookie,null,null,null,null,false);
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        FileBase file = (FileBase) folderBrowse.getFiles().get(0);
        Assert.assertNotNull(file);
        checkAttribute(attributecheck, file.getAttribute()); 
         
        //upload again
        
	    attributecheck.setX_timeforsynccheck(String.valueOf((int)(100*1000*Math.random())));
	    attributecheck.setX_machinename(String.valueOf((int)(100*1000*Math.random())));
	    attributecheck.setFinfo(attribute.getFinfo());
	    // The reused upload sends the new sync values, which the following browse must show.
	    _initbean.setEncodeAt(AttributeUtil.getAttribute(attributecheck, true));  

	    in = new ContentInputStream(TEST_CONENT.getBytes());
	    Finishbinaryupload finishbinaryupload_reuse =  WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),_initbean, in, Buffer_Size,true);
	    // The reused upload keeps the file id of the second upload.
	    Assert.assertEquals(finishbinaryupload_reuse.getFileid(), _finishbinaryupload.getFileid());
	    folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),root,null,cookie,null,null,null,null,false);
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        file = (FileBase) folderBrowse.getFiles().get(0);
        Assert.assertNotNull(file);
        checkAttribute(attributecheck, file.getAttribute());
    
    }

    /**
     * Twenty reuploads over one file id, each with new sync values. After every round, browsing
     * must show that round's values, and at the end the database must hold the last round's
     * values.
     */
    @Test(description = "")
    public void binaryupload_reusefileid_attribute_sync() throws APIException,
            IOException, NoSuchAlgorithmException,
            CloneNotSupportedException {
        ACookie cookie = new EeeStorageCookie();
        cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
        Attribute attribute = new Attribute();
        attribute.setCreationtime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math
                .random())));
        attribute.setLastaccesstime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        attribute.setLastwritetime("1298172789");
        attribute.setX_restrictlocale("en_US");
        attribute.setX_machinename(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        attribute.setX_timeforsynccheck(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        attribute.setLastwritetime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));

        // _attribute is sent only with the first upload, and attribute carries the values for the
        // loop.
        Attribute _attribute = new Attribute();
        _attribute.setCreationtime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        _attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math
                .random())));
        _attribute.setLastaccesstime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        _attribute.setLastwritetime("1298172789");
        _attribute.setX_restrictlocale("en_US");
        _attribute.setX_machinename(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        _attribute.setX_timeforsynccheck(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        _attribute.setLastwritetime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));

        int size = 4096;
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);

        Initbinaryupload initbean = getDefaultInitbinaryupload(FileRelayApi
                .folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                        FileRelayUtil.createTestFolderName()));
        initbean.setEncodeAt(AttributeUtil.getAttribute(_attribute, true));
        String org_root = initbean.getPa();
        String org_na = initbean.getRealna();
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size, true);

        initbean.setFi(finishbinaryupload.getFileid());
        initbean.setTx(null);
        boolean infectedfile = false;
        initbean.setPa(org_root);
        FolderBrowse folderBrowse = null;
        FileBase file = null;
        Attribute attributeclone = (Attribute) attribute.clone();
        attributeclone.setCreationtime(null);// 判斷  server 收到 因為 attribute 這些是可有可沒有,所以 需要 clonee 一份資料 把 建立時間、最後開啟時間、最後修改時間移除
        attributeclone.setLastaccesstime(null);
        attributeclone.setLastwritetime(null);
        attributeclone.setX_restrictlocale(null);

        // From here on, each round sends 1000 random bytes over the same file id.
        size = 1000;
        for (int i = 0; i < 20; i++) {
            // New sync values between 0 and 99999 each round, copied into attributeclone as the
            // expected values.
            attribute.setX_timeforsynccheck(String
                    .valueOf((int) (100000 * Math.random())));
            attribute.setX_machinename(String
                    .valueOf((int) (100000 * Math.random())));

            //用 attrubete 做為 判斷的依據 每次進來都給予不同的變數
            attributeclone.setX_timeforsynccheck(attribute
                    .getX_timeforsynccheck());
            attributeclone.setX_machinename(attribute.getX_machinename());

            initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));
            // fi is set again from the previous round's result, which the assertion below requires
            // to be unchanged.
            initbean.setFi(finishbinaryupload.getFileid());
            is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
            finishbinaryupload = WebRelayApi.binaryupload(
                    getTokenPack().getWebrelay(), getTokenPack().getToken(),
                    initbean, is, Buffer_Size);

            Assert.assertEquals(finishbinaryupload.getStatus(), 0);
            Assert.assertEquals(finishbinaryupload.getFileid(), initbean.getFi());
            finishbinaryupload.setRealdisplay(org_na);
            // Each round checks the stored size as 1000 and the original parent and name.
            checkupload_attributes(getTokenPack(), org_root, size,
                    finishbinaryupload, infectedfile, false);
            folderBrowse = FileRelayApi
                    .folderBrowse(getTokenPack(), getTokenPack().getUserid(),
                            org_root, null, cookie, null, null, null, null,
                            false);
            Assert.assertEquals(folderBrowse.getStatus(), 0);
            file = (FileBase) folderBrowse.getFiles().get(0);
            Assert.assertNotNull(file);

            checkAttribute(attributeclone, file.getAttribute());
        }

        // After the loop, the database last change time must match the file's lastwritetime, and
        // the sync attributes must equal the last round's values.
        file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
                org_root, finishbinaryupload.getFileid());
        String data = UserEntryUtil.getFileLastChangeTime(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertEquals(data, file.getAttribute().getLastwritetime());

        HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());

        Assert.assertEquals(map.get("TimeForSyncCheck"),
                attribute.getX_timeforsynccheck());
        Assert.assertEquals(map.get("MachineName"), attribute.getX_machinename());
        Assert.assertEquals(map.get("FInfo"), attribute.getFinfo());

    }

    /**
     * bk "1" into an ordinary folder is accepted, and checkupload_attributes is called with true
     * as for a backup-root upload.
     */
    @Test(description = "")
    public void binaryupload_backup_to_normal() throws APIException,
            IOException, NoSuchAlgorithmException {
        boolean infectedfile = false;
        String foldername = FileRelayUtil.createTestFolderName();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername);
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setBk("1");

        int size = 4096;
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);

        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
                infectedfile, true);
    }

    /**
     * Upload with bk "1" into a freshly created backup root.
     */
    @Test(description = "")
    public void binaryupload_backup_backup() throws APIException, IOException,
            NoSuchAlgorithmException {
        boolean infectedfile = false;
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getTokenPack().getUserid());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);

        int size = 4096;
        String root = folderids.get(0).getId();
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setBk("1");
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);

        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
                infectedfile, true);
    }

    /**
     * A file uploaded with bk "1" into the backup root and then removed frees its name, so init
     * under it returns 0.
     */
    @Test(description = "return 0")
    public void initbinaryupload_na_normal_folder_Isorigdeleted_filenmae()
            throws APIException, IOException, NoSuchAlgorithmException {
        boolean infectedfile = false;
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getTokenPack().getUserid());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);

        int size = 4096;
        String root = folderids.get(0).getId();
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setBk("1");
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);

        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
                infectedfile, true);
        // The removal passes the backup root's computerseq, like the upload did.
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
                finishbinaryupload.getFileid(), true,
                folderids.get(0).getComputerseq());
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        bean.setPa(root);
        bean.setNatoBase64(name);
        bean.setBk("1");
        // tx is cleared so this init opens a new transaction rather than resuming.
        bean.setTx(null);
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 0);
    }

    /**
     * A folder is created in the backup root and removed, then a bk "1" upload into that root must
     * succeed.
     */
    @Test(description = "return 0")
    public void initbinaryupload_na_normal_folder_Isorigdeleted_foldernmae()
            throws APIException, IOException, NoSuchAlgorithmException {
        boolean infectedfile = false;
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getTokenPack().getUserid());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);

        int size = 4096;
        String root = folderids.get(0).getId();
        String name = FileRelayUtil.createTestFolderName();
        // The folder is created and removed with the backup root's computerseq and two false
        // flags.
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), root, root, false, false,
                folderids.get(0).getComputerseq());
        FileRelayApi.folderRemove(getTokenPack(), folderid, true, false,
                folderids.get(0).getComputerseq());

        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setBk("1");

        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);

        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
                infectedfile, true);
    }

    /**
     * Reuses a file id over a resumed transaction: 400 bytes, a repeat init reporting offset 400,
     * 40960 more bytes, a repeat init reporting 41360, then finish. Until finish the file keeps
     * its old content. Afterwards the download equals all bytes sent and the attributes come from
     * the second XML.
     */
    @Test(description = "")
    public void binaryupload_reuse_fileid() throws APIException, IOException,
            NoSuchAlgorithmException {
        String foldername = FileRelayUtil.createTestFolderName();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername);
        int size = 4096;

        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, size);
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        String org_root = initbean.getPa();
        String org_na = initbean.getRealna();
        String org_sg = initbean.getSg();
        initbean.setEncodeAt("<creationtime>1208172782</creationtime><lastaccesstime>1208172786</lastaccesstime><lastwritetime>1208172789</lastwritetime><x-restrictlocale>true</x-restrictlocale>");

        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size, true);

        initbean.setFi(finishbinaryupload.getFileid());
        initbean.setTx(null);
        // org_sg becomes the checksum of the first upload's 4096 bytes, which latestchecksum must
        // report during the reuse.
        org_sg = is.getCheckSum();
        FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack()
                .getUserid(), org_root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        checkAttribute(file.getAttribute());

        boolean infectedfile = false;
        String name = FileRelayUtil.createTestFileName();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFi(finishbinaryupload.getFileid());

        // bos gathers every byte sent in the reuse, so the final download can be compared with it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int _size = 400;
        int add = 0;

        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        bean.setPa(root);
        bean.setNatoBase64(name);
        // setAt carries the Check_xml2 values, which checkAttribute2 asserts at the end.
        bean.setAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
        /*
         * 執行  init 動作 第一次執行 
         */
        bean.setFi(finishbinaryupload.getFileid());
        RandomByteGenerateInputStream _is = new RandomByteGenerateInputStream(
                _size, true);
        Initbinaryupload_Result _result = WebRelayApi
                .webrelay_initbinaryupload(getTokenPack().getWebrelay(),
                        getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                _result.getTransid(), _is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);

        // getKeep returns the bytes the stream handed to the resume, and they are appended to bos
        // in the order sent.
        ByteArrayInputStream bis = new ByteArrayInputStream(_is.getKeep()
                .toByteArray());
        IOUtility.copyIO(bis, Buffer_Size, new OutputStream[]{bos});
        IOUtils.closeQuitely(bis);
        /*
         * 執行  init  動作 第二次 執行
         */
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result_firt = WebRelayApi
                .webrelay_initbinaryupload(getTokenPack().getWebrelay(),
                        getTokenPack().getToken(), bean);
        Assert.assertEquals(result_firt.getStatus(), 0);
        Assert.assertEquals(_result.getTransid(), result_firt.getTransid());
        // The offset equals the 400 bytes stored so far, and latestchecksum still names the file's
        // current content from the first upload.
        Assert.assertEquals(result_firt.getOffset(), _size);
        Assert.assertEquals(_result.getLatestchecksum(), org_sg);
        /*
         * 執行 resume  動作 第一次執行
         */
        add = 40960;
        // _size now counts all bytes sent: 400 + 40960 = 41360.
        _size += add;
        _is = new RandomByteGenerateInputStream(add, true);
        resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack()
                .getWebrelay(), getTokenPack().getToken(),
                _result.getTransid(), _is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);

        bis = new ByteArrayInputStream(_is.getKeep().toByteArray());
        IOUtility.copyIO(bis, Buffer_Size, new OutputStream[]{bos});
        IOUtils.closeQuitely(bis);
        /*
         * 執行 init 動作 第三次執行
         */
        Initbinaryupload_Result result_second = WebRelayApi
                .webrelay_initbinaryupload(getTokenPack().getWebrelay(),
                        getTokenPack().getToken(), bean);
        Assert.assertEquals(result_second.getStatus(), 0);
        Assert.assertEquals(_result.getTransid(), result_second.getTransid());
        // The offset reports 41360 after the second resume.
        Assert.assertEquals(result_second.getOffset(), _size);
        Assert.assertEquals(_result.getLatestchecksum(), org_sg);
        /*
         * 執行 finish 動作  第二次執行
         */
        finishbinaryupload.setRealdisplay(org_na);
        // Before finish the file still has its original 4096 bytes.
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
                infectedfile, false);

        finishbinaryupload = new Finishbinaryupload();
        // Finish sends back the latestchecksum from the first init.
        finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                _result.getTransid(), _result.getLatestchecksum());
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                finishbinaryupload.getFileid(), os);
        Assert.assertEquals(_bean.getStatus(), 200);

        IOUtils.closeQuitely(bos);
        // The downloaded bytes must equal bos, the concatenation of both resumes.
        Assert.assertTrue(IOUtility.checkBytesSame(bos.toByteArray(), os.toByteArray()));

        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertEquals(finishbinaryupload.getFileid(), initbean.getFi());
        finishbinaryupload.setRealdisplay(org_na);
        // After finish the same file id reports the new size of 41360 bytes.
        checkupload_attributes(getTokenPack(), root, _size, finishbinaryupload,
                infectedfile, false);

        file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
                org_root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);

        checkAttribute2(file.getAttribute());

    }

	/**
	 * Tracks where old storage goes when a file id is reused twice. The old location pairs leave
	 * UserFileTable, do not appear in RecycledLocations, and are listed in FileDiffTrunkTable in
	 * upload order.
	 */
	@Test(description = "")
	public void binaryupload_reuse_fileid_RecyledLocations() throws APIException, IOException, NoSuchAlgorithmException {
		int size = 4096;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size);
		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		initbean.setEncodeAt("<creationtime>1208172782</creationtime><lastaccesstime>1208172786</lastaccesstime><lastwritetime>1208172789</lastwritetime><x-restrictlocale>true</x-restrictlocale>");
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, is, Buffer_Size, true);
		String fileid = finishbinaryupload.getFileid();
		// resetUserFileTablecsid is applied to the file after each upload, before its locations
		// are read.
		UserEntryUtil.resetUserFileTablecsid(null, getServicegatewayUrl(), fileid);

		// getlocation by file id returns the file's two storage locations.
		ArrayList<String> list = UserEntryUtil.getlocation(null, getServicegatewayUrl(), fileid);
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 2);
		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil.getRecyledLocations(null, getServicegatewayUrl(),
				list.get(0), list.get(1));
		Assert.assertNotNull(recyledLocations);
		Assert.assertEquals(recyledLocations.size(), 0);

		initbean.setTx(null);
		initbean.setFi(fileid);
		is = new RandomByteGenerateInputStream(size);

		Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), initbean, is, Buffer_Size, true);
		Assert.assertEquals(_finishbinaryupload.getFileid(), fileid);

		UserEntryUtil.resetUserFileTablecsid(null, getServicegatewayUrl(), fileid);

		// getlocation by a location pair finds no file row still holding the first upload's
		// locations.
		ArrayList<String> locations = UserEntryUtil.getlocation(null, getServicegatewayUrl(), list.get(0), list.get(1));
		Assert.assertNotNull(locations);
		Assert.assertEquals(locations.size(), 0);

		ArrayList<String> list2 = UserEntryUtil.getlocation(null, getServicegatewayUrl(), fileid);
		Assert.assertNotNull(list2);
		Assert.assertEquals(list2.size(), 2);
		ArrayList<RecyledLocations> recyledLocations2 = RecycledLocationsUtil.getRecyledLocations(null, getServicegatewayUrl(),
				list.get(0), list.get(1));
		Assert.assertNotNull(recyledLocations2);
		Assert.assertEquals(recyledLocations2.size(), 0);

		ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil.getFileDiffTrunkTable(null,
				getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertNotNull(list_current);
		// The first upload's location pair is the only FileDiffTrunkTable row for this file.
		Assert.assertEquals(list_current.size(), 1);
		Assert.assertEquals(list.get(0), list_current.get(0).getTrunkfolderpath1());
		Assert.assertEquals(list.get(1), list_current.get(0).getTrunkfolderpath2());

		is = new RandomByteGenerateInputStream(size);
		initbean.setTx(null);
		_finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is,
				Buffer_Size, true);
		Assert.assertEquals(_finishbinaryupload.getFileid(), fileid);

		UserEntryUtil.resetUserFileTablecsid(null, getServicegatewayUrl(), fileid);
		ArrayList<String> list3 = UserEntryUtil.getlocation(null, getServicegatewayUrl(), fileid);
		Assert.assertNotNull(list3);
		Assert.assertEquals(list3.size(), 2);

		ArrayList<RecyledLocations> recyledLocations3 = RecycledLocationsUtil.getRecyledLocations(null, getServicegatewayUrl(),
				list2.get(0), list2.get(1));
		Assert.assertNotNull(recyledLocations3);
		Assert.assertEquals(recyledLocations3.size(), 0);
		locations = UserEntryUtil.getlocation(null, getServicegatewayUrl(), list2.get(0), list2.get(1));
		Assert.assertNotNull(locations);
		Assert.assertEquals(locations.size(), 0);
		list_current = FileDiffTrunkTableUtil.getFileDiffTrunkTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertNotNull(list_current);
		// The second reuse adds a row. Index 0 holds the first upload's pair and index 1 the pair
		// from the first reuse.
		Assert.assertEquals(list_current.size(), 2);
		Assert.assertEquals(list.get(0), list_current.get(0).getTrunkfolderpath1());
		Assert.assertEquals(list.get(1), list_current.get(0).getTrunkfolderpath2());
		Assert.assertEquals(list2.get(0), list_current.get(1).getTrunkfolderpath1());
		Assert.assertEquals(list2.get(1), list_current.get(1).getTrunkfolderpath2());
	}

	/**
	 * A new upload resumed in two steps. Offsets 400 and 41360 are reported, and latestchecksum
	 * stays null because no earlier version exists. Finish with a null checksum succeeds, and the
	 * download equals every byte sent.
	 */
	@Test(description = "")
	public void binaryupload_resume() throws APIException, IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int size = 400;
		int add = 0;
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();

		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), bean);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), _result.getTransid(), is, this.Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// The kept bytes are copied into bos in the order they were sent, building the expected
		// file content.
		ByteArrayInputStream bis = new ByteArrayInputStream(is.getKeep().toByteArray());
		IOUtility.copyIO(bis, this.Buffer_Size, new OutputStream[]{bos});
		IOUtils.closeQuitely(bis);

		bean.setTx(_result.getTransid());
		Initbinaryupload_Result result_firt = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), bean);
		Assert.assertEquals(result_firt.getStatus(), 0);
		Assert.assertEquals(_result.getTransid(), result_firt.getTransid());

		Assert.assertEquals(result_firt.getOffset(), size);
		Assert.assertEquals(result_firt.getLatestchecksum(), null);

		add = 40960;
		// size now counts all bytes sent: 400 + 40960 = 41360.
		size += add;
		is = new RandomByteGenerateInputStream(add, true);
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_result.getTransid(), is, this.Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		bis = new ByteArrayInputStream(is.getKeep().toByteArray());
		IOUtility.copyIO(bis, this.Buffer_Size, new OutputStream[]{bos});
		IOUtils.closeQuitely(bis);

		Initbinaryupload_Result result_second = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result_second.getStatus(), 0);
		Assert.assertEquals(_result.getTransid(), result_second.getTransid());
		Assert.assertEquals(result_second.getOffset(), size);
		Assert.assertEquals(result_second.getLatestchecksum(), null);

		Finishbinaryupload finishbinaryupload = new Finishbinaryupload();
		// Finish with a null latestchecksum is accepted here, matching the null value that init
		// reported.
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_result.getTransid(), null);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), finishbinaryupload.getFileid(), os);
		Assert.assertEquals(_bean.getStatus(), 200);
		IOUtils.closeQuitely(bos);
		Assert.assertTrue(IOUtility.checkBytesSame(bos.toByteArray(), os.toByteArray()));
	}

	/**
	 * A file name containing '=' uploads and is stored like any other.
	 */
	@Test(description = "")
	public void binaryupload_at_normal_folder() throws APIException, IOException, NoSuchAlgorithmException {

		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		// The name is a test folder name followed by "=1.txt".
		String name = FileRelayUtil.createTestFolderName() + "=" + "1.txt";
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	/**
	 * With en "1", a second upload under the same name in the same folder succeeds, and both files
	 * show the same name and size.
	 */
	@Test(description = "")
	public void binaryupload_encrypt_folder_en() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setEn("1");
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setEn("1");
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is,
				Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false,
				finishbinaryupload.getFileid(), false);

		// Parent "0" is mapped to the token pack's root folder id before findFile is called.
		String findroot = info.getParent().equals("0") ? getTokenPack().getRootfolderid() : info.getParent();
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), findroot,
				finishbinaryupload.getFileid());
		Assert.assertEquals(file.getSize(), size);
		Assert.assertEquals(file.getIsinfected(), infectedfile ? "1" : "0");
		Assert.assertEquals(info.getRealdisplay(), name);
		Assert.assertEquals(file.getIsbackup(), "0");
		Assert.assertEquals(file.getIsowner(), "1");
		Assert.assertEquals(file.getIsorigdeleted(), "0");

		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), root);
		Assert.assertNotNull(folderBrowse);
		// The folder holds no subfolders and exactly two files, the two same-named uploads.
		Assert.assertTrue(folderBrowse.getFolders() == null);
		Assert.assertNotNull(folderBrowse.getFiles());
		Assert.assertEquals(folderBrowse.getFiles().size(), 2);
		FileBase fileBase1 = (FileBase) folderBrowse.getFiles().get(0);
		FileBase fileBase2 = (FileBase) folderBrowse.getFiles().get(1);
		Assert.assertEquals(fileBase1.getRealdisplay(), fileBase2.getRealdisplay());
		Assert.assertEquals(fileBase1.getSize(), fileBase2.getSize());
	}

	/**
	 * Uploading with sc set to the folder id bumps that folder's change sequence by one.
	 */
	@Test(description = "")
	public void binaryupload_at_nomalfodler_sync_folder() throws APIException, IOException, NoSuchAlgorithmException {

		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());
		// folderSetChangeseq gives the folder a change sequence before its value is read.
		FileRelayApi.folderSetChangeseq(getTokenPack(), root);
		String changeseq_old = FileRelayApi.folderGetChangeseq(getTokenPack(), root);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setSc(root);
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
		String changeseq_new = FileRelayApi.folderGetChangeseq(getTokenPack(), root);
		Assert.assertTrue(!changeseq_old.equals(changeseq_new));
		// The new value must be exactly one more, so "41" would become "42".
		Assert.assertEquals(String.valueOf(Integer.parseInt(changeseq_old) + 1), changeseq_new);
	}

	/**
	 * Checks the root folder id stored for uploads under "0" and "-7" at several depths.
	 */
	@Test(description = "only entry move, acync tree size updated rootFolderId")
	public void upload_check_RootFolder() throws APIException, IOException {
		check_root_id("0");
		check_root_id("-7");
	}

	/**
	 * A file in the third of three freshly created backup roots is stored with root folder id
	 * "-3".
	 */
	@Test(description = "")
	public void upload_check_RootFolder_backup() throws APIException, IOException {

		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.getComputername(),
				getTokenPack().getUserid());
		// createBackUp with count 3 makes three roots, and get(2) takes the last one.
		BackUpRootFolder backUpRootFolder = (BackUpRootFolder) BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack()
				.getUserid(), FileRelayUtil.getComputername(), getTokenPack().getUserid(), 3).get(2);

		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(backUpRootFolder.getId());
		String name = FileRelayUtil.createTestFileName();
		initbean.setNatoBase64(name);
		initbean.setBk("1");
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(123L), Buffer_Size);
		String fileid = finishbinaryupload.getFileid();
		String rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, "-3");
	}

	/**
	 * Uploads under root directly and under new subfolders, through both binaryupload overloads,
	 * and asserts that each stored root folder id equals root.
	 */
	private void check_root_id(String root) throws APIException, IOException {
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(123L), Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		String fileid = finishbinaryupload.getFileid();
		String rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);

		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(name);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(123L), Buffer_Size);
		fileid = finishbinaryupload.getFileid();
		rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);

		folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		// This binaryupload overload takes a parent id, a name, a stream and buffer size 8192
		// instead of an init bean, and here it uploads an empty file.
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid,
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L), 8192);
		rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertEquals(rootid, root);

		initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(name);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(123L), Buffer_Size);
		fileid = finishbinaryupload.getFileid();
		// The tree-size and quota tool runs before the last two root folder id reads.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);

		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L), 8192);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertEquals(rootid, root);
	}

	/**
	 * Uploads twice with custom XOmniParameter values, changing sid between the two calls, and the
	 * second upload must still return 0.
	 */
	@Test(description = "")
	public void binaryupload_at_nomalfodler_dis_XOmniParameter() throws APIException, IOException, NoSuchAlgorithmException {

		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;

		// The parameter object comes from SystemEnviroment, and its sid, client version and
		// EEE_MANU are changed before the uploads.
		XOmniParameter xOmniParameter = SystemEnviroment.getXOmniParameter();
		xOmniParameter.setSid("123456");
		xOmniParameter.setClientVersion(null);
		xOmniParameter.setEEE_MANU("binaryupload_xOmniParameter");

		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		// The first call sends 123 random bytes, and the second sends is.
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(123L), Buffer_Size, false, false, "binaryupload", true,
				xOmniParameter);

		xOmniParameter.setSid("7654321");
		initbean.setNatoBase64(FileRelayUtil.createTestFileName());
		Finishbinaryupload finishbinaryupload1 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size, false, false, "binaryupload_dis", true, xOmniParameter);

		Assert.assertEquals(finishbinaryupload1.getStatus(), 0);
	}

	/**
	 * 1024 × 1024 = 1048576 bytes.
	 */
	private long Onembsize = 1024L * 1024L;

	/**
	 * A dedupe init of a 1 MiB file must add exactly 1 to the account's used capacity.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_initial_not_sended_checksum() throws Exception {
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", foldername);
		long size = Onembsize;
		String name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, false);
        // The tree-size and quota tool runs before each capacity read.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        long capacity = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getUsedcapacity();
        
        String _name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa(root);
        _initbean.setNatoBase64(_name);
        _initbean.setSg(randomBytesGenerator.getChecksum());
        _initbean.setFs(String.valueOf(size));
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, false, null, null);
        Assert.assertNotNull(result.getFileid());
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getFileid(), os);
        Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        long _capacity = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getUsedcapacity();
        // Used capacity must grow by exactly 1 after the deduped 1048576-byte copy.
        Assert.assertEquals(_capacity, capacity + 1);
	}

	/**
	 * Once the only file with some content is removed and the bin is emptied, a dedupe init finds
	 * nothing. A full upload of the same bytes and a later dedupe init then share one new checksum
	 * row.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_after_deleted() throws Exception {
		String root = "-5";
		long size = 123;
		String name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, name));
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);

        // A second file of the same size, with random content, is put in the same folder before
        // the folder is removed.
        FileRelayApi.fileUpload(getTokenPack(), initbean.getPa(), FileRelayUtil.createRandomChinese(0), size);
        FileRelayApi.folderRemove(getTokenPack(), initbean.getPa(), true);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
        
        String _name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa(root);
        _initbean.setNatoBase64(_name);
        _initbean.setSg(randomBytesGenerator.getChecksum());
        _initbean.setFs(String.valueOf(size));
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, false, null, null);
        // No file id comes back, because init did not dedupe against the deleted copy.
        Assert.assertNull(result.getFileid());
        // getTarget holds the generated bytes, so the full upload sends exactly the content whose
        // checksum is sg.
        Finishbinaryupload finishbinaryupload =  WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, new ByteArrayInputStream(randomBytesGenerator.getTarget().toByteArray()), Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), finishbinaryupload.getFileid(), os);
        Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
        
        Initbinaryupload _initbean1 = new Initbinaryupload();
        _initbean1.setPa(root);
        _initbean1.setNatoBase64(FileRelayUtil.createRandomChinese(0));
        _initbean1.setSg(randomBytesGenerator.getChecksum());
        _initbean1.setFs(String.valueOf(size));
        Initbinaryupload_Result result1 = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean1, false, null, null);
        // Now that the content exists again, a dedupe init with sg and fs returns a file id.
        Assert.assertNotNull(result1.getFileid());
        
        // Two rows now share the checksum: one with count "0" for the deleted file, and one with
        // count "2" for the new upload and the dedupe.
        ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(list.size(), 2);
        for(ChecksumTable checksum : list) {
        	if(checksum.getCount() != null && checksum.getCount().equals("0")) {
        		checkChecksumTable_UserFileTable(checksum, UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), initbean.getFi()));
        	}
        	else {
        		Assert.assertEquals(checksum.getCount(), "2");
        		checkChecksumTable_UserFileTable(checksum, UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid()));
        		checkChecksumTable_UserFileTable(checksum, UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), result1.getFileid()));
        	}
        }
	}
	
	/**
	 * A file linked to a checksum row must carry that row's csid and both storage locations.
	 */
	private void checkChecksumTable_UserFileTable(ChecksumTable checksumTable, FileBase fileBase) {
		Assert.assertEquals(checksumTable.getCsid(), fileBase.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(), fileBase.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(), fileBase.getLocation2());
	}

	/**
	 * Without fs, init with a known checksum gives no file id. The content is uploaded in full and
	 * joins the existing row, whose count becomes "2".
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_not_send_filesze() throws Exception {
		String root = "-5";
		long size = 123;
		String name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, false);
        
        String _name = FileRelayUtil.createRandomChinese(10);
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, _name));
        _initbean.setNatoBase64(_name);
        _initbean.setSg(randomBytesGenerator.getChecksum());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, false, null, null);
        Assert.assertNull(result.getFileid());
        // The name is changed before the full upload.
        _initbean.setNatoBase64(FileRelayUtil.createRandomChinese(0));

        Finishbinaryupload finishbinaryupload =  WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, new ByteArrayInputStream(randomBytesGenerator.getTarget().toByteArray()), Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), finishbinaryupload.getFileid(), os);
        Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
        
        ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(list.size(), 1);      
        for(ChecksumTable checksum : list) {
        	Assert.assertEquals(checksum.getCount(), "2");
    		checkChecksumTable_UserFileTable(checksum, UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid()));

        }
	}

	/**
	 * After the stored locations of a checksum row are altered in the database, the next full
	 * upload opens a new row and the old one is marked. The old row gets status "99" and the new
	 * row status "10", both with count "1". Later uploads go to the new row, which reaches count
	 * "3".
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_mark_checksum() throws Exception {
		String root = "-5";
		long size = 123;
		String name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, false);
        
        String _name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, _name));
        _initbean.setNatoBase64(_name);
        _initbean.setSg(randomBytesGenerator.getChecksum());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, false, null, null);
        Assert.assertNull(result.getFileid());
        _initbean.setNatoBase64(FileRelayUtil.createRandomChinese(0));
        ArrayList<ChecksumTable> listChecksumTable = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(listChecksumTable.size(), 1);
        // csid identifies the original row, so the two rows can be told apart below.
        String csid = listChecksumTable.get(0).getCsid();
        
        //置換path並將path替換，在下一次上傳後，會依新上傳的path來置換舊的csid
        UserEntryUtil.updateChecksumTablepath(null, getServicegatewayUrl(), randomBytesGenerator.getChecksum(), listChecksumTable.get(0).getLocation1() + "a", listChecksumTable.get(0).getLocation2() + "b");

        // The full upload runs after the path change.
        Finishbinaryupload finishbinaryupload =  WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, new ByteArrayInputStream(randomBytesGenerator.getTarget().toByteArray()), Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), finishbinaryupload.getFileid(), os);
        Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
        
        String healthcsid = null;
        ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(list.size(), 2);      
        for(ChecksumTable checksum : list) {
        	Assert.assertEquals(checksum.getCount(), "1");
        	if(checksum.getCsid().equals(csid)) {
        		Assert.assertEquals(checksum.getStatus(), "99");
        	}
        	else {
        		healthcsid = checksum.getCsid();
        		Assert.assertEquals(checksum.getStatus(), "10");
        	}
        }
        // Second round: a full upload without fs and then a dedupe init with fs, both landing on
        // the new row.
        name = FileRelayUtil.createRandomChinese(0);
        initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        
        _name = FileRelayUtil.createRandomChinese(0);
        _initbean = new Initbinaryupload();
        _initbean.setPa(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, _name));
        _initbean.setNatoBase64(_name);
        _initbean.setSg(randomBytesGenerator.getChecksum());
        result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, false, null, null);
        Assert.assertNull(result.getFileid());
        _initbean.setNatoBase64(FileRelayUtil.createRandomChinese(0));

        finishbinaryupload =  WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, new ByteArrayInputStream(randomBytesGenerator.getTarget().toByteArray()), Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        
        os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), finishbinaryupload.getFileid(), os);
        Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
        _name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload _initbean_ = new Initbinaryupload();
        _initbean_.setPa(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, _name));
        _initbean_.setNatoBase64(_name);
        _initbean_.setSg(randomBytesGenerator.getChecksum());
        _initbean_.setFs(String.valueOf(size));
        Initbinaryupload_Result result_ = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean_, false, null, null);
        Assert.assertNotNull(result_.getFileid());
        
        // The old row stays at status "99" with count "1". The new row is at count "3": its first
        // upload, the full upload and the dedupe init.
        list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(list.size(), 2);      
        for(ChecksumTable checksum : list) {
        	if(checksum.getCsid().equals(csid)) {
        		Assert.assertEquals(checksum.getStatus(), "99");
        		Assert.assertEquals(checksum.getCount(), "1");
        	}
        	else if(checksum.getCsid().equals(healthcsid)){
        		Assert.assertEquals(checksum.getCount(), "3");
        		Assert.assertEquals(checksum.getStatus(), "10");
        	}
        }
	}

	/**
	 * A zero-byte upload is stored without a csid.
	 */
	@Test(description = "")
	public void binaryupload_size_0() throws Exception {
        long size = 0;
        String root = "0";
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        getCheckSumDefault(initbean, size, true);
        FileBase fileBase = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), initbean.getFi());
        Assert.assertNull(fileBase.getCsid());
	}

	/**
	 * Infected content shares one checksum row too. Two full uploads and a dedupe init all point
	 * at the same row, which is marked infected, and the dedupe copy is marked infected as well.
	 */
	@Test
	public void binaryupload_Dedupe_Infect() throws Exception {
		String root = "-5";
		InfectedByteGenerateInputStream infectedInputStream = new InfectedByteGenerateInputStream(100L);
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// copyIO writes the infected bytes to both streams in one pass: os yields the SHA-512 and
		// bos keeps the bytes.
		IOUtility.copyIO(infectedInputStream, 8192, new OutputStream[]{os, bos});
		byte[] bytes = bos.toByteArray();
		long size = bytes.length;
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(FileRelayUtil.createTestFolderName());
		initbean.setFs(String.valueOf(size));
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, new ByteArrayInputStream(bytes), Buffer_Size);
		// Row snapshot taken after the first upload, and the count check at the end is relative to
		// it when it exists.
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum_count_biggerthan_1(null, getServicegatewayUrl(), os.getCheckSum());
		
		String name = FileRelayUtil.createTestFolderName();
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		Finishbinaryupload finishbinaryupload1 =  WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, new ByteArrayInputStream(bytes), Buffer_Size);
		Assert.assertEquals(finishbinaryupload1.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload1.getFileid());
		
        String _name = FileRelayUtil.createTestFolderName();
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, _name));
        _initbean.setNatoBase64(_name);
        _initbean.setSg(os.getCheckSum());
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, false, null, null);
        // No fs means no file id, so the bytes are sent in full next.
        Assert.assertNull(result.getFileid());
        _initbean.setNatoBase64(FileRelayUtil.createRandomChinese(0));
        Finishbinaryupload _finishbinaryupload =  WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, new ByteArrayInputStream(bytes), Buffer_Size);
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		_name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean1 = new Initbinaryupload();
		_initbean1.setPa(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, _name));
		_initbean1.setNatoBase64(_name);
		_initbean1.setSg(os.getCheckSum());
		_initbean1.setFs(String.valueOf(size));
		Initbinaryupload_Result result1 = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean1, false, null, null);
		Assert.assertNotNull(result1.getFileid());
		ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum_count_biggerthan_1(null, getServicegatewayUrl(), os.getCheckSum());
		Assert.assertEquals(list.size(), 1);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, result1.getFileid(), true);
		// The deduped copy reports isinfected 1, like the row it shares.
		Assert.assertEquals(info.getIsinfected(), 1);
		for(ChecksumTable checksum : list) {
			// With an earlier row, the count must have grown by 3, the three uploads after the
			// snapshot. With none, the count must be "3".
			if(_list != null && _list.size() > 0) {
				Assert.assertEquals(Integer.parseInt(checksum.getCount()), Integer.parseInt(_list.get(0).getCount()) + 3);
			}
			else {
				Assert.assertEquals(checksum.getCount(), "3");
			}
			Assert.assertEquals(checksum.getIsinfected(), "1");
			checkChecksumTable_UserFileTable(checksum, UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), finishbinaryupload1.getFileid()));
			checkChecksumTable_UserFileTable(checksum, UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), _finishbinaryupload.getFileid()));
			checkChecksumTable_UserFileTable(checksum, UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), result1.getFileid()));
		}
	}

	/**
	 * TestNG runs this method 5 times on a pool of up to 10 threads, so the five invocations can
	 * overlap.
	 */
	@Test(description = "", invocationCount = 5, threadPoolSize = 10)
	public void binaryupload_Dedupe_checksum_multithread() throws Exception {
	    // dedupe_base runs with 22345 bytes.
	    long size = 22345L;
        dedupe_base(size);
	}
	/**
	 * Ten concurrent uploads of the same 8192 bytes, five by full upload and five by dedupe init,
	 * must all end up on one checksum row with count 11.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_multithread() throws Exception
	{
		RandomByteGenerateInputStream ris = new RandomByteGenerateInputStream(8192L);
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		IOUtility.copyIO(ris, 8192, new OutputStream[] { os, bos });
		final byte[] bytes = bos.toByteArray();

		// 這邊是要給uploadfile_Dedupe function用的.
		final String root = "-5";
		// checkSum and size are final so that the anonymous thread classes can read them.
		final String checkSum = os.getCheckSum();
		final long size = bytes.length;
		// 這邊是要給uploadfile_Dedupe function用的.

		String name = FileRelayUtil.createRandomChinese(0);

		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa("-5");
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));

		// The first upload creates the checksum row the threads then share.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new ByteArrayInputStream(bytes), Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());

		// A Vector is used because the threads add file ids at the same time, and its methods are
		// synchronized.
		final Vector<String> fileids = new Vector<String>();
		int count = 5;
		// upload the same file 10 times in multithread, over two api flows.
		for (int i = 0; i < count; i++)
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						// Full upload path, where uploadfile_Dedupe returns the new file id.
						fileids.add(uploadfile_Dedupe(root, checkSum, bytes));
					}
					catch (APIException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}

		for (int i = 0; i < count; i++)
		{
			new Thread()
			{
				public void run()
				{
					Initbinaryupload _initbean = new Initbinaryupload();
					_initbean.setPa("-5");
					// The thread id prefix keeps the names of concurrent threads apart.
					_initbean.setNatoBase64(Thread.currentThread().getId()
							+ FileRelayUtil.createTestFileName());
					_initbean.setSg(checkSum);
					_initbean.setFs(String.valueOf(size));
					try
					{
						Initbinaryupload_Result result = WebRelayApi
								.webrelay_initbinaryupload(getTokenPack()
										.getWebrelay(), getTokenPack()
										.getToken(), _initbean, false, null,
										null);
						// Dedupe path, where init with sg and fs returns the file id directly.
						fileids.add(result.getFileid());
					}
					catch (APIException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}

		// 最多等20秒.
		int check = 20;
		// The loop ends when all 10 ids are in or after 20 one-second polls. A thread that throws
		// adds nothing, so a failure falls back to the timeout.
		while (fileids.size() < count * 2 && check > 0)
		{
			ThreadUtil.sleep_one_sec();
			check--;
		}
		// 往後再等一秒.
		ThreadUtil.sleep_one_sec();

		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum_count_biggerthan_1(null,
						getServicegatewayUrl(), checkSum);
		Assert.assertEquals(list.size(), 1);

		for (ChecksumTable checksum : list)
		{
			// count * 2 + 1 = 11: the first upload plus five full uploads plus five dedupe inits.
			Assert.assertEquals(checksum.getCount(), String.valueOf(count * 2
					+ 1));
			Assert.assertEquals(checksum.getIsinfected(), "0");

			// Every collected file id must carry this row's csid and locations.
			for (String fileid : fileids)
				checkChecksumTable_UserFileTable(
						checksum,
						UserEntryUtil.getUserFileTable(null,
								getServicegatewayUrl(), fileid));
		}
	}

	/**
	 * The full-upload path used by the threads. Init with sg but no fs must return no file id. The
	 * bytes are then uploaded under a new name and the finished file's id is returned.
	 */
	private String uploadfile_Dedupe(String root, String checkSum, byte[] bytes)
			throws APIException, IOException
	{
		String _name = Thread.currentThread().getId()
				+ FileRelayUtil.createTestFileName();

		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(checkSum);

		Initbinaryupload_Result result = WebRelayApi
				.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), _initbean, false, null, null);
		// This assert runs on a worker thread, and the catch blocks there take only APIException
		// and IOException. A failure therefore ends that thread without adding an id.
		Assert.assertNull(result.getFileid());

		// 把name換掉.
		_initbean.setNatoBase64(Thread.currentThread().getId()
				+ FileRelayUtil.createRandomChinese(0));
		Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_initbean, new ByteArrayInputStream(bytes), Buffer_Size);

		return _finishbinaryupload.getFileid();
	}

	/**
	 * Reusing a file id for new content moves the file to a new checksum row with new locations.
	 * The old row keeps count 1 and its locations are not recycled.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_reusefileid() throws APIException,
			IOException, NoSuchAlgorithmException
	{
		int size = 1024 * 4;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);

		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		String org_root = initbean.getPa();
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size, true);

		String org_sg = is.getCheckSum();
		initbean.setFi(finishbinaryupload.getFileid());

		FileBase fileBase = UserEntryUtil.getUserFileTable(null,
				getServicegatewayUrl(), finishbinaryupload.getFileid());
		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum_count_biggerthan_1(null,
						getServicegatewayUrl(), org_sg);
		Assert.assertEquals(list.size(), 1);

		ChecksumTable checksumTable = list.get(0);
		Assert.assertEquals(checksumTable.getCsid(), fileBase.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(),
				fileBase.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(),
				fileBase.getLocation2());
		// The first upload gives a row with count 1 whose csid and locations match the file.
		Assert.assertEquals(checksumTable.getCount(), "1");

		initbean.setTx(null);

		// find file 看能否找到
		FileBase file = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), org_root,
				finishbinaryupload.getFileid());
		Assert.assertNotNull(file);

		// 起始資料已經建立.
		// 接下來要同一各path的檔案做更新的動作.
		String name = FileRelayUtil.createTestFileName();

		initbean.setPa(org_root);
		initbean.setNatoBase64(name);
		initbean.setFi(finishbinaryupload.getFileid());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		int _size = 400;

		// bean carries the same parent, name and file id, plus new attribute XML.
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(org_root);
		bean.setNatoBase64(name);
		bean.setFi(finishbinaryupload.getFileid());
		bean.setAt("<creationtime>2208172782</creationtime>"
				+ "<lastaccesstime>2208172786</lastaccesstime>"
				+ "<lastwritetime>2208172789</lastwritetime>"
				+ "<x-restrictlocale>false</x-restrictlocale>");

		RandomByteGenerateInputStream _is = new RandomByteGenerateInputStream(
				_size, true);

		Initbinaryupload_Result _result = WebRelayApi
				.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), bean);

		ResultBean resultBean = WebRelayApi
				.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), _result.getTransid(), _is,
						Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		ByteArrayInputStream bis = new ByteArrayInputStream(_is.getKeep()
				.toByteArray());
		IOUtility.copyIO(bis, Buffer_Size, new OutputStream[] { bos });

		IOUtils.closeQuitely(bis);

		Finishbinaryupload _finishbinaryupload = new Finishbinaryupload();
		_finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_result.getTransid(), _result.getLatestchecksum());
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(),
				finishbinaryupload.getFileid());

		FileBase fileBase1 = UserEntryUtil.getUserFileTable(null,
				getServicegatewayUrl(), _finishbinaryupload.getFileid());
		Assert.assertNotNull(fileBase1.getCsid());
		// After the reuse the file has a new csid and new locations.
		Assert.assertTrue(!fileBase.getCsid().equals(fileBase1.getCsid()));
		Assert.assertTrue(!fileBase.getLocation1().equals(
				fileBase1.getLocation1()));
		Assert.assertTrue(!fileBase.getLocation2().equals(
				fileBase1.getLocation2()));

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				finishbinaryupload.getFileid(), os);
		Assert.assertEquals(_bean.getStatus(), 200);

		ArrayList<ChecksumTable> _list_new = UserEntryUtil
				.getChecksumTable_by_Checksum_count_biggerthan_1(null,
						getServicegatewayUrl(), os.getCheckSum());
		// The new content's row has count 1 and matches the file.
		Assert.assertEquals(_list_new.size(), 1);

		checksumTable = _list_new.get(0);
		Assert.assertEquals(checksumTable.getCsid(), fileBase1.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(),
				fileBase1.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(),
				fileBase1.getLocation2());
		Assert.assertEquals(checksumTable.getCount(), "1");

		ArrayList<ChecksumTable> _list = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
						org_sg);
		// The old row still exists with count 1.
		Assert.assertEquals(_list.size(), 1);

		checksumTable = _list.get(0);
		Assert.assertEquals(checksumTable.getCsid(), fileBase.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(),
				fileBase.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(),
				fileBase.getLocation2());
		Assert.assertEquals(checksumTable.getCount(), "1");

		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil
				.getRecyledLocations(null, getServicegatewayUrl(),
						fileBase.getLocation1(), fileBase.getLocation2());
		Assert.assertNotNull(recyledLocations);
		// None of the old locations show up in RecycledLocations.
		Assert.assertEquals(recyledLocations.size(), 0);

		FileBase _file = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), org_root,
				finishbinaryupload.getFileid());
		// The attributes now come from the XML sent with the reuse.
		Assert.assertEquals(_file.getAttribute().getCreationtime(),
				"2208172782");
		Assert.assertEquals(_file.getAttribute().getLastaccesstime(),
				"2208172786");
		Assert.assertEquals(_file.getAttribute().getLastwritetime(),
				"2208172789");
	}

	/**
	 * A reuse whose transaction is resumed twice ends with no csid. The file gets new locations,
	 * but the new content is not recorded in the checksum table.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_reusefileid_resume()
			throws APIException, IOException, NoSuchAlgorithmException
	{
		int size = 1024 * 4;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);

		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		String org_root = initbean.getPa();
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size, true);

		String org_sg = is.getCheckSum();
		initbean.setFi(finishbinaryupload.getFileid());

		FileBase fileBase = UserEntryUtil.getUserFileTable(null,
				getServicegatewayUrl(), finishbinaryupload.getFileid());
		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum_count_biggerthan_1(null,
						getServicegatewayUrl(), org_sg);
		Assert.assertEquals(list.size(), 1);

		ChecksumTable checksumTable = list.get(0);
		Assert.assertEquals(checksumTable.getCsid(), fileBase.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(),
				fileBase.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(),
				fileBase.getLocation2());
		Assert.assertEquals(checksumTable.getCount(), "1");

		initbean.setTx(null);

		// find file 看能否找到
		FileBase file = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), org_root,
				finishbinaryupload.getFileid());
		Assert.assertNotNull(file);

		// 起始資料已經建立.

		String foldername = FileRelayUtil.createTestFolderName();
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", foldername);

		// 接下來要同一各path的檔案做更新的動作.
		String name = FileRelayUtil.createTestFileName();

		initbean.setPa(org_root);
		initbean.setNatoBase64(name);
		initbean.setFi(finishbinaryupload.getFileid());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		int _size = 400;

		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(org_root);
		bean.setNatoBase64(name);
		bean.setFi(finishbinaryupload.getFileid());

		RandomByteGenerateInputStream _is = new RandomByteGenerateInputStream(
				_size, true);

		Initbinaryupload_Result _result = WebRelayApi
				.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), bean);
		// tx is set right after the first init, so the second init returns the same transaction
		// and the second 400 bytes follow the first, 800 in total.
		bean.setTx(_result.getTransid());
		ResultBean resultBean = WebRelayApi
				.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), _result.getTransid(), _is,
						Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		ByteArrayInputStream bis = new ByteArrayInputStream(_is.getKeep()
				.toByteArray());
		IOUtility.copyIO(bis, Buffer_Size, new OutputStream[] { bos });

		IOUtils.closeQuitely(bis);

		_is = new RandomByteGenerateInputStream(
				_size, true);
		_result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		resultBean = WebRelayApi
				.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), _result.getTransid(), _is,
						Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		bis = new ByteArrayInputStream(_is.getKeep().toByteArray());
		Finishbinaryupload _finishbinaryupload = new Finishbinaryupload();
		_finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_result.getTransid(), _result.getLatestchecksum());
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(),
				finishbinaryupload.getFileid());

		FileBase fileBase1 = UserEntryUtil.getUserFileTable(null,
				getServicegatewayUrl(), _finishbinaryupload.getFileid());
		// csid is null after this twice-resumed upload.
		Assert.assertNull(fileBase1.getCsid());
		Assert.assertTrue(!fileBase.getLocation1().equals(
				fileBase1.getLocation1()));
		Assert.assertTrue(!fileBase.getLocation2().equals(
				fileBase1.getLocation2()));

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				finishbinaryupload.getFileid(), os);
		Assert.assertEquals(_bean.getStatus(), 200);

		ArrayList<ChecksumTable> _list_new = UserEntryUtil
				.getChecksumTable_by_Checksum_count_biggerthan_1(null,
						getServicegatewayUrl(), os.getCheckSum());
		// No row with count above 1 exists for the downloaded content.
		Assert.assertEquals(_list_new.size(), 0);

		ArrayList<ChecksumTable> _list = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
						org_sg);
		// The first upload's row is unchanged at count 1.
		Assert.assertEquals(_list.size(), 1);

		checksumTable = _list.get(0);
		Assert.assertEquals(checksumTable.getCsid(), fileBase.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(),
				fileBase.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(),
				fileBase.getLocation2());
		Assert.assertEquals(checksumTable.getCount(), "1");

		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil
				.getRecyledLocations(null, getServicegatewayUrl(),
						fileBase.getLocation1(), fileBase.getLocation2());
		Assert.assertNotNull(recyledLocations);
		Assert.assertEquals(recyledLocations.size(), 0);
	}

	/**
	 * A new upload of 4096000 bytes followed by a resumed 123 more bytes ends with no csid and no
	 * checksum row.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_resume() throws APIException, IOException,
			NoSuchAlgorithmException
	{
		// 1024 × 4000 = 4096000 bytes.
		int size = 1024 * 4000;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);

		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		Initbinaryupload_Result result = WebRelayApi
				.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), initbean, false, null, null);
		ResultBean resultBean;
		// The resume overload with buffer size 8192, two false flags, -1L and two nulls is used
		// for both resumes.
		resultBean = WebRelayApi.webrelay_resumebinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), is, 8192, false, false, -1L, null, null);
		initbean.setTx(result.getTransid());

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), initbean, false,
				null, null);

		RandomByteGenerateInputStream ris = new RandomByteGenerateInputStream(
				123L);
		// 123 more bytes under the same transid bring the total to 4096123.
		resultBean = WebRelayApi.webrelay_resumebinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), ris, 8192, false, false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), result.getTransid(),
						result.getLatestchecksum(), false, null);

		FileBase fileBase = UserEntryUtil.getUserFileTable(null,
				getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertNull(fileBase.getCsid());

		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
						is.getCheckSum());
		Assert.assertEquals(list.size(), 0);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), finishbinaryupload
				.getFileid(), os);

		ArrayList<ChecksumTable> _list = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
						os.getCheckSum());
		// There is no row for the downloaded content either.
		Assert.assertEquals(_list.size(), 0);
	}

	/**
	 * When the first resume sends nothing, a second resume with all 1543 bytes gets a csid and a
	 * single checksum row with count 1, unlike transactions resumed twice with data.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_resume_offset_0()
			throws APIException, IOException, NoSuchAlgorithmException {
		int size = 1543;
		// A zero-length stream makes the first resume carry no bytes.
		SHA512CheckSumRandomByteGenerateInputStream _is = new SHA512CheckSumRandomByteGenerateInputStream(true, 0);
		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, false, null, null);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), _is, 8192, false, false, -1L,null,null);

		initbean.setTx(result.getTransid());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, false, null, null);
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), is, 8192, false, false, -1L,null,null);
		String checksum = is.getCheckSum();
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum(),false,null);

		FileBase fileBase = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertNotNull(fileBase.getCsid());
		ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				checksum);
		Assert.assertEquals(list.size(), 1);
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				finishbinaryupload.getFileid(), os);
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				os.getCheckSum());
		Assert.assertEquals(_list.size(), 1);
		// The downloaded content's checksum equals that of the 1543 bytes sent.
		Assert.assertEquals(os.getCheckSum(), checksum);

		Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
		Assert.assertEquals(_list.get(0).getChecksum(), list.get(0).getChecksum());
		Assert.assertEquals(_list.get(0).getCount(), list.get(0).getCount());
		Assert.assertEquals(_list.get(0).getCount(), "1");
	}

	/**
	 * Init with fi of one file and sg/fs of another's content dedupes onto the reused id. Its
	 * content becomes the first file's, that checksum row counts 2, and the second row stays at 1.
	 * Nothing is recycled, and the attributes come from the new XML.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_initbinaryupload_reusefileid() throws Exception {
		long size = 1234;
		String root = "-5";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);

		Initbinaryupload initbean1 = new Initbinaryupload();
		initbean1.setPa(root);
		initbean1.setNatoBase64(FileRelayUtil.createTestFileName());
		initbean1.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator1 = getCheckSumDefault(initbean1, size, true);
		FileBase fileBase = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), initbean1.getFi());
		Assert.assertNotNull(fileBase.getCsid());
		// Attributes before the reuse, compared at the end.
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean1.getFi());
		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		_initbean.setFi(initbean1.getFi());
		_initbean.setAt(
				"<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		Assert.assertNotNull(result.getFileid());
		Assert.assertEquals(result.getFileid(), initbean1.getFi());
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				os.getCheckSum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCount(), "2");
		_list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				randomBytesGenerator1.getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCount(), "1");

		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil.getRecyledLocations(null,
				getServicegatewayUrl(), fileBase.getLocation1(), fileBase.getLocation2());
		Assert.assertNotNull(recyledLocations);
		Assert.assertEquals(recyledLocations.size(), 0);

		FileBase _file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean1.getFi());
		Assert.assertTrue(!_file.getAttribute().getCreationtime().equals(file.getAttribute().getCreationtime()));
		Assert.assertEquals(_file.getAttribute().getCreationtime(), "2208172782");
		Assert.assertEquals(_file.getAttribute().getLastaccesstime(), "2208172786");
		Assert.assertEquals(_file.getAttribute().getLastwritetime(), "2208172789");
	}

	/**
	 * A reuse whose pa differs from the file's parent returns 218. A reuse opened with the right
	 * parent also fails at finish with 218 once the file is moved to another folder.
	 */
	@Test(description = "")
	public void binaryupload_reusefileid_parent_not_match() throws Exception {
		long size = 1234;
		String root = "-5";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa("0");
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		_initbean.setFi(initbean.getFi());
		_initbean.setAt(
				"<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		Assert.assertNull(result.getFileid());
		Assert.assertEquals(result.getStatus(), 218);
		_initbean.setPa(root);
		// A random UUID as sg matches no content, so init opens a transaction instead of deduping.
		_initbean.setSg(UUIDFactory.getRadomUUIDFactory().getUuid());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_initbean, false, null, null);

		// The file is moved into a new subfolder of root before the transaction finishes.
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), initbean.getFi(),
				FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
						FileRelayUtil.createTestFolderName()));

		// An empty resume is all the transaction receives before finish.
		WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), new RandomByteGenerateInputStream(0), 8192);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);
	}

	/**
	 * Reusing a file id with its own checksum keeps the row count at 1 and applies the new
	 * attribute XML. The last change time follows the new lastwritetime.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_initbinaryupload_reusefileid_samechecksum() throws Exception {
		long size = 1234;
		String root = "-5";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean.getFi());
		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		_initbean.setFi(initbean.getFi());
		_initbean.setAt(
				"<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		Assert.assertNotNull(result.getFileid());
		Assert.assertEquals(result.getFileid(), initbean.getFi());
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				os.getCheckSum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCount(), "1");
		_list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				randomBytesGenerator.getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCount(), "1");
		FileBase _file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean.getFi());
		Assert.assertTrue(!_file.getAttribute().getCreationtime().equals(file.getAttribute().getCreationtime()));
		Assert.assertEquals(_file.getAttribute().getCreationtime(), "2208172782");
		Assert.assertEquals(_file.getAttribute().getLastaccesstime(), "2208172786");
		Assert.assertEquals(_file.getAttribute().getLastwritetime(), "2208172789");

		String data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), initbean.getFi());
		Assert.assertEquals(data, _file.getAttribute().getLastwritetime());
	}

	/**
	 * Same reuse without attribute XML. All three times differ from their values before the reuse,
	 * and the last change time still equals lastwritetime.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_initbinaryupload_reusefileid_samechecksum_without_attribute() throws Exception {
		long size = 1234;
		String root = "-5";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
		// Waits 3 seconds after the first upload before reading its attributes for the later
		// comparison.
		ThreadUtil.sleep_sec(3);
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean.getFi());
		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		_initbean.setFi(initbean.getFi());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		Assert.assertNotNull(result.getFileid());
		Assert.assertEquals(result.getFileid(), initbean.getFi());
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				os.getCheckSum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCount(), "1");
		_list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				randomBytesGenerator.getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCount(), "1");
		FileBase _file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean.getFi());
		Assert.assertTrue(!_file.getAttribute().getCreationtime().equals(file.getAttribute().getCreationtime()));
		Assert.assertTrue(!_file.getAttribute().getLastaccesstime().equals(file.getAttribute().getLastaccesstime()));
		Assert.assertTrue(!_file.getAttribute().getLastwritetime().equals(file.getAttribute().getLastwritetime()));
		String data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), initbean.getFi());
		Assert.assertEquals(data, _file.getAttribute().getLastwritetime());
	}

	/**
	 * Disabled case. A background reader keeps opening the stored upload file while finish runs,
	 * finish is expected to answer 999, and no file should exist under the name.
	 */
	@Test(description = "",enabled=false)
	public void binaryupload_check_path_retry() throws Exception {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 1048576);
		Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		ArrayList<String> locations = UploadTransactionUtil.getUploadTransactionUrl(null, getServicegatewayUrl(),
				_result.getTransid());
		Finishbinaryupload finishbinaryupload = new Finishbinaryupload();
		// Keeps reading the stored upload file while finishbinaryupload runs
		Thread thread = new Thread() {
			// Ten rounds of opening the file at the second stored location, reading it, waiting 5
			// seconds and reading again.
			public void run() {
				for (int count = 0; count < 10; count++) {
					try {
						FileInputStream fis = new FileInputStream(new File(locations.get(1)));
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						IOUtility.copyIO(fis, 8192, bos);
						ThreadUtil.sleep_sec(5);
						IOUtility.copyIO(fis, 8192, bos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
		// Finish starts 3 seconds after the reader thread.
		ThreadUtil.sleep_sec(3);
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _result.getTransid(), null);
		Assert.assertEquals(finishbinaryupload.getStatus(), 999);
		// propfind by parent and name must report "system.notfound", so no file was left behind.
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), bean.getPa(), bean.getRealna(),
				FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertEquals(entity.getType(), "system.notfound");
	}
}
