/*
 * Checks how FileRelay access rules apply to a normal user and an anonymous user acting on files
 * that a content provider owns. beforeClass creates the three tokens and calls initPseudoFolder
 * for the provider. Then, as the provider, it uploads a 1024-byte file to folder "0" and a second
 * one into a new subfolder. The profind, download and getEntryinfo tests on these files pass true
 * as the final flag. The pseudo-folder lookups, deletes, renames, moves and allocations pass
 * false. No test declares an order.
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
 * FileRelay access control tests on files owned by a content provider.
 */
@TestDescription(testname = "Access")
@TestCaseType(name = "accesscontrol", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_AccessFileControltoContentProvider extends Test_AccessControl {
	private static final long serialVersionUID = -1207926693317508263L;
	/**
	 * These names and ids are set once by beforeClass and only read by the tests.
	 */
	private String targetfilename = null;
	private String targetfilenmaeUnderFolder = null;
	private String targetfileid = null;
	private String targetfileidUnderFolder = null;
	private String targetfolderid = null;

	@BeforeClass
	public void beforeClass() throws Exception {

		// Unlike the anonymous-owner setup, this one sets no token pack and makes no pause before
		// uploading.
		setNormalToken(initNormalUser());
		setAnonymousToken(initAnonymousUser());
		setContentproviderToken(initContentProviderUser());

		// This runs before the uploads. normal_profind_file_under_PseudoFolder later reads the
		// inherited pseudofolder and filenames_under_PseudoFolder fields.
		initPseudoFolder(getContentproviderToken(), false);


		targetfilename = FileRelayUtil.createTestFileName();
		targetfileid = addFileWithRandom_binaryupload(getContentproviderToken(), "0",
				targetfilename, 1024).getId();

		targetfolderid = FileRelayApi.folderCreate(getContentproviderToken(),
				getContentproviderToken().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		targetfilenmaeUnderFolder = FileRelayUtil.createTestFileName();
		targetfileidUnderFolder = addFileWithRandom_binaryupload(
				getContentproviderToken(), targetfolderid, targetfilenmaeUnderFolder,
				1024).getId();

	}
	
	@Test(description = "")
	public void normal_profind_file_under_folderroot_ContentProvider() throws Exception {
		profind(getNormalToken(), "0", targetfilename, true);
	}
	
	@Test(description = "")
	public void normal_profind_file_under_PseudoFolder() throws Exception {
		// count pairs each name with the folder at the same index, so pseudofolder needs at least
		// as many entries as filenames_under_PseudoFolder, or the loop throws
		// ArrayIndexOutOfBoundsException. Example: names {a, b} look up a in pseudofolder[0] and b
		// in pseudofolder[1]; an empty name list makes no calls.
		int count = 0 ;
		for(String name: filenames_under_PseudoFolder) {
			profind(getNormalToken(), pseudofolder[count], name, false);
			count ++ ;
		}
	}

	@Test(description = "")
	public void normal_profindfile_under_folder_ContentProvider() throws Exception {
		profind(getNormalToken(), targetfolderid, targetfilenmaeUnderFolder, true);
	}

	@Test(description = "")
	public void normal_downloadFile_under_folderroot_ContentProvider() throws Exception {
		downloadFile(getNormalToken(), targetfileid, true);

	}

	@Test(description = "")
	public void normal_downloadFile_under_folder_ContentProvider() throws Exception {

		downloadFile(getNormalToken(), targetfileidUnderFolder, true);
	}

	@Test(description = "")
	public void normal_deleteFile_under_folderroot_ContentProvider() throws Exception {

		// The delete tests use the same ids as the profind and download tests, and nothing here
		// orders them relative to those tests.
		deleteFile(getNormalToken(), targetfileid, false);
	}

	@Test(description = "")
	public void normal_deleteFile_under_folder_ContentProvider() throws Exception {

		deleteFile(getNormalToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_renameFile_under_folderroot_ContentProvider() throws Exception {

		renameFile(getNormalToken(), targetfileid, false);
	}

	@Test(description = "")
	public void normal_renameFile_under_folder_ContentProvider() throws Exception {

		renameFile(getNormalToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_moveFile_under_folderroot_ContentProvider() throws Exception {
		// The destination "0" is the folder this file already sits in.
		moveFile(getNormalToken(), "0", targetfileid, false);
	}

	@Test(description = "")
	public void normal_moveFile_under_folder_ContentProvider() throws Exception {

		moveFile(getNormalToken(), "0", targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void anonymous_profind_file_under_folderroot_ContentProvider() throws Exception {
		// The anonymous tests mirror the normal-user profind, download, delete, rename and move
		// tests with the same flags, true for the first two and false for the rest.
		profind(getAnonymousToken(), "0", targetfilename , true);
	}

	@Test(description = "")
	public void anonymous_profindfile_under_folder_ContentProvider() throws Exception {
		profind(getAnonymousToken(), targetfolderid, targetfilenmaeUnderFolder , true);
	}

	@Test(description = "")
	public void anonymous_downloadFile_under_folderroot_ContentProvider() throws Exception {

		downloadFile(getAnonymousToken(), targetfileid , true);
	}

	@Test(description = "")
	public void anonymous_downloadFile_under_folder_ContentProvider() throws Exception {

		downloadFile(getAnonymousToken(), targetfileidUnderFolder , true);
	}

	@Test(description = "")
	public void anonymous_deleteFile_under_folderroot_ContentProvider() throws Exception {

		deleteFile(getAnonymousToken(), targetfileid, false);
	}

	@Test(description = "")
	public void anonymous_deleteFile_under_folder_ContentProvider() throws Exception {

		deleteFile(getAnonymousToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void anonymous_renameFile_under_folderroot_ContentProvider() throws Exception {

		renameFile(getAnonymousToken(), targetfileid, false);
	}

	@Test(description = "")
	public void anonymous_renameFile_under_folder_ContentProvider() throws Exception {

		renameFile(getAnonymousToken(), targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void anonymous_moveFile_under_folderroot_ContentProvider() throws Exception {
		moveFile(getAnonymousToken(), "0", targetfileid, false);
	}

	@Test(description = "")
	public void anonymous_moveFile_under_folder_ContentProvider() throws Exception {

		moveFile(getAnonymousToken(), "0",targetfileidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_fileallocate_under_folder_ContentProvider() throws Exception {
		String name = FileRelayUtil.createTestFileName();
		// The file id is null, so only a fresh name and the provider's subfolder id are passed.
		fileAllocate(getNormalToken(), null, targetfolderid,name, false);
	}
	
	@Test(description = "")
	public void normal_fileallocate_under_folder_ContentProvider_with_fileid() throws Exception {
		String name = FileRelayUtil.createTestFileName();
		// targetfileid is the file in folder "0", paired here with the subfolder id.
		fileAllocate(getNormalToken(), targetfileid, targetfolderid,name, false);
	}

	@Test(description = "")
	public void anonymous_fileallocate_under_folder_ContentProvider() throws Exception {
		String name = FileRelayUtil.createTestFileName();
		fileAllocate(getAnonymousToken(), null,  targetfolderid,name, false);
	}
	
	@Test(description = "")
	public void anonymous_fileallocate_under_folder_ContentProvider_with_fileid() throws Exception {
		String name = FileRelayUtil.createTestFileName();
		fileAllocate(getAnonymousToken(), targetfileid,targetfolderid, name, false);
	}
	
	@Test(description = "")
	public void normal_getEntryinfo_file_under_folder_ContentProvider() throws Exception {
		// This passes the caller's own user id, not the provider's, together with the provider's
		// file id.
		getEntryinfo_file(getNormalToken(), getNormalToken().getUserid(), targetfileidUnderFolder, true);
	}
	
	@Test(description = "")
	public void normal_getEntryinfo_file_ContentProvider() throws Exception {
		// This is the same call as above, aimed at the file in folder "0" instead of the subfolder
		// one.
		getEntryinfo_file(getNormalToken(), getNormalToken().getUserid(), targetfileid, true);
	}
	
	
}
