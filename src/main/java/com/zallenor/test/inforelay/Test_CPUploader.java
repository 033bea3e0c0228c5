/*
 * Runs an ordered TestNG chain against the file relay and the CP uploader API. A content-provider
 * user uploads files, registers them under product names with localized metadata, links them into
 * folders under a model, and sets their status. The tests then check what a second test user and a
 * live-update token can see, with and without an EEE_PROD cookie. The chain is prepare →
 * productbrowse → multilink → utilitylist → updatemetadata → check_by_content →
 * check_by_testuserinfo → skunum checks → clear, fixed by dependsOnMethods. Each step reads ids,
 * names, parents and metadata that earlier steps stored in instance fields, so a step cannot pass
 * when run alone.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.MetaData;
import com.zallenor.qed.bean.Model;
import com.zallenor.qed.bean.ModelList;
import com.zallenor.qed.bean.Multilink;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.Utilitylist;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.CPUploaderApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.BufferDownloadInputStream;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.ThreadUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "productbrowse", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_CPUploader extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * Runs once before any test; every later call made through getTokenPack() acts as this
	 * content-provider user.
	 */
	@BeforeClass
	public void beforeclass() throws Exception {
		setTokenPack(initContentProviderUser());
	}

	/**
	 * Model name that productbrowse expects to find, used as the model in both multilink calls and
	 * as the EEE_PROD cookie value in the later lookups.
	 */
	public static String Qedtest = "qedtest";
	public static String QedtestRemark = "qedtestRemark";

	/**
	 * Folder name given to multilink for the first file; utilitylist must list it, and
	 * checkDownloadCenter never removes it.
	 */
	public static String BIOS = "bios";

	/**
	 * Filled in during the run: the file name in multilink, the id returned by multilink, and the
	 * parent in check_by_content; check_by_testuserinfo reads all three.
	 */
	private String bios_filename;
	private String bios_fileid;
	private String bios_parent;
	/**
	 * Byte size of the uploaded file; the entry info and the count of downloaded bytes must both
	 * equal 666.
	 */
	private long bios_filesize = 666;
	private String lang1 = "en_US";
	private String lang2 = "zh_CN";

	/**
	 * Kept so check_by_content and check_by_testuserinfo can compare the server's metadata with
	 * what updatemetadata sent.
	 */
	private MetaData lang1MetaData;
	private MetaData lang2MetaData;

	/**
	 * Folder name made fresh on each run; checkDownloadCenter keeps it alongside BIOS.
	 */
	private String randomfoldername;
	private String randomfilename;
	private String randomfileid;
	private String random_parent;
	/**
	 * Uploaded size of the random file; direct and buffered downloads must each count 456 bytes.
	 */
	private long random_filesize = 456;

	/**
	 * Second test user and its token, both set in productbrowse; every later lookup "from outside"
	 * uses them.
	 */
	private TestUserInfo info;
	private Token qedtoken;

	@Test(description = "p")
	public void prepare_for_cpuploader_process() throws APIException,
			IOException {
		// The file name is assigned to the field inside the argument list, so the name stored is
		// exactly the one sent to the upload; parent "0" is passed as the folder id.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0",

		qtestskumfilename = FileRelayUtil.createTestFileName(), bios_filesize);

		// The order fixes the array indices: index 0 holds lang1 (en_US) metadata and index 1
		// holds lang2 (zh_CN), which the skunum checks rely on.
		String[] locales = { lang1, lang2 };

		qtestskumMetaDatas = getMetaDatas(locales);

		// The id returned by cp_uploader_process is stored, not the uploaded fileid; the skunum
		// checks look the file up by this returned id.
		qtestskumfileid = CPUploaderApi.cp_uploader_process(getTokenPack()
				.getWebrelay(), getTokenPack().getUserid(), getTokenPack(),
				fileid, Qtestskum, Qtestskum, qtestskumMetaDatas);

		// Each getMetaDatas call draws new random suffixes, so the three products usually carry
		// different tag, version, disp and desc values.
		qtestskum_8MetaDatas = getMetaDatas(locales);

		fileid = FileRelayApi.fileUpload(getTokenPack(), "0",
				qtestskum_8filename = FileRelayUtil.createTestFileName(),
				bios_filesize);

		qtestskum_8fileid = CPUploaderApi.cp_uploader_process(getTokenPack()
				.getWebrelay(), getTokenPack().getUserid(), getTokenPack(),
				fileid, Qtestskum_8, Qtestskum_8, qtestskum_8MetaDatas);

		qtestsku_8MetaDatas = getMetaDatas(locales);

		fileid = FileRelayApi.fileUpload(getTokenPack(), "0",
				qtestsku_8filename = FileRelayUtil.createTestFileName(),
				bios_filesize);

		qtestsku_8fileid = CPUploaderApi.cp_uploader_process(getTokenPack()
				.getWebrelay(), getTokenPack().getUserid(), getTokenPack(),
				fileid, Qtestsku_8, Qtestsku_8, qtestsku_8MetaDatas);

	}

	@Test(description = "productbrowse qedtest   qedtestRemark ", dependsOnMethods = "prepare_for_cpuploader_process")
	public void productbrowse() throws APIException, IOException {
		ModelList list = CPUploaderApi.productbrowse(getTokenPack()
				.getWebrelay(), getTokenPack().getUserid(), getTokenPack());
		Assert.assertEquals(list.getStatus(), 0);
		Assert.assertTrue(list.getModels().size() > 0);
		boolean check = false;
		// check is overwritten on every model, so the break is what keeps a true result; if no
		// model matches, the last model leaves it false.
		for (Model model : list.getModels()) {
			System.out.println(model.getName());
			check = (model.getName() != null && model.getName().equals(Qedtest) && model
					.getRemark().equals(QedtestRemark)) ? true : false;
			if (check) {
				break;
			}
		}
		Assert.assertTrue(check);

		// The user id and the getHashpwd value are exchanged at the service gateway for a token;
		// both results stay in fields for the later tests.
		info = getFactory().getTestUserInfobySite(getUserid(), true, "qed");

		qedtoken = ServiceGateWayApi.requsetToken(getServicegatewayUrl(),
				info.getUserid(), info.getHashpwd());

		ThreadUtil.sleep_sec(60);

	}

	@Test(description = "", dependsOnMethods = "productbrowse")
	public void multilink() throws APIException, IOException {
		// Same pattern as prepare: the generated name goes into bios_filename as it is sent, and
		// check_by_content later compares it with the server's display name.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0",
				bios_filename = FileRelayUtil.createTestFileName(),
				bios_filesize);

		Multilink list = CPUploaderApi.multilink(getTokenPack().getWebrelay(),
				getTokenPack().getUserid(), getTokenPack(), fileid, BIOS,
				Qedtest);
		Assert.assertEquals(list.getStatus(), 0);
		// The id from the multilink response, not the uploaded fileid, becomes bios_fileid, and
		// every later metadata, status and download call uses it.
		Assert.assertNotNull(bios_fileid = list.getFileid());
		Assert.assertNotNull(list.getModelname());
		Assert.assertEquals(list.getModelname(), Qedtest);

		randomfoldername = FileRelayUtil.createTestFolderName();

		String _fileid = FileRelayApi.fileUpload(getTokenPack(), "0",
				randomfilename = FileRelayUtil.createTestFileName(),
				random_filesize);

		Multilink _list = CPUploaderApi.multilink(getTokenPack().getWebrelay(),
				getTokenPack().getUserid(), getTokenPack(), _fileid,
				randomfoldername, Qedtest);

		Assert.assertEquals(_list.getStatus(), 0);
		Assert.assertNotNull(randomfileid = _list.getFileid());
		Assert.assertNotNull(_list.getModelname());
		Assert.assertEquals(_list.getModelname(), Qedtest);

	}

	@Test(description = "", dependsOnMethods = "multilink")
	public void utilitylist() throws APIException, IOException {
		Utilitylist list = CPUploaderApi.utilitylist(getTokenPack()
				.getWebrelay(), getTokenPack().getUserid(), getTokenPack(),
				Qedtest);
		Assert.assertEquals(list.getStatus(), 0);
		Assert.assertTrue(list.getFoldernames().size() > 0);
		// Membership is checked on getRealFoldernames, while getFoldernames is only checked for
		// being non-empty.
		ArrayList<String> foldrnames = list.getRealFoldernames();

		boolean check_bios = foldrnames.indexOf(BIOS) >= 0;

		boolean check_random = foldrnames.indexOf(randomfoldername) >= 0;

		Assert.assertTrue(check_bios);
		Assert.assertTrue(check_random);

	}

	@Test(description = "", dependsOnMethods = "utilitylist")
	public void updatemetadata() throws APIException, IOException {
		// getMetaData is called once per locale, so lang1MetaData and lang2MetaData differ in
		// locale prefix and usually in random suffix.
		MetaData metadata = getMetaData(lang1);
		lang1MetaData = metadata;

		// Both updates target the same bios_fileid with "1"; the second call adds zh_CN data and
		// does not replace en_US, since check_by_content expects both locales afterwards.
		int rc = CPUploaderApi.updatemetadata(getTokenPack().getWebrelay(),
				getTokenPack().getUserid(), getTokenPack(), bios_fileid, "1",
				metadata);
		Assert.assertEquals(rc, 0);

		metadata = getMetaData(lang2);
		lang2MetaData = metadata;

		rc = CPUploaderApi.updatemetadata(getTokenPack().getWebrelay(),
				getTokenPack().getUserid(), getTokenPack(), bios_fileid, "1",
				metadata);
		Assert.assertEquals(rc, 0);

		// The random file gets status "1" but no metadata, so its later lookups expect all-null
		// metadata.
		rc = CPUploaderApi.updatefilestatus(getTokenPack().getWebrelay(),
				getTokenPack().getUserid(), getTokenPack(), randomfileid, "1");
		Assert.assertEquals(rc, 0);

	}

	@Test(description = "", dependsOnMethods = "updatemetadata")
	public void check_by_content() throws APIException, IOException {
		Entryinfo biosinfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, bios_fileid, true);
		Assert.assertEquals(biosinfo.getFilesize(), bios_filesize);
		Assert.assertEquals(biosinfo.getRealdisplay(), bios_filename);

		FileBase biosFileBase1 = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(),
				bios_parent = biosinfo.getParent(), bios_fileid, lang1);
		Assert.assertNotNull(biosFileBase1);
		checkmeta(biosFileBase1.getMetadata(), lang1MetaData);

		FileBase biosFileBase2 = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), biosinfo.getParent(), bios_fileid,
				lang2);
		Assert.assertNotNull(biosFileBase2);
		checkmeta(biosFileBase2.getMetadata(), lang2MetaData);

		// zh_TW never received metadata, yet findFile still returns an entry; checkmeta with null
		// then requires every metadata field to be null.
		FileBase biosFileBaseLocale_zh_TW = FileRelayApi.findFile(
				getTokenPack(), getTokenPack().getUserid(),
				biosinfo.getParent(), bios_fileid, "zh_TW");
		Assert.assertNotNull(biosFileBaseLocale_zh_TW);
		checkmeta(biosFileBaseLocale_zh_TW.getMetadata(), null);

		Entryinfo randominfo = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, randomfileid, true);
		Assert.assertEquals(randominfo.getFilesize(), random_filesize);
		Assert.assertEquals(randominfo.getRealdisplay(), randomfilename);

		FileBase biosFileBaseLocale_random = FileRelayApi.findFile(
				getTokenPack(), getTokenPack().getUserid(),
				random_parent = randominfo.getParent(), randomfileid, "en_US");
		Assert.assertNotNull(biosFileBaseLocale_random);
		checkmeta(biosFileBaseLocale_random.getMetadata(), null);

	}

	@Test(description = "", dependsOnMethods = "check_by_content")
	public void check_by_testuserinfo() throws APIException, IOException {

		// These four lookups run as the second user with no cookie and each must return null,
		// including the zh_TW and random-file cases.
		FileBase biosFileBase1 = FileRelayApi.findFile(qedtoken,
				info.getUserid(), bios_parent, bios_fileid, lang1);
		Assert.assertNull(biosFileBase1);

		FileBase biosFileBase2 = FileRelayApi.findFile(qedtoken,
				info.getUserid(), bios_parent, bios_fileid, lang2);
		Assert.assertNull(biosFileBase2);

		FileBase biosFileBaseLocale_zh_TW = FileRelayApi.findFile(qedtoken,
				info.getUserid(), bios_parent, bios_fileid, "zh_TW");
		Assert.assertNull(biosFileBaseLocale_zh_TW);

		FileBase biosFileBaseLocale_random = FileRelayApi.findFile(qedtoken,
				info.getUserid(), random_parent, randomfileid, "en_US");
		Assert.assertNull(biosFileBaseLocale_random);

		// Status for both files goes from the "1" set earlier to "0"; after this, the
		// cookie-bearing lookups below must find the files.
		int rc = CPUploaderApi.updatefilestatus(getTokenPack().getWebrelay(),
				getTokenPack().getUserid(), getTokenPack(), bios_fileid, "0");
		Assert.assertEquals(rc, 0);

		rc = CPUploaderApi.updatefilestatus(getTokenPack().getWebrelay(),
				getTokenPack().getUserid(), getTokenPack(), randomfileid, "0");
		Assert.assertEquals(rc, 0);

		Entryinfo biosinfo = FileRelayApi.getEntryinfo(qedtoken,
				info.getUserid(), false, bios_fileid, true);
		Assert.assertEquals(biosinfo.getFilesize(), bios_filesize);
		Assert.assertEquals(biosinfo.getRealdisplay(), bios_filename);

		// EEE_PROD is set to the model name Qedtest; the same cookie object is later switched to
		// randomfoldername for the random file.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setEEE_PROD(Qedtest);

		biosFileBase1 = FileRelayApi.findFile(qedtoken, info.getUserid(),
				biosinfo.getParent(), bios_fileid, lang1, cookie);
		Assert.assertNotNull(biosFileBase1);
		checkmeta(biosFileBase1.getMetadata(), lang1MetaData);

		biosFileBase2 = FileRelayApi.findFile(qedtoken, info.getUserid(),
				biosinfo.getParent(), bios_fileid, lang2, cookie);
		Assert.assertNotNull(biosFileBase2);
		checkmeta(biosFileBase2.getMetadata(), lang2MetaData);

		biosFileBaseLocale_zh_TW = FileRelayApi.findFile(qedtoken,
				info.getUserid(), biosinfo.getParent(), bios_fileid, "zh_TW",
				cookie);
		Assert.assertNotNull(biosFileBaseLocale_zh_TW);
		checkmeta(biosFileBaseLocale_zh_TW.getMetadata(), null);

		Entryinfo randominfo = FileRelayApi.getEntryinfo(qedtoken,
				info.getUserid(), false, randomfileid, true);
		Assert.assertEquals(randominfo.getFilesize(), random_filesize);
		Assert.assertEquals(randominfo.getRealdisplay(), randomfilename);

		cookie.setEEE_PROD(randomfoldername);

		biosFileBaseLocale_random = FileRelayApi.findFile(qedtoken,
				info.getUserid(), randominfo.getParent(), randomfileid, "en_US",
				cookie);
		checkmeta(biosFileBaseLocale_random.getMetadata(), null);

		// Parses the file id as a long, so a non-numeric id throws NumberFormatException; bytes
		// are copied in 8192-byte chunks into a counter that must reach 666.
		BufferDownloadInputStream bufferDownloadInputStream = new BufferDownloadInputStream(
				qedtoken, Long.parseLong(bios_fileid));

		ByteCountOutputStream countOutputStream = new ByteCountOutputStream();

		IOUtility.copyIO(bufferDownloadInputStream, 8192,
				new OutputStream[] { countOutputStream });

		IOUtility.closeQuitely(bufferDownloadInputStream,
				new OutputStream[] { countOutputStream });

		Assert.assertEquals(countOutputStream.getCount(), bios_filesize);

		bufferDownloadInputStream = new BufferDownloadInputStream(qedtoken,
				Long.parseLong(randomfileid));

		countOutputStream = new ByteCountOutputStream();

		IOUtility.copyIO(bufferDownloadInputStream, 8192,
				new OutputStream[] { countOutputStream });

		IOUtility.closeQuitely(bufferDownloadInputStream,
				new OutputStream[] { countOutputStream });

		Assert.assertEquals(countOutputStream.getCount(), random_filesize);

		// The folder is created by the content-provider user under the bios file's parent and must
		// then be visible to the second user through getEntryinfo, propfind and browsefolder.
		String foldername = FileRelayUtil.createTestFolderName();

		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), bios_parent, foldername);

		// The boolean is true here where the file lookups pass false, and the id from folderCreate
		// is what gets looked up.
		Entryinfo folderinfo = FileRelayApi.getEntryinfo(qedtoken,
				info.getUserid(), true, id, true);
		Assert.assertEquals(folderinfo.getRealdisplay(), foldername);

		Entity folderEntity = FileRelayApi.propfind(qedtoken, info.getUserid(),
				bios_parent, foldername,
				FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertNotNull(folderEntity.getId());
		Assert.assertEquals(folderEntity.getId(), id);
		

		Entity fileEntity = FileRelayApi.propfind(qedtoken, info.getUserid(),
				bios_parent, bios_filename,
				FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertNotNull(fileEntity.getId());
		Assert.assertEquals(fileEntity.getId(), bios_fileid);

		FolderBrowse browsefolder = InfoRelayApi.browsefolder(qedtoken,
				info.getUserid(), bios_parent, null, null, null, null, null,
				null, null, true, true, false);
		Assert.assertEquals(browsefolder.getStatus(), 0);
		Assert.assertNotNull(browsefolder.getFiles());
		Assert.assertNotNull(browsefolder.getFolders());

		FolderBase folderbase = null;
		// Matches on id, not name, so a same-named folder elsewhere in the listing cannot satisfy
		// the check; null rows are skipped.
		for (FolderBase row : browsefolder.getFolders()) {
			if (row != null && row.getId().equals(id)) {
				folderbase = row;
				break;
			}
		}

		Assert.assertNotNull(folderbase);

		countOutputStream = new ByteCountOutputStream();

		// Downloads through the web relay with the second user's raw token string; the byte count
		// must equal 456.
		WebRelayApi.webrelay_directdownload_OutputStream(
				qedtoken.getWebrelay(), qedtoken.getToken(), randomfileid,
				countOutputStream);
		Assert.assertEquals(countOutputStream.getCount(), random_filesize);

	}

	/**
	 * Depends on the skunum checks, so folder removal only starts after those lookups have passed;
	 * invocationCount repeats the whole method ten times.
	 */
	@Test(description = "", dependsOnMethods = "folderBrowse_DownloadCenter_check_Skunum_OS_Prod", invocationCount = 10)
	public void folderBrowse_DownloadCenter_and_clear() throws APIException,
			IOException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setEEE_PROD(Qedtest);
		cookie.setSid(SIDEnum.LiveUpdate.getsid());

		checkDownloadCenter(qedtoken, cookie);

		// The same cookie, with EEE_PROD Qedtest and the LiveUpdate sid, is reused with a
		// live-update token, so both token kinds must see the same folders.
		Token token_liveupdate = ServiceGateWayApi.requestLiveUpdateToken(
				getServicegatewayUrl(), false);

		checkDownloadCenter(token_liveupdate, cookie);

	}

	private void checkDownloadCenter(Token token, EeeStorageCookie cookie)
			throws APIException, IOException {
		// The listing uses the given token but always the second user's id, while removals below
		// always use the content-provider token.
		FolderBrowse _base = FileRelayApi.utilityBrowse(token,
				info.getUserid(), "en_US", cookie);
		Assert.assertTrue(_base != null && _base.getFolders().size() > 0,
				"Must be True");

		FolderBase fodlerbios = null;
		FolderBase fodlerrandom = null;

		for (FolderBase fodler : _base.getFolders()) {
			// every folder other than the bios and random ones is removed
			if (fodler.getRealdisplay() != null
					&& !fodler.getRealdisplay().equals(BIOS)
					&& !fodler.getRealdisplay().equals(randomfoldername)) {
				FileRelayApi.folderRemove(getTokenPack(), fodler.getId(), true);
			}

			// If several folders share a kept name, the last one in the listing is the one
			// recorded.
			if (fodler.getRealdisplay().equals(BIOS)
					|| fodler.getRealdisplay().equals(randomfoldername)) {
				if (fodler.getRealdisplay().equals(BIOS)) {
					fodlerbios = fodler;
				}

				if (fodler.getRealdisplay().equals(randomfoldername)) {
					fodlerrandom = fodler;
				}
			}

		}

		Assert.assertNotNull(fodlerbios);
		Assert.assertNotNull(fodlerrandom);
	}

	/**
	 * Browses with qedtoken and a cookie built from product, OS version, sku number and the
	 * LiveUpdate sid, then returns the first folder whose display name equals key. It returns null
	 * if the browse returns null or no folder matches; a null skunum is passed to setSkunum
	 * unchanged.
	 */
	private FolderBase getFolderBase(String eee_PROD, String os_ver,
			String skunum, String key) throws APIException, IOException {
		EeeStorageCookie cookie = new EeeStorageCookie();

		cookie.setEEE_PROD(eee_PROD);
		cookie.setOS_VER(os_ver);
		cookie.setSkunum(skunum);
		cookie.setSid(SIDEnum.LiveUpdate.getsid());

		FolderBrowse _base = FileRelayApi.utilityBrowse(qedtoken,
				info.getUserid(), "en_US", cookie);

		if (_base == null) {
			return null;
		}

		for (FolderBase fodler : _base.getFolders()) {

			if (fodler.getRealdisplay() != null
					&& fodler.getRealdisplay().equals(key)) {
				return fodler;
			}

		}

		return null;

	}

	/**
	 * Depends on check_by_testuserinfo, so the file status is already "0" here; the method runs
	 * ten times.
	 */
	@Test(description = "", dependsOnMethods = "check_by_testuserinfo", invocationCount = 10)
	public void folderBrowse_DownloadCenter_check_Skunum_OS_Prod()
			throws APIException, IOException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setEEE_PROD(Qtestskum);

		checkDownloadCenter_check_Skunum_OS_Prod(qedtoken, cookie);

		Token token_liveupdate = ServiceGateWayApi.requestLiveUpdateToken(
				getServicegatewayUrl(), false);

		// The helper last sets EEE_PROD to Qtestsku_8, so the cookie is set back to Qtestskum
		// before the live-update pass.
		cookie.setEEE_PROD(Qtestskum);
		checkDownloadCenter_check_Skunum_OS_Prod(token_liveupdate, cookie);

	}

	/**
	 * Folder lookups go through getFolderBase, which always uses qedtoken; only the findFile calls
	 * use the given token. This method changes EEE_PROD on the caller's cookie, so the caller
	 * resets it to Qtestskum before each call.
	 */
	private void checkDownloadCenter_check_Skunum_OS_Prod(Token token,
			EeeStorageCookie cookie) throws APIException, IOException {

		// Product Qtestskum with OS "8" and no sku number must list a folder named after the
		// product itself; the caller's cookie still holds Qtestskum for this findFile.
		FolderBase qtestskumFolderBase = getFolderBase(Qtestskum, "8", null,
				Qtestskum);

		Assert.assertNotNull(qtestskumFolderBase);

		FileBase fileBase = FileRelayApi.findFile(token, info.getUserid(),
				qtestskumFolderBase.getId(), qtestskumfileid, lang1, cookie);

		Assert.assertNotNull(fileBase);

		Assert.assertEquals(fileBase.getRealdisplay(), qtestskumfilename);
		// Index 0 is the en_US entry, matching lang1 passed to findFile just above.
		checkmeta(fileBase.getMetadata(), qtestskumMetaDatas[0]);

		// OS version "5 1" must return the same Qtestskum folder as OS "8".
		qtestskumFolderBase = getFolderBase(Qtestskum, "5 1", null, Qtestskum);

		Assert.assertNotNull(qtestskumFolderBase);

		fileBase = FileRelayApi.findFile(token, info.getUserid(),
				qtestskumFolderBase.getId(), qtestskumfileid, lang1, cookie);

		Assert.assertNotNull(fileBase);

		Assert.assertEquals(fileBase.getRealdisplay(), qtestskumfilename);
		checkmeta(fileBase.getMetadata(), qtestskumMetaDatas[0]);

		// Product Qtestsku with no sku number must not list a Qtestsku_8 folder, which is the
		// opposite of the "notexist" sku case further down.
		qtestskumFolderBase = getFolderBase(Qtestsku, "8", null, Qtestsku_8);

		Assert.assertNull(qtestskumFolderBase);

		qtestskumFolderBase = getFolderBase(Qtestsku_8, "8", null, Qtestsku_8);
		Assert.assertNotNull(qtestskumFolderBase);

		cookie.setEEE_PROD(Qtestsku_8);

		fileBase = FileRelayApi.findFile(token, info.getUserid(),
				qtestskumFolderBase.getId(), qtestsku_8fileid, lang2, cookie);

		Assert.assertNotNull(fileBase);

		Assert.assertEquals(fileBase.getRealdisplay(), qtestsku_8filename);
		// The file was fetched in lang2, so it is compared with index 1, the zh_CN metadata.
		checkmeta(fileBase.getMetadata(), qtestsku_8MetaDatas[1]);

		// Product Qtestskum_8 with sku number Qtestskum must list the Qtestskum_8 folder.
		qtestskumFolderBase = getFolderBase(Qtestskum_8, "8", Qtestskum,
				Qtestskum_8);

		Assert.assertNotNull(qtestskumFolderBase);

		cookie.setEEE_PROD(Qtestskum_8);
		fileBase = FileRelayApi.findFile(token, info.getUserid(),
				qtestskumFolderBase.getId(), qtestskum_8fileid, lang2, cookie);

		Assert.assertNotNull(fileBase);

		Assert.assertEquals(fileBase.getRealdisplay(), qtestskum_8filename);
		checkmeta(fileBase.getMetadata(), qtestskum_8MetaDatas[1]);

		// The same product as the null case above, but with sku number "notexist", must now list
		// the Qtestsku_8 folder.
		qtestskumFolderBase = getFolderBase(Qtestsku, "8", "notexist",
				Qtestsku_8);

		Assert.assertNotNull(qtestskumFolderBase);

		cookie.setEEE_PROD(Qtestsku_8);

		fileBase = FileRelayApi.findFile(token, info.getUserid(),
				qtestskumFolderBase.getId(), qtestsku_8fileid, lang1, cookie);

		Assert.assertNotNull(fileBase);
		checkmeta(fileBase.getMetadata(), qtestsku_8MetaDatas[0]);

		// With both an unknown product and an unknown sku number, no Qtestskum_8 folder may be
		// listed.
		qtestskumFolderBase = getFolderBase("notexist", "8", "notexist",
				Qtestskum_8);
		Assert.assertNull(qtestskumFolderBase);
	}

	/**
	 * The server's locale is always expected to be null, even when an expected MetaData is given.
	 * Otherwise each field is compared with check, with the server's getRealDesc matched against
	 * the sent getDesc; a null check requires every field to be null.
	 */
	private void checkmeta(MetaData meta, MetaData check) {
		if (check == null) {
			Assert.assertEquals(meta.getLocale(), null);
			Assert.assertEquals(meta.getTag(), null);
			Assert.assertEquals(meta.getName(), null);
			Assert.assertEquals(meta.getVersion(), null);
			Assert.assertEquals(meta.getDisp(), null);
			Assert.assertEquals(meta.getRealDesc(), null);
		} else {
			Assert.assertEquals(meta.getLocale(), null);
			Assert.assertEquals(meta.getTag(), check.getTag());
			Assert.assertEquals(meta.getName(), check.getName());
			Assert.assertEquals(meta.getVersion(), check.getVersion());
			Assert.assertEquals(meta.getDisp(), check.getDisp());
			Assert.assertEquals(meta.getRealDesc(), check.getDesc());
		}

	}

	/**
	 * The suffix is an int from 0 to 99, and name carries no suffix. For example, locale en_US
	 * with random 42 gives tag "en_UStag 42", name "en_USname ", version "en_USversion 42", disp
	 * "en_USDisp 42" and desc "en_USDesc 42".
	 */
	public MetaData getMetaData(String locale) {
		int random = (int) (Math.random() * 100);
		MetaData metadata = new MetaData();
		metadata.setLocale(locale);
		metadata.setTag(locale + "tag " + random);
		metadata.setName(locale + "name ");
		metadata.setVersion(locale + "version " + random);
		metadata.setDisp(locale + "Disp " + random);
		metadata.setDesc(locale + "Desc " + random);
		return metadata;
	}

	/**
	 * Builds one MetaData per locale in argument order, so index i matches locales[i]; no
	 * arguments yield an empty array.
	 */
	public MetaData[] getMetaDatas(String... locales) {
		List<MetaData> metaDatas = new ArrayList<MetaData>();
		for (String locale : locales) {
			metaDatas.add(getMetaData(locale));
		}
		return metaDatas.toArray(new MetaData[metaDatas.size()]);
	}

	/**
	 * Filled by prepare_for_cpuploader_process: the id returned by the CP uploader, the generated
	 * file name and the two-locale metadata; read in the skunum checks.
	 */
	private String qtestskumfileid;
	private String qtestskumfilename;
	private MetaData qtestskumMetaDatas[];

	/**
	 * Product name passed twice to cp_uploader_process and used as EEE_PROD, product and folder
	 * key in the skunum checks.
	 */
	public static String Qtestskum = "qtestskum";

	private String qtestskum_8fileid;
	private String qtestskum_8filename;
	private MetaData qtestskum_8MetaDatas[];

	/**
	 * Registered like Qtestskum; its folder is expected under product Qtestskum_8 with sku number
	 * Qtestskum.
	 */
	public static String Qtestskum_8 = "qtestskum_8";

	private String qtestsku_8fileid;
	private String qtestsku_8filename;
	private MetaData qtestsku_8MetaDatas[];

	/**
	 * Registered product whose folder is found under its own product name, or under Qtestsku with
	 * sku number "notexist".
	 */
	public static String Qtestsku_8 = "qtestsku_8";

	/**
	 * Never registered by prepare; it is only used as the EEE_PROD value in the lookups of
	 * checkDownloadCenter_check_Skunum_OS_Prod.
	 */
	public static String Qtestsku = "qtestsku";

}
