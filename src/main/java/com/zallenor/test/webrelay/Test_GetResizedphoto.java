/*
 * Runs TestNG tests against live services for the resized-photo download call in WebRelayApi. A
 * @BeforeClass step creates a test folder and uploads a bundled JPEG, and keeps the folder id,
 * file name and file id in fields that most tests reuse. Other tests upload their own files, use a
 * backup folder, or register a second account. Each test asks for a resized image by type, size
 * string or request headers, then checks the response with checkdownload_photo. Many tests also
 * check the companion-file table row with checkResizePhoto. An @AfterClass step queries the
 * user-entry table for the account and expects a count of zero.
 */
package com.zallenor.test.webrelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.CompanionFileTable;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.common.RationalNumber;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.GPSTagConstants;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.constants.TiffTagConstants;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Tests for resized-photo downloads. The class depends on inherited members that it does not
 * declare: getTokenPack, the service URL getters, getWebrelay, getComputerseq,
 * checkCompanionFileTableUtil and the WebRelay_CompanionFile value.
 */
@TestCaseType(name = "directdownload", service = "webrelay", testdatatype = TestDataType.TestUser)
@TestDescription(testname = "Companion")
public class Test_GetResizedphoto extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * Id of the JPEG uploaded in requestToken, shared by most tests. The reusefileid tests upload
	 * again under this same id and assert that the returned id is unchanged, so the field stays
	 * valid.
	 */
	private String fileid;

	public String getFileid() {
		return fileid;
	}

	/**
	 * Name given to the shared upload. checkdownload_photo expects it in Content-Disposition as
	 * "S" + type + "_" + name, compared without regard to case.
	 */
	private String filename;
	/**
	 * Id of the folder created in requestToken. Several tests upload extra files into it, and some
	 * tests declare a local root that hides this field.
	 */
	private String root;;

	/**
	 * The base token must be set up first, because folderCreate and both uploads read
	 * getTokenPack. The fileid, filename and root fields are only valid after this hook runs.
	 */
	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken_base();
		// Creates a fresh test folder, passing the account's user id and "0" ahead of a generated
		// folder name.
		root = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// The JPEG is loaded from the classpath, not the file system. Later tests reopen the same
		// resource each time they need it.
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("pict/658bae2500.jpg");
		// The name builder gets the upper-cased extension "JPG" and the current time in
		// milliseconds.
		filename = FileRelayUtil.createTestFileName("jpg".toUpperCase(),
				String.valueOf(System.currentTimeMillis()));
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192);
		// Keeps the id returned by the finishing step of the binary upload. Every test that reads
		// the fileid field depends on it.
		fileid = finishbinaryupload.getFileid();
	}

	/**
	 * Runs once after the class. It resolves the account string from the user id, then asserts
	 * that count_null_Attribute_LastChangeTime returns 0 for that account.
	 */
	@AfterClass
	public void checkGetResizedphoto() throws Exception {
		String account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getAccountstr();
		int size = UserEntryUtil
				.count_null_Attribute_LastChangeTime(null, getServicegatewayUrl(), account,
						null);
		Assert.assertEquals(size, 0);
	}

	/**
	 * Set only inside getResizedphoto_type_fish, as part of the upload call, and checked there
	 * against each response's Content-Disposition.
	 */
	private String filename_fish;

	/**
	 * Convenience overload that passes fue as false, so the Content-Disposition header is checked
	 * as received, with no re-decoding.
	 */
	public void checkdownload_photo(WebStorageBean bean, //
			String filename,//
			boolean preview, //
			String type,//
			int errorcode) throws ImageReadException, IOException {
		checkdownload_photo(bean, filename, preview, type, errorcode, false);
	}

	/**
	 * Checks one response from webrelay_getresizedphoto. A positive errorcode checks the error
	 * redirect; any other value checks a successful image download. Every call in this class
	 * passes -1, so only the success path runs here.
	 */
	public void checkdownload_photo(WebStorageBean bean, //
			String filename,//
			boolean preview, //
			String type,//
			int errorcode, boolean fue) throws ImageReadException, IOException {

		// Error path. The return URL must contain the expected response URL when one is set, or
		// else WebRelayApi.Simplemessage_ReturnURL. The "fe" attribute must equal the error code
		// as a string, and nothing else is checked.
		if (errorcode > 0) {
			if (StringUtil.isNullString(bean.getExpectedResponseurl()))
				Assert.assertTrue(bean.getReturnurl().indexOf(
						WebRelayApi.Simplemessage_ReturnURL) >= 0);
			else
				Assert.assertTrue(bean.getReturnurl().indexOf(
						bean.getExpectedResponseurl()) >= 0);
			Assert.assertEquals((String) bean.getReturnattributes().get("fe"),
					String.valueOf(errorcode));
			return;
		}

		// Preview mode requires a JPEG content type. The callers compute preview as pv being
		// non-null and ending in "1", so pv "1" gives true and a null pv gives false.
		if (preview) {
			String content_Type = (String) bean.getHeaders().get("Content-Type");
			Assert.assertNotNull(content_Type);
			Assert.assertEquals(content_Type, "image/jpeg");
		}

		String disposition = (String) bean.getHeaders().get("Content-Disposition");
		// With fue set, the header's bytes are taken as ISO-8859-1, reread as UTF-8 and then
		// URL-decoded. This brings percent-escaped names with symbols or CJK characters back to
		// the original text before the name is compared.
		if (fue) {
			String _disposition = new String(
					disposition.getBytes("ISO8859_1"), "UTF-8");
			disposition = URLDecoder.decode(_disposition, "utf-8");
		}

		// This null check comes after the fue decoding, so a missing header with fue set fails
		// earlier, when getBytes is called on null.
		Assert.assertNotNull(disposition);
		Assert.assertNotNull(bean.getData());
		Assert.assertTrue(bean.getData().length > 0, String.valueOf(bean.getData().length));
		// Index 0 means the header must start with "inline" in preview mode or "attachment"
		// otherwise.
		Assert.assertTrue(disposition.indexOf((preview) ? "inline" : "attachment") == 0);

		// Builds the expected name. For example, type "2" and file "a.jpg" give "S2_a.jpg", and
		// the size tests pass "200x250" to get "S200x250_a.jpg".
		filename = new StringBuffer("S").append(type).append('_')
				.append(filename).toString();

		// The name must appear after position 0, since the header starts with the disposition
		// type. Lower-casing both sides lets the upper-case JPG names match.
		Assert.assertTrue(disposition.toLowerCase().indexOf(
				filename.toLowerCase()) > 0);

		String last_Modified = null;

		Assert.assertNotNull(bean.getHeaders().get("ETag"));
		// The header is assigned inside the assertion so its value can be parsed on the next line.
		// Parsing must succeed, not just return a non-null string.
		Assert.assertNotNull(last_Modified = (String) bean.getHeaders().get("Last-Modified"));
		Assert.assertNotNull(DateUtilities.parserLast_Modified(last_Modified));
	}

	@Test(description = "")
	public void getResizedphoto_other_account_files() throws Exception {
		// Registers a separate account and gets its token, so the file below belongs to someone
		// other than the class's main user.
		TestUserInfo otherInfo = RegisterUtil
				.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi
						.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(),
				new RequestTokenBean(otherInfo.getUserid(),
						otherInfo.getHashpwd()), false, false, false);
		// This local root hides the field, so the folder belongs to the other account.
		String root = FileRelayApi.folderCreate(otherToken,
				otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		String filename = FileRelayUtil.createTestFileName() + ".jpg";
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("pict/658bae2500.jpg");
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				otherToken.getWebrelay(), otherToken.getToken(), root,
				filename, is, 8192);
		String fileid = finishbinaryupload.getFileid();

		String type = "0";
		String pv = null;

		// Requests the other account's file with the main user's token. The response must have an
		// empty body, and checkResizePhoto is called with existed false, so any companion row
		// found for "SPF_0" must have a null companion id.
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv);
		Assert.assertNotNull(bean.getData());
		Assert.assertTrue(bean.getData().length == 0);
		checkResizePhoto(fileid, type, pv, "0", false);
	}

	/**
	 * Same setup as getResizedphoto_other_account_files, but the other account shares its folder
	 * first. With the share in place, the main user's request must return a full attachment, and a
	 * companion row must exist.
	 */
	@Test(description = "")
	public void getResizedphoto_other_account_files_with_share_fileid()
			throws Exception {
		TestUserInfo otherInfo = RegisterUtil
				.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi
						.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(),
				new RequestTokenBean(otherInfo.getUserid(),
						otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken,
				otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		String filename = FileRelayUtil.createTestFileName() + ".jpg";
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("pict/658bae2500.jpg");
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				otherToken.getWebrelay(), otherToken.getToken(), root,
				filename, is, 8192);
		String fileid = finishbinaryupload.getFileid();

		// Shares the folder through setshareentry, passing the other account's user id, "0" and
		// the folder id.
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "0",
				root);

		String type = "0";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv);
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
		checkResizePhoto(fileid, type, pv, "0", true);
	}

	@Test(description = "")
	public void getResizedphoto_type_0_fue() throws Exception {

		String type = "0";
		String pv = null;
		// Prefixes the shared filename with ASCII symbols, spaces and CJK characters to test
		// header encoding of unusual names.
		String filenamefue = "~!@#$%^&()_+{}[];'  丨`-=1234567890寶"
				+ filename;
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("pict/658bae2500.jpg");
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getWebrelay(), getTokenPack().getToken(), root, filenamefue, is,
				8192);
		String fileid_fue = finishbinaryupload.getFileid();
		// The long overload adds "ISO-8859-1" and "1" at the end. The fue flag passed to
		// checkdownload_photo then decodes the disposition header back to filenamefue before
		// comparing.
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				fileid_fue, type, pv, null, null, null, null, null, "ISO-8859-1", "1");
		checkdownload_photo(bean, filenamefue, (pv != null && pv.endsWith("1")),
				type, -1, true);
		checkResizePhoto(fileid_fue, type, pv, "0");
	}

	@Test(description = "")
	public void getResizedphoto_type_0_backup() throws Exception {
		// Clears any backup for this computer name, then creates one backup root. Its id and
		// computer sequence number are used for the upload and the removal below.
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername, getTokenPack()
						.getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		BackUpRootFolder rootBackUp = (BackUpRootFolder) folderids.get(0);
		String root = rootBackUp.getId();

		String filename = FileRelayUtil.createTestFileName("jpg".toUpperCase(),
				String.valueOf(System.currentTimeMillis()));
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("pict/658bae2500.jpg");
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename, is,
				rootBackUp.getComputerseq());

		String type = "0";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv);
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
		// Removes the file with the true flag and the backup's computer sequence, then requests it
		// again. The second request must still return a full attachment with the same name.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid, true, rootBackUp.getComputerseq());
		bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				fileid, type, pv);
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
		checkResizePhoto(fileid, type, pv, "0");
	}

	/**
	 * Unlike getResizedphoto_type_0_backup, the file is removed before any resize request, and pv
	 * is "1". The first request must therefore produce an inline JPEG preview of a file already
	 * removed.
	 */
	@Test(description = "")
	public void getResizedphoto_type_0_backup_is_ori_deleted() throws Exception {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername, getTokenPack()
						.getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		BackUpRootFolder rootBackUp = (BackUpRootFolder) folderids.get(0);
		String root = rootBackUp.getId();

		String filename = FileRelayUtil.createTestFileName("jpg".toUpperCase(),
				String.valueOf(System.currentTimeMillis()));
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("pict/658bae2500.jpg");
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename, is,
				rootBackUp.getComputerseq());

		String type = "0";
		String pv = "1";

		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid, true, rootBackUp.getComputerseq());
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv);
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
		checkResizePhoto(fileid, type, pv, "0");
	}

	@Test(description = "")
	public void getResizedphoto_with_not_image_type() throws Exception {

		String type = "0";
		String pv = null;

		// Uploads a TXT-named file through the fileUpload overload that takes 100L instead of a
		// stream.
		String filename = FileRelayUtil.createTestFileName("txt".toUpperCase(),
				String.valueOf(System.currentTimeMillis()));
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename,
				100L);
		// A non-image must give an empty body and no companion id for "SPF_0", as checked by
		// checkResizePhoto with existed false.
		WebStorageBean bean = WebRelayApi
				.webrelay_getresizedphoto(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), null, fileid, type, pv);
		Assert.assertNotNull(bean.getData());
		Assert.assertTrue(bean.getData().length == 0);
		checkResizePhoto(fileid, type, pv, "0", false);
	}

	@Test(description = "")
	public void getResizedphoto_type() throws Exception {
		String type = null;
		String pv = "1";
		Long len = null;
		ArrayList<Long> list = new ArrayList<Long>();
		// Requests types "0" to "4" in preview mode. Each body length must differ from all earlier
		// ones, so a list like 5120, 9800, 20480 passes, while a repeated 9800 would fail.
		for (int i = 0; i < 5; i++) {
			type = String.valueOf(i);
			WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
					getTokenPack().getWebrelay(), getTokenPack().getToken(),
					null, fileid, type, pv);
			len = new Long(bean.getData().length);
			Assert.assertTrue(list.indexOf(len) < 0);
			list.add(len);
			checkdownload_photo(bean, filename,
					(pv != null && pv.endsWith("1")), type, -1);
			checkResizePhoto(fileid, type, pv, "0");
		}
	}

	/**
	 * Same loop as getResizedphoto_type, but it skips checkResizePhoto, so it runs without the
	 * 3-second waits and the table checks.
	 */
	@Test(description = "")
	public void getResizedphoto_type_base() throws Exception {
		String type = null;
		String pv = "1";
		Long len = null;
		ArrayList<Long> list = new ArrayList<Long>();

		for (int i = 0; i < 5; i++) {
			type = String.valueOf(i);
			WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
					getTokenPack().getWebrelay(), getTokenPack().getToken(),
					null, fileid, type, pv);
			len = new Long(bean.getData().length);
			Assert.assertTrue(list.indexOf(len) < 0);
			list.add(len);

			checkdownload_photo(bean, filename,
					(pv != null && pv.endsWith("1")), type, -1);

		}
	}

	@Test(description = "")
	public void getResizedphoto_type_fish() throws Exception {
		String type = null;
		String pv = "1";
		Long len = null;
		ArrayList<Long> list = new ArrayList<Long>();

		// Reads Fish.jpg from the test data directory, not the classpath, and uploads it into root
		// under a name with a 10-character generated prefix.
		InputStream is = new FileInputStream(new File(
				TestDataSourceUtil.getJPGPath("Fish.jpg")));
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getWebrelay(), getTokenPack().getToken(), root,
				filename_fish = FileRelayUtil.createTestName(10) + "fish.jpg",
				is, 8192);

		for (int i = 0; i < 5; i++) {
			type = String.valueOf(i);
			WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
					getTokenPack().getWebrelay(), getTokenPack().getToken(),
					null, finishbinaryupload.getFileid(), type, pv);
			len = new Long(bean.getData().length);
			Assert.assertTrue(list.indexOf(len) < 0);
			list.add(len);
			checkdownload_photo(bean, filename_fish,
					(pv != null && pv.endsWith("1")), type, -1);
		}
	}

	/**
	 * Asks for the explicit size "200x250" in place of a type. The same string is passed on as the
	 * type, so checkdownload_photo expects "S200x250_" in the name and checkResizePhoto looks up
	 * the row "SPF_200x250".
	 */
	@Test(description = "")
	public void getResizedphoto_size() throws Exception {
		String pv = "1";
		Long len = null;
		ArrayList<Long> list = new ArrayList<Long>();

		// The size list starts empty each run, so the uniqueness check below can only compare
		// against nothing.
		String size = "200x250";
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, null, pv, null, null, null, null, size);
		len = new Long(bean.getData().length);
		Assert.assertTrue(list.indexOf(len) < 0);
		list.add(len);
		checkdownload_photo(bean, filename,
				(pv != null && pv.endsWith("1")), size, -1);
		checkResizePhoto(fileid, size, pv, "0", true, size);
	}
	
	
	@Test(description = "")
	public void getResizedphoto_size_check_default() throws Exception {

		String pv = "1";
		Long len = null;
		ArrayList<Long> list = new ArrayList<Long>();

		// "100_768" is sent as the size. The expected name prefix and the row are those of type
		// "0" ("S0_" and "SPF_0"), so the response must match type "0". checkResizePhoto still
		// repeats the request with this size string.
		String size = "100_768";		
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				fileid, null, pv, null, null, null, null, size);
		len = new Long(bean.getData().length);
		Assert.assertTrue(list.indexOf(len) < 0);
		list.add(len);
		checkdownload_photo(bean, filename,
				(pv != null && pv.endsWith("1")), "0", -1);
		checkResizePhoto(fileid, "0", pv, "0", true, size);

	}
	
	@Test(description = "")
	public void getResizedphoto_size_check_returndata() throws Exception {
		String pv = "1";
		Long len = null;
		ArrayList<Long> list = new ArrayList<Long>();

		// Requests size "1024x768" and checks it under "S1024x768_" and "SPF_1024x768". It then
		// asserts that a plain type "0" request returns byte-for-byte the same data.
		String size = "1024x768";		
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				fileid, null, pv, null, null, null, null, size);
		len = new Long(bean.getData().length);
		Assert.assertTrue(list.indexOf(len) < 0);
		list.add(len);
		checkdownload_photo(bean, filename,
				(pv != null && pv.endsWith("1")), size, -1);
		checkResizePhoto(fileid, size, pv, "0", true, size);

		
		WebStorageBean _bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				fileid, "0", pv, null, null, null, null, null);
		Assert.assertTrue(IOUtility.checkBytesSame(_bean.getData(), bean.getData()));

	}

	/**
	 * Disabled. Types 1 to 4 are also covered inside the getResizedphoto_type loop.
	 */
	@Test(description = "", enabled = false)
	public void getResizedphoto_type_1() throws Exception {
		String type = "1";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv);

		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
		checkResizePhoto(fileid, type, pv, "0");
	}

	@Test(description = "")
	public void getResizedphoto_chinesname_type_1() throws Exception {
		String type = "1";
		String pv = "1";
		// Uploads a name made of 11 generated Chinese characters. The long request adds "1" in the
		// tenth position and "ISO-8859-1", "1" at the end, and the fue flag decodes the header for
		// the name comparison.
		String filename_chinesname = FileRelayUtil.createRandomChinese(11)
				+ ".jpg";
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("pict/658bae2500.jpg");

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getWebrelay(), getTokenPack().getToken(), root,
				filename_chinesname, is, 8192);
		String fileid_chinesname = finishbinaryupload.getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				fileid_chinesname, type, pv, null, null, null, "1", null, "ISO-8859-1", "1");
		checkdownload_photo(bean, filename_chinesname,
				(pv != null && pv.endsWith("1")), type, -1, true);
		checkResizePhoto(fileid_chinesname, type, pv, "0");

		// 測試關掉preview的結果
		bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				fileid_chinesname, type, "0", null, null, null, "1");
	}

	/**
	 * Same as a type "0" preview request, with "1" added as the tenth argument. The response must
	 * still pass the normal download and companion-row checks.
	 */
	@Test(description = "")
	public void getResizedphoto_type_0_ecd() throws Exception {
		String type = "0";
		String pv = "1";
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv, null, null, null, "1");
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
		checkResizePhoto(fileid, type, pv, "0");
	}

	@Test(description = "", enabled = false)
	public void getResizedphoto_type_2() throws Exception {
		String type = "2";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv);
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
		checkResizePhoto(fileid, type, pv, "0");
	}

	@Test(description = "", enabled = false)
	public void getResizedphoto_type_3() throws Exception {
		String type = "3";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv);
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
		checkResizePhoto(fileid, type, pv, "0");
	}

	@Test(description = "", enabled = false)
	public void getResizedphoto_type_4() throws Exception {
		String type = "4";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv);
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
		checkResizePhoto(fileid, type, pv, "0");
	}

	/**
	 * Both "-1" and "5" must give Content-Length "0". Only type "5" is then checked, as "SPF_5",
	 * with existed false.
	 */
	@Test(description = "")
	public void getResizedphoto_type_over_range() throws Exception {
		String type = "-1";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv);
		Assert.assertEquals((String) bean.getHeaders().get("Content-Length"), "0");

		type = "5";
		bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				fileid, type, pv);
		Assert.assertEquals((String) bean.getHeaders().get("Content-Length"), "0");

		checkResizePhoto(fileid, type, pv, "0", false);
	}

	@Test(description = "")
	public void getResizedphoto_default_pict() throws Exception {
		// Uses type "2" with a lower-case "jpg" name. The upper-case "S2_" check still passes
		// because checkdownload_photo compares without regard to case.
		String type = "2";
		String pv = null;
		String filename_default = FileRelayUtil.createTestFileName("jpg",
				String.valueOf(System.currentTimeMillis()));
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("pict/658bae2500.jpg");
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename_default, is, 8192);
		String fileid_default = finishbinaryupload.getFileid();

		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid_default, type, pv);
		checkdownload_photo(bean, filename_default,
				(pv != null && pv.endsWith("1")), type, -1);
	}

	/**
	 * Resizes IMG_0054.JPG to "200x250". When the result parses as JPEG metadata, its EXIF
	 * orientation description must read "6". The tags are then printed through metadataExample.
	 */
	@Test(description = "")
	public void getResizedphoto_orientrtion() throws Exception {

		InputStream is = new FileInputStream(new File(TestDataSourceUtil.getJPGPath("IMG_0054.JPG")));
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getWebrelay(), getTokenPack().getToken(), root,
				FileRelayUtil.createTestName(10) + "IMG_0054.JPG", is, 8192);
		String fileId = finishbinaryupload.getFileid();
		String size = "200x250";

		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				fileId, null, "1", null, null, null, null, size);
		IImageMetadata metadata = Sanselan.getMetadata(bean.getData());
		if (metadata instanceof JpegImageMetadata) {
			JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;
			TiffField tiffField = jpegMetadata
					.findEXIFValue(TiffTagConstants.TIFF_TAG_ORIENTATION);
			Assert.assertEquals(tiffField.getValueDescription(), "6");
		}

		Test_GetResizedphoto.metadataExample(bean.getData());
	}

	/**
	 * An unknown type "A" is expected to produce the type "0" name prefix, "S0_".
	 */
	@Test(description = "")
	public void getResizedphoto_not_exist_type() throws Exception {
		String type = "A";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv);
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				"0", -1);
	}

	@Test(description = "")
	public void getResizedphoto_notexist_fileid() throws Exception {
		String type = "0";
		String pv = null;

		// Uploads an empty file into "0" and removes it, so the request refers to a removed id.
		// The response must carry Content-Length "0".
		String filedelete = FileRelayApi.fileUpload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), 0L);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				filedelete, true);
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, filedelete, type, pv);
		Assert.assertEquals((String) bean.getHeaders().get("Content-Length"), "0");
	}

	/**
	 * An empty file id must give Content-Length "0".
	 */
	@Test(description = "")
	public void getResizedphoto_null_fileid() throws Exception {
		String type = "0";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, "", type, pv);
		Assert.assertEquals((String) bean.getHeaders().get("Content-Length"), "0");
	}

	/**
	 * Appending "test" to the token, or sending an empty token, must give HTTP 403.
	 */
	@Test(description = "")
	public void getResizedphoto_error_token() throws Exception {
		String type = "2";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(),
				getTokenPack().getToken() + "test", null, fileid, type, pv);
		Assert.assertEquals(bean.getStatus(), 403);
	}

	@Test(description = "")
	public void getResizedphoto_null_token() throws Exception {
		String type = "2";
		String pv = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), "",
				null, fileid, type, pv);
		Assert.assertEquals(bean.getStatus(), 403);
	}

	/**
	 * 目前還是會成功
	 * 
	 * @throws Exception
	 */
	@Test(description = "")
	public void getResizedphoto_preview_x_token() throws Exception {
		// Sends an invalid first token together with the valid token as the third argument in
		// preview mode, and expects a normal inline download.
		String type = "2";
		String pv = "1";

		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(),
				getTokenPack().getToken() + "test",
				getTokenPack().getToken(), fileid, type, pv);
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
	}

	@Test(description = "")
	public void getResizedphoto_header_if_modified_since_after_user_filetabletime()
			throws Exception {
		String type = "0";
		String pv = null;
		WebStorageBean bean_ols = null;
		// Makes two plain requests, each with "" as the seventh argument. The Last-Modified of the
		// second response is sent back after a 3-second wait, and the answer must be 304 Not
		// Modified. The failure message shows both Last-Modified values.
		bean_ols = WebRelayApi.webrelay_getresizedphoto(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), null, fileid, type,
				pv, "");
		bean_ols = WebRelayApi.webrelay_getresizedphoto(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), null, fileid, type,
				pv, "");
		ThreadUtil.sleep_sec(3);
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv, (String) bean_ols.getHeaders()
						.get("Last-Modified"));
		Assert.assertEquals(bean.getStatus(), HttpStatus.SC_NOT_MODIFIED,
				((String) bean_ols.getHeaders().get("Last-Modified")) + " "
						+ (String) bean.getHeaders().get("Last-Modified"));
	}
	
	
	
	
	/**
	 * Same flow as the test above, but the final request also passes "getResizedphoto_dis" as the
	 * eighth argument. It must still answer 304.
	 */
	@Test(description = "")
	public void getResizedphoto_header_if_modified_since_after_user_filetabletime_dis()
			throws Exception {
		String type = "0";
		String pv = null;
		WebStorageBean bean_ols = null;
		bean_ols = WebRelayApi.webrelay_getresizedphoto(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), null, fileid, type,
				pv, "");
		bean_ols = WebRelayApi.webrelay_getresizedphoto(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), null, fileid, type,
				pv, "");
		ThreadUtil.sleep_sec(3);
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv, (String) bean_ols.getHeaders()
						.get("Last-Modified"), "getResizedphoto_dis");
		Assert.assertEquals(bean.getStatus(), HttpStatus.SC_NOT_MODIFIED,
				((String) bean_ols.getHeaders().get("Last-Modified")) + " "
						+ (String) bean.getHeaders().get("Last-Modified"));
	}
	
	
	
	@Test(description = "")
	public void getResizedphoto_header_if_modified_since_after_user_filetabletime_dis_XOmniParameter()
			throws Exception {
		String type = "0";
		String pv = null;
		WebStorageBean bean_ols = null;
		bean_ols = WebRelayApi.webrelay_getresizedphoto(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), null, fileid, type,
				pv, "");
		bean_ols = WebRelayApi.webrelay_getresizedphoto(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), null, fileid, type,
				pv, "");
		ThreadUtil.sleep_sec(3);
		
		// Adds a cookie header built from SystemEnviroment. It is sent on the final three
		// requests, first with a null eighth argument and then with "getResizedphoto_dis". The 304
		// is asserted only on the second of these.
		List<Header> headers= new ArrayList<Header>();
		Header header1=new Header("cookie",SystemEnviroment.getEeeStorageCookie().formatCookie());
		headers.add(header1);
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv, (String) bean_ols.getHeaders()
						.get("Last-Modified"), null,headers);
		
		 bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv, (String) bean_ols.getHeaders()
						.get("Last-Modified"), "getResizedphoto_dis",headers);		
		Assert.assertEquals(bean.getStatus(), HttpStatus.SC_NOT_MODIFIED,
				((String) bean_ols.getHeaders().get("Last-Modified")) + " "
						+ (String) bean.getHeaders().get("Last-Modified"));
		
		// Sets ClientVersion to null and EEE_MANU on the parameter object, then sends its
		// formatCookie output under the XOmniParameter header name. The response to this last
		// request is not asserted.
		XOmniParameter parameter=SystemEnviroment.getXOmniParameter();
		 parameter.setClientVersion(null);
		 parameter.setEEE_MANU("getResizedphoto_xOmniParameter");
		 
		 Header header2=new Header(XOmniParameter.XOmniParameter,parameter.formatCookie());
		 headers.add(header2);
		bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv, (String) bean_ols.getHeaders()
						.get("Last-Modified"), "getResizedphoto_dis_2",headers);
	}
	


	@Test(description = "")
	public void getResizedphoto_header_if_modified_since_before_user_filetabletime()
			throws Exception {
		String type = "0";
		String pv = null;

		// Moves the date back one day. Calendar is lenient by default, so on the 1st of a month,
		// day 0 rolls over to the last day of the previous month.
		Calendar cc = Calendar.getInstance();
		cc.set(cc.DAY_OF_MONTH, cc.get(cc.DAY_OF_MONTH) - 1); // 後退1天
		String send = null;
		// Sends that earlier date, formatted by DateUtilities, in the seventh position. The
		// Last-Modified in the reply must be later than it, and the body must be a full download.
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv, send = DateUtilities
						.getLast_Modified(cc.getTime()));

		Date sendDate = DateUtilities.parserLast_Modified(send);
		Date last = DateUtilities.parserLast_Modified((String) bean
				.getHeaders().get("Last-Modified"));

		Assert.assertTrue(sendDate.before(last));
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
	}

	@Test(description = "")
	public void getResizedphoto_header_if_modified_since_before_user_filetabletime_reusefileid()
			throws Exception {
		String type = "0";
		String pv = null;

		Calendar cc = Calendar.getInstance();
		cc.set(cc.DAY_OF_MONTH, cc.get(cc.DAY_OF_MONTH) - 1); // 後退1天
		String send = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv, send = DateUtilities
						.getLast_Modified(cc.getTime()));

		Date sendDate = DateUtilities.parserLast_Modified(send);
		Date last = DateUtilities.parserLast_Modified((String) bean
				.getHeaders().get("Last-Modified"));

		Assert.assertTrue(sendDate.before(last));
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);

		cc = Calendar.getInstance();
		cc.set(cc.DAY_OF_MONTH, cc.get(cc.DAY_OF_MONTH));
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("pict/658bae2500.jpg");

		// Uploads the same JPEG again under the existing id: pa is root, fi is fileid, and the
		// name goes through setNatoBase64. The upload must return that same id.
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(filename);
		initbean.setFi(fileid);

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, 8192);
		Assert.assertEquals(finishbinaryupload.getFileid(), fileid);

		// Resends the earlier Last-Modified. Since the file changed, the new Last-Modified must be
		// strictly later, and a full download must come back rather than a 304.
		bean = WebRelayApi.webrelay_getresizedphoto(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), null, fileid, type,
				pv, (String) bean.getHeaders().get("Last-Modified"));

		Date lastnew = DateUtilities.parserLast_Modified((String) bean
				.getHeaders().get("Last-Modified"));
		Assert.assertTrue(last.before(lastnew));
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);
	}

	@Test(description = "")
	public void getResizedphoto_header_if_modified_since_before_user_filetabletime_reusefileid_checkdb()
			throws Exception {
		String type = "0";
		String pv = null;

		Calendar cc = Calendar.getInstance();
		cc.set(cc.DAY_OF_MONTH, cc.get(cc.DAY_OF_MONTH) - 1); // 後退1天
		String send = null;
		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, fileid, type, pv, send = DateUtilities
						.getLast_Modified(cc.getTime()));

		// Reads the "SPF_0" companion row before the re-upload, to compare it with the row read
		// afterwards.
		String companionFileTable_type = "SPF_" + 0;
		CompanionFileTable data = checkCompanionFileTableUtil(
				getServicegatewayUrl(), fileid, companionFileTable_type);

		Date sendDate = DateUtilities.parserLast_Modified(send);
		Date last = DateUtilities.parserLast_Modified((String) bean
				.getHeaders().get("Last-Modified"));

		Assert.assertTrue(sendDate.before(last));
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);

		cc = Calendar.getInstance();
		cc.set(cc.DAY_OF_MONTH, cc.get(cc.DAY_OF_MONTH));
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("pict/658bae2500.jpg");

		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(filename);
		initbean.setFi(fileid);

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, 8192);

		Assert.assertEquals(finishbinaryupload.getFileid(), fileid);

		bean = WebRelayApi.webrelay_getresizedphoto(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), null, fileid, type,
				pv, (String) bean.getHeaders().get("Last-Modified"));

		Date lastnew = DateUtilities.parserLast_Modified((String) bean
				.getHeaders().get("Last-Modified"));
		Assert.assertTrue(last.before(lastnew));
		checkdownload_photo(bean, filename, (pv != null && pv.endsWith("1")),
				type, -1);

		CompanionFileTable data_after = checkCompanionFileTableUtil(
				getServicegatewayUrl(), fileid, companionFileTable_type);

		// The re-upload must replace the companion row, so its companion id changes.
		Assert.assertTrue(!data.getCompanionID().equals(
				data_after.getCompanionID()));

		// Looks up recycled locations for the old row's two locations. If the old row was the
		// original file ("1"), none may exist. Otherwise exactly one must exist, with matching
		// location1 and location2.
		ArrayList<RecyledLocations> list = RecycledLocationsUtil
				.getRecyledLocations(null, getServicegatewayUrl(), data.getLocation1(),
						data.getLocation2());

		if (data.getIsOrigFile().equals("1")) {
			Assert.assertTrue(list != null && list.size() == 0);
		} else {
			Assert.assertTrue(list != null && list.size() == 1);
			Assert.assertEquals(list.get(0).getLocation1(), data.getLocation1());
			Assert.assertEquals(list.get(0).getLocation2(), data.getLocation2());
		}
	}

	/**
	 * Overload that passes existed as true, so the companion row must exist and a repeat request
	 * must leave it unchanged apart from its access time.
	 */
	private void checkResizePhoto(String origFileId, String type, String pv,
			String isOrigFile) throws Exception {
		checkResizePhoto(origFileId, type, pv, isOrigFile, true);
	}

	/**
	 * Overload with no explicit size, so the repeat request inside uses type and pv.
	 */
	private void checkResizePhoto(String origFileId, String type, String pv,
			String isOrigFile, boolean existed) throws Exception {
		checkResizePhoto(origFileId, type, pv, isOrigFile, existed, null);
	}

	/**
	 * Waits 3 seconds, then reads the companion row named "SPF_" + type (for example "SPF_3" or
	 * "SPF_200x250"). It checks the row's location marker, then repeats the same request and
	 * expects every stored field except last access time to stay the same.
	 */
	private void checkResizePhoto(String origFileId, String type, String pv,
			String isOrigFile, boolean existed, String size) throws Exception {

		ThreadUtil.sleep_sec(3);
		String companionFileTable_type = "SPF_" + type;
		CompanionFileTable data = checkCompanionFileTableUtil(
				getServicegatewayUrl(), origFileId, companionFileTable_type);
		// No row at all ends the check with no assertions, even when existed is true.
		if (data == null) {
			return;
		}
		// isOrigFile "0" requires both locations to contain WebRelay_CompanionFile after position
		// 0. Any other non-null value requires both locations to lack it.
		if (data.getIsOrigFile() != null) {
			if (data.getIsOrigFile().equals("0")) {
				Assert.assertTrue(data.getLocation1().indexOf(
						WebRelay_CompanionFile) > 0);
				Assert.assertTrue(data.getLocation2().indexOf(
						WebRelay_CompanionFile) > 0);
			} else {
				Assert.assertTrue(data.getLocation1().indexOf(
						WebRelay_CompanionFile) < 0);
				Assert.assertTrue(data.getLocation2().indexOf(
						WebRelay_CompanionFile) < 0);
			}
		}

		// With existed false, a row may be present, but its companion id must be null, and the
		// repeat request is skipped.
		if (!existed) {
			Assert.assertTrue(data.getCompanionID() == null);
			return;
		}

		if (isOrigFile != null)
			Assert.assertEquals(data.getIsOrigFile(), isOrigFile,
					companionFileTable_type);

		// Repeats the request the same way it was first made: by size when a size is given,
		// otherwise by type. This lets the two reads be compared.
		if (size != null)
			WebRelayApi.webrelay_getresizedphoto(
					getTokenPack().getWebrelay(), getTokenPack().getToken(),
					null, origFileId, null, pv,null,null,null,null,size);
		else
			WebRelayApi.webrelay_getresizedphoto(
					getTokenPack().getWebrelay(), getTokenPack().getToken(),
					null, origFileId, type, pv);

		// Every stored field must match the first read, so the repeat request must not regenerate
		// the companion.
		CompanionFileTable _data = checkCompanionFileTableUtil(
				getServicegatewayUrl(), origFileId, companionFileTable_type);

		Assert.assertEquals(_data.getCompanionID(), data.getCompanionID());

		Assert.assertEquals(_data.getArguments(), data.getArguments());
		Assert.assertEquals(_data.getCreatedTime(), data.getCreatedTime());
		Assert.assertEquals(_data.getFileSize(), data.getFileSize());
		if (isOrigFile != null)
			Assert.assertEquals(_data.getIsOrigFile(), data.getIsOrigFile());
		Assert.assertEquals(_data.getLocation1(), data.getLocation1());
		Assert.assertEquals(_data.getLocation2(), data.getLocation2());
		Assert.assertEquals(_data.getFileSize(), data.getFileSize());
		Assert.assertEquals(_data.getState(), data.getState());

		// The last access time must differ. The 3-second wait before the first read helps the
		// repeat request land on a later timestamp.
		Assert.assertTrue(!_data.getLastAccessTime().equals(
				data.getLastAccessTime()));

	}

	/**
	 * Parses image bytes with Sanselan and prints selected EXIF tags, GPS summaries, raw GPS
	 * degree/minute/second values and every metadata item. Input that does not parse as JPEG
	 * metadata prints nothing.
	 */
	public static void metadataExample(byte[] data) throws IOException,
			ImageReadException {
		IImageMetadata metadata = Sanselan.getMetadata(data);

		if (metadata instanceof JpegImageMetadata) {
			JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

			printTagValue(jpegMetadata, TiffTagConstants.TIFF_TAG_ORIENTATION);
			printTagValue(jpegMetadata, TiffTagConstants.TIFF_TAG_XRESOLUTION);
			printTagValue(jpegMetadata, TiffTagConstants.TIFF_TAG_DATE_TIME);
			printTagValue(jpegMetadata,
					ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
			printTagValue(jpegMetadata,
					ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
			printTagValue(jpegMetadata, ExifTagConstants.EXIF_TAG_ISO);
			printTagValue(jpegMetadata,
					ExifTagConstants.EXIF_TAG_SHUTTER_SPEED_VALUE);
			printTagValue(jpegMetadata,
					ExifTagConstants.EXIF_TAG_APERTURE_VALUE);
			printTagValue(jpegMetadata,
					ExifTagConstants.EXIF_TAG_BRIGHTNESS_VALUE);

			printTagValue(jpegMetadata,
					GPSTagConstants.GPS_TAG_GPS_LATITUDE);
			printTagValue(jpegMetadata,
					GPSTagConstants.GPS_TAG_GPS_LATITUDE);
			printTagValue(jpegMetadata,
					GPSTagConstants.GPS_TAG_GPS_LONGITUDE_REF);
			printTagValue(jpegMetadata,
					GPSTagConstants.GPS_TAG_GPS_LONGITUDE);

			System.out.println();

			// simple interface to GPS data
			TiffImageMetadata exifMetadata = jpegMetadata.getExif();
			if (null != exifMetadata) {
				TiffImageMetadata.GPSInfo gpsInfo = exifMetadata.getGPS();
				if (null != gpsInfo) {
					String gpsDescription = gpsInfo.toString();
					double longitude = gpsInfo.getLongitudeAsDegreesEast();
					double latitude = gpsInfo.getLatitudeAsDegreesNorth();

					System.out.println("    GPS Description: "
							+ gpsDescription);
					System.out
							.println("    GPS Longitude (Degrees East): "
									+ longitude);
					System.out
							.println("    GPS Latitude (Degrees North): "
									+ latitude);
				}
			}

			// more specific example of how to manually access GPS values
			TiffField gpsLatitudeRefField = jpegMetadata
					.findEXIFValue(GPSTagConstants.GPS_TAG_GPS_LATITUDE_REF);
			TiffField gpsLatitudeField = jpegMetadata
					.findEXIFValue(GPSTagConstants.GPS_TAG_GPS_LATITUDE);
			TiffField gpsLongitudeRefField = jpegMetadata
					.findEXIFValue(GPSTagConstants.GPS_TAG_GPS_LONGITUDE_REF);
			TiffField gpsLongitudeField = jpegMetadata
					.findEXIFValue(GPSTagConstants.GPS_TAG_GPS_LONGITUDE);

			// The raw GPS values print only when all four fields exist. Each coordinate is read as
			// three rationals: degrees, minutes and seconds, in that order.
			if (gpsLatitudeRefField != null && gpsLatitudeField != null
					&& gpsLongitudeRefField != null
					&& gpsLongitudeField != null) {
				String gpsLatitudeRef = (String) gpsLatitudeRefField.getValue();
				RationalNumber gpsLatitude[] = (RationalNumber[]) gpsLatitudeField
						.getValue();
				String gpsLongitudeRef = (String) gpsLongitudeRefField
						.getValue();
				RationalNumber gpsLongitude[] = (RationalNumber[]) gpsLongitudeField
						.getValue();

				RationalNumber gpsLatitudeDegrees = gpsLatitude[0];
				RationalNumber gpsLatitudeMinutes = gpsLatitude[1];
				RationalNumber gpsLatitudeSeconds = gpsLatitude[2];

				RationalNumber gpsLongitudeDegrees = gpsLongitude[0];
				RationalNumber gpsLongitudeMinutes = gpsLongitude[1];
				RationalNumber gpsLongitudeSeconds = gpsLongitude[2];

				System.out.println("    GPS Latitude: "
						+ gpsLatitudeDegrees.toDisplayString() + " degrees, "
						+ gpsLatitudeMinutes.toDisplayString() + " minutes, "
						+ gpsLatitudeSeconds.toDisplayString() + " seconds "
						+ gpsLatitudeRef);
				System.out.println("    GPS Longitude: "
						+ gpsLongitudeDegrees.toDisplayString() + " degrees, "
						+ gpsLongitudeMinutes.toDisplayString() + " minutes, "
						+ gpsLongitudeSeconds.toDisplayString() + " seconds "
						+ gpsLongitudeRef);

			}

			System.out.println();

			// Prints each metadata item with its toString, in the order getItems returns them.
			List<IImageMetadata.IImageMetadataItem> items = jpegMetadata
					.getItems();
			for (int i = 0; i < items.size(); i++) {
				IImageMetadata.IImageMetadataItem item = (IImageMetadata.IImageMetadataItem) items
						.get(i);
				System.out.println("    item: " + item);
			}

			System.out.println();
		}
	}

	/**
	 * Prints the tag name with its value description, or "Not Found." when the tag is absent.
	 */
	private static void printTagValue(JpegImageMetadata jpegMetadata,
			TagInfo tagInfo) {
		TiffField field = jpegMetadata.findEXIFValue(tagInfo);
		if (field == null) {
			System.out.println(tagInfo.name + ": " + "Not Found.");
		} else {
			System.out
					.println(tagInfo.name + ": " + field.getValueDescription());
		}
	}

	/**
	 * Performs the lookup twice and prints the value description without a null check, so an
	 * absent tag ends in a NullPointerException instead of "Not Found.".
	 */
	private static void checkTagValue(JpegImageMetadata jpegMetadata,
			TagInfo tagInfo) {
		jpegMetadata.findEXIFValue(tagInfo);
		System.out.println(tagInfo.name + ": "
				+ jpegMetadata.findEXIFValue(tagInfo).getValueDescription());
	}
}
