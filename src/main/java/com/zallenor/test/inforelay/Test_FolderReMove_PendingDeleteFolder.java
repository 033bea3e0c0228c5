/*
 * Drives a file relay service through its HTTP APIs, then reads its tables directly to check how a
 * folder removal records pending delete rows and how a later cleanup run applies them to folders,
 * files, checksum counts, diff trunks and recycled locations. setup prepares three backup roots,
 * the account number and the recycle bin id that the tests read. The two private builders fill
 * list fields with the ids of deep folder trees, and the two backup removal tests then check those
 * trees. Most removal tests follow one order: runCear(true) to empty the account's pending rows,
 * build entries, remove, assert the pending rows and entry flags, then runCear(false) and assert
 * again. The later tests remove a folder, clear the recycle bin and expect status 218 or 219 from
 * one API at a time on that folder, its child and a sibling marked through
 * UserEntryUtil.update_folder_isdeleted.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.FolderTree;
import com.zallenor.qed.bean.Getentrypath;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.PendingDeleteFolder;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.daemon.AsyncdelUtil;
import com.zallenor.test.util.daemon.ClearRecycleBinUtil;
import com.zallenor.test.util.db.PendingDeleteFolderUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * The enabled tests run on one test user, so they share that account's pending delete table and
 * recycle bin. Each test that asserts a pending count of zero at its start first empties that
 * table with runCear(true), since rows left by another test would otherwise break the count.
 */
@TestDescription(testname = "Folder")
@TestCaseType(name = "foldermove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderReMove_PendingDeleteFolder extends AFileRelayTestFactory implements TestConstantCollection{

	private static final long serialVersionUID = 6657656203710388026L;
	private String computername;
	/**
	 * Three backup roots created in setup. Index 0 holds the trees of both builder methods, index
	 * 1 is removed by folderReMove_backup and index 2 by syncbackuprule_folderid_not_existed, so
	 * each of these tests removes a different root.
	 */
	private ArrayList<BackUpRootFolder> folderids;
	/**
	 * Account number read from the service gateway. Every pending delete query and the pending row
	 * deletion in runCear are keyed by it, passed as a string.
	 */
	private long account;
	/**
	 * Id of the tree root made by backupfolder_ischild_only_isorgdeleted; it stays null until that
	 * builder runs, so folderReMove_isorgdeleted calls the builder first.
	 */
	private String backupfolder_isorgdeleted;
	/**
	 * Id of the tree root made by backupfolder_ischild_only_ideleted; it stays null until that
	 * builder runs, so folderReMove_isdeleted calls the builder first.
	 */
	private String backupfolder_isdeleted;
	/**
	 * Id of the MyRecycleBin folder, read in setup. check_folder_file expects it as the parent of
	 * a folder that moved but is not flagged deleted, and several tests look up its pending row.
	 */
	private String myRecycleBinid;

	@BeforeClass
	public void setup() throws NoSuchAlgorithmException, Exception {
		// Removes "-5" and "0" with the same flags that folderReMove_syncroot later uses to leave
		// "-5" browsing empty, so a run starts without entries left over from earlier runs.
		FileRelayApi.folderRemove(getTokenPack(), "-5", true, true, null, true);	
		FileRelayApi.folderRemove(getTokenPack(), "0", true, true, null, true);
		// Sets the FileRelayApi runclear switch to false before anything is built; both builders
		// and profind set it to false again.
		FileRelayApi.setRunclear(false);
		
		computername=FileRelayUtil.getComputername();
		// Drops any backup left for this computer name and sequence before new roots are made, so
		// folderids holds roots created in this run.
		BackupServiceUtility.clearBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername, getComputerseq());

		// Creates three backup roots, one for each index the tests read from folderids.
		folderids = BackupServiceUtility.createBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername, getComputerseq(), 3);
		// The account number is fetched before runCear, which needs it to delete the pending rows.
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getTokenPack().getUserid()).getAccount();
		// Runs the async delete daemon, then deletes every pending delete row of the account. This
		// depends on account being set on the line above.
		runCear(true);	
		// Looks up the MyRecycleBin system folder. A status other than 0 fails the assertion here,
		// so no test in the class runs.
		ResultBean resultBean = InfoRelayApi.getpersonalsystemfolder(
				getTokenPack(), getTokenPack().getUserid(), "MyRecycleBin");
		Assert.assertEquals(resultBean.getStatus(), 0);
		myRecycleBinid = (String) resultBean.get("folderid");
		
	}
	
	/**
	 * Builds the tree for folderReMove_isdeleted under backup root 0 and records its entries. A
	 * new root gets five first-level folders and five files placed in the root itself, each file
	 * declared with size CheckSumSize and checksum checkSum_backup. A chain of 25 folders then
	 * hangs below the last first-level folder, with five random files after every fifth link, and
	 * each of those files gets two diff trunk uploads. Tracked totals: 30 folders and 30 files.
	 */
	private void backupfolder_ischild_only_ideleted() throws NoSuchAlgorithmException, Exception {
		String computerseq = folderids.get(0).getComputerseq();
		String id = String.valueOf(folderids.get(0).getId());
		String id_backupfolder_ischild_only_ideleted = FileRelayApi
				.folderCreate(getTokenPack(), getTokenPack().getUserid(), id,
						FileRelayUtil.createTestFolderName(), false,
						false, computerseq);
		// The new root becomes the field that folderReMove_isdeleted removes. No FolderBase is
		// added for the root, so the tracked lists hold only its descendants.
		backupfolder_isdeleted = id_backupfolder_ischild_only_ideleted;
		FolderBase folder = null;
		FileBase file = null;
		String tempfileid = null;
		FileBase filebase =null;
		// Uploads one reference file to "0", and its random bytes give checkSum_backup. That file
		// stays outside the tree, so it keeps the checksum count at 1 after the tree is gone.
		filebase = addFileWithChecksum_binaryupload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), false, CheckSumSize);
		checkSum_backup = filebase.getRandomBytesGenerator().getChecksum();
		// When this loop ends, id holds the last first-level folder, and the chain below starts
		// from it.
		for (int i = 0; i < 5; i++) {
			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), backupfolder_isdeleted,
					FileRelayUtil.createTestFolderName(), false, false,
					computerseq);
			folder = new FolderBase();
			folder.setId(id);
			folder.setParent(backupfolder_isdeleted);
			backupfolder_ischild_only_isdeleted_first_level_folder.add(folder);
			backupfolder_ischild_only_isdeleted_folder.add(folder);
			
			String name = FileRelayUtil.createTestFileName();
			Initbinaryupload initbean = new Initbinaryupload();
			// The files go into the tree root, not into the folder just made, so first_level_file
			// matches first_level_folder only by count.
			initbean.setPa(backupfolder_isdeleted);
			initbean.setNatoBase64(name);
			// Size and checksum are declared to match the reference file while the stream sends
			// zero bytes. The count assertion at the end expects these five uploads to share the
			// reference checksum row.
			initbean.setFs(String.valueOf(CheckSumSize));
			initbean.setSg(checkSum_backup);
			initbean.setBk("1");
			tempfileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), initbean,
					new RandomByteGenerateInputStream(0), 8192).getFileid();

			file = new FileBase();
			file.setId(tempfileid);
			file.setParent(initbean.getPa());
			// Each tracked file records "-3" as its root folder id. check_folder_isdeletd_file
			// compares against it only when a file is expected to stay undeleted.
			file.setRootFolderId("-3");
			backupfolder_ischild_only_isdeleted_first_level_file.add(file);

			backupfolder_ischild_only_isdeleted_file.add(file);

		}

		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				folder = new FolderBase();
				// The parent is taken from id before id is replaced, so the 25 folders form one
				// chain and not siblings. After the 25th step, id is the deepest folder.
				folder.setParent(id);
				id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
						.getUserid(), id,
						FileRelayUtil.createTestFolderName(), false, false,
						computerseq);
				folder.setId(id);
				backupfolder_ischild_only_isdeleted_folder.add(folder);
			}
			// Five files of CheckSumSize random bytes go into the current deepest folder. They
			// declare no checksum, and the count of "6" below shows they do not join the reference
			// checksum row.
			for (int j = 0; j < 5; j++) {
				String name = FileRelayUtil.createTestFileName();
				Initbinaryupload initbean = new Initbinaryupload();
				initbean.setPa(id);
				initbean.setNatoBase64(name);
				initbean.setBk("1");
				tempfileid = WebRelayApi.binaryupload(
						getTokenPack().getWebrelay(), getTokenPack().getToken(),
						initbean, new RandomByteGenerateInputStream(CheckSumSize),
						8192).getFileid();
				file = new FileBase();
				file.setId(tempfileid);
				file.setParent(initbean.getPa());
				file.setRootFolderId("-3");
				
				// Two diff trunk uploads per chain file give getBackupFileDiffTrunkTable rows to
				// capture before cleanup. checkRecycledLocations later looks these rows up.
				BackupServiceApi.backupFileDiffTrunk(getTokenPack(), id, name,
						tempfileid, computerseq, 1, 99, backuptrunksize,CheckSumSize,null);
				BackupServiceApi.backupFileDiffTrunk(getTokenPack(), id, name,
						tempfileid, computerseq, 1, 99, backuptrunksize,CheckSumSize,null);
				backupfolder_ischild_only_isdeleted_file.add(file);
			}
		}
		
		// Worked count: the reference file plus the five first-level files declared with its
		// checksum make one checksum row with count "6".
		ArrayList<ChecksumTable> listchecksum = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
						checkSum_backup);
		Assert.assertNotNull(listchecksum);
		Assert.assertEquals(listchecksum.size(), 1);
		Assert.assertEquals(listchecksum.get(0).getCount(), "6");
		
		FileRelayApi.setRunclear(false);
	}
	/**
	 * The five direct child folders of the isdeleted tree root. They are checked right after
	 * removal, before the cleanup run.
	 */
	private ArrayList<FolderBase> backupfolder_ischild_only_isdeleted_first_level_folder = new ArrayList<FolderBase>();
	/**
	 * The five files placed directly in the isdeleted tree root, checked together with the
	 * first-level folders.
	 */
	private ArrayList<FileBase> backupfolder_ischild_only_isdeleted_first_level_file = new ArrayList<FileBase>();
	/**
	 * All 30 tracked folders, the direct children plus the chain. Its size plus one is the
	 * expected growth of the pending delete count.
	 */
	private ArrayList<FolderBase> backupfolder_ischild_only_isdeleted_folder = new ArrayList<FolderBase>();
	/**
	 * All 30 tracked files. getBackupFileDiffTrunkTable reads diff trunk rows for these ids.
	 */
	private ArrayList<FileBase> backupfolder_ischild_only_isdeleted_file = new ArrayList<FileBase>();
	/**
	 * Byte size declared by every upload that shares checkSum_backup, also used as the length of
	 * the chain files and of the reference uploads in the sync root and normal folder tests.
	 */
	private final long CheckSumSize = 1243;
	/**
	 * Checksum of the reference file. It is set only by the builder, so folderReMove_isdeleted can
	 * reuse it only after building.
	 */
	private String checkSum_backup;
	/**
	 * Trunk size passed to every diff trunk upload in the builder; initbacup declares its own
	 * local copy with the same value.
	 */
	private int backuptrunksize = 16384;

	/**
	 * Four lists for the isorgdeleted tree, laid out like the isdeleted lists above and filled by
	 * backupfolder_ischild_only_isorgdeleted.
	 */
	private ArrayList<FolderBase> backupfolder_ischild_only_isorgdeleted_first_level_folder = new ArrayList<FolderBase>();
	private ArrayList<FileBase> backupfolder_ischild_only_isorgdeleted_first_level_file = new ArrayList<FileBase>();
	private ArrayList<FolderBase> backupfolder_ischild_only_isorgdeleted_folder = new ArrayList<FolderBase>();
	private ArrayList<FileBase> backupfolder_ischild_only_isorgdeleted_file = new ArrayList<FileBase>();
	

	/**
	 * Builds the tree for folderReMove_isorgdeleted in the same shape as the isdeleted builder.
	 * Under a new folder in backup root 0 it makes five first-level folders and five zero-byte
	 * files kept in that new root, then a chain of 25 folders below the last first-level folder,
	 * with five 123-byte files after every fifth link. It declares no checksum and uploads no diff
	 * trunks. Tracked totals: 30 folders and 30 files.
	 */
	private void backupfolder_ischild_only_isorgdeleted() throws APIException,
			IOException {
		
		String computerseq = folderids.get(0).getComputerseq();
		String id = String.valueOf(folderids.get(0).getId());
		String id_backupfolder_ischild_only_isorgdeleted = FileRelayApi
				.folderCreate(getTokenPack(), getTokenPack().getUserid(), id,
						FileRelayUtil.createTestFolderName(), false, false,
						computerseq);
		// The new root becomes the field removed by folderReMove_isorgdeleted. It is not added to
		// any tracked list.
		backupfolder_isorgdeleted = id_backupfolder_ischild_only_isorgdeleted;
		FolderBase folder = null;
		FileBase file = null;
		String tempfileid = null;

		for (int i = 0; i < 5; i++) {
			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), id_backupfolder_ischild_only_isorgdeleted,
					FileRelayUtil.createTestFolderName(), false, false,
					computerseq);
			folder = new FolderBase();
			folder.setId(id);
			folder.setParent(id_backupfolder_ischild_only_isorgdeleted);
			backupfolder_ischild_only_isorgdeleted_first_level_folder
					.add(folder);
			backupfolder_ischild_only_isorgdeleted_folder.add(folder);
			
			String name = FileRelayUtil.createTestFileName();
			Initbinaryupload initbean = new Initbinaryupload();
			// Like the other builder, the five files sit in the tree root, not in the first-level
			// folders.
			initbean.setPa(id_backupfolder_ischild_only_isorgdeleted);
			initbean.setNatoBase64(name);

			initbean.setBk("1");
			tempfileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), initbean,
					new RandomByteGenerateInputStream(0), 8192).getFileid();

			file = new FileBase();
			file.setId(tempfileid);
			file.setParent(initbean.getPa());
			file.setRootFolderId("-3");
			backupfolder_ischild_only_isorgdeleted_first_level_file.add(file);

			backupfolder_ischild_only_isorgdeleted_file.add(file);

		}

		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				folder = new FolderBase();
				// The parent is read before id is overwritten, so each folder is the child of the
				// previous one and the 25 folders form one chain.
				folder.setParent(id);
				id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
						.getUserid(), id,
						FileRelayUtil.createTestFolderName(), false, false,
						computerseq);
				folder.setId(id);
				backupfolder_ischild_only_isorgdeleted_folder.add(folder);
			}
			for (int j = 0; j < 5; j++) {
				String name = FileRelayUtil.createTestFileName();
				Initbinaryupload initbean = new Initbinaryupload();
				// Each group of five 123-byte files lands in whichever chain folder id names after
				// the inner folder loop.
				initbean.setPa(id);
				initbean.setNatoBase64(name);
				initbean.setBk("1");
				tempfileid = WebRelayApi.binaryupload(
						getTokenPack().getWebrelay(), getTokenPack().getToken(),
						initbean, new RandomByteGenerateInputStream(123),
						8192).getFileid();
				file = new FileBase();
				file.setId(tempfileid);
				file.setParent(initbean.getPa());
				file.setRootFolderId("-3");
				backupfolder_ischild_only_isorgdeleted_file.add(file);
			}
		}
		FileRelayApi.setRunclear(false);
	}

	
	/**
	 * Runs the async delete daemon. With clearPending true it then deletes whatever pending rows
	 * of the account remain, so a test starts from zero or from a known baseline. With false the
	 * rows stay, and the tests assert the pending count is 0 afterwards, which shows the daemon
	 * consumed them.
	 */
	private void runCear(boolean clearPending) throws Exception {
		AsyncdelUtil.runAsyncdel();
		if (clearPending) {
			PendingDeleteFolderUtil.deletePendingDeleteFolder(null,
					getServicegatewayUrl(), String.valueOf(account));
		}
		
	}
	
	
	
	
	/**
	 * Remove 輸入folderid 呼叫到QED delete可正常刪除
	 * 
	 * @throws APIException
	 * @throws IOException
	 * @throws Exception
	 */
	@Test
	public void folderReMove_backup() throws APIException, IOException,
			Exception {
		// Uses backup root 1, so this test does not touch the trees built on root 0.
		BackUpRootFolder root = folderids.get(1);
		String id = root.getId();
		// Two children of the root: _id is removed on its own, and _id2 is reached only through
		// the removal of the root.
		String _id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, FileRelayUtil.createTestFolderName(), false,
				false, root.getComputerseq());
		String _id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, FileRelayUtil.createTestFolderName(), false,
				false, root.getComputerseq());

		// With the final flag false, the folder can still be found under the root, and its entry
		// info reports isorigdeleted "1".
		int rc = FileRelayApi.folderRemove(getTokenPack(), _id, true, false,
				root.getComputerseq(), false);
		Assert.assertEquals(rc, 0);

		FolderBase folderBase = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), id, _id);
		Assert.assertNotNull(folderBase);

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, _id, true);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getIsorigdeleted(), "1");


		// A second removal of the same folder, now with the final flag true, makes entry info for
		// it return status 218.
		rc=FileRelayApi.folderRemove(getTokenPack(), _id, true, false, root.getComputerseq(), true);
		Assert.assertEquals(rc, 0);

		info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, _id, false);
		Assert.assertEquals(info.getStatus(), 218);

		// Removing the root with the final flag true also reaches _id2, which was never removed
		// directly, and its entry info returns 218 as well.
		rc = FileRelayApi.folderRemove(getTokenPack(), root.getId(), true,
				false, root.getComputerseq(), true);
		Assert.assertEquals(rc, 0);
		
		info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, _id2, false);
		Assert.assertEquals(info.getStatus(), 218);
		


	}

	/**
	 * Removes a backup folder keeping the original-deleted state, then checks
	 * the pending delete rows and the entries before and after the cleanup run.
	 */
	@Test
	public void folderReMove_isorgdeleted() throws APIException, IOException,
			Exception {
		// The builder must run first, because it sets backupfolder_isorgdeleted and fills the
		// lists used below.
		backupfolder_ischild_only_isorgdeleted();

		// The baseline is taken after the pending rows are cleared, so the growth checked below
		// counts only this removal.
		runCear(true);

		long totalcount = PendingDeleteFolderUtil
				.getPendingDeleteFolder_TotalCount(null,
						getServicegatewayUrl(), String.valueOf(account));

		// Five-argument removal with both flags true on the isorgdeleted tree root.
		int rc = FileRelayApi.folderRemove(getTokenPack(),
				String.valueOf(backupfolder_isorgdeleted), true, true, folderids
						.get(0).getComputerseq());
		Assert.assertEquals(rc, 0);

		long totalcount_PendingDeleteFolder = PendingDeleteFolderUtil
				.getPendingDeleteFolder_TotalCount(null,
						getServicegatewayUrl(), String.valueOf(account));
		// Worked count: 30 tracked folders plus the removed root itself make the pending count
		// grow by 31.
		Assert.assertEquals(totalcount
				+ backupfolder_ischild_only_isorgdeleted_folder.size()+1,
				totalcount_PendingDeleteFolder);
		// 該folderid 下新增一筆folder
		String computerseq = folderids.get(0).getComputerseq();
		// The folder and file made after the removal are not in the pending rows. The later
		// asserts expect both to keep isorigdeleted "0" through the first cleanup run.
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), backupfolder_isorgdeleted,
				FileRelayUtil.createTestFolderName(), false, false,
				computerseq);
		// 該folderid 下新增一筆file
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(backupfolder_isorgdeleted);
		initbean.setNatoBase64(name);
		initbean.setBk("1");
		String tempfileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(0), 8192).getFileid();

		// Exactly one pending row is expected for the root itself.
		ArrayList<PendingDeleteFolder> list = PendingDeleteFolderUtil
				.getPendingDeleteFolder(null, getServicegatewayUrl(),
						String.valueOf(account), backupfolder_isorgdeleted);
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		PendingDeleteFolder row = list.get(0);
		// The root's own row keeps its folder flags at "0" and carries only FileIsOrigDeleted "1".
		// The descendant rows checked next carry "1" in both orig-deleted columns.
		Assert.assertEquals(row.getIsOrigDeleted(), "0");
		Assert.assertEquals(row.getIsDeleted(), "0");
		Assert.assertEquals(row.getFileIsOrigDeleted(), "1");
		Assert.assertEquals(row.getFileIsDeleted(), "0");

		checkPendingDeleteFolder(backupfolder_ischild_only_isorgdeleted_folder,
				"1", "0", "1", "0");
		// Before cleanup, only the first-level entries are checked, and they already show
		// isorigdeleted "1" and isdeleted "0". With isDeleted "0", each file must still have its
		// recorded parent, whatever the boolean says.
		check_folder_file(backupfolder_ischild_only_isorgdeleted_first_level_folder,
				backupfolder_ischild_only_isorgdeleted_first_level_file, "1",
				"0",false);

		// Cleanup without clearing the rows: the pending count must then be 0, so the daemon
		// consumed all 31 rows.
		runCear(false);
		totalcount_PendingDeleteFolder = PendingDeleteFolderUtil
				.getPendingDeleteFolder_TotalCount(null,
						getServicegatewayUrl(), String.valueOf(account));
		Assert.assertEquals(totalcount_PendingDeleteFolder, 0);

		// After cleanup, every one of the 30 tracked folders and files shows isorigdeleted "1" and
		// isdeleted "0".
		check_folder_file(backupfolder_ischild_only_isorgdeleted_folder,
				backupfolder_ischild_only_isorgdeleted_file, "1", "0", false);

		// The removed root itself stays unflagged in the user folder table, and so do the folder
		// and file created after the removal.
		FolderBase folderBase = UserEntryUtil.getUserFolderTable(null,
				getServicegatewayUrl(), String.valueOf(backupfolder_isorgdeleted));
		Assert.assertEquals(folderBase.getIsorigdeleted(), "0");
		Assert.assertEquals(folderBase.getIsDeleted(), "0");

		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, tempfileid, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIsorigdeleted(), "0");
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, id, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIsorigdeleted(), "0");

		// Second removal with the second flag false. This time the root row is flagged
		// isorigdeleted "1" at once, while the children made after the first removal stay "0"
		// until the next cleanup run.
		rc = FileRelayApi.folderRemove(getTokenPack(),
				String.valueOf(backupfolder_isorgdeleted), true, false, folderids
						.get(0).getComputerseq());
		Assert.assertEquals(rc, 0);

		folderBase = UserEntryUtil.getUserFolderTable(null,
				getServicegatewayUrl(), String.valueOf(backupfolder_isorgdeleted));
		Assert.assertEquals(folderBase.getIsorigdeleted(), "1");
		Assert.assertEquals(folderBase.getIsDeleted(), "0");

		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, tempfileid, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIsorigdeleted(), "0");
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, id, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIsorigdeleted(), "0");

		// This cleanup run carries the flag down, and afterwards the root, the added folder and
		// the added file all report isorigdeleted "1".
		runCear(false);

		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, tempfileid, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIsorigdeleted(), "1");
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true,
				String.valueOf(backupfolder_isorgdeleted), true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIsorigdeleted(), "1");
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, id, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIsorigdeleted(), "1");
	}

	/**
	 * Removes a backup folder for good, then checks the pending delete rows,
	 * the diff trunks, the recycled locations and the checksum counts.
	 */
	@Test
	public void folderReMove_isdeleted() throws NoSuchAlgorithmException, Exception {
		// The builder must run first; it sets backupfolder_isdeleted, checkSum_backup and the
		// tracked lists.
		backupfolder_ischild_only_ideleted();

			runCear(true);

			long totalcount = PendingDeleteFolderUtil
					.getPendingDeleteFolder_TotalCount(null,
							getServicegatewayUrl(), String.valueOf(account));

			// Six-argument removal with the final flag true on the isdeleted tree root.
			int rc = FileRelayApi.folderRemove(getTokenPack(),
					String.valueOf(backupfolder_isdeleted), true, true, folderids
							.get(0).getComputerseq(), true);
			Assert.assertEquals(rc, 0);

			long totalcount_PendingDeleteFolder = PendingDeleteFolderUtil
					.getPendingDeleteFolder_TotalCount(null,
							getServicegatewayUrl(), String.valueOf(account));
			// Worked count again: 30 tracked folders plus the root make 31 new pending rows.
			Assert.assertEquals(totalcount
					+ backupfolder_ischild_only_isdeleted_folder.size()+1,
					totalcount_PendingDeleteFolder);
			// 該folderid 下新增一筆folder
			String computerseq = folderids.get(0).getComputerseq();
			// The folder and file made after the removal must survive the first cleanup, and the
			// browse below counts them.
			String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), backupfolder_isdeleted,
					FileRelayUtil.createTestFolderName(), false, false,
					computerseq);
			// 該folderid 下新增一筆file
			String name = FileRelayUtil.createTestFileName();
			Initbinaryupload initbean = new Initbinaryupload();
			initbean.setPa(backupfolder_isdeleted);
			initbean.setNatoBase64(name);
			initbean.setBk("1");
			// The new file declares the reference size and checksum, which raises that checksum
			// count from 6 to 7 before cleanup.
			initbean.setFs(String.valueOf(CheckSumSize));
			initbean.setSg(checkSum_backup);
			String tempfileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), initbean,
					new RandomByteGenerateInputStream(0), 8192).getFileid();
			
			ArrayList<PendingDeleteFolder> list = PendingDeleteFolderUtil
					.getPendingDeleteFolder(null, getServicegatewayUrl(),
							String.valueOf(account), backupfolder_isdeleted);
			Assert.assertNotNull(list);
			Assert.assertEquals(list.size(), 1);
			PendingDeleteFolder row = list.get(0);
			// This mirrors the isorgdeleted case: the root row keeps both folder flags at "0" and
			// carries FileIsDeleted "1", while each descendant row carries isDeleted and
			// FileIsDeleted "1".
			Assert.assertEquals(row.getIsOrigDeleted(), "0");
			Assert.assertEquals(row.getIsDeleted(), "0");
			Assert.assertEquals(row.getFileIsOrigDeleted(), "0");
			Assert.assertEquals(row.getFileIsDeleted(), "1");

			checkPendingDeleteFolder(backupfolder_ischild_only_isdeleted_folder,
					"0", "1", "0", "1");
			// With isDeleted "1" and the boolean true, first-level files must already point to
			// parent "-11", and any moved first-level folder must too.
			check_folder_file(backupfolder_ischild_only_isdeleted_first_level_folder,
					backupfolder_ischild_only_isdeleted_first_level_file, "0",
					"1",true);

			// Browsing the removed root shows 2 entries, only the folder and file added after the
			// removal, because the first-level files already point to "-11".
			FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
					getTokenPack().getUserid(), backupfolder_isdeleted);
	
			Assert.assertEquals(folderBrowse.getPage().getTotalcount(),2);
			Assert.assertNotNull(folderBrowse.getFiles());
			Assert.assertNotNull(folderBrowse.getFolders());
			Assert.assertEquals(folderBrowse.getFiles().size(), 1);
			Assert.assertEquals(folderBrowse.getFiles().get(0).getId(),
					tempfileid);
			Assert.assertEquals(folderBrowse.getFolders().size(), 1);
			Assert.assertEquals(folderBrowse.getFolders().get(0).getId(), id);
			// The diff trunk rows must be captured now. After cleanup, the table for these files
			// is expected to be empty, and these captured rows are what checkRecycledLocations
			// looks up.
			ArrayList<ArrayList<String>> backupFileDiffTrunkTable= getBackupFileDiffTrunkTable();

			runCear(false);
			totalcount_PendingDeleteFolder = PendingDeleteFolderUtil
					.getPendingDeleteFolder_TotalCount(null,
							getServicegatewayUrl(), String.valueOf(account));
			Assert.assertEquals(totalcount_PendingDeleteFolder, 0);

			// After cleanup, every surviving tracked folder and file must sit under "-11", both as
			// parent and as root folder id.
			check_folder_isdeletd_file(
					backupfolder_ischild_only_isdeleted_folder,
					backupfolder_ischild_only_isdeleted_file, "0", "1");

		
			ArrayList<ArrayList<String>> after_backupFileDiffTrunkTable= getBackupFileDiffTrunkTable();
			Assert.assertEquals(after_backupFileDiffTrunkTable.size(), 0);
			checkRecycledLocations(backupFileDiffTrunkTable);

			// Worked count: 7 before cleanup minus the five first-level files leaves "2", the
			// reference file plus the file added after the removal.
			ArrayList<ChecksumTable> listchecksum = UserEntryUtil
					.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
							checkSum_backup);
			Assert.assertNotNull(listchecksum);
			Assert.assertEquals(listchecksum.size(), 1);
			Assert.assertEquals(listchecksum.get(0).getCount(), "2");
			
			 // Removing the root again, with the second flag false, and running cleanup takes the
			 // added file too, leaving "1" for the reference file in "0".
			 rc = FileRelayApi.folderRemove(getTokenPack(),
					String.valueOf(backupfolder_isdeleted), true, false, folderids
							.get(0).getComputerseq(), true);
			Assert.assertEquals(rc, 0);

			folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
					getTokenPack().getUserid(), backupfolder_isdeleted);
			
			// The root still answers a browse with status 0, but it lists no folders or files.
			Assert.assertEquals(folderBrowse.getStatus(), 0);
			Assert.assertNull( folderBrowse.getFolders());
			Assert.assertNull( folderBrowse.getFiles());
			runCear(false);
			listchecksum = UserEntryUtil
					.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
							checkSum_backup);
			Assert.assertNotNull(listchecksum);
			Assert.assertEquals(listchecksum.size(), 1);
			Assert.assertEquals(listchecksum.get(0).getCount(), "1");
	}

	@Test
	public void folderReMove_syncroot() throws NoSuchAlgorithmException, Exception {
		runCear(true);
		// The sync root this test works on; the later calls reuse the literal "-5".
		String root = "-5";
		long totalcount = PendingDeleteFolderUtil
				.getPendingDeleteFolder_TotalCount(null,
						getServicegatewayUrl(), String.valueOf(account));
		Assert.assertEquals(totalcount, 0);
		// The first removal and recycle bin clear run on whatever "-5" holds. The pending count
		// must return to 0 after cleanup, and the root must browse empty.
		int rc = FileRelayApi.folderRemove(getTokenPack(), root, true, true, null, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		Assert.assertEquals(rc, 0);
		runCear(false);
		totalcount = PendingDeleteFolderUtil
				.getPendingDeleteFolder_TotalCount(null,
						getServicegatewayUrl(), String.valueOf(account));
		Assert.assertEquals(totalcount, 0);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), "-5");
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 0);
		Assert.assertNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());

		// Five new child folders of "-5"; the repeated-id removal below has to leave them with
		// flagged pending rows.
		ArrayList<FolderBase> list = createFolder(root);
		// the same root id given several times in one request
		rc = FileRelayApi.folderRemove(getTokenPack(), "-5,-5,-5,-5", true, true, null, true);
		Assert.assertEquals(rc, 0);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), "-5");
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 0);
		Assert.assertNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());

		// The recycle bin row is expected with only FileIsDeleted "1", while the five removed
		// folders carry isDeleted and FileIsDeleted "1".
		ArrayList<FolderBase> folderroot = new ArrayList<FolderBase>();
		FolderBase fodlerbase = new FolderBase();
		fodlerbase.setId(myRecycleBinid);
		folderroot.add(fodlerbase);
		checkPendingDeleteFolder(folderroot, "0", "0", "0", "1");
		checkPendingDeleteFolder(list, "0", "1", "0", "1");
		// Before cleanup, the folders already read isdeleted "1", and any folder whose parent
		// changed must point to "-11".
		check_folder_file(list, null, "0", "1", false);
		runCear(false);
		check_folder_isdeletd_file(list, null, "0", "1");

		// Uploads a reference file to "0" whose checksum sg the files below share, so the checksum
		// counts later measure how many of them remain.
		String sg = addFileWithChecksum_binaryupload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), false, CheckSumSize)
				.getRandomBytesGenerator().getChecksum();
		// Five files under "-5" that share checksum sg. They are removed with the root right away.
		List<FileBase> filebase = addMultiFiles(getTokenPack(), root, 5, sg, "-5", CheckSumSize);
		rc = FileRelayApi.folderRemove(getTokenPack(), "-5", true, true, null, true);
		Assert.assertEquals(rc, 0);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), "-5");
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 0);
		Assert.assertNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());
		checkPendingDeleteFolder(folderroot, "0", "0", "0", "1");
		// Files are checked with the boolean true, so right after this removal they must already
		// sit under parent "-11".
		check_folder_file(null, filebase, "0", "1", true);

		// These five files are added after the removal and before cleanup. The test expects
		// cleanup to leave them with flags "0" and their recorded parent and root.
		List<FileBase> filebase_list = addMultiFiles(getTokenPack(), root, 5, sg, "-5", CheckSumSize);
		runCear(false);
		check_folder_isdeletd_file(null, filebase_list, "0", "0");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), "-5");
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), filebase_list.size());
		Assert.assertNull(folderBrowse.getFolders());
		Assert.assertNotNull(folderBrowse.getFiles());
		// Worked count: the reference file plus the five newest files make "6"; the five removed
		// earlier are no longer counted.
		ArrayList<ChecksumTable> listchecksum = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), sg);
		Assert.assertNotNull(listchecksum);
		Assert.assertEquals(listchecksum.size(), 1);
		Assert.assertEquals(listchecksum.get(0).getCount(), "6");

		// Five folders under "-5", each given five subfolders and five more files, so list_folder
		// grows to 5 + 25 = 30 and filebase_list to 5 + 25 = 30.
		ArrayList<FolderBase> list_folder = createFolder(root);
		// The loop walks a clone because it appends to list_folder, and appending to the list
		// being iterated would throw ConcurrentModificationException.
		@SuppressWarnings("unchecked")
		ArrayList<FolderBase> _list_folder = (ArrayList<FolderBase>) list_folder.clone();
		for (FolderBase row : _list_folder) {
			list_folder.addAll(createFolder(row.getId()));
			filebase_list.addAll(addMultiFiles(getTokenPack(), row.getId(), 5, sg, "-5", CheckSumSize));
		}
		rc = FileRelayApi.folderRemove(getTokenPack(), "-5", true, true, null, true);
		Assert.assertEquals(rc, 0);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		runCear(false);
		check_folder_isdeletd_file(list_folder, filebase_list, "0", "1");
		// Once everything under "-5" is removed and cleaned up, only the reference file keeps
		// checksum sg, so the count is "1".
		listchecksum = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), sg);
		Assert.assertNotNull(listchecksum);
		Assert.assertEquals(listchecksum.size(), 1);
		Assert.assertEquals(listchecksum.get(0).getCount(), "1");
	}

	@Test
	public void folderReMove_check_batch() throws NoSuchAlgorithmException, Exception {
		runCear(true);
		// A fresh folder in "0" serves as the root, so this test's counts do not mix with entries
		// of other tests.
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName(), false,
				false, null);
		long totalcount = PendingDeleteFolderUtil
				.getPendingDeleteFolder_TotalCount(null,
						getServicegatewayUrl(), String.valueOf(account));
		Assert.assertEquals(totalcount, 0);
		int rc = FileRelayApi.folderRemove(getTokenPack(), root, true, true, null, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		Assert.assertEquals(rc, 0);
		runCear(false);
		totalcount = PendingDeleteFolderUtil
				.getPendingDeleteFolder_TotalCount(null,
						getServicegatewayUrl(), String.valueOf(account));
		Assert.assertEquals(totalcount, 0);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), root);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 0);
		Assert.assertNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());

		// Makes 1004 folders in two calls, 501 and 503, under one root. All of them must get
		// flagged pending rows, and the count must reach 0 after cleanup.
		ArrayList<FolderBase> list = createFolder(root, 501);
		ArrayList<FolderBase> _list = createFolder(root, 503);
		list.addAll(_list);
		rc = FileRelayApi.folderRemove(getTokenPack(), root, true, true, null, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		Assert.assertEquals(rc, 0);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), root);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 0);
		Assert.assertNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());

		ArrayList<FolderBase> folderroot = new ArrayList<FolderBase>();
		FolderBase fodlerbase = new FolderBase();
		fodlerbase.setId(myRecycleBinid);
		folderroot.add(fodlerbase);
		checkPendingDeleteFolder(folderroot, "0", "0", "0", "1");
		checkPendingDeleteFolder(list, "0", "1", "0", "1");
		check_folder_file(list, null, "0", "1", false);
		runCear(false);
		totalcount = PendingDeleteFolderUtil
				.getPendingDeleteFolder_TotalCount(null,
						getServicegatewayUrl(), String.valueOf(account));
		Assert.assertEquals(totalcount, 0);
	}

	private ArrayList<FolderBase> createFolder(String root) throws APIException,
			IOException {
		// Five direct children of root, created without a computer sequence.
		return createFolder(root, 5);
	}

	/**
	 * Creates size folders directly under root as siblings, not as a chain, and returns them with
	 * root recorded as parent. Nothing is created when size is 0 or less.
	 */
	private ArrayList<FolderBase> createFolder(String root, long size)
			throws APIException, IOException {
		ArrayList<FolderBase> list = new ArrayList<FolderBase>();
		String id = null;
		for (int i = 0; i < size; i++) {
			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), root, FileRelayUtil.createTestFolderName(),
					false, false, null);
			FolderBase folder = new FolderBase();
			folder.setId(id);
			folder.setParent(root);
			list.add(folder);
		}
		return list;
	}

	private ArrayList<FileBase> createFileaa(String root, String checkSum,
			String rootfolderid, long size) throws APIException, IOException {
		ArrayList<FileBase> list = new ArrayList<FileBase>();
		Initbinaryupload initbean = null;
		for (int i = 0; i < 5; i++) {
			initbean = new Initbinaryupload();
			initbean.setPa(root);
			initbean.setNatoBase64(FileRelayUtil.createTestFileName());
			initbean.setFs(String.valueOf(size));
			initbean.setSg(checkSum);
			String tempfileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), initbean,
					new RandomByteGenerateInputStream(0), 8192).getFileid();
			FileBase file = new FileBase();
			file.setId(tempfileid);
			file.setParent(initbean.getPa());
			file.setRootFolderId(rootfolderid);
			list.add(file);
		}
		return list;
	}

	@Test
	public void folderReMove_nomralfolder() throws NoSuchAlgorithmException, Exception {
		// A new folder under "-5" is the root for this test, so removing it does not disturb other
		// content of "-5".
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", FileRelayUtil.createTestFolderName());
		ArrayList<FolderBase> folderroot = new ArrayList<FolderBase>();
		FolderBase fodlerbase = new FolderBase();
		fodlerbase.setId(root);
		folderroot.add(fodlerbase);
		runCear(true);
		long totalcount = PendingDeleteFolderUtil
				.getPendingDeleteFolder_TotalCount(null,
						getServicegatewayUrl(), String.valueOf(account));
		Assert.assertEquals(totalcount, 0);
		int rc = FileRelayApi.folderRemove(getTokenPack(), root, true, true, null, true);
		Assert.assertEquals(rc, 0);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		runCear(false);
		totalcount = PendingDeleteFolderUtil
				.getPendingDeleteFolder_TotalCount(null,
						getServicegatewayUrl(), String.valueOf(account));
		Assert.assertEquals(totalcount, 0);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), root);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 0);
		Assert.assertNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());

		ArrayList<FolderBase> list = createFolder(root);
		// deleteid is fed to FileRelayUtil.createString so the five folders are removed in one
		// request.
		List<CharSequence> deleteid = new ArrayList<CharSequence>();
		ArrayList<String> deleteidstr = new ArrayList<String>();
		for (FolderBase base : list) {
			deleteid.add(base.getId());
			deleteidstr.add(base.getId());
		}
		String sg = addFileWithChecksum_binaryupload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), false, CheckSumSize)
				.getRandomBytesGenerator().getChecksum();
		ArrayList<FolderBase> deletelist = new ArrayList<FolderBase>();
		ArrayList<FileBase> deletefilelist = new ArrayList<FileBase>();
		// Each of the five folders gets five subfolders and five files with checksum sg, making 25
		// folders and 25 files.
		for (FolderBase row : list) {
			deletelist.addAll(createFolder(row.getId()));
			deletefilelist.addAll(addMultiFiles(getTokenPack(), row.getId(), 5, sg, root, CheckSumSize));
		}
		ArrayList<ChecksumTable> listchecksum = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), sg);
		Assert.assertNotNull(listchecksum);
		Assert.assertEquals(listchecksum.size(), 1);
		// Worked count: 25 files plus the reference file make "26".
		Assert.assertEquals(listchecksum.get(0).getCount(), "26");

		rc = FileRelayApi.folderRemove(getTokenPack(),
				FileRelayUtil.createString(deleteid), true, true, null, true);
		Assert.assertEquals(rc, 0);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), root);
		// After the removal the root browse still lists five folders, while each removed folder
		// browses empty.
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), deleteid.size());
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());
		for (FolderBase row : list) {
			folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
					getTokenPack().getUserid(), row.getId());
			Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 0);
			Assert.assertNull(folderBrowse.getFolders());
			Assert.assertNull(folderBrowse.getFiles());
		}
		runCear(false);
		check_folder_isdeletd_file(deletelist, deletefilelist, "0", "1");
		listchecksum = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), sg);
		Assert.assertNotNull(listchecksum);
		Assert.assertEquals(listchecksum.size(), 1);
		// Cleanup removes all 25 files that share sg, leaving "1" for the reference file.
		Assert.assertEquals(listchecksum.get(0).getCount(), "1");

		deletelist = new ArrayList<FolderBase>();
		deletefilelist = new ArrayList<FileBase>();
		for (FolderBase row : list) {
			deletelist.addAll(createFolder(row.getId()));
			deletefilelist.addAll(addMultiFiles(getTokenPack(), row.getId(), 5, sg, root, CheckSumSize));
		}
		// The five first-level folders join the check list, because this round removes the root
		// above them with the second flag false.
		deletelist.addAll(list);
		rc = FileRelayApi.folderRemove(getTokenPack(), root, true, false, null, true);
		Assert.assertEquals(rc, 0);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		runCear(false);
		check_folder_isdeletd_file(deletelist, deletefilelist, "0", "1");
		listchecksum = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), sg);
		Assert.assertNotNull(listchecksum);
		Assert.assertEquals(listchecksum.size(), 1);
		// After this second round and its cleanup, only the reference file is left with checksum
		// sg.
		Assert.assertEquals(listchecksum.get(0).getCount(), "1");
	}

	private void checkRecycledLocations(ArrayList<ArrayList<String>> list) {
		// For each diff trunk row captured before cleanup, looks up recycled locations by the
		// row's first two columns and expects exactly one entry with isFolder "1". An empty input
		// list checks nothing.
		ArrayList<RecyledLocations> recyledLocations=null;
		for(ArrayList<String> locations:list){
			recyledLocations=RecycledLocationsUtil.getRecyledLocations(null, getServicegatewayUrl(), locations.get(0), locations.get(1));
			Assert.assertNotNull(recyledLocations);
			Assert.assertEquals(recyledLocations.size(), 1);
			Assert.assertEquals(recyledLocations.get(0).getIsFolder(), "1");
		}
		
	}

	private ArrayList<ArrayList<String>> getBackupFileDiffTrunkTable() {
		// Collects the diff trunk row of each file in backupfolder_ischild_only_isdeleted_file and
		// skips null or empty rows, so the result size is the number of files that still have
		// trunk data.
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		for (FileBase fileBase : backupfolder_ischild_only_isdeleted_file) {
			ArrayList<String> row = UserEntryUtil.getFileDiffTrunkTable(null,
					getServicegatewayUrl(), fileBase.getId());
			if (row != null && row.size() != 0) {
				list.add(row);
			}
			
			
		}
		return list;
	}

	/**
	 * Remove 輸入folderid 回傳 OK folderid IsOrigDeleted: isOrigDeleted值 IsDelete:
	 * isDeleted值 List<FileBase> most FileIsOrigDeleted :isOrigDeleted值
	 * most FileIsDelete :isDeleted值
	 */
	private void check_folder_file(List<FolderBase> listFolderBase,
			List<FileBase> listFileBase, String isOrigDeleted, String isDeleted,boolean isdeleted) {
		// Checks the user table row of each listed folder and file against the expected flags,
		// skipping a list that is null. A folder whose parent changed must sit under "-11" when
		// isDeleted is "1", and under the recycle bin otherwise. A file with isDeleted "0" must
		// keep its recorded parent; otherwise the boolean picks "-11" (true) or the recorded
		// parent (false). Assertion messages carry the entry id.
		FolderBase folderBase = null;
		FileBase fileBase = null;
		if (listFolderBase != null) {
			for (FolderBase row : listFolderBase) {
				folderBase = UserEntryUtil.getUserFolderTable(null,
						getServicegatewayUrl(), row.getId());
				Assert.assertNotNull(folderBase, row.getId());
				Assert.assertEquals(folderBase.getIsorigdeleted(),
						isOrigDeleted, row.getId());
				Assert.assertEquals(folderBase.getIsDeleted(), isDeleted,
						row.getId());
				// A folder that kept its recorded parent passes without a parent check, so folders
				// not yet moved are accepted.
				if(!folderBase.getParent().equals(row.getParent())){
					if(isDeleted!=null&&isDeleted.equals("1")){
						Assert.assertEquals(folderBase.getParent(),"-11");
					}else{
						Assert.assertEquals(folderBase.getParent(),	myRecycleBinid);
					}
				}
			}
		}
		if (listFileBase != null) {
			for (FileBase row : listFileBase) {
				fileBase = UserEntryUtil.getUserFileTable(null,
						getServicegatewayUrl(), row.getId());
				Assert.assertNotNull(fileBase, row.getId());
				Assert.assertEquals(fileBase.getIsorigdeleted(), isOrigDeleted,
						row.getId());
				Assert.assertEquals(fileBase.getIsDeleted(), isDeleted,
						row.getId());
				if(isDeleted!=null){
					if(isDeleted.equals("0")){
						Assert.assertEquals(fileBase.getParent(),row.getParent());
					}else{
						Assert.assertEquals(fileBase.getParent(),isdeleted?"-11":row.getParent());
					}			
				}
			}
		}

	}

	/**
	 * Remove 輸入folderid 回傳 OK List<FolderBase> most Path :-11 List<FileBase>
	 * most fileid Path : -11
	 */
	private void check_folder_isdeletd_file(
			List<FolderBase> listFolderBase, List<FileBase> listFileBase,
			 String isOrigDeleted, String isDeleted) {
		// Check for after cleanup. A folder that can no longer be found is skipped, and any folder
		// row left must have "-11" as parent and root. Each file is looked up and must match both
		// flags. isDeleted "0" requires the recorded root and parent, "1" requires "-11" for both,
		// and a null isDeleted skips the location check.
		FolderBase folderBase = null;
		FileBase fileBase = null;
		if (listFolderBase != null) {
			for (FolderBase row : listFolderBase) {
				folderBase = UserEntryUtil.getUserFolderTable(null,
						getServicegatewayUrl(), row.getId());
				if(folderBase!=null){
					Assert.assertEquals(folderBase.getParent(), "-11");
					Assert.assertEquals(folderBase.getRootFolderId(), "-11");
				}
				
			}
		}
		if (listFileBase != null) {
			for (FileBase row : listFileBase) {
				fileBase = UserEntryUtil.getUserFileTable(null,
						getServicegatewayUrl(), row.getId());
				Assert.assertEquals(fileBase.getIsorigdeleted(), isOrigDeleted);
				Assert.assertEquals(fileBase.getIsDeleted(), isDeleted);
				if(isDeleted!=null){
					if(isDeleted.equals("0")){
						Assert.assertEquals(fileBase.getRootFolderId(), row.getRootFolderId());
						Assert.assertEquals(fileBase.getParent(), row.getParent());
					}
					if(isDeleted.equals("1")){
						Assert.assertEquals(fileBase.getRootFolderId(), "-11");
						Assert.assertEquals(fileBase.getParent(), "-11");
					}
				
				}
				
			}
		}

	}

	private void checkPendingDeleteFolder(ArrayList<FolderBase> list,
			String isOrigDeleted, String isDeleted, String fileIsOrigDeleted,
			String fileIsDeleted) {
		// Each listed folder needs at least one pending delete row for the account, and each row
		// found must have status "0" plus the four expected flags. This only holds before runCear
		// consumes the rows.
		ArrayList<PendingDeleteFolder> listPendingDeleteFolder = null;
		for (FolderBase folder : list) {
			listPendingDeleteFolder = PendingDeleteFolderUtil
					.getPendingDeleteFolder(null, getServiceportalUrl(),
							String.valueOf(account), folder.getId());
			Assert.assertNotNull(listPendingDeleteFolder);
			Assert.assertTrue(listPendingDeleteFolder.size() >= 1);
			for (PendingDeleteFolder row : listPendingDeleteFolder) {
				Assert.assertNotNull(row);
				Assert.assertEquals(row.getStatus(), "0");
				Assert.assertEquals(row.getIsOrigDeleted(), isOrigDeleted);
				Assert.assertEquals(row.getIsDeleted(), isDeleted);
				Assert.assertEquals(row.getFileIsOrigDeleted(),
						fileIsOrigDeleted);
				Assert.assertEquals(row.getFileIsDeleted(), fileIsDeleted);
			}
		}
	}

	public void initbacup() throws APIException, IOException {
		// Creates a backup root through the filerelay.InitBackup API, with display name and
		// computer sequence suffixed by the next sequence number, then checks its entry info and
		// its listing under the backup root name. It has no @Test annotation, so it runs only when
		// called.
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername, getComputerseq());
		String seq = BackupServiceUtility
				.getNextseq(getTokenPack(), getTokenPack().getUserid());
		Api api = SystemEnviroment.getApi("filerelay.InitBackup");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", computername + seq);
		api.getRequest().keepOneValueat("computerseq", getComputerseq() + seq);
		api.getRequest().keepOneValueat("createnew", "1");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true,
				api.getReponse().getStringat("id"), true);
		Assert.assertEquals(info.getParent(), "-3");
		Assert.assertEquals(info.getIsbackup(), 1);
		Assert.assertEquals(info.getIsfolder(), 1);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), "system.backup.root", null, null);
		Assert.assertNull(folderBrowse.getFiles());
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		FolderBase folder = folderBrowse.getFolders().get(0);
		Assert.assertEquals(folder.getId(),
				api.getReponse().getStringat("id"));
		Assert.assertEquals(folder.getIsbackup(), "1");
		Assert.assertEquals(folder.getIsowner(), "1");
		Assert.assertEquals(folder.getIspublic(), "0");
		Assert.assertEquals(folder.getIssharing(), "0");
		
		
		// The first root's id; the loop below builds under it.
		String id = api.getReponse().getStringat("id");

		seq = BackupServiceUtility
				.getNextseq(getTokenPack(), getTokenPack().getUserid());
		api = SystemEnviroment.getApi("filerelay.InitBackup");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", computername + seq);
		api.getRequest().keepOneValueat("computerseq", getComputerseq() + seq);
		api.getRequest().keepOneValueat("createnew", "1");
		service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		// Ten rounds: each adds three folders, an uploaded file with two diff trunks and a binary
		// upload to the current folder, then creates a folder that becomes the parent for the next
		// round, giving a chain ten levels deep.
		for (int i = 0; i < 10; i++) {
			FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(),

					id, FileRelayUtil.createTestFolderName(), false, false,
					getComputerseq() + seq);
			FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(),

					id, FileRelayUtil.createTestFolderName(), false, false,
					getComputerseq() + seq);
			
			FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(),

					id, FileRelayUtil.createTestFolderName(), false, false,
					getComputerseq() + seq);
			

			String _name = FileRelayUtil.createTestFolderName();

			String fileid = FileRelayApi.fileUpload(getTokenPack(), id,
					_name, new RandomByteGenerateInputStream(1234),
					getComputerseq() + seq);

			int backuptrunksize = 16384;

			BackupServiceApi.backupFileDiffTrunk(getTokenPack(), id, _name,
					fileid, getComputerseq() + seq, 1, 99, backuptrunksize,
					1234,null);
			BackupServiceApi.backupFileDiffTrunk(getTokenPack(), id, _name,
					fileid, getComputerseq() + seq, 1, 99, backuptrunksize,
					1234,null);

			String name = FileRelayUtil.createTestFileName();
			Initbinaryupload initbean = new Initbinaryupload();
			initbean.setPa(id);
			initbean.setNatoBase64(name);
			initbean.setBk("1");
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
					.getToken(), initbean, new RandomByteGenerateInputStream(
					123), 8192);

			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(),

					id, FileRelayUtil.createTestFolderName(), false, false,
					getComputerseq() + seq);
		}

	}

	@Test
	public void profind() throws NoSuchAlgorithmException, Exception {
		FileRelayApi.setRunclear(false);
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		// The folder is removed with both flags true and the recycle bin is cleared before the
		// name lookups begin.
		FileRelayApi.folderRemove(getTokenPack(), id, true, true, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		// An upload into the removed folder. Its file id is compared with a propfind result below,
		// which shows the folder still took content at this point.
		Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				id, name, new RandomByteGenerateInputStream(0), 8192);


		// Uploading a file with the folder's name into "0" returns status 214, and propfind below
		// still resolves that name in "0" to the removed folder.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				"0", name, new RandomByteGenerateInputStream(0), 8192);
		Assert.assertEquals(finishbinaryupload.getStatus(), 214);

		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), "0", name,
				FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertEquals(entity.getId(), id);

		entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(),
				id, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertEquals(entity.getType(), "system.file");
		Assert.assertEquals(entity.getId(), _finishbinaryupload.getFileid());

		// A second removal with a single flag frees the name: propfind in "0" then reports
		// "system.notfound", and the same upload returns 0.
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(),
				"0", name, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertEquals(entity.getType(), "system.notfound");


		finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				"0", name, new RandomByteGenerateInputStream(0), 8192);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());

		entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(),
				"0", name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertEquals(entity.getId(), finishbinaryupload.getFileid());
		Assert.assertEquals(entity.getType(), "system.file");


		// Removing that file makes the name resolve to "system.notfound" again.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				finishbinaryupload.getFileid(), true);
		entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(),
				"0", name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertEquals(entity.getType(), "system.notfound");

		// Deleting the pending rows does not bring the folder back under its name, and another
		// upload with that name still succeeds.
		PendingDeleteFolderUtil.deletePendingDeleteFolder(null,
				getServicegatewayUrl(), String.valueOf(account));

		entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(),
				"0", name, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertEquals(entity.getType(), "system.notfound");


		finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				"0", name, new RandomByteGenerateInputStream(0), 8192);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());

		entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(),
				"0", name, FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertEquals(entity.getId(), finishbinaryupload.getFileid());
		Assert.assertEquals(entity.getType(), "system.file");


		// The folder row ends with isorigdeleted "0", isdeleted "1" and parent "-11", and the file
		// it held no longer resolves inside it.
		FolderBase folderBase = UserEntryUtil.getUserFolderTable(null,
				getServicegatewayUrl(), id);
		Assert.assertNotNull(folderBase, id);
		Assert.assertEquals(folderBase.getIsorigdeleted(), "0", id);
		Assert.assertEquals(folderBase.getIsDeleted(), "1", id);
		Assert.assertEquals(folderBase.getParent(), "-11");

		entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(),
				id, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertEquals(entity.getType(), "system.notfound");

		// A three-level chain with one name, removed from the top with the second flag false;
		// propfind on the middle folder then reports "system.notfound".
		name = FileRelayUtil.createTestFolderName();
		id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), folderid, name);
		FileRelayApi.folderRemove(getTokenPack(), id, true, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(),
				folderid, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertEquals(entity.getType(), "system.notfound");

	}

	@Test
	public void foldercreate() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		FileRelayApi.folderRemove(getTokenPack(), id, true, true, null);

		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		// After the first removal and recycle bin clear, creating a folder inside the removed
		// folder still succeeds.
		FolderBase folderBase = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name, false, false, null, false);
		Assert.assertEquals(folderBase.getStatus(), 0);
		Assert.assertNotNull(folderBase.getId());
	
		// After a second removal with a single flag, creating inside the folder returns 218.
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		folderBase = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name, false, false, null, false);
		Assert.assertEquals(folderBase.getStatus(), 218);
		Assert.assertNull(folderBase.getId());

		// Deleting the pending rows does not undo the removal: the create still returns 218.
		PendingDeleteFolderUtil.deletePendingDeleteFolder(null,
				getServicegatewayUrl(), String.valueOf(account));

		folderBase = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name, false, false, null, false);
		Assert.assertEquals(folderBase.getStatus(), 218);
		Assert.assertNull(folderBase.getId());

		// A fresh three-level chain; removing its top makes a create at every level return 218,
		// even after the pending rows are deleted.
		folderBase = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name, false, false, null, false);
		FolderBase _folderBase = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderBase.getId(), name, false,
				false, null, false);
		FolderBase _folderBase_ = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), _folderBase.getId(), name, false,
				false, null, false);
		
		FileRelayApi.folderRemove(getTokenPack(), folderBase.getId(), true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		Assert.assertEquals(FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), folderBase.getId(), name, false, false, null, false)
				.getStatus(), 218);
		Assert.assertEquals(FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), _folderBase.getId(), name, false, false, null, false)
				.getStatus(), 218);
		Assert.assertEquals(FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), _folderBase_.getId(), name, false, false, null, false)
				.getStatus(), 218);
		
		PendingDeleteFolderUtil.deletePendingDeleteFolder(null,
				getServicegatewayUrl(), String.valueOf(account));
		
		Assert.assertEquals(FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), folderBase.getId(), name, false, false, null, false)
				.getStatus(), 218);

	}
	
	@Test
	public void folderBrowse() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		FileRelayApi.folderRemove(getTokenPack(), id, true, true, null);

		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		// As in foldercreate, a child and a grandchild can still be created inside the folder
		// after the first removal.
		FolderBase folderBase = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name, false, false, null, false);
		
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), folderBase.getId(), name, false, false, null, false);
		
		Assert.assertEquals(folderBase.getStatus(), 0);
		Assert.assertNotNull(folderBase.getId());
		FolderBrowse folderBrowse= FileRelayApi.folderBrowse(getTokenPack(),getTokenPack().getUserid(),folderBase.getId());
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(),1);
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());
		
		// After a second removal with a single flag, both the folder and its child browse empty.
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		folderBrowse= FileRelayApi.folderBrowse(getTokenPack(),getTokenPack().getUserid(),id);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(),0);
		Assert.assertNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());
		
		folderBrowse= FileRelayApi.folderBrowse(getTokenPack(),getTokenPack().getUserid(),folderBase.getId());
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(),0);
		Assert.assertNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());
		

		// Once the pending rows are deleted, browsing the child lists its subfolder again.
		PendingDeleteFolderUtil.deletePendingDeleteFolder(null,
				getServicegatewayUrl(), String.valueOf(account));
		

		folderBrowse= FileRelayApi.folderBrowse(getTokenPack(),getTokenPack().getUserid(),folderBase.getId());
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(),1);
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertNull(folderBrowse.getFiles());

	}

	@Test
	public void folderRename() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		// The removal here is not followed by a recycle bin clear before the children are created.
		FileRelayApi.folderRemove(getTokenPack(), id, true, true, null);
		FolderBase folderBase = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), id, name, false, false, null, false);
		FolderBase _folderBase = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderBase.getId(), name, false,
				false, null, false);
		Assert.assertEquals(folderBase.getStatus(), 0);
		Assert.assertNotNull(folderBase.getId());
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		// Renaming the removed folder, its child or its grandchild each returns 218.
		int rc = FileRelayApi.folderRename(getTokenPack(),getTokenPack().getUserid(),id,FileRelayUtil.createTestFileName(),null,false);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderRename(getTokenPack(),getTokenPack().getUserid(),folderBase.getId(),FileRelayUtil.createTestFileName(),null,false);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderRename(getTokenPack(),getTokenPack().getUserid(),_folderBase.getId(),FileRelayUtil.createTestFileName(),null,false);
		Assert.assertEquals(rc, 218);
		
		// Deleting the pending rows does not change the answer for the removed folder.
		PendingDeleteFolderUtil.deletePendingDeleteFolder(null,
				getServicegatewayUrl(), String.valueOf(account));
		
		rc = FileRelayApi.folderRename(getTokenPack(),getTokenPack().getUserid(),id,FileRelayUtil.createTestFileName(),null,false);
		Assert.assertEquals(rc, 218);

	}

	@Test
	public void foldermove() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		String src=FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), root, FileRelayUtil.createTestFolderName());
		String src2=FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), root, FileRelayUtil.createTestFolderName());
		
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, FileRelayUtil.createTestFolderName());
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		
		String id3 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		
		// Removing id with both flags false and clearing the recycle bin makes id and its child
		// refuse src as a moved folder, with status 218.
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		int rc = FileRelayApi.folderMove(getTokenPack(),src,id,false, null);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderMove(getTokenPack(),src,id_child,false, null);
		Assert.assertEquals(rc, 218);
		// id2 is marked through UserEntryUtil instead of a remove call, so the move is checked on
		// a folder that no remove request touched.
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),id2);
		rc = FileRelayApi.folderMove(getTokenPack(),src,id_child,false, null);
		Assert.assertEquals(rc, 218);
		
		// Once root is removed, neither root itself nor its child src can be moved into id3.
		FileRelayApi.folderRemove(getTokenPack(), root, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		rc = FileRelayApi.folderMove(getTokenPack(),root,id3,false, null);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderMove(getTokenPack(),src,id3,false, null);
		Assert.assertEquals(rc, 218);
		// src2 is a child of the removed root that is also marked through UserEntryUtil, and its
		// move returns 218 too.
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),src2);
		rc = FileRelayApi.folderMove(getTokenPack(),src2,id3,false, null);
		Assert.assertEquals(rc, 218);

	}

	@Test
	public void folderRemove() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		
		// The folder is removed once so the repeated removals below meet an already removed
		// folder.
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		// Removing again with either value of the second flag returns 218 for the removed folder,
		// for its child, and for id2, which is marked through UserEntryUtil.
		int rc = FileRelayApi.folderRemove(getTokenPack(),id,false,false, null);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderRemove(getTokenPack(),id,false,true, null);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderRemove(getTokenPack(),id_child,false,false, null);
		Assert.assertEquals(rc, 218);
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),id2);
		rc = FileRelayApi.folderRemove(getTokenPack(),id2,false,false, null);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderRemove(getTokenPack(),id2,false,true, null);
		Assert.assertEquals(rc, 218);

	}

	@Test
	public void folderUpdateaAtribute() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		// An attribute update with finfo "aa" returns 218 on the removed folder, its child and the
		// marked sibling.
		Attribute attribute=new Attribute();
		attribute.setFinfo("aa");
		int rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(),getTokenPack().getUserid(),id,null,null,attribute);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(),getTokenPack().getUserid(),id_child,null,null,attribute);
		Assert.assertEquals(rc, 218);
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),id2);
		rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(),getTokenPack().getUserid(),id2,null,null,attribute);
		Assert.assertEquals(rc, 218);

	}

	@Test
	public void filemove() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		// Repeats the attribute update checks of folderUpdateaAtribute on a fresh set of folders.
		Attribute attribute=new Attribute();
		attribute.setFinfo("aa");
		int rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(),getTokenPack().getUserid(),id,null,null,attribute);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(),getTokenPack().getUserid(),id_child,null,null,attribute);
		Assert.assertEquals(rc, 218);
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),id2);
		rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(),getTokenPack().getUserid(),id2,null,null,attribute);
		Assert.assertEquals(rc, 218);

	}

	@Test
	public void folderSetChangeseq() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", FileRelayUtil.createTestFolderName());
		
		// Folders under "-5" this time; setting the change sequence returns 218 on each of the
		// three targets.
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		int rc = FileRelayApi.folderSetChangeseq(getTokenPack(),id,false);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderSetChangeseq(getTokenPack(),id_child,false);
		Assert.assertEquals(rc, 218);
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),id2);
		rc = FileRelayApi.folderSetChangeseq(getTokenPack(),id2,false);
		Assert.assertEquals(rc, 218);

	}

	@Test
	public void folderGetChangeseq() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", FileRelayUtil.createTestFolderName());
		
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		// Reading the change sequence returns status 218 on the removed folder, its child and the
		// marked sibling.
		int rc = FileRelayApi.folderGetChangeseq(getTokenPack(),id,false,false).getStatus();
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderGetChangeseq(getTokenPack(),id_child,false,false).getStatus();
		Assert.assertEquals(rc, 218);
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),id2);
		rc = FileRelayApi.folderGetChangeseq(getTokenPack(),id2,false,false).getStatus();
		Assert.assertEquals(rc, 218);

	}

	@Test
	public void getEntryinfo() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", FileRelayUtil.createTestFolderName());
		
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		// Entry info with the folder flag true returns 218 on the removed folder, its child and
		// the marked sibling.
		int rc = FileRelayApi.getEntryinfo(getTokenPack(),getTokenPack().getUserid(),true,id,false).getStatus();
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.getEntryinfo(getTokenPack(),getTokenPack().getUserid(),true,id_child,false).getStatus();
		Assert.assertEquals(rc, 218);
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),id2);
		rc = FileRelayApi.getEntryinfo(getTokenPack(),getTokenPack().getUserid(),true,id2,false).getStatus();
		Assert.assertEquals(rc, 218);

	}

	@Test
	public void sumfoldersize() throws NoSuchAlgorithmException, Exception {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", FileRelayUtil.createTestFolderName());
		
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		// The folder size sum returns 218 on the removed folder, its child and the marked sibling.
		int rc = FileRelayApi.sumfoldersize(getTokenPack(),getTokenPack().getUserid(),id,false).getStatus();
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.sumfoldersize(getTokenPack(),getTokenPack().getUserid(),id_child,false).getStatus();
		Assert.assertEquals(rc, 218);
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),id2);
		rc = FileRelayApi.sumfoldersize(getTokenPack(),getTokenPack().getUserid(),id2,false).getStatus();
		Assert.assertEquals(rc, 218);

	}

	@Test(description = "")
	public void checkpassword_not_exist_suri_folder() throws APIException,
			IOException, Exception {
		// MD5 of the share password; the same value is used for both share codes and for the
		// comparison test.
		String password=MD5.getMD5("aaaaaa","utf-8");
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		// Share codes are made before the removal, and the suri values they return are checked
		// after cleanup.
		ResultBean resultBean_id=FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack()
				.getUserid(), "0", id, password, null);
		ResultBean resultBean_id_child=FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack()
				.getUserid(), "0", id_child, password, null);
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		// The tree size and quota tool runs between the removal and the recycle bin clear, and the
		// cleanup run follows.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		runCear(false);
		ResultBean bean=FileRelayApi.checkpassword(getTokenPack(), getTokenPack()
				.getUserid(), resultBean_id.get("suri"));
		// checkpassword answers 219 for the share codes of both the removed folder and its child.
		Assert.assertEquals(bean.getStatus(), 219);
		bean=FileRelayApi.checkpassword(getTokenPack(), getTokenPack()
				.getUserid(), resultBean_id_child.get("suri"));
		Assert.assertEquals(bean.getStatus(), 219);
 
	}

	@Test(description = "")
	public void comparepassword_not_exist_folder() throws APIException,
			IOException, Exception {
		String password=MD5.getMD5("aaaaaa","utf-8");
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", FileRelayUtil.createTestFolderName());
		
		// Share codes are made for all three folders, but only id is removed, and only id and its
		// child are compared below.
		FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack()
				.getUserid(), "0", id, password, null);
		FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack()
				.getUserid(), "0", id_child, password, null);
		FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack()
				.getUserid(), "0", id2, password, null);
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		runCear(false);
		// comparepassword returns 218 for the removed folder and for its child.
		int rc=FileRelayApi.comparepassword(getTokenPack(), getTokenPack()
				.getUserid(), "1",id, password);
		Assert.assertEquals(rc, 218);
		rc=FileRelayApi.comparepassword(getTokenPack(), getTokenPack()
				.getUserid(), "1",id_child, password);
		Assert.assertEquals(rc, 218);

	}

	@Test(description = "")
	public void setentrymark_not_exist_folder() throws APIException,
			IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", FileRelayUtil.createTestFolderName());
		
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		// setentrymark returns 218 on the removed folder, its child and the sibling marked through
		// UserEntryUtil.
		int rc=FileRelayApi.setentrymark(getTokenPack(), true, id, "1", false, true);
		Assert.assertEquals(rc, 218);
		rc=FileRelayApi.setentrymark(getTokenPack(), true, id_child, "1", false, true);
		Assert.assertEquals(rc, 218);
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),id2);
		rc=FileRelayApi.setentrymark(getTokenPack(), true, id2, "1", false, true);
		Assert.assertEquals(rc, 218);

	}

	@Test(description = "")
	public void fullpathtouch_not_exist_folder() throws APIException,
			IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", FileRelayUtil.createTestFolderName());
		
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		// fullpathtouch returns 218 on the removed folder, its child and the marked sibling.
		int rc=FileRelayApi.fullpathtouch(getTokenPack(),id, false, false);
		Assert.assertEquals(rc, 218);
		rc=FileRelayApi.fullpathtouch(getTokenPack(),id_child, false, false);
		Assert.assertEquals(rc, 218);
		UserEntryUtil.update_folder_isdeleted(null,getServicegatewayUrl(),id2);
		rc=FileRelayApi.fullpathtouch(getTokenPack(),id2, false, false);
		Assert.assertEquals(rc, 218);
	
	}

	@Test(description = "")
	public void folderTree_not_exist_folder() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());

		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		// foldertree, called with "5" as its last argument, returns 218 on each target.
		FolderTree tree = FileRelayApi.foldertree(getTokenPack(), id, String.valueOf(5));
		Assert.assertEquals(tree.getStatus(), 218);
		tree = FileRelayApi.foldertree(getTokenPack(), id_child, String.valueOf(5));
		Assert.assertEquals(tree.getStatus(), 218);
		UserEntryUtil.update_folder_isdeleted(null, getServicegatewayUrl(), id2);
		tree = FileRelayApi.foldertree(getTokenPack(), id2, String.valueOf(5));
		Assert.assertEquals(tree.getStatus(), 218);

	}

	@Test(description = "")
	public void getentrypath_not_exist_folder() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", name);
		String id_child = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), id, name);
		String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());

		FileRelayApi.folderRemove(getTokenPack(), id, false, false, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		// Besides status 218, the path result must carry neither ancestor ids nor ancestor names.
		Getentrypath path = FileRelayApi.getentrypath(getTokenPack(), id, false, false);
		Assert.assertEquals(path.getStatus(), 218);
		Assert.assertTrue(path.getAncestorid() == null);
		Assert.assertTrue(path.getAncestorname() == null);	
		path = FileRelayApi.getentrypath(getTokenPack(), id_child, false, false);
		Assert.assertEquals(path.getStatus(), 218);
		Assert.assertTrue(path.getAncestorid() == null);
		Assert.assertTrue(path.getAncestorname() == null);
		
		UserEntryUtil.update_folder_isdeleted(null, getServicegatewayUrl(), id2);
		path = FileRelayApi.getentrypath(getTokenPack(), id2, false, false);
		Assert.assertEquals(path.getStatus(), 218);
		Assert.assertTrue(path.getAncestorid() == null);
		Assert.assertTrue(path.getAncestorname() == null);

	}

	@Test(description = "")
	public void syncbackuprule_folderid_not_existed() throws APIException,
			IOException {
		// Uses backup root 2, which no other test removes.
		BackUpRootFolder root = folderids.get(2);
		String id = root.getId();
		FileRelayApi.folderRemove(getTokenPack(), id, false, false, root.getComputerseq());
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		ResultBean resultBean_query = FileRelayApi.syncbackuprule(getTokenPack(), getTokenPack().getUserid(), id, null);
		Assert.assertEquals(resultBean_query.getStatus(), 218);
		// The rule query on the removed root returns 218 and no backuprule value.
		Assert.assertNull(resultBean_query.get("backuprule"));
		
	}

	@Test(description = "")
	public void getmysyncfolder() throws APIException,
			IOException {
		
		// Removes "-5" with flags false and true; getmysyncfolder must still return status 0 and
		// an id afterwards.
		FileRelayApi.folderRemove(getTokenPack(), "-5", false,true,null);
		ResultBean mysyncfolder_ResultBean=FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), false);
		Assert.assertEquals(mysyncfolder_ResultBean.getStatus(), 0);
		Assert.assertNotNull(mysyncfolder_ResultBean.get("id"));
		
		
		// Removing the returned folder makes the next call return a different id, and that folder
		// is found under "-5" with realdisplay "MySyncFolder".
		FileRelayApi.folderRemove(getTokenPack(), mysyncfolder_ResultBean.get("id"), false,false,null);
		
		ResultBean mysyncfolder_ResultBean1=FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), false);
		Assert.assertEquals(mysyncfolder_ResultBean1.getStatus(), 0);
		Assert.assertNotNull(mysyncfolder_ResultBean1.get("id"));
		Assert.assertTrue(!mysyncfolder_ResultBean.get("id").equals(mysyncfolder_ResultBean1.get("id")));
		FolderBase folderBase = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), "-5", mysyncfolder_ResultBean1.get("id"));
		Assert.assertEquals(folderBase.getRealdisplay(), "MySyncFolder");
		
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), "-5");
		Assert.assertEquals(folderBrowse.getStatus(), 0);
		// "-5" then holds one entry, the folder just returned.
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 1);
		
		// A second removal of "-5" makes getmysyncfolder return yet another id, and "-5" again
		// holds one entry.
		FileRelayApi.folderRemove(getTokenPack(), "-5", false,true,null);
		
		mysyncfolder_ResultBean=FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), false);
		Assert.assertEquals(mysyncfolder_ResultBean.getStatus(), 0);
		Assert.assertNotNull(mysyncfolder_ResultBean.get("id"));
		Assert.assertTrue(!mysyncfolder_ResultBean.get("id").equals(mysyncfolder_ResultBean1.get("id")));
		 FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), "-5", mysyncfolder_ResultBean.get("id"));
		Assert.assertEquals(folderBase.getRealdisplay(), "MySyncFolder");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), "-5");
		Assert.assertEquals(folderBrowse.getStatus(), 0);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 1);
		
	}

	/**
	 * Disabled with enabled=false. It requests a token for a separate user built here, removes
	 * five new files and five new folders, marks the MyRecycleBin folder through
	 * UserEntryUtil.change_folder_to_delete, and runs the recycle bin clear daemon. The pending
	 * counts read before and after use a fixed account number and are not asserted.
	 */
	@Test(description = "" ,enabled=false)
	public void folder_underMyRecycleBin_isDelete() throws Exception {	
		PendingDeleteFolderUtil.getPendingDeleteFolder_TotalCount(null,
				getServicegatewayUrl(), String.valueOf(18209));
		
		TestUserInfo userInfo=new TestUserInfo();
		userInfo.setUserid("sampleuser01");
		userInfo.setHashpwd("<HASHED_PASSWORD>");
		Token token=requestToken(ServiceGateWayApi.getServiceGateWay(userInfo),userInfo);
		ResultBean resultBean = InfoRelayApi.getpersonalsystemfolder(token,
				token.getUserid(), "MyRecycleBin");
		Assert.assertEquals(resultBean.getStatus(), 
				0);
		String myRecycleBinid = (String) resultBean.get("folderid");
		List<String> removeList = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			String fileId = addFileWithRandom_binaryupload(token, "0", FileRelayUtil.createTestFolderName(), 1024).getId();
			FileRelayApi.fileRemove(token, token.getUserid(), fileId, false);
			removeList.add(fileId);
			String folderId =FileRelayApi.folderCreate(token, token.getUserid(), "0", FileRelayUtil.createTestFolderName());
			FileRelayApi.folderRemove(token, folderId, false);
			removeList.add(folderId);
		}
		UserEntryUtil.change_folder_to_delete(null, getServicegatewayUrl(),
				myRecycleBinid);
		
		ClearRecycleBinUtil.runClearRecycleBin();
		PendingDeleteFolderUtil.getPendingDeleteFolder_TotalCount(null,
				getServicegatewayUrl(), String.valueOf(18209));

	}
	
	
	
	/**
	 * Disabled with enabled=false. Same flow for another separate user, but nothing is removed
	 * before the recycle bin folder is marked and the clear daemon runs.
	 */
	@Test(description = "" ,enabled=false)
	public void folder_underMyRecycleBin_isDelete_empty() throws Exception {	
		PendingDeleteFolderUtil.getPendingDeleteFolder_TotalCount(null,
				getServicegatewayUrl(), String.valueOf(18209));
		
		TestUserInfo userInfo=new TestUserInfo();
		userInfo.setUserid("sampleuser02");
		userInfo.setHashpwd("<HASHED_PASSWORD>");
		Token token=requestToken(ServiceGateWayApi.getServiceGateWay(userInfo),userInfo);
		ResultBean resultBean = InfoRelayApi.getpersonalsystemfolder(token,
				token.getUserid(), "MyRecycleBin");
		Assert.assertEquals(resultBean.getStatus(), 
				0);
		String myRecycleBinid = (String) resultBean.get("folderid");
		UserEntryUtil.change_folder_to_delete(null, getServicegatewayUrl(),
				myRecycleBinid);
		ClearRecycleBinUtil.runClearRecycleBin();

	}
	
	
	
}
