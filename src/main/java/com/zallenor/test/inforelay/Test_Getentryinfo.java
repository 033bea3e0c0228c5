/*
 * Builds folders, files, backups and shares through the relay helper APIs, then reads them back
 * with the entry-info call and asserts the status code and fields such as parent, display name,
 * sizes, head version, deletion, sharing and contributor. Most tests follow one order: create
 * entries as the test user from getTokenPack(), optionally change them (remove, share, set
 * attributes, edit the database row), then query with the same token, another account's token or a
 * live-update token. The negative cases build the request by hand through an Api object, so single
 * parameters can be replaced before it is sent to the info relay host. The backup tests first
 * clear this computer's backup, so they depend on the server state that clearing leaves.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.backupservice.Test_BackupAssemblebackupfile;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Test metadata files these cases under the file relay service, with a test user as data. The
 * factory base supplies the token and environment helpers used throughout (getTokenPack,
 * getOtherTokenList, getServicegatewayUrl, getComputerseq), and the constant interface supplies
 * values such as TRUE_Number_Str.
 */
@TestDescription(testname = "Info")
@TestCaseType(name = "getentryinfo", service = "filerelay", testdatatype=TestDataType.TestUser)
public class Test_Getentryinfo extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = 6934374391725946274L;

	@Test(description = "")
	public void getFolderEntryinfo_at_folderroot() throws APIException,
			IOException {
		String name = FileRelayUtil.createTestFolderName();
		// The folder is created directly under parent id "0", and the later parent assertion
		// expects that same id back.
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", name);

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getParent(), "0", "Must be equals");
		Assert.assertEquals(info.getRealdisplay(), name, "Must be equals");
		Assert.assertEquals(info.getOwner(), getTokenPack().getUserid(),
				"Must be equals");
		// Created time is parsed with the given pattern and must fall within the 65000L window
		// that checkTime_now checks around the current time. The raw value is the failure message,
		// so a mismatch shows what the server sent.
		Assert.assertTrue(DateUtilities.checkTime_now(info.getCreatedtime(),
				"yyyy-MM-dd HH:mm:ss", 65000L), info.getCreatedtime());
	}

	@Test(description = "")
	public void getEntryinfo_at_folderroot() throws APIException, IOException {
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, "0", false);
		// Asking for the root id "0" itself must give status 225, not the 0 that every successful
		// lookup in this class returns.
		Assert.assertEquals(info.getStatus(), 225, "Must be equals");
	}

	@Test(description = "")
	public void getFolderEntryinfo_at_normalfolder() throws APIException,
			IOException {
		String name = FileRelayUtil.createTestFolderName();
		// Builds a three-level chain root -> folderid -> _folderid, all with the same name. The
		// queried entry is the middle folder, so its tree size can only be right if it counts a
		// file one level below it.
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), root, name);
		long fileszie = 101;
		String _folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid, name);
		// Uploads 101 random bytes into the deepest folder. The returned upload result is not
		// needed, because the assertions read sizes from the parent chain.
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), _folderid, FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(fileszie), 8192);
		// Runs the pending tree-size and quota update before the lookup. The tree-size assertion
		// relies on it having been applied, because the file sits below the queried folder, not in
		// it.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getParent(), root, "Must be equals");
		// Worked example: the only file anywhere under folderid is the 101-byte upload in
		// _folderid, so the expected tree size is exactly 101.
		Assert.assertEquals(info.getTreesize(), fileszie,
				"Must be equals");
		Assert.assertEquals(info.getRealdisplay(), name, "Must be equals");
		// Folders carry no head version, unlike files, which report "1" after a single upload.
		Assert.assertTrue(info.getHeadversion() == null);
	}
	
	@Test(description = "")
	public void getFolderEntryinfo_at_normalfolder_FOLDERID_22() throws APIException,
			IOException {
		String name = FileRelayUtil.createTestFolderName();
		// Same steps as the previous test, but the chain starts under parent id "-22" instead of
		// "0". The assertions are identical, so entries below that id must report parent, tree
		// size and name the same way.
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-22", name);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), root, name);
		long fileszie = 101;
		String _folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid, name);
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), _folderid, FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(fileszie), 8192);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getParent(), root, "Must be equals");
		Assert.assertEquals(info.getTreesize(), fileszie,
				"Must be equals");
		Assert.assertEquals(info.getRealdisplay(), name, "Must be equals");
		Assert.assertTrue(info.getHeadversion() == null);
	}

	@Test(description = "")
	public void getFileEntryinfo_at_normalfolder() throws APIException,
			IOException {
		int size = 10;
		String name = FileRelayUtil.createTestFileName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		// Uploads a 10-byte file through the helper; the same size must come back as filesize.
		String file = FileRelayApi.fileUpload(getTokenPack(), folderid, name,
				size);

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, file, true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getParent(), folderid, "Must be equals");
		Assert.assertEquals(info.getRealdisplay(), name, "Must be equals");
		// The expected mime type is text/plain for files created with the generated test names,
		// and the same expectation recurs in every file test below.
		Assert.assertEquals(info.getMimetype(), "text/plain", "Must be equals");
		Assert.assertEquals(info.getFilesize(), size, "Must be equals");
		Assert.assertEquals(info.getIsbackup(), 0, "Must be equals");
		Assert.assertEquals(info.getIsinfected(), 0, "Must be equals");
		Assert.assertTrue(DateUtilities.checkTime_now(info.getCreatedtime(),
				"yyyy-MM-dd HH:mm:ss", 65000L), info.getCreatedtime());
		// A single fresh upload gives head version "1"; the privacy-risk flag is compared as the
		// string "0", not as a number.
		Assert.assertEquals(info.getHeadversion(), "1", "Must be equals");
		Assert.assertEquals(info.getIsprivacyrisk(), "0", "Must be equals");
	}

	@Test(description = "")
	public void getFileEntryinfo_at_folderroot() throws APIException,
			IOException {
		String name = FileRelayUtil.createTestFileName();
		// "0" serves both as the upload target and as the expected parent, so a file placed at the
		// top level reports parent "0".
		String folderid = "0";
		int size = 10;

		String file = FileRelayApi.fileUpload(getTokenPack(), folderid, name,
				size);

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, file, true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getParent(), folderid, "Must be equals");
		Assert.assertEquals(info.getRealdisplay(), name, "Must be equals");
		Assert.assertEquals(info.getMimetype(), "text/plain", "Must be equals");
		Assert.assertEquals(info.getFilesize(), size, "Must be equals");
		Assert.assertEquals(info.getIsbackup(), 0, "Must be equals");
		Assert.assertEquals(info.getIsinfected(), 0, "Must be equals");
		Assert.assertEquals(info.getHeadversion(), "1", "Must be equals");
	}

	/**
	 * 版本帶入 null, UI 還是可以正常查詢檔案
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "")
	public void getFileEntryinfo_at_folderroot_version_is_null()
			throws APIException, IOException {
		String name = FileRelayUtil.createTestFileName();
		String folderid = "0";
		int size = 10;

		String file = FileRelayApi.fileUpload(getTokenPack(), folderid, name,
				size);

		// Clears the stored version in the file's database row before the lookup; env is passed as
		// null and the gateway URL selects the site connection.
		change_versiion_null(null, getServicegatewayUrl(), file);

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, file, true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getParent(), folderid, "Must be equals");
		Assert.assertEquals(info.getRealdisplay(), name, "Must be equals");
		Assert.assertEquals(info.getMimetype(), "text/plain", "Must be equals");
		Assert.assertEquals(info.getFilesize(), size, "Must be equals");
		Assert.assertEquals(info.getIsbackup(), 0, "Must be equals");
		Assert.assertEquals(info.getIsinfected(), 0, "Must be equals");
		// Even after the stored version was cleared, the lookup must still report head version
		// "1".
		Assert.assertEquals(info.getHeadversion(), "1", "Must be equals");
	}

	@Test(description = "")
	public void getFolderEntryinfo_at_backup() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();

		// Clears any backup for this machine's computer name first, so that the single root
		// created next is the only one, and get(0) below refers to it.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getTokenPack().getUserid());

		// Requests one backup root folder for the computer. Later create and remove calls inside
		// the backup pass that root's computer sequence along with the ids.
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getTokenPack().getUserid(), 1);

		Assert.assertTrue(folderids.size() > 0, "Must > 0");

		BackUpRootFolder backup = folderids.get(0);

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, backup.getId(), true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getIsbackup(), 1, "Must be equals");
		Assert.assertEquals(info.getRealdisplay(), backup.getDisplay(),
				"Must be equals");
		// An empty backup root reports parent "-3", isorigdeleted "0" and tree size 0.
		Assert.assertEquals(info.getParent(), "-3", "Must be equals");
		Assert.assertEquals(info.getIsorigdeleted(), "0", "Must be equals");
		Assert.assertEquals(info.getIspublic(), "0", "Must be equals");
		Assert.assertEquals(info.getTreesize(), 0L,
				"Must be equals");

		/**
		 * CASE: FOLDER
		 */
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), backup.getId(), FileRelayUtil
				.createTestFolderName(), false, false, backup.getComputerseq());
		// Removes the new subfolder with its computer sequence. As the block comment below marks,
		// it is then expected to sit in the recycle bin rather than vanish.
		FileRelayApi.folderRemove(getTokenPack(), id, true,
				backup.getComputerseq());

		// findfolder still locates the removed folder under the backup root, and its real display
		// becomes the expected name for the recycle-bin lookup.
		FolderBase folderBase = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), backup.getId(), id);

		/**
		 * RCYCLEBIN
		 */
		info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack()
				.getUserid(), true, id, false);

		// A removed backup folder still answers with status 0 but is flagged isorigdeleted "1",
		// with tree size and public flag unchanged.
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getIsorigdeleted(), "1", "Must be equals");
		Assert.assertEquals(info.getTreesize(), 0L,
				"Must be equals");
		Assert.assertEquals(info.getIspublic(), "0", "Must be equals");
		Assert.assertEquals(info.getRealdisplay(), folderBase.getRealdisplay());

		// Removing the backup root itself, instead of a child, makes the root lookup fail with
		// status 218.
		FileRelayApi.folderRemove(getTokenPack(), backup.getId(), true,
				backup.getComputerseq());

		info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack()
				.getUserid(), true, backup.getId(), false);
		Assert.assertEquals(info.getStatus(), 218, "Must be equals");
	}

	@Test(description = "")
	public void getFileEntryinfo_at_backup() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();

		// Same clearing and creation as the folder backup test, so get(0) is the fresh root the
		// file is uploaded into.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getTokenPack().getUserid());

		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getTokenPack().getUserid(), 1);

		Assert.assertTrue(folderids.size() > 0, "Must > 0");

		BackUpRootFolder backup = folderids.get(0);

		String name = FileRelayUtil.createTestFileName();
		String folderid = backup.getId();
		int size = 10;

		/**
		 * UPLOAD for checking INPUTSTREAM
		 */
		String file = FileRelayApi.fileUpload(getTokenPack(), folderid, name,
				new RandomByteGenerateInputStream(size),
				backup.getComputerseq());

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, file, true);
		// The isbackup assertion appears twice in this block; both copies require 1 for a file
		// uploaded into the backup root.
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getIsbackup(), 1, "Must be equals");
		Assert.assertEquals(info.getParent(), folderid, "Must be equals");
		Assert.assertEquals(info.getRealdisplay(), name, "Must be equals");
		Assert.assertEquals(info.getMimetype(), "text/plain", "Must be equals");
		Assert.assertEquals(info.getFilesize(), size, "Must be equals");
		Assert.assertEquals(info.getIsbackup(), 1, "Must be equals");
		Assert.assertEquals(info.getIsinfected(), 0, "Must be equals");
		Assert.assertEquals(info.getHeadversion(), "1", "Must be equals");
		Assert.assertNotNull(info.getAttribute());
		Assert.assertEquals(info.getIsorigdeleted(), "0", "Must be equals");
		Assert.assertEquals(info.getIspublic(), "0", "Must be equals");
		// Files report tree size -1, while folders report a real size. The value stays -1 after
		// the file is removed below.
		Assert.assertEquals(info.getTreesize(), -1L,
				"Must be equals");

		/**
		 * RECYCLEBIN
		 */
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				file, true, backup.getComputerseq());

		// The file is looked up through findFile after removal, and its real display must match
		// the name that entry info returns for the removed file.
		FileBase filebase = FileRelayApi.findFile(getTokenPack(), getTokenPack()
				.getUserid(), folderid, file);
		
		info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, file, false);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		// The removed backup file is still readable with status 0 and is marked isorigdeleted "1".
		Assert.assertEquals(info.getIsorigdeleted(), "1", "Must be equals");
		Assert.assertEquals(info.getIspublic(), "0", "Must be equals");
		Assert.assertEquals(info.getTreesize(), -1L,
				"Must be equals");
		
		Assert.assertEquals(info.getRealdisplay(), filebase.getRealdisplay());
	}

	@Test(description = "")
	public void getFileEntryinfo_at_backup_diffbackup() throws APIException,
			IOException {
		// Runs another test class's setup with this instance's tokens to build a multi-version
		// backup file, with size checking and download switched off. Only the resulting id,
		// parent, name, version and sizes are used here.
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(false);
		assemblebackupfile.setup();
		// Holds one size per uploaded version in upload order, so the last element is the size of
		// the current version.
		ArrayList<Long> sizelist = assemblebackupfile.getFileszie();
		String fileid = assemblebackupfile.getFileid();
		String parent = assemblebackupfile.getParent();
		int version = assemblebackupfile.getVersion();
		String name = assemblebackupfile.getName();

		updateScrip(getTokenPack());

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, fileid, true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getIsbackup(), 1, "Must be equals");
		Assert.assertEquals(info.getParent(), parent, "Must be equals");
		Assert.assertEquals(info.getRealdisplay(), name, "Must be equals");
		Assert.assertEquals(info.getMimetype(), "text/plain", "Must be equals");
		// Worked example: if the list were [100, 250], the entry's filesize must be 250 and the
		// head version must equal getVersion() as a string.
		Assert.assertEquals(info.getFilesize(),
				sizelist.get(sizelist.size() - 1).longValue(), "Must be equals");
		Assert.assertEquals(info.getIsbackup(), 1, "Must be equals");
		Assert.assertEquals(info.getIsinfected(), 0, "Must be equals");
		Assert.assertEquals(info.getHeadversion(), String.valueOf(version),
				"Must be equals");
	}

	@Test(description = "")
	public void getFileEntryinfo_is_infected() throws APIException, IOException {
		String name = FileRelayUtil.createTestFileName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", name);
		// The stream supplies both the content and its own length to the upload. isinfected is
		// asserted as 1, while the remaining fields match an ordinary upload.
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();
		String file = FileRelayApi.fileUpload(getTokenPack(), folderid, name,
				is, is.getLength());

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, file, true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		Assert.assertEquals(info.getParent(), folderid, "Must be equals");
		Assert.assertEquals(info.getRealdisplay(), name, "Must be equals");
		Assert.assertEquals(info.getMimetype(), "text/plain", "Must be equals");
		Assert.assertEquals(info.getIsinfected(), 1, "Must be equals");
		Assert.assertEquals(info.getIsbackup(), 0, "Must be equals");
		Assert.assertEquals(info.getHeadversion(), "1", "Must be equals");
		Assert.assertEquals(info.getOwner(), getTokenPack().getUserid(),
				"Must be equals");
		// The attribute object is present even though no attributes were set on this upload.
		Assert.assertNotNull(info.getAttribute());
	}

	@Test(description = "")
	public void getEntryinfo_With_ErrorToken() throws APIException, IOException {
		// Builds the request by hand. initialRequest fills it from the token pack, then each
		// keepOneValueat replaces one parameter, here isfolder and entryid both set to "1".
		Api api = SystemEnviroment.getApi("filerelay.GetEntryinfo");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("entryid", "1");
		// The token parameter is the token pack's string form with extra text appended, so it is
		// not a token the server issued; status 2 is expected.
		api.getRequest().keepOneValueat("token", "" + getTokenPack() + "haha");

		// Gets a client bound to the info relay host for this API and sends the request. The
		// response and status are read back from the same api object afterwards.
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);

		upadateScrip(api.getReponse());

		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());
	}

	/**
	 * Disabled with enabled=false, so TestNG does not run it unless the flag is changed.
	 */
	@Test(description = "", enabled=false)
	public void getEntryinfo_With_Systemnew() throws APIException, IOException {
		// Requests a fresh token from the service gateway with the stored hashed password, and
		// browses its home folder before the raw request is sent.
		Token token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(),
				getTokenPack().getUserid(), getHashpwd());
		FileRelayApi.folderBrowse(token, getTokenPack().getUserid(),
				token.getHomefolderid());

		Api api = SystemEnviroment.getApi("filerelay.GetEntryinfo");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest()
				.keepOneValueat(
						"entryid",
						FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
								.getUserid(), "0",
								FileRelayUtil.createRandomEnglish(0)));
		api.getRequest().keepOneValueat("token", token.getToken());
		// Besides the fresh token, the scrip parameter is overridden with "system.new"; this
		// combination is expected to give status 2.
		api.getRequest().keepOneValueat("scrip", "system.new");

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);

		upadateScrip(api.getReponse());

		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getEntryinfo_With_Not_Exist_Folderid() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Removes the folder and then empties the recycle bin, so the id no longer refers to
		// anything; the later lookup must give 218.
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);

		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		Api api = SystemEnviroment.getApi("filerelay.GetEntryinfo");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("isfolder", TRUE_Number_Str);
		api.getRequest().keepOneValueat("entryid", folderid);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);

		upadateScrip(api.getReponse());

		Assert.assertEquals(api.getReponse().getStatus(), 218,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getEntryinfo_With_id_aaa() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);

		Api api = SystemEnviroment.getApi("filerelay.GetEntryinfo");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("isfolder", TRUE_Number_Str);
		// The entry id "aaa" is not an id the server returned; a request with it must give status
		// 3, not 218.
		api.getRequest().keepOneValueat("entryid", "aaa");

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);

		upadateScrip(api.getReponse());

		Assert.assertEquals(api.getReponse().getStatus(), 3,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getEntryinfo_With_Not_Exist_Fileid() throws APIException,
			IOException {
		// A one-byte file is uploaded, removed and then purged from the recycle bin. A file lookup
		// for the purged id expects 219, where the folder case above expects 218.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), 1L);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid, true);

		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		Api api = SystemEnviroment.getApi("filerelay.GetEntryinfo");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("isfolder", FALSE_Number_Str);
		api.getRequest().keepOneValueat("entryid", fileid);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);

		upadateScrip(api.getReponse());

		Assert.assertEquals(api.getReponse().getStatus(), 219,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getEntryinfo_with_otheraccount_not_share() throws Exception {
		Token otherToken_1 = getOtherTokenList().get(0);

		String name = FileRelayUtil.createTestFileName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String file = FileRelayApi.fileUpload(getTokenPack(), folderid, name, 0L);

		// Another account queries the test user's unshared file and folder. The results are 219
		// and 218, the same codes returned for purged entries.
		Entryinfo info = FileRelayApi.getEntryinfo(otherToken_1,
				otherToken_1.getUserid(), false, file, false);

		Entryinfo info_folderid = FileRelayApi.getEntryinfo(otherToken_1,
				otherToken_1.getUserid(), true, folderid, false);

		Assert.assertEquals(info.getStatus(), 219);
		Assert.assertEquals(info_folderid.getStatus(), 218);
	}

	@Test(description = "")
	public void getEntryinfo_with_otheraccount_checkliveupdate_token()
			throws Exception {
		Token otherToken_1 = getOtherTokenList().get(0);

		String name = FileRelayUtil.createTestFileName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String file = FileRelayApi.fileUpload(getTokenPack(), folderid, name, 0L);

		Entryinfo info = FileRelayApi.getEntryinfo(otherToken_1,
				otherToken_1.getUserid(), false, file, false);

		Entryinfo info_folderid = FileRelayApi.getEntryinfo(otherToken_1,
				otherToken_1.getUserid(), true, folderid, false);

		Assert.assertEquals(info.getStatus(), 219);
		Assert.assertEquals(info_folderid.getStatus(), 218);

		Token token_liveupdate = ServiceGateWayApi.requestLiveUpdateToken(
				getServicegatewayUrl(), false);

		// A live-update token from the service gateway, used with the other account's user id,
		// gets the same two statuses, so it cannot read the unshared entries either.
		info = FileRelayApi.getEntryinfo(token_liveupdate,
				otherToken_1.getUserid(), false, file, false);

		info_folderid = FileRelayApi.getEntryinfo(token_liveupdate,
				otherToken_1.getUserid(), true, folderid, false);
		Assert.assertEquals(info.getStatus(), 219);
		Assert.assertEquals(info_folderid.getStatus(), 218);
	}

	@Test(description = "")
	public void getEntryinfo_with_shared_file() throws Exception {
		Token otherToken_1 = getOtherTokenList().get(0);

		String name = FileRelayUtil.createTestFileName("txt", "");
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		long size = 555;
		String file = FileRelayApi.fileUpload(getTokenPack(), folderid, name,
				size);

		// Shares the file, passing "1" as the flag. The shared-folder test below passes "0" for a
		// folder.
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"1", file);

		Entryinfo info = FileRelayApi.getEntryinfo(otherToken_1,
				otherToken_1.getUserid(), false, file, true);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getRealdisplay(), name);
		Assert.assertEquals(info.getFilesize(), size);
		Assert.assertEquals(info.getHeadversion(), "1", "Must be equals");
		Assert.assertEquals(info.getMimetype(), "text/plain", "Must be equals");
		// After sharing, the other account can read the file with status 0, and the entry reports
		// ispublic "1" with the original owner.
		Assert.assertEquals(info.getIspublic(), "1", "Must be equals");
		Assert.assertEquals(info.getOwner(), getTokenPack().getUserid(),
				"Must be equals");
		Assert.assertNotNull(info.getAttribute());

		// The attribute values are arbitrary strings, including non-numeric ones in the time
		// fields. They must come back unchanged through the owner's update and the other account's
		// lookup.
		Attribute attribute = new Attribute();
		attribute.setCreationtime("123");
		attribute.setLastaccesstime("789");
		attribute.setLastwritetime("abc");
		attribute.setX_restrictlocale("efg");

		FileRelayApi.fileUpdateaAtribute(getTokenPack(), getTokenPack()
				.getUserid(), file, attribute);

		info = FileRelayApi.getEntryinfo(otherToken_1, otherToken_1.getUserid(),
				false, file, true);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getRealdisplay(), name);
		Assert.assertEquals(info.getFilesize(), size);
		Assert.assertEquals(info.getHeadversion(), "1", "Must be equals");
		Assert.assertEquals(info.getMimetype(), "text/plain", "Must be equals");
		Assert.assertEquals(info.getOwner(), getTokenPack().getUserid(),
				"Must be equals");
		Assert.assertNotNull(info.getAttribute());
		Assert.assertEquals(info.getAttribute().getCreationtime(),
				attribute.getCreationtime());
		Assert.assertEquals(info.getAttribute().getLastaccesstime(),
				attribute.getLastaccesstime());
		Assert.assertEquals(info.getAttribute().getLastwritetime(),
				attribute.getLastwritetime());
		Assert.assertEquals(info.getAttribute().getX_restrictlocale(),
				attribute.getX_restrictlocale());
	}

	@Test(description = "")
	public void getEntryinfo_with_shared_folder() throws Exception {
		Token otherToken_1 = getOtherTokenList().get(0);

		String name = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", name);

		// Shares the folder itself; the other account then reads it with ispublic "1".
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"0", folderid);

		Entryinfo info = FileRelayApi.getEntryinfo(otherToken_1,
				otherToken_1.getUserid(), true, folderid, true);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getIspublic(), "1");
		Assert.assertEquals(info.getRealdisplay(), name);
		Assert.assertNotNull(info.getAttribute());

		Attribute attribute = new Attribute();
		attribute.setCreationtime("123");
		attribute.setLastaccesstime("789");
		attribute.setLastwritetime("abc");
		attribute.setX_restrictlocale("efg");

		// Updates only the attribute, passing null for the two other optional arguments of the
		// helper.
		FileRelayApi.folderUpdateaAtribute(getTokenPack(), getTokenPack()
				.getUserid(), folderid, null, null, attribute);

		info = FileRelayApi.getEntryinfo(otherToken_1, otherToken_1.getUserid(),
				true, folderid, true);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getIspublic(), "1");
		Assert.assertEquals(info.getRealdisplay(), name);

		Assert.assertNotNull(info.getAttribute());
		Assert.assertEquals(info.getAttribute().getCreationtime(),
				attribute.getCreationtime());
		Assert.assertEquals(info.getAttribute().getLastaccesstime(),
				attribute.getLastaccesstime());
		Assert.assertEquals(info.getAttribute().getLastwritetime(),
				attribute.getLastwritetime());
		Assert.assertEquals(info.getAttribute().getX_restrictlocale(),
				attribute.getX_restrictlocale());
	}

	@Test(description = "")
	public void getEntryinfo_under_shared_folder() throws Exception {
		Token otherToken_1 = getOtherTokenList().get(0);

		String name = FileRelayUtil.createTestFileName();
		String folder_name = FileRelayUtil.createTestFileName();

		// Builds a nesting top -> folderidroot -> folderid -> file, and shares only folderidroot,
		// which sits one level below the top folder.
		String folderidroot = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(),
				FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
						.getUserid(), "0",
						FileRelayUtil.createTestFolderName()),
				FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderidroot, folder_name);
		long size = 555;
		String file = WebRelayApi
				.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
						.getToken(), folderid, name,
						new RandomByteGenerateInputStream(size), 8192)
				.getFileid();

		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"0", folderidroot);

		// The other account can read both the folder and the file below the shared folder. The
		// file itself reports ispublic "0", because only its ancestor was shared.
		Entryinfo info = FileRelayApi.getEntryinfo(otherToken_1,
				otherToken_1.getUserid(), false, file, true);
		Entryinfo info_folderid = FileRelayApi.getEntryinfo(otherToken_1,
				otherToken_1.getUserid(), true, folderid, true);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getIspublic(), "0");
		Assert.assertEquals(info.getRealdisplay(), name);
		Assert.assertEquals(info.getFilesize(), size);
		Assert.assertEquals(info_folderid.getStatus(), 0);
		Assert.assertEquals(info_folderid.getRealdisplay(), folder_name);
		Assert.assertNotNull(info.getAttribute());
	}

	@Test(description = "")
	public void getEntryinfo_at_IsOrigDeleted_folder() throws APIException,
			IOException {
		String computername = FileRelayUtil.getComputername();

		// Unlike the earlier backup tests, this one passes getComputerseq() rather than the user
		// id as the fourth argument when clearing and creating the backup.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getComputerseq());

		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		BackUpRootFolder folder = folderids.get(0);

		String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folder.getId(),
				FileRelayUtil.createTestFolderName(), false, false,
				folder.getComputerseq());

		String folderid_1;
		String name = null;
		// The name is assigned inside the argument list so it can be compared with the entry's
		// display name after removal.
		folderid_1 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), folderid_root,
				name = FileRelayUtil.createTestFolderName(), false, false,
				folder.getComputerseq());
		// The removed folder is still found by entry info with status 0 and its original name.
		FileRelayApi.folderRemove(getTokenPack(), folderid_1, true,
				folder.getComputerseq());

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, folderid_1, true);

		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getRealdisplay(), name);
	}

	@Test(description = "")
	public void getEntryinfo_at_IsOrigDeleted_file() throws APIException,
			IOException {
		String computername = FileRelayUtil.getComputername();

		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getComputerseq());

		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 3);
		BackUpRootFolder folder = folderids.get(0);

		String name = FileRelayUtil.createTestFileName();

		// Uploads an empty file (0 bytes) into the backup root, passing 256 * 1024 = 262144 as the
		// helper's extra argument.
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				folder.getId(), name, new RandomByteGenerateInputStream(0L),
				folder.getComputerseq(), 256 * 1024);

		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid, true, folder.getComputerseq());

		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, fileid, true);
		Assert.assertEquals(info.getStatus(), 0);
		Assert.assertEquals(info.getRealdisplay(), name);
		Assert.assertEquals(info.getHeadversion(), "1", "Must be equals");
		// After removal, the file keeps head version "1" and is flagged isorigdeleted "1".
		Assert.assertEquals(info.getIsorigdeleted(), "1", "Must be equals");
	}

	/**
	 * Sets the version of the given file to null directly in the database.
	 */
	public static boolean change_versiion_null(TestEnv env,
			String servicegateway, String fileid) {
		// Becomes true only when executeUpdate reports exactly one changed row. Zero rows (an
		// unknown file id) or more than one row both give false.
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);

			// The file id is bound as a parameter, not concatenated into the SQL text; every row
			// with that fileid has its version set to null.
			stmt = conn
					.prepareStatement("update userfiletable set version = null where  fileid =? ");
			stmt.setString(1, fileid);
			int rc = stmt.executeUpdate();
			changeok = rc == 1;
		} catch (Throwable e) {
			// failures leave changeok false
		} finally {
			try {
				// Runs in finally, so the connection and statement are released whether the update
				// succeeded or threw. Its SQLException is only printed, so the method still
				// returns changeok.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	@Test(description = "")
	public void getEntryinfo_ContentProviderAccount() throws Exception {
		int size = 225;
		// The content provider's own token creates the folder and uploads the file that the test
		// user then reads.
		Token contentProviderToken = initContentProviderUser();

		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(contentProviderToken,
				contentProviderToken.getUserid(), "0", foldername);

		String filename = FileRelayUtil.createTestFileName();

		// Random stream of 225 bytes, created with the extra flag set; the lookups below expect
		// exactly 225 as the file size.
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);

		String fileid = WebRelayApi.binaryupload(
				contentProviderToken.getWebrelay(),
				contentProviderToken.getToken(), root, filename, is, 8192)
				.getFileid();

		/**
		 * FOLDER
		 */
		Entryinfo entryinfo_folder = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, root, true);
		// The test user, not the content provider, queries the provider's folder and gets status
		// 0. For another ordinary account's unshared entries, the lookups above give 218 and 219
		// instead.
		Assert.assertEquals(entryinfo_folder.getStatus(), 0);
		Assert.assertEquals(entryinfo_folder.getRealdisplay(), foldername);
		// isfolder is reported as 1 for the folder and as 0 for the file below.
		Assert.assertEquals(entryinfo_folder.getIsfolder(), 1);
		/**
		 * FILE
		 */
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, fileid, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getRealdisplay(), filename);
		Assert.assertEquals(entryinfo.getHeadversion(), "1", "Must be equals");
		Assert.assertEquals(entryinfo.getIsorigdeleted(), "0", "Must be equals");
		Assert.assertEquals(entryinfo.getIsfolder(), 0);
		Assert.assertEquals(entryinfo.getFilesize(), size);
		/**
		 * TOKEN
		 */
		Token _token = ServiceGateWayApi.requestLiveUpdateToken(
				getServicegatewayUrl(), false);
		// A live-update token combined with the test user's id, and the last flag false, still
		// reads the provider's file and folder successfully.
		entryinfo = FileRelayApi.getEntryinfo(_token, getTokenPack()
				.getUserid(), false, fileid, false);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getRealdisplay(), filename);
		Assert.assertEquals(entryinfo.getHeadversion(), "1", "Must be equals");
		Assert.assertEquals(entryinfo.getIsorigdeleted(), "0", "Must be equals");
		Assert.assertEquals(entryinfo.getFilesize(), size);
		
		
		entryinfo_folder = FileRelayApi.getEntryinfo(_token,
				getTokenPack().getUserid(), true, root, true);
		Assert.assertEquals(entryinfo_folder.getStatus(), 0);
		Assert.assertEquals(entryinfo_folder.getRealdisplay(), foldername);
		Assert.assertEquals(entryinfo_folder.getIsfolder(), 1);		
	}

	@Test(description = "")
	public void getEntryinfo_isgroupaware_expiretime() throws APIException,
			IOException {
		/**
		 * CASE 1: FOLDER
		 */
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		// The share group here holds only the owner.
		ArrayList<String> userids = new ArrayList<String>();
		userids.add(getTokenPack().getUserid());

		String pwd = "aaAA";

		// An advanced share on the folder with a password and "1" for the folder-type arguments.
		// The expiredtime returned by the share call must equal the one reported by entry info.
		ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(
				getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(1), "1", null, null, userids, false);

		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, folderid, true);

		Assert.assertEquals(entryinfo.getIspublic(), "1");
		Assert.assertEquals(entryinfo.getIsgroupaware(), "1");
		Assert.assertEquals(resultinfo.get("expiredtime"),
				entryinfo.getExpiredtime());

		// A second share call passes null in place of the password and of the earlier
		// String.valueOf(1) argument. After it, the folder stays public and group-aware, but its
		// expired time is null.
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(),
				getTokenPack().getUserid(), "1", folderid, null, null, "1",
				null, null, userids, "1", "1", null, false);
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack()
				.getUserid(), true, folderid, true);
		Assert.assertEquals(entryinfo.getIspublic(), "1");
		Assert.assertEquals(entryinfo.getIsgroupaware(), "1");
		Assert.assertTrue(entryinfo.getExpiredtime() == null);
		/**
		 * CASE 2: FILE
		 */
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), "0", FileRelayUtil.createTestFileName(),
				0L, 8192).getFileid();
		
		// A file share that passes "0" in both positions where the folder share passed "1"; the
		// file then reports public "1" but group-aware "0".
		resultinfo = InfoRelayApi.setAdvancedShareCode(
				getTokenPack(), getTokenPack().getUserid(), "0", fileid, pwd,
				String.valueOf(1), "0", null, null, userids, false);
		
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, fileid, true);
		
		Assert.assertEquals(entryinfo.getIspublic(), "1");
		Assert.assertEquals(entryinfo.getIsgroupaware(), "0");
		Assert.assertEquals(resultinfo.get("expiredtime"),
				entryinfo.getExpiredtime());		
	}

	/**
	 * Creates a folder with an explicit cookie, authorization field and group-aware flag, and
	 * asserts the returned status before handing the bean back. Callers therefore only receive a
	 * folder whose creation gave the expected code, which they can then read an id from.
	 */
	private FolderBase foldercreate(Token token, String userid, String parent,
			String foldername, ACookie cookie, Field authorization,
			String isgroupaware, int errorcode) throws APIException, IOException {
		FolderBase folder = FileRelayApi.folderCreate(token, userid, parent,
				foldername, false, cookie, authorization, isgroupaware, false);
		Assert.assertEquals(folder.getStatus(), errorcode);
		return folder;
	}

	@Test(description = "")
	public void getEntryinfo_contributor() throws Exception {

		/**
		 * FOLDER
		 */
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		// The share group holds both the owner and the other account, which lets the other account
		// add entries to the shared folder.
		ArrayList<String> userids = new ArrayList<String>();
		Token otherToken_1 = getOtherTokenList().get(0);
		userids.add(getTokenPack().getUserid());
		userids.add(otherToken_1.getUserid());

		String pwd = "aaAA";

		ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(
				getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(1), "1", null, null, userids, false);

		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, folderid, true);

		Assert.assertEquals(entryinfo.getIspublic(), "1");
		Assert.assertEquals(entryinfo.getIsgroupaware(), "1");
		Assert.assertEquals(resultinfo.get("expiredtime"),
				entryinfo.getExpiredtime());
		Assert.assertEquals(entryinfo.getContributor(), getTokenPack()
				.getUserid());

		// The cookie session id and the authorization field from AuthHeader accompany both the
		// other account's folder creation and its upload below.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader
				.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		// The other account creates a subfolder inside the owner's shared folder, passing
		// group-aware "1", and creation must give status 0.
		FolderBase folderbase = foldercreate(otherToken_1,
				otherToken_1.getUserid(), folderid,
				FileRelayUtil.createTestFolderName(), cookie, authorization,
				"1", 0);
		/**
		 * FILE
		 */
		String name = FileRelayUtil.createTestFileName();

		// The upload is described by an init bean that holds the shared folder as parent and the
		// generated name.
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(name);

		// An empty stream that carries a SHA-512 checksum, so the upload carries no content bytes.
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, 0L);
		
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				otherToken_1.getWebrelay(), otherToken_1.getToken(), initbean,
				sha512is, 8192, false, false, null, true, null, cookie,
				authorization, "1");

		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack()
				.getUserid(), true, folderbase.getId(), true);

		// The owner sees the other account as contributor of the subfolder, which reports ispublic
		// "0" and isgroupaware "0" even though its creation passed "1".
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIspublic(), "0");
		Assert.assertEquals(entryinfo.getIsgroupaware(), "0");
		Assert.assertEquals(entryinfo.getContributor(), otherToken_1.getUserid());

		// The file uploaded by the other account into the shared folder reports the same
		// contributor and the same two flags.
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack()
				.getUserid(), false, finishbinaryupload.getFileid(), true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIspublic(), "0");
		Assert.assertEquals(entryinfo.getIsgroupaware(), "0");
		Assert.assertEquals(entryinfo.getContributor(), otherToken_1.getUserid());
	}
}
