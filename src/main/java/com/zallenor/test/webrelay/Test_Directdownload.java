/*
 * Exercises the web relay's direct-download endpoint from end to end. Most tests upload a file and
 * then download it by file id through WebRelayApi.webrelay_directdownload. The upload is usually
 * random bytes of a chosen size, and sometimes an infected-content stream or a stored JPG. The
 * returned WebStorageBean is then checked, either with the inherited checkdownload_attributes or
 * with direct assertions on status and headers. The token pack, relay host, gateway and portal
 * URLs and fields such as responseurl come from the WebRelayStorageFactory superclass, so the
 * tests rely on it having a logged-in user. Several tests first change server state before
 * downloading: the stored location or size, another user's shares, or the recycle bin.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.codec.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.io.FileUtils;
import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Registers the class under the chameleondb test name and service, with test-user data. The token
 * pack, relay host, gateway URL and the checkdownload_attributes assertion all come from the
 * superclass chain rather than from this class.
 */
@TestDescription(testname = "chameleondb")
@TestCaseType(name = "chameleondb", service = "chameleondb", testdatatype = TestDataType.TestUser)
public class Test_Directdownload extends WebRelayStorageFactory {

	/**
	 * Expected Content-Type values for the Office Open XML word, spreadsheet and presentation
	 * formats. The docx, xlsx and pptx tests compare the response header against these strings
	 * with exact equality.
	 */
	private static final String CONTENT_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	private static final String CONTENT_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	private static final String CONTENT_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
	/**
	 * Charset name handed to the name-checking download overloads. A header read as ISO-8859-1
	 * keeps one char per byte, so the raw UTF-8 bytes of a non-ASCII filename can still be
	 * recovered from it later.
	 */
	public static final String ISO_8859_1 = "ISO-8859-1";

	/**
	 * Serialization id; it matters only if instances of this class are ever serialized.
	 */
	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * Baseline test: a 1025-byte random file is uploaded to folder "0" and downloaded with every
	 * optional argument null. Name, size and bytes must match. The two false flags are the ones
	 * the preview and infected-file tests set to true.
	 */
	@Test(description = "")
	public void directdownload_at_root() throws APIException, IOException {
		int size = 1025;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		// The true flag, together with getKeep() after the upload, gives the test the bytes this
		// stream handed to the upload. Those bytes are the expected download body.
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		// Runs after the upload has drained the stream, so getKeep() holds the complete 1025-byte
		// payload at this point.
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}
	/**
	 * Disabled variant of the zero-byte test. It repeats the upload and download on every node
	 * listed in the target.webrelay.nodes setting, instead of only on the token pack's own relay.
	 */
	@Test(enabled=false)
	public void directdownload_at_root_size_0_tmp() throws APIException, IOException {
		int size = 0;
		String root = "0";
		// Nodes are split on bare commas, so a node name written as "a, b" would keep its leading
		// space and be used with that space included.
		List<String> wrList=Arrays.asList(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.webrelay.nodes").split(","));
		for(String wr:wrList){
		// A new name and a new stream are built for each node, so every node gets its own entry
		// and its own expected bytes.
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(wr, getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(wr, getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		}
	}
	/**
	 * Zero-length file at the root. The expected size is 0 and the expected bytes are the empty
	 * keep buffer, so the relay must return an empty body rather than an error.
	 */
	@Test(description = "")
	public void directdownload_at_root_size_0() throws APIException, IOException {
		int size = 0;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}
	
	/*
	 *  路徑有誤時，使用預設路徑
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "")
	public void directdownload_at_root_miss_location1() throws APIException, IOException {
		int size = 1025;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		// getlocation must return at least two entries. Below, only entry 0 is overwritten; entry
		// 1 is passed back unchanged each time.
		ArrayList<String> locaton = UserEntryUtil.getlocation(TestEnv.lab,getServicegatewayUrl(), fileid);
		// First case: entry 0 is replaced with an unrelated UNC-style path while entry 1 keeps its
		// value.
		UserEntryUtil.changelocation(TestEnv.lab,getServicegatewayUrl(), fileid,"\\\\192.168.1.225\\aa\\aa",locaton.get(1));
		
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		
		/*
		 *  路徑不存在檔案存在，使用預設路徑
		 */
		UserEntryUtil.changelocation(TestEnv.lab,getServicegatewayUrl(), fileid,"\\\\192.168.1.255\\aa\\aa",locaton.get(1));
		// Second case: entry 0 now holds a different UNC-style path. The same full-content check
		// must pass against the same kept bytes.
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		
		/*
		 * 路徑有檔名
		 */
		UserEntryUtil.changelocation(TestEnv.lab,getServicegatewayUrl(), fileid,locaton.get(0)+"a",locaton.get(1));
		// Third case: the real entry 0 gets an "a" appended, so the path is almost the true one
		// but no longer matches it.
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}
	
	
	/**
	 * Shows that the recorded size takes priority over the stored data. After the file's size is
	 * set to "0", the download is expected to be a 0-byte result. That expectation stays the same
	 * even after both location entries are broken.
	 */
	@Test(description = "")
	public void directdownload_filesize_0_ingore_location_error() throws APIException, IOException {
		int size = 1025;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		// This first download confirms the file is intact before any record is changed, so later
		// differences come only from the edits.
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		// Rewrites the file-table size for this id to "0". The environment argument is null here,
		// whereas the location calls pass TestEnv.lab.
		UserEntryUtil.changeFileTableFilesize(null, getServicegatewayUrl(),fileid,"0");
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		// With 0 recorded, the expectation becomes 0 bytes and no expected data, even though 1025
		// bytes are stored.
		checkdownload_attributes(bean, filename, 0L, false, null, false);
		ArrayList<String> locaton = UserEntryUtil.getlocation(null,getServicegatewayUrl(), fileid);
		// Both location entries get "HAHA" appended. The expectation that follows is unchanged,
		// because the test is about a zero-size record not surfacing a location error.
		UserEntryUtil.changelocation(TestEnv.lab,getServicegatewayUrl(), fileid,locaton.get(0)+"HAHA",locaton.get(1)+"HAHA");
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, 0L, false, null, false);
	}
	
	/**
	 * Uploads a .txt file whose name starts with punctuation, two spaces, a CJK character and
	 * digits. It downloads with the name-check arguments (true, ISO_8859_1) and an extra fue=1
	 * request pair, and expects the exact full name back.
	 */
	@Test(description = "")
	public void directdownload_at_root_fue() throws APIException, IOException {
		int size = 1025;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt", String
				.valueOf(System.currentTimeMillis()));
		filename="~!@#$%^&()_+{}[];'  丨`-=1234567890寶"+filename;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		// Extra request pairs are supplied through the trailing list argument. This is the only
		// test in the class that uses that overload.
		ArrayList<NameValuePair> addNameValuePair=new ArrayList<NameValuePair>();
		addNameValuePair.add(new NameValuePair("fue","1"));
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,null,null,null,null,null,true,ISO_8859_1,addNameValuePair);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}
	
	/**
	 * Same special-character name as the fue test but without the CJK character and without the
	 * extra pair, so it isolates punctuation and spaces under the ISO_8859_1 check.
	 */
	@Test(description = "")
	public void directdownload_at_root_checkname() throws APIException, IOException {
		int size = 1025;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt", String
				.valueOf(System.currentTimeMillis()));
		filename="~!@#$%^&()_+{}[];'  丨`-=1234567890"+filename;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,null,null,null,null,null,true,ISO_8859_1);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}

	/**
	 * Passes "directdownload_dis" in the eleventh argument slot. Apart from that, the content
	 * expectations are identical to the baseline root download.
	 */
	@Test(description = "")
	public void directdownload_at_root_dis() throws APIException, IOException {
		int size = 1025;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,null,null,"directdownload_dis",null,null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}

	/**
	 * Uses 5,248,000 bytes, about 5.0 MiB (5,248,000 / 1,048,576 ≈ 5.005), which is roughly 641
	 * times the 8192 value given to binaryupload. The file is placed in a freshly created
	 * subfolder rather than at the root.
	 */
	@Test(description = "")
	public void directdownload_at_nomalfodler() throws APIException, IOException {
		int size = 5248000;
		String root = FileRelayApi.folderCreate(getTokenPack(),getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}

	/**
	 * Besides the content check, requires the relay to label a .3gp file with Content-Type
	 * video/3gp.
	 */
	@Test(description = "")
	public void directdownload_3gp() throws APIException, IOException {
		int size = 100;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("3gp", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		String content_Type = bean.getHeaders().get("Content-Type");
		Assert.assertNotNull(content_Type);
		Assert.assertEquals(content_Type, "video/3gp");
	}

	/**
	 * The upload goes to the token pack's relay, but the download is sent to the base
	 * getWebrelay() host. Both hosts must therefore reach the same stored file.
	 */
	@Test(description = "")
	public void directdownload_docx() throws APIException, IOException {
		int size = 100;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("docx", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		String content_Type = bean.getHeaders().get("Content-Type");
		Assert.assertNotNull(content_Type);
		Assert.assertEquals(content_Type, CONTENT_DOCX);
	}

	/**
	 * The extension is written in uppercase as XLSX and must still map to the lowercase-defined
	 * xlsx MIME type. This exercises case-insensitive extension matching.
	 */
	@Test(description = "")
	public void directdownload_xlsx() throws APIException, IOException {
		int size = 100;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("XLSX", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		String content_Type = bean.getHeaders().get("Content-Type");
		Assert.assertNotNull(content_Type);
		Assert.assertEquals(content_Type, CONTENT_XLSX);
	}

	@Test(description = "")
	public void directdownload_pptx() throws APIException, IOException {
		int size = 100;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("pptx", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		String content_Type = bean.getHeaders().get("Content-Type");
		Assert.assertNotNull(content_Type);
		Assert.assertEquals(content_Type, CONTENT_PPTX);
	}

	/**
	 * An extension with no known mapping, AAA12, must fall back to the generic
	 * application/octet-stream type.
	 */
	@Test(description = "")
	public void directdownload_AAA() throws APIException, IOException {
		int size = 100;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("AAA12", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		String content_Type = bean.getHeaders().get("Content-Type");
		Assert.assertNotNull(content_Type);
		Assert.assertEquals(content_Type, "application/octet-stream");
	}

	/**
	 * m4v, mov and mp4 must all come back as video/mp4. Each iteration creates its own folder and
	 * file through check_mp4, so one extension's result cannot affect another.
	 */
	@Test(description = "")
	public void directdownload_check_mimetype() throws APIException, IOException {
		String[] fileexts=new String[]{"m4v","mov","mp4"};
		for(String fileext:fileexts){
		check_mp4(fileext,"video/mp4");
		}
	}
	/**
	 * Shared helper: creates a fresh folder, uploads 100 random bytes under the given extension,
	 * runs the full content check, and then requires exact Content-Type equality with expect.
	 */
	private void check_mp4(String fileext,String expect) throws APIException, IOException {
		int size = 100;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName(fileext, String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		String content_Type = bean.getHeaders().get("Content-Type");
		Assert.assertNotNull(content_Type);
		Assert.assertEquals(content_Type, expect);
	}

	/**
	 * Uploads through the direct-upload endpoint instead of binaryupload, using the display, panel
	 * and response URL fields from the superclass. It then downloads the new id and compares it
	 * with the streamed bytes.
	 */
	@Test(description = "")
	public void directdownload_afrer_directupload() throws APIException, IOException {
		int size = 1025;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream inputStream  = new RandomByteGenerateInputStream(size, true);
		WebStorageBean beanupload = WebRelayApi.webrelay_directupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				null, root, dislpay, panel, responseurl, null, null, null, null, false, inputStream,
				size, filename, null, null, null, null, null);
		// The new file id is read from the "n" entry of the upload's return attributes and cast to
		// String.
		String fileid = (String) beanupload.getReturnattributes().get("n");
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, inputStream.getKeep().toByteArray(), false);
	}
	
	/**
	 * Uploads the infected-content stream at the root. The expected size is the stream's
	 * getLength() and no expected bytes are given. The last flag is true, which only the two
	 * infected-file tests set.
	 */
	@Test(description = "")
	public void directdownload_infectedfile_at_root() throws APIException, IOException {
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, is.getLength(), false, null, true);
	}

	/**
	 * Same infected-file expectation as the root case, but the file sits inside a newly created
	 * subfolder.
	 */
	@Test(description = "")
	public void directdownload_infectedfile_at_nomalfolder() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, is.getLength(), false, null, true);
	}

	/**
	 * Creates a real file and then deletes it completely, so the id once existed but no longer
	 * does. The download passes responseurl, and 219 goes in the extra trailing argument of the
	 * checker.
	 */
	@Test(description = "")
	public void directdownload_notexisted_fileid() throws APIException, IOException {
		int size = 0;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		// Deletion happens in two steps: the file is removed with the true flag and then cleared
		// from the recycle bin. After that, nothing is left to recover for this id.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true);
		InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), fileid);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, responseurl, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false,219);
	}

	/**
	 * Uses the non-numeric id "AAA". No file is uploaded; the filename is built only to hand to
	 * the checker, together with 225 in the extra argument.
	 */
	@Test(description = "")
	public void directdownload_not_valid_fileid() throws APIException, IOException {
		int size = 0;
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		String fileid = "AAA";
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, responseurl, null);
		checkdownload_attributes(bean, filename, size, false, null, false,225);
	}

	/**
	 * Uses an empty-string id with no response URL. The filename is passed as null, and 225 is
	 * expected just as for the malformed id.
	 */
	@Test(description = "")
	public void directdownload_null_fileid() throws APIException, IOException {
		int size = 0;
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				"", null, null, null, null, null);
		checkdownload_attributes(bean, null, size, false, null, false,225);
	}
	
	/**
	 * Uploads with the valid token but downloads with "test" appended to it, so only the download
	 * is unauthorized. The relay must answer 403 Forbidden.
	 */
	@Test(description = "")
	public void directdownload_with_error_tokenid() throws APIException, IOException{
		int size = 0;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken()+"test",
				fileid, null, null, null, responseurl, null);
		Assert.assertEquals(bean.getStatus(), 403);
	}
	
	/**
	 * Same setup as the previous test but with an empty token string on the download, which must
	 * also produce 403.
	 */
	@Test(description = "")
	public void directdownload_with_null_tokenid() throws APIException, IOException{
		int size = 0;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getWebrelay(), "",
				fileid, null, null, null, null, null);
		Assert.assertEquals(bean.getStatus(), 403);
	}

	/**
	 * Uploads a stored JPG and requests a preview with "1" in the fourth argument. The checker is
	 * given the file's full bytes as the expected body, with its preview flag set to true.
	 */
	@Test(description = "")
	public void directdownload_preview_jpg() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		InputStream is = FileUtils.openInputStream(new File(TestDataSourceUtil.getJPGPath("658bae2500.jpg")));
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		is = FileUtils.openInputStream(new File(TestDataSourceUtil.getJPGPath("658bae2500.jpg")));
		// The first stream was consumed by the upload, so the file is reopened and copied into
		// memory to get the expected bytes and length.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		IOUtils.copyIO(is, bo);
		// Both streams are closed before the download. bo can still be read afterwards, because a
		// ByteArrayOutputStream keeps its bytes after close.
		IOUtils.closeQuitely(is, bo);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, "1", null, null, responseurl, null);
		checkdownload_attributes(bean, filename, bo.toByteArray().length, true, bo.toByteArray(), false);
	}
	
	/**
	 * For xtx, am4 and avi, a preview is requested with "1", but the checker is told preview is
	 * false. These types must therefore come back as a plain download of the 100 random bytes.
	 */
	@Test(description = "")
	public void directdownload_preview_exclude() throws APIException, IOException {
		String[] special_type = new String[] { "xtx", "am4","avi"};// 不需要預覽,測無法預覽
		// 格式
		String filename = null;
		String fileid = null;
		WebStorageBean bean = null;
		int length = 100;
		RandomByteGenerateInputStream inputStream = null;
		for (String specialtype : special_type) {
			// The 100L stream size matches length = 100, which is what the check compares against.
			inputStream = new RandomByteGenerateInputStream(100L, true);
			filename = FileRelayUtil.createTestFileName(specialtype);
			// Pauses 5 seconds before every upload in the loop, so this test waits 3 × 5 = 15
			// seconds in total.
			waitforupload();
			fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",
					filename, inputStream, 8192).getFileid();
			bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
					fileid, "1", null, null, responseurl, null);
			checkdownload_attributes(bean, filename, length, false, inputStream.getKeep().toByteArray(),
					false);
		}
	}
	
	/**
	 * Same loop for types that must preview successfully, with the checker's preview flag set to
	 * true. "txt" appears twice in the list, so it is uploaded and checked twice.
	 */
	@Test(description = "")
	public void directdownload_preview() throws APIException, IOException {
		String[] special_type = new String[] { "txt", "txt", "gif", "jpg",
				"bmp", "png", "xml", "htm", "m4a", "mp3", "mid", "xmf", "ogg",
				"wav", "3gp", "mp4" };
		String filename = null;
		String fileid = null;
		WebStorageBean bean = null;
		int length = 100;
		RandomByteGenerateInputStream inputStream = null;
		for (String specialtype : special_type) {
			inputStream = new RandomByteGenerateInputStream(100L, true);
			filename = FileRelayUtil.createTestFileName(specialtype);
			waitforupload();
			fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",
					filename, inputStream, 8192).getFileid();
			bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
					fileid, "1", null, null, responseurl, null);
			checkdownload_attributes(bean, filename, length, true, inputStream.getKeep().toByteArray(),
					false);
		}

	}

	/**
	 * Fixed 5-second pause through ThreadUtil. In directdownload_preview it adds 5 seconds for
	 * each of the 16 types, which comes to 80 seconds of waiting.
	 */
	private void waitforupload() {
		ThreadUtil.sleep_sec(5);
	}

	/**
	 * Empty id with responseurl set. The expectation is 0L bytes, no data and 225 in the extra
	 * argument, the same as the null-id case but with a response URL supplied.
	 */
	@Test(description = "")
	public void directdownload_with_url() throws APIException, IOException {
		String filename = FileRelayUtil.createTestFileName("jpg", String.valueOf(System.currentTimeMillis()));
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				"", null, null, null, responseurl, null);
		checkdownload_attributes(bean, filename, 0L, false, null, false,225);
	}

	/**
	 * Registers and logs in a second user, who creates a folder and uploads into it via
	 * FileRelayApi.fileUpload. The main user then requests that id with no share in place. The
	 * check expects 0 bytes, no data and 200 in the extra argument.
	 */
	@Test(description = "")
	public void directdownload_other_account_files() throws APIException, IOException {
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), 
				ServicePortalApi.getRegisterBean(false, null, true, true));
		// tokenProcess, given the new user's id and hashed password, yields the second user's
		// token, and all of that user's later calls use it.
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), 
				otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, 0L, false, null, false, 200);
	}
	
	/**
	 * After the second user uploads 1025 bytes into a new folder, that folder is shared with "0"
	 * and the folder id. The main user must then receive the full content.
	 */
	@Test(description = "")
	public void directdownload_other_account_files_with_share_fileid() throws APIException, IOException {
		int size = 1025;
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), 
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), 
				otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), root,
				filename, is, 8192).getFileid();
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "0", root);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}
	
	/**
	 * The second user uploads at the root and shares the single file with "1" and the file id. The
	 * main user's download must again match all 1025 bytes.
	 */
	@Test(description = "")
	public void directdownload_other_account_files_with_share_fileid_ar_root() throws APIException, IOException {
		int size = 1025;
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), 
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), 
				otherInfo.getHashpwd()), false, false, false);
		String root = "0";
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), root,
				filename, is, 8192).getFileid();
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "1", fileid);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}
	
	/**
	 * Folder-share case: the folder id is shared with "0" after the upload, and the main user's
	 * download of the contained file must return the full bytes.
	 */
	@Test(description = "")
	public void directdownload_other_account_files_with_share_folder() throws APIException, IOException {
		int size = 1025;
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), 
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), 
				otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), root,
				filename, is, 8192).getFileid();
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "0", root);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}
	
	/**
	 * The file belongs to a content-provider user from initContentProviderUser. The regular user's
	 * download is expected to return all 1025 bytes without any share step.
	 */
	@Test(description = "")
	public void directdownload_contentprovide_account_files() throws Exception {
		int size = 1025;
		Token contentProviderToken = initContentProviderUser();
		String root = FileRelayApi.folderCreate(contentProviderToken, contentProviderToken.getUserid(), "0", 
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(contentProviderToken.getWebrelay(), 
				contentProviderToken.getToken(), root, filename, is, 8192).getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
	}
	
	// TODO 前提要ie header
	@Test(groups="PRIVATE",description = "")
	public void directdownload_at_check_ie_header() throws APIException, IOException {
		int size = 123;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		waitforupload();
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		Header header = new Header("User-Agent",
		"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0; SLCC1; .NET CLR 2.0.50727; Media Center PC 5.0; .NET CLR 3.5.30729; .NET CLR 3.0.30618; InfoPath.1)");
		List<Header> headers = new ArrayList<Header>();
		headers.add(header);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,headers,null,null,null,null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		Assert.assertEquals(bean.getHeaders().get("Cache-Control"),"must-revalidate, post-check=0, pre-check=0");
		Assert.assertEquals(bean.getHeaders().get("Pragma"),"public");
		
	}
	
	@Test(groups="PRIVATE",description = "not implement")
	public void directdownload_at_dbfilesizenotmatch() throws APIException, IOException {
		Assert.assertTrue(false,"not implement");//TODO
		int size = 1025;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		int newsize=555;
		changeFilesize(newsize, fileid);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		checkdownload_attributes(bean, filename, newsize, false, null, false);
	}
	/**
	 * Writes size directly into UserFileTable.FileSize for the given FileId, using a connection
	 * for the current environment and gateway. Any exception is printed and swallowed, so callers
	 * continue whether or not the row changed.
	 */
	private void changeFilesize(int size, String fileid) {
		PreparedStatement stmt = null;
		Connection conn=null;
		try {
			 conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),getServicegatewayUrl());
			// The parameterized statement binds size as an int and the id as a string. The id
			// value therefore never becomes part of the SQL text.
			String sql = "UPDATE  UserFileTable set   FileSize =? where FileId =?";
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, size);
			stmt.setString(2, fileid);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally releases the connection and statement after both success and
				// failure. An error raised while closing is only printed.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Disabled test for a fixed existing id. The table size is set to 555 while the real file
	 * holds 2,559,120,146 bytes, which exceeds Integer.MAX_VALUE (2,147,483,647) and is why real
	 * is a long. The download must report the real size under the entry's real display name.
	 */
	@Test(groups="PRIVATE",description = "", enabled = false)
	public void directdownload_at_over2G_lab_fileid_119052() throws APIException, IOException {
		String fileid="119052";
		int update=555;
		long real=2559120146L;
		changeFilesize(update, fileid);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),getTokenPack().getUserid(), false,fileid, false);
		checkdownload_attributes(bean, info.getRealdisplay(), real, false, null, false);
	}
	
	/**
	 * Requests offset 31 of a 100-byte file, with the offset as a string in the twelfth argument.
	 * The body must equal bytes 31 to 99, that is 100 − 31 = 69 bytes, and Content-Length must be
	 * "69".
	 */
	@Test(description = "")
	public void directdownload_offset() throws APIException, IOException{
		int size = 100;
		int off=31;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		
		byte[] keep = is.getKeep().toByteArray();
		byte[] offkeep=new byte[size-off];
		// Copies the tail of the uploaded bytes, from index off to the end, as the expected
		// partial body.
		System.arraycopy(keep, off, offkeep, 0, offkeep.length);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,null,null,null,String.valueOf(off),null);
		// indexOf(...) > 0 requires the filename to appear after the first character of
		// Content-Disposition, which holds as long as the header starts with a disposition type.
		Assert.assertTrue(bean.getHeaders().get("Content-Disposition").indexOf(filename)>0);
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(size-off));
		Assert.assertTrue(IOUtility.checkBytesSame(offkeep, bean.getData()));
	}
	/**
	 * Same 31-into-100 offset check, plus a rename: a generated name is Base64-encoded from UTF-8
	 * and passed in the thirteenth argument. The response's Content-Disposition must contain that
	 * name in decoded form.
	 */
	@Test(description = "")
	public void directdownload_offset_rn() throws APIException, IOException{
		int size = 100;
		int off=31;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		
		byte[] keep = is.getKeep().toByteArray();
		byte[] offkeep=new byte[size-off];
		System.arraycopy(keep, off, offkeep, 0, offkeep.length);
		String rename = FileRelayUtil.createTestFolderName_base64_url();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,null,null,null,String.valueOf(off),Base64.encodeToBase64String(rename, "utf-8"),true,ISO_8859_1);
		String content_Disposition=bean.getHeaders().get("Content-Disposition");
		// The header text arrived as ISO-8859-1, one char per byte. Re-encoding it with iso8859_1
		// restores the raw bytes, and decoding those as UTF-8 rebuilds any multi-byte characters
		// in the name.
		content_Disposition=new String(content_Disposition.getBytes("iso8859_1"),"utf-8");
		Assert.assertTrue(content_Disposition.indexOf(rename)>0);
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(size-off));
		Assert.assertTrue(IOUtility.checkBytesSame(offkeep, bean.getData()));
	}
	
	/**
	 * Offset 31 against a 5-byte file lies past the end (31 > 5), so the status must be 416 Range
	 * Not Satisfiable.
	 */
	@Test(description = "")
	public void directdownload_offset_over_file_length() throws APIException, IOException{
		int size = 5;
		int off=31;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,null,null,null,String.valueOf(off),null);
		Assert.assertEquals(bean.getStatus(), 416);
	}
	/**
	 * An offset equal to the size (31 of 31) leaves no bytes to send and must also give 416. Taken
	 * with the previous test, only offsets below the file size are accepted.
	 */
	@Test(description = "")
	public void directdownload_offset_equals_file_length() throws APIException, IOException{
		int off=31;
		int size = off;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,null,null,null,String.valueOf(off),null);
		Assert.assertEquals(bean.getStatus(), 416);
	}
	
	/**
	 * A negative offset of -1, here on an empty file, must also be rejected with 416.
	 */
	@Test(description = "")
	public void directdownload_offset_less_than_zero() throws APIException, IOException{
		int size = 0;
		int off=-1;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,null,null,null,String.valueOf(off),null);
		Assert.assertEquals(bean.getStatus(), 416);
	}
	/**
	 * Downloads the same file twice with extra headers. The first request carries a cookie header
	 * built from the environment's storage cookie and gets the full content check.
	 */
	@Test(description = "")
	public void directdownload_at_root_dis_xOmniParameter() throws APIException, IOException {
		int size = 1025;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg", String
				.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();
		Header header=new Header("cookie",SystemEnviroment.getEeeStorageCookie().formatCookie());
		List<Header> headers=new ArrayList<Header>();
		headers.add(header);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,headers,null,"directdownload_dis_used_COOKIE",null,null);
		checkdownload_attributes(bean, filename, size, false, is.getKeep().toByteArray(), false);
		
		XOmniParameter parameter=SystemEnviroment.getXOmniParameter();
		parameter.setClientVersion(null);
		// The parameter object has its client version cleared and EEE_MANU set before it is
		// formatted into the second header.
		parameter.setEEE_MANU("directdownload_at_root_dis_xOmniParameter");
		Header header2=new Header(XOmniParameter.XOmniParameter,parameter.formatCookie());
		// header2 is added to the same list, so the second request sends both the cookie header
		// and the X-Omni parameter header.
		headers.add(header2);
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				fileid, null, null, null, null, null,headers,null,"directdownload_dis_used_COOKIE_XOmniParameter",null,null);
	}
	
	/**
	 * Disabled manual scenario. It builds a RequestToken call by hand, with the LiveUpdate sid in
	 * its cookie and "_error" as the userid value. Status and validation must both be 0. It then
	 * binds the response to a Token, reads entry info for a fixed id, and streams that id into a
	 * local file three times.
	 */
	@Test(description = "",enabled=false)
	public void directdownload_fileid() throws APIException, IOException{
		setServicegatewayUrl(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.servicegateway"));
		ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), "CP-ASUS-EPAD-LA");
		Api api=SystemEnviroment.getApi("servicegateway.RequestToken");
		EeeStorageCookie cookie=new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		api.setCookie(cookie);
		api.getRequest().keepOneValueat("userid", 	"_error");
		HttpClientService	service = HttpClientServiceManager.getHttpClienlet(getServicegatewayUrl(),api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		// FieldSetBinder maps the response's fields onto a Token bean, which supplies the relay
		// host and token for the first download.
		Token token = (Token) new FieldSetBinder(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		String fileid="818009093";
		FileRelayApi.getEntryinfo(token,getUserid(), false, fileid, true);
		File file=new File("D:\\Testenv\\1234515.ZIP");
		
		
		file.createNewFile();
		FileOutputStream fos=new FileOutputStream(file);
		WebRelayApi.webrelay_directdownload_OutputStream(token.getWebrelay(),token.getToken(),fileid,fos,SIDEnum.LiveUpdate.getsid());
		// Opening a new FileOutputStream on the same file truncates it, so each of the three
		// downloads replaces the previous one's content: the second uses the main token with the
		// sid, and the third uses no sid.
		fos=new FileOutputStream(file);
		WebRelayApi.webrelay_directdownload_OutputStream(getWebrelay(),getTokenPack().getToken(),fileid,fos,SIDEnum.LiveUpdate.getsid());
		fos=new FileOutputStream(file);
		WebRelayApi.webrelay_directdownload_OutputStream(getWebrelay(),getTokenPack().getToken(),fileid,fos,null);
		
	}
}
