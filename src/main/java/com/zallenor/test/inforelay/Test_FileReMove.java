/*
 * Exercises the server's file-remove call from end to end. Each test creates files through the
 * relay APIs and calls fileRemove with either one id or a comma-joined list of ids. It then checks
 * the returned status code, and checks the state left behind through propfind, entry info or
 * direct database lookups. Every call uses the test user's token pack and service gateway URL from
 * the base class. Most removals are followed by clearrRcyclebin before the checks. The dedupe
 * tests track the count on a checksum row as extra uploads of the same checksum raise it and
 * removals bring it back to "0".
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileDiffTrunkTable;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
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
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.FileDiffTrunkTableUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.Test_Version;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Tags the class as a file-relay test case run against a test user. getTestCaseType() is passed to
 * createTestFileName in several tests below.
 */
@TestDescription(testname = "File")
@TestCaseType(name = "fileremove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileReMove extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 6657656203710388026L;

	@BeforeClass
	@Test(description = "刪除檔案")
	public void fileReMove_at_FolderRoot() throws APIException, IOException {
		long size = 16L;
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size);
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename, inputStream, size);
		// The trailing false, null, null are passed through unchanged. Return code 0 is the only
		// result this test accepts.
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, false, null, null), 0);
		// Runs after the removal and before both lookups, so propfind and entry info see the state
		// after this step.
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), "0", filename, FileRelayAPICostants.NodeType.SYSTEM_FILE);
		// propfind still returns an Entity when nothing matches, so absence is checked through its
		// id rather than a null entity.
		Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileid, false);
		// Entry info for a removed id still comes back as an object; the removal shows up only as
		// status 219.
		Assert.assertEquals(info.getStatus(), 219);
	}

	@Test(description = "")
	public void fileReMove_Id_is_null() throws APIException, IOException {
		// A null file id must give code 225, with no upload or cleanup needed.
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), null, false, null, null), 225);
	}

	/**
	 * Same flow as the root removal test, but it records the creation time before removing.
	 * Afterwards it reads the user file row straight from the database: the row's time must have
	 * changed and its parent must read "-11".
	 */
	@Test(description = "")
	public void fileReMove_at_FolderRoot_check_time_private() throws APIException, IOException {
		long size = 16L;
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size);
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename, inputStream, size);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileid, false);
		String createtime = info.getCreatedtime();
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, false, null, null), 0);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), "0", filename, FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		// The account string is the key that getUserFileid_Parnt needs, and it differs from the
		// user id held in the token pack.
		String account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getAccountstr();
		String time = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), fileid).getTime();
		// Both conditions are needed. A null time would pass the inequality alone, and an
		// unchanged time would show the row was never touched.
		Assert.assertTrue(time != null && !time.equals(createtime));
		Assert.assertEquals(UserEntryUtil.getUserFileid_Parnt(null, getServicegatewayUrl(), account, fileid), "-11");
	}

	/**
	 * Same as the root test, but the file lives in a freshly created folder, so propfind must
	 * search under folderid rather than "0".
	 */
	@Test(description = "刪除檔案")
	public void fileReMove_at_NormalFolder() throws APIException, IOException {
		long size = 16L;
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size);
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, filename, inputStream, size);
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, false, null, null), 0);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), folderid, filename, FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileid, false);
		Assert.assertEquals(info.getStatus(), 219);

	}

	/**
	 * Folder variant of the time and parent check. The parent still has to become "-11" even
	 * though the file started under folderid, not "0".
	 */
	@Test(description = "")
	public void fileReMove_at_NormalFolder_checktime_private() throws APIException, IOException {
		long size = 16L;
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size);
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, filename, inputStream, size);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileid, false);
		String createtime = info.getCreatedtime();
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, false, null, null), 0);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), folderid, filename, FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		String account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getAccountstr();
		String time = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), fileid).getTime();
		Assert.assertTrue(time != null && !time.equals(createtime));
		Assert.assertEquals(UserEntryUtil.getUserFileid_Parnt(null, getServicegatewayUrl(), account, fileid), "-11");
	}

	/**
	 * An id that was never issued gives 219, the same code entry info reports for a removed file.
	 */
	@Test(description = "刪除不存在檔案")
	public void fileReMove_Not_Existed_file() throws APIException, IOException {
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), "-99999", false, null, null), 219);
	}

	@Test(description = " ")
	public void filereMove_Multifiles() throws APIException, IOException, NoSuchAlgorithmException {
		// Creates 20 files of 10 bytes under "0". createEntityString turns them into the
		// comma-separated id string that goes in as a single argument.
		List<FileBase> files = addMultiFiles(getTokenPack(), "0", 20, null, 10l);
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.createEntityString(files), false, null,
				null), 0);

		// The FileBase list is passed as a raw List. propfindEntities returns one Entity per file,
		// and each must have an empty id after the removal.
		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) files);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}
	}

	@Test(description = " ")
	public void filereMove_Multifiles_not_samse_parent() throws APIException, IOException, NoSuchAlgorithmException {
		// Five files under "0" plus five under "-1" put parents from two folders into one request.
		List<FileBase> files = addMultiFiles(getTokenPack(), "0", 5, null, 10);
		files.addAll(addMultiFiles(getTokenPack(), "-1", 5, null, 10));
		// The mixed-parent request must return 234.
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.createEntityString(files), false, null,
				null), 234);

		// Unlike the other batch tests, every id here must be non-null, so the 234 result removed
		// none of the ten files.
		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) files);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
		}
	}

	@Test(description = " ")
	public void filereMove_Multifiles_with_notexised_Fileid() throws APIException, IOException, NoSuchAlgorithmException {
		// Five real files followed by ",-9999", an id that does not exist.
		List<FileBase> files = addMultiFiles(getTokenPack(), "0", 5, null, 10);
		// The unknown id does not change the result: the call still returns 0 and all five real
		// files must be gone.
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.createEntityString(files) + ",-9999", false, null,
				null), 0);

		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) files);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}
	}

	@Test(description = " ")
	public void filereMove_Multifiles_with_other_user_Fileid() throws APIException, IOException, NoSuchAlgorithmException {
		// Registers a second user, resolves that user's service gateway and token, then uploads a
		// file as that user. Its id is placed first in the list sent with this user's token.
		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), ownerInfo.getUserid(), ownerInfo.getHashpwd(), null);
		Token tokenOther = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(ownerInfo.getUserid(), ownerInfo.getHashpwd()), false, false, false);
		String ohterFileid = FileRelayApi.fileUpload(tokenOther, "0", FileRelayUtil.createTestFileName());

		List<FileBase> files = addMultiFiles(getTokenPack(), "0", 6, null, 10);
		// The list is the foreign id, a comma, then this user's six ids. The call must still
		// return 0.
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				new StringBuilder(ohterFileid).append(',').append(FileRelayUtil.createEntityString(files)).toString(), false, null,
				null), 0);

		// Only this user's six files are checked. The other user's file is not looked up here.
		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) files);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}
	}

	@Test(description = " ")
	public void filereMove_Multifiles_with_Fileid() throws APIException, IOException, NoSuchAlgorithmException {
		// The id argument is built with createEntityStringwithrandom instead of
		// createEntityString, and the expected outcome is the same: code 0 and all five files
		// gone.
		List<FileBase> files = addMultiFiles(getTokenPack(), "0", 5, null, 10l);
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.createEntityStringwithrandom(files), false, null,
				null), 0);

		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) files);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}
	}

	@Test(description = " ")
	public void filereMove_Multifiles_with_two_Fileid() throws APIException, IOException, NoSuchAlgorithmException {
		// Smallest multi-id case: two files, so exactly one comma in the id string.
		List<FileBase> files = addMultiFiles(getTokenPack(), "0", 2, null, 10l);
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.createEntityString(files), false, null,
				null), 0);

		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) files);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}
	}

	/**
	 * Clears any backup for this computer name and sequence, creates one backup root folder and
	 * uploads an empty file into it using the folder's computerseq. Removing that file with no
	 * computerseq (the two nulls) must return 999.
	 */
	@Test(description = "")
	public void filereMove_file_backup_without_computerseq() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername, getComputerseq());
		ArrayList<BackUpRootFolder> computer = BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
				getComputerseq(), 1);
		BackUpRootFolder folder = computer.get(0);
		// A length-0 stream uploads an empty file. The fifth argument here is the folder's
		// computerseq, not a size.
		String id = FileRelayApi.fileUpload(getTokenPack(), folder.getId(), FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0),
				folder.getComputerseq());
		Assert.assertEquals(FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), id, false, null, null), 999);
	}

	@Test(description = "")
	public void fileremove_Dedupe() throws NoSuchAlgorithmException, Exception {
		int size = 6034;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileBase filebase = addFileWithChecksum_binaryupload(getTokenPack(), root, FileRelayUtil.createTestFileName(), false, size);
		ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				filebase.getRandomBytesGenerator().getChecksum());
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getCount(), "1");
		// Uses the four-argument overload with true. The result code is not checked; the checks
		// below depend only on the table state.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), filebase.getId(), true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				filebase.getRandomBytesGenerator().getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
		Assert.assertEquals(_list.get(0).getLocation1(), list.get(0).getLocation1());
		Assert.assertEquals(_list.get(0).getLocation2(), list.get(0).getLocation2());
		Assert.assertEquals(_list.get(0).getCount(), "0");

		// The user file row can still be read after the recycle bin is cleared. It must keep a
		// csid, and its locations must match the checksum row's.
		FileBase fileBase = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), filebase.getId());
		Assert.assertNotNull(fileBase.getCsid());
		Assert.assertTrue(_list.get(0).getLocation1().equals(fileBase.getLocation1()));
		Assert.assertTrue(_list.get(0).getLocation2().equals(fileBase.getLocation2()));

	}

	@Test(description = "")
	public void fileremove_Dedupe_backup() throws NoSuchAlgorithmException, Exception {
		String computername = FileRelayUtil.getComputername();
		int size = 6034;
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername, getComputerseq());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
				getComputerseq(), 1);
		BackUpRootFolder folder = folderids.get(0);
		String root = folder.getId();
		FileBase filebase = addFileWithChecksum_binaryupload(getTokenPack(), root, FileRelayUtil.createTestFileName(), true, size);
		ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				filebase.getRandomBytesGenerator().getChecksum());
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getCount(), "1");
		// First removal, passing the folder's computerseq and false.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), filebase.getId(), true, folder.getComputerseq(), false);
		// list is reassigned, so the later csid and location comparisons are against the row as it
		// stood after the first removal.
		list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), filebase.getRandomBytesGenerator().getChecksum());
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getCount(), "1");
		// Second removal of the same id, now with true. Only this call is followed by count "0".
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), filebase.getId(), true, folder.getComputerseq(), true);
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				filebase.getRandomBytesGenerator().getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
		Assert.assertEquals(_list.get(0).getLocation1(), list.get(0).getLocation1());
		Assert.assertEquals(_list.get(0).getLocation2(), list.get(0).getLocation2());
		Assert.assertEquals(_list.get(0).getCount(), "0");

		FileBase fileBase = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), filebase.getId());
		Assert.assertNotNull(fileBase.getCsid());
		Assert.assertTrue(_list.get(0).getLocation1().equals(fileBase.getLocation1()));
		Assert.assertTrue(_list.get(0).getLocation2().equals(fileBase.getLocation2()));
	}

	@Test(description = " ")
	public void filereMove_Multifiles_Dedupe() throws NoSuchAlgorithmException, Exception {
		int size = 1234;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		ArrayList<CharSequence> fileids = new ArrayList<CharSequence>();
		ArrayList<String> checksum = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			FileBase filebase = addFileWithChecksum_binaryupload(getTokenPack(), root, FileRelayUtil.createTestFileName(), false, size);
			fileids.add(filebase.getId());
			checksum.add(filebase.getRandomBytesGenerator().getChecksum());
		}
		for (String _checksum : checksum) {
			// The bean is filled with setPa as the folder, setNatoBase64 as a new name, setSg as
			// the earlier checksum and setFs as the same size. Only the init call is made, and the
			// count still rises.
			Initbinaryupload _initbean = new Initbinaryupload();
			_initbean.setPa(root);
			_initbean.setNatoBase64(FileRelayUtil.createTestFileName());
			_initbean.setSg(_checksum);
			_initbean.setFs(String.valueOf(size));
			Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean,
					false, null, null);
			// The id from the init result joins the list, so it is removed along with the
			// original.
			fileids.add(result.getFileid());
		}
		for (String _checksum : checksum) {
			ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), _checksum);
			Assert.assertEquals(_list.size(), 1);
			Assert.assertEquals(_list.get(0).getCount(), "2");
		}

		// createString joins all ten ids. Example: 5 uploaded ids plus 5 init ids gives 10 entries
		// in one request.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.createString(fileids), true, null);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		for (String _checksum : checksum) {
			ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), _checksum);
			Assert.assertEquals(_list.size(), 1);
			Assert.assertEquals(_list.get(0).getCount(), "0");
		}
	}

	@Test(description = " ")
	public void filereMove_Multithread_Dedupe() throws NoSuchAlgorithmException, Exception {
		int size = 1234;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		ArrayList<CharSequence> fileids = new ArrayList<CharSequence>();
		ArrayList<String> checksum = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			FileBase filebase = addFileWithChecksum_binaryupload(getTokenPack(), root, FileRelayUtil.createTestFileName(), false, size);
			fileids.add(filebase.getId());
			checksum.add(filebase.getRandomBytesGenerator().getChecksum());
		}
		for (String _checksum : checksum) {
			Initbinaryupload _initbean = new Initbinaryupload();
			_initbean.setPa(root);
			_initbean.setNatoBase64(FileRelayUtil.createTestFileName());
			_initbean.setSg(_checksum);
			_initbean.setFs(String.valueOf(size));
			Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean,
					false, null, null);
			fileids.add(result.getFileid());
			// A second new name on the same bean gives another id that references the same
			// checksum again.
			_initbean.setNatoBase64(FileRelayUtil.createTestFileName());
			result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, false, null, null);
			fileids.add(result.getFileid());
		}
		for (String _checksum : checksum) {
			ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), _checksum);
			Assert.assertEquals(_list.size(), 1);
			Assert.assertEquals(_list.get(0).getCount(), "3");
		}

		// Synchronized because up to 15 threads add to it at once. The waiting loop below reads
		// its size from the main thread.
		final List<CharSequence> checkfileids = Collections.synchronizedList(new ArrayList<CharSequence>());
		for (final CharSequence _fileid : fileids) {
			// One thread per id. Example: 5 checksums times 3 ids each gives 15 threads.
			new Thread() {
				public void run() {
					try {
						// An id is added to checkfileids only after its fileRemove returns without
						// an exception. An id whose call throws is only printed and never counted.
						FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), _fileid.toString(), true, null);
						checkfileids.add(_fileid);
					} catch (APIException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		// Polls once a second for at most 20 rounds. The loop ends when all ids are counted or
		// after about 20 seconds, whichever comes first. Either way, the checks then run.
		int check = 20;
		while (checkfileids.size() < fileids.size() && check > 0) {
			ThreadUtil.sleep_one_sec();
			check--;
		}

		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		for (String _checksum : checksum) {
			ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(), _checksum);
			Assert.assertEquals(_list.size(), 1);
			Assert.assertEquals(_list.get(0).getCount(), "0");
		}

	}

	@Test
	public void filereMove_check_parent() throws APIException, IOException {
		// Builds two files with known parents: fildeid directly under "-5", and fildeid2 in a new
		// folder that was itself created under "-5".
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", FileRelayUtil.createTestFolderName());
		String fildeid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "-5", FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0), 8192).getFileid();
		String fildeid2 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), id, FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0), 8192).getFileid();
		// The last argument is a parent id. Naming "0" for a file that sits under "-5" must give
		// 219.
		int rc = FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fildeid, false, null, null, "0");
		Assert.assertEquals(rc, 219);

		// fildeid2's parent is the new folder, not "-5", so this also gives 219.
		rc = FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fildeid2, false, null, null, "-5");
		Assert.assertEquals(rc, 219);

		// With the right parent given, each removal returns 0. fildeid is not removed by the
		// earlier mismatched call, so this call on it still returns 0.
		rc = FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fildeid, false, null, null, "-5");
		Assert.assertEquals(rc, 0);
		rc = FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fildeid2, false, null, null, id);
		Assert.assertEquals(rc, 0);
	}

	@Test(description = "")
	public void filereMove_check_removefile_cleanupimmediately() throws APIException, IOException, NoSuchAlgorithmException {
		String folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Two 1024-byte random files in a new folder, removed together in one call.
		String fileA = addFileWithRandom_binaryupload(getTokenPack(), folder, FileRelayUtil.createTestFileName(), 1024L).getId();
		String fileB = addFileWithRandom_binaryupload(getTokenPack(), folder, FileRelayUtil.createTestFileName(), 1024L).getId();
		// The long overload with "1" in the eleventh position and false last. No clearrRcyclebin
		// follows, yet both files must already report status 219.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileA + "," + fileB, true, null, null, null, null, null, null, "1", false);
		Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileA, false).getStatus(),
				219);
		Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileB, false).getStatus(),
				219);
	}

	@Test(description = "")
	public void filereMove_check_removefile_cleanupimmediately_check_db() throws Exception {
		// A Test_Version instance is wired with this test's factory, user, credentials, gateway
		// URL and token. Its version helpers then act on the same account, and they build a file
		// with several stored versions.
		Test_Version version = new Test_Version();
		version.setFactory(getFactory());
		version.setTestUserInfo(getTestUserInfo());
		version.setUserid(getUserid());
		version.setHashpwd(getHashpwd());
		version.setServicegatewayUrl(getServicegatewayUrl());
		version.setTokenPack(getTokenPack());
		int size = 4096;
		String folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String root = folder;
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean;
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// setBk("1") is set on the bean. The same bean is reused for the later binary-upload
		// versions of this file.
		initbean.setBk("1");
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, 8192);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		FileBase filebase1 = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertNotNull(filebase1.getCsid());
		// checkCsid with 1 is called right after the first upload, before any extra version
		// exists.
		version.checkCsid(filebase1.getCsid(), 1);
		version.addVersion_directupload(getTokenPack(), finishbinaryupload.getFileid(), "123", 123L, root);
		FileBase filebase2 = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		// After a direct-upload version, the file row has no csid.
		Assert.assertNull(filebase2.getCsid());
		version.addVersion_binaryupload(getTokenPack(), initbean, finishbinaryupload.getFileid(), 123L);
		SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
		// Downloads the current content right after the third upload. Its SHA-512 is later
		// compared with the download for version argument 3.
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), finishbinaryupload.getFileid(), out);
		String checksum_version3 = out.getCheckSum();
		FileBase filebase3 = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertNotNull(filebase3.getCsid());
		// A fourth version of 6234 bytes. The helper returns its checksum, which must match the
		// download for version argument 4.
		String checksum = version.addVersion_binaryupload(getTokenPack(), initbean, finishbinaryupload.getFileid(), 6234L);
		FileBase filebase4 = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertNotNull(filebase4.getCsid());
		version.checkCsid(filebase4.getCsid(), 1);

		// The diff-trunk rows for the first file are captured before removal, so their locations
		// can be checked after it.
		ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil.getFileDiffTrunkTable(null, getServicegatewayUrl(),
				finishbinaryupload.getFileid());

		out = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(), finishbinaryupload.getFileid(), null,
				getTokenPack().getUserid(), String.valueOf(3), null, null, null, out, null, null, null);
		// The download with version argument 3 must match the content captured after the third
		// upload.
		Assert.assertEquals(out.getCheckSum(), checksum_version3);
		out = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(), finishbinaryupload.getFileid(), null,
				getTokenPack().getUserid(), String.valueOf(4), null, null, null, out, null, null, null);
		Assert.assertEquals(out.getCheckSum(), checksum);
		// A second file under a different name, with two more binary-upload versions. Its
		// diff-trunk rows and file row are captured before removal.
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name+"test");
		initbean.setBk("1");
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, 8192);
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		version.addVersion_binaryupload(getTokenPack(), initbean, _finishbinaryupload.getFileid(), 123L);
		version.addVersion_binaryupload(getTokenPack(), initbean, _finishbinaryupload.getFileid(), 123L);
		ArrayList<FileDiffTrunkTable> _list_current = FileDiffTrunkTableUtil.getFileDiffTrunkTable(null, getServicegatewayUrl(),
				_finishbinaryupload.getFileid());
		FileBase _filebase = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), _finishbinaryupload.getFileid());

		// Both files go in one comma-joined call. This call passes the user id in the fifth
		// position and, like the earlier cleanup test, "1" and false at the end.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), finishbinaryupload.getFileid() + "," + _finishbinaryupload.getFileid(), true,
				getTokenPack().getUserid(), null, null, null, null,
				null, "1", false);
		// Checked against the rows captured before removal, since the live tables may no longer
		// hold them.
		version.check_RecycledLocations(list_current);
		version.check_RecycledLocations(_list_current);
		// Every csid of the second file's captured rows, and the csid of its file row, must reach
		// 0 under checkCsid.
		for(FileDiffTrunkTable row:_list_current){
			version.checkCsid(row.getCsid(), 0);
		}
		version.checkCsid(_filebase.getCsid(), 0);
		ArrayList<FileDiffTrunkTable> list = FileDiffTrunkTableUtil.getFileDiffTrunkTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		// No diff-trunk rows remain for the first file after removal.
		Assert.assertEquals(list.size(), 0);
		// The csids were read before removal: filebase1 from the first upload and filebase4 from
		// the last version. Both must now check as 0.
		version.checkCsid(filebase1.getCsid(), 0);
		version.checkCsid(filebase4.getCsid(), 0);
	}
}
