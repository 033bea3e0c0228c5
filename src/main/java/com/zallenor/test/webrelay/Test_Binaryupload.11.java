package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.RandomBytesGenerator;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UploadTransactionUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
@TestDescription(testname = "binaryupload")
public class Test_Binaryupload extends Test_Resumebinaryupload_Base {

	@Test(description = "")
	public void binaryupload_Dedupe_resume_offset_0()
			throws APIException, IOException, NoSuchAlgorithmException {
		int size = 1543;
		// A zero-length stream: this first resume sends no data, so the transaction exists but
		// holds nothing before it is reopened.
		SHA512CheckSumRandomByteGenerateInputStream _is = new SHA512CheckSumRandomByteGenerateInputStream(true, 0);
		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, false, null, null);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), _is, 8192, false, false, -1L,null,null);

		// Passing the earlier transaction id back in makes the second init resume that transaction
		// instead of opening a new one.
		initbean.setTx(result.getTransid());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, false, null, null);
		// The 1543 bytes are sent through the resumed transaction, so the stored content must come
		// only from this stream.
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), is, 8192, false, false, -1L,null,null);
		// Read after the stream has been fully consumed by the upload, so the digest covers all
		// 1543 bytes.
		String checksum = is.getCheckSum();
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum(),false,null);

		FileBase fileBase = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertNotNull(fileBase.getCsid());
		ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				checksum);
		// Exactly one checksum row must exist for the uploaded content; a second row would mean
		// the resumed transaction stored a duplicate.
		Assert.assertEquals(list.size(), 1);
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				finishbinaryupload.getFileid(), os);
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				os.getCheckSum());
		Assert.assertEquals(_list.size(), 1);
		// The downloaded bytes must hash to the same value as the bytes sent, proving the resume
		// at offset 0 kept the content intact.
		Assert.assertEquals(os.getCheckSum(), checksum);

		Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
		Assert.assertEquals(_list.get(0).getChecksum(), list.get(0).getChecksum());
		Assert.assertEquals(_list.get(0).getCount(), list.get(0).getCount());
		// The reference count stays "1" because only one file points at this content.
		Assert.assertEquals(_list.get(0).getCount(), "1");
	}

	@Test(description = "")
	public void binaryupload_Dedupe_initbinaryupload_reusefileid() throws Exception {
		// The same size is given to both files so that the third init can match the first file's
		// checksum while replacing the second file.
		long size = 1234;
		String root = "-5";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);

		Initbinaryupload initbean1 = new Initbinaryupload();
		initbean1.setPa(root);
		initbean1.setNatoBase64(FileRelayUtil.createTestFileName());
		initbean1.setFs(String.valueOf(size));
		// A second file with different random content; its file id is reused below so that its
		// content gets replaced by the first file's content.
		RandomBytesGenerator randomBytesGenerator1 = getCheckSumDefault(initbean1, size, true);
		FileBase fileBase = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), initbean1.getFi());
		Assert.assertNotNull(fileBase.getCsid());
		// Kept to compare attributes after the replacement.
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean1.getFi());
		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(_name);
		// Giving an existing checksum lets the init finish through dedupe without any resume step,
		// and setting the file id makes it overwrite that file.
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		_initbean.setFi(initbean1.getFi());
		_initbean.setAt(
				"<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		Assert.assertNotNull(result.getFileid());
		Assert.assertEquals(result.getFileid(), initbean1.getFi());
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				os.getCheckSum());
		Assert.assertEquals(_list.size(), 1);
		// The first content is now referenced by two files, the original and the overwritten one.
		Assert.assertEquals(_list.get(0).getCount(), "2");
		_list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				randomBytesGenerator1.getChecksum());
		Assert.assertEquals(_list.size(), 1);
		// The second content's row still exists with count "1", so the replaced data is not
		// counted down here.
		Assert.assertEquals(_list.get(0).getCount(), "1");

		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil.getRecyledLocations(null,
				getServicegatewayUrl(), fileBase.getLocation1(), fileBase.getLocation2());
		Assert.assertNotNull(recyledLocations);
		// No recycled location is recorded for the replaced file's storage locations.
		Assert.assertEquals(recyledLocations.size(), 0);

		FileBase _file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean1.getFi());
		// The attributes sent in the init replace the old ones; the three times must match the
		// values given there.
		Assert.assertTrue(!_file.getAttribute().getCreationtime().equals(file.getAttribute().getCreationtime()));
		Assert.assertEquals(_file.getAttribute().getCreationtime(), "2208172782");
		Assert.assertEquals(_file.getAttribute().getLastaccesstime(), "2208172786");
		Assert.assertEquals(_file.getAttribute().getLastwritetime(), "2208172789");
	}

	@Test(description = "")
	public void binaryupload_reusefileid_parent_not_match() throws Exception {
		long size = 1234;
		String root = "-5";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		// Parent "0" differs from the folder that holds the reused file id, so init must refuse
		// with status 218 and return no file id.
		_initbean.setPa("0");
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		_initbean.setFi(initbean.getFi());
		_initbean.setAt(
				"<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		Assert.assertNull(result.getFileid());
		Assert.assertEquals(result.getStatus(), 218);
		_initbean.setPa(root);
		// A random checksum matches no stored content, so this init opens a real transaction
		// instead of finishing by dedupe.
		_initbean.setSg(UUIDFactory.getRadomUUIDFactory().getUuid());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_initbean, false, null, null);

		// Moving the target file into a new folder between init and finish makes its parent differ
		// from the one given to init.
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), initbean.getFi(),
				FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
						FileRelayUtil.createTestFolderName()));

		WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), new RandomByteGenerateInputStream(0), 8192);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		// Finish checks the parent again and must fail with 218 because the file was moved after
		// init.
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);
	}

	@Test(description = "")
	public void binaryupload_Dedupe_initbinaryupload_reusefileid_samechecksum() throws Exception {
		long size = 1234;
		String root = "-5";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean.getFi());
		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(_name);
		// Same checksum and same file id as the existing file: a dedupe onto itself.
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		_initbean.setFi(initbean.getFi());
		_initbean.setAt(
				"<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		Assert.assertNotNull(result.getFileid());
		Assert.assertEquals(result.getFileid(), initbean.getFi());
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				os.getCheckSum());
		Assert.assertEquals(_list.size(), 1);
		// Overwriting a file with its own content must not raise the reference count above "1".
		Assert.assertEquals(_list.get(0).getCount(), "1");
		_list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				randomBytesGenerator.getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCount(), "1");
		FileBase _file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean.getFi());
		Assert.assertTrue(!_file.getAttribute().getCreationtime().equals(file.getAttribute().getCreationtime()));
		Assert.assertEquals(_file.getAttribute().getCreationtime(), "2208172782");
		Assert.assertEquals(_file.getAttribute().getLastaccesstime(), "2208172786");
		Assert.assertEquals(_file.getAttribute().getLastwritetime(), "2208172789");

		String data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), initbean.getFi());
		// The file's last change time in the database follows the lastwritetime given in the init
		// attributes.
		Assert.assertEquals(data, _file.getAttribute().getLastwritetime());
	}

	@Test(description = "")
	public void binaryupload_Dedupe_initbinaryupload_reusefileid_samechecksum_without_attribute() throws Exception {
		long size = 1234;
		String root = "-5";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		RandomBytesGenerator randomBytesGenerator = getCheckSumDefault(initbean, size, true);
		// The wait lets the server clock move on, so times set by the second init differ from the
		// first file's.
		ThreadUtil.sleep_sec(3);
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean.getFi());
		String _name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(String.valueOf(size));
		_initbean.setFi(initbean.getFi());
		// With no attribute string, the server sets fresh times, so all three must differ from the
		// earlier ones.
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _initbean, false, null, null);
		Assert.assertNotNull(result.getFileid());
		Assert.assertEquals(result.getFileid(), initbean.getFi());
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), randomBytesGenerator.getChecksum());
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				os.getCheckSum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCount(), "1");
		_list = UserEntryUtil.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
				randomBytesGenerator.getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCount(), "1");
		FileBase _file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, initbean.getFi());
		Assert.assertTrue(!_file.getAttribute().getCreationtime().equals(file.getAttribute().getCreationtime()));
		Assert.assertTrue(!_file.getAttribute().getLastaccesstime().equals(file.getAttribute().getLastaccesstime()));
		Assert.assertTrue(!_file.getAttribute().getLastwritetime().equals(file.getAttribute().getLastwritetime()));
		String data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), initbean.getFi());
		Assert.assertEquals(data, _file.getAttribute().getLastwritetime());
	}

	@Test(description = "",enabled=false)
	public void binaryupload_check_path_retry() throws Exception {
		// Disabled test: a reader keeps the stored upload file open while finish runs, and finish
		// must then fail with 999 and leave no file at the target path.
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 1048576);
		Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// The second stored location is the file the reader thread opens; the list must hold at
		// least two entries.
		ArrayList<String> locations = UploadTransactionUtil.getUploadTransactionUrl(null, getServicegatewayUrl(),
				_result.getTransid());
		Finishbinaryupload finishbinaryupload = new Finishbinaryupload();
		// Keeps reading the stored upload file while finishbinaryupload runs
		Thread thread = new Thread() {
			public void run() {
				for (int count = 0; count < 10; count++) {
					try {
						FileInputStream fis = new FileInputStream(new File(locations.get(1)));
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						IOUtility.copyIO(fis, 8192, bos);
						ThreadUtil.sleep_sec(5);
						// The stream stays open across the 5 second sleep so the file is still
						// held when finish tries to handle it.
						IOUtility.copyIO(fis, 8192, bos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
		// Gives the reader thread time to open the file before finish is called.
		ThreadUtil.sleep_sec(3);
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), _result.getTransid(), null);
		Assert.assertEquals(finishbinaryupload.getStatus(), 999);
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), bean.getPa(), bean.getRealna(),
				FileRelayAPICostants.NodeType.SYSTEM_FILE);
		// After the failed finish, nothing may be left at the target name.
		Assert.assertEquals(entity.getType(), "system.notfound");
	}

}
