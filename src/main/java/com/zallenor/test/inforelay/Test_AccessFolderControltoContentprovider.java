/*
 * Runs TestNG access checks on a folder tree owned by a content-provider account, using a normal
 * token and an anonymous token. beforeClass stores three tokens, then, as the content provider,
 * creates a folder under root "0", a subfolder in it and a third folder below that. It also puts
 * one 1 KiB file in each of the top two folders, and the ids and names it records are shared by
 * every test. Each test passes one token, one of those targets and a boolean expectation to an
 * inherited helper: true for lookups, browsing and entry info, false for pseudo-folder lookups,
 * remove, rename, move and create. The last test instead sends a folder-create request by hand and
 * requires HTTP 200.
 */
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.inforelay.base.Test_AccessControl;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Access")
@TestCaseType(name = "accesscontrol", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_AccessFolderControltoContentprovider extends Test_AccessControl {


	private static final long serialVersionUID = -1207926693317508263L;
	/**
	 * Name of the top test folder, set inside the create call in beforeClass so the root-level
	 * lookups can search for it by name.
	 */
	private String targetfoldername = null;
	/**
	 * Id of the subfolder created inside targetfolderid; the browse, remove, rename, move, create
	 * and entry-info tests use it as the nested case.
	 */
	private String targetfolderidUnderFolder = null;
	/**
	 * Name given to that subfolder, used when looking it up inside targetfolderid.
	 */
	private String targetfolderNameUnderFolder = null;
	/**
	 * Id returned when the top folder is created under parent "0"; it is the parent of the
	 * subfolder and the target of the root-level cases.
	 */
	private String targetfolderid = null;

	/**
	 * TestNG runs this once before any test in the class, so every test sees the same folders; the
	 * steps are ordered because each create needs the id returned by the one before it.
	 */
	@BeforeClass
	public void beforeClass() throws Exception {
		// All three tokens are stored before any folder work, since the later steps and every test
		// read them back through the getters.
		setNormalToken(initNormalUser());
		setAnonymousToken(initAnonymousUser());
		setContentproviderToken(initContentProviderUser());
		// Runs before the test folders are built; the pseudo-folder test reads the inherited
		// pseudofolder and foldernames_under_PseudoFolder values.
		initPseudoFolder(getContentproviderToken(), false);
		// The assignment inside the argument list records the generated name and passes it in one
		// step, so the name sent to the server and the name the tests search for are the same
		// string.
		targetfolderid = FileRelayApi.folderCreate(getContentproviderToken(), getContentproviderToken().getUserid(), "0",
				targetfoldername = FileRelayUtil.createTestFolderName());
		targetfolderidUnderFolder = FileRelayApi.folderCreate(getContentproviderToken(), getContentproviderToken().getUserid(), targetfolderid,
				targetfolderNameUnderFolder = FileRelayUtil.createTestFolderName());
		// A third level is created below the subfolder; its id is not kept.
		FileRelayApi.folderCreate(getContentproviderToken(), getContentproviderToken().getUserid(), targetfolderidUnderFolder, FileRelayUtil.createTestFolderName());
		// (long) 1 * 1024 gives a 1024-byte file, so the subfolder holds both a folder and a file.
		addFileWithRandom_binaryupload(getContentproviderToken(), targetfolderidUnderFolder, FileRelayUtil.createTestFileName(),
				(long) 1 * 1024).getId();
		// A second 1024-byte file goes straight into the top folder.
		addFileWithRandom_binaryupload(getContentproviderToken(), targetfolderid, FileRelayUtil.createTestFileName(),
				(long) 1 * 1024).getId();

	}

	// ///////////////////////// normal-----Folder/////////////////////////////

	/* 子目錄 */
	@Test(description = "")
	public void normal_profind_folder_under_folderroot_ContentProvider() throws Exception {
		// Searches root "0" for the content provider's folder name with the normal token and
		// expects true.
		profind(getNormalToken(), "0", targetfoldername, true);
	}

	@Test(description = "")
	public void normal_profind_folder_under_PseudoFolder() throws Exception {
		// count moves in step with the loop so each name is paired with the pseudofolder entry at
		// the same position; for example, the second name goes with pseudofolder[1]. pseudofolder
		// needs at least as many entries as there are names, or the index throws.
		int count = 0;
		for (String name : foldernames_under_PseudoFolder) {
			profind(getNormalToken(), pseudofolder[count], name, false);
			count++;
		}
	}

	@Test(description = "")
	public void normal_profindfolder_under_folder_ContentProvider() throws Exception {
		profind(getNormalToken(), targetfolderid, targetfolderNameUnderFolder, true);
	}

	/* folderBrowser---------------------------------------------------POSITIVE */
	@Test(description = "")
	public void normal_folderBrowser_under_folderroot_ContentProvider() throws Exception {
		folderBrowser(getNormalToken(), targetfolderid, true);
	}

	@Test(description = "")
	public void normal_folderBrowser_under_folder_ContentProvider() throws Exception {
		folderBrowser(getNormalToken(), targetfolderidUnderFolder, true);
	}

	/* folderRemove---------------------------------------NEGATIVE */
	@Test(description = "")
	public void normal_folderRemove_under_folderroot_ContentProvider() throws Exception {
		// Expects false; if one of these changing calls succeeded with a foreign token, the shared
		// tree would change under the tests that run after it.
		folderRemove(getNormalToken(), targetfolderid, false);
	}

	@Test(description = "")
	public void normal_folderRemove_under_folder_ContentProvider() throws Exception {
		folderRemove(getNormalToken(), targetfolderidUnderFolder, false);
	}

	/* folderRename---------------------------------------NEGATIVE */
	@Test(description = "")
	public void normal_folderRename_under_folderroot_ContentProvider() throws Exception {
		folderRename(getNormalToken(), targetfolderid, FileRelayUtil.createTestFolderName(), false);
	}

	@Test(description = "")
	public void normal_folderRename_under_folder_ContentProvider() throws Exception {
		folderRename(getNormalToken(), targetfolderidUnderFolder, FileRelayUtil.createTestFolderName(), false);
	}

	/* folderMove---------------------------------------NEGATIVE */
	@Test(description = "")
	public void normal_folderMove_under_folderroot_ContentProvider() throws Exception {
		folderMove(getNormalToken(), "0", targetfolderid, false);
	}

	@Test(description = "")
	public void normal_folderMove_under_folder_ContentProvider() throws Exception {
		folderMove(getNormalToken(), "0", targetfolderidUnderFolder, false);
	}

	// ///////////////////////// anonymous-----Folder/////////////////////////////

	/* 子目錄--------------------POSITIVE */
	@Test(description = "")
	public void anonymous_profind_folder_under_folderroot_ContentProvider() throws Exception {
		// The anonymous token gets the same true expectation for lookups as the normal token.
		profind(getAnonymousToken(), "0", targetfoldername, true);
	}

	@Test(description = "")
	public void anonymous_profindfolder_under_folder_ContentProvider() throws Exception {
		profind(getAnonymousToken(), targetfolderid, targetfolderNameUnderFolder, true);
	}

	/* folderBrowser---------------------------------------------------POSITIVE */
	@Test(description = "")
	public void anonymous_folderBrowser_under_folderroot_ContentProvider() throws Exception {
		folderBrowser(getAnonymousToken(), targetfolderid, true);
	}

	@Test(description = "")
	public void anonymous_folderBrowser_under_folder_ContentProvider() throws Exception {
		folderBrowser(getAnonymousToken(), targetfolderidUnderFolder, true);
	}

	/* folderRemove---------------------------------------NEGATIVE */
	@Test(description = "")
	public void anonymous_folderRemove_under_folderroot_ContentProvider() throws Exception {
		folderRemove(getAnonymousToken(), targetfolderid, false);
	}

	@Test(description = "")
	public void anonymous_folderRemove_under_folder_ContentProvider() throws Exception {
		folderRemove(getAnonymousToken(), targetfolderidUnderFolder, false);
	}

	/* folderRename---------------------------------------NEGATIVE */
	@Test(description = "")
	public void anonymous_folderRename_under_folderroot_ContentProvider() throws Exception {
		folderRename(getAnonymousToken(), targetfolderid, FileRelayUtil.createTestFolderName(), false);
	}

	@Test(description = "")
	public void anonymous_folderRename_under_folder_ContentProvider() throws Exception {
		folderRename(getAnonymousToken(), targetfolderidUnderFolder, FileRelayUtil.createTestFolderName(), false);
	}

	/* folderMove---------------------------------------NEGATIVE */
	@Test(description = "")
	public void anonymous_folderMove_under_folderroot_ContentProvider() throws Exception {
		folderMove(getAnonymousToken(), "0", targetfolderid, false);
	}

	@Test(description = "")
	public void anonymous_folderMove_under_folder_ContentProvider() throws Exception {
		folderMove(getAnonymousToken(), "0", targetfolderidUnderFolder, false);
	}

	/* folderCreate */
	@Test(description = "")
	public void anonymous_folderCreate_ContentProvider() throws Exception {
		// The anonymous token's own user id is passed with the content provider's subfolder as
		// parent, and the expectation is false.
		folderCreate(getAnonymousToken(), getAnonymousToken().getUserid(), targetfolderidUnderFolder,
				FileRelayUtil.createTestFolderName(), false);
	}

	// ///////////////////////// Finally-----Folder/////////////////////////////

	/* folderCreate */
	@Test(description = "")
	public void normal_folderCreate_ContentProvider() throws Exception {
		folderCreate(getNormalToken(), getNormalToken().getUserid(), targetfolderidUnderFolder,
				FileRelayUtil.createTestFolderName(), false);
	}

	/* getEntryinfo */
	@Test(description = "")
	public void normal_getEntryinfo_folder_under_folder_ContentProvider() throws Exception {
		// Passes the normal token's user id rather than the content provider's, together with the
		// subfolder id, and expects true.
		getEntryinfo_folder(getNormalToken(), getNormalToken().getUserid(), targetfolderidUnderFolder, true);
	}

	/* getEntryinfo */
	@Test(description = "")
	public void normal_getEntryinfo_folder_ContentProvider() throws Exception {
		getEntryinfo_folder(getNormalToken(), getNormalToken().getUserid(), targetfolderid, true);
	}

	// ///////////////ContentProvider-SyncCenter-folderCreate/////POSITIVE//////////////

	@Test(description = "")
	public void contentProvider_create_folder_SyncCenter() throws Exception {
		// Unlike the other tests, this one builds the request by hand: it fetches the named API
		// definition and sets each needed parameter from the content provider's token.
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.getRequest().keepOneValueat("userid", getContentproviderToken().getUserid());
		api.getRequest().keepOneValueat("token", getContentproviderToken().getToken());
		api.getRequest().keepOneValueat("display", FileRelayUtil.createTestFolderName());
		// Parent "-5" is a fixed value sent here in place of a folder id from beforeClass.
		api.getRequest().keepOneValueat("parent", "-5");
		api.getRequest().keepOneValueat("scrip", getContentproviderToken().getScrip());
		// The client is chosen from the content provider token's getInforelay value together with
		// the API; after process returns, the response is read back from api itself.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getContentproviderToken().getInforelay(), api);
		service.process(api);
		// TestNG's assertEquals takes the actual value first, then the expected value, then the
		// failure message, so any status other than 200 fails with the API's status-code message.
		Assert.assertEquals(api.getReponse().getStatus(), 200, api.getStatusCodeMessage());
		
	}

}
