/*
 * Creates, as the anonymous user, a folder under the root "0" and a subfolder inside it. The
 * normal and content-provider users then try to find, browse, remove, rename, move and create in
 * those folders through the helpers of Test_AccessControl. Every case passes false as the
 * expected-outcome flag. The two folder ids and names set in beforeClass are the state all cases
 * share, and the subfolder can only be created once its parent's id is known.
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
 * 以下測試Anonymous User建立的資料夾，Normal及ContentProvider User皆不允許存取
 */
@TestCaseType(name = "accesscontrol", service = "filerelay", testdatatype = TestDataType.TestUser)
@TestDescription(testname = "Access")
public class Test_AccessFolderControltoAnonymous extends Test_AccessControl {
	private static final long serialVersionUID = -1207926693317508263L;
	/**
	 * Name of the root-level folder; it is assigned inside the folderCreate argument list and used
	 * by the root profind cases.
	 */
	private String targetfoldername = null;
	/**
	 * Id of the subfolder: the target of the nested browse, remove, rename and move cases, and the
	 * parent in both folderCreate cases.
	 */
	private String targetfolderidUnderFolder = null;
	/**
	 * Subfolder name, which the profind cases look up inside targetfolderid.
	 */
	private String targetfoldernmaeUnderFolder = null;
	/**
	 * Id of the folder created under "0", which is also the subfolder's parent.
	 */
	private String targetfolderid = null;;

	@BeforeClass
	public void beforeClass() throws Exception {
		super.setNormalToken(initNormalUser());
		super.setAnonymousToken(initAnonymousUser());
		super.setContentproviderToken(initContentProviderUser());
		// The anonymous token, not a token pack, creates both fixture folders, so it is the owner
		// the other users are checked against.
		this.targetfolderid = FileRelayApi.folderCreate(getAnonymousToken(),
				getAnonymousToken().getUserid(), "0",
				targetfoldername = FileRelayUtil.createTestFolderName());
		// Needs targetfolderid from the previous call as its parent.
		this.targetfolderidUnderFolder = FileRelayApi.folderCreate(
				getAnonymousToken(),
				getAnonymousToken().getUserid(),
				targetfolderid,
				targetfoldernmaeUnderFolder = FileRelayUtil
						.createTestFolderName());
	}

	/**
	 * FolderId = "0"
	 */
	@Test(description = "")
	public void normal_profind_folder_under_folderroot_Anonymous()
			throws Exception {
		// Looks up the root-level folder by name in "0" with the normal user's token.
		super.profind(getNormalToken(), "0", targetfoldername, false);
	}

	/**
	 * FolderId = exist folderid
	 */
	@Test(description = "")
	public void normal_profindfolder_under_folder_Anonymous() throws Exception {
		super.profind(getNormalToken(), targetfolderid,
				targetfoldernmaeUnderFolder, false);
	}

	/**
	 * folderBrowse
	 */
	@Test(description = "")
	public void normal_folderBrowser_under_folderroot_Anonymous()
			throws Exception {
		// Although named for the root, this browses targetfolderid, the folder created under "0",
		// whose content is the subfolder.
		super.folderBrowser(getNormalToken(), targetfolderid, false);
	}

	@Test(description = "")
	public void normal_folderBrowser_under_folder_Anonymous() throws Exception {
		super.folderBrowser(getNormalToken(), targetfolderidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_folderRemove_under_folderroot_Anonymous()
			throws Exception {
		// Fixture ids are shared, so a removal that did succeed would affect the browse, rename
		// and move cases on the same folder.
		super.folderRemove(getNormalToken(), targetfolderid, false);
	}

	@Test(description = "")
	public void normal_folderRemove_under_folder_Anonymous() throws Exception {
		super.folderRemove(getNormalToken(), targetfolderidUnderFolder, false);
	}

	@Test(description = "")
	public void normal_folderRename_under_folderroot_Anonymous()
			throws Exception {
		// A fresh folder name is generated for each rename attempt.
		super.folderRename(getNormalToken(), targetfolderid,
				FileRelayUtil.createTestFolderName(), false);
	}

	@Test(description = "")
	public void normal_folderRename_under_folder_Anonymous() throws Exception {
		super.folderRename(getNormalToken(), targetfolderidUnderFolder,
				FileRelayUtil.createTestFolderName(), false);
	}

	@Test(description = "")
	public void normal_folderMove_under_folderroot_Anonymous() throws Exception {
		// Moves the root-level folder to "0", its current parent; the nested case below moves the
		// subfolder up a level.
		super.folderMove(getNormalToken(), "0", targetfolderid, false);
	}

	@Test(description = "")
	public void normal_folderMove_under_folder_Anonymous() throws Exception {
		super.folderMove(getNormalToken(), "0", targetfolderidUnderFolder,
				false);
	}

	/**
	 * ContentPrivider
	 */
	@Test(description = "")
	public void contentprovider_profind_folder_under_folderroot_Anonymous()
			throws Exception {
		// Content-provider variant of the root-level name lookup.
		super.profind(getContentproviderToken(), "0", targetfoldername, false);
	}

	@Test(description = "")
	public void contentprovider_profindfolder_under_folder_Anonymous()
			throws Exception {
		super.profind(getContentproviderToken(), targetfolderid,
				targetfoldernmaeUnderFolder, false);
	}

	@Test(description = "")
	public void contentprovider_folderBrowser_under_folderroot_Anonymous()
			throws Exception {
		super.folderBrowser(getContentproviderToken(), targetfolderid, false);
	}

	@Test(description = "")
	public void contentprovider_folderBrowser_under_folder_Anonymous()
			throws Exception {
		// Browses the subfolder, which holds no entries of its own.
		super.folderBrowser(getContentproviderToken(),
				targetfolderidUnderFolder, false);
	}

	@Test(description = "")
	public void contentprovider_folderRemove_under_folderroot_Anonymous()
			throws Exception {
		super.folderRemove(getContentproviderToken(), targetfolderid, false);
	}

	@Test(description = "")
	public void contentprovider_folderRemove_under_folder_Anonymous()
			throws Exception {
		super.folderRemove(getContentproviderToken(),
				targetfolderidUnderFolder, false);
	}

	@Test(description = "")
	public void contentprovider_folderRename_under_folderroot_Anonymous()
			throws Exception {
		super.folderRename(getContentproviderToken(), targetfolderid,
				FileRelayUtil.createTestFolderName(), false);
	}

	@Test(description = "")
	public void contentprovider_folderRename_under_folder_Anonymous()
			throws Exception {
		super.folderRename(getContentproviderToken(),
				targetfolderidUnderFolder, FileRelayUtil.createTestFolderName(),
				false);
	}

	@Test(description = "")
	public void contentprovider_folderMove_under_folderroot_Anonymous()
			throws Exception {
		super.folderMove(getContentproviderToken(), "0", targetfolderid, false);
	}

	@Test(description = "")
	public void contentprovider_folderMove_under_folder_Anonymous()
			throws Exception {
		super.folderMove(getContentproviderToken(), "0",
				targetfolderidUnderFolder, false);
	}

	@Test(description = "")
	public void contentprovider_folderCreate_Anonymous() throws Exception {
		// Tries to create a new folder inside the anonymous user's subfolder, sending the content
		// provider's own userid.
		super.folderCreate(getContentproviderToken(),
				getContentproviderToken().getUserid(), targetfolderidUnderFolder,
				FileRelayUtil.createTestFolderName(), false);
	}

	@Test(description = "")
	public void normal_folderCreate_Anonymous() throws Exception {
		super.folderCreate(getNormalToken(),
				getContentproviderToken().getUserid(), 
				targetfolderidUnderFolder,
				FileRelayUtil.createTestFolderName(), false);
	}
}
