/*
 * Tests the file relay's shared-files listing with the getsharedfiles call. setup() creates one
 * backup root folder that getsharedfiles() then uploads into. getsharedfiles() shares one file and
 * 51 more files spread over three parents, then lists them with several limits. A limit above the
 * total returns every file, while a null, 0 or -1 limit is capped at 50 entries. The other cases
 * check that a bad or absent token gives status 2, and that a null user id returns a single file.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ShareBeans;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.TestDataClear;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@Deprecated
@TestDescription(testname = "Shared")
@TestCaseType(name = "getsharecode", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Getsharedfiles extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 6934374391725946274L;

	private String computername;
	private ArrayList<BackUpRootFolder> folderids;

	@Factory
	public Object[] factory() {
		// Builds one test instance for each data set that the common provider returns for this
		// class's test-case type.
		return new CommonFileRelayProvider<Test_Getsharedfiles>(TestDataUtil.getTestCaseType(this), Test_Getsharedfiles.class).provideData();
	}
	
	@BeforeClass
	public void setup() throws APIException , IOException {
		// Creates a single backup root folder (count 1). getsharedfiles() reads folderids.get(0),
		// so this call has to come first.
		folderids = BackupServiceUtility.createBackUp(getTokenPack(),getUserid(),computername,getComputerseq(),1);
		//準備測試資料
		getsharedfiles();
		computername = FileRelayUtil.getComputername();
		// 清空測試資料
        TestDataClear testDataClear = new TestDataClear(getTokenPack(), getUserid(), true);
        // Clears the user's test data and then the backup for this computer name, after the
        // listing checks have already run once inside setup.
        testDataClear.clearTestData();
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
	}

	@Test(description = "")
	public void getsharedfiles_error_token() throws APIException, IOException {
		// Keeps the real relay address but sets an invalid token string, so the service must
		// answer with status 2.
		Token token = new Token();
		token.setInforelay(getTokenPack().getInforelay());
		token.setToken("error");
		ShareBeans bean = FileRelayApi.getsharedfiles(token, getUserid(),1);
		Assert.assertEquals(bean.getStatus(), 2);
	}
	
	@Test(description = "")
	public void getsharedfiles_without_token() throws APIException, IOException {
		// Same as the invalid-token case, except that no token string is set at all; the status is
		// also expected to be 2.
		Token token = new Token();
		token.setInforelay(getTokenPack().getInforelay());
		ShareBeans bean = FileRelayApi.getsharedfiles(token ,getUserid(),1);
		Assert.assertEquals(bean.getStatus(), 2);
	}
	
	/**
	 * Runs after getsharedfiles. With a null user id the call still succeeds and returns exactly
	 * one file id and no folder ids.
	 */
	@Test(description = "",dependsOnMethods="getsharedfiles")
	public void getsharedfiles_without_userid() throws APIException, IOException {
		ShareBeans bean = FileRelayApi.getsharedfiles(getTokenPack(),null,1);
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertNotNull(bean.getFileids());
		Assert.assertNull(bean.getFolderids());
		Assert.assertEquals(bean.getFileids().size(), 1);
	}

	@Test(description = "")
	public void getsharedfiles() throws APIException, IOException {
		// 準備測試資料
		BackUpRootFolder folder = folderids.get(0);
		// A 1024-byte random file uploaded into the backup root; its id becomes the first entry of
		// fileids.
		long filesize = 1024;
		InputStream inputStream = new RandomByteGenerateInputStream(filesize);
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folder.getId(),
				FileRelayUtil.createTestBackupFileName(), inputStream,folder.getComputerseq());
		// 正常資料夾
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder.getId(),
				FileRelayUtil.createTestFolderName(), false, false,folder.getComputerseq());
		// 共用要欲共用使用者的檔案
		FileRelayApi.getsharecode(getTokenPack(), getUserid(), "1", fileid, null, null);
		// 共用要欲共用使用者的資料夾
		FileRelayApi.getsharecode(getTokenPack(), getUserid(), "0", folderid, null, null);
		// Parent id for the first two loops.
		String root = "0";
		// This local list hides the field of the same name and only collects the shared folder
		// ids; the listing itself must return no folder ids at all.
		ArrayList<String> folderids = new ArrayList<String>();
		ArrayList<String> fileids = new ArrayList<String>();
		fileids.add(fileid);
		// Each of three parents ("0", "-7", and a new subfolder of "0") gets 17 shared folders and
		// 17 shared files, so fileids ends with 1 + 3 × 17 = 52 ids.
		int size = 17;
		for (int i = 0; i < size; i++){
			String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFileName());
			// The type argument is "0" with a folder id and "1" with a file id, as in the two
			// calls above.
			FileRelayApi.getsharecode(getTokenPack(), getUserid(), "0", id, null, null);
			folderids.add(id);
		}
		for (int i = 0; i < size; i++){
			String id = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(), 16L);
			FileRelayApi.getsharecode(getTokenPack(), getUserid(), "1", id, null, null);
			fileids.add(id);
		}
		// The same 17 + 17 items are shared again under this second parent id.
		root = "-7";
		for (int i = 0; i < size; i++){
			String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFileName());
			FileRelayApi.getsharecode(getTokenPack(), getUserid(), "0", id, null, null);
			folderids.add(id);
		}
		for (int i = 0; i < size; i++){
			String id = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(), 16L);
			FileRelayApi.getsharecode(getTokenPack(), getUserid(), "1", id, null, null);
			fileids.add(id);
		}
		// 測試階層問題
		root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFileName());
		// root now holds a new subfolder of "0", which checks that files shared below the first
		// level are listed too.
		for (int i = 0; i < size; i++){
			String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFileName());
			FileRelayApi.getsharecode(getTokenPack(), getUserid(), "0", id, null, null);
			folderids.add(id);
		}
		for (int i = 0; i < size; i++){
			String id = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(), 16L);
			FileRelayApi.getsharecode(getTokenPack(), getUserid(), "1", id, null, null);
			fileids.add(id);
		}
		// Limit "500" is above the 52 shared files, so the count must equal fileids.size() and
		// every id must be present.
		ShareBeans bean = FileRelayApi.getsharedfiles(getTokenPack(), getUserid(), "500");
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertNotNull(bean.getFileids());
		Assert.assertNull(bean.getFolderids());
		Assert.assertEquals(bean.getFileids().size(), fileids.size());
		// 第一階層有共用檔與其他所在位置的共用檔都要顯示
		for (String id : fileids) {
			Assert.assertTrue(bean.getFileids().contains(id));
		}
		// 另外之前有過共用縮短網址,再判斷一次
		bean.getFileids().contains(fileid);
		// Limit = "11"
		bean = FileRelayApi.getsharedfiles(getTokenPack(), getUserid(), "11");
		// With limit 11, exactly 11 ids come back, each of them one of the shared ids.
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertNotNull(bean.getFileids());
		Assert.assertNull(bean.getFolderids());
		Assert.assertEquals(bean.getFileids().size(), 11);
		for (String id : bean.getFileids()) {
			Assert.assertTrue(fileids.contains(id) || id.equals(fileid));
		}
		// Limit 為null
		bean = FileRelayApi.getsharedfiles(getTokenPack(), getUserid(), null);
		// A null limit falls back to a cap of 50. That cap is below the 52 shared files, so
		// exactly 50 ids are expected.
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertNotNull(bean.getFileids());
		Assert.assertNull(bean.getFolderids());
		// 只能搜尋50筆最大值
		Assert.assertEquals(bean.getFileids().size(), 50);
		for (String id : bean.getFileids()) {
			Assert.assertTrue(fileids.contains(id) || id.equals(fileid));
		}
		// limit為0
		bean = FileRelayApi.getsharedfiles(getTokenPack(), getUserid(), 0);
		// A limit of 0 behaves like no limit, so the 50 cap applies.
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertNotNull(bean.getFileids());
		Assert.assertNull(bean.getFolderids());
		// 只能搜尋50筆最大值
		Assert.assertEquals(bean.getFileids().size(), 50);
		for (String id : bean.getFileids()) {
			Assert.assertTrue(fileids.contains(id) || id.equals(fileid));
		}
		// limit為 -1
		bean = FileRelayApi.getsharedfiles(getTokenPack(), getUserid(), -1);
		// A negative limit of -1 also gives the 50 cap.
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertNotNull(bean.getFileids());
		Assert.assertNull(bean.getFolderids());
		// 只能搜尋50筆最大值
		Assert.assertEquals(bean.getFileids().size(), 50);
		for (String id : bean.getFileids()) {
			Assert.assertTrue(fileids.contains(id) || id.equals(fileid));
		}

	}

}
