/*
 * Exercises the web relay video-snapshot endpoint end to end: tests upload text files, videos and
 * backup files through the relay APIs, request a snapshot for each, and compare the returned image
 * with reference JPEG bytes. initialPath resolves the test-data paths and loadBytes reads the
 * reference images into fields that every test shares, so that setup must finish before any test
 * runs. Several tests then read the VSS companion record from the database to check that a repeat
 * request reuses the stored snapshot and only changes its access time. After all tests, a
 * class-level check asks UserEntryUtil for a count over the test account and requires it to be
 * zero.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.CompanionFileTable;
import com.zallenor.qed.bean.Finishbinaryupload;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletResponse;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Tokens, relay URLs, the upload parameters dislpay, panel and responseurl, WebRelay_CompanionFile
 * and helpers such as check_getvideosnapshot, checkCompanionFileTableUtil and
 * initContentProviderUser are not declared here and come from WebRelayStorageFactory.
 */
@TestDescription(testname = "Companion")
@TestCaseType(name = "getfulltextcompanion", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Getvideosnapshot extends WebRelayStorageFactory {
	private static final long serialVersionUID = 1L;
	/**
	 * initialPath resolves these source-video and reference-image paths; each byte array below
	 * holds an expected snapshot that response bodies are compared against byte for byte.
	 */
	private String wmv;
	private String wildlifewmv;
	private String wmv_jpg;
	/**
	 * The expected snapshot of the main video, used by the direct-upload tests and both
	 * If-Modified-Since tests.
	 */
	private byte[] wmv_jpg_bytes;
	private String wildlife_jpg;
	private byte[] wildlife_jpg_bytes;

	/**
	 * The reuse tests replace the main video with this 10-second one under the same file id, so
	 * this image is what a refreshed snapshot must return.
	 */
	private String wmv_10sec;
	private String wmv_10sec_jpg;
	private byte[] wmv_10sec_jpg_bytes;

	/**
	 * There are two expected images for the six-second video: the 1-second one is used when no
	 * offset argument is sent, and the 3-second one when "3" is passed as the eighth argument.
	 */
	private byte[] wmv_6sec_3secsnap_bytes;
	private byte[] wmv_6sec_1secsnap_bytes;
	private String wmv_6sec_3secsnap;
	private String wmv_6sec_1secsnap;
	private String wmv_6sec;

	/**
	 * The fallback image is expected whenever no frame can be produced: for text files,
	 * random-byte files and an offset past the video's end. Its file name is also the expected
	 * response name in those cases.
	 */
	private String defaultjpg;
	private String defaultjpg_name;
	private byte[] defautbytes;

	/**
	 * Returns the main video path, which stays null until initialPath has run.
	 */
	public String getWmv() {
		return wmv;
	}

	/**
	 * Runs once before any test. Every path must resolve here, because loadBytes reads the files
	 * at once; an IOException fails the setup and therefore the whole class.
	 */
	@BeforeClass
	public void initialPath() throws IOException {
		wmv = TestDataSourceUtil.getWmv("HeinekenBeer.wmv");
		wmv_10sec = TestDataSourceUtil.getWmv("10sec2.wmv");
		wmv_6sec = TestDataSourceUtil.getWmv("6sec.wmv");
		defaultjpg = TestDataSourceUtil.getJPGPath("error_image.jpg");
		wmv_jpg = TestDataSourceUtil.getJPGPath("wmv_jpg.jpg");
		wmv_10sec_jpg = TestDataSourceUtil.getJPGPath("wmv_10sec_jpg.jpg");
		wildlifewmv = TestDataSourceUtil.getWmv("Wildlife.wmv");
		wildlife_jpg = TestDataSourceUtil.getJPGPath("wildlife.jpg");
		wmv_6sec_3secsnap = TestDataSourceUtil.getJPGPath("6sec_3secsnap.jpg");
		wmv_6sec_1secsnap = TestDataSourceUtil.getJPGPath("6sec_1secsnap.jpg");
		loadBytes();
	}
	/**
	 * Runs after every test in the class. It resolves the account string for the test user through
	 * the service gateway, then passes that string and "-9" as given to UserEntryUtil; a non-zero
	 * count fails this method, not any single test.
	 */
	@AfterClass
	public void checkGetvideosnapshotAtrribute() throws Exception {//確認所有的 file 有設定屬性
		String account=ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),getTokenPack().getUserid()).getAccountstr();
		int size=UserEntryUtil.count_null_Attribute_LastChangeTime(null,getServicegatewayUrl(),account,"-9");
		Assert.assertEquals(size, 0);
	}
	/**
	 * Reads each reference image fully into memory with the one-argument loadBytes overload, which
	 * is not declared in this class. The default image also keeps its file name, because fallback
	 * responses are checked against that name.
	 */
	private void loadBytes() throws IOException {

		File file = new File(defaultjpg);
		defaultjpg_name = file.getName();
		defautbytes = loadBytes(file);

		file = new File(wmv_jpg);
		wmv_jpg_bytes = loadBytes(file);

		file = new File(wmv_10sec_jpg);
		wmv_10sec_jpg_bytes = loadBytes(file);

		file = new File(wildlife_jpg);
		wildlife_jpg_bytes = loadBytes(file);

		file = new File(wmv_6sec_3secsnap);
		wmv_6sec_3secsnap_bytes = loadBytes(file);

		file = new File(wmv_6sec_1secsnap);
		wmv_6sec_1secsnap_bytes = loadBytes(file);
	}

	@Test(description = "")
	public void getvideosnapshot_with_txt_file() throws Exception {//檔案沒有預覽圖，會導向到預設圖片，直到檔案有預覽圖，會重新產生新圖片。
		// Uploads a 512-byte text file to root folder "0"; the current time in the name keeps
		// repeated runs from reusing a name.
		int size = 512;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[]{String.valueOf(System.currentTimeMillis())});
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, size, 8192);

		String fileid = finishbinaryupload.getFileid();
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(),
						finishbinaryupload.getFileid(), null,null);
		// A text file has no frame, so the fallback name, length and bytes with status 200 are
		// expected. The false flag matches every call in this class where pv is not "1".
		check_getvideosnapshot(bean_videosnapshot, defaultjpg_name,
				defautbytes.length,false, defautbytes, HttpServletResponse.SC_OK);
		// With existed false, checkvideosnapshot stops after asserting that any VSS record found
		// has no companion id, and no second request is made.
		checkvideosnapshot(fileid,"0","0",false);//第一次呼叫，上傳txt時沒有comform到servicegateway，所以不會建立companionfiletable
		
	}
	@Test(description = "")
	public void getvideosnapshot_with_txt_file_at_normal_folder() throws Exception {//一般的資料夾的txt檔案也可以用 webrelay_getvideosnapshot
		int size = 512;
		String root =FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[]{String.valueOf(System.currentTimeMillis())});
		// The generated stream feeds the upload; afterwards whatever the stream still yields is
		// copied into a buffer and both streams are closed through IOUtils.
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		 
		String fileid =FileRelayApi.fileUpload(getTokenPack(), root, filename, is, size);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		IOUtils.copyIO(is, bo);
		IOUtils.closeQuitely(is, bo);

		// pv "0" inside a freshly created folder must give the same fallback result as the pv-null
		// request in the root-folder test.
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "0",null);
		check_getvideosnapshot(bean_videosnapshot, defaultjpg_name,
				defautbytes.length,false, defautbytes, HttpServletResponse.SC_OK);
		checkvideosnapshot(fileid,"0","0",false);//第一次呼叫，上傳txt時沒有comform到servicegateway，所以不會建立companionfiletable
	}
	@Test(description = "")
	public void getvideosnapshot_with_txt_file_preview() throws Exception {//一般的資料夾的txt檔案也可以用 preview = 1
		int size = 512;
		String root =FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[]{String.valueOf(System.currentTimeMillis())});
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		 
		String fileid =FileRelayApi.fileUpload(getTokenPack(), root, filename, is, size);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		IOUtils.copyIO(is, bo);
		IOUtils.closeQuitely(is, bo);

		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "1",null);
		// It is the same text file as before, but with pv "1"; the fallback image is still
		// expected, now with the flag set to true.
		check_getvideosnapshot(bean_videosnapshot, defaultjpg_name,
				defautbytes.length,true, defautbytes, HttpServletResponse.SC_OK);
		checkvideosnapshot(fileid,"0","0",false);//第一次呼叫，上傳txt時沒有comform到servicegateway，所以不會建立companionfiletable
	}
	
	@Test(description = "")
	public void getvideosnapshot_with_error_token() throws APIException,
			IOException {
		// Appending "orz" invalidates the token while the rest of the request stays well formed,
		// so the relay must refuse with 403 before file id "123" matters.
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken() + "orz", "123", "1",null);
		Assert.assertEquals(bean_videosnapshot.getStatus(),
				HttpServletResponse.SC_FORBIDDEN);
	}

	@Test(description = "")
	public void getvideosnapshot_with_deleted_fileid() throws APIException,
			IOException {//已刪除的檔案無法取得預覽圖
		// A zero-length file is uploaded, removed with the true flag, and the recycle bin is
		// cleared through the asynchronous call; a snapshot request for the old id must then give
		// 404.
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				"0", FileRelayUtil.createTestFileName(), 0L);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),fileid, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "1",null);
		Assert.assertEquals(bean_videosnapshot.getStatus(),
				HttpServletResponse.SC_NOT_FOUND);
	}

	@Test(description = "")
	public void getvideosnapshot_with_error_fileid() throws APIException,
			IOException {
		// An id that was never issued gets the same 404 as a deleted file.
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), "orz_qed", "1",null);
		Assert.assertEquals(bean_videosnapshot.getStatus(),
				HttpServletResponse.SC_NOT_FOUND);
	}

	@Test(description = "")
	public void getvideosnapshot_with_wmv_file() throws APIException,
			IOException {
		// The file goes up through webrelay_directupload, and the new file id is read from the "n"
		// entry of the returned attributes.
		File file = new File(wmv);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);

		// The snapshot request uses only the file id read above.
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "0",null);
		// A null expected name is passed here; length and bytes must equal wmv_jpg_bytes.
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_jpg_bytes.length, false,wmv_jpg_bytes, HttpServletResponse.SC_OK);
	}

	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_ecd() throws APIException,
			IOException {
		File file = new File(wmv);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);

		// This is the seven-argument overload with "1" last; the image must still equal the one
		// from the plain request.
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "0", null,null,"1");//asyncNew=1,ecd 應該等於 asyncNew 的值
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_jpg_bytes.length, false,wmv_jpg_bytes, HttpServletResponse.SC_OK);

	}
	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_des_zero() throws APIException,
			IOException {//des=0 表示預設以 fileid
		File file = new File(wmv);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);

		// "12345" and "0" go in the sixth and seventh arguments, and the expected image is
		// unchanged, so these values must not change which snapshot is served.
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "0", null,"12345","0");
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_jpg_bytes.length, false,wmv_jpg_bytes, HttpServletResponse.SC_OK);

	}
	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_preview() throws Exception {
		File file = new File(wmv);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);

		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "1",null);
		// pv "1" returns the same image with the flag true. checkvideosnapshot then expects a VSS
		// record with IsOrigFile "0" that a second pv "1" request leaves unchanged apart from its
		// access time.
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_jpg_bytes.length,true, wmv_jpg_bytes,HttpServletResponse.SC_OK);
		checkvideosnapshot(fileid,"1","0");

	}
	@Test(description = "")
	public void getvideosnapshot_with_wildlifewmv_file_preview() throws Exception {
		File file = new File(wildlifewmv);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);

		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "1",null);
		// The source video differs, so the expected length and bytes switch to the wildlife
		// reference image.
		check_getvideosnapshot(bean_videosnapshot, null,
				wildlife_jpg_bytes.length,true, wildlife_jpg_bytes,HttpServletResponse.SC_OK);
		checkvideosnapshot(fileid,"1","0");
	}	
	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_wild_preview() throws Exception {
		File file = new File(wmv);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);

		// It repeats the steps of getvideosnapshot_with_wmv_file_preview with a fresh folder and a
		// fresh upload.
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "1",null);
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_jpg_bytes.length,true, wmv_jpg_bytes,HttpServletResponse.SC_OK);
		checkvideosnapshot(fileid,"1","0");
	}
	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_10sec() throws Exception {
		File file = new File(wmv_10sec);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);

		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "0",null);
		
		// The 10-second video with pv "0" must match its own reference image, and
		// checkvideosnapshot also uses pv "0" for its repeat request.
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_10sec_jpg_bytes.length,false, wmv_10sec_jpg_bytes,HttpServletResponse.SC_OK);
		checkvideosnapshot(fileid,"0","0");

	}

	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_10sec_dis() throws APIException,
			IOException {//dis: 錯誤訊息
		File file = new File(wmv_10sec);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);

		// The sixth argument is a free text value here; the snapshot must still be identical to
		// the one from a request without it.
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(),
						fileid, "0",
						null,
						"getvideosnapshot_dis");
		
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_10sec_jpg_bytes.length,false, wmv_10sec_jpg_bytes,HttpServletResponse.SC_OK);

	}
	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_6sec() throws APIException,
		IOException {//影片長度6秒: 預設是1秒擷取影片特徵值
		File file = new File(wmv_6sec);
		
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
			FileRelayUtil.createTestFolderName());
		
		WebStorageBean webUpDownloadBean = WebRelayApi
		.webrelay_directupload(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), file.getAbsolutePath(),
			root, dislpay, panel, responseurl, null, null, null,
			null);
		
		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
			"n");
		
		webUpDownloadBean.setUploadfile(file);
		
		WebStorageBean bean_videosnapshot = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "0",null);

		// No offset argument is sent, so the 1-second reference image is expected, under the name
		// "6sec.jpg": the video name with its extension swapped.
		check_getvideosnapshot(bean_videosnapshot, "6sec.jpg",
			wmv_6sec_1secsnap_bytes.length,false, wmv_6sec_1secsnap_bytes,HttpServletResponse.SC_OK);		
	}
	
	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_6sec_fss_3() throws APIException,
	IOException {//影片長度6秒: fss 預設是1秒，這次增加3秒
		File file = new File(wmv_6sec);
		
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
			FileRelayUtil.createTestFolderName());
		
		// The file goes up with binaryupload from a FileInputStream under the video's own name,
		// which the expected name "6sec.jpg" depends on.
		String fileid=WebRelayApi
		.binaryupload(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), root, file.getName(),new FileInputStream(file), IOUtils.DEFULT_BUFFER_LENGHT).getFileid();
		// "3" goes in the eighth argument, and the result must equal the 3-second reference image,
		// not the 1-second one.
		WebStorageBean bean_videosnapshot = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "0",null,null,null,"3");

		check_getvideosnapshot(bean_videosnapshot, "6sec.jpg",
			wmv_6sec_3secsnap_bytes.length,false, wmv_6sec_3secsnap_bytes,HttpServletResponse.SC_OK);		
	}
	
	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_6sec_fss_10() throws APIException,
	IOException {//影片長度6秒: fss 超過影片最大長度，回傳預設圖片
		File file = new File(wmv_6sec);
		
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
			FileRelayUtil.createTestFolderName());
		
		String fileid=WebRelayApi
		.binaryupload(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), root, file.getName(),new FileInputStream(file), IOUtils.DEFULT_BUFFER_LENGHT).getFileid();
		// An offset of "10" is larger than the six-second length, so the fallback name, length and
		// bytes are expected with status 200.
		WebStorageBean bean_videosnapshot = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "0",null,null,null,"10");

		check_getvideosnapshot(bean_videosnapshot, defaultjpg_name,
			defautbytes.length,false, defautbytes,HttpServletResponse.SC_OK);		
	}
	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_6sec_backup() throws Exception {
		
		// clearBackUp runs first so that createBackUp starts for this computer without an existing
		// target. The first returned root folder receives the upload, and its computerseq goes to
		// both upload and removal.
		String computername = FileRelayUtil.getComputername();
		// 刪除備份系統 ，確保沒有 target 存在
		BackupServiceUtility.clearBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername,
				getTokenPack().getUserid());
		// 建立 BackUp ， 會有一個 System 群組包含 backup 資料夾
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		BackUpRootFolder rootBackUp = folderids.get(0);
		String root = rootBackUp.getId();
		// The stored name ends in an upper-case "JPG" extension while the content is the
		// six-second video; the expected snapshot is still its 1-second frame.
		String filename = FileRelayUtil.createTestFileName("jpg".toUpperCase(),
				new String[]{String.valueOf(System.currentTimeMillis())});

		InputStream is = new FileInputStream(new File(wmv_6sec));

		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename,
				is, rootBackUp.getComputerseq());
		
		WebStorageBean bean_videosnapshot = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "0",null);	
		// The expected name is the upload name cut at its first dot: for example, "abc.JPG" gives
		// "abc". A name without a dot would make indexOf return -1, and substring would throw.
		check_getvideosnapshot(bean_videosnapshot, filename.substring(0,filename.indexOf(".")),
			wmv_6sec_1secsnap_bytes.length,false, wmv_6sec_1secsnap_bytes,HttpServletResponse.SC_OK);
		// After the file is removed with the true flag and its computerseq, a second request must
		// return the same frame and name.
		FileRelayApi.fileRemove(getTokenPack(),getTokenPack().getUserid(),fileid,true, rootBackUp.getComputerseq());
		
		bean_videosnapshot = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "0",null);
		check_getvideosnapshot(bean_videosnapshot, filename.substring(0,filename.indexOf(".")),
			wmv_6sec_1secsnap_bytes.length,false, wmv_6sec_1secsnap_bytes,HttpServletResponse.SC_OK);
	}
	@Test(description = "")
	public void getvideosnapshot_with_wmv_file_6sec_backup_is_ori_deleted() throws Exception {//影片遭到永久刪除
		
		String computername = FileRelayUtil.getComputername();
		// 刪除備份系統 ，確保沒有 target 存在
		BackupServiceUtility.clearBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername,
				getTokenPack().getUserid());
		// 建立 BackUp ， 會有一個 System 群組包含 backup 資料夾
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		BackUpRootFolder rootBackUp = folderids.get(0);
		String root = rootBackUp.getId();
		String filename = FileRelayUtil.createTestFileName("jpg".toUpperCase(),
				new String[]{String.valueOf(System.currentTimeMillis())});

		InputStream is = new FileInputStream(new File(wmv_6sec));

		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename,
				is, rootBackUp.getComputerseq());

		//真的刪除
		FileRelayApi.fileRemove(getTokenPack(),getTokenPack().getUserid(),fileid,true, rootBackUp.getComputerseq());
		
		// Here the removal comes before any snapshot request, yet the frame and the cut name are
		// still expected with status 200.
		WebStorageBean bean_videosnapshot = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "0",null);
		
		check_getvideosnapshot(bean_videosnapshot, filename.substring(0,filename.indexOf(".")),
			wmv_6sec_1secsnap_bytes.length,false, wmv_6sec_1secsnap_bytes,HttpServletResponse.SC_OK);
		
	}
	@Test(description = "", groups = { "PRIVATE" })
	public void getvideosnapshot_with_wmv_file_10sec_private() throws APIException,
			IOException {
		File file = new File(wmv_10sec);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);

		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "0",null);
		// The six-second pause after the request comes before the database lookup.
		// getvideosnapshot must then find no parent for any snapshot companion of this file.
		ThreadUtil.sleep_sec(6);
		
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_10sec_jpg_bytes.length,false, wmv_10sec_jpg_bytes,HttpServletResponse.SC_OK);
		
		Assert.assertEquals(getvideosnapshot(fileid), null);
	}

	/**
	 * Looks up in the site database for the current environment the parent of each user-file row
	 * whose FileId is listed in CompanionVideoSnapshot for origFileId. With several rows the last
	 * one read wins, and with none the result is null.
	 */
	private String getvideosnapshot(String origFileId) {
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    String parent = null;
	    try {
	      conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
	    	        TestSystemEnviroment.getTestDataFactory().getEnv(), getServicegatewayUrl());
	      stmt = conn.prepareStatement("select parent from userfiletable where FileId in (SELECT FileId FROM CompanionVideoSnapshot where OrigFileId=?)");
	      stmt.setString(1, origFileId);
	      ResultSet rs = stmt.executeQuery();
	      while (rs.next()) {
	        parent = rs.getString("parent");
	      }
	    } catch (Throwable e) {
	      e.printStackTrace();
	    } finally {
	      // Both handles are closed through DataBaseUtils.close, and an error while closing is
	      // printed without changing the returned value.
	      try {
	        DataBaseUtils.close(conn, stmt);
	      } catch (SQLException e) {
	        e.printStackTrace();
	      }
	    }
	    return parent;
	  }
	
	@Test(description = "")
	public void getvideosnapshot_with_null_fileid() throws APIException,
			IOException {
		// A null file id must be rejected with 417, unlike the 404 for an unknown or deleted id.
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), null, "1",null);
		Assert.assertEquals(bean_videosnapshot.getStatus(),
				HttpServletResponse.SC_EXPECTATION_FAILED);
	}
	@Test(description="") 
	public void getvideosnapshot_header_if_modified_since_after_user_filetabletime() throws Exception{
		File file = new File(wmv);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);
		
		WebStorageBean bean_videosnapshot_old = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "1",null);
		
		// The first pv "1" response must carry a Last-Modified header. Its value is sent back
		// below as the fifth argument.
		String last=(String) bean_videosnapshot_old.getHeaders().get("Last-Modified");				
		Assert.assertNotNull(last);
		// Nothing changes on the file during the five-second pause, so the request carrying the
		// old Last-Modified must give 304. The failure message prints both header values.
		ThreadUtil.sleep_sec(5);
		WebStorageBean bean_videosnapshot = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "1",last);
		
		Assert.assertEquals(bean_videosnapshot.getStatus(), HttpServletResponse.SC_NOT_MODIFIED,(String) bean_videosnapshot_old.getHeaders().get("Last-Modified")+" "+(String) bean_videosnapshot.getHeaders().get("Last-Modified"));	
	}
	@Test(description = "")
	public void getvideosnapshot_reuse_fileid() throws Exception {//同一個 fileid 上傳第2次 10sec 就有2個companiontable  id
		File file = new File(wmv);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);
		WebStorageBean bean_videosnapshot_old = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "0",null);

		file = new File(wmv_10sec);

		// The tenth directupload argument carries the first upload's id, so the 10-second video
		// goes under the same id; the assertion below checks that "n" did not change.
		WebStorageBean webUpDownloadBean_reuse = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, (String) webUpDownloadBean.getReturnattributes().get("n"),
						null);

		webUpDownloadBean.setUploadfile(file);
		
		Assert.assertEquals((String) webUpDownloadBean_reuse.getReturnattributes().get("n"),(String) webUpDownloadBean.getReturnattributes().get("n"));
		// The old Last-Modified is sent back. The content changed after it, so the relay must
		// answer 200 with the 10-second image, not 304.
		WebStorageBean bean_videosnapshot = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "0",(String) bean_videosnapshot_old.getHeaders().get("Last-Modified"));
		
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_10sec_jpg_bytes.length,false, wmv_10sec_jpg_bytes,HttpServletResponse.SC_OK);
	}
	@Test(description = "")
	public void getvideosnapshot_reuse_fileid_checkdb() throws Exception {//同一個 fileid 上傳第2次 10sec 就有2個companiontable  id
		File file = new File(wmv);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);
		WebStorageBean bean_videosnapshot_old = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "0",null);

		// Waits one second before reading the VSS companion record created for the first snapshot.
		ThreadUtil.sleep_one_sec();

		CompanionFileTable data = checkCompanionFileTableUtil(
				getServicegatewayUrl(), fileid, "VSS");

		file = new File(wmv_10sec);

		WebStorageBean webUpDownloadBean_reuse = WebRelayApi
				.webrelay_directupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, (String) webUpDownloadBean.getReturnattributes().get("n"),
						null);

		webUpDownloadBean.setUploadfile(file);
		
		Assert.assertEquals((String) webUpDownloadBean_reuse.getReturnattributes().get("n"),(String) webUpDownloadBean.getReturnattributes().get("n"));
		WebStorageBean bean_videosnapshot = WebRelayApi
		.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
			getTokenPack().getToken(), fileid, "0",(String) bean_videosnapshot_old.getHeaders().get("Last-Modified"));
		
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_10sec_jpg_bytes.length,false, wmv_10sec_jpg_bytes,HttpServletResponse.SC_OK);
		ThreadUtil.sleep_one_sec();
		
		// The record is re-read after the refreshed request. It must carry a new companion id and
		// a different size than the record saved before the replacement.
		CompanionFileTable data_after = checkCompanionFileTableUtil(
				getServicegatewayUrl(), fileid, "VSS");
		
		Assert.assertTrue(!data.getCompanionID().equals(data_after.getCompanionID()));
		Assert.assertTrue(!data.getFileSize().equals(data_after.getFileSize()));
		// The old record's two locations are looked up among recycled locations. If the old
		// companion was the original file, nothing may be listed; otherwise exactly one entry with
		// the same two locations must appear.
		ArrayList<RecyledLocations> list = RecycledLocationsUtil.getRecyledLocations(null, getServicegatewayUrl(), data.getLocation1(),data.getLocation2());
		if (data.getIsOrigFile().equals("1")) {
			Assert.assertTrue(list!=null &&  list.size()==0);
		} else {
			Assert.assertTrue(list!=null && list.size()==1);
			Assert.assertEquals(list.get(0).getLocation1(),data.getLocation1());
			Assert.assertEquals(list.get(0).getLocation2(),data.getLocation2());
		}
	}
	@Test(description = "")
	public void getvideosnapshot_other_account_files() throws APIException,
			IOException {
		// A freshly registered account gets its own token through tokenProcess with all three
		// flags false, and its uploads belong to that account, not to the test user.
		TestUserInfo otherInfo = RegisterUtil
				.newRegisterImmediate(getServiceportalUrl(),
						ServicePortalApi.getRegisterBean(false, null, true,
								true));

		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),
						otherInfo.getHashpwd()),false,false,false);

		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(),"0",
				FileRelayUtil.createTestFolderName());

		String filename = FileRelayUtil.createTestFileName();

		String fileid = FileRelayApi.fileUpload(otherToken, root,filename);

		// The test user asks for a file inside the other account's unshared folder, and the relay
		// must answer 404, as for an unknown id.
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, null,null);
		Assert.assertEquals(bean_videosnapshot.getStatus(),
				HttpServletResponse.SC_NOT_FOUND);
	}
	@Test(description = "")
	public void getvideosnapshot_other_account_files_with_share_fileid()
			throws APIException, IOException {
		int size = 1025;
		TestUserInfo otherInfo = RegisterUtil
				.newRegisterImmediate(getServiceportalUrl(),
						ServicePortalApi.getRegisterBean(false, null, true,
								true));

		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),
						otherInfo.getHashpwd()),false,false,false);

		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(),"0",
				FileRelayUtil.createTestFolderName());

		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		 
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename, is, size);
		// setshareentry with "0" and the folder id shares the folder. The test user's request then
		// succeeds, and because the 1025 random bytes are not a video, the fallback image is
		// returned.
		FileRelayApi.setshareentry(otherToken,otherToken.getUserid(),"0",root);
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, null,null);
		check_getvideosnapshot(bean_videosnapshot, defaultjpg_name,
				defautbytes.length,false, defautbytes, HttpServletResponse.SC_OK);
	}
	@Test(description = "")
	public void getvideosnapshot_other_account_files_with_share_fileid_ar_root()
			throws APIException, IOException {
		int size = 1025;
		TestUserInfo otherInfo = RegisterUtil
				.newRegisterImmediate(getServiceportalUrl(),
						ServicePortalApi.getRegisterBean(false, null, true,
								true));

		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),
						otherInfo.getHashpwd()),false,false,false);

		String root = "0";

		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		 
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename, is, size);
		// Here "1" and the file id share a single file in the other account's root "0"; the
		// outcome must match the shared-folder case.
		FileRelayApi.setshareentry(otherToken,otherToken.getUserid(),"1",fileid);
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, null,null);
		check_getvideosnapshot(bean_videosnapshot, defaultjpg_name,
				defautbytes.length, false,defautbytes, HttpServletResponse.SC_OK);
	}
	@Test(description = "")
	public void getvideosnapshot_other_account_files_with_share_folder()
			throws APIException, IOException {
		int size = 1025;
		TestUserInfo otherInfo = RegisterUtil
				.newRegisterImmediate(getServiceportalUrl(),
						ServicePortalApi.getRegisterBean(false, null, true,
								true));

		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),
						otherInfo.getHashpwd()),false,false,false);

		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(),"0",
				FileRelayUtil.createTestFolderName());

		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		 
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename, is, size);
		// It repeats getvideosnapshot_other_account_files_with_share_fileid step for step, sharing
		// the folder with "0".
		FileRelayApi.setshareentry(otherToken,otherToken.getUserid(),"0",root);
		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, null,null);
		check_getvideosnapshot(bean_videosnapshot, defaultjpg_name,
				defautbytes.length,false, defautbytes, HttpServletResponse.SC_OK);
	}
	@Test(description = "")
	public void getvideosnapshot_contentprovide_account_files()
			throws Exception {
		int size = 1025;

		// A content-provider user from initContentProviderUser owns this file, and the test user
		// receives the fallback image with 200 without any share step.
		Token contentProviderToken = initContentProviderUser();

		String root = FileRelayApi.folderCreate(contentProviderToken,
				contentProviderToken.getUserid(),"0", FileRelayUtil.createTestFolderName());

		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		 
		String fileid = FileRelayApi.fileUpload(contentProviderToken, root,filename, is, size);

		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, null,null);
		check_getvideosnapshot(bean_videosnapshot, defaultjpg_name,
				defautbytes.length,false, defautbytes, HttpServletResponse.SC_OK);
	}
	@Test(description = "")
	public void getvideosnapshot_other_account_files_with_wmv_file_10sec() throws APIException,
			IOException {
		TestUserInfo otherInfo = RegisterUtil
				.newRegisterImmediate(getServiceportalUrl(),
						ServicePortalApi.getRegisterBean(false, null, true,
								true));

		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),
						otherInfo.getHashpwd()),false,false,false);

		String root =FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		
		
		File file = new File(wmv_10sec);

		WebStorageBean webUpDownloadBean = WebRelayApi
				.webrelay_directupload(otherToken.getWebrelay(),
						otherToken.getToken(), file.getAbsolutePath(),
						root, dislpay, panel, responseurl, null, null, null,
						null);

		String fileid = (String) webUpDownloadBean.getReturnattributes().get(
				"n");

		webUpDownloadBean.setUploadfile(file);
		

		// The folder is shared only after the upload. The test user then receives the real
		// 10-second snapshot, so a video owned by another account yields its own frame, not the
		// fallback.
		FileRelayApi.setshareentry(otherToken,otherToken.getUserid(),"0",root);

		WebStorageBean bean_videosnapshot = WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), fileid, "0",null);
		check_getvideosnapshot(bean_videosnapshot, null,
				wmv_10sec_jpg_bytes.length, false,wmv_10sec_jpg_bytes, HttpServletResponse.SC_OK);
	
	
	}
	
	/**
	 * Shortcut for the common case, in which a VSS record must exist and stay stable across a
	 * repeat request.
	 */
	private void checkvideosnapshot(String origFileId,String pv,String isOrigFile) throws Exception {
		this.checkvideosnapshot(origFileId,pv,isOrigFile,true);
	}
	
	/**
	 * Reads the VSS companion record for origFileId after a one-second wait; a null record ends
	 * the check without any assertion. It then checks the storage locations, optionally
	 * IsOrigFile, and finally whether a repeat request with pv reuses the same record.
	 */
	private void checkvideosnapshot(String origFileId,String pv,String isOrigFile,boolean existed) throws Exception {
		// The pause separates this check from the test's earlier request, so the repeat request
		// below falls at a later time and can give a different LastAccessTime.
		ThreadUtil.sleep_one_sec();
		String companionFileTable_type="VSS";
		CompanionFileTable data = checkCompanionFileTableUtil(
				getServicegatewayUrl(), origFileId,companionFileTable_type);
		if(data == null) return;
		// When IsOrigFile is "0", both locations must contain WebRelay_CompanionFile after the
		// first character; indexOf > 0 rejects a match at position 0. For any other value, neither
		// location may contain it.
		if(data.getIsOrigFile()!=null){
			if (data.getIsOrigFile().equals("0")) {
				Assert.assertTrue(data.getLocation1().indexOf(WebRelay_CompanionFile)>0);
				Assert.assertTrue(data.getLocation2().indexOf(WebRelay_CompanionFile)>0);
			} else {
				Assert.assertTrue(data.getLocation1().indexOf(WebRelay_CompanionFile)<0);
				Assert.assertTrue(data.getLocation2().indexOf(WebRelay_CompanionFile)<0);
			}
		}
		// For files that should have no snapshot record, only a null companion id is required, and
		// the repeat request is skipped.
		if(!existed){
			Assert.assertTrue(data.getCompanionID()==null);
			return;
		}
		if (isOrigFile != null) {
			Assert.assertEquals(data.getIsOrigFile(), isOrigFile);
		}
		//呼叫一次 情境
		WebRelayApi
				.webrelay_getvideosnapshot(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), origFileId, pv,null);

		// The record is re-read after the repeat request. Companion id, arguments, creation time,
		// size, locations and state must all equal the first read, so the existing snapshot was
		// reused rather than rebuilt.
		CompanionFileTable _data = checkCompanionFileTableUtil(
				getServicegatewayUrl(), origFileId,companionFileTable_type);
		Assert.assertEquals(_data.getCompanionID(), data.getCompanionID());
		Assert.assertEquals(_data.getArguments(), data.getArguments());
		Assert.assertEquals(_data.getCreatedTime(), data.getCreatedTime());
		Assert.assertEquals(_data.getFileSize(), data.getFileSize());
		if (isOrigFile != null) {
			Assert.assertEquals(_data.getIsOrigFile(), data.getIsOrigFile());
		}
		Assert.assertEquals(_data.getLocation1(), data.getLocation1());
		Assert.assertEquals(_data.getLocation2(), data.getLocation2());
		Assert.assertEquals(_data.getFileSize(), data.getFileSize());
		Assert.assertEquals(_data.getState(), data.getState());
		// Only LastAccessTime must differ, which shows that the repeat request touched the record.
		Assert.assertTrue(!_data.getLastAccessTime().equals(
				data.getLastAccessTime()));
	}
	
	
}
