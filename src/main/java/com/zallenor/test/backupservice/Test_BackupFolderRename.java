/*
 * Tests renaming folders inside a backup root. setup clears this computer's backup and creates a
 * single root that every test shares. Each test creates a folder either directly in that root or
 * in a fresh subfolder of it, and renames it to a random Chinese name by sending a FolderRename
 * request itself. The test then confirms that a lookup by the new name under the same parent
 * returns the original id.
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
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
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

@TestDescription(testname = "Folder")
@TestCaseType(name = "initbackup", service = "backup", testdatatype = TestDataType.TestUser)
public class Test_BackupFolderRename extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = -1659281606392099118L;

	/**
	 * Unlike the move tests, the provider is built without the extra boolean argument.
	 */
	@Factory
	public Object[] factory() {
		return (new CommonFileRelayProvider(TestDataUtil
				.getTestCaseType(this), Test_BackupFolderRename.class)).provideData();
	}

	private String computername;
	private ArrayList<BackUpRootFolder> folderids;
	private BackUpRootFolder folder_root;

	@BeforeClass
	public void setup() throws APIException, IOException {
		computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				computername, getComputerseq());
		folderids = BackupServiceUtility.createBackUp(getTokenPack(),
				getUserid(), computername, getComputerseq(), 1);
		folder_root = folderids.get(0);
	}

	// /chinese
	private void backup_foldeRename_at_chinesename(String pre, String after,
			String root) throws APIException, IOException {
		// Creates a folder named pre under root, then renames it to after with a hand-built
		// FolderRename request carrying id, display, parent and computerseq. The request must
		// return status 0, and a propfind for after under root must return the same id, showing
		// that the entry was renamed and not replaced.
		String foldername = pre;
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				root, foldername, false, false, folder_root.getComputerseq());
		Api api = SystemEnviroment.getApi("filerelay.FolderRename");
		// The token pack's current scrip is set on this object before initialRequest(this) is
		// called with it.
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		String rename = after;
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("display", rename);
		api.getRequest().keepOneValueat("parent", root);
		api.getRequest().keepOneValueat("computerseq",
				folder_root.getComputerseq());
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getInforelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		upadateScrip(api.getReponse());
		// The lookup is scoped to root, so it only finds the renamed folder under its own parent.
		Entity entity = FileRelayApi.propfind(getTokenPack(), getUserid(),
				root, rename, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertEquals(entity.getId(), id, api.getMessage("Must be equals"));
	}

	private void backup_foldeRename_at_chinesename(int pre, int after,
			String root) throws APIException, IOException {
		// Overload taking the lengths of the random Chinese names to generate before and after the
		// rename.
		backup_foldeRename_at_chinesename(
				FileRelayUtil.createRandomChinese(pre),
				FileRelayUtil.createRandomChinese(after), root);
	}

	@Test(description = "")
	public void backup_foldeRename_at_normalfolder_chinesename_difflen()
			throws APIException, IOException {
		String foldername_ = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				folder_root.getId(), foldername_, false, false,
				folder_root.getComputerseq());
		// Lengths 0 and 1 give names of different lengths, here inside a subfolder of the backup
		// root.
		backup_foldeRename_at_chinesename(0, 1, root);
	}

	@Test(description = "")
	public void backup_foldeRename_at_root_chinesename_difflen()
			throws APIException, IOException {
		backup_foldeRename_at_chinesename(0, 1, folder_root.getId());
	}

	@Test(description = "")
	public void backup_foldeRename_at_root_chinesename_samelen()
			throws APIException, IOException {
		// Lengths 1 and 1 give names of equal length, directly in the backup root.
		backup_foldeRename_at_chinesename(1, 1,
				folder_root.getId());
	}

	@Test(description = "")
	public void backup_foldeRename_at_normalfolder_chinesename_samelen()
			throws APIException, IOException {
		String foldername_ = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				folder_root.getId(), foldername_, false, false,
				folder_root.getComputerseq());
		backup_foldeRename_at_chinesename(1, 1, root);
	}

}
