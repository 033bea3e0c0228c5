/*
 * Exercises the mark-setting call of a remote file service through TestNG tests. Each test builds
 * its own entries, such as plain folders, files, backup roots, shared folders and freshly
 * registered users, then sets marks and checks either the returned status code or the mark string
 * read back from the entry. Positive cases read the entry with findfolder or findFile and hand its
 * markid to checkMark, which consumes a list of expected ids. Sharing cases apply ACLs or a share
 * code with the owner's token before other users' tokens call setentrymark, so that step has to
 * come first. The token pack from the base factory is shared by every call, and the raw-request
 * test writes the response scrip back into it.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Test class registered for the "setentrymark" case of the "filerelay" service with test-user
 * data; every test method builds its fixtures from scratch instead of relying on state left by
 * another test.
 */
@TestDescription(testname = "Info")
@TestCaseType(name = "setentrymark", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Setentrymark extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * Checks that the space-separated mark string holds exactly the ids in markids, ignoring
	 * order. Each token must be removed from the list, and the list must then be empty. For
	 * example, "1 3 5 7" against [7, 5, 3, 1] passes, while "1 3" against the same list fails the
	 * size check. The caller's list is emptied as a side effect, so it cannot be reused after the
	 * call.
	 */
	private void checkMark(String mark, ArrayList<String> markids) {
		// Splits on a single space only. An empty mark yields one empty token, and a double space
		// yields an empty token between ids; in both cases the removal below fails unless the list
		// holds an empty string.
		String[] data = mark.split(" ");
		for (String check : data) {
			// ArrayList.remove(Object) drops only the first equal element and returns false if
			// none is found. A duplicate id in the stored string therefore has to be matched by a
			// duplicate in the list.
			Assert.assertTrue(markids.remove(check));
		}

		// An empty list here means every expected id appeared in the stored string.
		Assert.assertTrue(markids.size() == 0);
	}

	@Test(description = "")
	public void setentrymark_at_normalfolder() throws APIException, IOException {
		// A folder created under "0" serves as the top-level parent throughout these tests.
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		FolderBase base = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), "0", folderid);
		// Confirms that a new folder starts with an empty, non-null markid, so the read-back below
		// reflects only the mark call.
		Assert.assertNotNull(base.getMarkid());
		Assert.assertEquals(base.getMarkid(), "");
		ArrayList<String> markids = new ArrayList<>();
		markids.add("1");
		markids.add("3");
		markids.add("5");
		markids.add("7");
		// List overload. The second argument is true here because the entry is a folder; file
		// tests pass false. The return code is ignored, so success is judged only by reading the
		// entry back.
		FileRelayApi.setentrymark(getTokenPack(), true, folderid, markids, true, true);
		base = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(),
				"0", folderid);
		Assert.assertNotNull(base.getMarkid());
		// Compares the stored string against the four ids set above. checkMark empties markids in
		// the process.
		this.checkMark(base.getMarkid(), markids);
	}

	@Test(description = "")
	public void setentrymark_at_normalfolder_markid() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		FolderBase base = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), "0", folderid);
		Assert.assertNotNull(base.getMarkid());
		Assert.assertEquals(base.getMarkid(), "");
		// The expected list holds the single id that the string overload sets below.
		ArrayList<String> markids = new ArrayList<>();
		markids.add("1");
		// String overload with one id, unlike the list overload used in the previous test.
		FileRelayApi.setentrymark(getTokenPack(), true, folderid, "1", true, true);
		base = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(),
				"0", folderid);
		Assert.assertNotNull(base.getMarkid());
		this.checkMark(base.getMarkid(), markids);
	}

	@Test(description = "")
	public void setentrymark_at_file_under_normalfolder() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Uploads a zero-length file into the new folder through the web relay and keeps the
		// returned file id.
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), folderid,
				FileRelayUtil.createTestFileName(), 0L, 1).getFileid();
		FileBase base = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), folderid, fileid);
		Assert.assertNotNull(base.getMarkid());
		Assert.assertEquals(base.getMarkid(), "");
		ArrayList<String> markids = new ArrayList<>();
		markids.add("1");
		markids.add("3");
		markids.add("5");
		markids.add("7");
		// false marks the entry as a file, which matches the findFile lookup that follows.
		FileRelayApi.setentrymark(getTokenPack(), false, fileid, markids, true, true);
		base = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
				folderid, fileid);
		Assert.assertNotNull(base.getMarkid());
		this.checkMark(base.getMarkid(), markids);
	}

	@Test(description = "")
	public void setentrymark_at_file_under_root() throws APIException,
			IOException {
		// "0" is the top-level parent, so this file sits directly under it rather than in a
		// created folder.
		String folderid = "0";
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid,
				FileRelayUtil.createTestFileName(), 0L);
		ArrayList<String> markids = new ArrayList<>();
		markids.add("1");
		markids.add("3");
		markids.add("5");
		// Uses 8 instead of 7, showing that id 8 is accepted. The test with "10" expects 225, so
		// the accepted range ends somewhere between 8 and 10.
		markids.add("8");
		FileRelayApi.setentrymark(getTokenPack(), false, fileid, markids, true, true);
		FileBase base = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
				folderid, fileid);
		Assert.assertNotNull(base.getMarkid());
		this.checkMark(base.getMarkid(), markids);
	}

	@Test(description = "")
	public void setentrymark_at_backup_file() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		// Clears any backup for this computer name before creating one root (count 1). The first
		// element of the result is then the newly created root, whose id and computer sequence are
		// used below.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
						getTokenPack().getUserid(), 1);
		String folderid = folderids.get(0).getId();
		// The upload into a backup folder also passes the root's computer sequence.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid,
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(
						0L), folderids.get(0).getComputerseq());
		ArrayList<String> markids = new ArrayList<>();
		markids.add("1");
		markids.add("3");
		markids.add("5");
		markids.add("7");
		FileRelayApi.setentrymark(getTokenPack(), false, fileid, markids, true, true);
		FileBase base = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
				folderid, fileid);
		Assert.assertNotNull(base.getMarkid());
		this.checkMark(base.getMarkid(), markids);
	}

	@Test(description = "")
	public void setentrymark_at_backup_folder() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
						getTokenPack().getUserid(), 1);
		String folderid = folderids.get(0).getId();
		// Creates a subfolder inside the backup root, passing its computer sequence; the new
		// folder is the entry that gets marked.
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), folderid, FileRelayUtil.createTestFolderName(), false,
				false, folderids.get(0).getComputerseq());
		ArrayList<String> markids = new ArrayList<>();
		// Ids are listed in descending order; checkMark ignores order, so the stored string may
		// come back in any order.
		markids.add("7");
		markids.add("5");
		markids.add("3");
		markids.add("1");
		FileRelayApi.setentrymark(getTokenPack(), true, id, markids, true, true);
		FolderBase base = FileRelayApi.findfolder(getTokenPack(), getTokenPack()
				.getUserid(), folderid, id);
		Assert.assertNotNull(base.getMarkid());
		this.checkMark(base.getMarkid(), markids);
	}

	@Test(description = "")
	public void setentrymark_at_oeo_root() throws APIException, IOException {
		// Target id "-7"; the test expects code 218, the same code returned for a removed folder
		// and for another account's folder.
		String root = "-7";
		int rc = FileRelayApi.setentrymark(getTokenPack(), true, root, "2", false, true);
		Assert.assertEquals(rc, 218);
	}

	@Test(description = "")
	public void setentrymark_at_other_account() throws APIException, IOException {
		// Registers a second user and gets that user's token from the gateway using its user id
		// and hashed password.
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));
		Token otherToken = ServiceGateWayApi
				.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo
						.getUserid(), otherInfo.getHashpwd()), false, false, false);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// The other user's token targets a folder owned by the token-pack user and is expected to
		// get 218.
		int rc = FileRelayApi.setentrymark(otherToken, true, folderid, "1", false, true);
		Assert.assertEquals(rc, 218);
	}

	@Test(description = "")
	public void setentrymark_at_other_account_file() throws APIException,
			IOException {
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));
		Token otherToken = ServiceGateWayApi
				.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo
						.getUserid(), otherInfo.getHashpwd()), false, false, false);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid,
				FileRelayUtil.createTestFileName(), 0L);
		// The same cross-account attempt on a file is expected to get 219, the code also returned
		// for a removed file.
		int rc = FileRelayApi.setentrymark(otherToken, false, fileid, "2", false, true);
		Assert.assertEquals(rc, 219);
	}

	@Test(description = "")
	public void setentrymark_at_other_account_with_sharing_folder()
			throws APIException, IOException {
		List<ACL> userids = null;
		ResultBean resultinfo = null;

		Initbinaryupload initbean = new Initbinaryupload();
		int rc = 0;
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// The upload goes into the new folder, with a name built from a test folder name plus
		// ".txt".
		initbean.setPa(folderid);
		initbean.setNatoBase64(FileRelayUtil.createTestFolderName() + ".txt");

		// Uploads 4 KiB of random bytes; the returned bean supplies the file id that both users
		// try to mark.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(4 * 1024L), 8 * 1024);

		TestUserInfo userA = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		Token userAToken = ServiceGateWayApi
				.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(userA
						.getUserid(), userA.getHashpwd()), false, false, false);

		TestUserInfo userB = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		Token userBToken = ServiceGateWayApi
				.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(userB
						.getUserid(), userB.getHashpwd()), false, false, false);

		// First ACL: the owner keeps full control and user A is contributor-only, while user B is
		// not listed.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(userA.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(),
				"1", folderid, null, null, "1", null, null, userids,
				null, null, null, null, null, null, null, false);
		// The ACL must be in effect before A's mark attempt, so its status is asserted first.
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// Under contributor-only access, A's attempt to mark the file is expected to return 245.
		rc = FileRelayApi.setentrymark(userAToken, false, finishbinaryupload.getFileid(),
				"2", false, true);
		Assert.assertEquals(rc, 245);

		// Second ACL: A and B both get contributor-memberreadonly, and after it each of them is
		// expected to mark the same file successfully.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(userA.getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(userB.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(),
				"1", folderid, null, null, "1", null, null, userids,
				null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		rc = FileRelayApi.setentrymark(userAToken, false, finishbinaryupload.getFileid(),
				"1", false, true);
		Assert.assertEquals(rc, 0);

		rc = FileRelayApi.setentrymark(userBToken, false, finishbinaryupload.getFileid(),
				"2", false, true);
		Assert.assertEquals(rc, 0);
	}

	@Test(description = "")
	public void setentrymark_at_other_account_with_sharing_folder_setAdvancedShareCode()
			throws APIException, IOException {
		ResultBean resultinfo = null;

		Initbinaryupload initbean = new Initbinaryupload();
		int rc = 0;
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		initbean.setPa(folderid);
		initbean.setNatoBase64(FileRelayUtil.createTestFolderName() + ".txt");

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(4 * 1024L), 8 * 1024);

		TestUserInfo userA = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		Token userAToken = ServiceGateWayApi
				.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(userA
						.getUserid(), userA.getHashpwd()), false, false, false);

		TestUserInfo userB = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		Token userBToken = ServiceGateWayApi
				.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(userB
						.getUserid(), userB.getHashpwd()), false, false, false);

		// Users A and B are the recipients of the share code below.
		ArrayList<String> _userids = new ArrayList<String>();
		_userids.add(userA.getUserid());
		_userids.add(userB.getUserid());

		// Shares the folder through an advanced share code instead of an ACL list. With the status
		// checked first, both recipients are then expected to mark the file with code 0.
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack()
				.getUserid(), "1", folderid, null,
				String.valueOf(2), "1", "0", null,
				_userids, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		rc = FileRelayApi.setentrymark(userAToken, false, finishbinaryupload.getFileid(),
				"1", false, true);
		Assert.assertEquals(rc, 0);

		rc = FileRelayApi.setentrymark(userBToken, false, finishbinaryupload.getFileid(),
				"2", false, true);
		Assert.assertEquals(rc, 0);
	}

	@Test(description = "")
	public void setentrymark_check_sharing_folder_treesize_1()
			throws APIException, IOException {
		List<ACL> userids = null;
		ResultBean resultinfo = null;

		Initbinaryupload initbean = new Initbinaryupload();
		String rootFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Despite their names, both layer folders are direct children of rootFolder here. In the
		// next test, layer2 is nested inside layer1.
		String layer1Folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), rootFolder, FileRelayUtil.createTestFolderName());
		String layer2Folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), rootFolder, FileRelayUtil.createTestFolderName());

		// The file goes into layer2, the folder that later gets contributor-only access.
		initbean.setPa(layer2Folder);
		initbean.setNatoBase64(FileRelayUtil.createTestFolderName() + ".txt");

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(4 * 1024L), 8 * 1024);

		TestUserInfo userA = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		Token userAToken = ServiceGateWayApi
				.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(userA
						.getUserid(), userA.getHashpwd()), false, false, false);

		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		// A gets full control on layer1, so marking that folder with three ids in one string is
		// expected to return 0.
		userids.add(ACLBeanUtil.getFullControl(userA.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(),
				"1", layer1Folder, null, null, "1", null, null, userids,
				null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		Assert.assertEquals(FileRelayApi.setentrymark(userAToken, true, layer1Folder, "1 2 3",
				false, true), 0);

		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		// A gets contributor-only on layer2. A may still mark the folder itself (code 0), but
		// marking the file inside it is expected to return 245.
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(userA.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(),
				"1", layer2Folder, null, null, "1", null, null, userids,
				null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		Assert.assertEquals(FileRelayApi.setentrymark(userAToken, true, layer2Folder, "1 2 3",
				false, true), 0);

		Assert.assertEquals(FileRelayApi.setentrymark(userAToken, false, finishbinaryupload
				.getFileid(), "1 2 3", false, true), 245);
	}

	@Test(description = "")
	public void setentrymark_check_sharing_folder_treesize_2()
			throws APIException, IOException {
		List<ACL> userids = null;
		ResultBean resultinfo = null;

		Initbinaryupload initbean = new Initbinaryupload();
		String rootFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String layer1Folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), rootFolder, FileRelayUtil.createTestFolderName());
		// Here layer2 is nested inside layer1, so access is inherited from layer1 and layer2 has
		// no ACL of its own.
		String layer2Folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), layer1Folder, FileRelayUtil.createTestFolderName());

		initbean.setPa(layer2Folder);
		initbean.setNatoBase64(FileRelayUtil.createTestFolderName() + ".txt");

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(4 * 1024L), 8 * 1024);

		TestUserInfo userA = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		Token userAToken = ServiceGateWayApi
				.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(userA
						.getUserid(), userA.getHashpwd()), false, false, false);

		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		// With contributor-only access on layer1, both the nested folder and the file inside it
		// are expected to return 245 when A tries to mark them.
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(userA.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(),
				"1", layer1Folder, null, null, "1", null, null, userids,
				null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		Assert.assertEquals(FileRelayApi.setentrymark(userAToken, true, layer2Folder, "1 2 3",
				false, true), 245);

		Assert.assertEquals(FileRelayApi.setentrymark(userAToken, false, finishbinaryupload
				.getFileid(), "2", false, true), 245);
	}

	@Test(description = "")
	public void setentrymark_check_sharing_folder() throws APIException, IOException {
		List<ACL> userids = null;
		ResultBean resultinfo = null;

		// Registers two extra users, B and C, each with its own token, to test how marks follow
		// folder creators and nested ACLs.
		TestUserInfo userB = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		Token userBToken = ServiceGateWayApi
				.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(userB
						.getUserid(), userB.getHashpwd()), false, false, false);

		TestUserInfo userC = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		Token userCToken = ServiceGateWayApi
				.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(userC
						.getUserid(), userC.getHashpwd()), false, false, false);

		// Creates an owner folder under "0", then a shared folder inside it through the helper.
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", FileRelayUtil.createTestFolderName());

		String rootFolder = createFolder(getTokenPack(), getTokenPack().getUserid(),
				root, FileRelayUtil.createTestFolderName());

		// Shared folder ACL: the owner has full control, and B and C are contributor-only, which
		// lets each of them create a folder inside it below.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(userB.getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(userC.getUserid()));
		resultinfo = InfoRelayApi.setACL(this.getTokenPack(), getTokenPack().getUserid(),
				"1", rootFolder, null, null, "1", null, null, userids,
				null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		String layer1_AFolder = createFolder(getTokenPack(), getTokenPack().getUserid(),
				rootFolder, FileRelayUtil.createTestFolderName());

		// B and C each create a layer1 folder with their own token and user id, so each folder is
		// created by that user.
		String layer1_BFolder = createFolder(userBToken, userB.getUserid(), rootFolder,
				FileRelayUtil.createTestFolderName());
		String layer1_CFolder = createFolder(userCToken, userC.getUserid(), rootFolder,
				FileRelayUtil.createTestFolderName());

		// ACL on B's folder, sent with the owner's token but B's user id: B is contributor-only
		// and C is create-only. The status of this call and the next one is overwritten without an
		// assertion.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(userB.getUserid()));
		userids.add(ACLBeanUtil.getCREATEONLY(userC.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), userB.getUserid(),
				"1", layer1_BFolder, null, null, "1", null, null, userids,
				null, null, null, null, null, null, null, false);

		// ACL on C's folder: B and C are both create-only.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCREATEONLY(userB.getUserid()));
		userids.add(ACLBeanUtil.getCREATEONLY(userC.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), userC.getUserid(),
				"1", layer1_CFolder, null, null, "1", null, null, userids,
				null, null, null, null, null, null, null, false);

		// B and C each create a nested folder inside their own layer1 folder.
		String layer2_BFolder = createFolder(userBToken, userB.getUserid(),
				layer1_BFolder, FileRelayUtil.createTestFolderName());
		String layer2_CFolder = createFolder(userCToken, userC.getUserid(),
				layer1_CFolder, FileRelayUtil.createTestFolderName());

		// The owner is expected to mark every layer1 folder with code 0, whoever created it.
		Assert.assertEquals(FileRelayApi.setentrymark(getTokenPack(), true, layer1_AFolder,
				"1", false, true), 0);
		Assert.assertEquals(FileRelayApi.setentrymark(getTokenPack(), true, layer1_BFolder,
				"2", false, true), 0);
		Assert.assertEquals(FileRelayApi.setentrymark(getTokenPack(), true, layer1_CFolder,
				"3", false, true), 0);

		Assert.assertEquals(FileRelayApi.setentrymark(getTokenPack(), true, layer2_BFolder,
				"1", false, true), 0);

		// B can mark the nested folder it created, but C, who is only create-only on B's folder,
		// is expected to get 245.
		Assert.assertEquals(FileRelayApi.setentrymark(userBToken, true, layer2_BFolder,
				"2", false, true), 0);
		Assert.assertEquals(FileRelayApi.setentrymark(userCToken, true, layer2_BFolder,
				"3", false, true), 245);

		Assert.assertEquals(FileRelayApi.setentrymark(getTokenPack(), true, layer2_CFolder,
				"1", false, true), 0);

		// On C's nested folder, both B and C are expected to get 245, even though C created the
		// folder, because both are create-only on the parent.
		Assert.assertEquals(FileRelayApi.setentrymark(userBToken, true, layer2_CFolder,
				"2", false, true), 245);
		Assert.assertEquals(FileRelayApi.setentrymark(userCToken, true, layer2_CFolder,
				"3", false, true), 245);

	}

	@Test(description = "")
	public void setentrymark_with_error_token() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Builds the request directly instead of going through FileRelayApi, so the token can be
		// set to a value the helpers would not send.
		Api api = SystemEnviroment.getApi("filerelay.Setentrymark");
		// Appending text to the valid token makes the token invalid while every other field stays
		// well-formed; the test expects response status 2.
		api.getRequest().keepOneValueat("token", getTokenPack().getToken() + "orz");
		api.getRequest().keepOneValueat("scrip", getTokenPack().getScrip());
		api.getRequest().keepOneValueat("entryid", folderid);
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("markid", folderid);

		if (!StringUtil.isNullString(getTokenPack().getScrip())) {
			api.getRequest().keepOneValueat("scrip", getTokenPack()
					.getScrip());

		}

		// The request is sent to the info relay host taken from the token pack.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		// Stores the response scrip in the shared token pack before the assertion, so it is
		// updated even when the status check fails.
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 2);
	}

	@Test(description = "")
	public void setentrymark_at_not_existed_folder() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Removes the folder, then empties the recycle bin, so the id no longer resolves; the mark
		// call is expected to return 218.
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		int rc = FileRelayApi.setentrymark(getTokenPack(), true, folderid, "1", false, true);
		Assert.assertEquals(rc, 218);
	}

	@Test(description = "")
	public void setentrymark_at_not_existed_file() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid,
				FileRelayUtil.createTestFileName(), 0L);
		// Same sequence for a file, removing it and then emptying the recycle bin; the expected
		// code is 219.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true);

		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		int rc = FileRelayApi.setentrymark(getTokenPack(), false, fileid, "1", false, true);
		Assert.assertEquals(rc, 219);
	}

	@Test(description = "")
	public void setentrymark_at_contetnt_provier_folder() throws Exception {
		// The folder belongs to a content-provider user from the base class, yet the token-pack
		// user is expected to mark it with code 0, unlike the 218 returned for an ordinary other
		// account.
		Token contentProviderToken = initContentProviderUser();
		String folderid = FileRelayApi.folderCreate(contentProviderToken,
				contentProviderToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		int rc = FileRelayApi.setentrymark(getTokenPack(), true, folderid, "1", false, true);
		Assert.assertEquals(rc, 0);
	}

	@Test(description = "")
	public void setentrymark_at_folderid_is_null() throws APIException,
			IOException {
		// A null entry id is expected to return 225, the same code returned for invalid mark ids.
		int rc = FileRelayApi.setentrymark(getTokenPack(), true, null, "1", false, true);
		Assert.assertEquals(rc, 225);
	}

	@Test(description = "")
	public void setentrymark_at_contetnt_provier_file() throws Exception {
		Token contentProviderToken = initContentProviderUser();
		String folderid = FileRelayApi.folderCreate(contentProviderToken,
				contentProviderToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(contentProviderToken, folderid,
				FileRelayUtil.createTestFileName(), 0L);

		int rc = FileRelayApi.setentrymark(getTokenPack(), false, fileid, "1", false, true);
		Assert.assertEquals(rc, 0);
	}

	@Test(description = "")
	public void setentrymark_at_mark_test() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		ArrayList<String> markids = new ArrayList<>();
		markids.add("1");
		markids.add("3");
		markids.add("5");
		// A non-numeric id in the list causes the whole call to be rejected with 225.
		markids.add("test");
		int rc = FileRelayApi.setentrymark(getTokenPack(), true, folderid, markids, false, true);
		Assert.assertEquals(rc, 225);
	}

	@Test(description = "")
	public void setentrymark_at_mark_over_8() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		ArrayList<String> markids = new ArrayList<>();
		markids.add("1");
		markids.add("3");
		markids.add("5");
		// The numeric id 10 is rejected with 225, while 8 is accepted in an earlier test.
		markids.add("10");
		int rc = FileRelayApi.setentrymark(getTokenPack(), true, folderid, markids, false, true);
		Assert.assertEquals(rc, 225);
	}

	@Test(description = "")
	public void setentrymark_at_folder_check_lastmodifiedtime()
			throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Reads the timestamp through getCreatedtime; the assertion messages treat this value as
		// the last-modified time.
		String time = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, folderid, true).getCreatedtime();

		// Timestamps are compared at one-second resolution ("yyyy-MM-dd HH:mm:ss"), so the pause
		// is what lets a later value compare as strictly greater.
		ThreadUtil.sleep_one_sec();

		ArrayList<String> markids = new ArrayList<>();
		markids.add("1");
		int rc = FileRelayApi.setentrymark(getTokenPack(), true, folderid, markids, false, true);
		Assert.assertEquals(rc, 0);

		String _time = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, folderid, true).getCreatedtime();
		// compareTime must be positive, meaning the value read after marking is later than the one
		// read before.
		Assert.assertTrue(
				(DateUtilities.compareTime(_time, time, "yyyy-MM-dd HH:mm:ss")) > 0,
				_time + " " + time + " ~ after setentrymark lastmodifiedtime must be changed");
		_time = time;
		ThreadUtil.sleep_one_sec();
		// Sends an empty mark string and expects code 0. The following check compares against the
		// time read before the first mark call.
		rc = FileRelayApi.setentrymark(getTokenPack(), true, folderid, "", false, true);
		Assert.assertEquals(rc, 0);

		_time = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
				true, folderid, true).getCreatedtime();
		Assert.assertTrue(
				(DateUtilities.compareTime(_time, time, "yyyy-MM-dd HH:mm:ss")) > 0,
				_time + " " + time + " ~ after setentrymark lastmodifiedtime must be changed");
	}

	@Test(description = "")
	public void setentrymark_at_file_check_lastmodifiedtime()
			throws APIException, IOException {
		// File variant of the timestamp check, using a zero-length file uploaded directly under
		// "0".
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), 0L);

		String time = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
				false, fileid, true).getCreatedtime();

		ArrayList<String> markids = new ArrayList<>();
		markids.add("1");

		// The pause comes right before the call, so the second-resolution timestamp can advance.
		ThreadUtil.sleep_one_sec();
		int rc = FileRelayApi.setentrymark(getTokenPack(), false, fileid, markids, false, true);
		Assert.assertEquals(rc, 0);

		String _time = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
				false, fileid, true).getCreatedtime();
		Assert.assertTrue(
				(DateUtilities.compareTime(_time, time, "yyyy-MM-dd HH:mm:ss")) > 0,
				_time + " " + time + " ~ after setentrymark lastmodifiedtime must be changed");
		_time = time;
		ThreadUtil.sleep_one_sec();

		// Sets the same single id again and expects code 0. The following check also compares
		// against the original time.
		rc = FileRelayApi.setentrymark(getTokenPack(), false, fileid, markids, false, true);
		Assert.assertEquals(rc, 0);

		_time = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
				false, fileid, true).getCreatedtime();
		Assert.assertTrue(
				(DateUtilities.compareTime(_time, time, "yyyy-MM-dd HH:mm:ss")) > 0,
				_time + " " + time + " ~ after setentrymark lastmodifiedtime must be changed");
	}

	/**
	 * Creates a folder through the service-authorized folder creation call.
	 */
	private String createFolder(Token tokenPack, String userid, String parent,
			String folderName) throws APIException, IOException {
		// Builds a cookie whose sid is fixed at 10014 and an authorization header from the key
		// string. These are passed to the folderCreate overload, and the id of the returned folder
		// is the result. check_sharing_folder uses this to let B and C create folders with their
		// own tokens inside the owner's shared folder.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader
				.getAuthHeader("YOUR_SERVICE_AUTH_KEY");
		return FileRelayApi.folderCreate(tokenPack, userid, parent, folderName, false,
				cookie, authorization, "1", false).getId();
	}

}
