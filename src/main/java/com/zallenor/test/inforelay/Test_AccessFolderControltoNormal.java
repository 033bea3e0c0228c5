/*
 * Runs TestNG access checks on a folder tree built with the token pack, using a normal token, an
 * anonymous token and a content-provider token. beforeClass stores four tokens, then, with the
 * token pack, creates a folder under root "0", a subfolder in it and a third folder below that. It
 * also adds one 1 KiB file to the subfolder. The recorded ids and names are shared by every test,
 * and each test passes one token, one target and the expectation false to an inherited helper. The
 * remove, rename, move and create calls could change the tree, and each of them also expects
 * false.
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

@TestDescription(testname = "Access")
@TestCaseType(name = "accesscontrol", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_AccessFolderControltoNormal extends Test_AccessControl {

	private static final long serialVersionUID = -1207926693317508263L;
	/**
	 * Name of the top folder created under "0", used by the root-level lookup tests.
	 */
	private String targetfoldername = null;
	/**
	 * Id of the subfolder inside targetfolderid, the nested target for the browse, remove, rename,
	 * move, create and entry-info tests.
	 */
	private String targetfolderidUnderFolder = null;
	/**
	 * Assigned twice in beforeClass; it ends up holding the third-level folder's name, and that is
	 * the name the nested lookups search for inside targetfolderid.
	 */
	private String targetfoldernmaeUnderFolder = null;
	/**
	 * Id of the top folder, which is the parent of the subfolder and the root-level target.
	 */
	private String targetfolderid = null;

	/**
	 * TestNG runs this once before any test, so all tests share the folders it creates.
	 */
	@BeforeClass
	public void beforeClass() throws Exception {
		// The folder tree is built with the token pack, which comes from its own initNormalUser
		// call, separate from the call whose result is stored as the normal token on the next
		// line.
		setTokenPack(initNormalUser());
		setNormalToken(initNormalUser());
		setAnonymousToken(initAnonymousUser());
		setContentproviderToken(initContentProviderUser());
		// Name and id are captured in the same expression, so the tests search for exactly the
		// name that was sent to the server.
		targetfolderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", targetfoldername = FileRelayUtil.createTestFolderName());
		targetfolderidUnderFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				targetfolderid, targetfoldernmaeUnderFolder = FileRelayUtil.createTestFolderName());
		// Overwrites the subfolder name stored by the step above with this third folder's name;
		// the new folder's id is not kept.
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), targetfolderidUnderFolder,
				targetfoldernmaeUnderFolder = FileRelayUtil.createTestFolderName());
		// A 1024-byte file ((long) 1 * 1024) is added to the subfolder; in this class only the
		// subfolder gets a file.
		addFileWithRandom_binaryupload(getTokenPack(), targetfolderidUnderFolder, FileRelayUtil.createTestFileName(),
				(long) 1 * 1024).getId();

	}

	// ///////////////////////// normal-----Folder---------NEGATIVE//////////////////////

	/* profind------------------NEGATIVE */
	@Test(description = "")
	public void normal_profind_folder_under_folderroot_Normal() throws Exception {
		// Expects false even though the normal token comes from the same init method as the token
		// pack that built the tree.
		profind(getNormalToken(), "0", targetfoldername, false);
	}

	@Test(description = "")
	public void normal_profindfolder_under_folder_Normal() throws Exception {
		profind(getNormalToken(), targetfolderid, targetfoldernmaeUnderFolder, false);
	}

	/* folderBrowser---------------------------------------------------NEGATIVE */
	@Test(description = "")
	public void normal_folderBrowser_under_folderroot_Normal() throws Exception {
		folderBrowser(getNormalToken(), targetfolderid, false);
	}
	@Test(description = "")
	public void normal_folderBrowser_under_folder_Normal() throws Exception {
		folderBrowser(getNormalToken(), targetfolderidUnderFolder, false);
	}

	/* folderRemove---------------------------------------NEGATIVE */
	@Test(description = "")
	public void normal_folderRemove_under_folderroot_Normal() throws Exception {
		// Remove, rename and move all expect false; if one of them succeeded, the shared ids would
		// no longer point at the tree the later tests rely on.
		folderRemove(getNormalToken(), targetfolderid, false);
	}
	
	@Test(description = "")
	public void normal_folderRemove_under_folder_Normal() throws Exception {
		folderRemove(getNormalToken(), targetfolderidUnderFolder, false);
	}

	/* folderRename---------------------------------------NEGATIVE */
	@Test(description = "")
	public void normal_folderRename_under_folderroot_Normal() throws Exception {
		folderRename(getNormalToken(), targetfolderid, FileRelayUtil.createTestFolderName(), false);
	}
	
	@Test(description = "")
	public void normal_folderRename_under_folder_Normal() throws Exception {
		folderRename(getNormalToken(), targetfolderidUnderFolder, FileRelayUtil.createTestFolderName(), false);
	}

	/* folderMove---------------------------------------NEGATIVE */
	@Test(description = "")
	public void normal_folderMove_under_folderroot_Normal() throws Exception {
		folderMove(getNormalToken(), "0", targetfolderid, false);
	}
	
	@Test(description = "")
	public void normal_folderMove_under_folder_Normal() throws Exception {
		folderMove(getNormalToken(), "0", targetfolderidUnderFolder, false);
	}

	
	// ///////////////////////// anonymous-----folder---------Negative//////////////////////
	/* profind------------------NEGATIVE */
	
	@Test(description = "")
	public void anonymous_profind_folder_under_folderroot_Normal() throws Exception {
		// The anonymous token gets the same false expectation on every helper as the normal token.
		profind(getAnonymousToken(), "0", targetfoldername, false);
	}
	
	@Test(description = "")
	public void anonymous_profindfolder_under_folder_Normal() throws Exception {
		profind(getAnonymousToken(), targetfolderid, targetfoldernmaeUnderFolder, false);
	}
	
	/* folderBrowser---------------------------------------------------NEGATIVE */
	@Test(description = "")
	public void anonymous_folderBrowser_under_folderroot_Normal() throws Exception {
		folderBrowser(getAnonymousToken(), targetfolderid, false);
	}
	
	@Test(description = "")
	public void anonymous_folderBrowser_under_folder_Normal() throws Exception {
		folderBrowser(getAnonymousToken(), targetfolderidUnderFolder, false);
	}
	
	/* folderRemove---------------------------------------NEGATIVE */
	@Test(description = "")
	public void anonymous_folderRemove_under_folderroot_Normal() throws Exception {
		folderRemove(getAnonymousToken(), targetfolderid, false);
	}
	
	@Test(description = "")
	public void anonymous_folderRemove_under_folder_Normal() throws Exception {
		folderRemove(getAnonymousToken(), targetfolderidUnderFolder, false);
	}
	
	/* folderRename---------------------------------------NEGATIVE */
	@Test(description = "")
	public void anonymous_folderRename_under_folderroot_Normal() throws Exception {
		folderRename(getAnonymousToken(), targetfolderid, FileRelayUtil.createTestFolderName(), false);
	}
	
	@Test(description = "")
	public void anonymous_folderRename_under_folder_Normal() throws Exception {
		folderRename(getAnonymousToken(), targetfolderidUnderFolder, FileRelayUtil.createTestFolderName(), false);
	}
	
	/* folderMove---------------------------------------NEGATIVE */
	@Test(description = "")
	public void anonymous_folderMove_under_folderroot_Normal() throws Exception {
		folderMove(getAnonymousToken(), "0", targetfolderid, false);
	}
	
	@Test(description = "")
	public void anonymous_folderMove_under_folder_Normal() throws Exception {
		folderMove(getAnonymousToken(), "0", targetfolderidUnderFolder, false);
	}
	
	
	
// ///////////////////////// contentprovider-----Folder//////////Negative/////////////
/* profind------------------NEGATIVE */
	
@Test(description = "")
public void contentprovider_profind_folder_under_folderroot_Normal() throws Exception {
	// The content-provider token is checked against the same targets, and even its lookups under
	// root "0" expect false, unlike the content-provider class, where the normal token's lookups
	// expect true.
	profind(getContentproviderToken(), "0", targetfoldername, false);
}

@Test(description = "")
public void contentprovider_profindfolder_under_folder_Normal() throws Exception {
	profind(getContentproviderToken(), targetfolderid, targetfoldernmaeUnderFolder, false);
}
	
	/* folderBrowser---------------------------------------------------NEGATIVE */
	@Test(description = "")
	public void contentprovider_folderBrowser_under_folderroot_Normal() throws Exception {
		folderBrowser(getContentproviderToken(), targetfolderid, false);
	}
	
	@Test(description = "")
	public void contentprovider_folderBrowser_under_folder_Normal() throws Exception {
		folderBrowser(getContentproviderToken(), targetfolderidUnderFolder, false);
	}
	
	/* folderRemove---------------------------------------NEGATIVE */
	@Test(description = "")
	public void contentprovider_folderRemove_under_folderroot_Normal() throws Exception {
		folderRemove(getContentproviderToken(), targetfolderid, false);
	}
	
	@Test(description = "")
	public void contentprovider_folderRemove_under_folder_Normal() throws Exception {
		folderRemove(getContentproviderToken(), targetfolderidUnderFolder, false);
	}
	
	/* folderRename---------------------------------------NEGATIVE */
	@Test(description = "")
	public void contentprovider_folderRename_under_folderroot_Normal() throws Exception {
		folderRename(getContentproviderToken(), targetfolderid, FileRelayUtil.createTestFolderName(), false);
	}
	
	@Test(description = "")
	public void contentprovider_folderRename_under_folder_Normal() throws Exception {
		folderRename(getContentproviderToken(), targetfolderidUnderFolder, FileRelayUtil.createTestFolderName(), false);
	}
	
	/* folderMove---------------------------------------NEGATIVE */
	@Test(description = "")
	public void contentprovider_folderMove_under_folderroot_Normal() throws Exception {
		folderMove(getContentproviderToken(), "0", targetfolderid, false);
	}
	
	@Test(description = "")
	public void contentprovider_folderMove_under_folder_Normal() throws Exception {
		folderMove(getContentproviderToken(), "0", targetfolderidUnderFolder, false);
	}
	
	/* folderCreate */
	@Test(description = "")
	public void contentprovider_folderCreate_Normal() throws Exception {
		// Tries to create a folder inside the subfolder with the content provider's own user id,
		// expecting false.
		folderCreate(getContentproviderToken(), getContentproviderToken().getUserid(), targetfolderidUnderFolder,
				FileRelayUtil.createTestFolderName(), false);
	}
	
	// ///////////////////////// Finally normal-----folder//////////////////////////////
	
	/* folderCreate */
	@Test(description = "")
	public void normal_folderCreate_Normal() throws Exception {
		// Even with the normal token, a create inside the token pack's subfolder is passed false.
		folderCreate(getNormalToken(), getNormalToken().getUserid(), targetfolderidUnderFolder,
				FileRelayUtil.createTestFolderName(), false);
	}
	
	/* folderCreate */
	@Test(description = "")
	public void anonymous_folderCreate_Normal() throws Exception {
		folderCreate(getAnonymousToken(), getAnonymousToken().getUserid(), targetfolderidUnderFolder,
				FileRelayUtil.createTestFolderName(), false);
	}
	
	/* getEntryinfo */
	@Test(description = "")
	public void normal_getEntryinfo_folder_under_folder_Normal() throws Exception {
		// Entry info for the subfolder is requested with the normal token's user id and expects
		// false, the reverse of the same call in the content-provider class.
		getEntryinfo_folder(getNormalToken(), getNormalToken().getUserid(), targetfolderidUnderFolder, false);
	}
	
	/* getEntryinfo */
	@Test(description = "")
	public void normal_getEntryinfo_folder_Normal() throws Exception {
		// The same check for the top folder, also expecting false.
		getEntryinfo_folder(getNormalToken(), getNormalToken().getUserid(), targetfolderid, false);
	}
}
