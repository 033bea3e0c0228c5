/*
 * Exercises the web relay direct-upload endpoint end to end against a running service, with one
 * TestNG method per scenario. Most tests create a fresh folder with FileRelayApi.folderCreate,
 * send generated bytes through the inherited uploadfile overloads or through WebRelayApi directly,
 * and then cross-check the result in three ways: the returned WebStorageBean, file-relay queries
 * such as propfind, findFile and folderBrowse, and direct database reads through UserEntryUtil,
 * RecycledLocationsUtil and FileDiffTrunkTableUtil. Failure scenarios assert one status code
 * through checkreturndata or getXml_status. Tests share the inherited token pack and the fixed
 * attribute XML strings, and several steps depend on server state left by earlier steps in the
 * same method.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileDiffTrunkTable;
import com.zallenor.qed.bean.FilehistoryList;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.AttributeUtil;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.FileDiffTrunkTableUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.utils.codec.Base64;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Directupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Directupload extends WebRelayStorageFactory {
	/**
	 * Origin value that the CORS test expects the relay to echo in Access-Control-Allow-Origin.
	 * The same value with ".aaa" appended must produce no such header.
	 */
	private static final String HTTPS_WWW_GOOGLE_COM = "https://www.google.com";
	/**
	 * Second origin that the relay must echo back unchanged when it is sent as the Origin request
	 * header.
	 */
	private static final String HTTPS_WWW_ASUSWEBSTORAGE_COM = "https://www.asuswebstorage.com";
	/**
	 * Write time that is embedded in Check_xml and expected back from both checkAttribute and
	 * getFileLastChangeTime. The three stay consistent only while they all read this one constant.
	 */
	private static final String Last_writetime = "1208172789";

	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * Uploads 16 bytes to root "0" and verifies the result with the six-argument
	 * checkupload_attributes, passing false in its last slot. The backup test passes true there.
	 * Return attribute "n" holds the new file id, which feeds both the database read of the last
	 * change time and findFile.
	 */
	@Test(description = "")
	public void directupload_at_root() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		// propfind finds the new entry by name under root with an unknown node type. Its entity is
		// what checkupload_attributes compares against the upload bean.
		Entity entity = FileRelayApi.propfind(this.getTokenPack(),
				this.getTokenPack().getUserid(), root, name,
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, false);
		// The first argument is null and only the service gateway URL is given. The test requires
		// just some change time, so null here means the upload recorded none.
		String data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		// The lookup uses the id from return attribute "n" rather than the name, which ties the
		// bean's reported id to a real file under root.
		FileBase file = FileRelayApi.findFile(this.getTokenPack(),
				this.getTokenPack().getUserid(), root, (String) bean
						.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		Assert.assertTrue(data != null);
	}

	/**
	 * Same flow as the root upload, but checked through getFileinfo instead of propfind.
	 */
	@Test(description = "")
	public void directupload_at_root_over_10m() throws APIException,
			IOException {
		boolean infectedfile = false;
		// 1024 * 1024 * 101 = 105,906,176 bytes. The int holds this easily, since it is far below
		// Integer.MAX_VALUE.
		int size = 1024 * 1024 * 101;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Uploads twice into one fresh folder, first under a generated Chinese name and then under a
	 * fixed name with braces and Chinese characters. Each is checked through getFileinfo, so both
	 * names must round-trip through the endpoint unchanged.
	 */
	@Test(description = "")
	public void directupload_at_nomalfodler() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// createRandomChinese_withtotoallen(10) supplies the first, non-ASCII name.
		String name = FileRelayUtil.createRandomChinese_withtotoallen(10);
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
		// Reusing bean and name is fine because the second upload has a different name and is
		// checked on its own.
		name = "{我的檔案}.txt";
		bean = this.uploadfile(name, root, size, dislpay, panel, responseurl,
				infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Checks CORS handling. A plain upload must carry no allow-origin header. Zero-byte uploads
	 * that send each allowed origin must get that origin echoed back, and an origin with a suffix
	 * must get nothing.
	 */
	@Test(description = "")
	public void directupload_check_resplonse() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createRandomChinese_withtotoallen(10);
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		// assert
		ArrayList<String> multi_headers = (ArrayList) bean.getHeader_multi().get(
				"Access-Control-Allow-Origin");
		// With no Origin header, the response must carry no Access-Control-Allow-Origin in either
		// the multi-valued header map or the single-value map.
		Assert.assertNull(multi_headers);
		Assert.assertNull(bean.getHeaders().get("Access-Control-Allow-Origin"));

		// The same map is reused for the later calls. Each put replaces the Origin value, so every
		// request sends exactly one Origin.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Origin", HTTPS_WWW_ASUSWEBSTORAGE_COM);
		// Zero-length upload, with both the stream and the length set to 0, into root under a
		// fresh folder-style name. Only the response headers matter here.
		bean = WebRelayApi.webrelay_directupload_inputstream(this
				.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),
				"0", new RandomByteGenerateInputStream(0l), 0l,
				FileRelayUtil.createTestFolderName(), false, headers);

		// assert
		Assert.assertEquals(
				(String) bean.getHeaders().get("Access-Control-Allow-Origin"),
				HTTPS_WWW_ASUSWEBSTORAGE_COM);

		// The second allowed origin must also come back unchanged.
		headers.put("Origin", HTTPS_WWW_GOOGLE_COM);
		bean = WebRelayApi.webrelay_directupload_inputstream(this
				.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),
				"0", new RandomByteGenerateInputStream(0l), 0l,
				FileRelayUtil.createTestFolderName(), false, headers);

		// assert
		Assert.assertEquals(
				(String) bean.getHeaders().get("Access-Control-Allow-Origin"),
				HTTPS_WWW_GOOGLE_COM);

		// Appending ".aaa" makes the origin differ from both allowed values. The header must then
		// be absent, so the relay matches the whole origin, not a prefix.
		headers.put("Origin", HTTPS_WWW_GOOGLE_COM + ".aaa");
		bean = WebRelayApi.webrelay_directupload_inputstream(this
				.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),
				"0", new RandomByteGenerateInputStream(0l), 0l,
				FileRelayUtil.createTestFolderName(), false, headers);

		// assert
		Assert.assertNull(bean.getHeaders().get("Access-Control-Allow-Origin"));

	}

	/**
	 * Besides the usual upload checks, findFile must report all three timestamps, and return
	 * attribute "n" must equal the found file's id.
	 */
	@Test(description = "")
	public void directupload_at_nomalfodler_check_attribute()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		Entity entity = this.getFileinfo(root, name);
		this.checkupload_attributes(entity, size, bean, infectedfile);
		// Looks the file up by the entity id that getFileinfo returned, not by the name.
		FileBase file = FileRelayApi.findFile(this.getTokenPack(),
				this.getTokenPack().getUserid(), root, entity.getId());
		// All three timestamps must be filled in even though this upload sent no attribute XML.
		Assert.assertNotNull(file.getAttribute().getCreationtime());
		Assert.assertNotNull(file.getAttribute().getLastaccesstime());
		Assert.assertNotNull(file.getAttribute().getLastwritetime());
		Assert.assertEquals((String) bean.getReturnattributes().get("n"),
				file.getId());
		String lastchange_time = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		Assert.assertTrue(lastchange_time != null);
	}

	/**
	 * Disabled through enabled = false. It would upload a name built by createTestFileName from
	 * two escaped CJK characters and an empty extra-parts array.
	 */
	@Test(description = "", enabled = false)
	public void directupload_at_nomalfodler_chinesename() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName("\u7881\u7881", new String[] {});
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Creates the folder under parent "-5" and checks that one upload advances the folder's change
	 * sequence by exactly one.
	 */
	@Test(description = "")
	public void directupload_at_nomalfodler_check_change_seq()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());
		// The baseline is read after folderSetChangeseq, so only the upload can account for the
		// difference that follows.
		FileRelayApi.folderSetChangeseq(this.getTokenPack(), root);
		String changeseq_old = FileRelayApi.folderGetChangeseq(
				this.getTokenPack(), root);
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
		String changeseq_new = FileRelayApi.folderGetChangeseq(
				this.getTokenPack(), root);
		Assert.assertTrue(!changeseq_old.equals(changeseq_new));
		// Worked example: a baseline of "41" must become exactly "42". A jump of two fails here
		// even though the inequality check above passes. A non-numeric baseline would make
		// parseInt throw.
		Assert.assertEquals(String.valueOf(Integer.parseInt(changeseq_old) + 1),
				changeseq_new);
	}

	/**
	 * Uploads infected content to root. infectedfile is true for both the upload and the check, so
	 * the check expects the infected flag on the stored file.
	 */
	@Test(description = "")
	public void directupload_infectedfile_at_root() throws APIException,
			IOException {
		boolean infectedfile = true;
		// The size is taken from the infected stream's own content length, so the size check
		// compares against the bytes that stream produces.
		int size = InfectedByteGenerateInputStream.getcontentlen();
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Same infected-content upload as at root, but into a newly created normal folder.
	 */
	@Test
	public void directupload_infectedfile_at_nomalfolder()
			throws APIException, IOException {
		boolean infectedfile = true;
		int size = InfectedByteGenerateInputStream.getcontentlen();
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Uploads into the id of a folder that was deleted, with the recycle bin emptied.
	 * checkreturndata must see status 218.
	 */
	@Test(description = "")
	public void directupload_at_not_existed_parent() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// The folder is removed and then the recycle bin is cleared with the asynchronous call.
		// After that, the id no longer names a usable parent.
		FileRelayApi.folderRemove(this.getTokenPack(), root, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(this.getTokenPack(), this
				.getTokenPack().getUserid());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkreturndata(bean, 218);
	}

	/**
	 * Two variants of uploading into a deleted folder whose recycle bin is not emptied: one folder
	 * created under "0" and one under "-22". Both must still return 218.
	 */
	@Test(description = "")
	public void directupload_at_not_existed_parent_check_MyRecycleBin_MyWastebin()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		FileRelayApi.folderRemove(this.getTokenPack(), root, true);
		// PendingUpdateTreeSizeAndQuotaTool runs between the removal and the upload, so the upload
		// happens only after the tool has processed the removal.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkreturndata(bean, 218);
		// root is reassigned to a folder under "-22", and the same remove, process and upload
		// sequence repeats.
		root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "-22",
				FileRelayUtil.createTestFolderName());
		FileRelayApi.folderRemove(this.getTokenPack(), root, true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		name = FileRelayUtil.createTestFileName();
		bean = this.uploadfile(name, root, size, dislpay, panel, responseurl,
				infectedfile);
		this.checkreturndata(bean, 218);
	}

	/**
	 * The parent folder belongs to a second user from initNormalUser, while the upload uses this
	 * class's own token pack. Status 218 is expected.
	 */
	@Test(description = "")
	public void directupload_at_other_account_parent() throws Exception {
		Token token = this.initNormalUser();
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(token, token.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkreturndata(bean, 218);
	}

	/**
	 * A plain fileUpload first places a file with the same name in the folder. The direct upload
	 * with default options must then fail with 214.
	 */
	@Test(description = "")
	public void directupload_with_samename() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// This upload is what makes the name collide. Without it, the direct upload would succeed.
		FileRelayApi.fileUpload(this.getTokenPack(), root, name, size);
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkreturndata(bean, 214);
	}

	/**
	 * Builds a version history through same-name uploads that carry the trailing option "1". It
	 * then checks that a same-name upload without the option still returns 214, and that both the
	 * current content and version 1 download with matching checksums.
	 */
	@Test(description = "")
	public void directupload_with_samename_av() throws APIException,
			IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// The stream generates size random bytes and reports a SHA-512 checksum. The checksum is
		// read only after the upload has consumed the stream, and available() supplies the length
		// sent.
		SHA512CheckSumRandomByteGenerateInputStream is_v1 = new SHA512CheckSumRandomByteGenerateInputStream(
				size);
		// Calls WebRelayApi directly so the last argument can be "1". With it, the first upload
		// must return XML status 0 and echo the name as the raw file name.
		WebStorageBean bean_av_v1 = WebRelayApi.webrelay_directupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), null, root, dislpay, panel, null, null,
				null, null, null, false, is_v1, is_v1.available(), name, null, null, null, null, null, null,
				null, null, false, null, "1");
		Assert.assertEquals(bean_av_v1.getXml_status(), "0");
		Assert.assertEquals(bean_av_v1.getXml_rawfilename(), name);

		// The default uploadfile path, with a null response URL, does not send that option, so it
		// collides with the existing file and returns 214.
		WebStorageBean bean_214 = this.uploadfile(name, root, size, dislpay,
				panel, null, infectedfile);
		Assert.assertEquals(bean_214.getXml_status(), String.valueOf(214));

		// A 1000-byte second version is uploaded under the same name with "1".
		size = 1000;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				size);
		WebStorageBean bean_av = WebRelayApi.webrelay_directupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), null, root, dislpay, panel, null, null,
				null, null, null, false, is, is.available(), name, null, null, null, null, null, null, null,
				null, false, null, "1");
		Assert.assertEquals(bean_av.getXml_status(), "0");
		// The same file id shows that the 1000 bytes became a new version of the existing file
		// rather than a renamed copy.
		Assert.assertEquals(bean_av.getXml_fileid(), bean_av_v1.getXml_fileid());
		Assert.assertEquals(bean_av.getXml_rawfilename(), name);

		// One overwrite leaves one history entry. Compare the 20 entries after 20 overwrites in
		// directupload_with_samename_av_sync_attr.
		FilehistoryList filehistoryList = FileRelayApi.getfilehistory(
				this.getTokenPack(), this.getTokenPack().getUserid(),
				bean_av_v1.getXml_fileid(), true);
		Assert.assertEquals(filehistoryList.getParent(), root);
		Assert.assertEquals(filehistoryList.getList().size(), 1);

		SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
		// Passing the user id in its slot, with no version, downloads the current content. Its
		// checksum must match the 1000-byte stream.
		WebRelayApi.webrelay_directdownload(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), bean_av_v1
				.getXml_fileid(), null, this.getTokenPack().getUserid(), null,
				null, null, null, out, null, null, null);
		Assert.assertEquals(out.getCheckSum(), is.getCheckSum());

		out = new SHA512CheckSumOutputStream();
		// Passing "1" in a later slot instead selects version 1, whose checksum must match the
		// first 16-byte stream.
		WebRelayApi.webrelay_directdownload(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), bean_av_v1
				.getXml_fileid(), null, null, String.valueOf(1), null, null,
				null, out, null, null, null);
		Assert.assertEquals(out.getCheckSum(), is_v1.getCheckSum());
	}

	/**
	 * Same setup as directupload_with_samename, but the 19-argument overload sets the trailing
	 * option to "0". The collision is still reported as 214.
	 */
	@Test(description = "")
	public void directupload_with_samename_ar_0() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		FileRelayApi.fileUpload(this.getTokenPack(), root, name, size);
		WebStorageBean bean = this.uploadfile(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, null, false,
				null, null, null, "0");
		this.checkreturndata(bean, 214);
	}

	/**
	 * Same again with the trailing option "2", which also returns 214. Of the values tried, only
	 * "1" avoids the collision.
	 */
	@Test(description = "")
	public void directupload_with_samename_ar_2() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		FileRelayApi.fileUpload(this.getTokenPack(), root, name, size);
		WebStorageBean bean = this.uploadfile(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, null, false,
				null, null, null, "2");
		this.checkreturndata(bean, 214);
	}

	/**
	 * With the trailing option "1", each same-name upload is auto-renamed instead of failing.
	 */
	@Test(description = "auto rename")
	public void directupload_with_samename_ar_1() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String _name = FileRelayUtil.createTestFolderName();
		String name = FileRelayUtil.createTestFileName(_name, "txt", -1);
		FileRelayApi.fileUpload(this.getTokenPack(), root, name, size);
		WebStorageBean bean = null;
		// Nineteen uploads, for i = 1 to 19. The base file uses index -1, and the i-th upload is
		// expected under createTestFileName(_name, "txt", i). Each step therefore assumes that all
		// earlier renamed copies exist, and a failed or repeated step would shift every later
		// index.
		for (int i = 1; i < 20; i++) {
			bean = this.uploadfile(this.getTokenPack().getWebrelay(),
					this.getTokenPack().getToken(), name, root, size, dislpay,
					panel, responseurl, infectedfile, null, null, null, null,
					null, false, null, null, null, "1");
			// setFilename replaces the requested name in the bean, so checkupload_attributes and
			// getFileinfo look for the renamed file.
			bean.setFilename(FileRelayUtil.createTestFileName(_name, "txt", i));
			this.checkupload_attributes(this.getFileinfo(root, bean.getFilename()),
					size, bean, infectedfile);
		}
	}

	/**
	 * The same rename loop with a fixed base that contains a bracketed prefix, a hyphen and
	 * escaped CJK text. Renaming must still produce the expected indexed names when the base holds
	 * such characters.
	 */
	@Test(description = "auto rename")
	public void directupload_with_samename_special_case_ar_1()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// The base name is fixed rather than generated, so leftovers from an earlier run could
		// affect the result. The fresh folder created above keeps each run separate.
		String _name = "[UTF8]-HP\u5927\u4e2d\u83ef\u5340\u7e3d\u88c1\u5b6b\u632f\u8000\u9000\u4f11\u5f8c\u4e5d\u5927\u611f\u8a00";
		String name = FileRelayUtil.createTestFileName(_name, "txt", -1);
		FileRelayApi.fileUpload(this.getTokenPack(), root, name, size);
		WebStorageBean bean = null;
		for (int i = 1; i < 20; i++) {
			bean = this.uploadfile(this.getTokenPack().getWebrelay(),
					this.getTokenPack().getToken(), name, root, size, dislpay,
					panel, responseurl, infectedfile, null, null, null, null,
					null, false, null, null, null, "1");
			bean.setFilename(FileRelayUtil.createTestFileName(_name, "txt", i));
			this.checkupload_attributes(this.getFileinfo(root, bean.getFilename()),
					size, bean, infectedfile);
		}
	}

	/**
	 * A single auto-renamed upload with no response URL. The first free index is 1.
	 */
	@Test(description = "")
	public void directupload_with_null_responseurl_with_samename_ar_1()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String _name = FileRelayUtil.createTestFolderName();
		String name = FileRelayUtil.createTestFileName(_name, "txt", -1);
		FileRelayApi.fileUpload(this.getTokenPack(), root, name, size);
		WebStorageBean bean = this.uploadfile(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), name, root, size, dislpay, panel, null,
				infectedfile, null, null, null, null, null, false, null, null,
				null, "1");
		bean.setFilename(FileRelayUtil.createTestFileName(_name, "txt", 1));
		this.checkupload_attributes(this.getFileinfo(root, bean.getFilename()),
				size, bean, infectedfile);
	}

	/**
	 * Three auto-renamed uploads in a row. Only the last bean is checked, and it must carry index
	 * 3 because indexes 1 and 2 were taken by the first two.
	 */
	@Test(description = "")
	public void directupload_with_samename_ar_1_twice() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String _name = FileRelayUtil.createTestFolderName();
		String name = FileRelayUtil.createTestFileName(_name, "txt", -1);
		FileRelayApi.fileUpload(this.getTokenPack(), root, name, size);
		WebStorageBean bean = this.uploadfile(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, null, false,
				null, null, null, "1");
		bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, null, false,
				null, null, null, "1");
		bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, null, false,
				null, null, null, "1");
		bean.setFilename(FileRelayUtil.createTestFileName(_name, "txt", 3));
		this.checkupload_attributes(this.getFileinfo(root, bean.getFilename()),
				size, bean, infectedfile);
	}

	/**
	 * The base is itself created with index 1, and the existing file is index 0 on that base.
	 * After two auto-renamed uploads, the expected name is index 2 on the same base, which shows
	 * how numbering proceeds when the stem already carries an index.
	 */
	@Test(description = "")
	public void directupload_with_samename_ar_1_start() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String _name = FileRelayUtil.createTestFileName(null, "txt", 1);
		String name = FileRelayUtil.createTestFileName(_name, "txt", 0);
		FileRelayApi.fileUpload(this.getTokenPack(), root, name, size);
		WebStorageBean bean = this.uploadfile(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, null, false,
				null, null, null, "1");
		bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, null, false,
				null, null, null, "1");
		bean.setFilename(FileRelayUtil.createTestFileName(_name, "txt", 2));
		this.checkupload_attributes(this.getFileinfo(root, bean.getFilename()),
				size, bean, infectedfile);
	}

	/**
	 * Recreates one backup root folder for this machine's computer name and uploads into it
	 * without a computer sequence. Status 253 is expected.
	 */
	@Test(description = "")
	public void directupload_at_backup() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		// clearBackUp runs before createBackUp, so createBackUp starts with no backup for this
		// computer name from earlier runs.
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername, this.getTokenPack()
				.getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(this.getTokenPack(), this.getTokenPack()
						.getUserid(), computername, this.getComputerseq(), 1);
		boolean infectedfile = false;
		int size = 16;
		String root = folderids.get(0).getId();
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		// The upload omits the folder's computer sequence, in contrast to
		// directupload_at_backup_cq, which passes it.
		this.checkreturndata(bean, 253);
	}

	/**
	 * Same backup folder as above, but the upload passes that folder's computer sequence. It is
	 * accepted and then checked with true in the last checkupload_attributes slot.
	 */
	@Test(description = "")
	public void directupload_at_backup_cq() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername, this.getTokenPack()
				.getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(this.getTokenPack(), this.getTokenPack()
						.getUserid(), computername, this.getComputerseq(), 1);
		boolean infectedfile = false;
		int size = 16;
		String root = folderids.get(0).getId();
		String name = FileRelayUtil.createTestFileName();
		// folderids.get(0).getComputerseq() goes into the slot just before the final null, which
		// is the only difference from the rejected upload above.
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, null, null, false, folderids.get(0).getComputerseq(), null);
		Entity entity = FileRelayApi.propfind(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, name,
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, true);
	}

	/**
	 * Uploads the same generated Chinese name twice into one folder with the trailing option "1".
	 * It expects both uploads to succeed as two files with equal display names and sizes.
	 */
	@Test(description = "")
	public void directupload_at_encrypt_folder_en() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createRandomChinese_withtotoallen(10);
		// This 17-argument overload takes the option as its last argument.
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, null, null, false, null, "1");
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
		// The second upload under the same name and option must succeed with status 0 instead of
		// colliding.
		bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, null, false,
				null, "1");
		this.checkreturndata(bean, 0);

		// Return attribute "f" carries the parent id, which must be the test folder.
		Assert.assertEquals(root, (String) bean.getReturnattributes().get("f"));

		Entryinfo info = FileRelayApi.getEntryinfo(this.getTokenPack(),
				this.getTokenPack().getUserid(), false,
				(String) bean.getReturnattributes().get("n"), false);

		// The entry info may report the parent as "0". In that case findFile is given the token's
		// own root folder id instead.
		String findroot = info.getParent().equals("0") ? this
				.getTokenPack().getRootfolderid() : info.getParent();
		FileBase file = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), findroot, (String) bean
				.getReturnattributes().get("n"));

		Assert.assertEquals(file.getSize(), size);
		// infectedfile false maps to "0". The file must not be a backup, must be owned and must
		// not be marked as deleted at the origin.
		Assert.assertEquals(file.getIsinfected(), infectedfile ? "1" : "0");
		Assert.assertEquals(info.getRealdisplay(), bean.getFilename());
		Assert.assertEquals(file.getIsbackup(), "0");
		Assert.assertEquals(file.getIsowner(), "1");
		Assert.assertEquals(file.getIsorigdeleted(), "0");

		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(
				this.getTokenPack(), this.getTokenPack().getUserid(), root);
		Assert.assertNotNull(folderBrowse);
		// The folder holds no subfolders (getFolders is null) and exactly two files, and those two
		// share a display name and size.
		Assert.assertTrue(folderBrowse.getFolders() == null);
		Assert.assertNotNull(folderBrowse.getFiles());
		Assert.assertEquals(folderBrowse.getFiles().size(), 2);
		FileBase fileBase1 = (FileBase) folderBrowse.getFiles().get(0);
		FileBase fileBase2 = (FileBase) folderBrowse.getFiles().get(1);
		Assert.assertEquals(fileBase1.getRealdisplay(),
				fileBase2.getRealdisplay());
		Assert.assertEquals(fileBase1.getSize(), fileBase2.getSize());
	}

	/**
	 * Sends null for both dislpay and panel. The upload must still complete and pass the usual
	 * checks.
	 */
	@Test(description = "")
	public void directupload_with_null_parameter() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, null, null,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Appends "_test" to a valid token. getStatus, which is the HTTP-level status and separate
	 * from the XML status, must be exactly 403. The first assertion already rejects zero or
	 * negative values.
	 */
	@Test(description = "")
	public void directupload_with_error_tokenid() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 0;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(this.getToken() + "_test", name,
				root, size, dislpay, panel, responseurl, infectedfile, null,
				null, null);
		Assert.assertTrue(bean.getStatus() > 0);
		Assert.assertTrue(bean.getStatus() == 403,
				"can not be " + bean.getStatus());
	}

	/**
	 * Sends an empty token string. This is also expected to return HTTP status 403.
	 */
	@Test(description = "")
	public void directupload_with_null_tokenid() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile("", name, root, size, dislpay,
				panel, responseurl, infectedfile, null, null, null);
		Assert.assertTrue(bean.getStatus() > 0);
		Assert.assertTrue(bean.getStatus() == 403,
				"can not be " + bean.getStatus());
	}

	/**
	 * Uploads to root with a token from initFrozenTokenUser through the 15-argument overload.
	 * Status 226 is expected.
	 */
	@Test(description = "")
	public void directupload_userstate_frozen() throws Exception {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();

		Token token = this.initFrozenTokenUser();
		WebStorageBean bean = this.uploadfile(token.getWebrelay(),
				token.getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, null, false);
		checkreturndata(bean, 226);
	}

	/**
	 * Uploads with a token from initCloseTokenUser. The expected 226 is the same status the frozen
	 * account gets.
	 */
	@Test(description = "")
	public void directupload_userstate_close() throws Exception {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();

		Token token = this.initCloseTokenUser();
		WebStorageBean bean = this.uploadfile(token.getWebrelay(),
				token.getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, null, false);
		checkreturndata(bean, 226);
	}

	/**
	 * A zero-byte file named by createTestFileName(238). The upload must succeed, so a name of
	 * that length is accepted.
	 */
	@Test(description = "")
	public void directupload_with_max_namelength() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 0;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName(238);
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Removes the parent folder from a second thread while a 1024 * 1024 * 10 = 10,485,760-byte
	 * upload is under way, and expects the upload to end with 218.
	 */
	@Test(description = "")
	public void directupload_kill_existed_root() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 1024 * 1024 * 10;
		final String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// removes the parent folder while the upload is still running
		Thread proc = new Thread() {
			@Override
			public void run() {
				try {
					// The 1.5-second delay lets the upload start before the folder is removed.
					// After the removal, the recycle bin is cleared using root's id.
					Thread.sleep(1500l);
					FileRelayApi.folderRemove(Test_Directupload.this
							.getTokenPack(), root, true);
					InfoRelayApi.clearrRcyclebin(Test_Directupload.this
							.getTokenPack(), root);
				} catch (Throwable e) {
				}
			}
		};
		String name = FileRelayUtil.createTestFileName();
		// proc is handed to uploadfile rather than started here. Exceptions in the thread are
		// discarded, so only the status check below decides the test.
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile, proc);
		this.checkreturndata(bean, 218);
	}

	/**
	 * Disabled. It would upload 1024 * 1024 + 10 = 1,048,586 bytes and expect status 999.
	 */
	@Test(enabled = false, description = "")
	public void directupload_over_max_file_size() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 1024 * 1024 + 10;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkreturndata(bean, 999);
	}

	/**
	 * Starts three more uploads into the same folder while a 1 MiB upload is running, then checks
	 * that the folder lists several files and that no display name repeats.
	 */
	@Test(description = "")
	public void directupload_at_same_time() throws APIException, IOException {
		final boolean infectedfile = false;
		final int size = 1024 * 1024 * 1;
		final String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// Number of concurrent uploads. The wait loop below counts list entries up to this value.
		final int runszie = 3;
		// A synchronized list, because the three upload threads add to it while the test thread
		// reads its size.
		final List<WebStorageBean> list = Collections.synchronizedList(new ArrayList<WebStorageBean>());
		Thread proc = new Thread() {
			@Override
			public void run() {
				try {
					// After an initial 500 ms wait, the uploads start 100 ms apart. This spreads
					// them across the time the main upload is still sending data.
					Thread.sleep(500l);
					for (int i = 0; i < runszie; i++) {
						Thread.sleep(100l);
						new Thread() {
							@Override
							public void run() {
								try {
									String _name = FileRelayUtil.createTestFileName();
									// Each thread uses its own fresh name with the trailing "1"
									// option and adds its bean to the list.
									list.add(Test_Directupload.this.uploadfile(
											Test_Directupload.this
													.getTokenPack()
													.getWebrelay(),
											Test_Directupload.this
													.getTokenPack().getToken(),
											_name, root, size, dislpay, panel,
											responseurl, infectedfile, null,
											null, null, null, null, false,
											null, "1", null, null, null, null));
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									// A null entry still counts toward runszie, so an IOException
									// or FileNotFoundException does not leave the wait loop
									// spinning.
									list.add(null);
								} catch (IOException e) {
									e.printStackTrace();
									list.add(null);
								}
							}
						}.start();
					}
				} catch (Throwable e) {
				}
			}
		};
		// The main upload's own result is not stored. It only provides the time window during
		// which proc runs.
		uploadfile(name, root, size, dislpay, panel, responseurl, infectedfile,
				proc);
		// Polls once per second until all three threads have reported. The folder is listed only
		// after every concurrent upload has finished.
		while (list.size() != runszie) {
			try {
				Thread.sleep(1000l);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(
				this.getTokenPack(), this.getTokenPack().getUserid(), root);
		Assert.assertNotNull(folderBrowse.getFiles());
		// More than one file must exist. checknames then rejects any repeated display name.
		Assert.assertTrue(folderBrowse.getFiles().size() > 1);

		checknames(folderBrowse.getFiles(), name);
	}

	/**
	 * Asserts that no display name in the list repeats, by checking each name against all names
	 * seen before it. From the second entry onward it also strips the base name, ".txt" and
	 * parentheses to leave the suffix.
	 */
	private void checknames(List<FileBase> list, String filename) {
		ArrayList<String> namelist = new ArrayList<String>();
		ArrayList<String> add = new ArrayList<String>();
		String name = null;
		// Worked example: with filename "abc.txt", tempname is "abc". An entry "abc(2).txt" then
		// reduces to "(2)" and finally to "2".
		String tempname = filename.replaceAll(".txt", "");
		String _tempname = null;
		for (FileBase base : list) {
			name = base.getRealdisplay();
			// The first name has nothing to compare against, so it is only recorded.
			if (namelist.size() > 0) {
				Assert.assertTrue(!namelist.contains(name), name + "_"
						+ namelist);
				// The entry loses ".txt" first, then the base name, then "(" and ")". The bracket
				// classes are needed because a bare parenthesis is a group in a regular
				// expression.
				_tempname = name.replaceAll(".txt", "").replaceAll(tempname, "")
						.replaceAll("[(]", "").replaceAll("[)]", "");
				add.add(_tempname.trim());
			}
			namelist.add(name);
		}
	}

	/**
	 * Another user creates a folder and shares it through setshareentry. Uploading into it with
	 * this class's token still returns 218.
	 */
	@Test(description = "")
	public void directupload_to_other_account_share_folder() throws Exception {
		boolean infectedfile = false;
		int size = 1;
		Token token = this.initNormalUser();
		String root = FileRelayApi.folderCreate(token, token.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		FileRelayApi.setshareentry(token, token.getUserid(), "0", root);

		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkreturndata(bean, 218);
	}

	/**
	 * Uploads 1 byte, then uploads 100 bytes under the same name with the first file's id in the
	 * reuse slot. The id must stay the same, and the stored size must become 100.
	 */
	@Test(description = "")
	public void directupload_reuse_fileid() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 1;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);

		size = 100;
		String _name = name;
		// The reuse id is passed in the slot after three nulls. It is what makes this an overwrite
		// of the existing file rather than a same-name collision.
		WebStorageBean reuse_bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), _name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, (String) bean.getReturnattributes().get("n"), null, false);
		// The reuse must return the same id, not a new file.
		Assert.assertEquals((String) reuse_bean.getReturnattributes().get("n"),
				(String) bean.getReturnattributes().get("n"));
		this.checkupload_attributes(this.getFileinfo(root, name), size,
				reuse_bean, infectedfile);
	}

	/**
	 * Reusing the correct id under parent "0" instead of the file's own folder must fail with 218.
	 */
	@Test(description = "")
	public void directupload_reuse_fileid_parnt_not_match() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 1;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);

		String _name = name;
		// Only the parent is wrong here. The name, size 100 and id match a valid reuse.
		WebStorageBean reuse_bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), _name, "0", 100,
				dislpay, panel, responseurl, infectedfile, null, null, null,
				(String) bean.getReturnattributes().get("n"), null, false);
		this.checkreturndata(reuse_bean, 218);
		// The original 1-byte file must still pass its checks, so the failed reuse left the file
		// unchanged.
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Checks that overwriting a deduplicated file through reuse leaves the checksum row for the
	 * old content intact and creates no recycled-location rows for it.
	 */
	@Test(description = "")
	public void directupload_Dedupe_reuse_fileid()
			throws NoSuchAlgorithmException, Exception {

		boolean infectedfile = false;
		int size = 6034;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// Creates a 6034-byte file whose generator keeps its checksum, so the checksum table can
		// be queried for exactly this content.
		FileBase filebase = this.addFileWithChecksum_binaryupload(
				this.getTokenPack(), root, name, false, size);

		this.checkGroupId(filebase.getId());
		// Before the reuse, exactly one checksum row exists for the content, with reference count
		// "1".
		ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(null, this.getServicegatewayUrl(), filebase.getRandomBytesGenerator().getChecksum());
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getCount(), "1");
		// The user-file row is read before the reuse so that its original locations are still
		// known afterward.
		FileBase fileBase = UserEntryUtil.getUserFileTable(null,this.getServicegatewayUrl(), filebase.getId());
		
		size = 100;
		String _name = name;
		// Overwrites the file with 100 new bytes, passing the id from filebase into the reuse
		// slot.
		WebStorageBean reuse_bean = this.uploadfile(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), _name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, filebase.getId(),
				null, false);
		this.checkupload_attributes(this.getFileinfo(root, name), size,
				reuse_bean, infectedfile);
		
		// The row for the old checksum is still single and unchanged: same csid, same two
		// locations and count "1".
		ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(null, this.getServicegatewayUrl(), filebase.getRandomBytesGenerator().getChecksum());
		Assert.assertEquals(_list.size(), 1);
		Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
		Assert.assertEquals(_list.get(0).getLocation1(), list.get(0).getLocation1());
		Assert.assertEquals(_list.get(0).getLocation2(), list.get(0).getLocation2());
		Assert.assertEquals(_list.get(0).getCount(), "1");

		//檢查是否有垃圾檔案：
		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil.getRecyledLocations(null, this.getServicegatewayUrl(), fileBase.getLocation1(), fileBase.getLocation2());
		// No recycled-location row may exist for the original content's two locations.
		Assert.assertNotNull(recyledLocations);
		Assert.assertEquals(recyledLocations.size(), 0);
	}
	/**
	 * Reuses one file id twice and tracks its storage locations in the database. It checks that
	 * each overwrite moves the file to new locations, that nothing is left at or recycled from the
	 * old ones, and that the diff-trunk table records both earlier location pairs in order.
	 */
	@Test(description = "")
	public void directupload_reuse_fileid_RecyledLocations() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 1;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		Entity entity = FileRelayApi.propfind(this.getTokenPack(), this.getTokenPack().getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean, infectedfile, false);
		
		size = 100;
		String _name = name;
		// The file id from the first upload is used for every later reuse and lookup.
		String fileid = (String) bean.getReturnattributes().get("n");
		// getlocation with a file id returns that file's two location values, one per storage
		// path.
		ArrayList<String> list = UserEntryUtil.getlocation(null, this.getServicegatewayUrl(), fileid);
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 2);
		
		// Before any reuse, neither of the first locations appears in the recycled-locations
		// table.
		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil.getRecyledLocations(null, this.getServicegatewayUrl(), list.get(0), list.get(1));
		Assert.assertNotNull(recyledLocations);
		Assert.assertEquals(recyledLocations.size(), 0);
		// First reuse, sending 100 bytes to the same id.
		WebStorageBean reuse_bean = this.uploadfile(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), _name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, fileid,
				null, false);
		Assert.assertEquals((String) reuse_bean.getReturnattributes().get("n"),
				(String) bean.getReturnattributes().get("n"));
		entity = FileRelayApi.propfind(this.getTokenPack(), this.getTokenPack().getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		// Passes the first bean with size 100. Its id equals the reused id, as just asserted.
		this.checkupload_attributes(this.getTokenPack(), entity, size ,bean, infectedfile ,false);
		
		//檢查是否有垃圾檔案：
		ArrayList<String> locations = UserEntryUtil.getlocation(null, this.getServicegatewayUrl(), list.get(0), list.get(1));
		// getlocation with a location pair, rather than an id, must find no file still stored at
		// the first locations.
		Assert.assertNotNull(locations);
		Assert.assertEquals(locations.size(), 0);
		// The file now has a new pair of locations, list2.
		ArrayList<String> list2 = UserEntryUtil.getlocation(null, this.getServicegatewayUrl(), fileid);
		Assert.assertNotNull(list2);
		Assert.assertEquals(list2.size(), 2);

		//檢查是否有garbage files；
		ArrayList<RecyledLocations> recyledLocations2 = RecycledLocationsUtil.getRecyledLocations(null, this.getServicegatewayUrl(), list.get(0), list.get(1));
		// The first pair is still absent from the recycled-locations table after the move.
		Assert.assertNotNull(recyledLocations2);
		Assert.assertEquals(recyledLocations2.size(), 0);
		//再上一次看看：
		
		reuse_bean = this.uploadfile(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), _name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, fileid,
				null, false);
		// The second reuse of the same id must also keep that id.
		Assert.assertEquals((String) reuse_bean.getReturnattributes().get("n"),
				(String) bean.getReturnattributes().get("n"));
		entity = FileRelayApi.propfind(this.getTokenPack(), this.getTokenPack().getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size ,bean, infectedfile ,false);
		
		//檢查是否有垃圾檔案：
		ArrayList<String> list3 = UserEntryUtil.getlocation(null, this.getServicegatewayUrl(), fileid);
		// After the second reuse, the file again has two locations.
		Assert.assertNotNull(list3);
		Assert.assertEquals(list3.size(), 2);
		
		// The second pair, list2, is not recycled either.
		ArrayList<RecyledLocations> recyledLocations3 = RecycledLocationsUtil.getRecyledLocations(null, this.getServicegatewayUrl(), list2.get(0), list2.get(1));
		Assert.assertNotNull(recyledLocations3);
		Assert.assertEquals(recyledLocations3.size(), 0);
		
		//檢查是否有第一次上傳的檔案：
		locations = UserEntryUtil.getlocation(null, this.getServicegatewayUrl(), list2.get(0), list2.get(1));
		// No file remains at the second pair, so the second reuse moved the file again.
		Assert.assertNotNull(locations);
		Assert.assertEquals(locations.size(), 0);
		//檢查diff trunk：
		ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil.getFileDiffTrunkTable(null, this.getServicegatewayUrl(), fileid);
		// Two diff-trunk rows exist for the id, one per overwrite.
		Assert.assertNotNull(list_current);
		Assert.assertEquals(list_current.size(), 2);
		// The rows are in overwrite order: row 0 holds the first pair and row 1 holds the second
		// pair.
		Assert.assertEquals(list.get(0), list_current.get(0).getTrunkfolderpath1());
		Assert.assertEquals(list.get(1), list_current.get(0).getTrunkfolderpath2());
		Assert.assertEquals(list2.get(0), list_current.get(1).getTrunkfolderpath1());
		Assert.assertEquals(list2.get(1), list_current.get(1).getTrunkfolderpath2());
	}
	/**
	 * Checks that reusing a file id changes the file's recorded last change time.
	 */
	@Test(description = "")
	public void directupload_reuse_fileid_check_lastchange_time() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 1;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);

		// The baseline change time, read right after the first upload.
		String lastchange_time = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		Assert.assertNotNull(lastchange_time);
		// A one-second pause before the reuse. The assertion at the end requires the second change
		// time to differ from the first.
		ThreadUtil.sleep_one_sec();
		size = 100;
		String _name = name;
		WebStorageBean reuse_bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), _name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, (String) bean.getReturnattributes().get("n"), null, false);
		Assert.assertEquals((String) reuse_bean.getReturnattributes().get("n"),
				(String) bean.getReturnattributes().get("n"));
		Entity entity = FileRelayApi.propfind(this.getTokenPack(), this.getTokenPack().getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size ,bean, infectedfile ,false);
		
		String _lastchange_time = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		Assert.assertNotNull(_lastchange_time);
		// The value only has to differ. Its direction and size are not checked.
		Assert.assertTrue(!lastchange_time.equals(_lastchange_time));
	}

	/**
	 * Reusing the id of a file that was deleted, with the recycle bin emptied, creates a new file
	 * instead of failing.
	 */
	@Test(description = "")
	public void directupload_reuse_not_existed_fileid() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		// An empty file created with fileUpload only to obtain a real id.
		String fileid = FileRelayApi.fileUpload(this.getTokenPack(), "0",
				name, 0l);
		FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack()
				.getUserid(), fileid, true);
		// The file is removed and the recycle bin cleared asynchronously, so the id no longer
		// names a stored file.
		InfoRelayApi.clearrRcyclebin_Asyncdel(this
				.getTokenPack(), this.getTokenPack().getUserid());
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, fileid, null, false);
		// The upload must succeed under a new id. getFileinfo then finds it at root by name.
		Assert.assertTrue(!fileid.equals(bean.getReturnattributes().get("n")));
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Attribute XML with fixed creation, last-access and last-write times plus x-restrictlocale
	 * true. checkAttribute expects exactly these values back.
	 */
	private final String Check_xml = "<creationtime>1208172782</creationtime><lastaccesstime>1208172786</lastaccesstime><lastwritetime>"
			+ Last_writetime
			+ "</lastwritetime><x-restrictlocale>true</x-restrictlocale>";
	/**
	 * The same XML without lastwritetime. It is used to show that an upload missing the write time
	 * still gets a change time recorded.
	 */
	private final String _Check_xml = "<creationtime>1208172782</creationtime><lastaccesstime>1208172786</lastaccesstime><x-restrictlocale>true</x-restrictlocale>";
	/**
	 * Thirteen-digit versions of the same times. directupload_attribute_milliseconds expects the
	 * stored change time to equal Last_writetime, so 1208172789123 is stored as 1208172789, the
	 * value with its last three digits dropped.
	 */
	private final String Check_xml_milliseconds = "<creationtime>1208172782567</creationtime><lastaccesstime>1208172786123</lastaccesstime><lastwritetime>1208172789123</lastwritetime><x-restrictlocale>true</x-restrictlocale>";

	/**
	 * A public variant with different times and x-restrictlocale false.
	 */
	public static final String Check_xml2 = "<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>";

	/**
	 * Compares an attribute field by field with Check_xml. Each assertion passes the actual value
	 * as its failure message, so a failure shows what the server returned.
	 */
	private void checkAttribute(Attribute attribute) {
		Assert.assertNotNull(attribute);
		Assert.assertEquals(attribute.getCreationtime(), "1208172782",
				attribute.getCreationtime());
		Assert.assertEquals(attribute.getLastaccesstime(), "1208172786",
				attribute.getLastaccesstime());
		Assert.assertEquals(attribute.getLastwritetime(), Last_writetime,
				attribute.getLastwritetime());
		Assert.assertEquals(attribute.getX_restrictlocale(), "true",
				attribute.getX_restrictlocale());
	}

	/**
	 * Uploads with Check_xml and checks that the stored attributes and the database change time
	 * follow it. A second upload with _Check_xml checks only that a change time still appears.
	 */
	@Test(description = "")
	public void directupload_attribute() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// Check_xml goes into the attribute slot, just before the false flag.
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, null, Check_xml, false);
		Entity entity = FileRelayApi.propfind(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, false);
		FileBase file = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, (String) bean
				.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		checkAttribute(file.getAttribute());
		String data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		// The database change time equals the lastwritetime sent in the XML.
		Assert.assertEquals(data, Last_writetime);
		name = FileRelayUtil.createTestFileName();
		// _Check_xml has no lastwritetime, so the exact value is not checked, only that it is not
		// null.
		bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, _Check_xml,
				false);
		entity = FileRelayApi.propfind(this.getTokenPack(),
				this.getTokenPack().getUserid(), root, name,
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, false);
		file = FileRelayApi.findFile(this.getTokenPack(), this.getTokenPack()
				.getUserid(), root, (String) bean.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		Assert.assertNotNull(file.getAttribute());
		data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		// The server records a change time even though none was sent.
		Assert.assertTrue(data != null);
	}

	/**
	 * Sends attribute XML built by AttributeUtil from random values. It checks the stored
	 * attributes, the change time and the sync attributes saved in the database.
	 */
	@Test(description = "")
	public void directupload_attribute_sync() throws APIException, IOException {
		Attribute attribute = new Attribute();
		// The product of currentTimeMillis() and random() is a double. The (int) cast clamps
		// anything above Integer.MAX_VALUE to 2147483647, so large products give that value. The
		// test compares whatever string was produced, so clamping does not affect the check.
		attribute.setCreationtime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math
				.random())));
		attribute.setLastaccesstime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		// Only the last write time is fixed, so the database change time can be compared exactly
		// with Last_writetime.
		attribute.setLastwritetime(Last_writetime);
		attribute.setX_restrictlocale("en_US");
		attribute.setX_machinename(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setX_timeforsynccheck(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// AttributeUtil.getAttribute(attribute, true) turns the bean into the attribute XML sent
		// with the upload.
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, null, AttributeUtil.getAttribute(attribute, true), false);
		Entity entity = FileRelayApi.propfind(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, false);
		FileBase file = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, (String) bean
				.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		// The two-argument checkAttribute compares the sent bean with what findFile returns. The
		// one-argument form compares with Check_xml instead.
		checkAttribute(attribute, file.getAttribute());
		String data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		// The change time comes from the sent lastwritetime.
		Assert.assertEquals(data, Last_writetime);
		Attribute _attribute = new Attribute();
		_attribute.setCreationtime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		_attribute.setFinfo(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		_attribute.setLastaccesstime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		_attribute.setLastwritetime(Last_writetime);
		_attribute.setX_restrictlocale("en_US");
		_attribute.setX_machinename(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		_attribute.setX_timeforsynccheck(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		name = FileRelayUtil.createTestFileName();
		// A second file with new random values is checked both by getFileinfo and by propfind.
		bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null,
				AttributeUtil.getAttribute(_attribute, true), false);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
		entity = FileRelayApi.propfind(this.getTokenPack(),
				this.getTokenPack().getUserid(), root, name,
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, false);
		file = FileRelayApi.findFile(this.getTokenPack(), this.getTokenPack()
				.getUserid(), root, (String) bean.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		Assert.assertNotNull(file.getAttribute());
		checkAttribute(_attribute, file.getAttribute());
		data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		Assert.assertTrue(data != null);

		// getFileSyncAttr reads TimeForSyncCheck, MachineName and FInfo from the database. With
		// short values, each must equal what was sent.
		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		Assert.assertEquals(map.get("TimeForSyncCheck"),
				_attribute.getX_timeforsynccheck());
		Assert.assertEquals(map.get("MachineName"),
				_attribute.getX_machinename());
		Assert.assertEquals(map.get("FInfo"), _attribute.getFinfo());
	}

	/**
	 * Sends 35-character values for FInfo, machine name and time-for-sync-check. It then checks
	 * how the database stores them: the two text fields keep their trailing characters, and the
	 * sync time becomes "0".
	 */
	@Test(description = "")
	public void directupload_attribute_sync_error() throws APIException,
			IOException {
		Attribute attribute = new Attribute();
		attribute.setCreationtime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		// Each of these three values is 35 characters long, as the substring arithmetic below
		// relies on.
		attribute.setFinfo(String.valueOf("123456789012345678901234567890abcde"));
		attribute.setLastaccesstime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setLastwritetime(Last_writetime);
		attribute.setX_restrictlocale("en_US");
		attribute.setX_machinename(String
				.valueOf("123456789012345678901234567890abcde"));
		attribute.setX_timeforsynccheck(String
				.valueOf("123456789012345678901234567890abcde"));
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// The first upload, checked the same way as in the valid-sync test.
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, null, AttributeUtil.getAttribute(attribute, true), false);
		Entity entity = FileRelayApi.propfind(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, false);
		FileBase file = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, (String) bean
				.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		checkAttribute(attribute, file.getAttribute());
		String data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		// The change time still follows lastwritetime even though other fields are oversized.
		Assert.assertEquals(data, Last_writetime);
		Attribute _attribute = new Attribute();
		_attribute.setCreationtime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		_attribute
				.setFinfo(String.valueOf("123456789012345678901234567890abcde"));
		_attribute.setLastaccesstime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		_attribute.setLastwritetime(Last_writetime);
		_attribute.setX_restrictlocale("en_US");
		_attribute.setX_machinename(String
				.valueOf("123456789012345678901234567890abcde"));
		_attribute.setX_timeforsynccheck(String
				.valueOf("123456789012345678901234567890abcde"));
		name = FileRelayUtil.createTestFileName();
		bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null,
				AttributeUtil.getAttribute(_attribute, true), false);
		entity = FileRelayApi.propfind(this.getTokenPack(),
				this.getTokenPack().getUserid(), root, name,
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, false);
		file = FileRelayApi.findFile(this.getTokenPack(), this.getTokenPack()
				.getUserid(), root, (String) bean.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		Assert.assertNotNull(file.getAttribute());
		checkAttribute(_attribute, file.getAttribute());
		data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		Assert.assertTrue(data != null);

		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		// A 35-character non-numeric time-for-sync-check is stored as "0".
		Assert.assertEquals(map.get("TimeForSyncCheck"), "0");
		// Worked example: length 35 minus 15 is 20, so substring(20, 35) gives the last 15
		// characters, "1234567890abcde". The machine name keeps only these.
		Assert.assertEquals(map.get("MachineName"), "123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length() - 15,"123456789012345678901234567890abcde".length()));
		// Length 35 minus 17 is 18, so substring(18, 35) gives the last 17 characters,
		// "901234567890abcde". FInfo keeps only these.
		Assert.assertEquals(map.get("FInfo"), "123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length() - 17,"123456789012345678901234567890abcde".length()));
	}
	
	/**
	 * Combines same-name version uploads with the "1" option and sync attributes. It runs 20
	 * overwrites with a new random sync time each, then checks history, both downloads and the
	 * database sync attributes.
	 */
	@Test(description = "")
	public void directupload_with_samename_av_sync_attr()
			throws APIException, IOException, NoSuchAlgorithmException {
		Attribute attribute = new Attribute();
		attribute.setCreationtime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute
				.setFinfo(String.valueOf("123456789012345678901234567890abcde"));
		attribute.setLastaccesstime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setLastwritetime(Last_writetime);
		attribute.setX_restrictlocale("en_US");
		attribute.setX_machinename(String
				.valueOf("123456789012345678901234567890abcde"));
		attribute.setX_timeforsynccheck(String
				.valueOf("123456789012345678901234567890abcde"));
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// The first version is 16 bytes and carries no attribute XML.
		SHA512CheckSumRandomByteGenerateInputStream is_v1 = new SHA512CheckSumRandomByteGenerateInputStream(
				size);
		WebStorageBean bean_av_v1 = WebRelayApi.webrelay_directupload(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), null, root, dislpay, panel, null, null,
				null, null, null, false, is_v1, is_v1.available(), name, null,
				null, null, null, null, null, null, null, false, null, "1");
		Assert.assertEquals(bean_av_v1.getXml_status(), "0");
		Assert.assertEquals(bean_av_v1.getXml_rawfilename(), name);

		// Without the option, a same-name upload collides, just as in
		// directupload_with_samename_av.
		WebStorageBean bean_214 = this.uploadfile(name, root, size, dislpay,
				panel, null, infectedfile);
		Assert.assertEquals(bean_214.getXml_status(), String.valueOf(214));

		size = 1000;
		// The expected attribute holds the truncated FInfo and machine name; the sync time is
		// filled in on each pass of the loop.
		Attribute _attribute = new Attribute();
		_attribute
				.setFinfo("123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length() - 17,"123456789012345678901234567890abcde".length()));
		_attribute.setX_machinename("123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length() - 15,"123456789012345678901234567890abcde".length()));
		SHA512CheckSumRandomByteGenerateInputStream is =null;
		WebStorageBean bean_av ;
		// Twenty overwrites of the same file id, each with a fresh 1000-byte stream. Only the
		// stream from the last pass is kept in is for the download check.
		for (int i = 0; i < 20; i++) {
			// Replaces the 35-character sync time with a number from 0 to 9999 before each upload,
			// so the oversized value set earlier is never sent.
			attribute.setX_timeforsynccheck(String.valueOf((int) (10000 * Math
					.random())));
			is = new SHA512CheckSumRandomByteGenerateInputStream(
					size);
			bean_av = WebRelayApi.webrelay_directupload(
					this.getTokenPack().getWebrelay(), this.getTokenPack()
							.getToken(), null, root, dislpay, panel, null, null,
					null, null, AttributeUtil.getAttribute(attribute, true), false, is,
					is.available(), name, null, null, null, null, null, null,
					null, null, false, null, "1");
			Assert.assertEquals(bean_av.getXml_status(), "0");
			Assert.assertEquals(bean_av.getXml_fileid(), bean_av_v1.getXml_fileid());
			Assert.assertEquals(bean_av.getXml_rawfilename(), name);
			
			// folderBrowse receives a cookie whose sid comes from SIDEnum. The listing is read
			// with that cookie, which is the listing whose attributes are compared.
			ACookie cookie = new EeeStorageCookie();
			cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
			FolderBrowse folderBrowse = FileRelayApi.folderBrowse(this
					.getTokenPack(), this.getTokenPack().getUserid(), root,
					null, cookie, null, null,
					null, null, false);
			Assert.assertEquals(folderBrowse.getStatus(), 0);
			// The folder holds only this one file, so entry 0 is the file being overwritten.
			FileBase file = (FileBase) folderBrowse.getFiles().get(0);
			// The expected sync time follows the value sent on this pass.
			_attribute.setX_timeforsynccheck(attribute.getX_timeforsynccheck());
			checkAttribute(_attribute, file.getAttribute());
		}

		FilehistoryList filehistoryList = FileRelayApi.getfilehistory(
				this.getTokenPack(), this.getTokenPack().getUserid(),
				bean_av_v1.getXml_fileid(), true);
		Assert.assertEquals(filehistoryList.getParent(), root);
		// Twenty overwrites leave twenty history entries.
		Assert.assertEquals(filehistoryList.getList().size(), 20);


		SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), bean_av_v1
				.getXml_fileid(), null, this.getTokenPack().getUserid(), null,
				null, null, null, out, null, null, null);
		// The current content matches the stream from the final pass.
		Assert.assertEquals(out.getCheckSum(), is.getCheckSum());

		out = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), bean_av_v1
				.getXml_fileid(), null, null, String.valueOf(1), null, null,
				null, out, null, null, null);
		Assert.assertEquals(out.getCheckSum(), is_v1.getCheckSum());

		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null,
				this.getServicegatewayUrl(),
				bean_av_v1.getXml_fileid());
		// The database keeps the sync time from the last upload. The two text fields are truncated
		// as in directupload_attribute_sync_error.
		Assert.assertEquals(map.get("TimeForSyncCheck"),
				attribute.getX_timeforsynccheck());
		Assert.assertEquals(map.get("MachineName"),
				"123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length() - 15,"123456789012345678901234567890abcde".length()));
		Assert.assertEquals(map.get("FInfo"),
				"123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length() - 17,"123456789012345678901234567890abcde".length()));
	}

	/**
	 * Sends millisecond-precision attribute times. The stored change time must be the ten-digit
	 * Last_writetime; a second upload with _Check_xml needs only a non-null change time.
	 */
	@Test(description = "")
	public void directupload_attribute_milliseconds() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// Check_xml_milliseconds goes into the attribute slot.
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, null, Check_xml_milliseconds, false);
		Entity entity = FileRelayApi.propfind(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, false);
		FileBase file = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, (String) bean
				.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		String data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		// 1208172789123 in the XML must come back as 1208172789.
		Assert.assertEquals(data, Last_writetime);
		name = FileRelayUtil.createTestFileName();
		// The second file has no lastwritetime and is checked only for presence.
		bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				responseurl, infectedfile, null, null, null, null, _Check_xml,
				false);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
		file = FileRelayApi.findFile(this.getTokenPack(), this.getTokenPack()
				.getUserid(), root, (String) bean.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		Assert.assertNotNull(file.getAttribute());
		data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		Assert.assertTrue(data != null);
	}

	/**
	 * A reuse upload that also carries Check_xml must update the reused file's attributes and
	 * change time.
	 */
	@Test(description = "")
	public void directupload_reusefileid_attribute() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 1;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		Entity entity = FileRelayApi.propfind(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, false);

		size = 100;
		String _name = name;
		// The id of the first file and Check_xml go into consecutive slots, so both the content
		// and the attributes are replaced in one call.
		WebStorageBean reuse_bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), _name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, (String) bean.getReturnattributes().get("n"), Check_xml,
				false);
		Assert.assertEquals((String) reuse_bean.getReturnattributes().get("n"),
				(String) bean.getReturnattributes().get("n"));
		this.checkupload_attributes(this.getFileinfo(root, name), size,
				reuse_bean, infectedfile);

		String data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		// The change time follows the lastwritetime in Check_xml after the reuse.
		Assert.assertEquals(data, Last_writetime);
		FileBase file = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, (String) bean
				.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		checkAttribute(file.getAttribute());
	}

	/**
	 * Same as directupload_reusefileid_attribute, but with random sync attributes. It also checks
	 * that the database sync attributes match the sent values.
	 */
	@Test(description = "")
	public void directupload_reusefileid_attribute_sync() throws APIException,
			IOException {
		Attribute attribute = new Attribute();
		attribute.setCreationtime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math
				.random())));
		attribute.setLastaccesstime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setLastwritetime(Last_writetime);
		attribute.setX_restrictlocale("en_US");
		attribute.setX_machinename(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setX_timeforsynccheck(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		boolean infectedfile = false;
		int size = 1;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		Entity entity = FileRelayApi.propfind(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, false);

		size = 100;
		String _name = name;
		// The reuse slot and the attribute slot are both filled in a single upload.
		WebStorageBean reuse_bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), _name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, (String) bean.getReturnattributes().get("n"),
				AttributeUtil.getAttribute(attribute, true), false);
		Assert.assertEquals((String) reuse_bean.getReturnattributes().get("n"),
				(String) bean.getReturnattributes().get("n"));

		this.checkupload_attributes(this.getFileinfo(root, name), size,
				reuse_bean, infectedfile);

		String data = UserEntryUtil.getFileLastChangeTime(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		Assert.assertEquals(data, Last_writetime);
		FileBase file = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, (String) bean
				.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		// The stored attributes must match the sent bean, and the sync map must hold the same
		// three values.
		checkAttribute(attribute, file.getAttribute());
		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null,
				this.getServicegatewayUrl(),
				(String) bean.getReturnattributes().get("n"));
		Assert.assertEquals(map.get("TimeForSyncCheck"),
				attribute.getX_timeforsynccheck());
		Assert.assertEquals(map.get("MachineName"),
				attribute.getX_machinename());
		Assert.assertEquals(map.get("FInfo"), attribute.getFinfo());

	}

	/**
	 * An upload with a null response URL must still succeed and pass the usual checks.
	 */
	@Test(description = "")
	public void directupload_with_null_responseurl() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				null, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * invocationCount = 20 runs this method twenty times, and each run creates its own folder. The
	 * upload uses a null response URL with the flag set to true.
	 */
	@Test(description = "", invocationCount = 20, enabled = true)
	public void directupload_with_null_responseurl_and_with_parameter()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(),
				name, root, size, dislpay, panel, null, infectedfile,
				null, null, null, null, null, true);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Uploads into a deleted folder, with the recycle bin emptied, using a null response URL and
	 * the flag set to true.
	 */
	@Test(description = "")
	public void directupload_with_null_responseurl_and_with_parameter_at_remove_parent()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		FileRelayApi.folderRemove(this.getTokenPack(), root, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(this
				.getTokenPack(), this.getTokenPack().getUserid());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), name, root,
				size, dislpay, panel, null, infectedfile, null, null, null, null, null, true);
		// The failure is reported as XML status 218, and no raw file name comes back.
		Assert.assertEquals(bean.getXml_status(), String.valueOf(218));
		Assert.assertTrue(bean.getXml_rawfilename() == null);
	}

	/**
	 * Root "-3" is used as a parent directly, with the null-URL and flag-true upload. XML status
	 * 253 is expected, and no raw file name.
	 */
	@Test(description = "")
	public void directupload_with_null_responseurl_and_with_parameter_at_backup()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "-3";
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), name, root,
				size, dislpay, panel, null, infectedfile, null, null, null, null, null, true);
		Assert.assertEquals(bean.getXml_status(), String.valueOf(253));
		Assert.assertTrue(bean.getXml_rawfilename() == null);
	}

	/**
	 * A frozen account through the null-URL and flag-true path, expecting XML status 226 and no
	 * raw file name.
	 */
	@Test(description = "")
	public void directupload_with_null_responseurl_and_with_parameter_userstate_frozen() throws Exception {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		Token token = this.initFrozenTokenUser();
		WebStorageBean bean = this.uploadfile(token
				.getWebrelay(), token.getToken(), name, root,
				size, dislpay, panel, null, infectedfile, null, null, null, null, null, true);
		Assert.assertEquals(bean.getXml_status(), String.valueOf(226));
		Assert.assertTrue(bean.getXml_rawfilename() == null);
	}
	/**
	 * A closed account through the same path, expecting the same 226.
	 */
	@Test(description = "")
	public void directupload_with_null_responseurl_and_with_parameter_userstate_close() throws Exception {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		Token token = this.initCloseTokenUser();
		WebStorageBean bean = this.uploadfile(token
				.getWebrelay(), token.getToken(),name, root,
				size, dislpay, panel, null, infectedfile, null, null, null, null, null, true);
		Assert.assertEquals(bean.getXml_status(), String.valueOf(226));
		Assert.assertTrue(bean.getXml_rawfilename() == null);
	}

	/**
	 * Reuses a file id with Check_xml, a null response URL and the flag set to true.
	 */
	@Test(description = "")
	public void directupload_reusefileid_attribute_with_null_responseurl_and_with_parameter()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 1;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);

		size = 100;
		String _name = name;
		// The null-URL form reports its result in XML fields, so the id is read with getXml_fileid
		// rather than from the return attributes.
		WebStorageBean reuse_bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), _name, root,
				size, dislpay, panel, null, infectedfile, null, null, null,
				(String) bean.getReturnattributes().get("n"), Check_xml, true);
		// The XML file id must equal the original id.
		Assert.assertEquals(reuse_bean.getXml_fileid(),
				(String) bean.getReturnattributes().get("n"));
		this.checkupload_attributes(this.getFileinfo(root, name), size,
				reuse_bean, infectedfile);
		FileBase file = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, (String) bean
				.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		checkAttribute(file.getAttribute());
	}

	/**
	 * Same reuse as the previous test, but with "12345" in the third trailing slot. The outcome
	 * must be unchanged.
	 */
	@Test(description = "")
	public void directupload_reusefileid_attribute_with_null_responseurl_and_with_parameter_dis()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 1;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);

		size = 100;
		String _name = name;
		// The three extra trailing arguments are null, null and "12345". Only this last one
		// differs from the previous test.
		WebStorageBean reuse_bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), _name, root,
				size, dislpay, panel, null, infectedfile, null, null, null,
				(String) bean.getReturnattributes().get("n"), Check_xml, true,
				null, null, "12345");
		Assert.assertEquals(reuse_bean.getXml_fileid(),
				(String) bean.getReturnattributes().get("n"));
		this.checkupload_attributes(this.getFileinfo(root, name), size,
				reuse_bean, infectedfile);
		FileBase file = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, (String) bean
				.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
		checkAttribute(file.getAttribute());
	}

	/**
	 * Uploads a file to root, then sends a same-name upload labelled "directupload_dis" with a
	 * null response URL. It checks only that the first file is still as uploaded.
	 */
	@Test(description = "")
	public void directupload_at_root_dis() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		// The result of this call is ignored. Only the first file's state afterward is asserted.
		uploadfile(this.getTokenPack().getWebrelay(), this.getTokenPack()
				.getToken(), name, root, size, dislpay, panel, null,
				infectedfile, null, null, null, null, null, false, null, null,
				"directupload_dis");
		// The check uses the first bean, so the second call must not have changed the stored file.
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}

	/**
	 * Reuses a file id through the longest overload, which adds an XOmniParameter. Its client
	 * version is cleared and its EEE_MANU value set.
	 */
	@Test(description = "")
	public void directupload_reusefileid_attribute_with_null_responseurl_and_with_parameter_dis_xOmniParameter()
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 1;
		String root = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);

		size = 100;
		String _name = name;
		// The parameter comes from SystemEnviroment and is adjusted before being passed as the
		// last argument.
		XOmniParameter parameter = SystemEnviroment.getXOmniParameter();
		parameter.setClientVersion(null);
		parameter.setEEE_MANU("directupload_xOmniParameter");
		// No assertion follows, so this test fails only if the call itself throws.
		this.uploadfile(this.getTokenPack().getWebrelay(), this.getTokenPack()
				.getToken(), _name, root, size, dislpay, panel, null,
				infectedfile, null, null, null, (String) bean
						.getReturnattributes().get("n"), Check_xml, true, null,
				null, "directupload_parameter_disXOmniParameter", null,
				parameter);
	}

	/**
	 * Root-level version of the previous test. The upload with XOmniParameter runs after a normal
	 * upload of the same name, and the first file must still pass its checks.
	 */
	@Test(description = "")
	public void directupload_at_root_dis_xOmniParameter() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		XOmniParameter parameter = SystemEnviroment.getXOmniParameter();
		parameter.setClientVersion(null);
		parameter.setEEE_MANU("directupload_xOmniParameter");
		this.uploadfile(this.getTokenPack().getWebrelay(), this.getTokenPack()
				.getToken(), name, root, size, dislpay, panel, null,
				infectedfile, null, null, null, null, null, false, null, null,
				"directupload_at_root_dis_xOmniParameter", null, parameter);
		this.checkupload_attributes(this.getFileinfo(root, name), size, bean,
				infectedfile);
	}
	
	/**
	 * Checks the stored root folder id, first for root "0" and then for root "-7".
	 */
	@Test
	public void upload_check_RootFolder() throws APIException, IOException {
		check_root_id("0");
		check_root_id("-7");
	}
	
	/**
	 * A file uploaded with its computer sequence into a new backup root folder must record "-3" as
	 * its root folder id, not the backup folder's own id.
	 */
	@Test(description = "")
	public void upload_check_RootFolder_backup() throws APIException,
			IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername, this.getTokenPack()
				.getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(this.getTokenPack(), this.getTokenPack()
						.getUserid(), computername, this.getComputerseq(), 1);
		boolean infectedfile = false;
		int size = 16;
		String root = folderids.get(0).getId();
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(this.getTokenPack()
				.getWebrelay(), this.getTokenPack().getToken(), name, root,
				size, dislpay, panel, responseurl, infectedfile, null, null,
				null, null, null, false, folderids.get(0).getComputerseq(), null);
		Entity entity = FileRelayApi.propfind(this.getTokenPack(), this
				.getTokenPack().getUserid(), root, name,
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		this.checkupload_attributes(this.getTokenPack(), entity, size, bean,
				infectedfile, true);
		String fileid = (String) bean.getReturnattributes().get("n");
		
		// getUserFileTableRootFolderId reads the root folder id column for the file id.
		String rootid = UserEntryUtil.getUserFileTableRootFolderId(null,this.getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, "-3");
	}
	/**
	 * Given a root, this checks that files uploaded at the root, in a subfolder, and in a
	 * subfolder whose own root folder id was cleared all store that root as their root folder id.
	 */
	private void check_root_id(String root)
			throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = this.uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		// Every upload here reads its id from return attribute "n", because these uploads all use
		// the default response URL.
		String fileid = (String) bean.getReturnattributes().get("n");

		String rootid = UserEntryUtil.getUserFileTableRootFolderId(null,this.getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		// The same name can be reused because the subfolder is a different parent.
		bean = this.uploadfile(name, folderid, size, dislpay, panel,
				responseurl, infectedfile);
		fileid = (String) bean.getReturnattributes().get("n");

		 rootid = UserEntryUtil.getUserFileTableRootFolderId(null,this.getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);
		// A zero-byte file with a folder-style name in the subfolder.
		bean = this.uploadfile(FileRelayUtil.createTestFolderName(), folderid, 0, dislpay, panel,
				responseurl, infectedfile);
		fileid = (String) bean.getReturnattributes().get("n");

		 rootid = UserEntryUtil.getUserFileTableRootFolderId(null,this.getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);
		// A new subfolder for the cleared-root case.
		folderid = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		//模擬在root folder 的rootfolderid 沒有的狀況
		UserEntryUtil.setRootFolderId(null,this.getServicegatewayUrl(), folderid, null);
		
		// The upload goes into a folder whose root folder id was set to null just before.
		bean = this.uploadfile(name, folderid, size, dislpay, panel,
				responseurl, infectedfile);
		fileid = (String) bean.getReturnattributes().get("n");

		// The pending-update tool runs before the file's root id is read. The assertion after it
		// expects the file to carry the real root even though its parent's column was cleared.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		 rootid = UserEntryUtil.getUserFileTableRootFolderId(null,this.getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);
		// A final zero-byte upload straight into the root.
		bean = this.uploadfile(FileRelayUtil.createTestFolderName(), root, 0, dislpay, panel,
				responseurl, infectedfile);
		fileid = (String) bean.getReturnattributes().get("n");

		 rootid = UserEntryUtil.getUserFileTableRootFolderId(null,this.getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);
	}
	/**
	 * Each rn test first calls folderRemove on root "0" with two true flags. It then uploads with
	 * a generated name plus an encoded argument at the end, and expects the server's raw file name
	 * to equal rn.
	 */
	@Test(description = "")
	public void directupload_at_root_rn_space() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		// Runs before any upload, so the later findFile and getFileinfo calls at root look at
		// entries made after this call.
		FileRelayApi.folderRemove(getTokenPack(), root, true, true, null);
		String name = FileRelayUtil.createTestFileName();
		XOmniParameter parameter = SystemEnviroment.getXOmniParameter();
		parameter.setClientVersion(null);
		parameter.setEEE_MANU("directupload_xOmniParameter");
		// The encoded argument below is passed exactly as written, including its embedded spaces.
		String rn = "健保補充保費 定存逾36萬、股利都要課_(360p).mp4";
		WebStorageBean bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				null, infectedfile, null, null, null, null, null, true, null, null,
				"directupload_at_root_dis_xOmniParameter", null, parameter,
				"5YGl5L+d6KOc5YWF5L+d6LK7IOWumuWtmOmAvjM26JCs44CB6IKh5Yip6YO96KaB  6KqyXygzNjBwKS5tcDQ=");
		// name and rn differ, so this assertion shows that the stored display name is not taken
		// from name.
		Assert.assertEquals(rn, bean.getXml_rawfilename());
		// setFilename switches the bean to rn, so checkupload_attributes compares against the
		// stored display name.
		bean.setFilename(rn);
		FileBase fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, bean.getXml_fileid());
		Assert.assertEquals(fileBase.getRealdisplay(), rn);
		this.checkupload_attributes(this.getFileinfo(root, rn), size, bean,
				infectedfile);
		// A second display name through the same path, reusing name and parameter.
		rn = "0412周會筆記.txt";
		bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				null, infectedfile, null, null, null, null, null, true, null, null,
				"directupload_at_root_dis_xOmniParameter", null, parameter,
				"MDQxMuWRqOacg+ethuiomC50eHQ=");
		Assert.assertEquals(rn, bean.getXml_rawfilename());
		bean.setFilename(rn);
		fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, bean.getXml_fileid());
		Assert.assertEquals(fileBase.getRealdisplay(), rn);
		this.checkupload_attributes(this.getFileinfo(root, rn), size, bean,
				infectedfile);
	}
	/**
	 * A single-character rn passed through Base64.encodeToBase64String with the charset "utf-8",
	 * sent with the flag set to true.
	 */
	@Test(description = "")
	public void directupload_at_root_rn() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		FileRelayApi.folderRemove(getTokenPack(), root, true, true, null);
		String name = FileRelayUtil.createTestFileName();
		XOmniParameter parameter = SystemEnviroment.getXOmniParameter();
		parameter.setClientVersion(null);
		parameter.setEEE_MANU("directupload_xOmniParameter");
		// rn is encoded by the same helper in the call below, so the assertion compares it with
		// its own encoded form as sent.
		String rn = "寶";
		WebStorageBean bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				null, infectedfile, null, null, null, null, null, true, null, null,
				"directupload_at_root_dis_xOmniParameter", null, parameter,
				Base64.encodeToBase64String(rn, "utf-8"));
		Assert.assertEquals(rn, bean.getXml_rawfilename());
		bean.setFilename(rn);
		FileBase fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, bean.getXml_fileid());
		Assert.assertEquals(fileBase.getRealdisplay(), rn);
		this.checkupload_attributes(this.getFileinfo(root, rn), size, bean,
				infectedfile);
	}
	/**
	 * Same as directupload_at_root_rn, but with twelve random Chinese characters from
	 * createRandomChinese(12). findFile is not repeated here.
	 */
	@Test(description = "")
	public void directupload_at_root_rn_RandomChinese() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		FileRelayApi.folderRemove(getTokenPack(), root, true, true, null);
		String name = FileRelayUtil.createTestFileName();
		XOmniParameter parameter = SystemEnviroment.getXOmniParameter();
		parameter.setClientVersion(null);
		parameter.setEEE_MANU("directupload_xOmniParameter");
		String rn = FileRelayUtil.createRandomChinese(12);
		WebStorageBean bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				null, infectedfile, null, null, null, null, null, true, null, null,
				"directupload_at_root_dis_xOmniParameter", null, parameter,
				Base64.encodeToBase64String(rn, "utf-8"));
		Assert.assertEquals(rn, bean.getXml_rawfilename());
		bean.setFilename(rn);
		this.checkupload_attributes(this.getFileinfo(root, rn), size, bean,
				infectedfile);
	}
	/**
	 * The same single-character rn, sent with the flag set to false. The server must still report
	 * rn as the raw name.
	 */
	@Test(description = "")
	public void directupload_at_root_post_rn() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		FileRelayApi.folderRemove(getTokenPack(), root, true, true, null);
		String name = FileRelayUtil.createTestFileName();
		XOmniParameter parameter = SystemEnviroment.getXOmniParameter();
		parameter.setClientVersion(null);
		parameter.setEEE_MANU("directupload_xOmniParameter");
		String rn = "寶";
		WebStorageBean bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				null, infectedfile, null, null, null, null, null, false, null, null,
				"directupload_at_root_dis_xOmniParameter", null, parameter,
				Base64.encodeToBase64String(rn, "utf-8"));
		Assert.assertEquals(rn, bean.getXml_rawfilename());
		bean.setFilename(rn);
		this.checkupload_attributes(this.getFileinfo(root, rn), size, bean,
				infectedfile);
	}
	/**
	 * Random Chinese rn with the flag set to false.
	 */
	@Test(description = "")
	public void directupload_at_root_post_rn_RandomChinese() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		FileRelayApi.folderRemove(getTokenPack(), root, true, true, null);
		String name = FileRelayUtil.createTestFileName();
		XOmniParameter parameter = SystemEnviroment.getXOmniParameter();
		parameter.setClientVersion(null);
		parameter.setEEE_MANU("directupload_xOmniParameter");
		String rn = FileRelayUtil.createRandomChinese(12);
		WebStorageBean bean = this.uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				null, infectedfile, null, null, null, null, null, false, null, null,
				"directupload_at_root_dis_xOmniParameter", null, parameter,
				Base64.encodeToBase64String(rn, "utf-8"));
		Assert.assertEquals(rn, bean.getXml_rawfilename());
		bean.setFilename(rn);
		this.checkupload_attributes(this.getFileinfo(root, rn), size, bean,
				infectedfile);
	}

	
	/**
	 * Checks that the rn value, not the name argument, is what collides. A file is uploaded under
	 * name, then a different name is sent with that first name encoded as rn.
	 */
	@Test(description = "")
	public void directupload_at_root_rn_same_name() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 16;
		String root = "0";
		FileRelayApi.folderRemove(getTokenPack(), root, true, true, null);
		String name = FileRelayUtil.createTestFileName();
		// The first upload sends null for both the XOmniParameter and the encoded name, so it is
		// stored under name itself.
		uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				null, infectedfile, null, null, null, null, null, false, null, null,
				"directupload_at_root_dis_xOmniParameter", null, null, null);
		// rn keeps the first file's name before name is replaced by a fresh one.
		String rn = name;
		name = FileRelayUtil.createTestFileName();
		WebStorageBean bean1 = uploadfile(this.getTokenPack().getWebrelay(), this
				.getTokenPack().getToken(), name, root, size, dislpay, panel,
				null, infectedfile, null, null, null, null, null, true, null, null,
				"directupload_at_root_dis_xOmniParameter", null, null,
				Base64.encodeToBase64String(rn, "utf-8"));
		// The second upload collides with 214 even though its name argument is new, so the encoded
		// rn decides which existing file it hits.
		Assert.assertEquals(bean1.getXml_status(), String.valueOf(214));
	}

}
