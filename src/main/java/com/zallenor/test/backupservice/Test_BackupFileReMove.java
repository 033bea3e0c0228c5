/*
 * Tests removing files from a backup folder tree through the file-relay API, checking each outcome
 * by browsing the parent folder and by querying database helpers. Each test clears the backup,
 * creates one backup root and builds a chain of folders (root, folder_1, folder_2 inside
 * folder_1), with uploaded files placed in folder_1. Files are then removed once with the last
 * flag false, or without that flag, and again with it true. The tests check the origdeleted marks,
 * the file's stored parent, the recycled-location rows and the diff-trunk tables. The account
 * string read in a class-level setup is needed for the parent lookup, and folderids is replaced by
 * each test.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestCaseType(name = "initbackup", service = "backup", testdatatype = TestDataType.TestUser)
public class Test_BackupFileReMove extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = -478122388406083667L;
	private String computername;
	/**
	 * Backup roots returned by createBackUp; setup asks for three, but each test overwrites this
	 * with a one-element list and uses only index 0.
	 */
	private ArrayList<BackUpRootFolder> folderids;
	/**
	 * Account string from the service gateway, passed to UserEntryUtil.getUserFileid_Parnt to read
	 * a file's stored parent id.
	 */
	private String account;

	@Factory
	public Object[] factory() {
		// Builds the test instances TestNG runs from this class's test-case type and class, with
		// an extra true flag to the provider.
		return new CommonFileRelayProvider(TestDataUtil.getTestCaseType(this), Test_BackupFileReMove.class, true).provideData();
	}

	@BeforeClass
	public void beforeClassTest_FileReMove() throws APIException, IOException {
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccountstr();
	}

	@BeforeClass
	public void setup() throws APIException, IOException {
		// Clearing before creating means the created roots are the only backup content for this
		// computer when the tests start.
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
		folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), computername, getComputerseq(), 3);
	}

	@Test(description = "")
	public void backup_FileRemove() throws APIException, IOException {
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
		this.folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), computername, getComputerseq(), 1);
		BackUpRootFolder folder = this.folderids.get(0);
		String folderid_root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder.getId(), FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		String folderid_1 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid_root, FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		String folderid_2 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid_1, FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		// A zero-length upload is enough, since only the entry's presence and flags are checked.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid_1, FileRelayUtil.createTestBackupFileName(), new RandomByteGenerateInputStream(0), folder.getComputerseq());
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true, folder.getComputerseq());
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true, folder.getComputerseq());
		FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), folderid_1);
		Assert.assertNotNull(browse.getFiles());
		Assert.assertNotNull(browse.getFolders());
		// Exactly one file and one folder, so the get(0) checks below compare the only entries.
		Assert.assertTrue(browse.getFiles().size() == 1);
		Assert.assertTrue(browse.getFolders().size() == 1);
		Assert.assertEquals(browse.getFolders().get(0).getId(), folderid_2);
		Assert.assertEquals(browse.getFolders().get(0).getIsorigdeleted(), "0");
		Assert.assertEquals(browse.getFiles().get(0).getId(), fileid);
		Assert.assertEquals(browse.getFiles().get(0).getIsorigdeleted(), "1");
	}

	@Test(description = "")
	public void backup_FileRemove_cleanorigdeletedfile() throws APIException, IOException {
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
		this.folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), computername, getComputerseq(), 1);
		BackUpRootFolder folder = this.folderids.get(0);
		String folderid_root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder.getId(), FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		String folderid_1 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid_root, FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		String folderid_2 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid_1, FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid_1, FileRelayUtil.createTestBackupFileName(), new RandomByteGenerateInputStream(0), folder.getComputerseq());
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true, folder.getComputerseq(), false);
		FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), folderid_1);
		Assert.assertNotNull(browse.getFiles());
		Assert.assertNotNull(browse.getFolders());
		Assert.assertTrue(browse.getFiles().size() == 1);
		Assert.assertTrue(browse.getFolders().size() == 1);
		Assert.assertEquals(browse.getFolders().get(0).getId(), folderid_2);
		Assert.assertEquals(browse.getFolders().get(0).getIsorigdeleted(), "0");
		Assert.assertEquals(browse.getFiles().get(0).getId(), fileid);
		Assert.assertEquals(browse.getFiles().get(0).getIsorigdeleted(), "1");
		Assert.assertEquals(UserEntryUtil.getUserFileid_Parnt(getFactory().getEnv(), this.getServicegatewayUrl(), account, fileid), folderid_1);
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true, folder.getComputerseq(), true);
		browse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), folderid_1);
		Assert.assertNotNull(browse.getFolders());
		// With no files left the browse result holds null, not an empty list, so size() must not
		// be called here.
		Assert.assertTrue(browse.getFiles() == null);
		Assert.assertTrue(browse.getFolders().size() == 1);
		Assert.assertEquals(browse.getFolders().get(0).getId(), folderid_2);
		Assert.assertEquals(browse.getFolders().get(0).getIsorigdeleted(), "0");
	}
	
	@Test(description = "")
	public void backup_FileRemove_folder_origdeleted_cleanorigdeletedfile() throws APIException, IOException {
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
		this.folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), computername, getComputerseq(), 1);
		BackUpRootFolder folder = this.folderids.get(0);
		String folderid_root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder.getId(), FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		String folderid_1 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid_root, FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		String folderid_2 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid_1, FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid_1, FileRelayUtil.createTestBackupFileName(), new RandomByteGenerateInputStream(0), folder.getComputerseq());
		FileRelayApi.folderRemove(getTokenPack(), folderid_1, true, folder.getComputerseq());
		FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), folderid_1);
		Assert.assertNotNull(browse.getFiles());
		Assert.assertNotNull(browse.getFolders());
		Assert.assertTrue(browse.getFiles().size() == 1);
		Assert.assertTrue(browse.getFolders().size() == 1);
		Assert.assertEquals(browse.getFolders().get(0).getId(), folderid_2);
		Assert.assertEquals(browse.getFolders().get(0).getIsorigdeleted(), "1");
		Assert.assertEquals(browse.getFiles().get(0).getId(), fileid);
		Assert.assertEquals(browse.getFiles().get(0).getIsorigdeleted(), "1");
		// The file keeps folder_1 as its stored parent even though folder_1 was removed.
		Assert.assertEquals(UserEntryUtil.getUserFileid_Parnt(getFactory().getEnv(), this.getServicegatewayUrl(), account, fileid), folderid_1);
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true, folder.getComputerseq(), true);
		browse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), folderid_1);
		Assert.assertNotNull(browse.getFolders());
		Assert.assertTrue(browse.getFiles() == null);
		Assert.assertTrue(browse.getFolders().size() == 1);
		Assert.assertEquals(browse.getFolders().get(0).getId(), folderid_2);
		Assert.assertEquals(browse.getFolders().get(0).getIsorigdeleted(), "1");
		
	}

	
	@Test(description = "")
	public void backup_FileRemove_cleanorigdeletedfile_check_RecyledLocations() throws APIException, IOException {
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());//清除
		// Read after the clear and before anything is created, so every row the later removes add
		// has a serial id above this value.
		long max = RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(), this.getServicegatewayUrl());
		this.folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), computername, getComputerseq(), 1);
		BackUpRootFolder folder = this.folderids.get(0);
		String folderid_root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder.getId(), FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		String folderid_1 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid_root, FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		// Holds only the three files removed together later; the first file is removed on its own.
		ArrayList<CharSequence> fileids = new ArrayList<CharSequence>();
		String fileid = addFile(folder, folderid_1);
		String fileid1 = addFile(folder, folderid_1);
		fileids.add(fileid1);
		String fileid2 = addFile(folder, folderid_1);
		fileids.add(fileid2);
		String fileid3 = addFile(folder, folderid_1);
		fileids.add(fileid3);
		ArrayList<String> location = new ArrayList<String>(); 
		// Trunk locations are collected before any remove, because the tests below expect the
		// diff-trunk tables to be empty afterwards.
		location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(getFactory().getEnv(), this.getServicegatewayUrl(), fileid));
		location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(getFactory().getEnv(), this.getServicegatewayUrl(), fileid1));
		location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(getFactory().getEnv(), this.getServicegatewayUrl(), fileid2));
		location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(getFactory().getEnv(), this.getServicegatewayUrl(), fileid3));
		// Expected number of rows the first, non-final remove of one file adds; the later checks
		// build on it.
		int add = 4;
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true, folder.getComputerseq(), false);
		Assert.assertEquals(RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(), this.getServicegatewayUrl()) , max + add);
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true, folder.getComputerseq(), true);
		// The final remove of the same file adds one more row, for max + 5 in all.
		Assert.assertEquals(RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(), this.getServicegatewayUrl()) , max + add+1l);
		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil.getRecyledLocations_by_max_than_serialId(getFactory().getEnv(), this.getServicegatewayUrl(), max);
		Assert.assertNotNull(recyledLocations);
		// Rows above max must equal the serial-id growth: 4 + 1 = 5.
		Assert.assertEquals(recyledLocations.size(), add + 1);
		
		long maxnew = RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(), this.getServicegatewayUrl());
		// The three ids are sent in one id argument built by createString, in a single final
		// remove.
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), FileRelayUtil.createString(fileids), true, folder.getComputerseq(), true);
		// One new row per file in the batch: maxnew + 3.
		Assert.assertEquals(RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(), this.getServicegatewayUrl()), maxnew +3l);
		
		recyledLocations = RecycledLocationsUtil.getRecyledLocations_by_max_than_serialId(getFactory().getEnv(), this.getServicegatewayUrl(), max);
		Assert.assertNotNull(recyledLocations);
		// 5 rows from the single file plus 3 from the batch gives 8 rows above max.
		Assert.assertEquals(recyledLocations.size(), 8);
		for(RecyledLocations row : recyledLocations){
			// ArrayList.remove(Object) removes only the first equal entry, so a location listed
			// twice needs two matching row fields to vanish.
			location.remove(row.getLocation1());
			location.remove(row.getLocation2());
		}
		// An empty list means every collected trunk location showed up as location1 or location2
		// of some recycled row.
		Assert.assertEquals(location.size() , 0);
		ArrayList<String> _newlist_v1 = null;
		//最后差异区块应该为空
		for (CharSequence _fileid : fileids) {
			// The list is typed CharSequence only to suit createString; every element added is a
			// String, so the cast holds.
			_newlist_v1 = UserEntryUtil.getFileDiffTrunkTable_version_1(getFactory().getEnv(), this.getServicegatewayUrl(), (String) _fileid);
			Assert.assertNotNull(_newlist_v1);
			Assert.assertTrue(_newlist_v1.size()==0);
		}
	}
	
	/**
	 * Uploads an empty file under parent and records diff trunks for it under the backup root,
	 * returning the new file id; the test above uses these trunks to count recycled locations.
	 */
	private String addFile(BackUpRootFolder folder, String parent) throws APIException, IOException{
		// 16 * 1024 = 16384, passed as the trunk size; the other numeric arguments go through
		// unchanged.
		int backuptrunksize = 16*1024;
		String fileid = FileRelayApi.fileUpload(getTokenPack(), parent, FileRelayUtil.createTestBackupFileName(), new RandomByteGenerateInputStream(0), folder.getComputerseq());
		BackupServiceApi.backupFileDiffTrunk(getTokenPack(), folder.getId(), FileRelayUtil.createTestFileName(), fileid, folder.getComputerseq(), 1, 49, backuptrunksize, 55);
		return fileid;
	}
}
