/*
 * TestNG tests that exercise the web relay's upload and download paths against the test account
 * from TestBase. Two methods drive the relay directly: they upload a generated random stream,
 * download the stored file into a checksum stream, and compare the SHA-512 sums. Two disabled
 * methods push one byte past the account's maximum file size and expect status 221. The rest build
 * a helper from the webrelay test packages, hand it the token pack, user id and token (some also a
 * data factory, gateway URL or extra accounts) and call its scenario methods in sequence, so an
 * exception in one skips the later ones in that test.
 */
package com.zallenor.test.privatecloud.lab.ha;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.privatecloud.lab.base.TestBase;
import com.zallenor.test.webrelay.Test_Binaryupload;
import com.zallenor.test.webrelay.Test_Directdownload;
import com.zallenor.test.webrelay.Test_Directdownload_Range;
import com.zallenor.test.webrelay.Test_Directupload;
import com.zallenor.test.webrelay.Test_GetMediametadata;
import com.zallenor.test.webrelay.Test_GetResizedphoto;
import com.zallenor.test.webrelay.Test_Getfulltextcompanion;
import com.zallenor.test.webrelay.Test_Getvideosnapshot;
import com.zallenor.test.webrelay.Test_Version;
import com.zallenor.test.webrelay.Test_WebRelayGroupSharing;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

/**
 * Groups these tests under the name webrelay; credentials and relay URLs are all read through
 * TestBase getters such as getTokenpack() and getServicegateway().
 */
@TestDescription(testname = "webrelay")
public class TestWebrelay extends TestBase {
	/**
	 * TestNG runs this once before the test methods of the enclosing test tag, so the setup in
	 * TestBase.before() comes ahead of every upload and download below.
	 */
	@BeforeTest
	public void beforeTestWebrelay() throws Exception {
		super.before();
	}

	@Test(description = "")
	public void test_upload_download() throws Exception {
		// Parent id 0 is used as the folder here, while the normal-folder test creates a fresh
		// folder and uploads into that instead.
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// 5242881 is one byte past 5 MiB (5 × 1024 × 1024 = 5242880), against 4096 bytes in the
		// normal-folder test.
		int size = 5242881;
		// The sum held by this stream is read only after the upload has consumed it, and is then
		// compared with the sum of the downloaded bytes.
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		// Buffer_Size is not declared here and comes from TestBase; status 0 from the finish step
		// is asserted before the returned file id is used for the download.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenpack().getWebrelay(),
				getTokenpack().getToken(), initbean, is, Buffer_Size, true, true);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		// Streams the stored file, found by its file id, into os so the downloaded bytes get their
		// own SHA-512 sum.
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(getTokenpack().getWebrelay(),
				getTokenpack().getToken(), finishbinaryupload.getFileid(), os);
		// Equal sums show the round trip kept every byte; on a mismatch the message from the
		// download bean becomes the assertion text.
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum(), _bean.getMessage());
	}

	@Test(description = "")
	public void test_upload_download_normal_folder() throws APIException, IOException, NoSuchAlgorithmException {
		// folderCreate makes a new folder under 0 with a generated test name and returns its id,
		// which becomes the upload parent.
		String root = FileRelayApi.folderCreate(getTokenpack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenpack().getWebrelay(),
				getTokenpack().getToken(), initbean, is, Buffer_Size, true, true);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(getTokenpack().getWebrelay(),
				getTokenpack().getToken(), finishbinaryupload.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum(), _bean.getMessage());
	}

	/**
	 * enabled = false makes TestNG skip this test; it uses the separate account from
	 * getMaxfileTokenpack() rather than the main one.
	 */
	@Test(description = "", enabled = false)
	public void test_binaryupload_maxfilesize() throws Exception {
		/*
		 * binaryupload
		 */
		Assert.assertNotNull(getMaxfileTokenpack().getToken());
		InfoRelayApi.clearrRcyclebin(getMaxfileTokenpack(), getMaxfileTokenpack().getUserid());
		// The limit comes from the account's package info on the service gateway, so the test
		// follows whatever that account allows rather than a constant.
		long _max_File_Size = ServiceGateWayApi.getAccountInfo(getServicegateway(), getMaxfileTokenpack().getUserid())
				.getPackageinfo().getMaxfilesize();
		// The math stays in long, so a limit of 4096 gives 4096 × 1024 × 1024 = 4294967296 bytes
		// with no int overflow.
		long max_File_Size = _max_File_Size * 1024 * 1024;
		// Adding one byte makes the size just over the limit.
		long size = max_File_Size + 1;
		// init test
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		// init failed
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// Only this first request sets the size in the init bean, and this call is given no
		// stream, so status 221 is checked on the declared size alone.
		initbean.setFs(String.valueOf(size));
		Initbinaryupload_Result initbinaryupload_Result = WebRelayApi.webrelay_initbinaryupload(
				getMaxfileTokenpack().getWebrelay(), getMaxfileTokenpack().getToken(), initbean, false, null, null);
		Assert.assertEquals(initbinaryupload_Result.getStatus(), 221);

		// finis failed
		name = FileRelayUtil.createTestFileName();
		// The second attempt leaves the size unset and sends size generated bytes in 8192-byte
		// buffers, so 221 is expected from the finish step instead.
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getMaxfileTokenpack().getWebrelay(),
				getMaxfileTokenpack().getToken(), initbean, new RandomByteGenerateInputStream(size), 8192);
		Assert.assertEquals(finishbinaryupload.getStatus(), 221);
	}

	@Test(description = "")
	public void binaryupload() throws Exception {
		// Each wrapper builds a fresh helper per test, so no helper state carries over between
		// these methods.
		Test_Binaryupload test = new Test_Binaryupload();
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.binaryupload_at_nomalfodler();
	}

	@Test(description = "")
	public void binaryupload_init_signature_len_0() throws Exception {
		Test_Binaryupload test = new Test_Binaryupload();
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.init_signature_len_0();
	}

	@Test(description = "")
	public void binaryupload_backup_backup() throws Exception {
		Test_Binaryupload test = new Test_Binaryupload();
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.binaryupload_backup_backup();
	}

	@Test(description = "")
	public void binaryupload_base() throws Exception {
		// Three scenarios run on one helper in this order; an exception in an earlier one stops
		// the rest.
		Test_Resumebinaryupload_Base testbase = new Test_Resumebinaryupload_Base();
		testbase.setTokenPack(getTokenpack());
		testbase.setUserid(getUserid());
		testbase.setToken(getTokenpack().getToken());
		testbase.binaryupload_Dedupe_Sync();
		testbase.binaryupload_at_root_size_0();
		testbase.binaryupload_at_root_check_download();
	}

	@Test(description = "")
	public void binaryupload_resume() throws Exception {
		Test_Binaryupload test = new Test_Binaryupload();
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.binaryupload_resume();
	}

	@Test(description = "")
	public void binaryupload_reusefileid() throws Exception {
		Test_Binaryupload test = new Test_Binaryupload();
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.binaryupload_reuse_fileid();
	}

	@Test(description = "掃毒沒開會壞")
	public void binaryupload_infectedfile_at_root() throws Exception {
		Test_Binaryupload test = new Test_Binaryupload();
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.binaryupload_infectedfile_at_root();
	}

	@Test(description = "")
	public void init_signature_len_0() throws Exception {
		Test_Binaryupload test = new Test_Binaryupload();
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.init_signature_len_0();
	}

	@Test(description = "掃毒沒開會壞")
	public void directupload() throws Exception {
		// Four directupload scenarios share one helper and run in this order.
		Test_Directupload test = new Test_Directupload();
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.directupload_at_nomalfodler();
		test.directupload_with_samename_special_case_ar_1();
		test.directupload_reusefileid_attribute_with_null_responseurl_and_with_parameter_dis();
		test.directupload_infectedfile_at_nomalfolder();
	}

	@Test(description = "", enabled = false)
	public void test_directupload_maxfilesize() throws Exception {
		Assert.assertNotNull(getMaxfileTokenpack().getToken());
		InfoRelayApi.clearrRcyclebin(getMaxfileTokenpack(), getMaxfileTokenpack().getUserid());
		long _max_File_Size = ServiceGateWayApi.getAccountInfo(getServicegateway(), getMaxfileTokenpack().getUserid())
				.getPackageinfo().getMaxfilesize();
		long max_File_Size = _max_File_Size * 1024 * 1024;
		long size = max_File_Size + 1;
		// init test
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		// Both direct upload entry points are tried with the same oversize length; the status is
		// compared with the string form of 221 because getXml_status is matched against
		// String.valueOf(221).
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(getMaxfileTokenpack().getWebrelay(),
				getMaxfileTokenpack().getToken(), root, new RandomByteGenerateInputStream(size), size, name);
		Assert.assertEquals(bean.getXml_status(), String.valueOf(221));

		// A fresh generator of the same length is made rather than reusing the stream passed to
		// the first call.
		InputStream inputStream = new RandomByteGenerateInputStream(size);
		// The long-form call passes null or false for every option except parent, stream, size and
		// name.
		WebStorageBean _bean = WebRelayApi.webrelay_directupload(getMaxfileTokenpack().getWebrelay(),
				getMaxfileTokenpack().getToken(), null, root, null, null, null, null, null, null, null, false,
				inputStream, size, name, null, null, null, null, null, null, null, null, false);
		Assert.assertEquals(_bean.getXml_status(), String.valueOf(221));
	}

	@Test(description = "")
	public void directdownload_checkmimetype() throws APIException, IOException {
		// The two directdownload tests set only the token pack and user id on their helper, not
		// the token.
		Test_Directdownload download = new Test_Directdownload();
		download.setTokenPack(getTokenpack());
		download.setUserid(getUserid());
		download.directdownload_check_mimetype();
	}

	@Test(description = "")
	public void directdownload_docx() throws APIException, IOException {
		Test_Directdownload download = new Test_Directdownload();
		download.setTokenPack(getTokenpack());
		download.setUserid(getUserid());
		download.directdownload_docx();
	}

	@Test(description = "")
	public void directdownload_Range() throws Exception {
		Test_Directdownload_Range test = new Test_Directdownload_Range();
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		// before_Directdownload_Range is called first, ahead of the two range scenarios on the
		// same helper.
		test.before_Directdownload_Range();
		test.directdownload_at_range_several();
		test.directdownload_3gp_range();
	}

	@Test(description = "")
	public void getfulltextcompanion() throws Exception {
		Test_Getfulltextcompanion test = new Test_Getfulltextcompanion();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		// initialPath() is called before the scenario, as in getMediametadata and
		// getvideosnapshot; getResizedphoto does not call it.
		test.initialPath();
		test.getfulltextcompanion_with_word_base();
	}

	@Test(description = "")
	public void getMediametadata() throws Exception {
		Test_GetMediametadata test = new Test_GetMediametadata();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.initialPath();
		test.setCheckdb(false);
		test.getmediametadata_pict();
	}

	@Test(description = "")
	public void getResizedphoto() throws Exception {
		Test_GetResizedphoto test = new Test_GetResizedphoto();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.getResizedphoto_type_base();
		test.getResizedphoto_type_fish();
	}

	@Test(description = "")
	public void getvideosnapshot() throws Exception {
		Test_Getvideosnapshot test = new Test_Getvideosnapshot();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.initialPath();
		test.getvideosnapshot_with_wmv_file();
	}

	@Test(description = "")
	public void version() throws Exception {
		Test_Version test = new Test_Version();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setCheckDBn(false);
		test.download_version();
	}

	@Test(description = "")
	public void webRelayGroupSharing_Directupload() throws Exception {
		Test_WebRelayGroupSharing test = new Test_WebRelayGroupSharing();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		// Two further accounts are passed as other tokens here and in the directdownload variant;
		// the binaryupload variant passes only the first.
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getOtherTokenpack_1());
		otherTokenList.add(getOtherTokenpack_2());
		test.setOtherTokenList(otherTokenList);
		test.setCheckdb(false);
		test.test_GroupSharingDirectupload();
		test.test_GroupSharingDirectupload_242();
		test.test_GroupSharingDirectupload_242_fs();
	}

	@Test(description = "")
	public void webRelayGroupSharing_binaryupload() throws Exception {
		Test_WebRelayGroupSharing test = new Test_WebRelayGroupSharing();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);
		test.setCheckdb(false);
		test.test_GroupSharing_binaryupload();
		test.test_GroupSharing_binaryupload_242();
	}

	@Test(description = "")
	public void webRelayGroupSharing_Directdownload() throws Exception {
		Test_WebRelayGroupSharing test = new Test_WebRelayGroupSharing();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getOtherTokenpack_1());
		otherTokenList.add(getOtherTokenpack_2());
		test.setOtherTokenList(otherTokenList);
		test.test_GroupSharingDirectdownload();
	}
}
