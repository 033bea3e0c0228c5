/*
 * Sets up, as the token-pack user, one file in the root folder "0" and a second file inside a
 * newly created folder. It then has a normal user from a separate initNormalUser() call, an
 * anonymous user and a content-provider user each try to find, download, delete, rename and move
 * those files through the helpers inherited from Test_AccessControl. The normal user also tries
 * fileallocate and getEntryinfo, and the other two users try fileallocate. Every case passes false
 * as the last, expected-outcome flag of its helper. The ids and names stored by beforeClass are
 * the only state the test methods share, and TestNG's @BeforeClass makes that setup finish before
 * any case runs.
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
 * 以下測試Normal User建立的檔案，其它Normal、Anonymous及ContentProvider User皆不允許存取
 */
@TestCaseType(name = "accesscontrol", service = "filerelay", testdatatype = TestDataType.TestUser)
@TestDescription(testname = "Access")
public class Test_AccessFileControltoNormal extends Test_AccessControl {
	private static final long serialVersionUID = -1207926693317508263L;
	/**
	 * Name of the root-level file; it is assigned inside the upload call's argument list so the
	 * profind cases can look it up by name.
	 */
	private String targetfilename = null;
	/**
	 * Name of the file uploaded into targetfolderid; the profind cases search for it within that
	 * folder.
	 */
	private String targetfilenmaeUnderFolder = null;
	/**
	 * Id of the root-level file, read from the upload result and used by the download, delete,
	 * rename, move, allocate and entry-info cases.
	 */
	private String targetfileid = null;;
	private String targetfileidUnderFolder = null;
	/**
	 * Id returned by folderCreate for the folder that holds the second file; it is also the folder
	 * passed to every fileallocate case.
	 */
	private String targetfolderid = null;;

	@BeforeClass
	public void beforeClass() throws Exception {
		// The token pack owns both fixture files and the folder. The normal-user token the
		// cross-user cases act with comes from a separate initNormalUser() call on the next line.
		super.setTokenPack(initNormalUser());
		super.setNormalToken(initNormalUser());
		super.setAnonymousToken(initAnonymousUser());
		super.setContentproviderToken(initContentProviderUser());
		// Uploads 1024 bytes into folder "0". The generated name is stored in targetfilename while
		// the arguments are evaluated, so it is set before the upload runs.
		this.targetfileid = addFileWithRandom_binaryupload(getTokenPack(),
				"0", targetfilename = FileRelayUtil.createTestFileName(),
				1024L).getId();
		// The folder has to exist before the second upload, because its id becomes that file's
		// parent.
		this.targetfolderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// A second 1024-byte upload goes under the new folder, which gives each operation both a
		// root case and a nested case.
		this.targetfileidUnderFolder = addFileWithRandom_binaryupload(
				getTokenPack(),
				targetfolderid,
				targetfilenmaeUnderFolder = FileRelayUtil.createTestFileName(),
				1024L).getId();
	}

	/**
	 * FolderId = "0"
	 */
	@Test(description = "")
	public void normal_profind_file_under_folderroot_Normal() throws Exception {
		// Searches folder "0" by name with the second normal user's token; false is the
		// expected-outcome flag for the profind helper.
		super.profind(getNormalToken(), "0", targetfilename, false);
	}

	/**
	 * FolderId = exist folderid
	 */
	@Test(description = "")
	public void normal_profindfile_under_folder_Normal() throws Exception {
		// Same lookup as above, but searching inside the fixture folder for the nested file's
		// name.
		super.profind(getNormalToken(), targetfolderid,
				targetfilenmaeUnderFolder, false);
	}

	@Test(description = "")
	public void normal_downloadFile_under_folderroot_Normal() throws Exception {
		super.downloadFile(getNormalToken(), targetfileid, false);
	}

	@Test(description = "")
	public void normal_downloadFile_under_folder_Normal() throws Exception {
		super.downloadFile(getNormalToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_deleteFile_under_folderroot_Normal() throws Exception {
		// Every case shares the same fixture ids, so a delete that did take effect here would
		// change what the download, rename and move cases on this file see.
		super.deleteFile(getNormalToken(), targetfileid, false);
	}

	@Test(description = "")
	public void normal_deleteFile_under_folder_Normal() throws Exception {
		super.deleteFile(getNormalToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_renameFile_under_folderroot_Normal() throws Exception {
		super.renameFile(getNormalToken(), targetfileid, false);
	}

	@Test(description = "")
	public void normal_renameFile_under_folder_Normal() throws Exception {
		super.renameFile(getNormalToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_moveFile_under_folderroot_Normal() throws Exception {
		// The move target "0" is already this file's parent, unlike the nested case below.
		super.moveFile(getNormalToken(), "0", targetfileid, false);
	}

	@Test(description = "")
	public void normal_moveFile_under_folder_Normal() throws Exception {
		// Moving the nested file to "0" is a real change of parent.
		super.moveFile(getNormalToken(), "0", targetfileidUnderFolder, false);
	}

	
	/**
	 * Anonymous
	 */

	
	
	/**
	 * FolderId = "0"
	 */
	@Test(description = "")
	public void anonymous_profind_file_under_folderroot_Normal()
			throws Exception {
		// Same root-level lookup as the normal-user case, now with the anonymous token set in
		// beforeClass.
		super.profind(getAnonymousToken(), "0", targetfilename, false);
	}

	/**
	 * FolderId = exist folderid
	 */
	@Test(description = "")
	public void anonymous_profindfile_under_folder_Normal() throws Exception {
		super.profind(getAnonymousToken(), targetfolderid,
				targetfilenmaeUnderFolder, false);
	}

	@Test(description = "")
	public void anonymous_downloadFile_under_folderroot_Normal()
			throws Exception {
		super.downloadFile(getAnonymousToken(), targetfileid, false);
	}

	@Test(description = "")
	public void anonymous_downloadFile_under_folder_Normal() throws Exception {
		super.downloadFile(getAnonymousToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void anonymous_deleteFile_under_folderroot_Normal() throws Exception {
		super.deleteFile(getAnonymousToken(), targetfileid, false);
	}

	@Test(description = "")
	public void anonymous_deleteFile_under_folder_Normal() throws Exception {
		super.deleteFile(getAnonymousToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void anonymous_renameFile_under_folderroot_Normal()
			throws Exception {
		super.renameFile(getAnonymousToken(), targetfileid, false);
	}

	@Test(description = "")
	public void anonymous_renameFile_under_folder_Normal() throws Exception {
		super.renameFile(getAnonymousToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void anonymous_moveFile_under_folderroot_Normal() throws Exception {
		super.moveFile(getAnonymousToken(), "0", targetfileid, false);
	}

	@Test(description = "")
	public void anonymous_moveFile_under_folder_Normal() throws Exception {
		super.moveFile(getAnonymousToken(), "0", targetfileidUnderFolder, false);
	}

	
	
	/**
	 * ContentProvider
	 */

	
	
	/**
	 * FolderId = "0"
	 */
	@Test(description = "")
	public void contentprovider_profind_file_under_folderroot_Normal()
			throws Exception {
		// Content-provider variant of the root-level name lookup.
		super.profind(getContentproviderToken(), "0", targetfilename, false);
	}

	/**
	 * FolderId = exist folderid
	 */
	@Test(description = "")
	public void contentprovider_profindfile_under_folder_Normal()
			throws Exception {
		super.profind(getContentproviderToken(), targetfolderid,
				targetfilenmaeUnderFolder, false);
	}

	@Test(description = "")
	public void contentprovider_downloadFile_under_folderroot_Normal()
			throws Exception {
		super.downloadFile(getContentproviderToken(), targetfileid, false);
	}

	@Test(description = "")
	public void contentprovider_downloadFile_under_folder_Normal()
			throws Exception {
		super.downloadFile(getContentproviderToken(), targetfileidUnderFolder,
				false);
	}

	@Test(description = "")
	public void contentprovider_deleteFile_under_folderroot_Normal()
			throws Exception {
		super.deleteFile(getContentproviderToken(), targetfileid, false);
	}

	@Test(description = "")
	public void contentprovider_deleteFile_under_folder_Normal()
			throws Exception {
		super.deleteFile(getContentproviderToken(), targetfileidUnderFolder,
				false);
	}

	@Test(description = "")
	public void contentprovider_renameFile_under_folderroot_Normal()
			throws Exception {
		super.renameFile(getContentproviderToken(), targetfileid, false);
	}

	@Test(description = "")
	public void contentprovider_renameFile_under_folder_Normal()
			throws Exception {
		super.renameFile(getContentproviderToken(), targetfileidUnderFolder,
				false);
	}

	@Test(description = "")
	public void contentprovider_moveFile_under_folderroot_Normal()
			throws Exception {
		super.moveFile(getContentproviderToken(), "0", targetfileid, false);
	}

	@Test(description = "")
	public void contentprovider_moveFile_under_folder_Normal()
			throws Exception {
		super.moveFile(getContentproviderToken(), "0", targetfileidUnderFolder,
				false);
	}

	/**
	 * fileallocate (x) ContentPrivider 不允許對存在檔案作覆蓋
	 */
	@Test(description = "")
	public void contentprovider_fileallocate_under_folder_Normal()
			throws Exception {
		String name = FileRelayUtil.createTestFileName();
		// No file id is given, so this is a new allocation into targetfolderid under a
		// fresh name; the content provider must still be refused.
		super.fileAllocate(getContentproviderToken(), null,
				targetfolderid, name, false);
	}

	/**
	 * fileallocate (x) ContentPrivider 不允許對存在檔案作覆蓋
	 */
	@Test(description = "")
	public void contentprovider_fileallocate_under_folder_Normal_with_fileid()
			throws Exception {
		String name = FileRelayUtil.createTestFileName();
		// Unlike the case above, this one passes an existing file id, so the allocation targets
		// the owner's root-level file while naming targetfolderid as the folder.
		super.fileAllocate(getContentproviderToken(), targetfileid,
				targetfolderid, name, false);
	}

	@Test(description = "")
	public void normal_fileallocate_under_folder_Normal() throws Exception {
		String name = FileRelayUtil.createTestFileName();
		// Normal-user counterpart of the fresh-name allocation; the null file id means no existing
		// file is named.
		super.fileAllocate(getNormalToken(), null, targetfolderid,
				name, false);
	}

	@Test(description = "")
	public void normal_fileallocate_under_folder_Normal_with_fileid()
			throws Exception {
		String name = FileRelayUtil.createTestFileName();
		// Passing targetfileid points the normal user's allocation at the owner's existing file.
		super.fileAllocate(getNormalToken(), targetfileid, targetfolderid,
				name, false);
	}

	@Test(description = "")
	public void anonymous_fileallocate_under_folder_Normal() throws Exception {
		String name = FileRelayUtil.createTestFileName();
		// Anonymous counterpart of the fresh-name allocation, with no file id.
		super.fileAllocate(getAnonymousToken(), null, targetfolderid,
				name, false);
	}

	@Test(description = "")
	public void anonymous_fileallocate_under_folder_Normal_with_fileid()
			throws Exception {
		String name = FileRelayUtil.createTestFileName();
		super.fileAllocate(getAnonymousToken(), targetfileid, targetfolderid,
				name, false);
	}

	@Test(description = "")
	public void normal_getEntryinfo_file_under_folder_Normal()
			throws Exception {
		// getUserid() comes from the base class while the token is the second normal user's; false
		// is the expected-outcome flag.
		super.getEntryinfo_file(getNormalToken(), getUserid(),
				targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_getEntryinfo_file_Normal() throws Exception {
		super.getEntryinfo_file(getNormalToken(), getUserid(),
				targetfileid, false);
	}
}
