/*
 * Tests renaming a file in a backup root by sending the filerelay.FileRename request directly and
 * checking the status code. A class-level setup creates one backup root, and every test uploads a
 * fresh 16-byte file into it through renameprocess. On success the file is found again by its new
 * name and must keep the same id; on failure only the returned status is compared. The cases cover
 * plain and Chinese names, a 256-character name that must succeed and a 257-character name that
 * must fail with status 213.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestCaseType(name = "initbackup", service = "backup", testdatatype = TestDataType.TestUser)
public class Test_BackupFileRename extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = -7583376012774309889L;
	private String computername;
	private ArrayList<BackUpRootFolder> folderids;
	/**
	 * Shared by all tests; setup runs once per class, so files uploaded by each test pile up under
	 * this root.
	 */
	private BackUpRootFolder folder_root;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider(getTestCaseType(), Test_BackupFileRename.class).provideData();
	}

	@BeforeClass
	public void setup() throws APIException, IOException {
		// Set before clearBackUp and createBackUp, which both take the computer name.
		computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
		folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), computername, getComputerseq(), 1);
		folder_root = folderids.get(0);
	}

	/**
	 * Uploads a file named beforename, renames it to aftername and checks the result; errorcode is
	 * read only when mustbeok is false.
	 */
	private void renameprocess(String beforename, String aftername, boolean mustbeok, int errorcode) throws APIException, IOException {
		long size = 16;
		String filename = beforename;
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size);
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folder_root.getId(), filename, inputStream, folder_root.getComputerseq());
		// updateScrip is called with the token pack before the request is built, and upadateScrip
		// with the response after it is processed.
		updateScrip(getTokenPack());
		Api api = SystemEnviroment.getApi("filerelay.FileRename");
		api.initialRequest(this);
		String rename = aftername;
		// Each request parameter is held to a single value: the file id, the new display name and
		// the computer sequence.
		api.getRequest().keepOneValueat("id", fileid);
		api.getRequest().keepOneValueat("display", rename);
		api.getRequest().keepOneValueat("computerseq", folder_root.getComputerseq());
		// The HTTP client is picked from the token pack's inforelay together with the prepared
		// api.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		if (mustbeok) {
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());//成功
			// Looks the new name up under the root as a system file; the id must match, which
			// shows the same file was renamed rather than a new one made.
			Entity entity = FileRelayApi.propfind(getTokenPack(), getUserid(), folder_root.getId(), rename, FileRelayAPICostants.NodeType.SYSTEM_FILE);
			Assert.assertEquals(entity.getId(), fileid,api.getMessage("Must be equals"));
		}else{
			Assert.assertEquals(api.getReponse().getStatus(),errorcode, api.getStatusCodeMessage());
		}
	}

	@Test(description = "")
	public void backup_fileRename() throws APIException, IOException {
		renameprocess(FileRelayUtil.createTestFileName(getTestCaseType()),
				FileRelayUtil.createTestFileName("txt", getTestCaseType().name(), "_newname"), 
				true,
				0);
	}
	
	@Test(description = "")
	public void backup_fileRename_chinesename_samelen() throws APIException, IOException {
		// Both names are 10 random Chinese characters, so the rename keeps the same length.
		renameprocess(FileRelayUtil.createRandomChinese(10),
				FileRelayUtil.createRandomChinese(10), 
				true,
				0);
	}
	
	@Test(description = "fileRenametomaxLengthName")
	public void backup_fileRenametomaxLengthName() throws APIException, IOException {
		// A 256-character target name must be accepted.
		renameprocess(FileRelayUtil.createTestFileName(getTestCaseType()),
				FileRelayUtil.createTestFileName(256), 
				true,
				0);
	}
	
	@Test(description = "fileRenameovermaxLengthName")
	public void backup_fileRenameovermaxLengthName() throws APIException, IOException {
		// One character more, 257, must be rejected with status 213.
		renameprocess(FileRelayUtil.createTestFileName(getTestCaseType()),
				FileRelayUtil.createTestFileName(257), 
				false,
				213);
	}
	
	
}
