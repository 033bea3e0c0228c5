/*
 * TestNG integration tests that upload files through the web relay, poll its video-convert
 * progress endpoint and assert the per-variant progress states, with SD at list index 0 and HD at
 * index 1. Cases cover supported, unsupported, too-large, reused-file-id, re-queued and
 * foreign-account uploads. The @Factory method builds the instances, and beforeTest sets testfile,
 * testfile2 and checksum once for all tests to read. Each test uploads, then calls a wait_complete
 * overload that polls every two seconds until the state leaves its pending set. Some tests edit or
 * delete companion-table rows to force conversion to run again.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.CompanionFileTable;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.Video;
import com.zallenor.test.bean.VideoResult;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.ShareddownloadquotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@Deprecated

@TestDescription(testname = "Other")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_ActiveffmpegJob extends WebRelayStorageFactory {
	/**
	 * Expected Content-Type of the SD companion download in the checkdb test.
	 */
	private final static String VIDEO_MP4 = "video/mp4";
	private static final long serialVersionUID = 1L;

	/**
	 * TestNG runs each object returned here as a separate test instance, one per data set that
	 * WebRelayStorageProvider yields for this test case type.
	 */
	@Factory
	public Object[] factory() {
		return new WebRelayStorageProvider<Test_ActiveffmpegJob>(
				getTestCaseType(), Test_ActiveffmpegJob.class).provideData();
	}

	@BeforeClass
	@Override
	public void requestToken() throws APIException, IOException {
	}

	/**
	 * Progress states are compared as strings against Video.getProgressstate(). The indexed
	 * wait_complete treats INITIAL, QUEUEING, PROCESSING and FAILURE as still pending, and the
	 * single-argument one treats only QUEUEING and PROCESSING that way.
	 */
	public static final String INITIAL = "10";
	public static final String QUEUEING = "20";
	public static final String PROCESSING = "30";
	public static final String NOT_SUPPORTED = "40";
	public static final String FAILURE = "50";
	public static final String TIME_OUT = "60";
	public static final String NOT_NEED_TO_CONVERT = "80";
	public static final String FILE_TOO_LARGE = "70";

	/**
	 * SUCCESS is also the expected abstract state of a converted variant; variants with no output
	 * are checked against the literal "-1".
	 */
	public static final String SUCCESS = "0";
	public static final String NOTSUCCESS = "-1";

	/**
	 * WMV fixture whose SD variant converts to 320x240 and whose HD variant reports
	 * NOT_NEED_TO_CONVERT in these tests.
	 */
	private File testfile;
	/**
	 * Second WMV fixture, for which both variants are expected to convert (SD 480x272, HD
	 * 1280x720).
	 */
	private File testfile2;
	/**
	 * SHA-512 of testfile's bytes, sent with setSg in the duplicate-content test.
	 */
	private String checksum;
	/**
	 * Type passed by wait_complete and most progress queries; the response still lists both the SD
	 * and HD entries.
	 */
	public final static String Video_medium = "Video_medium";

	private final static String WMV_File = "macgruber1.wmv";
	private final static String WMV_File2 = "Wildlife.wmv";

	/**
	 * Runs before the tests and fills the shared fixture fields; a token must exist first because
	 * the later calls read the service gateway URL and user id.
	 */
	@BeforeTest
	public void beforeTest_ActiveffmpegJob() throws Exception {
		super.requestToken_base();
		testfile = new File(TestDataSourceUtil.getWmv(WMV_File));
		// The file is streamed into the checksum stream in 8192-byte chunks, and both streams are
		// closed before getCheckSum is read.
		FileInputStream fis = new FileInputStream(testfile);
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		IOUtility.copyIO(fis, 8192, os);
		IOUtility.closeQuitely(fis, os);
		checksum = os.getCheckSum();
		testfile2 = new File(TestDataSourceUtil.getWmv(WMV_File2));

		// Token is requested again right before the account lookup that needs it.
		requestToken_base();
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), getUserid());
		// Clears the shared download quota records of the primary test user's account before any
		// test downloads companion files.
		ShareddownloadquotaUtil.delete_Shareddownloadquota(getFactory().getEnv(),getServicegatewayUrl(), testUserInfo.getAccount());

	}

	/**
	 * Uploads a zero-byte .mp4 into a new folder; both variants must end NOT_SUPPORTED, yet
	 * companion-table rows of type Video_SD and Video_HD still exist.
	 */
	@Test
	public void activeffmpegJob_check_NOT_checkdb()
			throws FileNotFoundException, APIException, IOException {
		// Pa is the parent folder id and NatoBase64 the file name, as the other tests set them.
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName()));
		initbean.setNatoBase64(FileRelayUtil
				.createTestFileName("mp4", "aaa"));
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(0), 8192)
				.getFileid();

		// Index 0 is the SD entry and index 1 the HD entry, as the list assertions in other tests
		// confirm.
		String state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, NOT_SUPPORTED);

		state = wait_complete(srcfileid, 1);
		Assert.assertEquals(state, NOT_SUPPORTED);

		// Reads the companion-table row for the given file id and type from the service gateway.
		CompanionFileTable data = checkCompanionFileTableUtil(
				getServicegatewayUrl(), srcfileid, Video_SD);
		Assert.assertEquals(data.getType(), Video_SD);
		data = checkCompanionFileTableUtil(getServicegatewayUrl(), srcfileid,
				Video_HD);
		Assert.assertEquals(data.getType(), Video_HD);

	}

	/**
	 * Same zero-byte .mp4 upload, but checks the full progress response for each variant once
	 * polling ends.
	 */
	@Test
	public void activeffmpegJob_check_NOT_SUPPORTED()
			throws FileNotFoundException, APIException, IOException {
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName()));
		initbean.setNatoBase64(FileRelayUtil
				.createTestFileName("mp4", "aaa"));
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(0), 8192)
				.getFileid();
		Assert.assertNotNull(srcfileid);
		/******************
		 * 測試遠端主機源頭影片檔案狀態 (Advance mode)
		 *******************/
		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		// The first query is made before any wait and must already return status 0.
		Assert.assertEquals(resultBean.getStatus(), 0);

		String state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, NOT_SUPPORTED);

		state = wait_complete(srcfileid, 1);
		Assert.assertEquals(state, NOT_SUPPORTED);

		// 取得 COMPANION FILE
		/******************
		 * 測試目標主機源頭影片檔案狀態
		 *******************/
		resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		// An unsupported variant reports abstract state "-1" and a null resolution.
		Video video = resultBean.getVideolist().get(0);
		Assert.assertEquals(video.getType(), Video_SD);
		Assert.assertEquals(video.getProgressstate(), NOT_SUPPORTED);
		Assert.assertEquals(video.getAbstractstate(), "-1");
		Assert.assertEquals(video.getResolution(), null);

		video = resultBean.getVideolist().get(1);
		Assert.assertEquals(video.getType(), Video_HD);
		Assert.assertEquals(video.getProgressstate(), NOT_SUPPORTED);
		Assert.assertEquals(video.getResolution(), null);
		Assert.assertEquals(video.getAbstractstate(), "-1");
	}

	/**
	 * Uploads a zero-byte .txt at root folder "0" and uses the single-argument wait_complete,
	 * which reads the top-level progressstate key instead of a list entry.
	 */
	@Test
	public void activeffmpegJob_check_NOT_SUPPORTED_txt()
			throws FileNotFoundException, APIException, IOException {
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa("0");
		initbean.setNatoBase64(FileRelayUtil
				.createTestFileName("txt", "aaa"));
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(0), 8192)
				.getFileid();
		Assert.assertNotNull(srcfileid);
		/******************
		 * 測試遠端主機源頭影片檔案狀態 (Advance mode)
		 *******************/
		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getStatus(), 0);

		String state = wait_complete(srcfileid);
		Assert.assertEquals(state, NOT_SUPPORTED);

	}

	/**
	 * The file is uploaded with a second user's token, but its progress is queried with the
	 * primary user's token, and status 219 is expected.
	 */
	@Test
	public void activeffmpegJob_check_other_account()
			throws FileNotFoundException, APIException, IOException {
		// The user returned by this lookup owns the upload; its own token, not getTokenPack(), is
		// used for folder creation and upload.
		TestUserInfo info = getFactory().getTestUserInfobySite(getUserid(),
				true);
		Token token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(),
				info.getUserid(), info.getHashpwd());
		String root = FileRelayApi.folderCreate(token, info.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(FileRelayUtil
				.createTestFileName("mp4", "aaa"));
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(token.getWebrelay(),
				token.getToken(), initbean,
				new RandomByteGenerateInputStream(0), 8192).getFileid();
		Assert.assertNotNull(srcfileid);
		/******************
		 * 測試遠端主機源頭影片檔案狀態 (Advance mode)
		 *******************/
		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_SD, false);
		// Compared with the share test below, the difference is that this folder is not shared.
		Assert.assertEquals(resultBean.getStatus(), 219);

	}

	/**
	 * Like the other-account test, but the other user's folder is shared via setshareentry, so the
	 * primary user's progress query returns 0 and the SD companion can be downloaded.
	 */
	@Test
	public void activeffmpegJob_check_other_account_share()
			throws FileNotFoundException, APIException, IOException {
		TestUserInfo info = getFactory().getTestUserInfobySite(getUserid(),
				true);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), info.getUserid());
		// Quota is cleared for the other account here as well, since the primary user downloads
		// from that account's share.
		ShareddownloadquotaUtil.delete_Shareddownloadquota(getFactory().getEnv(),getServicegatewayUrl(), testUserInfo.getAccount());

		Token token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(info.getUserid(), info.getHashpwd()),
				false, true, false);
		String root = FileRelayApi.folderCreate(token, info.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		FileRelayApi.setshareentry(token, info.getUserid(), "0", root);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		// Ten random Chinese characters are prefixed to the fixture name, so each run uploads
		// under a new name.
		initbean.setNatoBase64(FileRelayUtil.createRandomChinese(10)
				+ testfile.getName());
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(token.getWebrelay(),
				token.getToken(), initbean, new FileInputStream(testfile), 8192)
				.getFileid();
		Assert.assertNotNull(srcfileid);
		/******************
		 * 測試遠端主機源頭影片檔案狀態 (Advance mode)
		 *******************/
		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// 等待完成空值正確
		String state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, SUCCESS);
		// 取得初始化外敞屬性 COMPANION FILE
		WebStorageBean bean = WebRelayApi.webrelay_directdownload_cpt(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_SD, null, null, null, false, null);
		// Parsing the header makes the test fail if Content-Length is absent or non-numeric, and
		// the assertion requires a non-empty body.
		Assert.assertTrue(Long.parseLong(bean.getHeaders().get(
				"Content-Length")) > 0);
		// 刪除companionfiletable 資料表
		deleteCompanionFileTableUtil(getServicegatewayUrl(), srcfileid,
				Video_SD);
		// 轉檔狀態為20
		resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// Once the SD companion row is gone, the next progress query reports QUEUEING for index 0,
		// and the wait must then reach SUCCESS again.
		String prog = resultBean.getVideolist().get(0).getProgressstate();
		Assert.assertEquals(prog, QUEUEING);
		// 等待完成空值正確
		state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, SUCCESS);

	}

	/**
	 * Uses direct upload rather than binaryupload; the new file id comes back in the return
	 * attribute "n".
	 */
	@Test
	public void activeffmpegJob_directupload_getvideoconvertprogress()
			throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(
				getTokenPack().getWebrelay(), getToken(),
				testfile.getAbsolutePath(), folderid, dislpay, panel,
				responseurl, null, null, null, null);

		String srcfileid = webUpDownloadBean.getReturnattributes().get("n");

		/******************
		 * 1.測試發起轉檔後Status等於0
		 *******************/

		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// 2.等待完成空值正確
		String state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, SUCCESS);
		/******************
		 * 3.呼叫webrelay_getvideoconvertprogress驗証結果有兩筆
		 *******************/
		Assert.assertEquals(resultBean.getVideolist().size(), 2);

		resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Video video = resultBean.getVideolist().get(0);
		Assert.assertEquals(video.getType(), Video_SD);
		Assert.assertEquals(video.getProgressstate(), SUCCESS);
		Assert.assertEquals(video.getAbstractstate(), SUCCESS);
		Assert.assertEquals(video.getResolution(), resolution_240P);
		video = resultBean.getVideolist().get(1);
		Assert.assertEquals(video.getType(), Video_HD);
		// For testfile, HD is not converted: state NOT_NEED_TO_CONVERT, null resolution, abstract
		// state "-1".
		Assert.assertEquals(video.getProgressstate(), NOT_NEED_TO_CONVERT);
		Assert.assertEquals(video.getResolution(), null);
		Assert.assertEquals(video.getAbstractstate(), "-1");

	}

	/**
	 * Expected resolutions: 240P is testfile's SD output, while 320P and 720P are testfile2's SD
	 * and HD outputs.
	 */
	private String resolution_240P = "320x240";
	private String resolution_320P = "480x272";
	private String resolution_720P = "1280x720";
	/**
	 * Type strings sent to the progress, download and companion-table helpers; list index 0 is
	 * expected to carry Video_SD and index 1 Video_HD.
	 */
	private String Video_SD = "Video_SD";
	private String Video_HD = "Video_HD";

	/**
	 * After a first conversion succeeds, both companion rows are deleted, re-queued by a progress
	 * query, then forced to INITIAL and later to FAILURE. After each step, polling must return
	 * SUCCESS for SD. The file is then removed and purged.
	 */
	@Test
	public void activeffmpegJob_binaryupload_getvideoconvertprogress_resend()
			throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(FileRelayUtil.createRandomChinese(10)
				+ testfile.getName());
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new FileInputStream(testfile), 8192).getFileid();
		Assert.assertNotNull(srcfileid);
		/******************
		 * 1.等待完成空值正確
		 *******************/
		String state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, SUCCESS);
		/******************
		 * 2.強制修改companionfiletable 資料表
		 *******************/
		deleteCompanionFileTableUtil(getServicegatewayUrl(), srcfileid,
				Video_SD);
		deleteCompanionFileTableUtil(getServicegatewayUrl(), srcfileid,
				Video_HD);

		/******************
		 * 1.測試發起轉檔後Status等於ok
		 *******************/
		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		/******************
		 * 2.測試staus狀態為10
		 *******************/
		changeCompanionFileTableStateUtil(getServicegatewayUrl(), srcfileid,
				Video_SD, INITIAL);
		changeCompanionFileTableStateUtil(getServicegatewayUrl(), srcfileid,
				Video_HD, INITIAL);
		/******************
		 * 3.等待完成空值正確
		 *******************/
		state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, SUCCESS);

		/******************
		 * 2.應該會包含兩筆結果
		 *******************/
		resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getVideolist().size(), 2);
		Video video = resultBean.getVideolist().get(0);
		Assert.assertEquals(video.getType(), Video_SD);
		video = resultBean.getVideolist().get(1);
		Assert.assertEquals(video.getType(), Video_HD);

		/******************
		 * 2.測試staus狀態為50
		 *******************/
		changeCompanionFileTableStateUtil(getServicegatewayUrl(), srcfileid,
				Video_SD, FAILURE);
		changeCompanionFileTableStateUtil(getServicegatewayUrl(), srcfileid,
				Video_HD, FAILURE);
		/******************
		 * 3.等待完成空值正確
		 *******************/
		state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, SUCCESS);

		/******************
		 * 4.應該會包含兩筆結果
		 *******************/

		// 轉檔成功後資料會是對的
		resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getVideolist().size(), 2);
		video = resultBean.getVideolist().get(0);
		Assert.assertEquals(video.getType(), Video_SD);
		video = resultBean.getVideolist().get(1);
		Assert.assertEquals(video.getType(), Video_HD);

		/******************
		 * 1.移除檔案
		 *******************/
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), srcfileid, true);
		InfoRelayApi.fileclearrecyclebin(getTokenPack(), getUserid(),
				srcfileid);
		/******************
		 * 2.取得轉檔狀態，因為檔案已經被purge掉了，應該會是找不到檔案
		 *******************/
		resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_SD, false);
		Assert.assertEquals(resultBean.getStatus(), 219);

	}

	/**
	 * Converts testfile, then re-uploads 123 random bytes under the same name with
	 * setFi(srcfileid). The server must keep the same file id and report the new content as
	 * NOT_SUPPORTED.
	 */
	@Test
	public void activeffmpegJob_binaryupload_getvideoconvertprogress_reusefileid()
			throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(testfile.getName());
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new FileInputStream(testfile), 8192).getFileid();
		Assert.assertNotNull(srcfileid);

		/******************
		 * 1.測試發起轉檔後Status等於ok
		 *******************/
		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getStatus(), 0);

		/******************
		 * 2.轉檔是成功要等於0
		 *******************/
		String state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, SUCCESS);
		state = wait_complete(srcfileid, 1);
		Assert.assertEquals(state, NOT_NEED_TO_CONVERT);
		/******************
		 * 3.應該會包含兩筆結果
		 *******************/
		resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Video video = resultBean.getVideolist().get(0);
		Assert.assertEquals(video.getType(), Video_SD);
		Assert.assertEquals(video.getProgressstate(), SUCCESS);
		Assert.assertEquals(video.getAbstractstate(), SUCCESS);
		Assert.assertEquals(video.getResolution(), resolution_240P);

		video = resultBean.getVideolist().get(1);
		Assert.assertEquals(video.getType(), Video_HD);
		Assert.assertEquals(video.getProgressstate(), NOT_NEED_TO_CONVERT);
		Assert.assertEquals(video.getAbstractstate(), "-1");
		Assert.assertEquals(video.getResolution(), null);

		// 取得初始化外敞屬性 COMPANION FILE
		WebStorageBean bean = WebRelayApi.webrelay_directdownload_cpt(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_SD, null, null, null, false, null);
		Assert.assertTrue(Long.parseLong(bean.getHeaders().get(
				"Content-Length")) > 0);
		// 確認資料庫中的內容
		CompanionFileTable data = checkCompanionFileTableUtil(
				getServicegatewayUrl(), srcfileid, Video_SD);
		// Only checks that the companion row for SD exists with a non-null type.
		Assert.assertNotNull(data.getType());

		// 此行為是由 Webrelay 建立的 CompanionFile
		/******************
		 * 4.再次上傳同una，但檔案不同的檔案
		 *******************/
		Initbinaryupload reusefileid_bean = getDefaultInitbinaryupload_at_root();
		reusefileid_bean.setPa(folderid);
		reusefileid_bean.setNatoBase64(testfile.getName());
		// Fi carries the existing file id; the assertion below requires the server to return that
		// same id.
		reusefileid_bean.setFi(srcfileid);
		RandomByteGenerateInputStream _is = new RandomByteGenerateInputStream(
				123, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), reusefileid_bean, _is, 8192)
				.getFileid();
		// 確認，這次上傳也是同一筆的fileid，雖然更新了檔案
		Assert.assertEquals(fileid, srcfileid);

		// 轉檔狀態為40
		state = wait_complete(fileid, 0);
		Assert.assertEquals(state, NOT_SUPPORTED);

	}

	/**
	 * Like the reuse test, but with testfile2, so both variants have companion rows before the
	 * overwrite. Afterwards both variants must be NOT_SUPPORTED, and the old SD and HD storage
	 * locations must each appear once among the recycled locations.
	 */
	@Test
	public void activeffmpegJob_binaryupload_getvideoconvertprogress_reusefileid_all()
			throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(testfile2.getName());
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new FileInputStream(testfile2), 8192).getFileid();
		Assert.assertNotNull(srcfileid);

		/******************
		 * 1.測試發起轉檔後Status等於ok
		 *******************/
		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getStatus(), 0);

		/******************
		 * 2.轉檔是成功要等於0
		 *******************/
		String state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, SUCCESS);
		state = wait_complete(srcfileid, 1);
		Assert.assertEquals(state, SUCCESS);
		/******************
		 * 3.檢查資料
		 *******************/
		resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Video video = resultBean.getVideolist().get(0);
		Assert.assertEquals(video.getType(), Video_SD);
		Assert.assertEquals(video.getProgressstate(), SUCCESS);
		Assert.assertEquals(video.getAbstractstate(), SUCCESS);
		Assert.assertEquals(video.getResolution(), resolution_320P);

		video = resultBean.getVideolist().get(1);
		Assert.assertEquals(video.getType(), Video_HD);
		Assert.assertEquals(video.getProgressstate(), SUCCESS);
		Assert.assertEquals(video.getAbstractstate(), SUCCESS);
		Assert.assertEquals(video.getResolution(), resolution_720P);

		// 確認資料庫中的內容=偵測是否有資料
		CompanionFileTable data = checkCompanionFileTableUtil(
				getServicegatewayUrl(), srcfileid, Video_SD);
		// The old rows' location1 and location2 are read before the overwrite, so they can be
		// looked up after it.
		CompanionFileTable data3 = checkCompanionFileTableUtil(
				getServicegatewayUrl(), srcfileid, Video_HD);
		Assert.assertNotNull(data.getType());
		Assert.assertNotNull(data3.getType());
		/******************
		 * 4.再次上傳同una，但檔案不同的檔案
		 *******************/
		Initbinaryupload reusefileid_bean = getDefaultInitbinaryupload_at_root();
		reusefileid_bean.setPa(folderid);
		reusefileid_bean.setNatoBase64(testfile.getName());
		reusefileid_bean.setFi(srcfileid);
		RandomByteGenerateInputStream _is = new RandomByteGenerateInputStream(
				123, true);
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), reusefileid_bean, _is, 8192)
				.getFileid();
		// 確認，這次上傳也是同一筆的fileid，雖然更新了檔案
		Assert.assertEquals(fileid, srcfileid);

		// 轉檔狀態為40
		state = wait_complete(fileid, 0);
		Assert.assertEquals(state, NOT_SUPPORTED);
		state = wait_complete(fileid, 1);
		Assert.assertEquals(state, NOT_SUPPORTED);
		/******************
		 * 5.確認舊有檔案還在
		 *******************/
		ArrayList<RecyledLocations> list = RecycledLocationsUtil
				.getRecyledLocations(getFactory().getEnv(),getServiceportalUrl(), data.getLocation1(),
						data.getLocation2());
		ArrayList<RecyledLocations> list3 = RecycledLocationsUtil
				.getRecyledLocations(getFactory().getEnv(),getServiceportalUrl(), data3.getLocation1(),
						data3.getLocation2());
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list3.size(), 1);

	}

	/**
	 * Uploads a random byte stream of the given length under a .wmv name; both variants must end
	 * FILE_TOO_LARGE, with abstract state "-1" and no resolution.
	 */
	@Test
	public void activeffmpegJob_binaryupload_getvideoconvertprogress_FILE_TOO_LARGE()
			throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(FileRelayUtil.createRandomChinese(10)
				+ testfile.getName());
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(26246027),
				8192).getFileid();
		Assert.assertNotNull(srcfileid);
		/******************
		 * 1.測試發起轉檔後Status等於0
		 *******************/
		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		/******************
		 * 2.檢測轉檔狀態，在FILE_TOO_LARGE狀態
		 *******************/
		String state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, FILE_TOO_LARGE);
		state = wait_complete(srcfileid, 1);
		Assert.assertEquals(state, FILE_TOO_LARGE);
		/******************
		 * 3.驗証資料是否以更新
		 *******************/
		resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Video video = resultBean.getVideolist().get(0);
		Assert.assertEquals(video.getType(), Video_SD);
		Assert.assertEquals(video.getProgressstate(), FILE_TOO_LARGE);
		Assert.assertEquals(video.getAbstractstate(), "-1");
		Assert.assertEquals(video.getResolution(), null);

		video = resultBean.getVideolist().get(1);
		Assert.assertEquals(video.getType(), Video_HD);
		Assert.assertEquals(video.getProgressstate(), FILE_TOO_LARGE);
		Assert.assertEquals(video.getAbstractstate(), "-1");
		Assert.assertEquals(video.getResolution(), null);
	}

	/**
	 * Converts testfile, then starts a second upload with the same checksum and size under a new
	 * name, without sending any bytes. The new file id's SD conversion must also succeed, with a
	 * Content-Length equal to the original's.
	 */
	@Test
	public void activeffmpegJob_binaryupload_getvideoconvertprogress()
			throws APIException, IOException {
		/*************************
		 * 
		 * 容量小，轉成功後，強制多上傳一次相同檔案，轉檔會跳過
		 *************************/
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(FileRelayUtil.createRandomChinese(10)
				+ testfile.getName());
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new FileInputStream(testfile), 8192).getFileid();
		Assert.assertNotNull(srcfileid);
		/******************
		 * 1.測試發起轉檔後Status等於0
		 *******************/
		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_medium, false);
		Assert.assertEquals(resultBean.getStatus(), 0);

		/******************
		 * 2.轉檔是成功要等於0
		 *******************/
		String state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, SUCCESS);

		/******************
		 * 3.取得初始化外敞屬性 COMPANION FILE
		 *******************/
		WebStorageBean bean = WebRelayApi.webrelay_directdownload_cpt(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_SD, null, null, null, false, null);
		Assert.assertTrue(Long.parseLong(bean.getHeaders().get(
				"Content-Length")) > 0);

		/******************
		 * 4.以相同檢查碼、不同檔名再次上傳
		 *******************/
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(folderid);
		_initbean.setNatoBase64("aaaa_" + testfile.getName());
		// Sg carries the SHA-512 from beforeTest and Fs the byte length as a decimal string.
		_initbean.setSg(checksum);
		_initbean.setFs(String.valueOf(testfile.length()));
		// Only initbinaryupload is called; the returned file id is used directly in the wait and
		// the download.
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_initbean, false, null, null);
		/******************
		 * 5.轉檔是成功要等於0
		 *******************/
		state = wait_complete(result.getFileid(), 0);
		Assert.assertEquals(state, SUCCESS);
		/******************
		 * 6.取得初始化外敞屬性 COMPANION FILE
		 *******************/
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_cpt(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getFileid(), Video_SD, null, null, null, false, null);
		// Content-Length headers are compared as strings, not parsed.
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),
				_bean.getHeaders().get("Content-Length"));

	}

	/**
	 * Replaces the text after the last dot with ".mp4"; for example "macgruber1.wmv" becomes
	 * "macgruber1.mp4". A name with no dot, or whose only dot is at index 0, gets ".mp4" appended,
	 * and null is returned unchanged.
	 */
	private String changeFileName_mp4(String testfile) {
		if (testfile == null) {
			return testfile;
		}
		int index = testfile.lastIndexOf(".");
		// index > 0 leaves a leading-dot name whole: ".wmv" becomes ".wmv.mp4".
		if (index > 0) {
			testfile = testfile.substring(0, index);
		}
		testfile += ".mp4";
		return testfile;
	}

	/**
	 * Converts testfile and checks the SD companion download: the file name in
	 * Content-Disposition, size against the table, a byte-range request, the content type, and
	 * that both stored locations contain WebRelay_CompanionFile.
	 */
	@Test
	public void activeffmpegJob_binaryupload_getvideoconvertprogress_checkdb()
			throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(testfile.getName());
		// 建立一筆存在的file
		String srcfileid = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new FileInputStream(testfile), 8192).getFileid();
		Assert.assertNotNull(srcfileid);
		/******************
		 * 1.測試遠端主機源頭影片檔案狀態 (Advance mode)
		 *******************/
		VideoResult resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_SD, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// 等待完成空值正確
		String state = wait_complete(srcfileid, 0);
		Assert.assertEquals(state, SUCCESS);
		// 取得初始化外敞屬性 COMPANION FILE
		WebStorageBean bean = WebRelayApi.webrelay_directdownload_cpt(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_SD, null, null, null, true, null);
		// indexOf > 0 requires the .mp4 name to appear in the header and not at its first
		// character.
		Assert.assertTrue(bean.getHeaders().get("Content-Disposition")
				.indexOf(changeFileName_mp4(testfile.getName())) > 0);
		// 確認資料庫大小是否與下載的一致

		CompanionFileTable data = checkCompanionFileTableUtil(
				getServicegatewayUrl(), srcfileid, Video_SD);
		// The downloaded Content-Length must equal the file size stored in the companion row as a
		// string.
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),
				data.getFileSize());

		List<Header> headers = new ArrayList<Header>();
		long statr = 500;
		long end = 999;
		// Ranges are inclusive, so bytes 500 through 999 give len = 999 - 500 + 1 = 500.
		long len = end - statr + 1;
		addHeader(headers, "Range", getRange(statr, end));
		WebStorageBean bean_Range = WebRelayApi.webrelay_directdownload_cpt(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				srcfileid, Video_SD, headers, null, null, true, null);
		// A range request must return 206 with exactly len bytes and a Content-Range whose total
		// is the companion's full size.
		Assert.assertEquals(bean_Range.getStatus(), 206);
		Assert.assertEquals(bean_Range.getHeaders().get(
				"Content-Length"), String.valueOf(len));
		String content_Range = bean_Range.getHeaders().get(
				"Content-Range");
		Assert.assertEquals(content_Range,
				getContentRange(statr, end, Long.parseLong(data.getFileSize())));
		Assert.assertEquals(bean_Range.getHeaders().get(
				"Content-Length"), String.valueOf(len));

		// The content type is read from the full download, not the range response.
		String content_Type = bean.getHeaders().get("Content-Type");
		Assert.assertNotNull(content_Type);
		Assert.assertEquals(content_Type, VIDEO_MP4);

		// 檢查location1
		Assert.assertTrue(data.getLocation1().indexOf(WebRelay_CompanionFile) > 0);
		// 檢查location2
		Assert.assertTrue(data.getLocation2().indexOf(WebRelay_CompanionFile) > 0);

	}

	/**
	 * Polls up to 20 times, sleeping two seconds after each pending result, and returns the last
	 * top-level progressstate read. The loop stops on a non-zero status, which returns the
	 * previous value (null on the first poll), on a null state, or on any state other than
	 * PROCESSING or QUEUEING. If all 20 polls stay pending, the pending value is returned and the
	 * caller's assertion fails.
	 */
	private String wait_complete(String srcfileid) throws APIException,
			IOException {
		String prog = null;
		VideoResult resultBean = null;
		int count = 20;
		for (int i = 0; i < count; i++) {
			resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
					getTokenPack().getWebrelay(), getTokenPack().getToken(),
					srcfileid, Video_medium, false);

			if (resultBean.getStatus() != 0) {
				break;
			}
			// Reads the top-level key rather than a video list entry, because the .txt test's
			// response is checked this way.
			prog = resultBean.get("progressstate");
			if (prog != null) {
				if (!(prog.equals(PROCESSING) || prog.equals(QUEUEING))) {
					break;
				}
			} else {
				break;
			}
			// The sleep comes after the check, so a finished state returns without waiting.
			ThreadUtil.sleep_sec(2);
		}

		return prog;
	}

	/**
	 * Same loop, but reads the state of list entry index (0 for SD, 1 for HD), and also treats
	 * INITIAL and FAILURE as pending. A list shorter than index + 1 makes get throw
	 * IndexOutOfBoundsException.
	 */
	private String wait_complete(String srcfileid, int index)
			throws APIException, IOException {
		String prog = null;
		VideoResult resultBean = null;
		int count = 20;
		for (int i = 0; i < count; i++) {
			resultBean = WebRelayApi.webrelay_getvideoconvertprogress(
					getTokenPack().getWebrelay(), getTokenPack().getToken(),
					srcfileid, Video_medium, false);

			// A non-zero status ends polling and returns the state from the previous poll, or null
			// if none was read.
			if (resultBean.getStatus() != 0) {
				break;
			}
			prog = resultBean.getVideolist().get(index).getProgressstate();
			if (prog != null) {
				if (!(prog.equals(PROCESSING) || prog.equals(QUEUEING)
						|| prog.equals(INITIAL) || prog.equals(FAILURE))) {
					break;
				}
			} else {
				break;
			}
			ThreadUtil.sleep_sec(2);
		}

		return prog;
	}


}
