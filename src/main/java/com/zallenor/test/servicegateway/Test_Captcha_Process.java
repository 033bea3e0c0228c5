/*
 * Exercises the service gateway's login lockout and captcha flow against a live gateway, with one
 * test user per instance supplied by the factory. Each test pushes up the error count with wrong
 * password hashes. It expects status 2 for the first two failures and 508 once a captcha is
 * demanded. It then answers the captcha through run_captcha and confirms a normal login with
 * checktoken, which also browses the home folder through the file relay. afterMethod clears the
 * user's error counts after every test, so each test starts from zero.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;
import com.zallenor.test.util.CaptchaUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.AutherrorCountUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename = "servicegateway_Manual")
@TestDescription(testname = "Token")
@TestCaseType(name = "captcha", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_Captcha_Process extends ATestUserFactory implements TestConstantCollection {
    private static final long serialVersionUID = 1L;

    /**
     * These strings match the names of the captcha and captcha_error_count_2 test methods.
     */
    public static final String Captcha = "captcha";
    public static final String Captcha_twice = "captcha_error_count_2";

    @BeforeClass
    public void initial() throws APIException, IOException {
	// Requests a token with the correct hash once per class instance and stores it through
	// setToken before any test runs.
	this.setToken(ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(),
		this.getHashpwd()).getToken());
    }

    @Factory
    public Object[] factory() {
	// Returns one instance of this class per data row the provider builds for this class's test
	// case type, so every test runs once for each supplied user.
	return new CommonServicegatewayProvider<Test_Captcha_Process>(TestDataUtil.getTestCaseType(this), Test_Captcha_Process.class)
		.provideData();
    }

    public String showinputcaptcha(String urllocation) throws MalformedURLException, UnsupportedEncodingException {
	// Reads the captcha answer for the given captcha URL through CaptchaUtil; run_captcha and
	// captcha_over_20_sec depend on this answer being right.
	return CaptchaUtil.showinputcaptcha(urllocation);
    }

    public String showinputcaptcha(String urllocation, TestEnv env, String servicegateway, String userid) throws IOException {
	// Gets the answer through CaptchaUtil's non-UI path, which takes the environment, gateway and
	// user id besides the URL.
	return CaptchaUtil.showinputcaptcha_nonuimode(urllocation, env, servicegateway, userid);
    }

    @Test(description = "")
    public void captcha() throws APIException, IOException {
	Token token = null;
	// Appending text to the hash makes it wrong; each of the two failures must still get status 2,
	// and the third attempt, made inside getToken_captcha, is the one expected to return 508.
	for (int i = 0; i < 2; i++) {
	    token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	    Assert.assertEquals(token.getStatus(), 2);
	}
	token = this.getToken_captcha(this.getUserid(), this.getHashpwd() + "orz");
	// http gateway infor auxopasswordtype auxpasswordurl refernceid
	run_captcha(token, this.getUserid(), this.getHashpwd());
	// password error 0
	token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
	// A fresh login with the right hash must now succeed, showing that solving the captcha reset
	// the lockout.
	checktoken(this.getUserid(), token);
    }

    @Test(description = "")
    public void captcha_over_20_sec() throws APIException, IOException {
	Token token = null;
	for (int i = 0; i < 2; i++) {
	    token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	    Assert.assertEquals(token.getStatus(), 2);
	}
	token = this.getToken_captcha(this.getUserid(), this.getHashpwd() + "orz");
	// The answer is read now but sent only after the wait, by which time the gateway should have
	// dropped the stored value.
	final String showinputcaptcha = this.showinputcaptcha(token.getAuxpasswordurl());
	// 需要等20秒才會刪除圖碼輸入值
	ThreadUtil.sleep_sec(20);
	// Sending the stale answer with the correct hash must give 508 again with a new captcha URL
	// and no token; run_captcha then works from this new response's session and URL.
	token = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(),
		new RequestTokenBean(this.getUserid(), this.getHashpwd(), token.getSessionid(), token.getAuxpasswordtype(), showinputcaptcha), true, true, false);
	Assert.assertEquals(token.getStatus(), 508);
	Assert.assertNull(token.getToken());
	Assert.assertNotNull(token.getAuxpasswordurl());
	// http gateway infor auxopasswordtype auxpasswordurl refernceid
	run_captcha(token, this.getUserid(), this.getHashpwd());
	// password error 0
	token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
	checktoken(this.getUserid(), token);
    }

    // 已有基礎測試案例，測試錯到第二次cnt為1是否會再進圖碼
    @Test(description = "", dependsOnMethods = { "captcha" })
    public void captcha_error_count_2() throws APIException, IOException {
	Token token = null;
	for (int i = 0; i < 2; i++) {
	    token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	    Assert.assertEquals(token.getStatus(), 2);
	}
	// A correct login after two failures returns status 0; the single wrong hash that follows is
	// then expected to give status 2, not 508.
	token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
	checktoken(this.getUserid(), token);

	token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	// Any status other than 2 enters the branch; on 508 the captcha is answered and resubmitted
	// with the correct hash for as long as the gateway keeps answering 508.
	if (token.getStatus() != 2) {
	    // 只是如果錯到cnt為1其實應該是要回2的，但如果受到干擾(清掉errorcount)就會從0重做
	    // 由此程式錯第一次
	    if (token.getStatus() == 508) {
		Token _token = null;
		// 1. 輸入正確密碼密碼
		String showinputcaptcha = this.showinputcaptcha(token.getAuxpasswordurl());
		final RequestTokenBean getTokenBean = new RequestTokenBean(this.getUserid(), this.getHashpwd(), token.getSessionid(),
			token.getAuxpasswordtype(), showinputcaptcha);
		while (ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), getTokenBean, false, false, true).getStatus() == 508) {
		    // 清除圖碼重做
		    showinputcaptcha = showinputcaptcha(_token.getAuxpasswordurl());
		}
	    }
	}
	// This checks only the response to the one wrong attempt, so any status other than 2 fails the
	// test even after the branch has run.
	Assert.assertEquals(token.getStatus(), 2);
    }

    @Test(description = "")
    public void captcha_508() throws APIException, IOException {
	Token token = null;
	for (int i = 0; i < 2; i++) {
	    token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	    Assert.assertEquals(token.getStatus(), 2);
	}
	token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	Assert.assertEquals(token.getStatus(), 508);

	// 測試輸入正確密碼也不會讓token放行
	for (int i = 0; i < 20; i++) {
	    token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd(), false, false);
	    Assert.assertEquals(token.getStatus(), 508.0F, i);
	}
	// The correct hash is passed here, yet getToken_captcha still expects 508 and returns the
	// session and captcha URL that run_captcha needs.
	token = this.getToken_captcha(this.getUserid(), this.getHashpwd());
	// http gateway infor auxopasswordtype auxpasswordurl refernceid
	run_captcha(token, this.getUserid(), this.getHashpwd());
	// password error 0
	token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
	checktoken(this.getUserid(), token);
    }

    // 達到密碼輸入錯誤上限後，輸入錯誤圖碼一律回508
    @Test(description = "")
    public void captcha_508_eccor_captcha() throws APIException, IOException {
	Token token = null;
	for (int i = 0; i < 2; i++) {
	    token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	    Assert.assertEquals(token.getStatus(), 2);
	}
	token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	Assert.assertEquals(token.getStatus(), 508);
	// The bean carries the session from the 508 response, no auxiliary password type and a fixed
	// wrong answer; the same bean is submitted twenty times.
	final RequestTokenBean getTokenBean = new RequestTokenBean(this.getUserid(), this.getHashpwd(), token.getSessionid(), null, "zzz");
	for (int i = 0; i < 20; i++) {
	    token = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), getTokenBean, false, false, true);
	    Assert.assertEquals(token.getStatus(), 508);
	}
	// A fresh 508 response supplies a new session and captcha URL for the real solve.
	token = this.getToken_captcha(this.getUserid(), this.getHashpwd());
	// http gateway infor auxopasswordtype auxpasswordurl refernceid
	run_captcha(token, this.getUserid(), this.getHashpwd());
	// password error 0
	token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
	checktoken(this.getUserid(), token);
    }

    /**
     * Makes one login attempt that must be refused with status 508, no token and a captcha URL,
     * and returns that response so its session id, auxiliary type and URL can feed run_captcha;
     * callers must already have pushed the error count to the captcha threshold.
     */
    public Token getToken_captcha(String userid, String hashpwd) throws APIException, IOException {
	final Token token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), userid, hashpwd, false, false);
	Assert.assertEquals(token.getStatus(), 508);
	Assert.assertNull(token.getToken());
	Assert.assertNotNull(token.getAuxpasswordurl());
	return token;
    }

    /**
     * Answers the captcha at the token's URL and submits it with the given user id and hash plus
     * the token's session id and auxiliary type. It asserts a working login (status 0, home folder
     * browsable) with the captcha fields cleared, so callers must pass the correct hash.
     */
    public Token run_captcha(Token _token, String userid, String hashpwd) throws APIException, IOException {

	final String showinputcaptcha = this.showinputcaptcha(_token.getAuxpasswordurl());
	final RequestTokenBean getTokenBean = new RequestTokenBean(userid, hashpwd, _token.getSessionid(), _token.getAuxpasswordtype(), showinputcaptcha);
	final Token token = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), getTokenBean, true, true, true);
	this.checktoken(userid, token);
	Assert.assertNull(token.getAuxpasswordtype());
	Assert.assertNull(token.getAuxpasswordurl());
	return token;
    }

    /**
     * Asserts status 0 and then lists the home folder through the file relay with this token,
     * expecting status 0 and at least one file; a null file list also fails.
     */
    private void checktoken(String userid, Token token) throws APIException, IOException {
	Assert.assertNotNull(token);
	Assert.assertEquals(token.getStatus(), 0);
	if (token.getStatus() == 0) {
	    final FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, userid, token.getHomefolderid());
	    Assert.assertEquals(folderBrowse.getStatus(), 0);
	    Assert.assertTrue(folderBrowse.getFiles() != null && folderBrowse.getFiles().size() > 0);
	}
    }

    // 測試同token登入
    @Test(description = "")
    public void reuse_token() throws APIException, IOException {
	// 1. password correct login get token
	Token token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd(), true, true);
	Token _token_error = null;
	// 2. password incorrect 2
	for (int i = 0; i < 2; i++) {
	    _token_error = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	    Assert.assertEquals(_token_error.getStatus(), 2);
	}
	// 3. password incorrect
	_token_error = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	Assert.assertEquals(_token_error.getStatus(), 508);
	// 4. use correct toke from 1 to login
	Token _token = ServiceGateWayApi.requsetTokenbysametoken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd(), token.getToken(), true, true);
	Assert.assertEquals(_token.getToken(), token.getToken());
	Assert.assertEquals(_token.getInforelay(), token.getInforelay());
	Assert.assertEquals(_token.getFilerelay(), token.getFilerelay());

	// 5. use wrong password with token from 1 to login
	_token = ServiceGateWayApi.requsetTokenbysametoken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "ZZZ", token.getToken(), false, false);
	Assert.assertEquals(_token.getStatus(), 2);

	// 6. use wrong password with token from 1 to login 3 more times
	_token = ServiceGateWayApi.requsetTokenbysametoken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "ZZZ", token.getToken(), false, false);
	_token = ServiceGateWayApi.requsetTokenbysametoken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "ZZZ", token.getToken(), false, false);
	_token = ServiceGateWayApi.requsetTokenbysametoken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "ZZZ", token.getToken(), false, false);
	// After four more wrong attempts that present the old token, the gateway returns 508 with no
	// token and a captcha URL.
	Assert.assertEquals(_token.getStatus(), 508);
	Assert.assertNull(_token.getToken());
	Assert.assertNotNull(_token.getAuxpasswordurl());

	// 7. use correct token from 1 to login again
	_token = ServiceGateWayApi.requsetTokenbysametoken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd(), token.getToken(), true, true);
	// With a captcha now pending, the correct hash with the old token still returns the same
	// token.
	Assert.assertEquals(_token.getToken(), token.getToken());
	Assert.assertEquals(_token.getInforelay(), token.getInforelay());
	Assert.assertEquals(_token.getFilerelay(), token.getFilerelay());

	// A plain login with the correct hash, not presenting the old token, also succeeds at this
	// point.
	final Token token_new = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd(), false, false);
	Assert.assertEquals(token_new.getStatus(), 0);

	// 6. password incorrect 2次
	for (int i = 0; i < 2; i++) {
	    _token_error = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	    Assert.assertEquals(_token_error.getStatus(), 2);
	}
	// 7. password incorrect
	_token_error = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd() + "orz", false, false);
	Assert.assertEquals(_token_error.getStatus(), 508);

	// After the user's token is released, the old token with the correct hash gets 508 and must go
	// through run_captcha.
	ServiceGateWayApi.releasetoken(this.getServicegatewayUrl(), this.getUserid());
	// 8. use token from 1 with correct password to login after release
	_token = ServiceGateWayApi.requsetTokenbysametoken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd(), token.getToken(), false, false);
	Assert.assertEquals(_token.getStatus(), 508);
	run_captcha(_token, this.getUserid(), this.getHashpwd());
    }

    @AfterMethod
    public void afterMethod() throws APIException, IOException {
	// Clears this user's auth error counts after every test method so the next test starts
	// counting from zero; the environment passed is always lab.
	AutherrorCountUtil.clearall_by_userid(TestEnv.lab, this.getServicegatewayUrl(), this.getUserid());
    }

}
