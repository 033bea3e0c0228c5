/*
 * Tests a web relay's file upload service by building upload requests, streaming generated bytes
 * through WebRelayApi, and checking status codes, entry attributes and checksums of downloaded
 * content. Each request bean gets a parent folder id via setPa and a name via setNatoBase64, and
 * optionally a size, checksum, target file id or backup flag. Resumable tests open a transaction,
 * send chunks at byte offsets while copying each chunk into a local file at the same offset, then
 * finish and compare the local file's SHA-512 with the download. Dedupe tests upload content once
 * through getCheckSumDefault, then open a second upload that carries only that checksum and size,
 * and expect a file id back without sending any bytes. All calls use the token pack and
 * Buffer_Size inherited from the storage factory.
 */
package com.zallenor.test.webrelay.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.io.RandomBytesGenerator;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Test metadata files these cases under direct-upload tests of the webrelay service, using
 * test-user data.
 */
@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Resumebinaryupload_Base extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * Runs 1148 dedupe rounds with sizes 0 through 1147, spreading the files over rotating
	 * subfolders of one base folder.
	 */
	@Test(description = "", enabled = false)
	public void binaryupload_Dedupe_size() throws Exception {
		long size = 1147;
		String root = "0";
		String folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		// The loop bound is inclusive, so size 1147 itself is tested.
		for (int i = 0; i <= size; i++) {
			System.out.println(i);
			// The 500 check runs first, so i=1000 (also a multiple of 200) starts a new branch
			// directly under the base folder. Multiples of 200 that are not multiples of 500 nest
			// one level deeper under the current folder. For example, i=200 and i=400 nest below
			// the folder made at i=0. Because i=0 takes this branch, the initial root "0" is never
			// passed to dedupe_base.
			if (i % 500 == 0) {
				root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folder,
						FileRelayUtil.createTestFolderName() + i);
			} else if (i % 200 == 0) {
				root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
						FileRelayUtil.createTestFolderName() + i);
			}
			dedupe_base(i, root);
		}
	}

	/**
	 * Uploads 4096 random bytes to root "0" under a name wrapped in braces, then hands the
	 * expected size and a not-infected flag to the inherited attribute check.
	 */
	@Test(description = "")
	public void binaryupload_at_root() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String root = "0";
		String name = "{" + FileRelayUtil.createRandomChinese(0) + "}";
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	/**
	 * Same flow as the root case, but the target folder is created fresh under parent id "-1", and
	 * the file is uploaded into that folder.
	 */
	@Test(description = "")
	public void binaryupload_at_FOLDERID_Encrypted() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String root = "-1";
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	/**
	 * Makes four zero-byte uploads into one new folder, 20 seconds apart. After each upload it
	 * records a "fileid createdtime" string read back from the entry info.
	 */
	@Test(description = "", enabled = false)
	public void binaryupload_at_root_test() throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		String root = "0";
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(0), Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		list.add(finishbinaryupload.getFileid() + " " + FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, finishbinaryupload.getFileid(), true).getCreatedtime());
		// The pause keeps the recorded created times of successive uploads apart.
		ThreadUtil.sleep(20000);
		name = FileRelayUtil.createRandomChinese(0);
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(0), Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		list.add(finishbinaryupload.getFileid() + " " + FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, finishbinaryupload.getFileid(), true).getCreatedtime());
		ThreadUtil.sleep(20000);
		name = FileRelayUtil.createRandomChinese(0);
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(0), Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		list.add(finishbinaryupload.getFileid() + " " + FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, finishbinaryupload.getFileid(), true).getCreatedtime());
		ThreadUtil.sleep(20000);
		name = FileRelayUtil.createRandomChinese(0);
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// Unlike the first three, this request carries the previous upload's file id in Fi, so the
		// upload names an existing file.
		initbean.setFi(finishbinaryupload.getFileid());
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(0), Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		list.add(finishbinaryupload.getFileid() + " " + FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, finishbinaryupload.getFileid(), true).getCreatedtime());
	}

	/**
	 * Builds a chain of ten nested folders, each created inside the one before it. Each folder
	 * name carries the thread id. The file therefore lands ten levels below root, under a name
	 * with braces, non-ASCII characters and a .txt extension.
	 */
	@Test(description = "")
	public void binaryupload_at_normal() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String root = "0";
		for (int i = 0; i < 10; i++) {
			root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
					FileRelayUtil.createTestFolderName() + Thread.currentThread().getId());
		}
		String name = "{我的檔案}.txt";
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	/**
	 * Edge case: an empty upload must still succeed and pass the attribute check with size 0.
	 */
	@Test(description = "")
	public void binaryupload_at_root_size_0() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 0;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	/**
	 * Uploads 1,871,934 bytes while hashing them with SHA-512, then streams a direct download
	 * through a second SHA-512 stream. The two digests must match.
	 */
	@Test
	public void binaryupload_at_root_check_download() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 1871934;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, is, Buffer_Size);
		// The upload result uses 0 for success. The download bean below instead carries the HTTP
		// status 200.
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), finishbinaryupload.getFileid(), os);
		// The checksums are compared before the status, and the download message is attached, so a
		// failed download shows its server message in the assertion.
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum(), _bean.getMessage());
		Assert.assertEquals(_bean.getStatus(), 200,
				"  SC_OK " + _bean.getMessage() + " fileid " + finishbinaryupload.getFileid());

	}

	/**
	 * Smoke test: only the upload status is asserted. Neither the attributes nor the content are
	 * checked.
	 */
	@Test(description = "")
	public void binaryupload_base() throws APIException, IOException, NoSuchAlgorithmException {
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4796;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
	}

	/**
	 * Opens a transaction whose last init argument is "0", then sends a 123-byte chunk with an
	 * offset header of 100. The server is expected to reject it with 501. The same chunk succeeds
	 * after an init with "1" in the next test.
	 */
	@Test(description = "", enabled = true)
	public void binaryupload_random_write_illegal()
			throws APIException, IOException, NoSuchAlgorithmException {
		int size = 123;
		int offset = 100;
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader.getAuthHeader("PLACEHOLDER_AUTH_KEY");
		String parentId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(parentId);
		initbean.setNatoBase64(FileRelayUtil.createTestFolderName());
		// The init result supplies the transaction id that every resume and finish call on this
		// upload must reuse.
		Initbinaryupload_Result initResult = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, false, null, null, null, null, "0", "0", "0");
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		BufferedInputStream bis = new BufferedInputStream(is);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initResult.getTransid(), bis, IOUtils.DEFULT_BUFFER_LENGHT,
				false, false, -1, null, null, cookie, authorization, AuthHeader.getOffset(offset), "0");
		Assert.assertEquals(resultBean.getStatus(),501);
	}

	/**
	 * On a transaction opened with last argument "1", an offset write of 123 bytes at 100 is
	 * accepted. A second resume on the same transaction that sends no offset header is expected to
	 * fail with 501.
	 */
	@Test(description = "", enabled = true)
	public void binaryupload_random_write_illegal_resumebinaryupload()
			throws APIException, IOException, NoSuchAlgorithmException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader.getAuthHeader("PLACEHOLDER_AUTH_KEY");
		String parentId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(parentId);
		initbean.setNatoBase64(FileRelayUtil.createTestFolderName());
		Initbinaryupload_Result initResult = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, false, null, null, null, null, "0", "0", "1");
		int size = 123;
		int offset = 100;
		BufferedInputStream bis = new BufferedInputStream(new SHA512CheckSumRandomByteGenerateInputStream(true, size));
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initResult.getTransid(), bis, IOUtils.DEFULT_BUFFER_LENGHT,
				false, false, -1, null, null, cookie, authorization, AuthHeader.getOffset(offset), "0");
		Assert.assertEquals(resultBean.getStatus(),0);
		BufferedInputStream _bis = new BufferedInputStream(new SHA512CheckSumRandomByteGenerateInputStream(true, size));
		// This overload omits the AuthHeader.getOffset argument, and that difference is what the
		// 501 assertion tests.
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initResult.getTransid(), _bis, IOUtils.DEFULT_BUFFER_LENGHT,
				false, false, -1, null, null, cookie, authorization, "0");
		Assert.assertEquals(resultBean.getStatus(),501);
	}

	@Test(description = "", enabled = true)
	public void binaryupload_random_write() throws APIException, IOException, NoSuchAlgorithmException {
		// Any exception is caught and rethrown unchecked, so it fails the test.
		try {
			// Relative path in the working directory. The helper writes chunks into this file at
			// their upload offsets, which builds the content the server should end up with.
			String tmpfile = "haha";
			EeeStorageCookie cookie = new EeeStorageCookie();
			cookie.setSid(String.valueOf(10014));
			Field authorization = AuthHeader.getAuthHeader("PLACEHOLDER_AUTH_KEY");
			String parentId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
					FileRelayUtil.createTestFolderName());
			Initbinaryupload initbean = new Initbinaryupload();
			initbean.setPa(parentId);
			initbean.setNatoBase64(FileRelayUtil.createTestFolderName());
			Initbinaryupload_Result initResult = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), initbean, false, null, null, null, null, "0", "0", "1");
			int size = 123;
			int offset = 100;
			// Starting with no local file, writing 123 bytes at offset 100 leaves the local file
			// 223 bytes long.
			resumebinaryupload_offset(tmpfile, size, offset, initResult.getTransid());
			File _file = new File(tmpfile);
			FileInputStream fin = new FileInputStream(_file);
			SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
			// Hashes the whole local copy, including the 100-byte gap before the chunk, so the
			// comparison covers the region the client never sent.
			IOUtility.copyIO(fin, 8192, new OutputStream[]{os});
			IOUtility.closeQuitely(fin, new OutputStream[]{os});
			// The helper opens the file in "rw" mode, which keeps existing content. The file is
			// deleted so that a later run starts from an empty file and its expected hash is not
			// skewed by leftover bytes.
			_file.delete();
			// Finish sends the latest checksum reported by init for this transaction.
			Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), initResult.getTransid(), initResult.getLatestchecksum(), false, null,
					null, cookie, authorization, "0", null);
			Assert.assertEquals(finishbinaryupload.getStatus(), 0);
			SHA512CheckSumOutputStream _os = new SHA512CheckSumOutputStream();
			WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
					finishbinaryupload.getFileid(), _os);
			Assert.assertEquals(os.getCheckSum(), _os.getCheckSum());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends five chunks of 100, 150, 200, 250 and 300 bytes, all at offset 100. Each longer chunk
	 * fully overwrites the previous one. The local copy, and the file the server should end up
	 * with, are therefore 400 bytes long: 100 gap bytes followed by the final 300-byte chunk.
	 */
	@Test(description = "", enabled = true)
	public void binaryupload_random_write_mix() throws APIException, IOException, NoSuchAlgorithmException {
		try {
			String tmpfile = "haha";
			EeeStorageCookie cookie = new EeeStorageCookie();
			cookie.setSid(String.valueOf(10014));
			Field authorization = AuthHeader.getAuthHeader("PLACEHOLDER_AUTH_KEY");
			String parentId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
					FileRelayUtil.createTestFolderName());
			Initbinaryupload initbean = new Initbinaryupload();
			initbean.setPa(parentId);
			initbean.setNatoBase64(FileRelayUtil.createTestFolderName());
			Initbinaryupload_Result initResult = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), initbean, false, null, null, null, null, "0", "0", "1");
			resumebinaryupload_offset(tmpfile, 100, 100, initResult.getTransid());
			resumebinaryupload_offset(tmpfile, 150, 100, initResult.getTransid());
			resumebinaryupload_offset(tmpfile, 200, 100, initResult.getTransid());
			resumebinaryupload_offset(tmpfile, 250, 100, initResult.getTransid());
			resumebinaryupload_offset(tmpfile, 300, 100, initResult.getTransid());
			File _file = new File(tmpfile);
			FileInputStream fin = new FileInputStream(_file);
			SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
			IOUtility.copyIO(fin, 8192, new OutputStream[]{os});
			IOUtility.closeQuitely(fin, new OutputStream[]{os});
			// The length is read before the delete. After the delete it would be 0.
			long fileSize = _file.length();
			_file.delete();
			Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), initResult.getTransid(), initResult.getLatestchecksum(), false, null,
					null, cookie, authorization, "0", null);
			Assert.assertEquals(finishbinaryupload.getStatus(), 0);
			SHA512CheckSumOutputStream _os = new SHA512CheckSumOutputStream();
			WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
					finishbinaryupload.getFileid(), _os);
			// The parent folder was created in this test and receives only this upload, so the
			// first browsed entry is the uploaded file. Its size must equal the local copy's size.
			Assert.assertEquals(((FileBase) InfoRelayApi
					.browsefolder(getTokenPack(), getTokenPack().getUserid(), parentId,
							false)
					.getFiles().get(0)).getSize(), fileSize);
			Assert.assertEquals(os.getCheckSum(), _os.getCheckSum());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes one generated chunk into the local file at the given offset, then uploads the same
	 * bytes to the transaction with a matching offset header, and asserts status 0. Callers must
	 * pass the transaction id from an init that accepts offset writes.
	 */
	private void resumebinaryupload_offset(String filename, int size, int offset, String transid)
			throws NoSuchAlgorithmException, IOException, APIException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader.getAuthHeader("PLACEHOLDER_AUTH_KEY");
		BufferedInputStream bis = new BufferedInputStream(new SHA512CheckSumRandomByteGenerateInputStream(true, size));
		// The mark limit lets the buffered stream keep every byte it reads. A later reset can then
		// replay the exact bytes that were written locally. A fresh generator could produce
		// different random bytes.
		bis.mark(Integer.MAX_VALUE);
		// mirror the chunk into the local file at the same offset, then rewind and upload it
		File _file = new File(filename);
		RandomAccessFile raf = new RandomAccessFile(_file, "rw");
		// Seeking past the current end is allowed, and the write then grows the file to offset
		// plus size.
		raf.seek(offset);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		IOUtility.copyIO(bis, 8192, new OutputStream[]{bos});
		raf.write(bos.toByteArray());
		raf.close();
		// Rewinds to the mark so the upload sends the same bytes that were just written to disk.
		bis.reset();
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), transid, bis, IOUtils.DEFULT_BUFFER_LENGHT,
				false, false, -1, null, null, cookie, authorization, AuthHeader.getOffset(offset), "0");
		Assert.assertEquals(resultBean.getStatus(),0);
	}

	/**
	 * Dedupes a 10 MiB + 123 byte file (10,485,883 bytes) at root "0". The full content is
	 * buffered in memory by getCheckSumDefault.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe() throws Exception {
		int size = 1024 * 1024 * 10 + 123;
		dedupe_base(size);
	}

	/**
	 * Checks that a dedupe upload is counted in the folder's change sequence. Before the first
	 * upload the sequence reads N, after it N+1, and after the checksum-only init N+2.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_Sync() throws Exception {
		long size = 1024;
		String rootChangeSeqfolderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());
		String changeseq_old = FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(rootChangeSeqfolderid);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
		String _changeseq_old = FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		// The first real upload must raise the folder's change sequence by exactly one.
		Assert.assertEquals(Integer.parseInt(changeseq_old) + 1, Integer.parseInt(_changeseq_old));
		String _name = FileRelayUtil.createTestFileName() + "abc";
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(rootChangeSeqfolderid);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		// The second init carries the first file's checksum and the same size but no bytes. A file
		// id in the result means the server created the file from existing content.
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		if (size > 0) {
			Assert.assertNotNull(result.getFileid());
		} else {
			Assert.assertNull(result.getFileid());
			result.setFileid(initbean.getFi());
		}
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
		String _changeseq_old_ = FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertEquals(Integer.parseInt(changeseq_old) + 2, Integer.parseInt(_changeseq_old_));
	}

	@Test(description = "")
	public void binaryupload_Dedupe_size_0() throws Exception {
		long size = 0;
		dedupe_base(size);
	}

	/**
	 * Convenience overload that dedupes into root "0".
	 */
	protected void dedupe_base(long size) throws NoSuchAlgorithmException, Exception, IOException, APIException {
		String root = "0";
		dedupe_base(size, root);
	}

	/**
	 * Uploads size random bytes under one name, then opens a second upload in the same folder
	 * under a name ending in "abc". That second upload carries only the first file's checksum and
	 * size. For size > 0 the server must return a new file id whose entry shows the given size and
	 * the new display name. The downloaded bytes must hash to the original checksum.
	 */
	protected void dedupe_base(long size, String root)
			throws NoSuchAlgorithmException, Exception, IOException, APIException {
		String name = "{我的檔案}_" + FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		// Besides uploading, this call stores the checksum in initbean's Sg and the new file id in
		// its Fi. The zero-size branch below relies on that Fi.
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
		String _name = "{我的檔案}_" + FileRelayUtil.createTestFileName() + "abc";
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		if (size > 0) {
			Assert.assertNotNull(result.getFileid());
			Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false,
					result.getFileid(), true);
			Assert.assertEquals(info.getFilesize(), size, result.getFileid());
			Assert.assertEquals(info.getRealdisplay(), _name, result.getFileid());
		} else {
			// A zero-byte dedupe returns no file id. The check then falls back to the first
			// upload's id so the download comparison still runs.
			Assert.assertNull(result.getFileid());
			result.setFileid(initbean.getFi());
		}
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
	}

	/**
	 * Resets the computer's backup area, then creates a new one. The root is taken from the third
	 * element of the returned list.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_backup() throws Exception {
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.getComputername(),getTokenPack().getUserid());
		BackUpRootFolder backUpRootFolder = (BackUpRootFolder) BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.getComputername(),
						getTokenPack().getUserid(), 3)
				.get(2);
		String root = backUpRootFolder.getId();
		long size = 1263616;
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		// Marks this upload as a backup. The entry check that follows expects isbackup 1.
		initbean.setBk("1");
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false,
				initbean.getFi(), true);
		Assert.assertEquals(info.getIsbackup(), 1);

		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa("0");
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		// Deduping the backed-up content into ordinary folder "0" must yield an entry with
		// isbackup 0. The backup flag is therefore not carried over from the source file.
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		Assert.assertNotNull(result.getFileid());
		Entryinfo _info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false,
				result.getFileid(), true);
		Assert.assertEquals(_info.getIsbackup(), 0);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());

	}

	/**
	 * Uploads content as the test user, then registers a brand-new account and obtains its token.
	 * The new account then dedupes by checksum alone.
	 */
	@Test(description = "")
	public void binaryupload_Dedupe_other_account() throws Exception {
		String root = "-5";
		long size = 1263616;
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);

		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
		// The second init is made with the new account's token. A returned file id shows that
		// dedupe matched content the new account never uploaded.
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), _initbean, false, null, null);
		Assert.assertNotNull(result.getFileid());

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getWebrelay(), otherToken.getToken(), result.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());

		// A download of the new account's file id with the original user's token is expected to
		// report a return attribute "fe" of "200". The stream is replaced so this attempt cannot
		// mix bytes into the earlier digest.
		os = new SHA512CheckSumOutputStream();
		WebStorageBean checkother = WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getFileid(), os);
		Assert.assertEquals((String) checkother.getReturnattributes().get("fe"), String.valueOf(200));
	}

	/**
	 * Generates size random bytes into memory while computing their SHA-512 digest, and copies the
	 * digest into initbean's Sg when addchecksum is true. It then uploads exactly those buffered
	 * bytes, asserts status 0, and writes the new file id into initbean's Fi. It returns the
	 * generator so callers can compare later downloads with its checksum. Memory use equals size;
	 * binaryupload_Dedupe, for example, buffers 10,485,883 bytes.
	 */
	public RandomBytesGenerator getCheckSumDefault(Initbinaryupload initbean, long size, boolean addchecksum)
			throws NoSuchAlgorithmException, Exception, IOException, APIException {
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true,
				size);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		RandomBytesGenerator randomBytesGenerator = new RandomBytesGenerator(sha512is, bos);
		randomBytesGenerator.generate();
		if (addchecksum) {
			initbean.setSg(randomBytesGenerator.getChecksum());
		}
		// Uploading from the buffered copy, rather than from the generator stream, guarantees the
		// server receives the bytes that were hashed.
		ByteArrayInputStream is = new ByteArrayInputStream(bos.toByteArray());
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		if(finishbinaryupload.getStatus() != 0) {
			System.out.println();
		}
		// Callers read initbean.getFi() afterwards to reach the uploaded file, so this mutation of
		// the caller's bean is part of the contract.
		initbean.setFi(finishbinaryupload.getFileid());
		return randomBytesGenerator;
	}

}
