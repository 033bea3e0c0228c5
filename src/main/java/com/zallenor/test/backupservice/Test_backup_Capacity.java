/*
 * Checks a backup service's storage accounting: the account's used space and each folder's tree
 * size, as backup files are assembled, uploaded, moved and removed. requestToken runs once per
 * factory-built instance and sets the shared account and util fields that every test reads, so it
 * must run before any test. beforeMethod then clears the local computer's backup so each test
 * starts from an empty backup. Each test sets up a Test_BackupAssemblebackupfile helper from this
 * instance, calling its setters before setup(). It then builds folders under the backup root, adds
 * data, and compares usage and tree sizes read through CapacityCheckUtil before and after each
 * step.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(name = "fileremove", service = "filerelay", testdatatype = TestDataType.TestUser)
@TestDescription(testname = "Capacity")
public class Test_backup_Capacity extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 6657656203710388026L;
	/**
	 * Account string from the service gateway, set once in requestToken; every CapacityCheckUtil
	 * query in the tests is keyed by it.
	 */
	private String account;

	/**
	 * TestNG runs each object returned by provideData as its own test instance, so the BeforeClass
	 * setup and all tests repeat once per provided data set.
	 */
	@Factory
	public Object[] factory() {
		return (new CommonFileRelayProvider<Test_backup_Capacity>(TestDataUtil.getTestCaseType(this), Test_backup_Capacity.class)).provideData();
	}

	/**
	 * Stays null until requestToken builds it, so no test can run without that setup.
	 */
	private CapacityCheckUtil util = null;

	/**
	 * The order matters: super.requestToken supplies the token pack and user id that the gateway
	 * lookup and data clearing need. The used-space baseline is set only after existing test data
	 * has been cleared.
	 */
	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken();
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccountstr();
		util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		new TestDataClear(getTokenPack(), getUserid(), "0", true).clearTestData();
		util.initUsedSpace(account, 0);
	}

	/**
	 * Checks that assembling one backup file adds exactly its full size to every folder on its
	 * path and to the account's used space. For example, with a full size of 1000 and a parent
	 * tree size of 0, parent becomes 1000 and usage rises by 1000.
	 */
	@Test(description = "")
	public void assemblebackupfile() throws APIException, IOException {
		// Baseline read before the helper does anything, so the final check covers everything it
		// adds.
		long current = util.getUsedSpace(account);
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(true);
		// Assembly is turned off here and driven by the explicit assemble_file call below, after
		// setParent has pointed it at a folder made for this test.
		assemblebackupfile.setAssemble(false);
		assemblebackupfile.setup();
		String root = assemblebackupfile.getBackupcomputer_id();
		// A fresh folder under the backup computer's root, created with the helper's computer
		// sequence so it belongs to the same backup.
		String parent = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		assemblebackupfile.setParent(parent);
		// Snapshot of the folder entries for parent taken before assembly; the loop below compares
		// it entry by entry with the one taken after.
		ArrayList<FolderBase> path = util.getFolderBase(account, parent);
		assemblebackupfile.assemble_file();
		ArrayList<FolderBase> _path = util.getFolderBase(account, parent);
		// The loop runs over the pre-assembly list, so the post-assembly list must have at least
		// as many entries, or get(i) throws.
		for (int i = 0; i < path.size(); i++) {
			Assert.assertEquals(_path.get(i).getTreeSize(), path.get(i).getTreeSize() + assemblebackupfile.getFullSize());
		}
		long now = util.getUsedSpace(account);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, assemblebackupfile.getFileid(), true);
		// The entry reports only the header version's size. Past versions are checked separately,
		// and usage must grow by the helper's full size.
		Assert.assertEquals(info.getFilesize(), assemblebackupfile.getHeaderVersionSize());
		Assert.assertEquals(util.getPastVersionSize(account, assemblebackupfile.getFileid()), assemblebackupfile.getPastVersionSize());
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize());
	}

	/**
	 * Runs before every test: it removes the backup for the local computer name and this
	 * instance's computer sequence, so leftovers from one test don't skew another's baseline.
	 */
	@BeforeMethod
	public void beforeMethod() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
	}

	/**
	 * backup folder tree:
	 * root-->parent-->fileid,parent2-->fileid2
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "")
	public void backup_move_under_backup() throws APIException, IOException {
		// Size in bytes of the random non-backup upload placed in parent2.
		long otherfilesize = 101;
		long current = util.getUsedSpace(account);
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(true);
		assemblebackupfile.setAssemble(false);
		assemblebackupfile.setup();
		String root = assemblebackupfile.getBackupcomputer_id();
		String parent = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		String parent2 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		assemblebackupfile.setParent(parent);
		assemblebackupfile.assemble_file();
		FileRelayApi.fileUpload(getTokenPack(), parent2, FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(otherfilesize), assemblebackupfile.getComputerseq());
		long now = util.getUsedSpace(account);
		// Both the assembled file and the 101-byte upload count toward usage; with full size F
		// this is current + F + 101.
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize() + otherfilesize);

		ArrayList<FolderBase> path_root = util.getFolderBase(account, root);
		ArrayList<FolderBase> path = util.getFolderBase(account, parent);
		ArrayList<FolderBase> path2 = util.getFolderBase(account, parent2);
		// Each new folder holds only what this test put there: parent holds F, parent2 holds 101,
		// and root holds their sum.
		Assert.assertEquals(path.get(0).getTreeSize(), assemblebackupfile.getFullSize());
		Assert.assertEquals(path2.get(0).getTreeSize(), otherfilesize);
		Assert.assertEquals(path_root.get(0).getTreeSize(), assemblebackupfile.getFullSize() + otherfilesize);
		// Empty folder, created in advance as the target for the later file move.
		String parent3 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());

		// start to move
		int rc = FileRelayApi.folderMove(getTokenPack(), parent2, parent, assemblebackupfile.getComputerseq());
		path = util.getFolderBase(account, parent);
		Assert.assertEquals(path.get(0).getTreeSize(), assemblebackupfile.getFullSize() + otherfilesize);
		Assert.assertEquals(rc, 0);
		// Moves the assembled file out of parent into parent3. Parent then holds only the nested
		// parent2 with its 101 bytes, parent3 holds F, and root keeps F + 101.
		FileRelayApi.fileMove(getTokenPack(), getUserid(), assemblebackupfile.getFileid(), parent3, assemblebackupfile.getComputerseq());
		path_root = util.getFolderBase(account, root);

		path = util.getFolderBase(account, parent);
		path2 = util.getFolderBase(account, parent2);
		ArrayList<FolderBase> path3 = util.getFolderBase(account, parent3);
		Assert.assertEquals(path_root.get(0).getTreeSize(), assemblebackupfile.getFullSize() + otherfilesize);
		Assert.assertEquals(path3.get(0).getTreeSize(), assemblebackupfile.getFullSize());
		Assert.assertEquals(path.get(0).getTreeSize(), otherfilesize);
		Assert.assertEquals(path2.get(0).getTreeSize(), otherfilesize);
		// Moves only relocate data, so usage must equal the value checked before any move.
		now = util.getUsedSpace(account);
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize() + otherfilesize);
	}

	/**
	 * Disabled. The asserts expect the removed 123-byte upload to stay counted in usage after
	 * fileRemove, and again after the folder is moved under "0".
	 */
	@Test(description = "", enabled = false)
	public void backup_move_to_normal() throws APIException, IOException {
		long current = util.getUsedSpace(account);
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(true);
		assemblebackupfile.setup();
		// Assembly is left at its default here, so the helper's own parent from setup() is used
		// rather than a folder made by the test.
		String parent = assemblebackupfile.getParent();
		String cs = assemblebackupfile.getFolder().getComputerseq();
		String filename = FileRelayUtil.createTestFolderName();
		int _size = 123;
		String _fileid = FileRelayApi.fileUpload(getTokenPack(), parent, filename, new RandomByteGenerateInputStream(_size), cs);
		long now = util.getUsedSpace(account);
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize() + _size);
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), _fileid, true, cs);
		now = util.getUsedSpace(account);
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize() + _size);
		FileRelayApi.folderMove(getTokenPack(), parent, "0", null);
		now = util.getUsedSpace(account);
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize() + _size);
	}

	/**
	 * Disabled. The first entry from getPseudoFolder(0) is removed first, and the final assert
	 * expects usage to fall back to the baseline once the backup parent is moved into it.
	 */
	@Test(description = "", enabled = false)
	public void backup_move_to_not_counting() throws APIException, IOException {
		String not_counting_root = (String) util.getPseudoFolder(0).get(0);
		FileRelayApi.folderRemove(getTokenPack(), not_counting_root, true, true, null);
		long current = util.getUsedSpace(account);
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(true);
		assemblebackupfile.setup();
		String parent = assemblebackupfile.getParent();
		String cs = assemblebackupfile.getFolder().getComputerseq();
		String filename = FileRelayUtil.createTestFolderName();
		int _size = 123;
		String _fileid = FileRelayApi.fileUpload(getTokenPack(), parent, filename, new RandomByteGenerateInputStream(_size), cs);
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), _fileid, true, cs);
		long now = util.getUsedSpace(account);
		// The removed 123-byte upload is still expected in usage at this point.
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize() + _size);

		FileRelayApi.folderMove(getTokenPack(), parent, not_counting_root, null);
		now = util.getUsedSpace(account);
		Assert.assertEquals(now, current);
	}

	/**
	 * Removes a backup file and two folders without the extra trailing argument used by the clean
	 * variant. The asserts expect every tree size and the used space to stay as they were before
	 * the removal.
	 */
	@Test(description = "")
	public void backup_remove_is_ori_deleted() throws APIException, IOException {
		long current = util.getUsedSpace(account);
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(true);
		assemblebackupfile.setAssemble(false);
		assemblebackupfile.setup();
		String root = assemblebackupfile.getBackupcomputer_id();
		String parent = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		String parent2 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		String parent3 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		// Size of each random upload; two are made, so usage grows by 202 besides the assembled
		// file.
		int add = 101;
		assemblebackupfile.setParent(parent);
		assemblebackupfile.assemble_file();
		FileRelayApi.fileUpload(getTokenPack(), parent2, "filerelay", new RandomByteGenerateInputStream(add), assemblebackupfile.getComputerseq());
		FileRelayApi.fileUpload(getTokenPack(), parent3, "filerelay", new RandomByteGenerateInputStream(add), assemblebackupfile.getComputerseq());

		// Snapshots taken after all uploads; the same folders are read again after removal and
		// must match.
		ArrayList<FolderBase> path = util.getFolderBase(account, parent);
		ArrayList<FolderBase> path2 = util.getFolderBase(account, parent2);
		ArrayList<FolderBase> path3 = util.getFolderBase(account, parent3);
		long now = util.getUsedSpace(account);

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, assemblebackupfile.getFileid(), true);
		Assert.assertEquals(info.getFilesize(), assemblebackupfile.getHeaderVersionSize());
		Assert.assertEquals(util.getPastVersionSize(account, assemblebackupfile.getFileid()), assemblebackupfile.getPastVersionSize());
		// For a full size of 1000 this is current + 1202, and the same value is expected after
		// removal.
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize() + add * 2);
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), assemblebackupfile.getFileid(), true, assemblebackupfile.getComputerseq());
		// parent2 and parent3 are removed with different values for the third argument; the
		// asserts expect neither to change any size.
		FileRelayApi.folderRemove(getTokenPack(), parent2, true, false, assemblebackupfile.getComputerseq());
		FileRelayApi.folderRemove(getTokenPack(), parent3, false, false, assemblebackupfile.getComputerseq());
		ArrayList<FolderBase> _path = util.getFolderBase(account, parent);
		ArrayList<FolderBase> _path2 = util.getFolderBase(account, parent2);
		ArrayList<FolderBase> _path3 = util.getFolderBase(account, parent3);
		// Each loop runs over the earlier list, so the post-removal list for the same folder must
		// be at least as long.
		for (int i = 0; i < path.size(); i++) {
			Assert.assertEquals(_path.get(i).getTreeSize(), path.get(i).getTreeSize());
		}
		for (int i = 0; i < path2.size(); i++) {
			Assert.assertEquals(_path2.get(i).getTreeSize(), path2.get(i).getTreeSize());
		}
		for (int i = 0; i < path3.size(); i++) {
			Assert.assertEquals(_path3.get(i).getTreeSize(), path3.get(i).getTreeSize());
		}
		long nowafterremove = util.getUsedSpace(account);
		Assert.assertEquals(nowafterremove, now);
	}

	/**
	 * Same setup as backup_remove_is_ori_deleted, but every remove call passes an extra "1". Here
	 * the asserts expect tree sizes and usage to return to their pre-upload values.
	 */
	@Test(description = "")
	public void backup_remove_iscleanorigdeletedfile() throws APIException, IOException {
		long current = util.getUsedSpace(account);
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(true);
		assemblebackupfile.setAssemble(false);
		assemblebackupfile.setup();
		String root = assemblebackupfile.getBackupcomputer_id();
		String parent = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		String parent2 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		String parent3 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		// Tree sizes are read right after the folders are created and before any upload; they are
		// the values the post-removal asserts return to.
		long roottreesize = util.getTreeSize(account, root);
		long pathtreesize = util.getTreeSize(account, parent);
		long path2treesize = util.getTreeSize(account, parent2);
		long path3treesize = util.getTreeSize(account, parent3);

		int add = 101;
		assemblebackupfile.setParent(parent);
		assemblebackupfile.assemble_file();
		FileRelayApi.fileUpload(getTokenPack(), parent2, "filerelay", new RandomByteGenerateInputStream(add), assemblebackupfile.getComputerseq());
		FileRelayApi.fileUpload(getTokenPack(), parent3, "filerelay", new RandomByteGenerateInputStream(add), assemblebackupfile.getComputerseq());
		// The expected root size adds roottreesize twice, and the parent check adds it as well.
		// When the root and the new folders start at 0 with full size 1000, these reduce to root
		// 1202, parent 1000, and parent2 and parent3 101 each.
		Assert.assertEquals(util.getTreeSize(account, root), roottreesize + roottreesize + assemblebackupfile.getFullSize() + add * 2);
		Assert.assertEquals(util.getTreeSize(account, parent), pathtreesize + roottreesize + assemblebackupfile.getFullSize());
		Assert.assertEquals(util.getTreeSize(account, parent2), path2treesize + add);
		Assert.assertEquals(util.getTreeSize(account, parent3), path3treesize + add);
		long now = util.getUsedSpace(account);

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, assemblebackupfile.getFileid(), true);
		Assert.assertEquals(info.getFilesize(), assemblebackupfile.getHeaderVersionSize());
		Assert.assertEquals(util.getPastVersionSize(account, assemblebackupfile.getFileid()), assemblebackupfile.getPastVersionSize());
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize() + add * 2);
		// The trailing "1" is the only difference from the removal calls in
		// backup_remove_is_ori_deleted, and it flips the expected outcome from keeping sizes to
		// freeing them.
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), assemblebackupfile.getFileid(), true, assemblebackupfile.getComputerseq(), "1");
		FileRelayApi.folderRemove(getTokenPack(), parent2, true, false, assemblebackupfile.getComputerseq(), "1");
		FileRelayApi.folderRemove(getTokenPack(), parent3, false, false, assemblebackupfile.getComputerseq(), "1");
		long _roottreesize = util.getTreeSize(account, root);
		long _pathtreesize = util.getTreeSize(account, parent);
		long _path2treesize = util.getTreeSize(account, parent2);
		long _path3treesize = util.getTreeSize(account, parent3);
		long nowafterremove = util.getUsedSpace(account);
		Assert.assertEquals(_roottreesize, roottreesize);
		// Parent itself is not removed, but its only content, the assembled file, is, so it
		// returns to its size at creation.
		Assert.assertEquals(_pathtreesize, pathtreesize);
		// a removed folder reports a tree size of -1
		Assert.assertEquals(_path2treesize, -1);
		Assert.assertEquals(_path3treesize, -1);
		// Usage must drop all the way back to the value read before the helper ran.
		Assert.assertEquals(nowafterremove, current);
	}

	/**
	 * Removes several ids in one call each: the two files uploaded to parent2, then the folders
	 * parent and parent4. Without the trailing "1", the asserts expect sizes and usage to stay
	 * unchanged.
	 */
	@Test(description = "")
	public void backup_remove_multiids_is_ori_deleted() throws APIException, IOException {
		long current = util.getUsedSpace(account);
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(true);
		assemblebackupfile.setAssemble(false);
		assemblebackupfile.setup();
		String root = assemblebackupfile.getBackupcomputer_id();
		String parent = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		String parent2 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		String parent3 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		// parent3 gets no upload and is not removed, so it serves as an untouched control folder.
		String parent4 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		int add = 101;
		assemblebackupfile.setParent(parent);
		assemblebackupfile.assemble_file();
		// Files and folders are gathered separately because they go to fileRemove and
		// folderRemove; FileRelayUtil.createString turns each list into the single id argument
		// those calls take.
		List<CharSequence> deleteid = new ArrayList<>();
		List<CharSequence> deleteid_folder = new ArrayList<>();
		String fileid1 = FileRelayApi.fileUpload(getTokenPack(), parent2, "filerelay", new RandomByteGenerateInputStream(add), assemblebackupfile.getComputerseq());
		String fileid2 = FileRelayApi.fileUpload(getTokenPack(), parent2, "filerelay", new RandomByteGenerateInputStream(add), assemblebackupfile.getComputerseq());
		deleteid.add(fileid1);
		deleteid.add(fileid2);
		FileRelayApi.fileUpload(getTokenPack(), parent4, "filerelay", new RandomByteGenerateInputStream(add), assemblebackupfile.getComputerseq());
		deleteid_folder.add(parent);
		deleteid_folder.add(parent4);
		ArrayList<FolderBase> path = util.getFolderBase(account, parent);
		ArrayList<FolderBase> path2 = util.getFolderBase(account, parent2);
		ArrayList<FolderBase> path3 = util.getFolderBase(account, parent3);
		long now = util.getUsedSpace(account);

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, assemblebackupfile.getFileid(), true);
		Assert.assertEquals(info.getFilesize(), assemblebackupfile.getHeaderVersionSize());
		Assert.assertEquals(util.getPastVersionSize(account, assemblebackupfile.getFileid()), assemblebackupfile.getPastVersionSize());
		// Three 101-byte uploads were made (two in parent2, one in parent4), so for a full size of
		// 1000 this is current + 1303.
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize() + add * 3);
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), FileRelayUtil.createString(deleteid), true, assemblebackupfile.getComputerseq());
		FileRelayApi.folderRemove(getTokenPack(), FileRelayUtil.createString(deleteid_folder), true, false, assemblebackupfile.getComputerseq());
		ArrayList<FolderBase> _path = util.getFolderBase(account, parent);
		ArrayList<FolderBase> _path2 = util.getFolderBase(account, parent2);
		ArrayList<FolderBase> _path3 = util.getFolderBase(account, parent3);
		for (int i = 0; i < path.size(); i++) {
			Assert.assertEquals(_path.get(i).getTreeSize(), path.get(i).getTreeSize());
		}
		for (int i = 0; i < path2.size(); i++) {
			Assert.assertEquals(_path2.get(i).getTreeSize(), path2.get(i).getTreeSize());
		}
		for (int i = 0; i < path3.size(); i++) {
			Assert.assertEquals(_path3.get(i).getTreeSize(), path3.get(i).getTreeSize());
		}
		long nowafterremove = util.getUsedSpace(account);
		Assert.assertEquals(nowafterremove, now);
	}

	/**
	 * The multi-id counterpart of backup_remove_iscleanorigdeletedfile. With the trailing "1", the
	 * removed folders must report -1, parent2 must fall back to its empty size, and usage must
	 * return to the baseline.
	 */
	@Test(description = "")
	public void backup_remove_multiids_iscleanorigdeletedfile() throws APIException, IOException {
		long current = util.getUsedSpace(account);
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(true);
		assemblebackupfile.setAssemble(false);
		assemblebackupfile.setup();
		String root = assemblebackupfile.getBackupcomputer_id();
		String parent = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		String parent2 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		String parent3 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		String parent4 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		// No size is read for parent or parent4 beforehand, since both are removed and expected to
		// report -1.
		long roottreesize = util.getTreeSize(account, root);
		long path2treesize = util.getTreeSize(account, parent2);
		long path3treesize = util.getTreeSize(account, parent3);

		int add = 101;
		assemblebackupfile.setParent(parent);
		assemblebackupfile.assemble_file();
		List<CharSequence> deleteid = new ArrayList<>();
		List<CharSequence> deleteid_folder = new ArrayList<>();
		String fileid1 = FileRelayApi.fileUpload(getTokenPack(), parent2, "filerelay", new RandomByteGenerateInputStream(add), assemblebackupfile.getComputerseq());
		String fileid2 = FileRelayApi.fileUpload(getTokenPack(), parent2, "filerelay", new RandomByteGenerateInputStream(add), assemblebackupfile.getComputerseq());
		deleteid.add(fileid1);
		deleteid.add(fileid2);
		FileRelayApi.fileUpload(getTokenPack(), parent4, "filerelay", new RandomByteGenerateInputStream(add), assemblebackupfile.getComputerseq());
		deleteid_folder.add(parent);
		deleteid_folder.add(parent4);

		long now = util.getUsedSpace(account);

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, assemblebackupfile.getFileid(), true);
		Assert.assertEquals(info.getFilesize(), assemblebackupfile.getHeaderVersionSize());
		Assert.assertEquals(util.getPastVersionSize(account, assemblebackupfile.getFileid()), assemblebackupfile.getPastVersionSize());
		Assert.assertEquals(now, current + assemblebackupfile.getFullSize() + add * 3);
		// Both remove calls pass the trailing "1", so the space of the removed ids is expected to
		// be freed.
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), FileRelayUtil.createString(deleteid), true, assemblebackupfile.getComputerseq(), "1");
		FileRelayApi.folderRemove(getTokenPack(), FileRelayUtil.createString(deleteid_folder), true, false, assemblebackupfile.getComputerseq(), "1");
		long _roottreesize = util.getTreeSize(account, root);
		long _pathtreesize = util.getTreeSize(account, parent);
		long _path2treesize = util.getTreeSize(account, parent2);
		long _path3treesize = util.getTreeSize(account, parent3);
		long _path4treesize = util.getTreeSize(account, parent4);
		long nowafterremove = util.getUsedSpace(account);
		Assert.assertEquals(_roottreesize, roottreesize);
		Assert.assertEquals(_pathtreesize, -1);
		// parent2 itself stays, but both of its uploads were removed, so it must match the size it
		// had right after creation.
		Assert.assertEquals(_path2treesize, path2treesize);
		Assert.assertEquals(_path3treesize, path3treesize);
		Assert.assertEquals(_path4treesize, -1);
		Assert.assertEquals(nowafterremove, current);
	}

	/**
	 * Runs the remove scenario inline, which leaves its data counted in usage, and then clears the
	 * whole backup. The baseline is read before the scenario, so usage must fall by everything it
	 * added. For a full size of 1000, usage goes from current to current + 1202 and back to
	 * current.
	 */
	@Test(description = "", enabled = true)
	public void clear_backup() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		long current = util.getUsedSpace(account);
		backup_remove_is_ori_deleted();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
		long _current = util.getUsedSpace(account);
		Assert.assertEquals(_current, current);
	}
}
