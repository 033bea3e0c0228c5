/*
 * Exercises the web relay getfulltextcompanion request against many kinds of uploaded files. Each
 * test uploads content through the web relay, file relay or backup APIs as the token pack's user,
 * or as a freshly registered user. It then requests the full-text companion with a different mix
 * of optional arguments and checks the status, headers and body through inherited check helpers.
 * Some tests also read the companion table and the CompanionTextFile rows through database helpers
 * to show that a repeat request reuses the same companion record. initialPath must run before the
 * tests that read the fixture paths, and the @AfterClass check runs once all tests are done.
 */
package com.zallenor.test.webrelay;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.CompanionFileTable;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.ContentInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.xml.JDomXmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import net.htmlparser.jericho.Source;

import org.apache.activemq.util.ByteArrayInputStream;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * The annotations register the class under the webrelay service with TestUser data; unless a test
 * builds its own Token, every request runs as the single user behind getTokenPack().
 */
@TestDescription(testname = "Companion")
@TestCaseType(name = "getfulltextcompanion", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Getfulltextcompanion extends WebRelayStorageFactory {
	private static final long serialVersionUID = 1L;
	private String docpath;
	private String pdf;
	private String media;
	static public final String ErrorString = "This companion file is broken because converted fail!";
	/**
	 * Passed as the expected companion name when an FLV upload is requested in
	 * getfulltextcompanion_with_flv_file.
	 */
	static public final String Defaulttext = "defaulttext.txt";

	@BeforeClass
	public void initialPath() {
		// The Word path feeds the word and kind tests and reusefileid with doc=true; the media
		// path feeds the FLV test; the PDF path feeds the PDF test.
		docpath = TestDataSourceUtil.getDocPath("test_fulltext_for_word.doc");
		media = TestDataSourceUtil.getMediaPath("small.flv");
		pdf = TestDataSourceUtil.getPdf("SunCloudComputing.pdf");
	}

	@AfterClass
	public void checkGetfulltextcompanionAtrribute() throws Exception {
		// Runs after every test: resolves the account string for the token's user, asks
		// UserEntryUtil for a count for that account (passing null and "-9" through unchanged),
		// and requires 0, so any test that leaves such an entry fails the class at the end.
		String account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid())
				.getAccountstr();
		int size = UserEntryUtil.count_null_Attribute_LastChangeTime(null, getServicegatewayUrl(), account, "-9");
		assertEquals(size, 0);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_file() throws Exception {
		int size = 512;
		// "0" is the parent folder id these tests use for the user's top level.
		String root = "0";
		// The current time in milliseconds goes into the name so that repeated runs get distinct
		// file names.
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		// Drains whatever is left in the stream and closes both streams; the expected text below
		// comes from is.getKeep(), not from bo.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		IOUtils.copyIO(is, bo);
		IOUtils.closeQuitely(is, bo);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		// new String(byte[]) decodes with the JVM default charset, so the expected text depends on
		// that setting.
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
		checkfulltextcompanion(fileid, "0", null, "1");
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_file_ecd() throws APIException, IOException {
		int size = 512;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		IOUtils.copyIO(is, bo);
		IOUtils.closeQuitely(is, bo);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "1", "1", null, "aaa", "1");
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, true, 200,
				new String(is.getKeep().toByteArray()));
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_file_ecd_fileid() throws APIException, IOException {
		int size = 512;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, filename, is, 8192)
				.getFileid();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		IOUtils.copyIO(is, bo);
		IOUtils.closeQuitely(is, bo);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), "寶", null, null, null, "aaa", "1");
		assertEquals(bean_fulltextcompanion.getStatus(), 404);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_file_des_zero() throws APIException, IOException {
		int size = 512;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		IOUtils.copyIO(is, bo);
		IOUtils.closeQuitely(is, bo);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null, null, "0");
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_file_backup() throws APIException, IOException {
		int size = 512;
		String computername = FileRelayUtil.getComputername();
		// The backup set for this computer name is cleared first, then createBackUp is asked for a
		// count of 1; get(0) below takes the root from that call.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
				getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername, getComputerseq(), 1);
		BackUpRootFolder rootBackUp = folderids.get(0);
		String root = rootBackUp.getId();
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		// Uses FileRelayApi.fileUpload with the backup root's computer sequence instead of
		// binaryupload, so the file lives under the backup root.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename, is, rootBackUp.getComputerseq());
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));

		// The original is removed with the flag true; the same request must still return 200 and
		// the same text as before the removal.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true, rootBackUp.getComputerseq());
		bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_file_backup_is_ori_deleted() throws APIException, IOException {
		int size = 512;
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
				getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername, getComputerseq(), 1);
		BackUpRootFolder rootBackUp = folderids.get(0);
		String root = rootBackUp.getId();
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename, is, rootBackUp.getComputerseq());

		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true, rootBackUp.getComputerseq());
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_file_dis() throws APIException, IOException {
		int size = 512;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		IOUtils.copyIO(is, bo);
		IOUtils.closeQuitely(is, bo);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null, "getfulltextcompanion_dis");
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
	}

	@Test(description = "", groups = { "PRIVATE" })
	public void getfulltextcompanion_with_txt_file_check_parent_private() throws Exception {
		int size = 512;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		IOUtils.copyIO(is, bo);
		IOUtils.closeQuitely(is, bo);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
		// Waits 3 seconds between the request above and the companion-table reads below.
		ThreadUtil.sleep_sec(3);

		checkfulltextcompanion(fileid, "0", null, "1");

		// getfulltextcompanion returns null both when no CompanionTextFile row matches and when
		// the matched row's parent is null, so either case passes; fileid is only the failure
		// message.
		assertEquals(getfulltextcompanion(fileid), null, fileid);
	}

	/**
	 * Shortcut for the common case where the companion record is expected to exist.
	 */
	private void checkfulltextcompanion(String origFileId, String kind, String pv, String isOrigFile) throws Exception {
		checkfulltextcompanion(origFileId, kind, pv, isOrigFile, true);
	}

	/**
	 * Reads the companion-table row of type "FTF_" plus kind, for example kind "2" gives "FTF_2".
	 * It then checks where that row's locations point. When a record should exist, it sends the
	 * same request again with pv and kind and re-reads the row. Every stored column must be
	 * unchanged except LastAccessTime, which must differ, so a second request reuses the record
	 * and only updates its access time.
	 */
	private void checkfulltextcompanion(String origFileId, String kind, String pv, String isOrigFile, boolean existed)
			throws Exception {
		String companionFileTable_type = "FTF_" + kind;
		CompanionFileTable data = checkCompanionFileTableUtil(getServicegatewayUrl(), origFileId, companionFileTable_type);
		// A missing row returns without any assertion, even when existed is true, so an absent
		// record does not fail the caller.
		if (data == null)
			return;

		// An IsOrigFile of "0" requires both locations to contain WebRelay_CompanionFile; any
		// other value requires neither to contain it. indexOf > 0 also fails a location that
		// starts with the marker.
		if (data.getIsOrigFile() != null) {
			if (data.getIsOrigFile().equals("0")) {
				assertTrue(data.getLocation1().indexOf(WebRelay_CompanionFile) > 0);
				assertTrue(data.getLocation2().indexOf(WebRelay_CompanionFile) > 0);
			} else {
				assertTrue(data.getLocation1().indexOf(WebRelay_CompanionFile) < 0);
				assertTrue(data.getLocation2().indexOf(WebRelay_CompanionFile) < 0);
			}
		}
		// With existed false, only a null companion id is required, and the repeat-request
		// comparison is skipped.
		if (!existed) {
			assertTrue(data.getCompanionID() == null);
			return;
		}
		if (isOrigFile != null)
			assertEquals(data.getIsOrigFile(), isOrigFile);
		// The one-second pause lets the clock move, so that the LastAccessTime written by the
		// repeat request can differ from the value read above.
		ThreadUtil.sleep_one_sec();
		// The response is discarded; only its effect on the stored row is checked below.
		WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(), getTokenPack().getToken(), origFileId,
				pv, kind, null, null, null);
		CompanionFileTable _data = checkCompanionFileTableUtil(getServicegatewayUrl(), origFileId, companionFileTable_type);
		assertEquals(_data.getCompanionID(), data.getCompanionID());
		assertEquals(_data.getArguments(), data.getArguments());
		assertEquals(_data.getCreatedTime(), data.getCreatedTime());
		assertEquals(_data.getFileSize(), data.getFileSize());
		if (isOrigFile != null)
			assertEquals(_data.getIsOrigFile(), data.getIsOrigFile());
		assertEquals(_data.getLocation1(), data.getLocation1());
		assertEquals(_data.getLocation2(), data.getLocation2());
		assertEquals(_data.getFileSize(), data.getFileSize());
		assertEquals(_data.getState(), data.getState());
		assertTrue(!_data.getLastAccessTime().equals(data.getLastAccessTime()));
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_file_at_normal_folder() throws APIException, IOException {
		int size = 512;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "0", null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
	}

	@Test(description = "")
	public void getfulltextcompanion_with_pdf_file_at_normal_folder() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("pdf",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		FileInputStream is = new FileInputStream(pdf);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "0", null, null);

		String[] data = new String[] { "Introduction to Cloud Computing Architecture", "Sun Microsystems",
				"Sun Microsystems" };
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200, data);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_file_preview() throws APIException, IOException {
		int size = 512;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "1", null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, true, 200,
				new String(is.getKeep().toByteArray()));
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt() throws Exception {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String data = "|\u5fd9\u788cing";
		InputStream is = new ContentInputStream(data.getBytes("utf-8"));
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload_inputstream(getWebrelay(),
				getTokenPack().getToken(), root, is, data.getBytes("utf-8").length, filename);
		String fileid = webUpDownloadBean.getXml_fileid();
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "1", null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, true, 200, data);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_big5() throws Exception {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String data = "\u5fd9\u788cing";
		String charsetname = "big5";
		InputStream is = new ContentInputStream(data.getBytes(charsetname));
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload_inputstream(getWebrelay(),
				getTokenPack().getToken(), root, is, data.getBytes(charsetname).length, filename);
		String fileid = webUpDownloadBean.getXml_fileid();
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "1", null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, charsetname, true, 200, data);

		bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "1", null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, charsetname, true, 200, data);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_txt_big5_ASCII() throws Exception {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String data = "\u7881\u5fd9\u788cing";
		String charsetname = "Big5";
		// The file body is this fixed 9-byte array, uploaded with length _data.length = 9; the
		// check receives both "Big5" and "Big5_HKSCS" along with the expected string.
		byte[] _data = new byte[] { -7, -42, -90, -93, -72, 76, 105, 110, 103 };
		InputStream is = new ContentInputStream(_data);
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload_inputstream(getWebrelay(),
				getTokenPack().getToken(), root, is, _data.length, filename);
		String fileid = webUpDownloadBean.getXml_fileid();
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "1", null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, charsetname, "Big5_HKSCS", true, 200, data);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_word() throws Exception {
		File file = new File(docpath);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(),
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");
		checkFulltextWord(fileid, null, file.getName(), "doc");
		checkfulltextcompanion(fileid, "0", null, "0");
	}

	@Test(description = "")
	public void getfulltextcompanion_with_word_base() throws Exception {
		File file = new File(docpath);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(),
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");
		checkFulltextWord(fileid, null, file.getName(), "doc");
	}

	@Test(description = "")
	public void getfulltextcompanion_with_word_kind_0() throws Exception {
		File file = new File(docpath);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(),
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");
		checkFulltextWord(fileid, "0", file.getName(), "doc");
		checkfulltextcompanion(fileid, "0", null, "0");
	}

	@Test(description = "")
	public void getfulltextcompanion_with_word_kind_1() throws Exception {
		File file = new File(docpath);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(),
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");
		checkFulltextWord(fileid, "1", file.getName(), "doc");
		checkfulltextcompanion(fileid, "1", null, "0");
	}

	@Test(description = "")
	public void getfulltextcompanion_with_word_kind_2() throws Exception {
		File file = new File(docpath);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(),
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");
		checkFulltextWord(fileid, "2", file.getName(), "doc", false);
		checkfulltextcompanion(fileid, "2", null, "0");
	}

	/**
	 * Defaults checkbroserencode to false, so the Content-Disposition header is compared as
	 * received.
	 */
	private void checkFulltextWord(String fileid, String kind, String name, String extend) throws JDOMException,
			IOException {
		checkFulltextWord(fileid, kind, name, extend, false);
	}

	/**
	 * Requests the companion with pv "1" and the given kind, and checks it against a fixed list of
	 * phrases with preview on. It derives the expected download name from the kind, validates the
	 * body's structure for kinds "1" and "2", and finally requires the Content-Disposition header
	 * to contain that name.
	 */
	private void checkFulltextWord(String fileid, String kind, String name, String extend, boolean checkbroserencode)
			throws JDOMException, IOException {
		assertNotNull(fileid);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "1", kind, null);
		String[] data = new String[] { "萃取文字檔", "CompanionTextFile", "/webrelay/getfulltextcompanion/", "k={ companion file type",
				"Input", "Output", "HTTP Status 500" };
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, true, 200, data);
		// Null is mapped to "0" only for the name check; the request above has already gone out
		// with the original null.
		if (kind == null)
			kind = "0";
		if (kind != null) {
			if (kind.equals("0")) {
				// replaceAll treats extend as a regex and replaces every match, for example
				// "test_fulltext_for_word.doc" with extend "doc" becomes
				// "test_fulltext_for_word.txt".
				name = name.replaceAll(extend, "txt");
			} else if (kind.equals("1")) {
				name = name.replaceAll(extend, "xml");
				// JDomXmlUtil.readXML throws JDOMException if the body is not well-formed XML,
				// which fails the test before the child-count assertion.
				Document doc = JDomXmlUtil.readXML(new ByteArrayInputStream(bean_fulltextcompanion.getData()));
				assertTrue(doc.getRootElement().getChildren().size() > 0);
			} else if (kind.equals("2")) {
				name = name.replaceAll(extend, "htm");
				Source source = new Source(new ByteArrayInputStream(bean_fulltextcompanion.getData()));
				// fullSequentialParse parses the whole body up front, so getAllElements sees every
				// element; more than one element is required.
				source.fullSequentialParse();
				assertTrue(source.getAllElements().size() > 1);
			}
		}
		String filename = (String) bean_fulltextcompanion.getHeaders().get("Content-Disposition");
		if (checkbroserencode)
			filename = new String(filename.getBytes("iso8859_1"), "utf-8");
		assertTrue(filename.indexOf(name) >= 0);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_error_token() throws APIException, IOException {
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken() + "orz", "123", "1", null, null);
		assertEquals(bean_fulltextcompanion.getStatus(), 403);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_deleted_fileid() throws APIException, IOException {
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), 0L);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "1", null, null);
		assertEquals(bean_fulltextcompanion.getStatus(), 404);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_error_fileid() throws APIException, IOException {
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), "orz_qed", "1", null, null);
		assertEquals(bean_fulltextcompanion.getStatus(), 404);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_flv_file() throws APIException, IOException {
		File file = new File(media);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(),
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");

		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "0", null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, Defaulttext, false, 200);
	}

	@Test(description = "")
	public void getfulltextcompanion_with_null_fileid() throws APIException, IOException {
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), null, "1", null, null);
		assertEquals(bean_fulltextcompanion.getStatus(), 417);
	}

	@Test(description = "", groups = { "PRIVATE" })
	public void getfulltextcompanion_private() throws APIException, IOException {
		final boolean infectedfile = false;
		int size = 16;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = uploadfile(name, root, size, dislpay, panel, responseurl, infectedfile);
		String fileid = null;
		// The assignment inside assertTrue both captures the id from attribute "n" and fails the
		// test when the upload returned none.
		assertTrue((fileid = (String) bean.getReturnattributes().get("n")) != null);
		// Because the inserted row names the original as its own companion, the response below is
		// checked against the original's name and its 16-byte size.
		addDummyCompanionTextFile(fileid);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		checkdownload_attributes(bean_fulltextcompanion, name, 16L, false, null, false, 0);
	}

	@Test(description = "")
	public void getfulltextcompanion_private_whith_null_fileid() throws APIException, IOException {
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), null, null, null, null);
		assertEquals(bean_fulltextcompanion.getStatus(), 404);
	}

	@Test(description = "")
	public void getfulltextcompanion_header_if_modified_since_after_user_filetabletime() throws Exception {
		File file = getTempTxtFile(FileRelayUtil.createTestFileName(), 256, false);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(),
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");
		webUpDownloadBean.setUploadfile(file);
		WebStorageBean bean_fulltextcompanion_old = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), fileid, "1", null, null);
		String last = (String) bean_fulltextcompanion_old.getHeaders().get("Last-Modified");
		// The 8-second wait separates the two requests in time, and 304 is still required for
		// unchanged content.
		ThreadUtil.sleep_sec(8);
		assertNotNull(last);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "1", null, last);
		assertEquals(bean_fulltextcompanion.getStatus(), 304,
				(String) bean_fulltextcompanion_old.getHeaders().get("Last-Modified") + ", "
						+ (String) bean_fulltextcompanion.getHeaders().get("Last-Modified"));
	}

	@Test(description = "")
	public void getfulltextcompanion_reuse_fileid() throws Exception {
		reusefileid(false);
	}

	/**
	 * Defaults doc to false, so a 256-byte temporary text file is uploaded first.
	 */
	private void reusefileid(boolean checkCompanionFileTable) throws IOException, FileNotFoundException, APIException {
		reusefileid(checkCompanionFileTable, false);
	}

	/**
	 * Uploads a file and requests its FTF_0 companion. It then creates a 612-byte file with the
	 * same name and uploads it again, passing the first file id so the id is reused. Next it
	 * requests the companion with the first response's Last-Modified and requires 200 with the new
	 * file's bytes. With checkCompanionFileTable set, it compares the companion rows read before
	 * the re-upload, after it, and after the new request.
	 */
	private void reusefileid(boolean checkCompanionFileTable, boolean doc) throws IOException, FileNotFoundException,
			APIException {
		File file = !doc ? getTempTxtFile(FileRelayUtil.createTestFileName(), 256, false)
				: new File(docpath);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(),
				file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");
		webUpDownloadBean.setUploadfile(file);
		WebStorageBean bean_fulltextcompanion_old = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), fileid, "0", null, null);
		// The new content is 612 bytes instead of 256, so the stored FileSize must change and the
		// companion must be rebuilt rather than answered with 304.
		file = getTempTxtFile(file.getName(), 612, false);
		String companionFileTable_type = "FTF_0";
		CompanionFileTable data = null;
		if (checkCompanionFileTable) {
			data = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, companionFileTable_type);
		}
		// The first upload's id, passed as the tenth argument, makes the server overwrite that
		// entry; the assertion below requires the returned id to be the same.
		WebStorageBean webUpDownloadBean_reuse = WebRelayApi.webrelay_directupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null,
				(String) webUpDownloadBean.getReturnattributes().get("n"), null);
		CompanionFileTable _data_ = null;
		if (checkCompanionFileTable) {
			_data_ = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, companionFileTable_type);
		}

		webUpDownloadBean.setUploadfile(file);
		assertEquals((String) webUpDownloadBean_reuse.getReturnattributes().get("n"),
				(String) webUpDownloadBean.getReturnattributes().get("n"));
		// The old Last-Modified goes in the If-Modified-Since slot; because the content has
		// changed, status 200 and the new text are required.
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, "0", null,
				(String) bean_fulltextcompanion_old.getHeaders().get("Last-Modified"));
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(loadBytes(file)));
		CompanionFileTable _data = null;
		if (checkCompanionFileTable) {
			_data = checkCompanionFileTableUtil(getServicegatewayUrl(), fileid, companionFileTable_type);
		}

		if (checkCompanionFileTable) {
			// Looks up recycled locations for the old companion's storage. An original-file
			// companion ("1") must have none, and a separate companion file must have exactly one
			// entry with the same two locations.
			ArrayList<RecyledLocations> list = RecycledLocationsUtil.getRecyledLocations(null,
					getServicegatewayUrl(), data.getLocation1(), data.getLocation2());
			if (data.getIsOrigFile().equals("1")) {
				assertTrue(list != null && list.size() == 0);
			} else {
				assertTrue(list != null && list.size() == 1);
				assertEquals(list.get(0).getLocation1(), data.getLocation1());
				assertEquals(list.get(0).getLocation2(), data.getLocation2());
			}

			assertNotNull(data);
			assertNotNull(_data_);
			assertNotNull(_data);
			// Re-uploading alone leaves the companion id unchanged; only the request after it
			// gives a new id and a different file size.
			assertEquals(data.getCompanionID(), _data_.getCompanionID());
			assertTrue(!data.getCompanionID().equals(_data.getCompanionID()));
			assertTrue(!data.getFileSize().equals(_data.getFileSize()));
		}
	}

	@Test(description = "")
	public void getfulltextcompanion_reuse_fileid_private() throws Exception {
		reusefileid(true);
	}

	@Test(description = "")
	public void getfulltextcompanion_doc_reuse_fileid_private() throws Exception {
		reusefileid(true, true);
	}

	// Inserts a CompanionTextFile row whose companion file id is the original file itself.
	private void addDummyCompanionTextFile(String origFileId) {
		PreparedStatement stmt = null;
		Connection conn = null;
		// The connection is opened for the test environment from TestSystemEnviroment together
		// with the service gateway URL, and the finally block closes it with the statement.
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory()
					.getEnv(), getServicegatewayUrl());
			stmt = conn.prepareStatement("INSERT INTO CompanionTextFile " + " (FileId,OrigFileId) VALUES (?,?)");
			stmt.setString(1, origFileId);
			stmt.setString(2, origFileId);
			stmt.execute();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Test(description = "")
	public void getfulltextcompanion_other_account_files() throws APIException, IOException {
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),
				otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		assertEquals(bean_fulltextcompanion.getStatus(), 404);
	}

	@Test(description = "")
	public void getfulltextcompanion_check_url() throws APIException, IOException {
		// A fixed id that no step here creates; the current user must get 404 for it.
		String fileid = "1432565";
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		assertEquals(bean_fulltextcompanion.getStatus(), 404);
	}

	@Test(description = "")
	public void getfulltextcompanion_other_account_files_with_share_fileid() throws APIException, IOException {
		int size = 1025;
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),
				otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), root, filename, is,
				8192).getFileid();
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "1", fileid);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
	}

	@Test(description = "")
	public void getfulltextcompanion_other_account_files_with_share_fileid_ar_root() throws APIException, IOException {
		int size = 1025;
		String root = "0";
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),
				otherInfo.getHashpwd()), false, false, false);
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), root, filename, is,
				8192).getFileid();
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "1", fileid);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
	}

	@Test(description = "")
	public void getfulltextcompanion_other_account_files_with_share_folder() throws APIException, IOException {
		int size = 1025;
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),
				otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), root, filename, is,
				8192).getFileid();
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "0", root);
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
	}

	@Test(description = "")
	public void getfulltextcompanion_contentprovide_account_files() throws Exception {
		int size = 1025;
		Token contentProviderToken = initContentProviderUser();
		String root = FileRelayApi.folderCreate(contentProviderToken, contentProviderToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(contentProviderToken.getWebrelay(), contentProviderToken.getToken(),
				root, filename, is, 8192).getFileid();
		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), fileid, null, null, null);
		check_getfulltextcompanion(fileid, bean_fulltextcompanion, null, false, 200,
				new String(is.getKeep().toByteArray()));
	}

	// Returns the parent folder of the companion text file recorded for the original file.
	private String getfulltextcompanion(String origFileId) {
		PreparedStatement stmt = null;
		Connection conn = null;
		String parent = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory()
					.getEnv(), getServicegatewayUrl());
			// The subquery finds every companion file recorded for the original, and the outer
			// query reads each one's parent from userfiletable.
			stmt = conn.prepareStatement("select parent from userfiletable where FileId in (SELECT FileId FROM CompanionTextFile where OrigFileId=?)");
			stmt.setString(1, origFileId);
			ResultSet rs = stmt.executeQuery();
			// The loop keeps only the last row's parent. The result is null when no row matches,
			// when that row's parent is null, or when an exception is printed and swallowed.
			while (rs.next()) {
				parent = rs.getString("parent");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return parent;
	}

}
