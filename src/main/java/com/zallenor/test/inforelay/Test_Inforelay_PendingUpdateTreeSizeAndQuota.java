/*
 * TestNG tests that move and remove files and folders through the file relay API, then count the
 * pending tree-size-and-quota update records stored for one folder id. setup runs once: it turns
 * off FileRelayApi's run-clear flag and looks up the account string for the token's user. Before
 * each test, before_method_PendingUpdateTreeSizeAndQuota deletes that account's pending records,
 * so every count in a test starts from zero. Each test builds its own folders, uploads zero-length
 * random streams into them, performs one operation at a time and asserts the record count for a
 * given folder. No clear happens between steps, so within a test the counts for the same folder
 * only add up.
 */
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.PendingUpdateTreeSizeAndQuota;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.db.PendingUpdateTreeSizeAndQuotaUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * These annotations mark the class as a "foldermove" case for the "filerelay" service that uses
 * test-user data.
 */
@TestDescription(testname = "Folder")
@TestCaseType(name = "foldermove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Inforelay_PendingUpdateTreeSizeAndQuota extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 6657656203710388026L;

	private String account;

	/**
	 * Deletes the pending records of this account, so the counts asserted in a test come only from
	 * that test's own steps. folderReMove_backup also calls this method directly, in the middle of
	 * its setup.
	 */
	@BeforeMethod
	public void before_method_PendingUpdateTreeSizeAndQuota() {
		// 刪除先前資料
		PendingUpdateTreeSizeAndQuotaUtil.clearUpdateTreeSizeAndQuota(null,
				getServicegatewayUrl(), account);
	}

	@BeforeClass
	public void setup() throws NoSuchAlgorithmException, Exception {

		FileRelayApi.setRunclear(false);

		// Resolves the account from the token pack's user id via the service gateway, and caches
		// it for all tests in the class.
		account = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), getTokenPack().getUserid()).getAccountstr();
	}

	@Test(description = "")
	public void fileMove() throws Exception {
		// 建立測試目錄
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// This child folder of the test folder is the destination of the later two-file move.
		String folderid_source = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid,
				FileRelayUtil.createTestFolderName());

		// 產生 buffer
		RandomByteGenerateInputStream buf = new RandomByteGenerateInputStream(0L);

		// 上傳
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), folderid,
				FileRelayUtil.createTestFileName(), buf,
				8192).getFileid();

		// 產生 buffer
		buf = new RandomByteGenerateInputStream(0L);

		// 上傳
		String fileid_rename = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), folderid,
				FileRelayUtil.createTestFileName(), buf,
				8192).getFileid();

		// 產生 buffer
		buf = new RandomByteGenerateInputStream(0L);

		// 上傳
		String fileid_upload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				folderid, FileRelayUtil.createTestFileName(), buf,
				8192).getFileid();

		// Moves the first upload to the root id "0". Root should then hold one record for the
		// incoming file.
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(),
				fileid, "0");

		ArrayList<PendingUpdateTreeSizeAndQuota> list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, "0");

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);

		// Expects four records for the parent folder after the child folder was created, three
		// files were uploaded and one file was moved out.
		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, folderid);

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 4);

		// Both file ids go to the API as one comma-joined string, so two files move in a single
		// call.
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(),
				fileid_rename + "," + fileid_upload, folderid_source);

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, folderid);

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		// The count goes from 4 to 5, so this one call moving two files must add exactly one
		// record for the source folder, not one record per file.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 5);

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, folderid_source);

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		// The destination child folder gets a single record, even though two files arrived.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);
	}

	@Test(description = "")
	public void fileReMove() throws Exception {
		// 建立測試目錄
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		// 產生 buffer
		RandomByteGenerateInputStream buf = new RandomByteGenerateInputStream(0L);

		// 上傳
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), folderid,
				FileRelayUtil.createTestFileName(), buf,
				8192).getFileid();

		// 產生 buffer
		buf = new RandomByteGenerateInputStream(0L);

		// 上傳
		String fileid_rename = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), folderid,
				FileRelayUtil.createTestFileName(), buf,
				8192).getFileid();

		// 產生 buffer
		buf = new RandomByteGenerateInputStream(0L);

		// 上傳
		String fileid_upload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				folderid, FileRelayUtil.createTestFileName(), buf,
				8192).getFileid();

		// Removes one of the three uploads, with the removal flag set to true.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid, true);

		ArrayList<PendingUpdateTreeSizeAndQuota> list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, folderid);

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		// The remove leaves four records for the folder, the same as the move-out did in fileMove.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 4);

		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid_rename + "," + fileid_upload, true);

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, folderid);

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		// The batch remove of two comma-joined ids adds one record (4 to 5), just as the batch
		// move does.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 5);
	}

	/**
	 * Clears any earlier backup data for this computer and user first. createBackUp can then
	 * return a fresh backup root, and the file goes into it.
	 */
	@Test(description = "")
	public void fileReMove_backup() throws Exception {
		// 先移除已備份資料
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), FileRelayUtil.getComputername(), getTokenPack()
				.getUserid());

		// 1.新增 BackUp 備份資料夾，抓取 backup 的主目錄
		BackUpRootFolder backUpRootFolder = (BackUpRootFolder) BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						FileRelayUtil.getComputername(), getTokenPack()
								.getUserid(), 1).get(0);

		// Id of the backup root folder. The upload goes here, and the pending records are counted
		// here.
		String id_folder_root = backUpRootFolder.getId();// BACKUP目錄

		// 產生 buffer
		RandomByteGenerateInputStream buf = new RandomByteGenerateInputStream(0L);

		// 上傳
		String fileid = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), id_folder_root,
				FileRelayUtil.createTestFileName(), buf,
				8192, "1").getFileid();

		// First remove with the last flag false. The test expects one record for the backup root
		// afterwards.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid, true, getTokenPack().getUserid(), false);

		ArrayList<PendingUpdateTreeSizeAndQuota> list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, id_folder_root);

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);

		// The same file is removed again, this time with the last flag true. This second call adds
		// a second record (1 to 2), so each call writes one record, not one per distinct file.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid, true, getTokenPack().getUserid(), true);

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, id_folder_root);

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 2);
	}

	/**
	 * The comments below describe the tree being built. docs gets three children, and the folder
	 * under "-5" gets one child. Each move then checks one record at the source and one at the
	 * destination.
	 */
	@Test(description = "")
	public void folderMove() throws Exception {
		// 檔案夾 docs
		// 檔案夾 docs/新北市
		// 檔案夾 docs/板橋
		// 檔案夾 docs/中和
		// 檔案夾 同步中心
		// 檔案夾 同步中心/保險證明

		// 建立測試目錄
		String docs = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());// docs

		// 測試目錄
		String newtaipei = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), docs,
				FileRelayUtil.createTestFolderName());// 新北市

		// 測試目錄
		String banqiao = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), docs,
				FileRelayUtil.createTestFolderName());// 板橋

		// The zhonghe folder and banqiao together form the two-folder batch moved later. newtaipei
		// stays in docs and later becomes a move destination.
		String zhonghe = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), docs,
				FileRelayUtil.createTestFolderName());// 中和

		// 測試目錄
		String qed_syc_folder = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());// 同步中心

		// This subfolder is later moved out of the "-5" tree into newtaipei, which crosses between
		// the two trees.
		String qed_syc_subfolder = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), qed_syc_folder,
				FileRelayUtil.createTestFolderName());// 保險證明

		// docs moves from root to "-5" with its three children. Root and "-5" should each get
		// exactly one record, not one record per subfolder.
		FileRelayApi.folderMove(getTokenPack(), docs, "-5");

		ArrayList<PendingUpdateTreeSizeAndQuota> list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, "0");// 抓 root 資料夾

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, "-5");// 抓 同步中心 目錄

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);

		// Two folder ids are joined with a comma and moved in one call.
		FileRelayApi.folderMove(getTokenPack(), banqiao + "," + zhonghe,
				"-5");// 移動板橋、中和目錄

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, docs);// 抓 docs 目錄

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		// docs gets one record for the two-folder batch, which matches the file batch behaviour
		// checked in fileMove.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, "-5");// 抓 同步中心 目錄

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		// The "-5" count goes from 1 to 2, one more record for the second move into it.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 2);

		// Moves the subfolder out of the test folder under "-5" and into newtaipei.
		FileRelayApi.folderMove(getTokenPack(), qed_syc_subfolder, newtaipei);// 移動保險證明至新北市目錄

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, newtaipei);// 抓 新北市目錄

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		// The destination newtaipei has one record. The check below expects one record for the
		// source folder as well.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, qed_syc_folder);// 抓 同步中心 下的測試目錄

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);
	}

	/**
	 * Builds two trees under root: folderid with child folderid_paren, and folderid_paren2 with
	 * child folderid_re. The steps then remove folders from the inside out.
	 */
	@Test(description = "")
	public void folderReMove() throws Exception {
		// 建立測試目錄
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		String folderid_paren = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid,
				FileRelayUtil.createTestFolderName());

		String folderid_paren2 = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		String folderid_re = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid_paren2,
				FileRelayUtil.createTestFolderName());

		// Removes the child folder. Its parent folderid should then hold one record.
		FileRelayApi.folderRemove(getTokenPack(), folderid_paren, true);

		ArrayList<PendingUpdateTreeSizeAndQuota> list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, folderid);

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);

		// 移除第二層
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);

		// After folderid itself is removed, root holds one record for that removal.
		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, "0");

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);

		// Sets the tree size of folderid_re to 100 directly in the database. A return value of 1
		// means exactly one folder row was updated. The assertions after the removal can therefore
		// only pass if the removal resets the size.
		int count = UserEntryUtil.change_folder_treesize(null, getServicegatewayUrl(), folderid_re, 100L);
		Assert.assertEquals(count, 1);

		// 刪除資料夾
		FileRelayApi.folderRemove(getTokenPack(), folderid_re, true, true, null);

		// 檢查已經被清空treesize
		FolderBase folderBase = UserEntryUtil.getUserFolderTable(null, getServicegatewayUrl(), folderid_re);
		// The row must still exist after the five-argument remove call.
		Assert.assertNotNull(folderBase);
		// The deleted flag must still be "0", even though the remove call was made.
		Assert.assertEquals(folderBase.getIsDeleted(), "0");
		// The tree size must be 0 after the remove, where the update above had set it to 100.
		Assert.assertEquals(folderBase.getTreeSize(), 0L);

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, folderid_paren2);

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		// The parent of folderid_re gets one record from that removal.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);

		// 移除第一層
		FileRelayApi.folderRemove(getTokenPack(), "0", true);// root目錄移除

		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, "0");

		Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
		// Removing root "0" itself adds one more root record on top of the earlier one, which
		// gives 2.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 2);
	}
	
	/**
	 * Runs the folder-removal checks inside a backup tree: backup root, then level1, then level2.
	 * Each level is removed twice with different flag sets, and the record counts are checked on
	 * the parent after each call.
	 */
	@Test(description = "")
	public void folderReMove_backup() throws Exception {
		//先移除已備份資料
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), FileRelayUtil.getComputername(),getTokenPack()
						.getUserid());
		// Clears pending records again after clearBackUp, so the counts below start from zero
		// whatever the backup clear wrote.
		before_method_PendingUpdateTreeSizeAndQuota();
		
		//新增備份主目錄，抓取 backup 的主目錄
		BackUpRootFolder backUpRootFolder = (BackUpRootFolder) BackupServiceUtility.createBackUp(
				getTokenPack(), getTokenPack().getUserid(), FileRelayUtil
						.getComputername(),getTokenPack()
						.getUserid(), 1).get(0);
		
		// The backup root is the parent of level1, and its record count is checked after level1 is
		// removed.
		String id_folder_root = backUpRootFolder.getId();//BACKUP目錄
		
		// Folders under the backup root are created with the extended folderCreate overload, which
		// passes two false flags and the user id.
		String id_folder_level1 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), 
				id_folder_root, FileRelayUtil.createTestFolderName(), false,false,getTokenPack()
						.getUserid());
		
		// level2 is the first folder removed.
		String id_folder_level2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), 
				id_folder_level1, FileRelayUtil.createTestFolderName(), false,false,getTokenPack()
						.getUserid());
		
		//移除 第二層資料夾
		FileRelayApi.folderRemove(getTokenPack(), id_folder_level2,true,getTokenPack().getUserid());
		
		// After level2 is removed with the four-argument call, level1 has no records.
		ArrayList<PendingUpdateTreeSizeAndQuota> list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, id_folder_level1);
		
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 0);
		
		//移除 backup 檔案夾
		FileRelayApi.folderRemove(getTokenPack(), id_folder_level2, true,false,getTokenPack().getUserid(), true);
		
		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, id_folder_level1);
		
		// The second remove of level2, with the extra flags, adds one record to level1.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);
		
		//移除 第一層資料夾
		FileRelayApi.folderRemove(getTokenPack(), id_folder_level1, true, true,getTokenPack().getUserid(),true);//刪除
		
		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, id_folder_level1);
	
		// Removing level1 itself still leaves its own count at 1.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);
		
		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, id_folder_root);
		
		// The same call adds one record to the backup root.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);
		
		//移除 backup 檔案夾
		FileRelayApi.folderRemove(getTokenPack(), id_folder_level1, true,false,getTokenPack().getUserid(), true);
		
		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, id_folder_root);
		
		// The follow-up remove of level1 with a false third flag adds a second record to the
		// backup root.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 2);
		
		//先移除已備份資料
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), FileRelayUtil.getComputername(),getTokenPack()
						.getUserid());
		
		//抓 疑似為  backup 根目錄
		list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil
				.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(),
						account, "-3");
		
		// After the backup data is cleared, the id "-3" holds one record.
		Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);
	}
}
