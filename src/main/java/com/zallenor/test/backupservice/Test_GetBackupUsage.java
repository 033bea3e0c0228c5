/*
 * Sets up several backup roots, each holding a small tree of uploaded files and nested folders,
 * and then requests the backup usage for the user and computer sequence. The factory creates
 * instances through the shared provider. Setup clears and recreates the backup, fills every
 * returned root and records that root's folder and file ids in a map. The single test calls
 * getBackupUsage without asserting on its result.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BackupServiceApi;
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

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@Deprecated
@TestCaseType(name = "initbackup", service = "backup", testdatatype = TestDataType.TestUser)
public class Test_GetBackupUsage extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = -478122388406083667L;
	private String computername;
	private ArrayList<BackUpRootFolder> folderids;
	/**
	 * Keyed by root id plus the Folderid or Fileid suffix; for a root with id r1 the keys are
	 * "r1Folderid" holding folderid_1 and folderid_2, and "r1Fileid" holding both file ids, and a
	 * repeated root id would overwrite its entries.
	 */
	private HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
	private final String Folderid = "Folderid";
	private final String Fileid = "Fileid";
	
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_GetBackupUsage>(
				TestDataUtil.getTestCaseType(this), Test_GetBackupUsage.class, true)
				.provideData();
	}

	@BeforeClass
	public void setup() throws APIException, IOException {
		computername=FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(),getUserid(), computername,getComputerseq());
		folderids = BackupServiceUtility.createBackUp(this.getTokenPack(),getUserid(), computername,getComputerseq(),3);
		// Every returned root gets its own tree and its own pair of map entries.
		for(BackUpRootFolder folder:folderids)
		{
			createBackupTestdata(folder);			
		}
	}

	private void createBackupTestdata(BackUpRootFolder folderid)
			throws APIException, IOException {
		ArrayList<String> file=new ArrayList<String>();
		ArrayList<String> folder=new ArrayList<String>();
		InputStream inputStream = new RandomByteGenerateInputStream(48);
		String fildeid_1=	FileRelayApi.fileUpload(this.getTokenPack(), folderid.getId(),
				FileRelayUtil.createTestBackupFileName(), inputStream,folderid.getComputerseq());
		String folderid_1 = FileRelayApi.folderCreate(this.getTokenPack(), getUserid(),
				folderid.getId(), FileRelayUtil.createTestBackupFolderName(), false, false,folderid.getComputerseq());
		// folderid_2 is nested inside folderid_1, and the second file is also uploaded into
		// folderid_1, so each root's tree is two levels deep.
		String folderid_2 = FileRelayApi.folderCreate(this.getTokenPack(), getUserid(),
				folderid_1, FileRelayUtil.createTestBackupFolderName(), false, false,folderid.getComputerseq());
		String fildeid_2=	FileRelayApi.fileUpload(this.getTokenPack(), folderid_1,
				FileRelayUtil.createTestBackupFileName(), inputStream,folderid.getComputerseq());
		folder.add(folderid_1);
		folder.add(folderid_2);
		file.add(fildeid_1);
		file.add(fildeid_2);
		map.put(folderid.getId()+Folderid, folder);
		map.put(folderid.getId()+Fileid, file);
		
	}

	@Test(description = "backupFolderMoveToFolderRoot")
	public void backupFolderMoveToNormalFolderRoot() throws APIException,
			IOException {
		// Nothing is asserted; the test fails only if this call throws.
		BackupServiceApi.getBackupUsage(this.getTokenPack(),getUserid(),getComputerseq());
		
	}

}
