/*
 * Exercises the gateway's GetFileStatistics call for one user built from constructor arguments.
 * Before the tests, requsetToken gets a token through the RequestToken API and uploads a sample
 * image; afterwards, releaseToken releases the token. Each test fetches the GetFileStatistics API
 * definition from SystemEnviroment, sets request fields with keepOneValueat, sends the request
 * through an HttpClientService for the public or private gateway address, and checks the response
 * status and validation. The token field is shared state. The expired-token test and the file-type
 * test both replace it, so later tests rely on each of them leaving a usable token behind.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.ExcludeFromXmlSuite;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.Statistics;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.GetFileStatisticsProvider;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.utils.codec.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@ExcludeFromXmlSuite
@TestCaseType(name = "getfilestatistics", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_GetFileStatistics implements TestConstantCollection {
	/**
	 * Public gateway address. Every call except getFileStatistics_Private goes here, including the
	 * token request and release.
	 */
	private String servicegatewayUrl;
	private String privateservicegatewayUrl;
	private UserInfo info;
	/**
	 * Set by requsetToken and replaced by the file-type test. Every GetFileStatistics request
	 * takes its token string from here.
	 */
	private Token token;

	/**
	 * Leaves the addresses, user info and token null. Only the four-argument constructor sets
	 * them.
	 */
	public Test_GetFileStatistics() {

	}

	@Factory
	public Object[] factory() {
		return new GetFileStatisticsProvider(TestDataUtil
				.getTestCaseType(this)).provideData();
	}

	/**
	 * The haspwd argument is stored as the user's hashed password. token stays null until
	 * requsetToken runs.
	 */
	public Test_GetFileStatistics(String servicegatewayUrl,
			String privateservicegatewayUrl, String userid, String haspwd) {
		this.info = new UserInfo();
		this.info.setUserid(userid);
		this.info.setHashpwd(haspwd);
		this.servicegatewayUrl = servicegatewayUrl;
		this.privateservicegatewayUrl = privateservicegatewayUrl;
	}

	@BeforeTest
	public void requsetToken() throws APIException, IOException {

		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		// Binds the RequestToken response into a Token bean. Later requests send its token string.
		this.token = (Token) new FieldSetBinder(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		// The upload runs only after the token is set, because fileUpload is passed that token.
		upadloadFile();
	}

	private void upadloadFile() {
		String filename = FileRelayUtil.createTestFileName("jpg",
				String.valueOf(System.currentTimeMillis()));
		// Any failure here, including a missing resource, is printed and swallowed, so setup
		// carries on even when no file was uploaded.
		try {
			InputStream is = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("pict/658bae2500.jpg");
			FileRelayApi.fileUpload(token, "0", filename, is);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Test(description = "取得檔統計[call private port]", groups = { "PRIVATE" })
	public void getFileStatistics_Private() throws IOException, APIException {

		Api api = SystemEnviroment.getApi("servicegateway.GetFileStatistics");
		// The private-port call turns encryption off and goes to privateservicegatewayUrl. It sits
		// in group PRIVATE, so a suite can select or leave it out by group.
		api.setEncrypt(false);
		api.getRequest().keepOneValueat("userid", info.getUserid());
		api.getRequest().keepOneValueat("token", token.getToken());

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				privateservicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

	}

	@Test(description = "取得檔統計[輸入值只傳token,回傳status=0]")
	public void getFileStatisticsJustWithToken() throws IOException,
			APIException {

		Api api = SystemEnviroment.getApi("servicegateway.GetFileStatistics");
		// Only the token is sent, with no userid. The test still requires status 0, passing
		// validation and a non-null statistics list.
		api.getRequest().keepOneValueat("token", token.getToken());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		List<Statistics> list = new FieldSetBinder(api.getReponse(),
				"statistics", Statistics.class).getBeanList();
		Assert.assertNotNull(list, "Statistics can not be null!");
	}

	@Test()
	public void getFileStatisticsJustWithUserIdandErrorToken()
			throws IOException, APIException {

		Api api = SystemEnviroment.getApi("servicegateway.GetFileStatistics");
		api.getRequest().keepOneValueat("userid", info.getUserid());
		api.getRequest().keepOneValueat("token", token.getToken() + "Orz");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
	}

	@Test(description = "取得檔統計(輸入值傳入錯誤Userid,回傳status應為999)")
	public void getFileStatisticsJustWithErrorUserid() throws IOException,
			APIException {

		Api api = SystemEnviroment.getApi("servicegateway.GetFileStatistics");
		// Appending Orz to the user id while keeping the valid token. Either 999 or 2 is accepted
		// as the status.
		api.getRequest().keepOneValueat("userid", info.getUserid() + "Orz");
		api.getRequest().keepOneValueat("token", token.getToken());

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		service.process(api);
		Assert.assertTrue(api.getReponse().getStatus() == 999
				|| api.getReponse().getStatus() == 2, api
				.getStatusCodeMessage());
	}

	@Test(description = "取得檔統計(輸入值只傳錯誤token,回傳status應為2)")
	public void getFileStatisticsJustWithErrorToken() throws IOException,
			APIException {

		Api api = SystemEnviroment.getApi("servicegateway.GetFileStatistics");
		// A corrupted token with no user id must give status 2.
		api.getRequest().keepOneValueat("token", token.getToken() + "Orz");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api
				.getStatusCodeMessage());
	}

	@Test(description = "取得檔統計(輸入值只傳過期token,回傳status應為2)")
	public void getFileStatisticsJustWithExpiredToken() throws IOException,
			APIException {
		// Releasing the shared token first makes the token string still held in the field stale
		// for the request below.
		releaseToken();
		Api api = SystemEnviroment.getApi("servicegateway.GetFileStatistics");
		api.getRequest().keepOneValueat("token", token.getToken());

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		service.process(api);
		// fetch a fresh token before asserting so later tests still have one
		requsetToken();
		Assert.assertEquals(api.getReponse().getStatus(), 2, api
				.getStatusCodeMessage());
	}

	@Test(description = "取得檔統計(檢查各國語言 base64 display)")
	public void checkFileStatisticsbase64() throws IOException, APIException {
		// Each language from ALL_LANGUAGES gets its own request and assertions. The first language
		// that fails stops the loop.
		for (String lang : ALL_LANGUAGES) {
			printAllLang(token, lang);
		}
	}

	/**
	 * Sends one request with userid, token and language, and requires status 0 and passing
	 * validation. It then prints each statistics entry with its display field decoded from Base64,
	 * so the text for each language can be inspected.
	 */
	private void printAllLang(Token token, String language)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.GetFileStatistics");
		api.getRequest().keepOneValueat("userid", info.getUserid());
		api.getRequest().keepOneValueat("token", token.getToken());
		api.getRequest().keepOneValueat("language", language);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		List<Statistics> list = new FieldSetBinder(api.getReponse(),
				"statistics", Statistics.class).getBeanList();
		Assert.assertNotNull(list, "Statistics can not be null! language="
				+ language);
		assert list.size() > 0 : "Statistics size must > 0";
		if (list != null)
			for (System.out.println(); list != null;) {
				for (Statistics s : list)
					System.out.println("lang:" + language + " info:" + s
							+ " display:"
							+ Base64.decodeFastToString(s.getDisplay()));

				break;
			}
	}

	@Test(description = "上傳8種的檔案類型，回傳的8種統計類型必須存在")
	public void getFileStatisticswithUploaddifferentFileExtension()
			throws IOException, APIException {
		final long size = 512;
		// Takes a fresh token and clears the user's test data under the root folder before the
		// uploads below.
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd());
		new TestDataClear(token, info.getUserid(), token.getRootfolderid(),
				true).clearTestData();
     
		// Uploads one 512-byte file per FileExtension entry, then one file named with other. The
		// total for each returned category must equal size. For example, if two uploads fell into
		// the same category, its total would be 1024 and the assertion would fail.
		for (String temp : FileExtension) {
			FileRelayApi.fileUpload(token, "0", FileRelayUtil
					.createTestFileName(temp), size);
		}
		FileRelayApi.fileUpload(token, "0", FileRelayUtil.createTestFileName("other"), size);
		Api api = SystemEnviroment.getApi("servicegateway.GetFileStatistics");
		api.getRequest().keepOneValueat("userid", info.getUserid());
		api.getRequest().keepOneValueat("token", token.getToken());
		api.getRequest().keepOneValueat("language", "en_US");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		List<Statistics> list = new FieldSetBinder(api.getReponse(),
				"statistics", Statistics.class).getBeanList();
		Assert.assertNotNull(list, "Statistics can not be null!");
		// Exactly 8 statistics entries must come back for the en_US request.
		Assert.assertEquals(list.size(), 8);
		for (Statistics statistics : list) {
			Assert.assertTrue(statistics.getTotal() == size,statistics.getRealdisplay()
					+ " size must be " + size + " not be "
							+ statistics.getTotal());
		}
	}

	@AfterTest
	public void releaseToken() throws APIException, IOException {
		// Releases the token for the user in info. TestNG runs it after the test methods because
		// of @AfterTest, and the expired-token test also calls it directly.
		Api api = SystemEnviroment.getApi("servicegateway.ReleaseToken");
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

}
