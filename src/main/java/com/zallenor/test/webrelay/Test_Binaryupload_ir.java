/*
 * Exercises the web relay's initbinaryupload with the ir flag set to "1" against rows planted in
 * the lost-files table, then checks the file entry, checksum table and lost-files row in the
 * database afterwards. requestToken runs once before the tests: it logs in, stores the account
 * string in accountstr and clears that account's lost-file rows, and every test that uses the main
 * token reads accountstr. Most tests follow one path: upload generated bytes normally, plant a
 * lost-files row (usually with altered storage locations) for the new fileid, call
 * initbinaryupload with fi and ir, send the bytes with resumebinaryupload, finish, then download
 * and compare SHA-512 checksums. Each ends by reading is_recovered, csid and locations from the
 * database. upload_ir_flow repeats that path for a separate user and is driven by three small
 * tests.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.util.db.UserLostFilesUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)

public class Test_Binaryupload_ir extends WebRelayStorageFactory {
	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * Account string of the main token's user. It is set in requestToken and is the key for every
	 * lost-files insert, lookup and delete made with the main token, so it is null until
	 * requestToken has run.
	 */
	private String accountstr;

	public Test_Binaryupload_ir() {

	}

	/**
	 * The order of steps matters here: the base token request must come first, because
	 * getTokenPack() supplies the user id that the account lookup needs.
	 */
	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken_base();
		// The lost-files helpers are keyed by this account string rather than by the user id, so
		// it is fetched once and kept in the field.
		accountstr = ServiceGateWayApi.getAccountInfo(
				this.getServicegatewayUrl(), this.getTokenPack().getUserid())
				.getAccountstr();
		// Clearing this account's lost-file rows gives the tests a known start. Rows inserted
		// later are removed again only by the delete inside
		// initbinaryupload_ir_fileid_location_exist, so rows planted by one test stay in the table
		// while the others run.
		UserLostFilesUtil
				.delete_by_account(this.getServicegatewayUrl(), accountstr);
	}

	/**
	 * Fileid "123" is never inserted into the lost-files table by any code in this class, and
	 * requestToken has cleared this account's rows, so the init is expected to be refused with
	 * status 219 instead of 0.
	 */
	@Test(description = "")
	public void initbinaryupload_ir_fileid_Not_exist() throws APIException,
			IOException {
		// Default root-level init bean; only fi and ir are changed, so no checksum (sg) and no
		// size (fs) is sent with this request.
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setFi("123");
		bean.setIr("1");
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);
		Assert.assertEquals(result.getStatus(), 219);
	}

	/*
	 * Is_person = 1 or 3 代表可以重新上傳
	 */
	@Test(description = "")
	public void initbinaryupload_ir_fileid_exist_status_1_3()
			throws APIException, IOException {
		// Two lost-files rows are planted whose twelfth argument is "1" and then "3", the two
		// values the existing comment names. The other fields are filler such as "11" and the id
		// itself, because no file with these ids was ever uploaded.
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String id = "12345";
		bean.setFi(id);
		bean.setIr("1");
		UserLostFilesUtil.insertUserLostFiles(getServicegatewayUrl(),
				accountstr, id, id, "11", id, "11", "11", "11", "1", "11",
				"1", "");
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);
		// Without sg and fs the init answers at once with status 0 and the planted fileid itself,
		// unlike the later tests, which get a transid back and must send the bytes.
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getFileid(), id);

		// The same bean is reused with a second id so that "3" is checked on its own row; the row
		// for "12345" stays in the table.
		id = "123456";
		bean.setFi(id);
		bean.setIr("1");
		UserLostFilesUtil.insertUserLostFiles(getServicegatewayUrl(),
				accountstr, id, id, "11", id, "11", "11", "11", "1", "11", "3",
				"");
		result = WebRelayApi.webrelay_initbinaryupload(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getFileid(), id);
	}

	@Test(description = "")
	public void initbinaryupload_ir_fileid_location_exist() throws APIException,
			IOException, NoSuchAlgorithmException {
		// Folder id "0" is both the parent folder of the upload and the root value written into
		// the lost-files row, so the row points at the same place as the real file.
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// The generated file is 4796 bytes; the same number goes into the lost-files row as a
		// string so that the row's size matches the real upload.
		int size = 4796;
		// This SHA-1 stream is handed straight to binaryupload, so is.getCheckSum() is only read
		// after the upload has consumed the stream.
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
				true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), initbean, is, Buffer_Size);
		// getlocation returns the file's stored locations; get(0) and get(1) below assume at least
		// two entries and would throw IndexOutOfBoundsException otherwise.
		ArrayList<String> locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());
		// This row carries the real checksum and the unchanged locations, with "0" as the twelfth
		// argument, so the file is still exactly where the row says it is.
		UserLostFilesUtil.insertUserLostFiles(getServicegatewayUrl(), accountstr,
				finishbinaryupload.getFileid(), root, String.valueOf(size),
				root, is.getCheckSum(), locations.get(0), locations.get(1), "0",
				"0", "0", "");

		// 模擬上傳ir
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String id = finishbinaryupload.getFileid();
		bean.setFi(id);
		bean.setIr("1");
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);
		// Status 0 with the same fileid returned shows the init accepted the recovery without
		// asking for bytes, since neither sg nor fs is set.
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getFileid(), id);

		// 確認DB的is_recovered是否有更新
		String isRecovered = UserLostFilesUtil
				.getIsRecovered_from_UserLostFiles(this.getServicegatewayUrl(),
						accountstr, id);

		// The planted row held "0"; the init is expected to have changed the stored is_recovered
		// to "1".
		Assert.assertEquals(isRecovered, "1");

		// 測試不同的 is_recovered
		UserLostFilesUtil
				.delete_by_account(this.getServicegatewayUrl(), accountstr);

		// The delete just before leaves this fileid with only the new row, so the is_recovered
		// read below cannot come from the row of the first round. This time the twelfth argument
		// is "2".
		UserLostFilesUtil.insertUserLostFiles(getServicegatewayUrl(), accountstr,
				finishbinaryupload.getFileid(), root, String.valueOf(size),
				root, is.getCheckSum(), locations.get(0), locations.get(1), "0",
				"0", "2", "");

		// A fresh default bean is taken so nothing set in the first round carries over; the fileid
		// is the same upload as before.
		bean = getDefaultInitbinaryupload_at_root();
		id = finishbinaryupload.getFileid();
		bean.setFi(id);
		bean.setIr("1");
		result = WebRelayApi.webrelay_initbinaryupload(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getFileid(), id);

		isRecovered = UserLostFilesUtil.getIsRecovered_from_UserLostFiles(
				this.getServicegatewayUrl(), accountstr, id);

		// A starting value of "2" must also end as "1" after the init.
		Assert.assertEquals(isRecovered, "1");
	}

	@Test(description = "")
	public void upload_ir() throws APIException, IOException,
			NoSuchAlgorithmException {
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4796;
		// location1 and location2 are assigned inside the insert call's argument list, so the same
		// altered strings are reused for changelocation and org_locations without being built
		// twice.
		String location1 = null;
		String location2 = null;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		// The generated bytes are buffered in memory first so the identical content can be sent
		// twice: once for the normal upload and again for resumebinaryupload. is.getCheckSum() is
		// therefore read after copyIO has read the stream.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		IOUtility.copyIO(is, 8192, new OutputStream[] { bos });
		// 上傳完成後就受Initbinaryupload指定的fileid
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), initbean,
				new ByteArrayInputStream(bos.toByteArray()), Buffer_Size);
		// In Java source "11\\test123" is the string 11\test123 with a single backslash; it is
		// appended to both stored locations.
		String add = "11\\test123";
		ArrayList<String> locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		// Each stored location is altered before it is planted: every "0000" becomes "err" and the
		// suffix is added, so a location "a0000b" would become "aerrb11\test123". replaceAll takes
		// a regular expression, but "0000" has no special characters and matches only itself;
		// where no "0000" occurs, the suffix alone still makes the location differ.
		UserLostFilesUtil.insertUserLostFiles(
				getServicegatewayUrl(),
				accountstr,
				finishbinaryupload.getFileid(),
				root,
				String.valueOf(size),
				root,
				is.getCheckSum(),
				location1 = locations.get(0).replaceAll("0000", "err") + add,
				location2 = locations.get(1).replaceAll("0000", "err") + add,
				"0", "0", "0", "");
		// 先insert missfile在webrelay模擬相同檔案的狀況

		UserEntryUtil.changelocation(null, this.getServicegatewayUrl(),
				finishbinaryupload.getFileid(), location1, location2);

		// 寫入錯的路徑
		ArrayList<String> org_locations = new ArrayList<String>();
		org_locations.add(location1);
		org_locations.add(location2);

		// csid is captured after changelocation and before the recovery upload, so the asserts at
		// the end can compare the value after recovery with it.
		String csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// 模擬webrelay 呼叫ir上傳檔案
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String id = finishbinaryupload.getFileid();
		// The attribute string sent with the init is what checkAttribute2 later checks on the
		// stored file.
		bean.setAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
		bean.setFi(id);
		bean.setIr("1");
		// sg carries the real SHA-512 checksum of the buffered bytes and fs their size, so the
		// server gets the content's identity along with the fileid to recover.
		bean.setSg(is.getCheckSum());
		bean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);

		// With ir, fi, sg and fs all set, the init does not return the fileid at once but opens a
		// transfer: the fileid must be null and a transid must be present.
		Assert.assertEquals(result.getStatus(), 0);

		Assert.assertNull(result.getFileid());
		Assert.assertNotNull(result.getTransid());

		// Sends the same buffered bytes as the first upload under the transid just opened, from a
		// new ByteArrayInputStream because the first one was already read.
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), result.getTransid(),
				new ByteArrayInputStream(bos.toByteArray()), 8192, false,
				false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// Finish needs the transid and the latest checksum returned by the init; the finished
		// upload must land on the original fileid, not on a new one.
		Finishbinaryupload _finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(this.getTokenPack().getWebrelay(),
						this.getTokenPack().getToken(), result.getTransid(),
						result.getLatestchecksum(), false, null);

		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(), id);

		// Downloading into a SHA-512 checksum stream compares the content without keeping the
		// bytes; its digest must equal the one computed while the bytes were generated.
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi
				.webrelay_directdownload_OutputStream(this.getTokenPack()
						.getWebrelay(), this.getTokenPack().getToken(), id, os);
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum());
		// 檔案屬性檢查
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
				false, false);
		// 檔案屬性檢查Continue
		FileBase file = FileRelayApi.findFile(getTokenPack(), this
				.getTokenPack().getUserid(), root, finishbinaryupload
				.getFileid());
		Assert.assertNotNull(file);
		// A new Test_Binaryupload instance is made only to reuse its checkAttribute2 check on the
		// stored attribute.
		new Test_Binaryupload().checkAttribute2(file.getAttribute());

		// 確認DB的is_recovered是否有更新
		String isRecovered = UserLostFilesUtil
				.getIsRecovered_from_UserLostFiles(this.getServicegatewayUrl(),
						accountstr, id);

		// The planted row started at "0"; a completed recovery upload must have set it to "1".
		Assert.assertEquals(isRecovered, "1");

		ArrayList<String> _locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		String _csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();



		// csid must be the same as before recovery, and both locations must be back to the values
		// read right after the first upload, before changelocation altered them.
		Assert.assertEquals(_csid, csid);
		Assert.assertEquals(_locations.get(0), locations.get(0));
		Assert.assertEquals(_locations.get(1), locations.get(1));
	}
	
	@Test(description = "")
	public void upload_ir_no_checksum() throws APIException, IOException,
			NoSuchAlgorithmException {
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4796;
		String location1 = null;
		String location2 = null;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		IOUtility.copyIO(is, 8192, new OutputStream[] { bos });
		// 上傳完成後就受Initbinaryupload指定的fileid
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), initbean,
				new ByteArrayInputStream(bos.toByteArray()), Buffer_Size);
		String add = "11\\test123";
		ArrayList<String> locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());
		
		// Before the lost-files row is planted, the checksum-table row for this content is set to
		// status "99"; with this and the empty checksum in the row, the asserts below expect a new
		// checksum entry rather than the old one.
		UserEntryUtil.updateChecksumTableStatus(null,
				this.getServicegatewayUrl(), is.getCheckSum(), "99");
		
		// Here the row's checksum argument is the empty string, and "omnistore" rather than "0000"
		// is replaced by "err"; the suffix is the same as in upload_ir.
		UserLostFilesUtil.insertUserLostFiles(
				getServicegatewayUrl(),
				accountstr,
				finishbinaryupload.getFileid(),
				root,
				String.valueOf(size),
				root,
				"",
				location1 = locations.get(0).replaceAll("omnistore", "err") + add,
				location2 = locations.get(1).replaceAll("omnistore", "err") + add,
				"0", "0", "0", "");
		// 先insert missfile在webrelay模擬相同檔案的狀況

		UserEntryUtil.changelocation(null, this.getServicegatewayUrl(),
				finishbinaryupload.getFileid(), location1, location2);

		// 寫入錯的路徑
		ArrayList<String> org_locations = new ArrayList<String>();
		org_locations.add(location1);
		org_locations.add(location2);

		String csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// 模擬webrelay 呼叫ir上傳檔案
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String id = finishbinaryupload.getFileid();
		bean.setAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
		bean.setFi(id);
		bean.setIr("1");
		// The init still carries the real checksum in sg even though the planted row has none.
		bean.setSg(is.getCheckSum());
		bean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);

		Assert.assertEquals(result.getStatus(), 0);

		Assert.assertNull(result.getFileid());
		Assert.assertNotNull(result.getTransid());

		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), result.getTransid(),
				new ByteArrayInputStream(bos.toByteArray()), 8192, false,
				false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload _finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(this.getTokenPack().getWebrelay(),
						this.getTokenPack().getToken(), result.getTransid(),
						result.getLatestchecksum(), false, null);

		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(), id);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi
				.webrelay_directdownload_OutputStream(this.getTokenPack()
						.getWebrelay(), this.getTokenPack().getToken(), id, os);
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum());
		// 檔案屬性檢查
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
				false, false);
		// 檔案屬性檢查Continue
		FileBase file = FileRelayApi.findFile(getTokenPack(), this
				.getTokenPack().getUserid(), root, finishbinaryupload
				.getFileid());
		Assert.assertNotNull(file);
		new Test_Binaryupload().checkAttribute2(file.getAttribute());

		// 確認DB的is_recovered是否有更新
		String isRecovered = UserLostFilesUtil
				.getIsRecovered_from_UserLostFiles(this.getServicegatewayUrl(),
						accountstr, id);

		// Unlike upload_ir, the expected is_recovered here is "3".
		Assert.assertEquals(isRecovered, "3");

		ArrayList<String> _locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		String _csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// The file must now use a different csid and different locations from those read right
		// after the first upload.
		Assert.assertTrue(!_csid.equals(csid));
		Assert.assertTrue(!_locations.get(0).equals(locations.get(0)));
		Assert.assertTrue(!_locations.get(1).equals(locations.get(1)));
		
		// The new csid must have its own checksum-table row whose two locations are the ones the
		// file now uses, and whose count is "1".
		ChecksumTable checksumTable = UserEntryUtil.getChecksumTable_by_csid(null,
				this.getServicegatewayUrl(), _csid);
		
		Assert.assertNotNull(checksumTable);
		Assert.assertEquals(_locations.get(0), checksumTable.getLocation1());
		Assert.assertEquals(_locations.get(1), checksumTable.getLocation2());
		Assert.assertEquals(checksumTable.getCount(), "1");
	}

	@Test(description = "")
	public void upload_ir_change_csid() throws APIException, IOException,
			NoSuchAlgorithmException {
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4796;
		String location1 = null;
		String location2 = null;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		IOUtility.copyIO(is, 8192, new OutputStream[] { bos });
		// 上傳完成後就受Initbinaryupload指定的fileid
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), initbean,
				new ByteArrayInputStream(bos.toByteArray()), Buffer_Size);
		String add = "11\\test123";
		ArrayList<String> locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		// Same setup as upload_ir_no_checksum but the row keeps the real checksum and the checksum
		// table is not touched before the init.
		UserLostFilesUtil.insertUserLostFiles(
				getServicegatewayUrl(),
				accountstr,
				finishbinaryupload.getFileid(),
				root,
				String.valueOf(size),
				root,
				is.getCheckSum(),
				location1 = locations.get(0).replaceAll("omnistore", "err") + add,
				location2 = locations.get(1).replaceAll("omnistore", "err") + add,
				"0", "0", "0", "");
		// 先insert missfile在webrelay模擬相同檔案的狀況

		UserEntryUtil.changelocation(null, this.getServicegatewayUrl(),
				finishbinaryupload.getFileid(), location1, location2);

		// 寫入錯的路徑
		ArrayList<String> org_locations = new ArrayList<String>();
		org_locations.add(location1);
		org_locations.add(location2);

		String csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// 模擬webrelay 呼叫ir上傳檔案
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String id = finishbinaryupload.getFileid();
		bean.setAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
		bean.setFi(id);
		bean.setIr("1");
		bean.setSg(is.getCheckSum());
		bean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);

		Assert.assertEquals(result.getStatus(), 0);

		Assert.assertNull(result.getFileid());
		Assert.assertNotNull(result.getTransid());

		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), result.getTransid(),
				new ByteArrayInputStream(bos.toByteArray()), 8192, false,
				false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// All checksum-table rows for this content are read after the bytes are sent and before
		// finish; get(0) assumes at least one exists. The next call appends "a" and "b" to that
		// row's two paths, so a path "p" becomes "pa", and the row no longer matches the stored
		// file when finish runs.
		ArrayList<ChecksumTable> listChecksumTable = UserEntryUtil.getChecksumTable_by_Checksum(null,
				this.getServicegatewayUrl(), is.getCheckSum());
		
		//模擬 checksumTable DB被異動的狀況
		UserEntryUtil.updateChecksumTablepath(null, this.getServicegatewayUrl(),is.getCheckSum(),
				listChecksumTable.get(0).getLocation1()+"a",listChecksumTable.get(0).getLocation2()+"b");

		Finishbinaryupload _finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(this.getTokenPack().getWebrelay(),
						this.getTokenPack().getToken(), result.getTransid(),
						result.getLatestchecksum(), false, null);

		// Finish must still succeed on the original fileid after the checksum table was changed
		// under it.
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(), id);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi
				.webrelay_directdownload_OutputStream(this.getTokenPack()
						.getWebrelay(), this.getTokenPack().getToken(), id, os);
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum());
		// 檔案屬性檢查
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
				false, false);
		// 檔案屬性檢查Continue
		FileBase file = FileRelayApi.findFile(getTokenPack(), this
				.getTokenPack().getUserid(), root, finishbinaryupload
				.getFileid());
		Assert.assertNotNull(file);
		new Test_Binaryupload().checkAttribute2(file.getAttribute());

		// 確認DB的is_recovered是否有更新
		String isRecovered = UserLostFilesUtil
				.getIsRecovered_from_UserLostFiles(this.getServicegatewayUrl(),
						accountstr, id);

		Assert.assertEquals(isRecovered, "1");

		ArrayList<String> _locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		String _csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// The file must have moved to a new csid and new locations.
		Assert.assertTrue(!_csid.equals(csid));
		Assert.assertTrue(!_locations.get(0).equals(locations.get(0)));
		Assert.assertTrue(!_locations.get(1).equals(locations.get(1)));
		
		// The csid held before recovery is read back by csid and is expected to carry status "99".
		ChecksumTable checksumTable = UserEntryUtil.getChecksumTable_by_csid(null,
				this.getServicegatewayUrl(), csid);
		
		Assert.assertEquals(checksumTable.getStatus(), "99");
		
		// The new csid is expected to carry status "10".
		checksumTable = UserEntryUtil.getChecksumTable_by_csid(null,
				this.getServicegatewayUrl(), _csid);
		
		Assert.assertEquals(checksumTable.getStatus(), "10");
	}
	
	@Test(description = "")
	public void upload_ir_path_not_match() throws APIException, IOException,
			NoSuchAlgorithmException {
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4796;
		String location1 = null;
		String location2 = null;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		IOUtility.copyIO(is, 8192, new OutputStream[] { bos });
		// 上傳完成後就受Initbinaryupload指定的fileid
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), initbean,
				new ByteArrayInputStream(bos.toByteArray()), Buffer_Size);
		String add = "11\\test123";
		ArrayList<String> locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		// Unlike the neighbouring tests, no changelocation follows: only the lost-files row holds
		// the altered paths, while the file entry keeps its real locations.
		UserLostFilesUtil.insertUserLostFiles(
				getServicegatewayUrl(),
				accountstr,
				finishbinaryupload.getFileid(),
				root,
				String.valueOf(size),
				root,
				is.getCheckSum(),
				location1 = locations.get(0).replaceAll("omnistore", "err") + add,
				location2 = locations.get(1).replaceAll("omnistore", "err") + add,
				"0", "0", "0", "");
		// 寫入錯的路徑
		ArrayList<String> org_locations = new ArrayList<String>();
		org_locations.add(location1);
		org_locations.add(location2);

		String csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// 模擬webrelay 呼叫ir上傳檔案
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String id = finishbinaryupload.getFileid();
		bean.setAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
		bean.setFi(id);
		bean.setIr("1");
		bean.setSg(is.getCheckSum());
		bean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);

		// The init still opens a transfer even though the file entry's locations were never
		// altered.
		Assert.assertEquals(result.getStatus(), 0);

		Assert.assertNull(result.getFileid());
		Assert.assertNotNull(result.getTransid());

		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), result.getTransid(),
				new ByteArrayInputStream(bos.toByteArray()), 8192, false,
				false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload _finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(this.getTokenPack().getWebrelay(),
						this.getTokenPack().getToken(), result.getTransid(),
						result.getLatestchecksum(), false, null);

		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(), id);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi
				.webrelay_directdownload_OutputStream(this.getTokenPack()
						.getWebrelay(), this.getTokenPack().getToken(), id, os);
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum());
		// 檔案屬性檢查
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
				false, false);
		// 檔案屬性檢查Continue
		FileBase file = FileRelayApi.findFile(getTokenPack(), this
				.getTokenPack().getUserid(), root, finishbinaryupload
				.getFileid());
		Assert.assertNotNull(file);
		new Test_Binaryupload().checkAttribute2(file.getAttribute());

		// 確認DB的is_recovered是否有更新
		String isRecovered = UserLostFilesUtil
				.getIsRecovered_from_UserLostFiles(this.getServicegatewayUrl(),
						accountstr, id);

		Assert.assertEquals(isRecovered, "1");

		ArrayList<String> _locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		String _csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// Because the file entry was never altered, recovery leaves csid and both locations as
		// they were.
		Assert.assertEquals(_csid, csid);
		Assert.assertEquals(_locations.get(0), locations.get(0));
		Assert.assertEquals(_locations.get(1), locations.get(1));
	}
	
	@Test(description = "")
	public void upload_ir_no_resumebinaryupload() throws APIException, IOException,
			NoSuchAlgorithmException {
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4796;
		String location1 = null;
		String location2 = null;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		IOUtility.copyIO(is, 8192, new OutputStream[] { bos });
		// 上傳完成後就受Initbinaryupload指定的fileid
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), initbean,
				new ByteArrayInputStream(bos.toByteArray()), Buffer_Size);
		String add = "11\\test123";
		ArrayList<String> locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		UserLostFilesUtil.insertUserLostFiles(
				getServicegatewayUrl(),
				accountstr,
				finishbinaryupload.getFileid(),
				root,
				String.valueOf(size),
				root,
				is.getCheckSum(),
				location1 = locations.get(0).replaceAll("omnistore", "err") + add,
				location2 = locations.get(1).replaceAll("omnistore", "err") + add,
				"0", "0", "0", "");
	
		// 先insert missfile在webrelay模擬相同檔案的狀況
		UserEntryUtil.changelocation(null, this.getServicegatewayUrl(),
				finishbinaryupload.getFileid(), location1, location2);

		// 寫入錯的路徑
		ArrayList<String> org_locations = new ArrayList<String>();
		org_locations.add(location1);
		org_locations.add(location2);

		String csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// 模擬webrelay 呼叫ir上傳檔案
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String id = finishbinaryupload.getFileid();
		bean.setAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
		bean.setFi(id);
		bean.setIr("1");
		bean.setSg(is.getCheckSum());
		bean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);

		Assert.assertEquals(result.getStatus(), 0);

		Assert.assertNull(result.getFileid());
		Assert.assertNotNull(result.getTransid());

		// First resume call, sending all buffered bytes under the transid from the init.
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), result.getTransid(),
				new ByteArrayInputStream(bos.toByteArray()), 8192, false,
				false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// 模擬resumebinaryupload後又呼叫一次
		WebRelayApi.webrelay_resumebinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), result.getTransid(),
				new ByteArrayInputStream(bos.toByteArray()), 8192, false,
				false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);
		
		// 開始斷點續傳
		bean.setTx(result.getTransid());
		// The same bean, now also carrying the first transid in tx, is sent to init again; the
		// server must answer with status 0, no fileid and a transid.
		Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);

		Assert.assertEquals(_result.getStatus(), 0);

		Assert.assertNull(_result.getFileid());
		Assert.assertNotNull(_result.getTransid());
		
		// The second init must issue a new transid instead of returning the old one.
		Assert.assertTrue(!_result.getTransid().equals(result.getTransid()));

		// Finish is called with the first transid and the first init's latest checksum, not with
		// those from the second init, and is still expected to succeed on the original fileid.
		Finishbinaryupload _finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(this.getTokenPack().getWebrelay(),
						this.getTokenPack().getToken(), result.getTransid(),
						result.getLatestchecksum(), false, null);

		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(), id);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi
				.webrelay_directdownload_OutputStream(this.getTokenPack()
						.getWebrelay(), this.getTokenPack().getToken(), id, os);
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum());
		// 檔案屬性檢查
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
				false, false);
		// 檔案屬性檢查Continue
		FileBase file = FileRelayApi.findFile(getTokenPack(), this
				.getTokenPack().getUserid(), root, finishbinaryupload
				.getFileid());
		Assert.assertNotNull(file);
		new Test_Binaryupload().checkAttribute2(file.getAttribute());

		// 確認DB的is_recovered是否有更新
		String isRecovered = UserLostFilesUtil
				.getIsRecovered_from_UserLostFiles(this.getServicegatewayUrl(),
						accountstr, id);

		Assert.assertEquals(isRecovered, "1");

		ArrayList<String> _locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		String _csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();


		// As in upload_ir, the end state must be the original csid and the original locations.
		Assert.assertEquals(_csid, csid);
		Assert.assertEquals(_locations.get(0), locations.get(0));
		Assert.assertEquals(_locations.get(1), locations.get(1));
	}
	
	/**
	 * Runs upload_ir_flow with the attribute string and the default planted value "0".
	 */
	@Test(description = "ignore")
	public void upload_ir_not_match_checksumtable() throws Exception {
		upload_ir_flow(true, null);

	}

	/**
	 * Runs upload_ir_flow with the attribute string and "2" as the planted twelfth value.
	 */
	@Test(description = "ignore")
	public void upload_ir_not_match_checksumtable_status_2() throws Exception {
		upload_ir_flow(true, "2");

	}

	/**
	 * Runs upload_ir_flow without the attribute string, so the checkAttribute2 call is skipped.
	 */
	@Test(description = "ignore")
	public void upload_ir_not_match_checksumtable_not_set_attribute()
			throws Exception {
		upload_ir_flow(false, null);

	}
	
	/**
	 * Runs the recovery path for a second user from initNormalUser, uploading into a newly created
	 * folder rather than "0". setatrr decides whether the attribute string is sent and later
	 * checked; status is the twelfth value of the planted lost-files row and becomes "0" when
	 * null. The checksum-table row is set to "99" before the init, and the file is then expected
	 * to keep the altered paths, in both its entry and the lost-files row, under a new csid. The
	 * other account's rows are deleted at the start and again at the end, but the end delete runs
	 * only if every assertion before it passed.
	 */
	private void upload_ir_flow(boolean setatrr, String status) throws Exception {
		// All web relay and file relay calls in this method use otherToken; only the database
		// helpers share the class's getServicegatewayUrl().
		Token otherToken = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(
				this.getServicegatewayUrl(), otherToken.getUserid())
				.getAccountstr();

		// Clears the second account's rows so the row planted below is the only one for this
		// fileid.
		UserLostFilesUtil
				.delete_by_account(this.getServicegatewayUrl(), accountStr);

		// The returned folder id becomes both the parent of the upload and the root stored in the
		// lost-files row.
		String root = FileRelayApi.folderCreate(otherToken,
				otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());

		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4796;
		String location1 = null;
		String location2 = null;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		IOUtility.copyIO(is, 8192, new OutputStream[] { bos });
		// 上傳完成後就受Initbinaryupload指定的fileid
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				otherToken.getWebrelay(), otherToken.getToken(), initbean,
				new ByteArrayInputStream(bos.toByteArray()), Buffer_Size);

		String add = "11\\test123";
		// A null status becomes "0", the value the other tests plant.
		if (status == null)
			status = "0";
		ArrayList<String> locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		UserLostFilesUtil.insertUserLostFiles(
				getServicegatewayUrl(),
				accountStr,
				finishbinaryupload.getFileid(),
				root,
				String.valueOf(size),
				root,
				is.getCheckSum(),
				location1 = locations.get(0).replaceAll("omnistore", "err") + add,
				location2 = locations.get(1).replaceAll("omnistore", "err") + add,
				"0", "0", status, "");
		// 先insert missfile在webrelay模擬相同檔案的狀況

		UserEntryUtil.changelocation(null, this.getServicegatewayUrl(),
				finishbinaryupload.getFileid(), location1, location2);
		
		// Marks the content's checksum-table row "99" after changelocation and before csid is
		// read.
		UserEntryUtil.updateChecksumTableStatus(null, this.getServicegatewayUrl(),
				is.getCheckSum(), "99");

		String csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// 寫入錯的路徑
		ArrayList<String> org_locations = new ArrayList<String>();
		org_locations.add(location1);
		org_locations.add(location2);

		// 模擬webrelay 呼叫ir上傳檔案
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String id = finishbinaryupload.getFileid();
		// Without setatrr no attribute string is sent, and the checkAttribute2 call further down
		// is skipped to match.
		if (setatrr)
			bean.setAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
		bean.setFi(id);
		bean.setIr("1");
		bean.setSg(is.getCheckSum());
		bean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				otherToken.getWebrelay(), otherToken.getToken(), bean);

		Assert.assertEquals(result.getStatus(), 0);

		Assert.assertNull(result.getFileid());
		Assert.assertNotNull(result.getTransid());

		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
				otherToken.getWebrelay(), otherToken.getToken(),
				result.getTransid(), new ByteArrayInputStream(bos.toByteArray()),
				8192, false, false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload _finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(otherToken.getWebrelay(),
						otherToken.getToken(), result.getTransid(),
						result.getLatestchecksum(), false, null);

		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(), id);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(otherToken.getWebrelay(),
				otherToken.getToken(), id, os);
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum());
		// 檔案屬性檢查
		finishbinaryupload.setRealdisplay(name);
		// realdisplay was set to the generated name just before, which only this path does ahead
		// of checkupload_attributes.
		checkupload_attributes(otherToken, root, size, finishbinaryupload,
				false, false);
		FileBase file = FileRelayApi.findFile(otherToken, otherToken.getUserid(),
				root, finishbinaryupload.getFileid());
		Assert.assertNotNull(file);
		if (setatrr)
			new Test_Binaryupload().checkAttribute2(file.getAttribute());

		// 確認DB的is_recovered是否有更新
		String isRecovered = UserLostFilesUtil
				.getIsRecovered_from_UserLostFiles(this.getServicegatewayUrl(),
						accountStr, id);

		Assert.assertEquals(isRecovered, "1");

		ArrayList<String> _locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		ArrayList<String> _locations_UserLostFiles = UserLostFilesUtil
				.getLoaction_from_UserLostFiles(this.getServicegatewayUrl(),
						accountStr, finishbinaryupload.getFileid());

		String _csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// The four prints write the locations before and after recovery to standard output so they
		// can be compared by eye when the asserts below fail.
		System.out.println("_locations.get(0) " + _locations.get(0));
		System.out.println("_locations.get(1) " + _locations.get(1));
		System.out.println("locations.get(0) " + locations.get(0));
		System.out.println("locations.get(1) " + locations.get(1));

		// Here the file entry is expected to keep the altered paths from org_locations, unlike
		// upload_ir, where they are restored; the lost-files row keeps them as well, and csid must
		// change.
		Assert.assertEquals(_locations.get(0), org_locations.get(0));
		Assert.assertEquals(_locations.get(1), org_locations.get(1));
		Assert.assertTrue(!_locations.get(0).equals(locations.get(0)));
		Assert.assertTrue(!_locations.get(1).equals(locations.get(1)));
		Assert.assertEquals(_locations_UserLostFiles.get(0), org_locations.get(0));
		Assert.assertEquals(_locations_UserLostFiles.get(1), org_locations.get(1));
		Assert.assertTrue(!csid.equals(_csid));

		// Removes the second account's rows so later runs start from an empty table for that
		// account.
		UserLostFilesUtil.delete_by_account(this.getServicegatewayUrl(),
				accountStr);

	}

	@Test(description = "")
	public void upload_ir_new_path() throws APIException, IOException,
			NoSuchAlgorithmException {
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4796;
		String location1 = null;
		String location2 = null;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		IOUtility.copyIO(is, 8192, new OutputStream[] { bos });
		// 上傳完成後就受Initbinaryupload指定的fileid
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), initbean,
				new ByteArrayInputStream(bos.toByteArray()), Buffer_Size);
		// The suffix is just "11" with no replacement, so each altered location is the original
		// path plus "11"; a path "p" becomes "p11".
		String add = "11";
		ArrayList<String> locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		UserLostFilesUtil.insertUserLostFiles(
				getServicegatewayUrl(),
				accountstr,
				finishbinaryupload.getFileid(),
				root,
				String.valueOf(size),
				root,
				is.getCheckSum(),
				location1 = locations.get(0)  + add,
				location2 = locations.get(1) + add,
				"0", "0", "0", "");
		// 先insert missfile在webrelay模擬相同檔案的狀況

		UserEntryUtil.changelocation(null, this.getServicegatewayUrl(),
				finishbinaryupload.getFileid(), location1, location2);

		// 寫入錯的路徑
		ArrayList<String> org_locations = new ArrayList<String>();
		org_locations.add(location1);
		org_locations.add(location2);

		String csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// 模擬webrelay 呼叫ir上傳檔案 但是wrong checksum
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String id = finishbinaryupload.getFileid();
		bean.setAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
		bean.setFi(id);
		bean.setIr("1");
		// sg is made wrong on purpose: substring(1) drops the first character and "1" is appended,
		// so a checksum "abcd" would be sent as "bcd1", the same length but not matching.
		bean.setSg(is.getCheckSum().substring(1) + "1");
		bean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);

		// Even with the wrong sg the init is accepted and opens a transfer.
		Assert.assertEquals(result.getStatus(), 0);

		Assert.assertNull(result.getFileid());
		Assert.assertNotNull(result.getTransid());

		// 為了驗證在 resume還有一次check的是否對檔案有功能
		SHA512CheckSumRandomByteGenerateInputStream _is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		// The bytes sent are from a second generator stream of the same size, not the buffered
		// copy, and the download below is compared with _is's checksum, so the stored content is
		// whatever this resume sent.
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), result.getTransid(), _is,
				8192, false, false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload _finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(this.getTokenPack().getWebrelay(),
						this.getTokenPack().getToken(), result.getTransid(),
						result.getLatestchecksum(), false, null);

		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(), id);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi
				.webrelay_directdownload_OutputStream(this.getTokenPack()
						.getWebrelay(), this.getTokenPack().getToken(), id, os);
		Assert.assertEquals(os.getCheckSum(), _is.getCheckSum());
		// 檔案屬性檢查
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
				false, false);
		// 檔案屬性檢查Continue
		FileBase file = FileRelayApi.findFile(getTokenPack(), this
				.getTokenPack().getUserid(), root, finishbinaryupload
				.getFileid());
		Assert.assertNotNull(file);

		String _csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		new Test_Binaryupload().checkAttribute2(file.getAttribute());
		// 確認DB的is_recovered是否有更新
		String isRecovered = UserLostFilesUtil
				.getIsRecovered_from_UserLostFiles(this.getServicegatewayUrl(),
						accountstr, id);

		// With the wrong sg the expected is_recovered is "3", not "1".
		Assert.assertEquals(isRecovered, "3");

		// 取出UserLostFiles與UserEntry資料
		ArrayList<String> _locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		// The file entry must end on locations that differ from both the altered paths and the
		// ones read right after the first upload.
		Assert.assertTrue(!_locations.get(0).equals(org_locations.get(0)));
		Assert.assertTrue(!_locations.get(1).equals(org_locations.get(1)));
		Assert.assertTrue(!_locations.get(0).equals(locations.get(0)));
		Assert.assertTrue(!_locations.get(1).equals(locations.get(1)));

		ArrayList<String> _locations_UserLostFiles = UserLostFilesUtil
				.getLoaction_from_UserLostFiles(this.getServicegatewayUrl(),
						accountstr,
						finishbinaryupload.getFileid());

		// The lost-files row must still hold the altered paths it was planted with.
		Assert.assertEquals(_locations_UserLostFiles.get(0), org_locations.get(0));
		Assert.assertEquals(_locations_UserLostFiles.get(1), org_locations.get(1));

		// The file must have moved to a new csid.
		Assert.assertTrue(!csid.equals(_csid));

	}
	
	@Test(description = "")
	public void upload_ir_new_path_initchecksum_not_match() throws APIException, IOException,
			NoSuchAlgorithmException {
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4796;
		String location1 = null;
		String location2 = null;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		IOUtility.copyIO(is, 8192, new OutputStream[] { bos });
		// 上傳完成後就受Initbinaryupload指定的fileid
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), initbean,
				new ByteArrayInputStream(bos.toByteArray()), Buffer_Size);
		
		String add = "11";
		ArrayList<String> locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		UserLostFilesUtil.insertUserLostFiles(
				getServicegatewayUrl(),
				accountstr,
				finishbinaryupload.getFileid(),
				root,
				String.valueOf(size),
				root,
				is.getCheckSum(),
				location1 = locations.get(0)  + add,
				location2 = locations.get(1) + add,
				"0", "0", "0", "");
		// 先insert missfile在webrelay模擬相同檔案的狀況

		UserEntryUtil.changelocation(null, this.getServicegatewayUrl(),
				finishbinaryupload.getFileid(), location1, location2);

		// 寫入錯的路徑
		ArrayList<String> org_locations = new ArrayList<String>();
		org_locations.add(location1);
		org_locations.add(location2);

		String csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		// 模擬webrelay 呼叫ir上傳檔案 但是wrong checksum
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		String id = finishbinaryupload.getFileid();
		bean.setAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
		bean.setFi(id);
		bean.setIr("1");
		// Unlike upload_ir_new_path, sg here is the real checksum of the first content; only the
		// bytes sent in the resume come from a new stream _is.
		bean.setSg(is.getCheckSum());
		bean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), bean);

		Assert.assertEquals(result.getStatus(), 0);

		Assert.assertNull(result.getFileid());
		Assert.assertNotNull(result.getTransid());

		SHA512CheckSumRandomByteGenerateInputStream _is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), result.getTransid(), _is,
				8192, false, false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload _finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(this.getTokenPack().getWebrelay(),
						this.getTokenPack().getToken(), result.getTransid(),
						result.getLatestchecksum(), false, null);

		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(), id);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi
				.webrelay_directdownload_OutputStream(this.getTokenPack()
						.getWebrelay(), this.getTokenPack().getToken(), id, os);
		// The downloaded content must match _is, the stream actually sent in the resume.
		Assert.assertEquals(os.getCheckSum(), _is.getCheckSum());
		// 檔案屬性檢查
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
				false, false);
		// 檔案屬性檢查Continue
		FileBase file = FileRelayApi.findFile(getTokenPack(), this
				.getTokenPack().getUserid(), root, finishbinaryupload
				.getFileid());
		Assert.assertNotNull(file);

		String _csid = UserEntryUtil.getUserFileTable(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid())
				.getCsid();

		new Test_Binaryupload().checkAttribute2(file.getAttribute());
		// 確認DB的is_recovered是否有更新
		String isRecovered = UserLostFilesUtil
				.getIsRecovered_from_UserLostFiles(this.getServicegatewayUrl(),
						accountstr, id);


		// 取出UserLostFiles與UserEntry資料
		ArrayList<String> _locations = UserEntryUtil.getlocation(null,
				this.getServicegatewayUrl(), finishbinaryupload.getFileid());

		// As in upload_ir_new_path, the file's locations must differ from both the altered paths
		// and the original ones.
		Assert.assertTrue(!_locations.get(0).equals(org_locations.get(0)));
		Assert.assertTrue(!_locations.get(1).equals(org_locations.get(1)));
		Assert.assertTrue(!_locations.get(0).equals(locations.get(0)));
		Assert.assertTrue(!_locations.get(1).equals(locations.get(1)));

		ArrayList<String> _locations_UserLostFiles = UserLostFilesUtil
				.getLoaction_from_UserLostFiles(this.getServicegatewayUrl(),
						accountstr,
						finishbinaryupload.getFileid());

		// The lost-files row keeps the altered paths it was planted with.
		Assert.assertEquals(_locations_UserLostFiles.get(0), org_locations.get(0));
		Assert.assertEquals(_locations_UserLostFiles.get(1), org_locations.get(1));

		Assert.assertTrue(!csid.equals(_csid));
		
		// The is_recovered value read earlier is asserted last; the expected value is "3", as in
		// upload_ir_new_path.
		Assert.assertEquals(isRecovered, "3");
	}
	
}
