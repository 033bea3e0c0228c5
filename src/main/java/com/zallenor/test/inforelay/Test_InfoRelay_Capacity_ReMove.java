/*
 * TestNG checks that an account's used space and a folder's tree size come back to their earlier
 * values after files or folders are removed and the recycle bin is emptied. Setup gets a token and
 * the account string once per class. Before every test it wipes test data, backups and the recycle
 * bin. Most tests build CapacityCheck_PrepareData on a folder id from getPseudoFolder, with
 * argument 1 paired with setAddcapacity(true) and 0 with false, and hand it to
 * CapacityCheck_RemoveProcess for the removal and checks. The companion tests instead upload
 * 512-byte files through getfulltextcompanion, remove them, and compare used space with a baseline
 * read at the start.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheck_PrepareData;
import com.zallenor.test.util.capacitycheck.CapacityCheck_RemoveProcess;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

@TestDescription(testname = "Capacity")
@TestCaseType(name = "fileremove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_InfoRelay_Capacity_ReMove extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = 6657656203710388026L;
	/**
	 * Account string returned by the gateway for the token's user. Every getUsedSpace and
	 * getTreeSize query in this class uses it, and it is set only in the before-class method.
	 */
	private String account;

	@BeforeClass
	public void beforeClassTest_InfoRelay_Capacity_ReMove() throws Exception {
		// The token must be requested first, because the account lookup and clear both read
		// getTokenPack.
		super.requestToken();
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getTokenPack().getUserid()).getAccountstr();
		// clear is also a @BeforeMethod, so this call cleans up once for class setup and TestNG
		// cleans up again before each test.
		clear();
	}
	
	@BeforeMethod
	public void clear() throws APIException, IOException{
		// 先清資料
		new TestDataClear(getTokenPack(), getTokenPack().getUserid(), true)
				.clearTestData();
		String computername = FileRelayUtil.getComputername();
		// Backups are cleared only for this machine's computer name together with
		// getComputerseq().
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getComputerseq());
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
				.getUserid());
	}

	/**
	 * The loop breaks after its first pass, so only the first id from getPseudoFolder(1) is
	 * tested. If the list is empty, nothing runs and the test passes without checking anything.
	 */
	@Test(description = "")
	public void reMove_at_Counting() throws APIException, IOException {
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(1);
		CapacityCheck_RemoveProcess remove = null;
		CapacityCheck_PrepareData  capacityCheck_PrepareData = null;
		for (String folderid : folderids) {
			capacityCheck_PrepareData = new CapacityCheck_PrepareData(getTokenPack(),
					getTokenPack().getUserid(), folderid);
			capacityCheck_PrepareData.setAddcapacity(true);
			remove = new CapacityCheck_RemoveProcess(capacityCheck_PrepareData, account,
					getServicegatewayUrl());
			remove.setTestDataFactory(getFactory());
			remove.startremove_and_check();
			break;
		}
	}
	
	
	
	/**
	 * Same flow as reMove_at_Counting, but it uses getPseudoFolder(0) and setAddcapacity(false).
	 * The break again limits it to the first id.
	 */
	@Test(description = "")
	public void reMove_at_Not_Counting() throws APIException, IOException {
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(0);
		CapacityCheck_RemoveProcess remove = null;
		CapacityCheck_PrepareData  capacityCheck_PrepareData = null;
		for (String folderid : folderids) {
			capacityCheck_PrepareData = new CapacityCheck_PrepareData(getTokenPack(),
					getTokenPack().getUserid(), folderid);
			capacityCheck_PrepareData.setAddcapacity(false);
			remove = new CapacityCheck_RemoveProcess(capacityCheck_PrepareData, account,
					getServicegatewayUrl());
			remove.setTestDataFactory(getFactory());
			remove.startremove_and_check();
			break;
		}
	}

	/**
	 * Both prepare-data objects point at the last folder id, so two file-remove runs happen one
	 * after the other on the same folder. An empty list fails here, because size() - 1 is -1.
	 */
	@Test(description = "")
	public void fileReMove_multi_counting_same_root() throws APIException,
			IOException {
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(1);
		CapacityCheck_RemoveProcess remove = null;
		CapacityCheck_PrepareData  capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				folderids.get(folderids.size() - 1));
		capacityCheck_PrepareData.setAddcapacity(true);
		CapacityCheck_PrepareData  _capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				folderids.get(folderids.size() - 1));
		_capacityCheck_PrepareData.setAddcapacity(true);
		remove = new CapacityCheck_RemoveProcess(capacityCheck_PrepareData, account,
				getServicegatewayUrl());
		remove.start_fileremove_multiremove_and_check();
		new CapacityCheck_RemoveProcess(_capacityCheck_PrepareData, account,
				getServicegatewayUrl()).start_fileremove_multiremove_and_check();
	}
	
	/**
	 * Uses parent id "0", the same id the tests pass to folderCreate to make a top-level folder.
	 */
	public FileBase getfulltextcompanion() throws Exception{
		return getfulltextcompanion("0");
	}
	
	/**
	 * Uploads a 512-byte random file under parent and reads used space after the upload, so the
	 * 512 bytes are already in the baseline. It then requests the full-text companion and asserts
	 * used space has not changed, meaning the companion is expected to add nothing. The returned
	 * FileBase carries id, parent, size 512 and companion size 0.
	 */
	public FileBase getfulltextcompanion(String parent) throws Exception{
		FileBase base = new FileBase();
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		long capacity_now;
		
		int size = 512;
		String root = parent;
		// The name includes the current time in milliseconds, so names vary between calls.
		String filename = FileRelayUtil.createTestFileName("txt",
				String.valueOf(System.currentTimeMillis()));
		String fileid = addFileWithRandom_binaryupload(getTokenPack(), root, filename, size)
				.getId();
		base.setId(fileid);
		base.setParent(root);
		
		capacity_now = util.getUsedSpace(account);
		WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), fileid, "0", null, null);
		// Waits 3 seconds before re-reading used space, so that a change caused by the companion
		// request would show in the assertion.
		ThreadUtil.sleep_sec(3);
		org.testng.Assert.assertEquals(util.getUsedSpace(account), capacity_now);
		base.setCompanionsize(0L);
		base.setSize(size);
		
		return base;
	}
	

	/**
	 * capacity_now is read before any upload. Each of the four scenarios below must bring used
	 * space back to exactly this value after removal and the async recycle-bin clear.
	 */
	@Test(description = "")
	public void fileReMove_companion() throws Exception{
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		long capacity_now = util.getUsedSpace(account);
		FileBase file = getfulltextcompanion();
		
		// The file is removed with the true flag and the recycle bin is emptied. Only after both
		// steps is used space expected to drop the 512 bytes plus any companion.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), file.getId(), true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		
		org.testng.Assert.assertEquals(util.getUsedSpace(account), capacity_now);
		
		file = getfulltextcompanion("0");
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), file.getId(), true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		org.testng.Assert.assertEquals(util.getUsedSpace(account), capacity_now);
		
		// Three files go into a new folder and are removed in a single fileRemove call, with their
		// ids joined by createString.
		List<CharSequence> fileids = new ArrayList<>();
		String _root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		file = getfulltextcompanion(_root);
		fileids.add(file.getId());
		
		FileBase file1 = getfulltextcompanion(_root);
		fileids.add(file1.getId());
		
		FileBase file2 = getfulltextcompanion(_root);
		fileids.add(file2.getId());
	
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.createString(fileids), true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		// _root itself is not removed, so this assertion also expects an empty folder to add no
		// used space.
		org.testng.Assert.assertEquals(util.getUsedSpace(account), capacity_now);
		
		
		
		// test fileremove recycle bin
		// 在folder進行計算
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		// A newly created folder must report a tree size of 0.
		org.testng.Assert.assertEquals(util.getTreeSize(account, root), 0L);
		
		file = getfulltextcompanion(root);
		
		// The tree size must equal the file's 512 bytes, so the companion is not counted in the
		// tree size either.
		org.testng.Assert.assertEquals(util.getTreeSize(account, root), file.getSize());
		
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), file.getId(), true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		org.testng.Assert.assertEquals(util.getUsedSpace(account), capacity_now);
		// root still exists after the file is removed, and its tree size must drop back to 0.
		org.testng.Assert.assertEquals(util.getTreeSize(account, root), 0L);
	}
	

	/**
	 * Builds 11 nested folders (_root plus ten levels) and puts one file at the deepest level.
	 * Removing only the top folder and clearing the recycle bin must still return used space to
	 * the baseline.
	 */
	@Test(description = "")
	public void folderReMove_companion() throws Exception{
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		long capacity_now = util.getUsedSpace(account);
		String _root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String root = _root;
		// 建立多層資料夾
		for (int i = 0; i < 10; i++) {
			root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		}
		FileBase file = getfulltextcompanion(root);
		FileRelayApi.folderRemove(getTokenPack(), _root, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		org.testng.Assert.assertEquals(util.getUsedSpace(account), capacity_now);
		
		String _root_ = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		_root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), _root_, FileRelayUtil.createTestFolderName());
		
		// The baseline is re-read after the two folders are created, so only the three uploads are
		// measured against it.
		capacity_now = util.getUsedSpace(account);
		List<CharSequence> ids = new ArrayList<>();
		file = getfulltextcompanion(_root);
		// Every file here has _root as its parent, so ids ends up holding the same folder id three
		// times before it is passed to folderRemove.
		ids.add(file.getParent());
		
		FileBase file1 = getfulltextcompanion(_root);
		ids.add(file1.getParent());
		
		FileBase file2 = getfulltextcompanion(_root);
		ids.add(file2.getParent());
		
		// Tree size counts nested content: _root_ holds _root, which holds three 512-byte files,
		// so the expected value is 1536.
		org.testng.Assert.assertEquals(util.getTreeSize(account, _root_), file.getSize() + file1.getSize() + file2.getSize());
		
		FileRelayApi.folderRemove(getTokenPack(), FileRelayUtil.createString(ids), true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		org.testng.Assert.assertEquals(util.getUsedSpace(account), capacity_now);
		// Only _root was removed, so _root_ still exists and must report a tree size of 0.
		org.testng.Assert.assertEquals(util.getTreeSize(account,  _root_), 0L);
		
	}

	
	// 把多個folder fileremove（在計算的區域）計算後，清空recycle bin，檢查空間
	@Test(description = "", dependsOnMethods = "reMove_at_Counting")
	public void fileReMove_multi_counting() throws APIException, IOException {
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(1);
		CapacityCheck_RemoveProcess remove = null;
		CapacityCheck_PrepareData  capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				folderids.get(0));
		capacityCheck_PrepareData.setAddcapacity(true);
		CapacityCheck_PrepareData  _capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				folderids.get(folderids.size() - 1));
		_capacityCheck_PrepareData.setAddcapacity(true);
		remove = new CapacityCheck_RemoveProcess(capacityCheck_PrepareData, account,
				getServicegatewayUrl());
		remove.start_fileremove_multiremove_and_check();
		new CapacityCheck_RemoveProcess(_capacityCheck_PrepareData, account,
				getServicegatewayUrl()).start_fileremove_multiremove_and_check();
	}

	/**
	 * Runs a file removal on the last id from getPseudoFolder(1) with capacity added, then on the
	 * last id from getPseudoFolder(0) without it. Each run is separate, and each list must be
	 * non-empty.
	 */
	@Test(description = "")
	public void fileReMove_multi_counting_not_counting() throws APIException,
			IOException {
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(1);
		ArrayList<String> _folderids = util.getPseudoFolder(0);
		CapacityCheck_RemoveProcess remove = null;
		CapacityCheck_PrepareData  capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				folderids.get(folderids.size() - 1));
		capacityCheck_PrepareData.setAddcapacity(true);
		CapacityCheck_PrepareData  _capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				_folderids.get(_folderids.size() - 1));
		_capacityCheck_PrepareData.setAddcapacity(false);
		remove = new CapacityCheck_RemoveProcess(capacityCheck_PrepareData, account,
				getServicegatewayUrl());
		remove.start_fileremove_multiremove_and_check();
		new CapacityCheck_RemoveProcess(_capacityCheck_PrepareData, account,
				getServicegatewayUrl()).start_fileremove_multiremove_and_check();
	}

	/**
	 * enabled = false keeps TestNG from running this test. Otherwise it is the folder-remove
	 * version of fileReMove_multi_counting_same_root, with both runs on the last id.
	 */
	@Test(description = "", enabled = false)
	public void folderReMove_multi_counting_same_root() throws APIException,
			IOException {
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(1);
		CapacityCheck_RemoveProcess remove = null;
		CapacityCheck_PrepareData  capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				folderids.get(folderids.size() - 1));
		capacityCheck_PrepareData.setAddcapacity(true);
		CapacityCheck_PrepareData  _capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				folderids.get(folderids.size() - 1));
		_capacityCheck_PrepareData.setAddcapacity(true);
		remove = new CapacityCheck_RemoveProcess(capacityCheck_PrepareData, account,
				getServicegatewayUrl());
		remove.start_folderremove_multiremove_and_check();
		new CapacityCheck_RemoveProcess(_capacityCheck_PrepareData, account,
				getServicegatewayUrl()).start_folderremove_multiremove_and_check();
	}
	
	// 砍同一巢的多個folder
	@Test(description = "")
	public void folderReMove_multi_counting() throws APIException,
			IOException {
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(1);
		CapacityCheck_RemoveProcess remove = null;
		CapacityCheck_PrepareData  capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				folderids.get(0));
		capacityCheck_PrepareData.setAddcapacity(true);
		CapacityCheck_PrepareData  _capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				folderids.get(folderids.size() - 1));
		_capacityCheck_PrepareData.setAddcapacity(true);
		remove = new CapacityCheck_RemoveProcess(capacityCheck_PrepareData, account,
				getServicegatewayUrl());
		remove.start_folderremove_multiremove_and_check();
		new CapacityCheck_RemoveProcess(_capacityCheck_PrepareData, account,
				getServicegatewayUrl()).start_folderremove_multiremove_and_check();
	}
	
	/**
	 * Folder-remove version of fileReMove_multi_counting_not_counting. The second run uses
	 * getPseudoFolder(0) with setAddcapacity(false).
	 */
	@Test(description = "")
	public void folderReMove_multi_counting_not_counting() throws APIException,
			IOException {
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(1);
		ArrayList<String> _folderids = util.getPseudoFolder(0);
		CapacityCheck_RemoveProcess remove = null;
		CapacityCheck_PrepareData  capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				folderids.get(folderids.size() - 1));
		capacityCheck_PrepareData.setAddcapacity(true);
		CapacityCheck_PrepareData  _capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getTokenPack().getUserid(), 
				_folderids.get(_folderids.size() - 1));
		_capacityCheck_PrepareData.setAddcapacity(false);
		remove = new CapacityCheck_RemoveProcess(capacityCheck_PrepareData, account,
				getServicegatewayUrl());
		remove.start_folderremove_multiremove_and_check();
		new CapacityCheck_RemoveProcess(_capacityCheck_PrepareData, account,
				getServicegatewayUrl()).start_folderremove_multiremove_and_check();
	}

}
