/*
 * Exercises the oeo share endpoint against a live service. For each positive test, the private
 * shareit helper creates a folder or uploads a file through FileRelayApi. It then fills the
 * oeo.FuncShareit request with user, area, type flag, item id, parent and an optional password,
 * sends it, and checks the status, the returned share code and its short URL. The positive cases
 * vary the item type, the parent id and whether a password is set. One re-share test uses OeoApi
 * to show that sharing again with an empty password keeps the code but clears the password flag,
 * and the negative cases blank one parameter at a time and expect status 991.
 */
package com.zallenor.test.oeo;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.OeoShareCode;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.OeoApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.oeo.dataprovider.AOeoTestFactory;
import com.zallenor.test.oeo.dataprovider.CommonOeoProvider;
import com.zallenor.test.util.OeOUtility;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(name = "funcshareit", service = "oeo", testdatatype = TestDataType.TestUser)
public class Test_FuncShareit extends AOeoTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = -7583376012774309889L;

	/**
	 * Returns the objects TestNG runs, built by CommonOeoProvider for this class and the test case
	 * type it is given.
	 */
	@Factory
	public Object[] factory() {
		return new CommonOeoProvider<Test_FuncShareit>(getTestCaseType(), Test_FuncShareit.class).provideData();
	}

	/**
	 * Every call creates a fresh item inside root before sharing, so no test reuses an item that
	 * is already shared. The isfolder flag picks folderCreate or fileUpload and also sets the
	 * isfolder field. The result is the share code, returned only after the status, code and
	 * short-URL assertions pass; any failed assertion ends the calling test.
	 */
	private String shareit(String site, String usderid, String root, boolean isfolder, String pass)
		throws APIException,
		IOException {
		String fId = isfolder ? FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName()) : FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFileName(),
			1L);
		// Unlike the negative tests, this path never calls initialRequest and sets userid itself.
		Api api = SystemEnviroment.getApi("oeo.FuncShareit");
		// Same flag convention the OeoApi calls below use: "1" for a folder, "0" for a file.
		String fType = isfolder ? "1" : "0";
		api.getRequest().keepOneValueat("userid", usderid);
		api.getRequest().keepOneValueat("areaid", site);
		api.getRequest().keepOneValueat("isfolder", fType);
		api.getRequest().keepOneValueat("ffid", fId);
		api.getRequest().keepOneValueat("parent", root);
		// Callers pass either the user id or null, so the with-password and without-password cases
		// differ only in whether passwd is sent.
		if (!StringUtil.isNullString(pass)) {
			api.getRequest().keepOneValueat("passwd", pass);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		String sharecode = api.getReponse().getStringat("sharecode");
		// The status message from the Api is passed as the failure text, so a non-zero status is
		// reported with it.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		// The site given to checkSharecode is getSiteid rather than the site argument; every
		// caller here passes getSiteid, so the two agree.
		Assert.assertTrue(OeOUtility.checkSharecode(sharecode, fId, getSiteid(), fType));
		Assert.assertTrue(OeOUtility.checkShortenURL(OeOUtility.getShortUtl(sharecode)));
		return sharecode;
	}

	/**
	 * The user id doubles as the password, and "0" is passed as parent, the same value the
	 * folder-create calls in this class use.
	 */
	@Test(description = "分享根目錄下目錄，並設定密碼 ，回傳status 應為0")
	public void shareit_with_passwd_by_typefolder_under_folderoot() throws APIException, IOException {
		shareit(getSiteid(), getUserid(), "0", true, getUserid());
	}

	@Test(description = "分享 一般目錄下目錄，並設定密碼 ，回傳status 應為0")
	public void shareit_with_passwd_by_typefolder_under_normalroot() throws APIException, IOException {
		// A new folder is created under "0" to act as parent, so the shared folder sits one level
		// below it.
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		shareit(getSiteid(), getUserid(), root, true, getUserid());
	}

	@Test(description = "分享 oeo parent下目錄，並設定密碼 ，回傳status 應為0")
	public void shareit_with_passwd_by_typefolder_under_oeoroot() throws APIException, IOException {
		// "-7" is sent as parent exactly as written, and the helper also creates the shared folder
		// under that id.
		String root = "-7";
		shareit(getSiteid(), getUserid(), root, true, getUserid());
	}

	@Test(description = "分享根目錄下檔案，並設定密碼 ，回傳status 應為0")
	public void shareit_with_passwd_by_typefile_under_folderoot() throws APIException, IOException {
		String root = "0";
		shareit(getSiteid(), getUserid(), root, false, getUserid());
	}

	@Test(description = "分享一般目錄下檔案，並設定密碼 ，回傳status 應為0")
	public void shareit_with_passwd_by_typefile_under_normalfolder() throws APIException, IOException {
		// Same nesting as the folder case above, but the helper uploads a file into the new folder
		// instead.
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		shareit(getSiteid(), getUserid(), root, false, getUserid());
	}

	/**
	 * The without-password cases pass null, so the helper leaves passwd out of the request.
	 */
	@Test(description = "分享根目錄下目錄，未設定密碼 ，回傳status 應為0")
	public void shareit_without_passwd_by_typefolder_under_folderroot() throws APIException, IOException {
		String root = "0";
		shareit(getSiteid(), getUserid(), root, true, null);
	}

	@Test(description = "分享一般目錄下目錄，未設定密碼 ，回傳status 應為0")
	public void shareit_without_passwd_by_typefolder_under_normalfolder() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		shareit(getSiteid(), getUserid(), root, true, null);
	}

	@Test(description = "分享oeo paren下目錄，未設定密碼 ，回傳status 應為0")
	public void shareit_without_passwd_by_typefolder_under_oeoroot() throws APIException, IOException {
		String root = "-7";
		shareit(getSiteid(), getUserid(), root, true, null);
	}

	@Test(description = "分享根目錄下檔案，未設定密碼 ，回傳status 應為0")
	public void shareit_without_passwd_by_typefile_folderroot() throws APIException, IOException {
		String root = "0";
		shareit(getSiteid(), getUserid(), root, false, null);
	}

	@Test(description = "分享一般目錄下檔案，未設定密碼 ，回傳status 應為0")
	public void shareit_without_passwd_by_typefile_under_normalfolder() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		shareit(getSiteid(), getUserid(), root, false, null);
	}

	/**
	 * Shares a folder with a password and confirms via getsharecode that the password flag is 1
	 * and the code matches. It then shares the same folder again with an empty password. The
	 * second share must return the same code and getsharecode must report the flag as 0, so
	 * re-sharing changes the password setting without issuing a new code.
	 */
	@Test(description = "分享一般目錄下檔案，取消定密碼 ，回傳status 應為0")
	public void shareit_cancel_passwd_by_typefile_under_normalfolder() throws APIException, IOException {
		String ffid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Arguments follow the helper's field order after URL, site and user: type flag "1", item
		// id, parent "0", then the password.
		OeoShareCode shareit = OeoApi.shareit(getOeourl(), getSiteid(), getUserid(), "1", ffid, "0", getUserid());
		OeoShareCode oeoShareCode = OeoApi.getsharecode(getOeourl(), getSiteid(), getUserid(), "1", ffid);
		Assert.assertEquals(oeoShareCode.getStatus(), 0, "Must be 0");
		Assert.assertEquals(oeoShareCode.getIfpasswd(), 1, "Must be same");
		Assert.assertEquals(oeoShareCode.getSharecode(), shareit.getSharecode(), "Must be same");

		// ////再次分享//////
		OeoShareCode shareit_ = OeoApi.shareit(getOeourl(), getSiteid(), getUserid(), "1", ffid, "0", "");
		// Queried again after the second share; reusing oeoShareCode makes the assertions below
		// see the new state.
		oeoShareCode = OeoApi.getsharecode(getOeourl(), getSiteid(), getUserid(), "1", ffid);
		Assert.assertEquals(oeoShareCode.getStatus(), 0, "Must be 0");
		Assert.assertEquals(oeoShareCode.getIfpasswd(), 0, "Must be same");
		Assert.assertEquals(shareit_.getSharecode(), shareit.getSharecode(), "Must be same");
	}

	/**
	 * Each negative test starts from initialRequest(this) and then sets one field to an empty
	 * string while keeping the others filled, so a 991 points at the blank field. Here ffid "0" is
	 * sent as a literal, not a created item.
	 */
	@Test(description = "未傳入areaid，回傳status 應為991")
	public void shareit_without_areaid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncShareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", "");
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("ffid", "0");
		api.getRequest().keepOneValueat("parent", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991, api.getStatusCodeMessage());
	}

	@Test(description = "未傳入userid，回傳status 應為991")
	public void shareit_without_userid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncShareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", getSiteid());
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("ffid", "0");
		api.getRequest().keepOneValueat("parent", "0");
		// userid is blanked after the other fields; the other negative tests never set userid
		// themselves and leave it to initialRequest.
		api.getRequest().keepOneValueat("userid", "");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991, api.getStatusCodeMessage());
	}

	@Test(description = "未傳入isfolder，回傳status 應為991")
	public void shareit_without_isfolder() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncShareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", getSiteid());
		api.getRequest().keepOneValueat("isfolder", "");
		api.getRequest().keepOneValueat("ffid", "0");
		api.getRequest().keepOneValueat("parent", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991, api.getStatusCodeMessage());
	}

	@Test(description = "未傳入isfolder，回傳status 應為991")
	public void shareit_without_ffid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncShareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", getSiteid());
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("ffid", "");
		api.getRequest().keepOneValueat("parent", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991, api.getStatusCodeMessage());
	}

	@Test(description = "未傳入parent，回傳status 應為991")
	public void shareit_without_parent() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncShareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", getSiteid());
		api.getRequest().keepOneValueat("isfolder", "1");
		// ffid "1" is a literal id here, so only the empty parent differs from a filled request.
		api.getRequest().keepOneValueat("ffid", "1");
		api.getRequest().keepOneValueat("parent", "");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991, api.getStatusCodeMessage());
	}

	/**
	 * Turned off with enabled = false, so TestNG skips it. A folder is created and then removed so
	 * its id names nothing, and that id is sent as parent; the assertion expects 999.
	 */
	@Test(description = "傳入不存在parent，回傳status 應為991",enabled =false)
	public void shareit_with_notexisted_parent() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileRelayApi.folderRemove(getTokenPack(), folderid, false);
		Api api = SystemEnviroment.getApi("oeo.FuncShareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", getSiteid());
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("ffid", "1");
		api.getRequest().keepOneValueat("parent", folderid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 999, api.getStatusCodeMessage());
	}

	/**
	 * Also disabled; the same create-then-remove trick yields an id that is sent as ffid, with
	 * parent "0", and the assertion expects 999.
	 */
	@Test(description = "傳入不存在parent，回傳status 應為991",enabled =false)
	public void shareit_with_notexisted_FFID() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileRelayApi.folderRemove(getTokenPack(), folderid, false);
		Api api = SystemEnviroment.getApi("oeo.FuncShareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", getSiteid());
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("ffid", folderid);
		api.getRequest().keepOneValueat("parent", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 999, api.getStatusCodeMessage());
	}

}
