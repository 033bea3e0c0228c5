/*
 * Checks how FileRelay access rules apply to a normal user and a content provider acting on files
 * that an anonymous user owns. beforeClass sets up three user tokens. Then, as the anonymous user,
 * it uploads one 1024-byte random file to folder "0" and creates a subfolder under "0" that holds
 * a second such file. Each test points one base-class operation (profind, download, delete,
 * rename, move or allocate) at those ids, and every call here passes false as the final flag. The
 * tests declare no priority or dependsOnMethods, so they all act on the same two files in whatever
 * order TestNG runs them.
 */
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.inforelay.base.Test_AccessControl;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * FileRelay access control tests on files owned by an anonymous user.
 */
@TestDescription(testname = "Access")
@TestCaseType(name = "accesscontrol", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_AccessFileControltoAnonymous extends Test_AccessControl {
	private static final long serialVersionUID = -1207926693317508263L;
	/**
	 * These names and ids are set once by beforeClass and only read by the tests; they stay null
	 * if setup fails.
	 */
	private String targetfilename = null;
	private String targetfilenmaeUnderFolder = null;
	private String targetfileid = null;
	private String targetfileidUnderFolder = null;
	private String targetfolderid = null;

	@BeforeClass
	public void beforeClass() throws Exception {

		// The normal user's token first becomes the token pack and is then copied into the
		// normal-token slot below, so getTokenPack and getNormalToken return the same object.
		setTokenPack(initNormalUser());

		setAnonymousToken(initAnonymousUser());

		setContentproviderToken(initContentProviderUser());

		setNormalToken(getTokenPack());

		// This fixed 10-second pause sits between creating the users and the first upload; it runs
		// once per class, not once per test.
		Thread.sleep(10000);

		// file in the root folder

		targetfilename = FileRelayUtil.createTestFileName();
		// Folder id "0" serves as the upload parent here and as the destination in both move
		// tests.
		targetfileid = addFileWithRandom_binaryupload(getAnonymousToken(), "0",
				targetfilename, 1024).getId();

		// file in a subfolder
		targetfolderid = FileRelayApi.folderCreate(getAnonymousToken(),
				getAnonymousToken().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		targetfilenmaeUnderFolder = FileRelayUtil.createTestFileName();
		// getId on the upload result gives the id that the download, delete, rename, move and
		// allocate tests use, while profind takes a parent folder id plus a name instead.
		targetfileidUnderFolder = addFileWithRandom_binaryupload(
				getAnonymousToken(), targetfolderid, targetfilenmaeUnderFolder,
				1024).getId();

	}

	@Test(description = "")
	public void normal_profind_file_under_folderroot_Anonymous()
			throws Exception {
		// profind finds the file through its parent folder "0" and its name, not through its id.
		profind(getNormalToken(), "0", targetfilename, false);
	}

	@Test(description = "")
	public void normal_profindfile_under_folder_Anonymous() throws Exception {
		profind(getNormalToken(), targetfolderid, targetfilenmaeUnderFolder,
				false);
	}

	@Test(description = "")
	public void normal_downloadFile_under_folderroot_Anonymous()
			throws Exception {

		downloadFile(getNormalToken(), targetfileid, false);
	}

	@Test(description = "")
	public void normal_downloadFile_under_folder_Anonymous() throws Exception {

		downloadFile(getNormalToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_deleteFile_under_folderroot_Anonymous() throws Exception {

		deleteFile(getNormalToken(), targetfileid, false);
	}

	@Test(description = "")
	public void normal_deleteFile_under_folder_Anonymous() throws Exception {

		deleteFile(getNormalToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_renameFile_under_folderroot_Anonymous() throws Exception {

		renameFile(getNormalToken(), targetfileid, false);
	}

	@Test(description = "")
	public void normal_renameFile_under_folder_Anonymous() throws Exception {

		renameFile(getNormalToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_moveFile_under_folderroot_Anonymous() throws Exception {
		// The destination "0" is the folder this file already sits in.
		moveFile(getNormalToken(), "0", targetfileid, false);
	}

	@Test(description = "")
	public void normal_moveFile_under_folder_Anonymous() throws Exception {

		// This moves the subfolder's file up to folder "0".
		moveFile(getNormalToken(), "0", targetfileidUnderFolder, false);
	}

	/**
	 * The content-provider tests below mirror the normal-user tests one for one, with the same
	 * arguments and the same false flag.
	 */
	@Test(description = "")
	public void contentprovider_profind_file_under_folderroot_Anonymous()
			throws Exception {
		profind(getContentproviderToken(), "0", targetfilename, false);
	}

	@Test(description = "")
	public void contentprovider_profindfile_under_folder_Anonymous()
			throws Exception {
		profind(getContentproviderToken(), targetfolderid,
				targetfilenmaeUnderFolder, false);
	}

	@Test(description = "")
	public void contentprovider_downloadFile_under_folderroot_Anonymous()
			throws Exception {

		downloadFile(getContentproviderToken(), targetfileid, false);
	}

	@Test(description = "")
	public void contentprovider_downloadFile_under_folder_Anonymous()
			throws Exception {

		downloadFile(getContentproviderToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void contentprovider_deleteFile_under_folderroot_Anonymous()
			throws Exception {

		deleteFile(getContentproviderToken(), targetfileid, false);
	}

	@Test(description = "")
	public void contentprovider_deleteFile_under_folder_Anonymous()
			throws Exception {

		deleteFile(getContentproviderToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void contentprovider_renameFile_under_folderroot_Anonymous()
			throws Exception {

		renameFile(getContentproviderToken(), targetfileid, false);
	}

	@Test(description = "")
	public void contentprovider_renameFile_under_folder_Anonymous()
			throws Exception {

		renameFile(getContentproviderToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void contentprovider_moveFile_under_folderroot_Anonymous()
			throws Exception {
		moveFile(getContentproviderToken(), "0", targetfileid, false);
	}

	@Test(description = "")
	public void contentprovider_moveFile_under_folder_Anonymous()
			throws Exception {

		moveFile(getContentproviderToken(), "0", targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void contentprovider_fileallocate_under_folder_Anonymous()
			throws Exception {
		String name = FileRelayUtil.createTestFileName();
		// The file id is null here; only a fresh name and the subfolder id are passed.
		fileAllocate(getContentproviderToken(), null,
				targetfolderid, name, false);
	}

	@Test(description = "")
	public void contentprovider_fileallocate_under_folder_Anonymous_with_fileid()
			throws Exception {
		String name = FileRelayUtil.createTestFileName();
		// targetfileid belongs to the file in folder "0", yet it is paired here with the subfolder
		// id.
		fileAllocate(getContentproviderToken(), targetfileid,
				targetfolderid, name, false);
	}

	@Test(description = "")
	public void normal_fileallocate_under_folder_Anonymous() throws Exception {
		String name = FileRelayUtil.createTestFileName();
		fileAllocate(getNormalToken(), null, targetfolderid,
				name, false);
	}

	@Test(description = "")
	public void normal_fileallocate_under_folder_Anonymous_with_fileid()
			throws Exception {
		String name = FileRelayUtil.createTestFileName();
		fileAllocate(getNormalToken(), targetfileid, targetfolderid,
				name, false);
	}
}
