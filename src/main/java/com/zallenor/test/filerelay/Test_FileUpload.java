/*
 * TestNG tests that upload files through the file relay and then check the results, both through
 * the service APIs and by reading the service database directly. Most tests follow one pattern.
 * They make a RandomByteGenerateInputStream of a given size and open a FileTrunkOutputStream aimed
 * at a folder, or at an existing file id. They then copy the stream, close both ends, and inspect
 * what was stored. The tests check elapsed upload time, stored attributes, checksum reference
 * counts after a file id is overwritten, recycling of old storage locations, and the root folder
 * id stored for each file. The private helper reusefileid carries out the overwrite step for the
 * dedupe tests, including from worker threads.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.RandomBytesGenerator;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.FileTrunkOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.filerelay.base.Test_FileUpload_Base;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * Test instances come from the factory below, and every test reads its session data (token pack,
 * user id, computer sequence, gateway URL) through base-class accessors.
 */
@TestDescription(testname = "File")
@TestCaseType(name = "uploaddownload", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileUpload extends Test_FileUpload_Base {

	private static final long serialVersionUID = 8708759319681718030L;

	@Override
	@Factory
	public Object[] factory() {
		// TestNG calls this factory and runs every @Test method on each object that
		// CommonFileRelayProvider builds for this test case type and class.
		return new CommonFileRelayProvider<Test_FileUpload>(getTestCaseType(),
				Test_FileUpload.class).provideData();
	}

	// <editor-fold defaultstate="collapsed"
	// desc="filerelay upload download test">

	@Test(description="Insert_Delay=2000")
	public void upload_sid1003() throws APIException, IOException {
		// Uploads 10 random bytes into a newly created folder under root "0" with the Uploader
		// sid, then requires the copy and close together to take longer than 2200 ms.
		long size = 10L;
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(),
				folderid, filename, size);
		// The sid is set before copyIO, so it is in place for every write of this upload.
		out.setSid(SIDEnum.Uploader.getsid());
		// The clock starts after the folder and the stream are created, so only the copy and the
		// close are timed.
		long time = System.currentTimeMillis();
		IOUtils.copyIO(inputStream, out);
		try {
			// Closing is inside the timed span, and any exception from it fails the test with its
			// message instead of propagating.
			IOUtils.closeQuitely(inputStream, out);
		} catch (Exception e) {
			Assert.assertTrue(false, e.getMessage());
		}
		long use = System.currentTimeMillis() -time;
		System.out.println(use);
		// The bound is strict: 2200 ms fails, 2201 ms passes, and a failure message reads like
		// "use =2150".
		Assert.assertTrue(use > 2200,"use ="+use);
		
	}

	@Test(description="Insert_Delay=2200")
	public void upload_os_5_2() throws APIException, IOException {
		// Same timed upload as above, but the cookie's OS version is set to "5 2" instead of
		// setting a sid.
		long size = 10L;
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(),
				folderid, filename, size);
		// The cookie is changed before copyIO, so every write of this upload carries the changed
		// value.
		out.getAddcookie().setOS_VER("5 2");
		long time = System.currentTimeMillis();
		IOUtils.copyIO(inputStream, out);
		try {
			inputStream.close();
			// The input is closed first, then the output is flushed and closed, and all three
			// steps count toward the measured time.
			out.flush();
			out.close();
		} catch (Exception e) {
			Assert.assertTrue(false, e.getMessage());
		}
		long use = System.currentTimeMillis() -time;
		System.out.println(use);
		Assert.assertTrue(use > 2200,"use ="+use);
		
	}
	
	@Test(description="Insert_Delay=2200")
	public void upload_os_5_2_backup() throws APIException, IOException {
		// Timed upload with OS version "5 2" into a backup root instead of an ordinary folder.
		String computername=FileRelayUtil.getComputername();
		// Existing backups for this computer name are cleared first, so createBackUp starts from
		// nothing; with a count of 1, get(0) takes the single created root.
		BackupServiceUtility.clearBackUp(getTokenPack(),
				getUserid(), computername,
				getComputerseq());
		ArrayList<BackUpRootFolder> folderids=BackupServiceUtility.createBackUp(getTokenPack(),
				getUserid(), computername,
				getComputerseq(),1);
		BackUpRootFolder folder=folderids.get(0);
		
		long size = 10L;
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		
		// This overload also takes the name "system.new" and the root's computer sequence, so the
		// file is written into that backup root.
		FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(),
				folder.getId(), filename,"system.new", size,folder.getComputerseq());
		out.getAddcookie().setOS_VER("5 2");
		long time = System.currentTimeMillis();
		IOUtils.copyIO(inputStream, out);
		try {
			inputStream.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			Assert.assertTrue(false, e.getMessage());
		}
		long use = System.currentTimeMillis() -time;
		System.out.println(use);
		Assert.assertTrue(use > 2200,"use ="+use);
		
	}
	@Test
	public void upload_check_attr() throws APIException, IOException {
		// The same literal is later compared with both the database value and the API value, so
		// all three must match exactly as strings.
		String lastwritetime = "1299578415";
		// A size of 0 makes available() return 0, so a zero-byte file is uploaded; the test still
		// expects a file id from it.
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				0);
		Attribute attribute = new Attribute();
		attribute.setCreationtime("1234567");
		attribute.setLastwritetime(lastwritetime);

		// Uploads into root "0" with the attribute object given at construction; the other
		// overload arguments are passed as they stand.
		FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(),
				"0", FileRelayUtil.createTestFileName(), "system.new",
				inputStream.available(), false, attribute);
		IOUtils.copyIO(inputStream, out);
		IOUtils.closeQuitely(inputStream, out);
		Assert.assertNotNull(out.getFileId());
		String fileid = out.getFileId();
		// Reads the stored last-change time straight from the database for this environment and
		// gateway, apart from the API read that follows.
		String data = UserEntryUtil.getFileLastChangeTime(getFactory().getEnv(),
				getServicegatewayUrl(), fileid);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(),
				false, fileid, true);
		Assert.assertTrue(info.getAttribute() != null);
		Assert.assertEquals(info.getAttribute().getLastwritetime(),
				lastwritetime);
		Assert.assertEquals(data, lastwritetime);

	}

	@Test
	public void upload_check_attr_reusefileid() throws APIException,
			IOException {
		// Creates an empty file first so that its id can be given to the next upload in place of
		// "system.new".
		String _fileid = FileRelayApi.fileUpload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), 0L);
		String lastwritetime = "1299578415";
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				0);
		Attribute attribute = new Attribute();
		attribute.setCreationtime("1234567");
		attribute.setLastwritetime(lastwritetime);

		// Passing _fileid makes this upload target the existing file; the checks below then
		// confirm that the attributes were written for that id.
		FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(),
				"0", FileRelayUtil.createTestFileName(), _fileid,
				inputStream.available(), false, attribute);
		IOUtils.copyIO(inputStream, out);
		IOUtils.closeQuitely(inputStream, out);
		Assert.assertNotNull(out.getFileId());
		String fileid = out.getFileId();
		String data = UserEntryUtil.getFileLastChangeTime(getFactory().getEnv(),
				getServicegatewayUrl(), fileid);
		Assert.assertEquals(data, lastwritetime);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(),
				false, fileid, true);
		Assert.assertTrue(info.getAttribute() != null);
		Assert.assertEquals(info.getAttribute().getLastwritetime(),
				lastwritetime);

	}

	@Test(description = "")
	public void upload_Dedupe_reuse_fileid_not_checkdb()
			throws NoSuchAlgorithmException, Exception {
		// Content is first created as a 6034-byte resumable binary upload; that helper records its
		// checksum and file id.
		int size = 6034;
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// The bean carries the parent folder id, the file name and the size as a decimal string.
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		// A separate upload helper is attached to this test's context; every dedupe test calls
		// initial, then requestToken_base, then getCheckSumDefault in that order.
		Test_Resumebinaryupload_Base base = new Test_Resumebinaryupload_Base();
		base.initial(this);
		base.requestToken_base();
		// After this call the test reads the uploaded file's id from initbean.getFi(); the
		// returned generator supplies the content checksum.
		RandomBytesGenerator randomBytesGenerator = base.getCheckSumDefault(
				initbean, size, false);
		System.out.println(randomBytesGenerator.getChecksum());
		// The overwrite uses only 10 bytes, so the new content differs from the 6034-byte
		// original; the only check is that the file id stays the same.
		size = 10;
		FileTrunkOutputStream out = reusefileid(size, initbean.getFi());
		Assert.assertNotNull(out.getFileId());
		String fileid = out.getFileId();
		Assert.assertEquals(fileid, initbean.getFi());

	}

	@Test(description = "")
	public void upload_Dedupe_reuse_fileid() throws NoSuchAlgorithmException,
			Exception {
		// Checks how the checksum row changes when a deduplicated file is overwritten. Its count
		// goes from "1" to "0", while its csid and locations stay as they were. The file row loses
		// its csid and gets locations of its own, and the shared locations are not recycled.
		int size = 6034;
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		Test_Resumebinaryupload_Base base = new Test_Resumebinaryupload_Base();
		base.initial(this);
		base.requestToken_base();
		RandomBytesGenerator randomBytesGenerator = base.getCheckSumDefault(
				initbean, size, false);
		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum(getFactory().getEnv(),
						getServicegatewayUrl(), randomBytesGenerator.getChecksum());
		// Exactly one checksum row must exist for this content, and its count is compared as the
		// string "1".
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getCount(), "1");
		size = 100;
		// The file is overwritten with 100 different bytes, which drops its reference to the
		// original content.
		FileTrunkOutputStream out = reusefileid(size, initbean.getFi());
		Assert.assertNotNull(out.getFileId());
		String fileid = out.getFileId();
		Assert.assertEquals(fileid, initbean.getFi());
		ArrayList<ChecksumTable> _list = UserEntryUtil
				.getChecksumTable_by_Checksum(getFactory().getEnv(),
						getServicegatewayUrl(), randomBytesGenerator.getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
		Assert.assertEquals(_list.get(0).getLocation1(), list.get(0)
				.getLocation1());
		Assert.assertEquals(_list.get(0).getLocation2(), list.get(0)
				.getLocation2());
		// With the one reference gone, the count reads "0" while the row itself remains, as the
		// size check just above shows.
		Assert.assertEquals(_list.get(0).getCount(), "0");

		FileBase fileBase = UserEntryUtil.getUserFileTable(getFactory()
				.getEnv(), getServicegatewayUrl(), fileid);
		// A null csid on the file row shows that the file no longer points at the checksum row;
		// the location checks below show that it has moved to different storage.
		Assert.assertNull(fileBase.getCsid());
		Assert.assertTrue(!_list.get(0).getLocation1()
				.equals(fileBase.getLocation1()));
		Assert.assertTrue(!_list.get(0).getLocation2()
				.equals(fileBase.getLocation2()));

		// The checksum row's locations must not appear in the recycled table even though its count
		// is zero.
		ArrayList<RecyledLocations> listRecyledLocations = RecycledLocationsUtil
				.getRecyledLocations(getFactory().getEnv(),
						getServicegatewayUrl(), _list.get(0).getLocation1(),
						_list.get(0).getLocation2());
		Assert.assertNotNull(listRecyledLocations);
		Assert.assertTrue(listRecyledLocations.size() == 0);
	}

	@Test(description = "")
	public void upload_Dedupe_reuse_fileid_multi_thread()
			throws NoSuchAlgorithmException, Exception {
		// Builds 11 files that share one checksum, then overwrites all 11 at the same time and
		// expects the shared count to fall to "0" with the checksum row left unchanged.
		int size = 6034;
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		Test_Resumebinaryupload_Base base = new Test_Resumebinaryupload_Base();
		base.initial(this);
		base.requestToken_base();
		RandomBytesGenerator randomBytesGenerator = base.getCheckSumDefault(
				initbean, size, false);
		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum(getFactory().getEnv(),
						getServicegatewayUrl(), randomBytesGenerator.getChecksum());
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getCount(), "1");

		final ArrayList<String> fileids = new ArrayList<String>();
		int count = 10;
		// This first name is replaced inside the loop before it is ever used.
		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		// Each init upload passes the first upload's checksum and the same size; the count check
		// below expects 1 + 10 = 11 references on the one checksum row.
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = null;
		for (int i = 0; i < count; i++) {
			_name = FileRelayUtil.createRandomChinese(0);
			_initbean.setNatoBase64(_name);
			// Each iteration uses a new random name but the same bean, and collects the file id
			// that the web relay returns.
			result = WebRelayApi.webrelay_initbinaryupload(getWebrelay(),
					getToken(), _initbean, false, null, null);
			fileids.add(result.getFileid());
		}
		ArrayList<ChecksumTable> _list = UserEntryUtil
				.getChecksumTable_by_Checksum(getFactory().getEnv(),
						getServicegatewayUrl(), randomBytesGenerator.getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCount(),
				String.valueOf(count + 1));

		// Worker threads add to this list at the same time, and the main thread polls its size, so
		// the list is synchronized.
		final List<String> checkfileids = Collections.synchronizedList(new ArrayList<String>());

		
		// Local variables read inside the anonymous thread must be final, hence _size and the
		// per-iteration copy check.
		final int _size = 100;
		
		
		for (int checkcount = 0; checkcount < count; checkcount++) {
			 final int  check =checkcount;
			// Each thread overwrites one of the ten duplicate files with 100 bytes and records its
			// id only after both assertions pass. An exception or a failed assertion leaves that
			// id unrecorded, so the list stays shorter than count.
			new Thread() {
				@Override
				public void run() {

					try {
						FileTrunkOutputStream out = reusefileid(_size,
								fileids.get(check));
						Assert.assertNotNull(out.getFileId());
						String fileid = out.getFileId();
						Assert.assertEquals(fileid, fileids.get(check));
						checkfileids.add(fileid);
					} catch (APIException e) {

						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}.start();

		}

		// The original file is overwritten on the main thread while the workers may still be
		// running.
		FileTrunkOutputStream out = reusefileid(100, initbean.getFi());
		Assert.assertNotNull(out.getFileId());
		String fileid = out.getFileId();
		Assert.assertEquals(fileid, initbean.getFi());
		// wait up to 20 seconds for the upload threads to finish
		for(int check=20;checkfileids.size()<count&&check>0;check--) {
			// The wait ends as soon as all ten ids are recorded; after 20 one-second sleeps it
			// stops anyway and the checks below run.
			ThreadUtil.sleep_one_sec();
		}
		_list = UserEntryUtil.getChecksumTable_by_Checksum(getFactory()
				.getEnv(), getServicegatewayUrl(), randomBytesGenerator
				.getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
		Assert.assertEquals(_list.get(0).getLocation1(), list.get(0)
				.getLocation1());
		Assert.assertEquals(_list.get(0).getLocation2(), list.get(0)
				.getLocation2());
		// After all 11 overwrites (the original plus ten duplicates), the shared row must read "0"
		// while keeping its csid and locations.
		Assert.assertEquals(_list.get(0).getCount(), "0");

		FileBase fileBase = UserEntryUtil.getUserFileTable(getFactory()
				.getEnv(), getServicegatewayUrl(), fileid);
		Assert.assertNull(fileBase.getCsid());
		Assert.assertTrue(!_list.get(0).getLocation1()
				.equals(fileBase.getLocation1()));
		Assert.assertTrue(!_list.get(0).getLocation2()
				.equals(fileBase.getLocation2()));

	}

	/**
	 * Uploads size random bytes over the existing file id under a fresh name in root "0", with no
	 * attribute. It returns the closed stream so that callers can read getFileId. It keeps all
	 * state in locals, so several threads can call it at the same time.
	 */
	private FileTrunkOutputStream reusefileid(int size, String fileid)
			throws APIException, IOException {
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);

		FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(),
				"0", FileRelayUtil.createTestFileName(), fileid,
				inputStream.available(), false, null);
		IOUtils.copyIO(inputStream, out);
		IOUtils.closeQuitely(inputStream, out);
		return out;

	}

	@Test(description = "")
	public void upload_Dedupe_backup_reuse_fileid()
			throws NoSuchAlgorithmException, Exception {

		// Backup version of the dedupe overwrite test; here getUserid() is passed as the last
		// argument of both clearBackUp and createBackUp.
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				FileRelayUtil.getComputername(), getUserid());
		// Three backup roots are created and the third, get(2), is used as the parent folder.
		BackUpRootFolder backUpRootFolder = BackupServiceUtility.createBackUp(
				getTokenPack(), getUserid(),
				FileRelayUtil.getComputername(), getUserid(), 3).get(2);
		String root = backUpRootFolder.getId();
		int size = 6034;
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		// The bk flag is set to "1" so the init upload goes into the backup root.
		initbean.setBk("1");
		Test_Resumebinaryupload_Base base = new Test_Resumebinaryupload_Base();
		base.initial(this);
		base.requestToken_base();
		RandomBytesGenerator randomBytesGenerator = base.getCheckSumDefault(
				initbean, size, false);
		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum(getFactory().getEnv(),
						getServicegatewayUrl(), randomBytesGenerator.getChecksum());
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getCount(), "1");
		// Trunk size is 16 × 1024 = 16384 bytes; the other numeric arguments are passed as they
		// stand.
		int backuptrunksize = 1024 * 16;
		// Sends a diff trunk for the deduplicated file id, which should drop its reference to the
		// checksum row, as the checks that follow expect.
		BackupServiceApi.backupFileDiffTrunk(
				getTokenPack(),
				root,
				FileRelayUtil.createTestFileName(),
				initbean.getFi(),
				backUpRootFolder.getComputerseq(),
				1,
				49,
				backuptrunksize,
				55L);
		ArrayList<ChecksumTable> _list = UserEntryUtil
				.getChecksumTable_by_Checksum(getFactory().getEnv(),
						getServicegatewayUrl(), randomBytesGenerator.getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
		Assert.assertEquals(_list.get(0).getLocation1(), list.get(0)
				.getLocation1());
		Assert.assertEquals(_list.get(0).getLocation2(), list.get(0)
				.getLocation2());
		Assert.assertEquals(_list.get(0).getCount(), "0");

		FileBase fileBase = UserEntryUtil.getUserFileTable(getFactory()
				.getEnv(), getServicegatewayUrl(), initbean.getFi());
		Assert.assertNull(fileBase.getCsid());
		Assert.assertTrue(!_list.get(0).getLocation1()
				.equals(fileBase.getLocation1()));
		Assert.assertTrue(!_list.get(0).getLocation2()
				.equals(fileBase.getLocation2()));

		// Twenty more diff trunks on the same file; afterward the checksum locations must still be
		// missing from the recycled table.
		int c = 20;

		for (int i = 0; i < c; i++) {
			BackupServiceApi.backupFileDiffTrunk(
					getTokenPack(),
					root,
					FileRelayUtil.createTestFileName(),
					initbean.getFi(),
					backUpRootFolder.getComputerseq(),
					1,
					49,
					backuptrunksize,
					55L);
		}

		ArrayList<RecyledLocations> listRecyledLocations = RecycledLocationsUtil
				.getRecyledLocations(getFactory().getEnv(),
						getServicegatewayUrl(), _list.get(0).getLocation1(),
						_list.get(0).getLocation2());
		Assert.assertNotNull(listRecyledLocations);
		Assert.assertTrue(listRecyledLocations.size() == 0);
	}

	@Test
	public void upload_check_attr_reusefileid_RecyledLocations()
			throws APIException, IOException {
		// Uploads an empty file, then overwrites it twice with 3 bytes. Each overwrite must leave
		// the previous location pair unreferenced and listed exactly once in the recycled table.
		String _fileid = FileRelayApi.fileUpload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), 0L);

		// get location
		ArrayList<String> list = UserEntryUtil.getlocation(getFactory()
				.getEnv(), getServicegatewayUrl(), _fileid);
		Assert.assertNotNull(list);
		// The location is a pair, so exactly two values are required; they serve as the lookup key
		// below.
		Assert.assertEquals(list.size(), 2);

		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil
				.getRecyledLocations(getFactory().getEnv(),
						getServicegatewayUrl(), list.get(0), list.get(1));
		Assert.assertNotNull(recyledLocations);
		// A new file's own locations start with no recycled entry.
		Assert.assertEquals(recyledLocations.size(), 0);

		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				3L);

		// Same overwrite-by-id upload as elsewhere, using the overload without an attribute
		// argument.
		FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(),
				"0", FileRelayUtil.createTestFileName(), _fileid,
				inputStream.available(), false);
		IOUtils.copyIO(inputStream, out);
		IOUtils.closeQuitely(inputStream, out);

		// check old location is no longer referenced by any file
		ArrayList<String> locations = UserEntryUtil.getlocation(getFactory()
				.getEnv(), getServicegatewayUrl(), list.get(0), list.get(1));
		Assert.assertNotNull(locations);
		Assert.assertEquals(locations.size(), 0);

		// check new location not null
		ArrayList<String> list2 = UserEntryUtil.getlocation(getFactory()
				.getEnv(), getServicegatewayUrl(), _fileid);
		Assert.assertNotNull(list2);
		// The overwrite gives the file a new location pair, also two values.
		Assert.assertEquals(list2.size(), 2);

		// check RecyledLocations have data
		ArrayList<RecyledLocations> recyledLocations2 = RecycledLocationsUtil
				.getRecyledLocations(getFactory().getEnv(),
						getServicegatewayUrl(), list.get(0), list.get(1));
		Assert.assertNotNull(recyledLocations2);
		// The old pair is recycled exactly once, with isFolder "0"; the backup diff-trunk test
		// below expects "1" instead.
		Assert.assertEquals(recyledLocations2.size(), 1);
		Assert.assertTrue(recyledLocations2.get(0).getIsFolder().equals("0"));

		// The second overwrite of the same id must recycle the pair that the first overwrite
		// created.
		inputStream = new RandomByteGenerateInputStream(
				3L);
		out = new FileTrunkOutputStream(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), _fileid,
				inputStream.available(), false);
		IOUtils.copyIO(inputStream, out);
		IOUtils.closeQuitely(inputStream, out);

		// check the file still has a location after uploading again
		ArrayList<String> list3 = UserEntryUtil.getlocation(getFactory()
				.getEnv(), getServicegatewayUrl(), _fileid);
		Assert.assertNotNull(list3);
		Assert.assertEquals(list3.size(), 2);

		ArrayList<RecyledLocations> recyledLocations3 = RecycledLocationsUtil
				.getRecyledLocations(getFactory().getEnv(),
						getServicegatewayUrl(), list2.get(0), list2.get(1));
		Assert.assertNotNull(recyledLocations3);
		Assert.assertEquals(recyledLocations3.size(), 1);
		locations = UserEntryUtil.getlocation(getFactory()
				.getEnv(), getServicegatewayUrl(), list2.get(0), list2.get(1));
		Assert.assertNotNull(locations);
		// The two-argument getlocation looks up files by location pair, so zero rows means nothing
		// still points at list2's pair.
		Assert.assertEquals(locations.size(), 0);
	}

	
	@Test
	public void upload_backup_check_attr_reusefileid_RecyledLocations()
			throws APIException, IOException {
		// Backup file that receives 21 diff trunks in total, after which the version-1 rows are
		// gone and their location pair is recycled with isFolder "1".
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				FileRelayUtil.getComputername(), getUserid());
		BackUpRootFolder backUpRootFolder = BackupServiceUtility.createBackUp(
				getTokenPack(), getUserid(),
				FileRelayUtil.getComputername(), getUserid(), 3).get(2);
		// name is assigned inside the argument list, so the diff-trunk calls below reuse the exact
		// name of the uploaded file.
		String name=null;
		String fileid = FileRelayApi.fileUpload(getTokenPack(), backUpRootFolder.getId(), 
				name=FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0),backUpRootFolder.getComputerseq());
		
		int backuptrunksize = 1024 * 16;
		
		BackupServiceApi.backupFileDiffTrunk(
				getTokenPack(),
				backUpRootFolder.getId(),
				name,
				fileid,
				backUpRootFolder.getComputerseq(),
				1,
				49,
				backuptrunksize,
				55L);
		// add info in db
		ArrayList<String> _list_v1 = UserEntryUtil.getFileDiffTrunkTable_version_1(getFactory()
				.getEnv(), getServicegatewayUrl(), fileid);
		
		BackupServiceApi.backupFileDiffTrunk(
				getTokenPack(),
				backUpRootFolder.getId(),
				name,
				fileid,
				backUpRootFolder.getComputerseq(),
				1,
				49,
				backuptrunksize,
				55L);
		
		// DiffTrunkTable have data
		ArrayList<String> _list_v2 = UserEntryUtil.getFileDiffTrunkTable_version(getFactory()
				.getEnv(), getServicegatewayUrl(), fileid,2);
		// Only checks that the version-2 lookup returns a list; its contents are not checked.
		Assert.assertNotNull(_list_v2);
				
		
		
		
		// Nineteen further diff trunks pass the loop index, 0 to 18, where the earlier calls pass
		// 49.
		for (int i = 0; i < 19; i++) {
			BackupServiceApi.backupFileDiffTrunk(
				getTokenPack(),
				backUpRootFolder.getId(),
				name,
				fileid,
				backUpRootFolder.getComputerseq(),
				1,
				i,
				backuptrunksize,
				55L);
		}
		
		
		// Reads the version-1 rows again after all the uploads; _list_v1 was saved earlier and
		// keeps the old pair for the recycled lookup.
		ArrayList<String> _newlist_v1 = UserEntryUtil.getFileDiffTrunkTable_version_1(getFactory()
				.getEnv(), getServicegatewayUrl(), fileid);
		Assert.assertNotNull(_newlist_v1);
		// 舊version 會被清除
		Assert.assertTrue(_newlist_v1.size()==0);

		ArrayList<RecyledLocations> listRecyledLocations = RecycledLocationsUtil
		.getRecyledLocations(getFactory().getEnv(),
				getServicegatewayUrl(), _list_v1.get(0),
				_list_v1.get(1));
		Assert.assertNotNull(listRecyledLocations);
		Assert.assertTrue(listRecyledLocations.size() == 1);
		// Unlike the plain file overwrite test, this recycled entry must have isFolder "1".
		Assert.assertTrue(listRecyledLocations.get(0).getIsFolder().equals("1"));
	}
	
	@Test
	public void upload_check_attr_nulllastwritetime() throws APIException,
			IOException {
		// An empty last write time must be stored as a database null, yet the API still returns an
		// attribute with a zero-length value.
		String lastwritetime = "";
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				0);
		Attribute attribute = new Attribute();
		attribute.setCreationtime("1234567");
		attribute.setLastwritetime(lastwritetime);

		FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(),
				"0", FileRelayUtil.createTestFileName(), "system.new",
				inputStream.available(), false, attribute);
		IOUtils.copyIO(inputStream, out);
		IOUtils.closeQuitely(inputStream, out);
		Assert.assertNotNull(out.getFileId());
		String fileid = out.getFileId();
		String data = UserEntryUtil.getFileLastChangeTime(getFactory().getEnv(),
				getServicegatewayUrl(), fileid);
		// A reference check: data must be null, not merely an empty string.
		Assert.assertTrue(data == null);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(),
				false, fileid, true);
		Assert.assertTrue(info.getAttribute() != null);
		Assert.assertTrue(info.getAttribute().getLastwritetime().length() == 0);
	}

	@Test
	public void upload_check_RootFolder() throws APIException, IOException {
		// Runs the root-id check for the roots "0" and "-7".
		check_root_id("0");
		check_root_id("-7");
	}
	
	@Test(description="")
	public void upload_check_RootFolder_backup() throws APIException, IOException {
		// A file uploaded into the third backup root must record "-3" as its root folder id, not
		// the id of the backup root itself.
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				FileRelayUtil.getComputername(), getUserid());
		BackUpRootFolder backUpRootFolder = BackupServiceUtility.createBackUp(
				getTokenPack(), getUserid(),
				FileRelayUtil.getComputername(), getUserid(), 3).get(2);
		String fileid=FileRelayApi.fileUpload(getTokenPack(), backUpRootFolder.getId(),
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0), backUpRootFolder.getComputerseq());
		String rootid = UserEntryUtil.getUserFileTableRootFolderId(getFactory().getEnv(),
				getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, "-3");
	}
	/**
	 * Uploads an empty file directly into root and another into a new subfolder of root. It
	 * asserts that both database rows store root as their root folder id, so one level of nesting
	 * still maps to the top root.
	 */
	private void check_root_id(String root) throws APIException, IOException {

		String fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFileName(getTestCaseType()), 0L);
		String rootid = UserEntryUtil.getUserFileTableRootFolderId(getFactory().getEnv(),
				getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), root, FileRelayUtil.createTestFolderName());
		String _fileid =FileRelayApi.fileUpload(getTokenPack(), folderid,
				FileRelayUtil.createTestFileName(getTestCaseType()), 0L);
		rootid = UserEntryUtil.getUserFileTableRootFolderId(getFactory().getEnv(),
				getServicegatewayUrl(), _fileid);
		Assert.assertEquals(rootid, root);
	}

	// </editor-fold>
	
}
