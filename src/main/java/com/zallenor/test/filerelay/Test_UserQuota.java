/*
 * Checks that the account's used capacity rises and falls by the expected amount when a
 * 1048576-byte file is uploaded to, and removed from, various folder ids and backup folders. Each
 * check takes a baseline reading, performs a file or folder operation through FileRelayApi, and
 * flushes pending tree-size and quota updates. It then compares a fresh reading with the baseline,
 * plus or minus the expected change. Instances come from the TestNG @Factory method, and the
 * helpers read the token pack, user id, gateway URL and computer sequence through inherited
 * getters.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestCaseType(name = "sumfoldersize", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_UserQuota extends AFileRelayTestFactory implements
		TestConstantCollection {
	
	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * TestNG runs each object in the returned array as a test instance; the provider is built from
	 * this class's test case type.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_UserQuota>(TestDataUtil.getTestCaseType(this),
				Test_UserQuota.class).provideData();
	}
	
	/**
	 * Flushes pending tree-size and quota updates before asking the service gateway for the user's
	 * used capacity, so every reading taken through this helper already includes that flush.
	 */
	private long loadUserQuotaTable() throws APIException, IOException {
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), getUserid());
		long c = info.getUsedcapacity();
		return c;
	}

	/**
	 * Uploads a random file into root (under computerseq when it is non-null) and asserts the
	 * capacity change. It then removes the file and asserts the capacity is back at the baseline.
	 * With change false, both assertions expect the unchanged baseline.
	 */
	private void runcheck_userquota_process(String root, String computerseq,
			boolean change) throws APIException, IOException {
		int mb = 1;
		// The expected value moves by mb (1), not by addsize, so the assertions expect used
		// capacity to grow by 1 for this 1048576-byte upload.
		long addsize = 1048576 * mb;
		// The baseline is read before the upload so that only this method's operations affect the
		// comparison.
		long currnt_size = this.loadUserQuotaTable();
		long load = 0;
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(addsize), computerseq);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		if (change) {
			currnt_size += mb;
		}
		// Java evaluates arguments left to right, so load already holds the fresh reading when the
		// message is built. For example, a reading of 101 against an expected 100 reports "101 !=
		// 100".
		Assert.assertEquals(load = this.loadUserQuotaTable(), currnt_size,
				load + " != " + currnt_size);
		// A null computerseq removes just the uploaded file. Otherwise the whole backup is cleared
		// for the factory's computer name and getComputerseq(), not the computerseq argument.
		if (computerseq == null) {
			FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true);
		} else {
			// clear all content of the backup folder
			BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
					FileRelayUtil.getComputername(), getComputerseq());
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		if (change) {
			currnt_size -= mb;
		}
		Assert.assertEquals(load = this.loadUserQuotaTable(), currnt_size,
				load + " != " + currnt_size);
	}

	/**
	 * Creates a new child folder under parent, uploads the file into it, and then removes the
	 * folder rather than the file. The removal and its second assertion run only when computerseq
	 * is null; otherwise the folder and file stay after the first check.
	 */
	private void runcheck_userquota_userquota_process_deletefodler(String parent,
			String computerseq, boolean change) throws APIException,
			IOException {
		int mb = 1;
		long addsize = 1048576 * mb;
		long currnt_size = this.loadUserQuotaTable();
		long load = 0;
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), parent,
				FileRelayUtil.createTestFolderName(), false, false, computerseq);
		FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil
				.createTestFileName(),
				new RandomByteGenerateInputStream(addsize), computerseq);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		if (change) {
			currnt_size += mb;
		}
		Assert.assertEquals(load = this.loadUserQuotaTable(), currnt_size,
				load + " != " + currnt_size);
		if (computerseq == null) {
			FileRelayApi.folderRemove(getTokenPack(), root, true);
			PendingUpdateTreeSizeAndQuotaTool
					.pendingUpdateTreeSizeAndQuotaTool();
			if (change) {
				currnt_size -= mb;
			}
			Assert.assertEquals(load = this.loadUserQuotaTable(), currnt_size,
					load + " != " + currnt_size);
		}
	}

	/**
	 * Defaults change to true, so each scenario expects the capacity to move.
	 */
	private void runcheck_userquota_process_with_childfodler(String root)
			throws APIException, IOException {
		runcheck_userquota_process_with_childfodler(root, true);
	}

	/**
	 * Runs three scenarios against root: a file directly in root, a file in a fresh child folder,
	 * and a fresh child whose own new subfolder holds the file and is then removed.
	 */
	private void runcheck_userquota_process_with_childfodler(String root,
			boolean change) throws APIException, IOException {
		runcheck_userquota_process(root, null, change);
		runcheck_userquota_process(FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), root, FileRelayUtil.createTestFolderName()),
				null, change);
		runcheck_userquota_userquota_process_deletefodler(FileRelayApi
				.folderCreate(getTokenPack(), getUserid(), root,
						FileRelayUtil.createTestFolderName()), null, change);
	}

	@Test(description = "")
	public void check_userquota_folderid_encrypted() throws APIException,
			IOException {
		runcheck_userquota_process_with_childfodler("-1");
	}

	@Test(description = "")
	public void check_userquota_folderid_root() throws APIException,
			IOException {
		runcheck_userquota_process_with_childfodler("0");
	}

	/**
	 * Only the direct upload into "-4" is checked, and the capacity is expected to stay at the
	 * baseline.
	 */
	@Test(description = "")
	public void check_userquota_folderid_Dummy() throws APIException,
			IOException {
		runcheck_userquota_process("-4", null, false);
	}

	@Test(description = "")
	public void check_userquota_folderid_SyncCenter() throws APIException,
			IOException {
		runcheck_userquota_process_with_childfodler(
				"-5", true);
	}

	/**
	 * Child folders are still created under "-7", but no scenario expects the capacity to change.
	 */
	@Test(description = "")
	public void check_userquota_folderid_OEOROOT() throws APIException,
			IOException {
		runcheck_userquota_process_with_childfodler(
				"-7", false);
	}

	@Test(description = "")
	public void check_userquota_folderid_Companion() throws APIException,
			IOException {
		runcheck_userquota_process("-9", null, false);
	}

	/**
	 * enabled = false makes TestNG skip this test.
	 */
	@Test(description = "", enabled = false)
	public void check_userquota_folderid_Trash() throws APIException,
			IOException {
		runcheck_userquota_process_with_childfodler("-11",
				false);
	}

	@Test(description = "")
	public void check_userquota_folderid_Searchcriteria() throws APIException,
			IOException {
		runcheck_userquota_process("-13", null,
				false);
	}

	@Test(description = "")
	public void check_userquota_folderid_Familymemo() throws APIException,
			IOException {
		runcheck_userquota_process_with_childfodler(
				"-15", true);
	}

	/**
	 * Clears any existing backup for this computer and creates one backup root folder (count 1).
	 * The upload check then runs there with that folder's computerseq, so cleanup clears the
	 * backup instead of removing the file.
	 */
	@Test(description = "")
	public void check_userquota_folderid_Backup() throws APIException,
			IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				computername, getComputerseq());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getUserid(), computername,
						getComputerseq(), 1);
		this.runcheck_userquota_process(folderids.get(0).getId(),
				folderids.get(0).getComputerseq(), true);
	}

	/**
	 * Removing a backup file through the five-argument fileRemove is expected to leave usage at
	 * baseline plus 1.
	 */
	@Test(description = "")
	public void check_userquota_folderid_Backup_Isorigdeleted_1()
			throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				computername, getComputerseq());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getUserid(), computername,
						getComputerseq(), 1);
		String computerseq = folderids.get(0).getComputerseq();
		String root = folderids.get(0).getId();

		int mb = 1;
		long addsize = 1048576 * mb;
		long currnt_size = this.loadUserQuotaTable();
		long load = 0;
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(addsize), computerseq);
		// Incrementing before the flush is harmless, because the value is only read by the
		// assertion.
		currnt_size += mb;
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Assert.assertEquals(load = this.loadUserQuotaTable(), currnt_size,
				load + " != " + currnt_size);
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true,
				computerseq);
		// There is no explicit flush before this reading, but loadUserQuotaTable flushes before it
		// queries.
		Assert.assertEquals(load = this.loadUserQuotaTable(), currnt_size,
				load + " != " + currnt_size);
	}

	/**
	 * Same flow as the previous test, but fileRemove gets an extra true flag and usage is expected
	 * to return to the baseline.
	 */
	@Test(description = "")
	public void check_userquota_folderid_Backup_fileremove_cleanorigdeletedfile_1()
			throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				computername, getComputerseq());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getUserid(), computername,
						getComputerseq(), 1);
		String computerseq = folderids.get(0).getComputerseq();
		String root = folderids.get(0).getId();

		int mb = 1;
		long addsize = 1048576 * mb;
		long currnt_size = this.loadUserQuotaTable();
		long load = 0;
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(addsize), computerseq);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		currnt_size += mb;
		Assert.assertEquals(load = this.loadUserQuotaTable(), currnt_size,
				load + " != " + currnt_size);
		// The six-argument call with a trailing true is the only difference from the previous
		// test's removal.
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true,
				computerseq, true);
		currnt_size -= mb;
		Assert.assertEquals(load = this.loadUserQuotaTable(), currnt_size,
				load + " != " + currnt_size);
	}

	/**
	 * Creates a child folder in the backup root, uploads into it, and removes the folder with
	 * extra flags, expecting usage to return to the baseline.
	 */
	@Test(description = "")
	public void check_userquota_folderid_Backup_folderremove_cleanorigdeletedfile_1()
			throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				computername, getComputerseq());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getUserid(), computername,
						getComputerseq(), 1);
		String computerseq = folderids.get(0).getComputerseq();
		String root = folderids.get(0).getId();
		// The folder is created before the baseline is read, so folder creation itself stays out
		// of the expected change.
		root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root,
				FileRelayUtil.createTestFolderName(), false, false, computerseq);
		int mb = 1;
		long addsize = 1048576 * mb;
		long currnt_size = this.loadUserQuotaTable();
		long load = 0;
		FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil
				.createTestFileName(),
				new RandomByteGenerateInputStream(addsize), computerseq);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		currnt_size += mb;
		Assert.assertEquals(load = this.loadUserQuotaTable(), currnt_size,
				load + " != " + currnt_size);
		FileRelayApi.folderRemove(getTokenPack(), root, true, true, computerseq,
				true);
		currnt_size -= mb;
		Assert.assertEquals(load = this.loadUserQuotaTable(), currnt_size,
				load + " != " + currnt_size);
	}
}
