/*
 * Registration tests for the manager studio endpoint of the service portal, run under TestNG. Each
 * test builds a fresh RegisterBean from the shared test email, registers it over the SSL portal
 * URL and asserts the returned status code. Success cases then look the account up through a
 * service gateway obtained from the portal. basic_test and binaryupload_at_root_check_download add
 * a long end-to-end pass over login, tickets, uploads, sharing and search. beforeTest must run
 * first, because it fills the mail field and portal URL that every test reads.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Appticket;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.SSOTicket;
import com.zallenor.qed.bean.SearchServerResult;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserState;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ManagerstudioApi;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.UserPasswordGenUtil;
import com.zallenor.test.util.db.ActivationUtil;
import com.zallenor.test.util.db.SIDinfoUtil;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import com.zallenor.utils.codec.MD5;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Managerstudioregister extends ServicePortalTestFactory
		implements TestConstantCollection {

	private static final long serialVersionUID = 1L;

	/**
	 * Registration email read once in beforeTest. Every getRegisterBean call passes it, so all
	 * accounts created here share this address.
	 */
	private String mail;
	
	/**
	 * Passed as the SSL flag to getRegisterBean and getsharetoken. The registration calls
	 * themselves always go to the SSL portal URL, whatever this flag says.
	 */
	private static final boolean SSL = false;
	/**
	 * Service id sent with Progkey in tokenProcess, in the share-token cookie and in the rename
	 * and delete calls. beforeTest checks the area database record for this same pair.
	 */
	private static final long SID = 10014;
	private static final String Progkey = "YOUR_PROGKEY";

	/**
	 * Class-level setup; it runs once before any test method.
	 */
	@Override
	@BeforeClass
	public void beforeTest() throws Exception {
		// SSL mode is set before the parent setup runs, so that setup already sees it.
		setSslmode(true);
		super.beforeTest();
		// Every getRegisterBean call in the tests reads this field, so it must be set before any
		// test runs.
		mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
		setServiceportalUrl(TestSystemEnviroment.getTestDataFactory().getServicePortalHost());
		// Checks the area database SID entry for SID and Progkey, which later token, rename and
		// delete requests send.
		SIDinfoUtil.checkAreaDBSidInfo(null, SID, Progkey, 0, 0);
	}

	/**
	 * Happy path: registers with the "WebStorage500G" package in area "2", then runs the full
	 * basic_test pass with token checks enabled.
	 */
	@Test(description = "0 Success")
	public void test_managerstudioregister() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		// Status 0 means the registration succeeded; basic_test then expects the account string in
		// rb under "account".
		Assert.assertEquals(rb.getStatus(), 0);
		basic_test(bean, true, rb);
		// Area argument "1" is passed to the gateway lookup here and in every other
		// requestServiceGateway call, regardless of the registration area.
		String servicegatewayUrl = ServicePortalApi
				.requestServiceGateway(getServiceportalUrl(),
						bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean.getUserid());
		// The package capacity reported by the gateway must be exactly 512000 for this package
		// name.
		Assert.assertEquals(userinfo.getPackageinfo().getCapacity(), 512000L);
	}

	/**
	 * Registers a team admin, then registers a member that names the admin's user id. The member
	 * must end up with the same package info as the admin.
	 */
	@Test
	public void test_managerstudioregister_teamadminuserid() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);

		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean.getUserid());
		// Stores the admin's account info so the member's package can be compared against it
		// below.
		Assert.assertEquals(userinfo.getPackageinfo().getCapacity(), 512000L);

		RegisterBean bean_member = ServicePortalApi.getRegisterBean(SSL, mail);
		bean_member.setLanguage("zh_TW");
		bean_member.setHashpwd("Aaa123aa");
		// The fifth argument is the admin's user id, not a package name; the member's package
		// comes from that admin.
		ResultBean rb_teamadminuserid = ServicePortalApi
				.managerstudioregister_teamadminuserid(
						getSslserviceportalUrl(),
						bean_member.getUserid(), bean_member.getHashpwd(),
						bean_member.getEmail(), bean.getUserid(), "2", "zh_TW", true);
		Assert.assertEquals(rb_teamadminuserid.getStatus(), 0);
		basic_test(bean_member, true, rb_teamadminuserid);
		servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean_member.getUserid(),
				bean_member.getHashpwd(), "1");
		TestUserInfo userinfo_member = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean_member.getUserid());
		// Compares the whole package objects by their toString output, so every field it prints
		// must match between admin and member.
		Assert.assertEquals(userinfo_member.getPackageinfo().toString(),
				userinfo.getPackageinfo().toString());

	}

	/**
	 * Same admin/member flow as above, but with package "1000" and area "1" and without
	 * basic_test; disabled.
	 */
	@Test(enabled=false)
	public void test_managerstudioregister_teamadminuserid_staging()
			throws Exception {

		String areaid = "1";
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "1000",
				areaid, "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);

		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean.getUserid());

		RegisterBean bean_member = ServicePortalApi.getRegisterBean(SSL, mail);
		bean_member.setLanguage("zh_TW");
		bean_member.setHashpwd("Aaa123aa");
		ResultBean rb_teamadminuserid = ServicePortalApi
				.managerstudioregister_teamadminuserid(
						getSslserviceportalUrl(),
						bean_member.getUserid(), bean_member.getHashpwd(),
						bean_member.getEmail(), bean.getUserid(), areaid, "zh_TW", true);
		Assert.assertEquals(rb_teamadminuserid.getStatus(), 0);
		servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean_member.getUserid(),
				bean_member.getHashpwd(), "1");
		TestUserInfo userinfo_member = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean_member.getUserid());
		Assert.assertEquals(userinfo_member.getPackageinfo().toString(),
				userinfo.getPackageinfo().toString());

	}

	/**
	 * A member registration whose team admin id was never registered and holds quote and dash
	 * characters must fail with status 2.
	 */
	@Test
	public void test_managerstudioregister_teamadminuserid_error_code()
			throws Exception {
		RegisterBean bean_member = ServicePortalApi.getRegisterBean(SSL, mail);
		bean_member.setLanguage("zh_TW");
		bean_member.setHashpwd("Aaa123aa");
		ResultBean rb_teamadminuserid = ServicePortalApi
				.managerstudioregister_teamadminuserid(
						getSslserviceportalUrl(),
						bean_member.getUserid(), bean_member.getHashpwd(),
						bean_member.getEmail(), "'or 1=1  !--", "2", "zh_TW", true);
		Assert.assertEquals(rb_teamadminuserid.getStatus(), 2);
	}

	/**
	 * Registers in area "1" and reads the activation record back from the database, using the
	 * account string in rb, to confirm the stored area id.
	 */
	@Test(description = "")
	public void test_managerstudioregister_check_area() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		ResultBean rb = ServicePortalApi
				.managerstudioregister(getSslserviceportalUrl(),
						bean.getUserid(), bean.getHashpwd(), bean.getEmail(),
						"WebStorage500G", "1", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);
		Assert.assertEquals(ActivationUtil.get_Activation_AreaId(rb
				.get("account")), "1");
	}

	/**
	 * Passing a null area id makes registration fail with status 225.
	 */
	@Test(description = "")
	public void test_managerstudioregister_check_area_225() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				null, "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 225);
	}

	/**
	 * Shorthand that runs the full basic_test with no capacity check.
	 */
	public void basic_test(RegisterBean bean, boolean checktoken,
			ResultBean rb) throws Exception {
		basic_test(bean, checktoken, rb, null);
	}

	/**
	 * Runs the same user-info assertions as the first part of basic_test, but issues no token,
	 * upload or login calls. A null capacity skips the capacity comparison.
	 */
	public void checkPackage(RegisterBean bean, String capacity)
			throws APIException, IOException {
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean.getUserid());

		// A new account must report zero used capacity, plus the language and email from the bean.
		Assert.assertEquals(userinfo.getUsedcapacity(), 0L);
		Assert.assertEquals(userinfo.getLanguage(), bean.getLanguage());
		Assert.assertEquals(userinfo.getEmail(), bean.getEmail());
		Assert.assertTrue(userinfo.getPackageinfo().getMaxbackuppc() > 0);
		// The capacity is compared as a string, e.g. 512000 becomes "512000".
		if (capacity != null)
			Assert.assertEquals(String.valueOf(userinfo.getPackageinfo()
					.getCapacity()), capacity);

	}

	/**
	 * End-to-end check of a newly registered account. It verifies the account info and the portal
	 * login first. If checktoken is true it also exercises tokens, SSO tickets, uploads, sharing,
	 * search and the sync folder. Later steps reuse the token, folder ids and file ids made by
	 * earlier ones, so the order of steps matters.
	 */
	public void basic_test(RegisterBean bean, boolean checktoken,
			ResultBean rb, String capacity) throws Exception {
		// Check User Info
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, bean.getUserid());

		Assert.assertEquals(userinfo.getUsedcapacity(), 0L);
		Assert.assertEquals(userinfo.getLanguage(), bean.getLanguage());
		Assert.assertEquals(userinfo.getEmail(), bean.getEmail());
		Assert.assertTrue(userinfo.getPackageinfo().getMaxbackuppc() > 0);
		if (capacity != null)
			Assert.assertEquals(String.valueOf(userinfo.getPackageinfo()
					.getCapacity()), capacity);

		// rb is optional; when given, the gateway account string must equal the one registration
		// returned.
		if (rb != null) {
			Assert.assertEquals(userinfo.getAccountstr(), rb.get("account"));
		}

		// Check Password
		Api api = SystemEnviroment.getApi("serviceportal.Authentication");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getServiceportalUrl(), api);
		api.getRequest().bindFromObject(bean);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());

		// With checktoken false, only the account info and login above are verified.
		if (!checktoken)
			return;

		// The first token is replaced right away. The call mainly shows that the plain password
		// works before clearpassword runs.
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				bean.getUserid(), bean.getHashpwd());
		ServiceGateWayApi.clearpassword(servicegatewayUrl, bean.getUserid());
		// After clearpassword, a token is requested with the MD5 of the lower-cased password. This
		// token is the one used for all file operations below.
		token = ServiceGateWayApi.requsetTokenByPassword(servicegatewayUrl,
				bean.getUserid(), MD5.getMD5(bean.getHashpwd().toLowerCase()));
		// Account state index 0 in area "1" must read as normal after registration.
		Assert.assertEquals(ServiceGateWayApi.getuserstate_by_index(
				servicegatewayUrl, bean.getUserid(), "1", 0),
				AccountStatus_NORMAL_Str);
		Appticket ticket = SSOApi.apprequestticket_md5password(
				getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd()
						.toLowerCase());
		Assert.assertEquals(ticket.getStatus(), 0);
		Assert.assertNotNull(ticket.getAppticket());

		// Requests an SSO ticket for service id "1001" with a return URL, again using the
		// lower-cased password.
		SSOTicket ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(),
				"1001",
				"http://www.google.com/",
				bean.getUserid(), bean.getHashpwd().toLowerCase());

		// Certificateticket
		Assert.assertNotNull(ssoTicket.getReturnticket());
		Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
		Assert.assertNotNull(ssoTicket.getPath());
		// The returned ticket path must be exactly "/access".
		Assert.assertEquals(ssoTicket.getPath(), "/access");

		// Uploads 15 random bytes into folder "0" (root) in chunks of 8192 and expects a file id
		// back.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				token.getWebrelay(), token.getToken(), "0",
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(15L), 8192);
		Assert.assertNotNull(finishbinaryupload.getFileid());

		// Second token made through tokenProcess with SID and Progkey. It is kept as _token and
		// later used to look up a file, showing both sessions see the same data.
		Token _token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,
				new RequestTokenBean(bean.getUserid(), bean.getHashpwd(),
						SID, Progkey), false, false, false);

		Assert.assertEquals(_token.getStatus(), 0);
		Assert.assertNotNull(_token.getPackageinfo());
		Assert.assertNotNull(_token.getToken());

		// Removes folder "-20" before creating the test folder.
		FileRelayApi.folderRemove(token, "-20", true);
		// Creates a randomly named folder under root. folderid is reused for the share code, the
		// uploads, the lookups and the final removal.
		String folderid = FileRelayApi.folderCreate(token, bean.getUserid(),
				"0", FileRelayUtil.createTestFolderName());

		String password = MD5.getMD5("aaaaaa", "utf-8");
		// Makes a password-protected share code for the folder, using the MD5 of "aaaaaa". The
		// user id here comes from the inherited getUserid(), not from the bean.
		ResultBean sharecode_resultBean = FileRelayApi
				.getsharecode_ResultBean(token, getUserid(), "0", folderid,
						password, "0", "1", null);

		ResultBean beancheckpassword = FileRelayApi.checkpassword(token,
				getUserid(), sharecode_resultBean.get("suri"));
		Assert.assertEquals(beancheckpassword.getStatus(), 0);
		// "ifpassword" of "1" means the share link reports that it needs a password.
		Assert.assertEquals(beancheckpassword.get("ifpassword"), "1");

		// A share token comes from a cookie carrying SID plus a Progkey auth header, not from the
		// user's login. It must still see the same password requirement on the share URI.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(SID));
		Field authorization = AuthHeader.getAuthHeader(Progkey);

		String servicegatewayUrl_sharetoken = servicegatewayUrl;
		Token sharetoken = ServiceGateWayApi.getsharetoken(
				servicegatewayUrl_sharetoken, cookie, authorization, SSL,
				false);
		Assert.assertEquals(sharetoken.getStatus(), 0);
		beancheckpassword = FileRelayApi.checkpassword(sharetoken,
				sharetoken.getUserid(), sharecode_resultBean.get("suri"));
		Assert.assertEquals(beancheckpassword.getStatus(), 0);
		Assert.assertEquals(beancheckpassword.get("ifpassword"), "1");

		// Round-trips a file through the root folder and compares checksums; see the method below.
		binaryupload_at_root_check_download(token);

		// Uploads 123 random bytes into the test folder. The result is kept for the status check
		// and the lookups below.
		finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(),
				token.getToken(), folderid,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(123L), 8192);

		// dedupe upload through the resume upload base
		Test_Resumebinaryupload_Base base = new Test_Resumebinaryupload_Base();
		base.setWebrelay(token.getWebrelay());
		base.setTokenPack(token);
		base.setToken(token.getToken());
		base.binaryupload_Dedupe();

		// Checks the 123-byte upload from above, not the dedupe run.
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		WebStorageBean directupload;
		// A zero-length direct upload into the test folder must still create a file, which is
		// looked up by its id below.
		directupload = WebRelayApi.webrelay_directupload_inputstream(
				token.getWebrelay(), token.getToken(), folderid,
				new RandomByteGenerateInputStream(0L), 0L,
				FileRelayUtil.createTestFileName());

		String _folderid = FileRelayApi.folderCreate(token, token.getUserid(),
				folderid, FileRelayUtil.createTestFolderName());
		Assert.assertNotNull(_folderid);

		// Looks up the 123-byte file with the tokenProcess session (_token) to show it sees files
		// uploaded with the other token.
		FileBase folderbase = FileRelayApi.findFile(_token, _token.getUserid(),
				folderid, finishbinaryupload.getFileid());
		Assert.assertNotNull(folderbase);

		FileBase filebase = FileRelayApi.findFile(token, token.getUserid(),
				folderid, finishbinaryupload.getFileid());
		Assert.assertNotNull(filebase);// Get filebase

		filebase = FileRelayApi.findFile(token, token.getUserid(), folderid,
				directupload.getXml_fileid());
		Assert.assertNotNull(filebase);// Get filebase

		String root = "0";
		// Random name plus an ".MP4" extension, for an upload of 4096 bytes to root using the
		// binaryupload overload with two extra flags.
		String name = FileRelayUtil.createRandomChinese(0) + ".MP4";

		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size);
		Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(
				token.getWebrelay(), token.getToken(), initbean, is, 8192, true, false);
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		// Waits three seconds after the upload before the search queries run.
		Thread.sleep(3000);

		// Two search queries, with terms "test" and "test1", through the token's search server.
		// Only a status of 0 is checked, not the results.
		SearchServerResult searchServerResult = SearchServerApi.sql_query(
				token.getSearchserver(), bean.getUserid(), token.getToken(),
				"test", null, null, "1", null, null);
		Assert.assertEquals(searchServerResult.getStatus(), 0);
		searchServerResult = SearchServerApi.sql_query(token.getSearchserver(),
				bean.getUserid(), token.getToken(), "test1", null, null, "1",
				null, null, null, null, true);
		Assert.assertEquals(searchServerResult.getStatus(), 0);

		// Removes the test folder and what it holds once the lookups and searches are done.
		FileRelayApi.folderRemove(token, folderid, true);

		// Gets the user's sync folder. Its "id" becomes the parent for the last upload.
		ResultBean _mysyncfolder = FileRelayApi.getmysyncfolder(token,
				token.getUserid(), true);
		Assert.assertNotNull(_mysyncfolder.get("id"));

		initbean = new Initbinaryupload();
		initbean.setPa(_mysyncfolder.get("id"));
		initbean.setNatoBase64(name);
		is = new RandomByteGenerateInputStream(0L);
		_finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(),
				token.getToken(), initbean, is, 8192, true, false);
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);

	}

	/**
	 * Uploads a random file of 479611 bytes to root while computing a SHA-512 checksum of the
	 * bytes sent. It downloads the file again through a checksum output stream and requires both
	 * digests to match and the HTTP status to be 200.
	 */
	public void binaryupload_at_root_check_download(Token token)
			throws APIException, IOException, NoSuchAlgorithmException {
		String root = "0";
		// The name comes from createRandomChinese(0) and is set on the upload request through
		// setNatoBase64.
		String name = FileRelayUtil.createRandomChinese(0);

		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 479611;// about 0.457 MB
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				token.getWebrelay(), token.getToken(), initbean, is, 8192);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebStorageBean _bean = WebRelayApi
				.webrelay_directdownload_OutputStream(token.getWebrelay(),
						token.getToken(), finishbinaryupload.getFileid(), os);
		// If the upload and download checksums differ, the download message is used as the failure
		// text.
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum(),
				_bean.getMessage());
		Assert.assertEquals(
				_bean.getStatus(),
				200,
				"  SC_OK " + _bean.getMessage() + " fileid "
						+ finishbinaryupload.getFileid());

	}

	/**
	 * A null user id in the registration call must give status 211.
	 */
	@Test(description = "211\t使用者登入帳號為Null")
	public void test_managerstudioregister_211() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				null, bean.getHashpwd(), bean.getEmail(), "WebStorage500G", "2",
				"zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 211);
	}

	/**
	 * User ids of 2 and 251 characters must both give status 212.
	 */
	@Test(description = "212 使用者登入帳號長度不正確")
	public void test_managerstudioregister_212() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setUserid("ab");
		bean.setHashpwd("Aaa123qq");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 212);

		bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		// 251 copies of 'z', a length the service must reject.
		bean.setUserid(StringUtil.createFillString(251, 'z'));
		bean.setHashpwd("Aaa123aa");
		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 212);
	}

	/**
	 * Bad user id formats must give 213: an id with spaces and CJK characters, the util's
	 * illegal-space value and each value from getIllegal. Emails prefixed with "," or "+", or
	 * holding several "@" signs, must give 233.
	 */
	@Test(description = "213 使用者登入帳號格式不正確")
	public void test_managerstudioregister_213_233() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setUserid(" 最少 最少");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 213);

		bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setUserid(UserPasswordGenUtil.getIllegalSpace());
		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 213);

		// Each illegal value gets a new bean, so only the user id differs between requests.
		for (String temp : UserPasswordGenUtil.getIllegal()) {
			bean = ServicePortalApi.getRegisterBean(SSL, mail);
			bean.setUserid(temp);
			rb = ServicePortalApi.managerstudioregister(
					getSslserviceportalUrl(),
					bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
					"2", "zh_TW", true);
			Assert.assertEquals(rb.getStatus(), 213);
		}

		bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setEmail(","+bean.getEmail());
		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(),
				"WebStorage500G", "2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 233);

		bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setEmail("+"+bean.getEmail());
		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(),
				"WebStorage500G", "2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 233);
		
		bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setEmail("@123@@test.com");
		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(),
				"WebStorage500G", "2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 233);
	}

	/**
	 * A null password argument must give status 221. The bean's own password is set but never
	 * sent.
	 */
	@Test(description = "221 使用者登入密碼為Null")
	public void test_managerstudioregister_221() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), null, bean.getEmail(), "WebStorage500G", "2",
				"zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 221);
	}

	/**
	 * Passwords of 7 and 26 characters must both give status 222.
	 */
	@Test(description = "222 使用者登入密碼長度不正確")
	public void test_managerstudioregister_222() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123a");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 222);

		bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("12345678901234567890123451");
		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 222);
	}

	/**
	 * A password holding ".", space, "-" and "_", and the util's illegal-space value, must both
	 * give status 223.
	 */
	@Test(description = "223 使用者登入密碼格式不正確")
	public void test_managerstudioregister_223() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("AZaz0912. -_");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 223);

		bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd(UserPasswordGenUtil.getIllegalSpace());
		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);

		Assert.assertEquals(rb.getStatus(), 223);
	}

	/**
	 * A non-numeric area id "a" must give status 3.
	 */
	@Test(description = "225 Illegal Argument")
	public void test_managerstudioregister_003() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"a", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 3);
	}

	/**
	 * A null package name must give status 225.
	 */
	@Test(description = "225 Illegal Argument")
	public void test_managerstudioregister_225() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), null,
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 225);
	}

	/**
	 * Registering the same user id a second time must give status 234 after the first succeeds.
	 */
	@Test(description = "234 要註冊之UserID已存在")
	public void test_managerstudioregister_234() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);

		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 234);
	}

	/**
	 * Renames the new account to its id plus "aaa" through manageralteruserid with SID and the
	 * Progkey header. Registering the old id again must then succeed, showing the rename released
	 * it.
	 */
	@Test(description = "")
	public void test_managerstudioregister_after_change_userId()
			throws Exception {
		Field authorization = AuthHeader.getAuthHeader(Progkey);

		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		String newuserid = bean.getUserid() + "aaa";
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);

		int rc = ServicePortalApi.manageralteruserid(getSslserviceportalUrl(),
				bean.getUserid(), newuserid, null, String.valueOf(SID),
				authorization, true);
		Assert.assertEquals(rc, 0);

		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);

	}

	/**
	 * Registers an owner, enables team mode on it and adds a member with capacity "1024" under the
	 * returned commercial id. It then suspends the owner and expects the portal's account deletion
	 * to return 501.
	 */
	@Test(description = "Release 201310-09")
	public void test_managerstudioregister_after_delete_userId()
			throws Exception {
		String host = TestSystemEnviroment.getTestDataFactory()
				.getManagerstudioSSLHost();
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(SID));
		Field authorization = AuthHeader.getAuthHeader(Progkey);

		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);

		ResultBean result = ManagerstudioApi.enableteam(host,
				bean.getUserid(), true);
		Assert.assertEquals(result.getStatus(), 0);

		// Only a successful enableteam result carries the commercial id that addteammember needs.
		String commercialid = result.get("commercialid");

		RegisterBean bean_member = ServicePortalApi.getRegisterBean(SSL, mail);
		bean_member.setLanguage("zh_TW");
		int rc = ManagerstudioApi.addteammember(host, bean_member.getUserid(),
				bean_member.getHashpwd(), bean_member.getEmail(),
				bean_member.getUserid(), String.valueOf(1024),
				bean_member.getUserid(), commercialid, true);
		Assert.assertEquals(rc, 0);

		// Here the gateway is requested with a null password and a null area.
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getUserid(), null, null);
		String accountstr = ServiceGateWayApi.getAccountInfo(sg,
				bean.getUserid()).getAccountstr();

		// Moves the owner's state in area "1" from normal to suspended before the delete call.
		UserState userState = ServiceGateWayApi.updateuserstate(sg, accountstr,
				"1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str, false);
		Assert.assertEquals(userState.getStatus(), 0);

		rc = ServicePortalApi.deleteaccount(getSslserviceportalUrl(),
				bean.getUserid(), accountstr, "0", null, true, cookie,
				authorization);
		Assert.assertEquals(rc, 501);
	}

	/**
	 * Disabled: registers one account with "WebStorage500G" and a second with package "eeepc-20G".
	 */
	@Test(enabled = false)
	public void test_managerstudioregister_checksid() throws Exception {
		RegisterBean bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		ResultBean rb = ServicePortalApi.managerstudioregister(
				getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G",
				"2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);

		bean = ServicePortalApi.getRegisterBean(SSL, mail);
		bean.setLanguage("zh_TW");
		bean.setHashpwd("Aaa123aa");
		rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "eeepc-20G",
				"2", "zh_TW", true);
	}

}
