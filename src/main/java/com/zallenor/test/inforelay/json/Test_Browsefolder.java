/*
 * Exercises the info relay's JSON folder-browse call against live services as a TestNG suite.
 * Before the class runs, requestToken fills the static authorization header and cookie that every
 * browsefolderJSON call sends, then lets the base class obtain the token pack. Before each test,
 * clearFolder resets the account. Each test then builds its own folders and files through the file
 * relay and web relay, browses them, and checks the returned folders, files, paging, sorting, type
 * filtering, attributes, per-user marks or status code.
 */
package com.zallenor.test.inforelay.json;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.FolderBrowseInput;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.inforelay.base.Test_FolderBrowse_Page;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * getTokenPack, getUserid and getServiceportalUrl are inherited from the supertypes. The
 * annotations tag these cases as folder-browse tests of the file relay service that run with
 * test-user data.
 */
@TestDescription(testname = "Folder")
@TestCaseType(name = "folderbrowse", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Browsefolder extends Test_FolderBrowse_Page implements
		TestConstantCollection {
	private static final long serialVersionUID = 6934374391725946274L;
	/**
	 * Filter value given to FolderBrowseInput.setType, so that the browse returns only files of
	 * that type.
	 */
	private static final String TYPE_DOC = "DOC";
	/**
	 * Built once in requestToken and sent with every browse request. It is static, so all test
	 * methods share the same instance.
	 */
	private static Field authorization = null;
	/**
	 * Created in requestToken with a fixed sid and sent with every browse request alongside the
	 * header.
	 */
	private static EeeStorageCookie cookie = null;

	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		// The header and cookie are set before super.requestToken runs, so both exist by the time
		// any test method sends a browse request.
		authorization = AuthHeader.getAuthHeader("QA_TOKEN_PLACEHOLDER");
		cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014l));
		super.requestToken();
	}
	/**
	 * Runs before every test. It calls folderRemove on root id "0" and then the asynchronous
	 * recycle-bin clear, so each test starts from the same account state rather than one left by
	 * an earlier test.
	 */
	@BeforeMethod
	public void clearFolder() throws APIException, IOException {
		FileRelayApi.folderRemove(getTokenPack(), "0", true, true, null);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
				.getUserid());
	}
	@Test(description = "Release 201312-04")
	public void browsefolder() throws Exception {
		String folderBrowseName = null;
		FolderBrowseInput folderBrowseInput = null;
		int pageno = 1;
		int pagesize = 10;
		folderBrowseInput = new FolderBrowseInput();
		folderBrowseInput.setId("0");
		folderBrowseInput.setPageno(String.valueOf(pageno));
		folderBrowseInput.setPagesize(String.valueOf(pagesize));
		// Browses the root, id "0", first. The root must report itself as root folder "0" and have
		// no raw name, parent or owner.
		FolderBrowse folderBrowse_root = InfoRelayApi.browsefolderJSON(
				getTokenPack(), folderBrowseInput, cookie, authorization, false, false);
		// Assert folderBrowse_root
		Assert.assertEquals(folderBrowse_root.getRootfolderid(), "0");
		Assert.assertNull(folderBrowse_root.getRawfoldername());
		Assert.assertNull(folderBrowse_root.getParent());
		Assert.assertNull(folderBrowse_root.getOwner());
		// Builds the chain root > parent > folderBrowse, then puts three subfolders and three
		// 1024-byte random files inside folderBrowse. The file ids are discarded because only the
		// folder's own metadata is checked.
		String parent = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFileName());
		// folderBrowseName is assigned inside the argument list so the generated name can later be
		// compared with getRawfoldername.
		String folderBrowse = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), parent,
				folderBrowseName = FileRelayUtil.createTestFileName());
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				folderBrowse, FileRelayUtil.createTestFileName());
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				folderBrowse, FileRelayUtil.createTestFileName());
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				folderBrowse, FileRelayUtil.createTestFileName());
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), folderBrowse, FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(1024), 1024).getFileid();
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), folderBrowse, FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(1024), 1024).getFileid();
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), folderBrowse, FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(1024), 1024).getFileid();
		folderBrowseInput = new FolderBrowseInput();
		folderBrowseInput.setId(folderBrowse);
		folderBrowseInput.setPageno(String.valueOf(pageno));
		folderBrowseInput.setPagesize(String.valueOf(pagesize));
		// A nested folder still reports "0" as its root folder id, but it now carries its raw name
		// and its parent's id.
		FolderBrowse _folderBrowse = InfoRelayApi.browsefolderJSON(
				getTokenPack(), folderBrowseInput, cookie, authorization, false, false);
		// Assert
		Assert.assertEquals(_folderBrowse.getRootfolderid(), "0");
		Assert.assertEquals(_folderBrowse.getRawfoldername(), folderBrowseName);
		Assert.assertEquals(_folderBrowse.getParent(), parent);
	}
	@Test(description = "Release 201312-04")
	public void browsefolder_ssl() throws Exception {
		int pageno = 1;
		int pagesize = 10;
		FolderBrowseInput folderBrowseInput = new FolderBrowseInput();
		folderBrowseInput.setId("0");
		folderBrowseInput.setPageno(String.valueOf(pageno));
		folderBrowseInput.setPagesize(String.valueOf(pagesize));
		// Makes the same root checks as browsefolder, but passes true as the fifth
		// browsefolderJSON argument, where the other calls pass false.
		FolderBrowse folderBrowse_root = InfoRelayApi.browsefolderJSON(
				getTokenPack(), folderBrowseInput, cookie, authorization, true, false);
		// Assert folderBrowse_root
		Assert.assertEquals(folderBrowse_root.getRootfolderid(), "0");
		Assert.assertNull(folderBrowse_root.getRawfoldername());
		Assert.assertNull(folderBrowse_root.getParent());
		Assert.assertNull(folderBrowse_root.getOwner());
	}

	@Test(description = "Release 201312-04")
	public void browsefolder_pagesize() throws Exception {
		String folderId = null;
		FolderBrowse _folderBrowse = null;
		FolderBrowseInput folderBrowseInput = null;
		int pageno = 1;
		int pagesize = 3;
		List<String> folderList = new ArrayList<String>();
		// Twelve subfolders with a page size of 3 spread over several pages.
		String parent = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFileName());
		for (int i = 0; i < 12; i++) {
			folderId = FileRelayApi.folderCreate(getTokenPack(),
					getTokenPack().getUserid(), parent,
					FileRelayUtil.createTestFileName());
			folderList.add(folderId);
		}
		folderBrowseInput = new FolderBrowseInput();
		folderBrowseInput.setId(parent);
		folderBrowseInput.setPageno(String.valueOf(pageno));
		folderBrowseInput.setPagesize(String.valueOf(pagesize));
		// Requests pages until getPage reports no next page, removing each returned folder id from
		// folderList. The list ends empty only if each of the 12 created ids appeared on some
		// page. List.remove(Object) simply returns false for ids already removed or never added,
		// so repeated or extra entries do not fail the test.
		do {
			_folderBrowse = InfoRelayApi.browsefolderJSON(getTokenPack(),
					folderBrowseInput, cookie, authorization, false, false);
			folderBrowseInput.setPageno(String.valueOf(pageno++));
			for (FolderBase folderBase : _folderBrowse.getFolders()) {
				folderList.remove(folderBase.getId());
			}
		} while (_folderBrowse.getPage().isHasnextpage());
		Assert.assertTrue(folderList.size() == 0);
	}

	@Test(description = "Release 201312-04")
	public void browsefolder_sort() throws Exception {
		String folderId = null;
		FolderBrowse _folderBrowse = null;
		FolderBrowseInput folderBrowseInput = null;
		int pageno = 1;
		int pagesize = 10;
		int j = 9;
		int k = 0;
		List<String> folderList = new ArrayList<String>();
		String parent = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFileName());
		// Each name is prefixed with its index, 0_ through 9_, so the first character of a
		// returned name shows where it was created. All ten folders fit on one page of size 10.
		for (int i = 0; i < 10; i++) {
			folderId = FileRelayApi.folderCreate(getTokenPack(),
					getTokenPack().getUserid(), parent, i + "_"
							+ FileRelayUtil.createTestFileName());
			folderList.add(folderId);
		}
		folderBrowseInput = new FolderBrowseInput();
		folderBrowseInput.setId(parent);
		folderBrowseInput.setPageno(String.valueOf(pageno));
		folderBrowseInput.setPagesize(String.valueOf(pagesize));
		// Sorts by key "1". With sortasc true, the loop below requires names starting 9, 8, down
		// to 0, with j counting down from 9; for example, the first entry must be "9_...".
		folderBrowseInput.setSort("1");
		folderBrowseInput.setSortasc(true);
		_folderBrowse = InfoRelayApi.browsefolderJSON(getTokenPack(),
				folderBrowseInput, cookie, authorization, false, false);
		for (FolderBase folderBase : _folderBrowse.getFolders()) {
			Assert.assertTrue(folderBase.getRawfoldername().startsWith(
					String.valueOf(j)));
			j--;
		}
		// With sortasc false, the same request must return "0_..." first and then 1 through 9,
		// checked with k counting up from 0.
		folderBrowseInput.setSortasc(false);
		_folderBrowse = InfoRelayApi.browsefolderJSON(getTokenPack(),
				folderBrowseInput, cookie, authorization, false, false);
		for (FolderBase folderBase : _folderBrowse.getFolders()) {
			Assert.assertTrue(folderBase.getRawfoldername().startsWith(
					String.valueOf(k)));
			k++;
		}
	}

	@Test(description = "Release 201312-04")
	public void browsefolder_file_typeDOC() throws Exception {
		FolderBrowse _folderBrowse = null;
		int pageno = 1;
		int pagesize = 3;
		FolderBrowseInput folderBrowseInput = null;
		// Puts a Word document from the test data into root by direct upload, passing
		// fisDOC.available() as its length. A random 1024-byte file with a bak extension also goes
		// into root.
		FileInputStream fisDOC = new FileInputStream(
				TestDataSourceUtil
						.getDocPath("test_fulltext_for_word.doc"));
		WebStorageBean beanDOC = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",
				fisDOC, fisDOC.available(), "dochaha.doc");
		Assert.assertEquals(beanDOC.getXml_status(), String.valueOf(0));
		String otherFile = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), "0", FileRelayUtil
						.createTestFileName("bak", ""),
				new RandomByteGenerateInputStream(1024), 1024).getFileid();
		Assert.assertNotNull(otherFile);
		folderBrowseInput = new FolderBrowseInput();
		folderBrowseInput.setId("0");
		folderBrowseInput.setPageno(String.valueOf(pageno));
		folderBrowseInput.setPagesize(String.valueOf(pagesize));
		// With type DOC, the browse must return exactly one file, the Word document's id, and
		// leave out the bak file, even though both sit in root.
		folderBrowseInput.setType(TYPE_DOC);
		_folderBrowse = InfoRelayApi.browsefolderJSON(getTokenPack(),
				folderBrowseInput, cookie, authorization, false, false);
		Assert.assertEquals(_folderBrowse.getFiles().size(), 1);
		Assert.assertEquals(_folderBrowse.getFiles().get(0).getId(),
				beanDOC.getXml_fileid());
	}

	@Test(description = "Release 201312-04")
	public void browsefolder_check_attribute() throws Exception {
		FolderBrowse _folderBrowse = null;
		FolderBrowseInput folderBrowseInput = null;

		String name = FileRelayUtil.createTestFolderName();
		String _folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "-21", name, false, false, null);
		String filename = name + ".txt";
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa("-21");
		initbean.setNatoBase64(filename);
		// The first upload sends 4 KB of random bytes with 8192 as the last argument and must
		// return status 0.
		int size = 4 * 1024;
		String markfolder = "1 7 3";
		String markfile = "8 1 2";
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(size), 8192);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		// Passing the new file id through fi with the second upload, from an
		// InfectedByteGenerateInputStream, is what the later asserts build on. They expect a
		// single file with headversion "2" and a size equal to that stream's getLength.
		initbean.setFi(finishbinaryupload.getFileid());
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();
		finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, 8192);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// Marks are space-separated strings, "1 7 3" on the folder and "8 1 2" on the file. The
		// browse must echo each one unchanged in markid.
		FileRelayApi.setentrymark(this.getTokenPack(), true, _folderid,
				markfolder, true, true);
		FileRelayApi.setentrymark(this.getTokenPack(), false,
				finishbinaryupload.getFileid(), markfile, true, true);
		// The folder and the file get different setAdvancedShareCode arguments, and only the
		// folder's call carries a user list holding the test user's id. The browse then expects
		// ispublic "false" for the folder and "true" for the file.
		ArrayList<String> userid = new ArrayList<String>();
		userid.add(this.getUserid());
		InfoRelayApi.setAdvancedShareCode(this.getTokenPack(),
				this.getTokenPack().getUserid(), "1", _folderid, null, null,
				"1", null, null, userid, false);
		InfoRelayApi.setAdvancedShareCode(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0", finishbinaryupload
						.getFileid(), null, null, "0", null, null, null, false);
		// No page number or size is set here. The browse of "-21" must list exactly the one folder
		// and the one file created above.
		folderBrowseInput = new FolderBrowseInput();
		folderBrowseInput.setId("-21");
		_folderBrowse = InfoRelayApi.browsefolderJSON(getTokenPack(),
				folderBrowseInput, cookie, authorization, false, false);
		Assert.assertNotNull(_folderBrowse.getFiles());
		Assert.assertNotNull(_folderBrowse.getFolders());
		Assert.assertEquals(_folderBrowse.getFiles().size(), 1);
		Assert.assertEquals(_folderBrowse.getFolders().size(), 1);
		FileBase file = _folderBrowse.getFiles().get(0);
		FolderBase folder = _folderBrowse.getFolders().get(0);
		Assert.assertEquals(folder.getId(), _folderid);
		// Flags come back as the strings "true" or "false", and treesize as the string "0", so
		// each is compared as a string.
		Assert.assertEquals(folder.getTreesize(), "0");
		Assert.assertEquals(folder.getIsgroupaware(), "false");
		Assert.assertEquals(folder.getRawfoldername(), name);
		Assert.assertEquals(folder.getIsbackup(), "false");
		Assert.assertEquals(folder.getIsorigdeleted(), "false");
		Assert.assertEquals(folder.getIspublic(), "false");
		Assert.assertEquals(folder.getMarkid(), markfolder);
		Assert.assertEquals(file.getId(), finishbinaryupload.getFileid());
		Assert.assertEquals(file.getIsgroupaware(), "false");
		Assert.assertEquals(file.getRawfilename(), filename);
		Assert.assertEquals(file.getSize(), is.getLength());
		Assert.assertEquals(file.getIsbackup(), "false");
		Assert.assertEquals(file.getIsorigdeleted(), "false");
		Assert.assertEquals(file.getIspublic(), "true");
		Assert.assertEquals(file.getHeadversion(), "2");
		Assert.assertEquals(file.getMarkid(), markfile);
	}
	@Test(description = "Release 201312-04")
	public void browsefolder_check_entrymark_same_folder() throws Exception {
		FolderBrowseInput folderBrowseInput = null;
		List<ACL> userids = null;
		ResultBean resultinfo = null;
		Initbinaryupload initbean = new Initbinaryupload();
		FolderBrowse folderBrowse = null;
		String fileMarkIdA = "1 1 1";
		String fileMarkIdB = "2 2 2";
		// 檔案與資料夾
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		initbean.setPa(folderid);
		initbean.setNatoBase64(FileRelayUtil.createTestFolderName() + ".txt");
		// One 4096-byte text file in a new folder under root is the entry that both new users will
		// mark.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(4096), 8192);
		// User A and User b
		TestUserInfo userA = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));
		// The gateway address is requested once with user A's credentials and then reused to get
		// user B's token.
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), userA.getUserid(), userA.getHashpwd(),
				null);
		Token userAToken = ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(userA.getUserid(), userA.getHashpwd()),
				false, false, false);
		TestUserInfo userB = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));
		Token userBToken = ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(userB.getUserid(), userB.getHashpwd()),
				false, false, false);
		// userA -> CONTRIBUTOR_ONLY
		userids = new ArrayList<ACL>();
		// The owner keeps full control in each ACL list. With only CONTRIBUTOR_ONLY, user A's
		// setentrymark on the file must return 245 instead of 0.
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil
				.getCONTRIBUTORONLY(userA.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack()
				.getUserid(), "1", folderid, null, null, "1", null, null,
				userids, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(FileRelayApi.setentrymark(userAToken,
				false, finishbinaryupload.getFileid(), "2", false, true), 245);
		// userA -> CONTRIBUTOR_MEMBERREADONLY -> userB
		userids = new ArrayList<ACL>();
		// Once both users hold CONTRIBUTOR_MEMBERREADONLY on the folder, each can set a mark on
		// the same file and gets 0.
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil
				.getCONTRIBUTOR_MEMBERREADONLY(userA.getUserid()));
		userids.add(ACLBeanUtil
				.getCONTRIBUTOR_MEMBERREADONLY(userB.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack()
				.getUserid(), "1", folderid, null, null, "1", null, null,
				userids, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		// userA & userB need set mark id in same folder
		Assert.assertEquals(FileRelayApi.setentrymark(userAToken,
				false, finishbinaryupload.getFileid(), fileMarkIdA,
				false, true), 0);
		Assert.assertEquals(FileRelayApi.setentrymark(userBToken,
				false, finishbinaryupload.getFileid(), fileMarkIdB,
				false, true), 0);
		// probe userA
		folderBrowseInput = new FolderBrowseInput(folderid);
		folderBrowse = InfoRelayApi.browsefolderJSON(userAToken,
				folderBrowseInput, cookie, authorization, false, false);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getMarkid(),
				fileMarkIdA);
		// probe userB
		folderBrowse = InfoRelayApi.browsefolderJSON(userBToken,
				folderBrowseInput, cookie, authorization, false, false);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getMarkid(),
				fileMarkIdB);
	}

	@Test(description = "")
	public void folderBrowse_illegal_entryname() throws Exception {
		String parentId = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Creates 40 subfolders whose names embed the character with code 1 to 40. That covers
		// control characters, then space and punctuation; for example, i = 10 puts a line feed
		// between "10_" and "_". A 200 ms pause follows each create.
		for (int i = 1; i <= 40; i++) {
			FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), parentId, i + "_"
					+ Character.toString((char) i) + "_"
					+ FileRelayUtil.createTestFolderName());
			Thread.sleep(200);
		}
		FolderBrowse folderBrowse_root = InfoRelayApi.browsefolderJSON(
				getTokenPack(), new FolderBrowseInput(parentId), cookie,
				authorization, false, false);
		Assert.assertEquals(folderBrowse_root.getStatus(), 0);
		parentId = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// The same 40-name pattern is then used for zero-length file uploads into a second new
		// folder. initbean is reused, with only its name changed on each pass, and the browse must
		// again return status 0.
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(parentId);
		for (int i = 1; i <= 40; i++) {
			initbean.setNatoBase64(i + "_" + Character.toString((char) i) + "_"
					+ FileRelayUtil.createTestFileName());
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), initbean,
					new RandomByteGenerateInputStream(0), 8192, false, false);
			Thread.sleep(200);
		}
		folderBrowse_root = InfoRelayApi.browsefolderJSON(getTokenPack(),
				new FolderBrowseInput(parentId), cookie, authorization, false, false);
		Assert.assertEquals(folderBrowse_root.getStatus(), 0);
	}

	@Test(description = "Release 201312-04")
	public void browsefolder_218() throws Exception {
		int pageno = 1;
		int pagesize = 10;
		FolderBrowseInput folderBrowseInput = null;
		String foldername = FileRelayUtil.createTestFolderName();
		// Creates a folder under "-1", removes it and clears the recycle bin, then browses that
		// folder id. The call must return status 218 rather than a listing.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-1", foldername);
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack()
				.getUserid());
		folderBrowseInput = new FolderBrowseInput();
		folderBrowseInput.setId(folderid);
		folderBrowseInput.setPageno(String.valueOf(pageno));
		folderBrowseInput.setPagesize(String.valueOf(pagesize));
		FolderBrowse _folderBrowse = InfoRelayApi.browsefolderJSON(
				getTokenPack(), folderBrowseInput, cookie, authorization, false, false);
		Assert.assertEquals(_folderBrowse.getStatus(), 218);
	}

}
