/*
 * Tests moving backup folders, their subfolders and ordinary folders inside a file relay account.
 * setup clears this computer's backup, creates three backup root folders and fills each with two
 * uploaded files and two nested folders, recording the new ids in a map keyed by root id plus a
 * suffix. Each test picks a root by index, calls folderMove, and then either checks the returned
 * status or walks the moved tree with checkfolder. checkfolder removes each id it finds from the
 * recorded lists, so callers can assert that those lists end up empty. Root index 2 and its
 * display name are shared by several tests.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FilehistoryList;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "initbackup", service = "backup", testdatatype = TestDataType.TestUser)
public class Test_BackupFolderMove extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = -478122388406083667L;

	/**
	 * TestNG uses the returned array as test instances, built by a CommonFileRelayProvider from
	 * the test case type read off this class, this class and true.
	 */
	@Factory
	public Object[] factory() {
		return (new CommonFileRelayProvider(TestDataUtil
				.getTestCaseType(this), Test_BackupFolderMove.class, true)).provideData();
	}

	private String computername;
	/**
	 * Filled by setup; tests read indexes 0, 1 and 2, so createBackUp must return at least three
	 * roots.
	 */
	private ArrayList<BackUpRootFolder> folderids;
	/**
	 * Recorded children of each backup root, in creation order: root id + Folderid maps to [first
	 * folder, its subfolder] and root id + Fileid maps to [file in root, file in first folder].
	 * For example, root id "abc" gives the keys "abcFolderid" and "abcFileid". checkfolder removes
	 * entries from these lists in place.
	 */
	private HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
	private final String Folderid = "Folderid";
	private final String Fileid = "Fileid";
	/**
	 * Display name of the third root, reused to create a same-named ordinary folder in the name
	 * clash tests.
	 */
	private String backupfoldername;

	@BeforeClass
	public void setup() throws APIException, IOException {
		computername = FileRelayUtil.getComputername();
		// The existing backup for this computer is cleared before three new roots are created, and
		// each new root then gets its test data.
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				computername, getComputerseq());
		folderids = BackupServiceUtility.createBackUp(getTokenPack(),
				getUserid(), computername, getComputerseq(), 3);
		for (BackUpRootFolder folder : folderids) {
			createBackupTestdata(folder);
		}
		// Read only after createBackUp, because it needs the third root.
		backupfoldername = folderids.get(2).getDisplay();
	}

	private void createBackupTestdata(BackUpRootFolder folderid)
			throws APIException, IOException {
		ArrayList<String> file = new ArrayList<String>();
		ArrayList<String> folder = new ArrayList<String>();
		InputStream inputStream = new RandomByteGenerateInputStream(48L);
		String fileid_1 = FileRelayApi.fileUpload(getTokenPack(),
				folderid.getId(), FileRelayUtil.createTestBackupFileName(),
				inputStream, folderid.getComputerseq());
		// folderid_1 sits directly under the backup root and folderid_2 inside folderid_1, while
		// fileid_2 goes into folderid_1, giving root/{fileid_1, folderid_1/{folderid_2,
		// fileid_2}}.
		String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), folderid.getId(),
				FileRelayUtil.createTestBackupFolderName(), false, false,
				folderid.getComputerseq());
		String folderid_2 = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), folderid_1,
				FileRelayUtil.createTestBackupFolderName(), false, false,
				folderid.getComputerseq());
		String fileid_2 = FileRelayApi.fileUpload(getTokenPack(), folderid_1,
				FileRelayUtil.createTestBackupFileName(), inputStream,
				folderid.getComputerseq());
		folder.add(folderid_1);
		folder.add(folderid_2);
		file.add(fileid_1);
		file.add(fileid_2);
		// Insertion order matters: getFolderids(id).get(1) later selects folderid_2, the nested
		// subfolder.
		map.put(folderid.getId() + Folderid, folder);
		map.put(folderid.getId() + Fileid, file);
	}

	/**
	 * Browses newParent and recurses into every subfolder, checking that each file and folder
	 * found is a recorded child of the given root. It returns false as soon as an unrecorded id
	 * appears, and metadata mismatches fail through Assert. Each id found is removed from the
	 * map's own lists, so an empty list after a full walk means every recorded entry was seen. For
	 * example, starting at the root: fileid_1 and folderid_1 are found, then fileid_2 and
	 * folderid_2 inside folderid_1, and nothing inside folderid_2, so both lists end empty.
	 */
	private boolean checkfolder(BackUpRootFolder folder, String newParent)
			throws APIException, IOException {
		ArrayList<String> fileids = getFileids(folder.getId());
		ArrayList<String> folderids = getFolderids(folder.getId());
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getUserid(), newParent);
		Entryinfo info = null;
		// Only the top call passes the root's own id, so the root entry itself is checked once;
		// recursive calls pass child ids and skip this block.
		if (newParent != null && folder.getId().equals(newParent)) {
			info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), true,
					newParent, true);
			Assert.assertEquals(info.getRealdisplay(), folder.getDisplay());
			Assert.assertEquals(info.getIsbackup(), 0);
			Assert.assertEquals(info.getIsfolder(), 1);
			Assert.assertEquals(info.getIshidden(), 0);
		}
		// A null file or folder list is treated as an empty folder.
		if (folderBrowse.getFiles() != null) {
			for (FileBase base : folderBrowse.getFiles()) {
				if (!fileids.contains(base.getId()))
					return false;
				fileids.remove(base.getId());
				info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(),
						false, base.getId(), true);
				Assert.assertEquals(info.getRealdisplay(), base.getRealdisplay());
				Assert.assertEquals(info.getIsbackup(), 0);
				Assert.assertEquals(info.getIsfolder(), 0);
				Assert.assertEquals(info.getHeadversion(), "1");
			}
		}
		boolean check = false;
		if (folderBrowse.getFolders() != null) {
			for (FolderBase base : folderBrowse.getFolders()) {
				if (!folderids.contains(base.getId()))
					return false;
				folderids.remove(base.getId());
				info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(),
						true, base.getId(), true);
				Assert.assertEquals(info.getRealdisplay(), base.getRealdisplay());
				Assert.assertEquals(info.getIsbackup(), 0);
				Assert.assertEquals(info.getIsfolder(), 1);
				Assert.assertEquals(info.getIshidden(), 0);
				// The same root is passed down, so one shared pair of lists keeps shrinking across
				// levels, and the first false is returned straight up.
				check = checkfolder(folder, base.getId());
				if (!check) {
					return check;
				}
			}
		}
		return true;
	}

	private ArrayList<String> getFileids(String key) {
		return map.get(key + Fileid);
	}

	private ArrayList<String> getFolderids(String key) {
		return map.get(key + Folderid);
	}

	/**
	 * Removes any system folder under "0" that carries the root's display name, then moves root 0
	 * to "0" and expects the whole recorded tree to be found unchanged below it. The name clash
	 * test shows that a same-named folder makes such a move return a non-zero status.
	 */
	@Test(description = "backupFolderMoveToFolderRoot", enabled = false)
	public void backupFolderMoveToNormalFolderRoot() throws APIException,
			IOException {
		BackUpRootFolder folder = folderids.get(0);
		// proofead parent folder
		Entity fileid = FileRelayApi.propfind(getTokenPack(), getUserid(), "0",
				folder.getDisplay(), FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if (fileid != null && !StringUtil.isNullString(fileid.getId())) {
			FileRelayApi.folderRemove(getTokenPack(), fileid.getId(), true);
		}
		// move
		FileRelayApi.folderMove(getTokenPack(), folder.getId(), "0", null);
		Assert.assertTrue(checkfolder(folder, folder.getId()), "Must be True");
		Assert.assertEquals(getFileids(folder.getId()).size(), 0,
				"Must be same");
		Assert.assertEquals(getFolderids(folder.getId()).size(), 0,
				"Must be same");
	}

	/**
	 * Builds a backup file through Test_BackupAssemblebackupfile, sharing this test's context with
	 * size checking and download turned off. It then adds a folder, uploads, removes and
	 * re-uploads a same-named file, moves the parent to "0" and checks everything listed there.
	 */
	@AfterClass(description = " ", enabled = false)
	public void backupFolderMoveToNormalFolderRoot_check_detail()
			throws APIException, IOException {
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(false);
		assemblebackupfile.setup();
		String fileid = assemblebackupfile.getFileid();
		String parent = assemblebackupfile.getParent();
		int version = assemblebackupfile.getVersion();
		String name = assemblebackupfile.getName();
		String cs = assemblebackupfile.getFolder().getComputerseq();
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				parent, foldername, true, true, cs);

		String filename = FileRelayUtil.createTestFolderName();
		FilehistoryList list = FileRelayApi.getfilehistory(getTokenPack(),
				getUserid(), fileid);
		// A file at version n is expected to have n - 1 history entries, for example version 3
		// gives 2 entries.
		Assert.assertEquals(list.getList().size(), version - 1);
		Assert.assertEquals(list.getRealdisplay(), name);
		Assert.assertEquals(list.getFileid(), fileid);
		Assert.assertEquals(list.getParent(), parent);
		// create orig file
		int _size = 123;
		String _fileid = FileRelayApi.fileUpload(getTokenPack(), parent,
				filename, new RandomByteGenerateInputStream(_size), cs);
		// delete
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), _fileid, true, cs);
		// create again
		String _fileid2 = FileRelayApi.fileUpload(getTokenPack(), parent,
				filename, new RandomByteGenerateInputStream(_size), cs);
		// proofead parent folder
		Entity entity = FileRelayApi.propfind(getTokenPack(), getUserid(), "0",
				assemblebackupfile.getParentname(),
				FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if (entity.getId() != null) {
			FileRelayApi.folderRemove(getTokenPack(), entity.getId(), true);
		}
		// move
		FileRelayApi.folderMove(getTokenPack(), parent, "0", null);
		// proofread create & delete
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getUserid(), parent);
		Assert.assertNotNull(folderBrowse.getFiles());
		// The three files are fileid from the fixture, _fileid (removed, still listed and flagged
		// by getIsorigdeleted "1") and _fileid2.
		Assert.assertEquals(folderBrowse.getFiles().size(), 3);
		FilehistoryList _list = FileRelayApi.getfilehistory(getTokenPack(),
				getUserid(), fileid, false);
		// The history request with the false flag must report status 219 for the moved file.
		Assert.assertEquals(_list.getStatus(), 219);
		// proofead result
		Entryinfo info = null;
		// Each file is matched by id to the upload that produced it, while the backup and folder
		// flags are checked for every file.
		for (FileBase filebase : folderBrowse.getFiles()) {
			info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false,
					filebase.getId(), true);
			if (filebase.getId().equals(fileid))
				Assert.assertEquals(info.getRealdisplay(), name);
			if (filebase.getId().equals(_fileid)) {
				Assert.assertEquals(info.getRealdisplay(), filename);
				Assert.assertEquals(filebase.getIsorigdeleted(), "1");
			}
			if (filebase.getId().equals(_fileid2)) {
				Assert.assertEquals(info.getRealdisplay(), filename);
			}
			Assert.assertEquals(info.getIsbackup(), 0);
			Assert.assertEquals(info.getIsfolder(), 0);
		}
		Assert.assertNotNull(folderBrowse.getFolders());
		// The only subfolder must be the one created from foldername at the start.
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		FolderBase folder = folderBrowse.getFolders().get(0);
		Assert.assertEquals(folder.getId(), folderid);
		Assert.assertEquals(folder.getRealdisplay(), foldername);
	}

	/**
	 * Moves root 1 into a newly created ordinary folder and expects the recorded tree to survive
	 * intact.
	 */
	@Test(description = "backupFolderMoveToNormalCreaterRoot", enabled = false)
	public void backupFolderMoveToNormalCreaterFolder() throws APIException,
			IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", foldername);
		BackUpRootFolder folder = folderids.get(1);
		FileRelayApi.folderMove(getTokenPack(), folder.getId(), folderid, null);
		// proofead result
		Assert.assertTrue(checkfolder(folder, folder.getId()), "Must be True");
		Assert.assertEquals(getFileids(folder.getId()).size(), 0,
				"Must be same");
		Assert.assertEquals(getFolderids(folder.getId()).size(), 0,
				"Must be same");
	}

	/**
	 * An ordinary folder named like root 2 is created under "0" after any system folder of that
	 * name is removed, so moving root 2 to "0" must be refused with a non-zero status.
	 */
	@Test(description = "backupFolderMoveToNormalFolderRoot_ContainSamefolderName")
	public void backupFolderMoveToNormalFolderRoot_ContainSamefolderName()
			throws APIException, IOException {
		// proofead parent folder
		Entity fileid = FileRelayApi.propfind(getTokenPack(), getUserid(), "0",
				backupfoldername, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if (fileid != null && !StringUtil.isNullString(fileid.getId())) {
			FileRelayApi.folderRemove(getTokenPack(), fileid.getId(), true);
		}
		// create folder with the same name
		FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				backupfoldername);
		// move
		BackUpRootFolder folder = folderids.get(2);
		int status = FileRelayApi.folderMove(getTokenPack(), folder.getId(),
				"0", false, null);
		Assert.assertTrue(status != 0, "Must be True");
	}

	/**
	 * The same name clash, but inside a fresh ordinary folder; the move must return status 235.
	 */
	@Test(description = "backupFolderMoveToNormalCreaterFolder_ContainSamefolderName")
	public void backupFolderMoveToNormalCreaterFolder_ContainSamefolderName()
			throws APIException, IOException {
		// create folder with the same name
		String forderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(getTokenPack(), getUserid(), forderid,
				backupfoldername);
		// move
		BackUpRootFolder folder = folderids.get(2);
		int status = FileRelayApi.folderMove(getTokenPack(), folder.getId(),
				forderid, false, null);
		Assert.assertEquals(status, 235);
	}

	@Test(description = "backupFolderMoveSubFolderToNormalFolderRoot")
	public void backupFolderMoveSubFolderToNormalFolderRoot()
			throws APIException, IOException {
		BackUpRootFolder folder = folderids.get(2);
		// get(1) is the nested subfolder that createBackupTestdata made inside the first folder of
		// root 2.
		String forderid = getFolderids(folder.getId()).get(1);
		// move
		int status = FileRelayApi.folderMove(getTokenPack(), forderid, "0",
				false, null);
		// Moving a backup subfolder out to "0" must return status 235.
		Assert.assertEquals(status, 235);
	}

	@Test(description = "backupFolderMoveToNormalCreaterRoot")
	public void backupFolderMoveSubFolderToNormalCreaterFolder()
			throws APIException, IOException {
		// create folder
		String normalforderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0", FileRelayUtil.createTestFolderName());
		// move
		BackUpRootFolder folder = folderids.get(2);
		String forderid = getFolderids(folder.getId()).get(1);
		int status = FileRelayApi.folderMove(getTokenPack(), forderid,
				normalforderid, false, null);
		// Moving the backup subfolder into a fresh ordinary folder must also return status 235.
		Assert.assertEquals(status, 235);
	}

	/**
	 * Moves an ordinary folder holding one file into root 2 and expects status 0. Afterwards the
	 * folder's parent is the root and its isbackup is 1, while the file keeps isbackup 0 and head
	 * version "1".
	 */
	@Test(description = "backupFolderMoveToNormalCreaterRoot", enabled = false)
	public void folderMoveNormalCreaterFolderToBackupFolder()
			throws APIException, IOException {
		// create folder
		String name = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", name);
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, name,
				new RandomByteGenerateInputStream(123));
		// move
		BackUpRootFolder folder = folderids.get(2);
		int status = FileRelayApi.folderMove(getTokenPack(), folderid,
				folder.getId(), false, null);
		Assert.assertEquals(status, 0);
		// proofead result
		Entryinfo _info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(),
				true, folderid, true);
		Assert.assertEquals(_info.getParent(), folder.getId());
		Assert.assertEquals(_info.getRealdisplay(), name);
		Assert.assertEquals(_info.getIsbackup(), 1);
		Assert.assertEquals(_info.getIsfolder(), 1);
		// HEADVERSION
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(),
				false, fileid, true);
		Assert.assertEquals(info.getParent(), folderid);
		Assert.assertEquals(info.getRealdisplay(), name);
		Assert.assertEquals(info.getIsbackup(), 0);
		Assert.assertEquals(info.getIsfolder(), 0);
		Assert.assertEquals(info.getHeadversion(), "1");
	}
}
