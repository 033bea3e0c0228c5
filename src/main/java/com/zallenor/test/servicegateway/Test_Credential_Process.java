/*
 * TestNG tests for the service gateway's credential lifecycle: activating a credential with two
 * one-time passwords, deactivating it, disabling and re-enabling it, locking and unlocking it,
 * temporary OTPs, and getting a login token through the password, OTP and captcha steps. Instances
 * come from the factory method, and initial resets the account on the server before any test runs.
 * After that, tests are chained by dependsOnMethods: capacha_process, then reuse_token, then
 * activatecredential, which most other tests wait on. All tests share the server-side account
 * state, the credential field and the last OTP in valueOTP. afterMethod clears the login error
 * counter after every test so failures do not carry over.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.VipOTPUtil;
import com.zallenor.test.util.db.AutherrorCountUtil;
import com.zallenor.test.util.db.CredentialStateUtil;

import java.io.IOException;
import java.util.Date;

import javax.swing.JOptionPane;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * <pre>
 * Credential 流程管理
 * 執行方式 : 單獨執行
 * </pre>
 */
@TestSuiteDescription(suitename = "servicegateway_Manual")
@TestDescription(testname = "credential")
@TestCaseType(name = "credential",
              service = "servicegateway",
              testdatatype = TestDataType.TestUser)
public class Test_Credential_Process extends ATestUserFactory implements TestConstantCollection {
  private static final long serialVersionUID = 1L;
  /**
   * Second test user, fetched in initial for the "otp" site; same_credential binds the same
   * credential to this account and to the main one.
   */
  private TestUserInfo opt_other;

  /**
   * Resets the account before any test, in this order: clear error counts, rewrite the stored
   * credential state as "10", enable, unlock, deactivate (all over SSL), then log in with the
   * correct password. Later tests show that after deactivation the account has a null credential
   * and state "0", so activation tests start from an unbound account.
   */
  @BeforeClass
  public void initial() throws APIException, IOException {
    // Set directly rather than through getCredential, so the field holds the factory's credential
    // before the first check_info compares against it.
    credential = getFactory().getCredential();
    // 清除登入錯誤次數
    AutherrorCountUtil.clearall_by_userid(getFactory().getEnv(), getServicegatewayUrl(), getUserid());
    opt_other = getFactory().getTestUserInfobySite(getUserid(), true, "otp");
    // 清除此credential的狀態
    CredentialStateUtil.deleteCredentialState_by_CredentialId(getServicegatewayUrl(), credential);
    // The account string comes from a live getAccountInfo call, so the row is inserted for the
    // account as the server currently reports it.
    CredentialStateUtil.insertCredentialState(getServicegatewayUrl(), ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccountstr(), credential, "10");
    // On every admin call in this class, the trailing boolean is true with the SSL URL and false
    // with the plain URL; keep that pairing when adding calls.
    ServiceGateWayApi.enablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    ServiceGateWayApi.unlockcredential(getServicegatewaySSLUrl(), getUserid(), true);
    ServiceGateWayApi.deactivatecredential(getServicegatewaySSLUrl(), getUserid(), true);
    RequestTokenBean getTokenBean = new RequestTokenBean(getUserid(),
                                                         getHashpwd());
    // The final step logs in with the correct hashed password, after the error counter was cleared
    // above, so the account does not start in a captcha or locked state.
    ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), getTokenBean, true, true, true);
  }

  /**
   * The credential value bound to the test account; check_info and the account-info asserts
   * compare against it. Tests append "%" or "orz" to it to get a value that does not match.
   */
  public String credential;

  /**
   * Lazy accessor: asks the factory only while the field is still null, then returns the same
   * cached value on every later call.
   */
  public String getCredential() {
    if (this.credential == null)
      this.credential = getFactory().getCredential();
    return this.credential;
  }

  /**
   * TestNG factory: passes this class's annotated test-case type to CommonServicegatewayProvider
   * and returns the test instances it builds for the test users.
   */
  @Factory
  public Object[] factory() {
    return (new CommonServicegatewayProvider<Test_Credential_Process>(TestDataUtil.getTestCaseType(this), Test_Credential_Process.class).provideData());
  }

  /**
   * These constants are used as dependsOnMethods values, and TestNG matches them against method
   * names. Renaming one of these test methods means changing its constant as well.
   */
  public final static String Activatecredential = "activatecredential";
  public final static String Settempotp = "settempotp";
  public final static String Enable_disablecredential = "enable_disablecredential";
  public final static String Deactivatecredential = "deactivatecredential";
  public final static String Request_captcha = "request_captcha";

  /**
   * Last OTP handed out by showinputOTP. It starts as "", so the first non-empty OTP is always
   * accepted. request_error_password and request_null_password append "1" to it to get a value
   * that cannot match the current OTP.
   */
  public String valueOTP = "";
  /**
   * Chooses the OTP source: true uses the VipOTPUtil generator, false prompts a person in a Swing
   * dialog that shows the previous OTP.
   */
  private boolean vipmode = true;

  // 取得一組與上一次不同的otp，相同時等待後重新取得
  public String showinputOTP() throws IOException {
    // This local shadows the field; the comparison and the store below use this.valueOTP for the
    // field.
    String valueOTP = null;
    if (vipmode) {
      // A new generator is built from two files resolved by TestDataSourceUtil.getOTPPath on every
      // attempt, retries included.
      VipOTPUtil util = new VipOTPUtil(TestDataSourceUtil.getOTPPath("genotp_time.exe"),
                                       TestDataSourceUtil.getOTPPath("VSST85123963.tok"));
      valueOTP = util.getOTP();
    } else {
      valueOTP = JOptionPane.showInputDialog("OTP before " + this.valueOTP);
    }
    System.out.println("OTP before " + valueOTP);
    // Accepts a candidate only if it is non-empty and differs from the stored OTP. Example: stored
    // "111111" and the generator returns "111111" again, so the test waits and retries; the next
    // call returns "222222", which is stored and returned. This is why two calls in a row always
    // give distinct otp and otp2 values.
    if (valueOTP.length() != 0 && (valueOTP == null || this.valueOTP == null || !this.valueOTP.equals(valueOTP))) {
      this.valueOTP = valueOTP;
      return valueOTP;
    }
    // In generator mode the test waits 10 s so the token can move to its next value; in dialog
    // mode it prompts again at once.
    if (vipmode) {
      ThreadUtil.sleep_sec(10);
    }
    // Retries by recursion until a new OTP is accepted.
    return showinputOTP();
  }

  /**
   * Activates with two fresh OTPs and expects rc 0, the credential bound and state "30". It then
   * logs in with a third OTP (password step 504, OTP step 0). Finally it activates the already
   * active credential again and still expects 0. It has no dependency, so it can run on its own.
   */
  @Test(description = "")
  public void activatecredential_two_opt() throws APIException, IOException {
    // 正確的activatecredential的流程 並確認帳號資料庫內容
    String otp = showinputOTP();
    String otp2 = showinputOTP();
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);

    Assert.assertEquals(rc, 0);
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");

    // 取得token 並檢查http api
    otp = showinputOTP();
    getToken_OTP(otp, getUserid(), getHashpwd());

    otp = showinputOTP();
    otp2 = showinputOTP();
    rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);
  }

  /**
   * Activates the credential, then repeats the call with the same OTP pair but a different
   * credential (credential + "%"). The test expects 506 for the second call, and the account stays
   * bound to the original credential in state "30".
   */
  @Test(description = "")
  public void activatecredential_two_credential() throws APIException, IOException {
    int rc = 0;
    String otp = showinputOTP();
    String otp2 = showinputOTP();
    rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);

    rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential + "%", otp, otp2, true);
    Assert.assertEquals(rc, 506);
    check_info(getUserid(), "30");
  }

  /**
   * Same check as activatecredential_two_credential, sent to the plain URL with the SSL flag
   * false.
   */
  @Test(description = "")
  public void activatecredential_two_credential_ssl_false() throws APIException, IOException {
    int rc = 0;
    String otp = showinputOTP();
    String otp2 = showinputOTP();
    rc = ServiceGateWayApi.activatecredential(getServicegatewayUrl(), getUserid(), credential, otp, otp2, false);
    Assert.assertEquals(rc, 0);
    rc = ServiceGateWayApi.activatecredential(getServicegatewayUrl(), getUserid(), credential + "%", otp, otp2, false);
    Assert.assertEquals(rc, 506);
    check_info(getUserid(), "30");
  }

  /**
   * Depends on reuse_token, which depends on capacha_process, so this runs third in the chain.
   * Most later tests depend on it through the Activatecredential constant.
   */
  @Test(description = "", dependsOnMethods = "reuse_token")
  public void activatecredential() throws APIException, IOException {
    // 正確的activatecredential的流程 並確認帳號資料庫內容
    String otp = showinputOTP();
    String otp2 = showinputOTP();
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);

    Assert.assertEquals(rc, 0);
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");

    // 取得token 並檢查http api
    otp = showinputOTP();
    getToken_OTP(otp, getUserid(), getHashpwd());

    otp = showinputOTP();
    otp2 = showinputOTP();
    rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);
  }

  /**
   * First test in the chain. It activates the credential, checks that a second token request
   * returns the same token and relays, then drives the account into the captcha state with wrong
   * passwords and walks the session through a wrong OTP, an empty OTP and a correct captcha.
   */
  @Test(description = "")
  public void capacha_process() throws APIException, IOException {
    String otp = showinputOTP();
    String otp2 = showinputOTP();
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");

    // 取得token 並檢查http api
    otp = showinputOTP();
    Token token = getToken_OTP(otp, getUserid(), getHashpwd());
    // Asking again with the token just issued must return the same token, inforelay and filerelay
    // values.
    Token _token = ServiceGateWayApi.requsetTokenbysametoken(getServicegatewayUrl(), getUserid(), getHashpwd(), token.getToken(), true, true);
    Assert.assertEquals(_token.getToken(), token.getToken());// 取得原本TOKEN 是否可以正確作用
    Assert.assertEquals(_token.getInforelay(), token.getInforelay());// 取得原本TOKEN 是否可以正確作用
    Assert.assertEquals(_token.getFilerelay(), token.getFilerelay());// 取得原本TOKEN 是否可以正確作用

    // token process 使用錯誤密碼5次後取得錯誤
    RequestTokenBean requestTokenBean = new RequestTokenBean(getUserid(), getHashpwd() + "ZZZ");
    // Five wrong-password attempts are made here: the first must return status 2, the next four
    // are not checked. The sixth attempt below must return 508 with no token.
    _token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), requestTokenBean, false, false, false);
    Assert.assertEquals(_token.getStatus(), 2);
    _token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), requestTokenBean, false, false, false);
    _token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), requestTokenBean, false, false, false);
    _token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), requestTokenBean, false, false, false);
    _token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), requestTokenBean, false, false, false);
    // The helper gets the same factory and URL as this test; showinputcaptcha below needs both.
    Test_Captcha_Process captcha = new Test_Captcha_Process();
    captcha.setFactory(getFactory());
    captcha.setServicegatewayUrl(getServicegatewayUrl());

    _token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), requestTokenBean, false, false, false);
    Assert.assertEquals(_token.getStatus(), 508);
    Assert.assertNull(_token.getToken());
    
    // 用session方式輸入錯誤otp
    RequestTokenBean getTokenBean = new RequestTokenBean(getUserid(), getHashpwd(), _token.getSessionid(), null, getHashpwd() + "ZZZ");
    _token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), getTokenBean, false, false, true);
    Assert.assertEquals(_token.getStatus(), 508);
    Assert.assertNull(_token.getToken());
    Assert.assertNotNull(_token.getAuxpasswordurl());

    // 用session方式輸入空白otp
    getTokenBean = new RequestTokenBean(getUserid(), getHashpwd(), _token.getSessionid(), null, null);
    _token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), getTokenBean, false, false, true);
    Assert.assertEquals(_token.getStatus(), 508);
    Assert.assertNull(_token.getToken());
    Assert.assertNotNull(_token.getAuxpasswordurl());

    // 用session方式加正確的captcha
    String captchastr = captcha.showinputcaptcha(_token.getAuxpasswordurl(), getFactory().getEnv(), getServicegatewayUrl(), getUserid());
    getTokenBean = new RequestTokenBean(getUserid(), getHashpwd(), _token.getSessionid(), null, captchastr);
    _token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), getTokenBean, false, false, true);
    Assert.assertEquals(_token.getStatus(), 504);
    Assert.assertNull(_token.getToken());
    Assert.assertNull(_token.getAuxpasswordurl());
  }

  /**
   * Runs after capacha_process. It checks that a token can be requested again with the same token,
   * that four wrong passwords against that token end in 508, and that a correct request afterwards
   * still returns the original token. After releasetoken, the old token is refused with 504.
   */
  @Test(description = "", dependsOnMethods = "capacha_process")
  public void reuse_token() throws APIException, IOException {
    //reuse token 相關的測試
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");

    // 取得token 並檢查http api
    String otp = showinputOTP();
    Token token = getToken_OTP(otp, getUserid(), getHashpwd());
    Token _token = ServiceGateWayApi.requsetTokenbysametoken(getServicegatewayUrl(), getUserid(), getHashpwd(), token.getToken(), true, true);
    Assert.assertEquals(_token.getToken(), token.getToken());// 取得原本TOKEN 是否可以正確作用
    Assert.assertEquals(_token.getInforelay(), token.getInforelay());// 取得原本TOKEN 是否可以正確作用
    Assert.assertEquals(_token.getFilerelay(), token.getFilerelay());// 取得原本TOKEN 是否可以正確作用

    // 輸入錯誤密碼4次後取得錯誤
    _token = ServiceGateWayApi.requsetTokenbysametoken(getServicegatewayUrl(), getUserid(), getHashpwd() + "ZZZ", token.getToken(), false, false);
    Assert.assertEquals(_token.getStatus(), 2);
    _token = ServiceGateWayApi.requsetTokenbysametoken(getServicegatewayUrl(), getUserid(), getHashpwd() + "ZZZ", token.getToken(), false, false);
    _token = ServiceGateWayApi.requsetTokenbysametoken(getServicegatewayUrl(), getUserid(), getHashpwd() + "ZZZ", token.getToken(), false, false);
    _token = ServiceGateWayApi.requsetTokenbysametoken(getServicegatewayUrl(), getUserid(), getHashpwd() + "ZZZ", token.getToken(), false, false);
    Assert.assertEquals(_token.getStatus(), 508);
    Assert.assertNull(_token.getToken());
    // 用session方式輸入錯誤otp
    _token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(getUserid(), getHashpwd(), _token.getSessionid(), null, getHashpwd() + "ZZZ"), false, false, true);
    Assert.assertEquals(_token.getStatus(), 508);
    Assert.assertNull(_token.getToken());
    Assert.assertNotNull(_token.getAuxpasswordurl());

    //重新取得token 可以正常使用
    _token = ServiceGateWayApi.requsetTokenbysametoken(getServicegatewayUrl(), getUserid(), getHashpwd(), token.getToken(), true, true);
    Assert.assertEquals(_token.getToken(), token.getToken());// 取得原本TOKEN 是否可以正確作用
    Assert.assertEquals(_token.getInforelay(), token.getInforelay());// 取得原本TOKEN 是否可以正確作用
    Assert.assertEquals(_token.getFilerelay(), token.getFilerelay());// 取得原本TOKEN 是否可以正確作用

    //重置token之後 session並未被改變 
    Token token_otp = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(getUserid(), getHashpwd(), token.getSessionid(), null, null), false, false, true);
    Assert.assertEquals(token_otp.getStatus(), 504);

    // Once the token is released, even the correct password combined with the old token is refused
    // with 504.
    ServiceGateWayApi.releasetoken(getServicegatewayUrl(), getUserid());
    _token = ServiceGateWayApi.requsetTokenbysametoken(getServicegatewayUrl(), getUserid(), getHashpwd(), token.getToken(), false, false);
    // releasetoken之後輸入正確密碼取得錯誤
    Assert.assertEquals(_token.getStatus(), 504);
  }

  /**
   * Shorthand for a normal OTP login: the password step must return 504 and the OTP step 0.
   */
  private Token getToken_OTP(String otp, String userid, String hashpwd) throws APIException, IOException {
    return getToken_OTP(otp, userid, hashpwd, 0);
  }

  /**
   * Shorthand that lets the caller set the expected OTP-step status while keeping 504 for the
   * password step. Example: settempotp calls it with 504 for a second use of a one-time temporary
   * OTP.
   */
  private Token getToken_OTP(String otp, String userid, String hashpwd, int status) throws APIException, IOException {
    return getToken_OTP(otp, userid, hashpwd, status, 504);
  }

  /**
   * Two-step login. First the plain password request must return statusfirst; if that is 0 the
   * home folder is browsed at once, otherwise there must be no token. Then the request is sent
   * again with type "OTP" and the given value, and the result must equal status. Example:
   * (Tempotp, user, pwd, 0, 504) means the password step is held at 504 and the OTP step succeeds
   * with a browsable home folder.
   */
  private Token getToken_OTP(String otp, String userid, String hashpwd, int status, int statusfirst) throws APIException, IOException {
    Token token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(userid, hashpwd), false, false, false);
    Assert.assertEquals(token.getStatus(), statusfirst);
    if (statusfirst != 0) {
      Assert.assertNull(token.getToken());
    } else {
      // Success is proved by browsing the home folder, so the test account must have at least one
      // file there.
      FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, userid, token.getHomefolderid());
      Assert.assertEquals(folderBrowse.getStatus(), 0);
      Assert.assertTrue(folderBrowse.getFiles() != null && folderBrowse.getFiles().size() > 0);
    }
    // 用session方式輸入otp
    RequestTokenBean getTokenBean = new RequestTokenBean(userid, hashpwd, null, "OTP", otp);
    // The first boolean is true only when success is expected; the session id is left null, so the
    // server pairs the OTP with the user and password alone.
    token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), getTokenBean, status == 0, false, true);
    Assert.assertEquals(token.getStatus(), status);
    if (status == 0) {
      FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, userid, token.getHomefolderid());
      Assert.assertEquals(folderBrowse.getStatus(), 0);
      Assert.assertTrue(folderBrowse.getFiles() != null && folderBrowse.getFiles().size() > 0);
    } else {
      Assert.assertNull(token.getToken());
    }

    return token;
  }

  /**
   * Disables the credential, logs in once and re-enables it, then makes two wrong-password
   * attempts that each return status 2. It then uses the captcha helper to get a captcha session
   * and checks that an empty captcha gives 508 and a correct one gives 504. Last, it checks that
   * OTP login succeeds and that a login without an OTP is held at 504.
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void request_captcha() throws APIException, IOException {
    ServiceGateWayApi.disablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    Token token = null;
    // The token from this login is not checked; the loop below overwrites it.
    token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(getUserid(), getHashpwd()), false, false, false);
    ServiceGateWayApi.enablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    for (int i = 0; i < 2; i++) {
      token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(getUserid(), getHashpwd() + "orz"), false, false, false);
      Assert.assertEquals(token.getStatus(), 2);

    }
    Test_Captcha_Process captcha = new Test_Captcha_Process();
    captcha.setFactory(getFactory());
    captcha.setServicegatewayUrl(getServicegatewayUrl());
    //取得captcha圖片
    token = captcha.getToken_captcha(getUserid(), getHashpwd() + "orz");
    //使用不同的錯誤密碼
    token = captcha.getToken_captcha(getUserid(), getHashpwd() + "orz1");

    //取得captcha圖片
    String captchastr = captcha.showinputcaptcha(token.getAuxpasswordurl(), getFactory().getEnv(), getServicegatewayUrl(), getUserid());
    //使用空白captcha 驗證
    RequestTokenBean getTokenBean = new RequestTokenBean(getUserid(), getHashpwd(), token.getSessionid(), token.getAuxpasswordtype(), null);
    // The session and aux password type come from the captcha response; a null value must be
    // refused with 508.
    Token token_otp = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), getTokenBean, false, false, true);
    Assert.assertEquals(token_otp.getStatus(), 508);
    Assert.assertNull(token_otp.getToken());
    //使用captcha 驗證
    getTokenBean = new RequestTokenBean(getUserid(), getHashpwd(), token.getSessionid(), token.getAuxpasswordtype(), captchastr);
    token_otp = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), getTokenBean, false, false, true);
    Assert.assertEquals(token_otp.getStatus(), 504);
    Assert.assertNull(token_otp.getToken());
    //取得otp 並登入
    String otp = showinputOTP();
    // After the captcha is passed, a normal OTP login still needs both steps: password 504, then
    // OTP 0.
    getToken_OTP(otp, getUserid(), getHashpwd(), 0, 504);

    // 已取得token 不給otp登入
    getToken_OTP(null, getUserid(), getHashpwd(), 504, 504);
  }

  /**
   * Same setup as request_captcha: disable, log in, enable, then two wrong passwords. It shows
   * that a correct OTP login still succeeds afterwards. Two further wrong passwords then return
   * only status 2, with no captcha step.
   */
  @Test(description = "", dependsOnMethods = "request_captcha")
  public void request_otp_reset() throws APIException, IOException {
    // 密碼錯誤>1次後進入captcha狀態，正確輸入otp後token可以新取得
    Token token = null;
    ServiceGateWayApi.disablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(getUserid(), getHashpwd()), false, false, false);
    ServiceGateWayApi.enablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    for (int i = 0; i < 2; i++) {
      token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(getUserid(), getHashpwd() + "orz"), false, false, false);
      Assert.assertEquals(token.getStatus(), 2);
    }
    // 使用captcha token 輸入正確的otp
    String otp = showinputOTP();
    getToken_OTP(otp, getUserid(), getHashpwd(), 0, 504);

    //使用錯誤密碼>2 不進入captcha狀態
    for (int i = 0; i < 2; i++) {
      token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(getUserid(), getHashpwd() + "orz"), false, false, false);
      Assert.assertEquals(token.getStatus(), 2);
    }

  }

  /**
   * valueOTP + "1" always differs from the current OTP; for example, "123456" becomes "1234561".
   * Together with a wrong password, both steps must return status 2.
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void request_error_password() throws APIException, IOException {
    // token process 使用錯誤密碼取得錯誤
    getToken_OTP(valueOTP + "1", getUserid(), getHashpwd() + "orz", 2, 2);
  }

  /**
   * A null password must give status 2 at both steps, whatever value is sent as the OTP.
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void request_null_password() throws APIException, IOException {
    getToken_OTP(valueOTP + "1", getUserid(), null, 2, 2);
  }

  /**
   * An unknown user id must give 504, and the real account must keep its credential in state "30".
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void activatecredential_statuscode_error_userid() throws APIException, IOException {
    // Activatecredential錯誤userid
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid() + "orz", credential, "orz", "orz",
                                                  true);
    Assert.assertEquals(rc, 504);
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");
  }

  /**
   * After a deactivation, activating with a credential the server does not expect gives 507. The
   * account shows a null credential and state "0". The test then activates the correct credential
   * with a fresh OTP pair, so later tests find it bound in state "30".
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void activatecredential_statuscode_error_credential() throws APIException, IOException {
    // Activatecredential錯誤credential
    ServiceGateWayApi.deactivatecredential(getServicegatewaySSLUrl(), getUserid(), true);
    String otp = showinputOTP();

    // The same OTP is sent in both slots, because this call is meant to fail on the credential.
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential + "orz", otp, otp, true);
    Assert.assertEquals(rc, 507);
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), null);
    Assert.assertEquals(info.getCredentialstate(), "0");

    // 重新登入
    otp = showinputOTP();
    String otp2 = showinputOTP();

    rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);

    info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");

  }

  /**
   * Invalid OTP strings must give 504 and leave the binding and state "30" unchanged.
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void activatecredential_statuscode_error_opt() throws APIException, IOException {
    //Activatecredential錯誤opt
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, "orz", "orz2", true);
    Assert.assertEquals(rc, 504);
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");
  }

  /**
   * Binds a credential first if an earlier test left none. A null user id must then give 3, and
   * the account must be unchanged.
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void activatecredential_statuscode_null_userid() throws APIException, IOException {
    checkcredential();
    //Activatecredential不給userid
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), null, credential, "orz", "orz", true);
    Assert.assertEquals(rc, 3);
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");
  }

  /**
   * Reads the account and activates and enables the credential only when none is bound; otherwise
   * it changes nothing. Tests that need a bound credential call it so they do not depend on
   * whether an earlier test deactivated the account.
   */
  private void checkcredential() throws APIException, IOException {
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    if (info.getCredential() == null) {
      String otp = showinputOTP();
      String otp2 = showinputOTP();
      int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
      Assert.assertEquals(rc, 0);
      ServiceGateWayApi.enablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    }
  }

  /**
   * A null credential must give 3, and the existing binding must stay in state "30".
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void activatecredential_statuscode_null_credential() throws APIException, IOException {
    //Activatecredential不給credential
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), null, "orz", "orz", true);
    Assert.assertEquals(rc, 3);
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");
  }

  /**
   * Activates with real OTPs, then repeats the call with null OTPs and expects 3; the binding
   * stays in state "30".
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void activatecredential_statuscode_null_otp() throws APIException, IOException {
    //Activatecredential不給otp
    String otp = showinputOTP();
    String otp2 = showinputOTP();
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);
    rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, null, null, true);
    Assert.assertEquals(rc, 3);
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");
  }

  /**
   * Temporary OTP set through settempotp and then sent in the OTP step of getToken_OTP.
   */
  public final String Tempotp = "123456";

  /**
   * With a use count of "1", a temporary OTP works once: the first login succeeds, the second gets
   * 504 at the OTP step. Setting it again with a null count then allows five logins in a row.
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void settempotp() throws APIException, IOException {
    //settempotp 僅可使用一次
    int rc = ServiceGateWayApi.settempotp(getServicegatewaySSLUrl(), getUserid(), Tempotp, null, "1", true);
    Assert.assertEquals(rc, 0);
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");

    // 使用tempotp登入
    getToken_OTP(Tempotp, getUserid(), getHashpwd());//登入成功
    getToken_OTP(Tempotp, getUserid(), getHashpwd(), 504);//登入失敗
    // 設定tempotp 不限次數
    rc = ServiceGateWayApi.settempotp(getServicegatewaySSLUrl(), getUserid(), Tempotp, null, null, true);
    Assert.assertEquals(rc, 0);
    for (int i = 0; i < 5; i++) {
      getToken_OTP(Tempotp, getUserid(), getHashpwd());
    }
  }

  /**
   * Binds a credential if needed, sets a temporary OTP with a count of "1" and checks one
   * successful login with it.
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void settempotp_onetime() throws APIException, IOException {
    // 使用有credential的帳號
    checkcredential();
    //settempotp 僅可使用一次 驗證次數1
    int rc = ServiceGateWayApi.settempotp(getServicegatewaySSLUrl(), getUserid(), Tempotp, null, "1", true);
    Assert.assertEquals(rc, 0);
    getToken_OTP(Tempotp, getUserid(), getHashpwd());//登入成功
  }

  /**
   * Sets an expiry 10 000 ms ahead with count "0", then sleeps 10 s to match that offset, so the
   * login that follows must get 504 at the OTP step.
   */
  @Test(description = "", dependsOnMethods = Activatecredential)
  public void settempotp_expireddate() throws APIException, IOException {
    //設定tempotp逾時
    int rc = ServiceGateWayApi.settempotp(getServicegatewaySSLUrl(), getUserid(), Tempotp,
                                          DateUtilities.getDATEFormat_TIME_DASH(new Date((new Date()).getTime() + 10000L)),
                                          "0", true);
    Assert.assertEquals(rc, 0);
    ThreadUtil.sleep_sec(10);
    //使用逾時tempotp登入
    getToken_OTP(Tempotp, getUserid(), getHashpwd(), 504);
  }

  /**
   * Deactivates over the plain URL, then logs in with only the password and browses the home
   * folder, which shows that no OTP is needed without a credential. It re-activates at the end so
   * dependent tests still find a bound credential.
   */
  @Test(description = "", dependsOnMethods = Enable_disablecredential)
  public void deactivatecredential() throws APIException, IOException {

    int rc = ServiceGateWayApi.deactivatecredential(getServicegatewayUrl(), getUserid(), false);
    Assert.assertEquals(rc, 0);
    // 取得token 並檢查http api
    Token token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(getUserid(), getHashpwd()), true, true, false);
    FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, getUserid(), token.getHomefolderid());
    Assert.assertEquals(folderBrowse.getStatus(), 0);
    Assert.assertTrue(folderBrowse.getFiles() != null && folderBrowse.getFiles().size() > 0);

    String otp = showinputOTP();
    String otp2 = showinputOTP();
    rc = ServiceGateWayApi.activatecredential(getServicegatewayUrl(), getUserid(), credential, otp, otp2, false);
    Assert.assertEquals(rc, 0);
  }

  /**
   * Same as deactivatecredential, with deactivation and re-activation over SSL.
   */
  @Test(description = "", dependsOnMethods = Enable_disablecredential)
  public void deactivatecredential_ssl() throws APIException, IOException {
    int rc = ServiceGateWayApi.deactivatecredential(getServicegatewaySSLUrl(), getUserid(), true);
    Assert.assertEquals(rc, 0);
    // 取得token 並檢查http api
    Token token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(getUserid(), getHashpwd()), true, true, false);
    FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, getUserid(), token.getHomefolderid());
    Assert.assertEquals(folderBrowse.getStatus(), 0);
    Assert.assertTrue(folderBrowse.getFiles() != null && folderBrowse.getFiles().size() > 0);

    String otp = showinputOTP();
    String otp2 = showinputOTP();
    rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);
  }

  /**
   * An unknown user id must give 504 over both the SSL and the plain URL.
   */
  @Test(description = "", dependsOnMethods = Enable_disablecredential)
  public void deactivatecredential_error_userid() throws APIException, IOException {
    // 使錯誤userid停用
    int rc = ServiceGateWayApi.deactivatecredential(getServicegatewaySSLUrl(), getUserid() + "orz", true);
    Assert.assertEquals(rc, 504);
    rc = ServiceGateWayApi.deactivatecredential(getServicegatewayUrl(), getUserid() + "orz", false);
    Assert.assertEquals(rc, 504);
  }

  /**
   * A null user id must give 3 over both transports.
   */
  @Test(description = "", dependsOnMethods = Enable_disablecredential)
  public void deactivatecredential_null_userid() throws APIException, IOException {
    // 不給userid停用
    int rc = ServiceGateWayApi.deactivatecredential(getServicegatewaySSLUrl(), null, true);
    Assert.assertEquals(rc, 3);
    rc = ServiceGateWayApi.deactivatecredential(getServicegatewayUrl(), null, false);
    Assert.assertEquals(rc, 3);
  }

  /**
   * Over the plain URL: set a temporary OTP, disable, and check state "20" with the credential
   * kept. A login then succeeds at both steps. After enabling, the state must be "30" and five
   * logins with the temporary OTP must succeed.
   */
  @Test(description = "", dependsOnMethods = Settempotp)
  public void enable_disablecredential() throws APIException, IOException {
    //先設定tempotp 
    checkcredential();

    int rc = ServiceGateWayApi.settempotp(getServicegatewayUrl(), getUserid(), Tempotp, null, "0", false);
    Assert.assertEquals(rc, 0);

    // 不加ssl關閉credential
    rc = ServiceGateWayApi.disablecredential(getServicegatewayUrl(), getUserid(), false);
    Assert.assertEquals(rc, 0);
    // 確認credential已關閉
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "20");
    // credential關閉時不需otp即可登入
    getToken_OTP(getHashpwd(), getUserid(), getHashpwd(), 0, 0);

    // 不加ssl開啟credential
    rc = ServiceGateWayApi.enablecredential(getServicegatewayUrl(), getUserid(), false);
    Assert.assertEquals(rc, 0);
    info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");

    //設定tempotp 不限次數
    rc = ServiceGateWayApi.settempotp(getServicegatewayUrl(), getUserid(), Tempotp, null, "0", false);
    Assert.assertEquals(rc, 0);
    for (int i = 0; i < 5; i++) {
      getToken_OTP(Tempotp, getUserid(), getHashpwd());
    }
  }

  /**
   * Same flow as enable_disablecredential, with the temporary OTP, disable and enable sent over
   * SSL.
   */
  @Test(description = "", dependsOnMethods = Settempotp)
  public void enable_disablecredential_ssl() throws APIException, IOException {
    //先設定tempotp 
    checkcredential();

    int rc = ServiceGateWayApi.settempotp(getServicegatewaySSLUrl(), getUserid(), Tempotp, null, "0", true);
    Assert.assertEquals(rc, 0);

    // 加ssl關閉
    rc = ServiceGateWayApi.disablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    Assert.assertEquals(rc, 0);

    // 確認credential已關閉
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "20");
    // credential關閉時不需otp即可登入
    getToken_OTP(getHashpwd(), getUserid(), getHashpwd(), 0, 0);

    // 加ssl開啟
    rc = ServiceGateWayApi.enablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    Assert.assertEquals(rc, 0);
    info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");

    //設定tempotp 不限次數
    rc = ServiceGateWayApi.settempotp(getServicegatewaySSLUrl(), getUserid(), Tempotp, null, "0", true);
    Assert.assertEquals(rc, 0);

    for (int i = 0; i < 5; i++) {
      getToken_OTP(Tempotp, getUserid(), getHashpwd());
    }
  }

  /**
   * Activating while the credential is disabled must return 501 and leave the binding in state
   * "20". Enabling then moves it to "30". checkcredential is not called here, so the account is
   * assumed to be bound already.
   */
  @Test(description = "", dependsOnMethods = Settempotp)
  public void enable_disablecredential_501() throws APIException, IOException {

    //設定tempotp 
    int rc = ServiceGateWayApi.settempotp(getServicegatewaySSLUrl(), getUserid(), Tempotp, null, "0", true);
    Assert.assertEquals(rc, 0);

    // 加ssl關閉credential
    rc = ServiceGateWayApi.disablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    Assert.assertEquals(rc, 0);
    // 確認credential已關閉
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "20");

    //使用已停用的credential
    String otp = showinputOTP();
    String otp2 = showinputOTP();
    rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 501);
    // 確認credential無變化
    info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "20");

    //啟用credential
    rc = ServiceGateWayApi.enablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    Assert.assertEquals(rc, 0);
    // 確認credential狀態
    info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
    Assert.assertEquals(info.getCredential(), credential);
    Assert.assertEquals(info.getCredentialstate(), "30");
  }

  /**
   * Disable and enable with an unknown user id must each give 504 over both transports.
   */
  @Test(description = "", dependsOnMethods = Settempotp)
  public void enable_disablecredential_error_userid() throws APIException, IOException {
    // 使錯誤userid停用
    int rc = ServiceGateWayApi.disablecredential(getServicegatewaySSLUrl(), getUserid() + "orz", true);
    Assert.assertEquals(rc, 504);

    //使錯誤userid重新啟用
    rc = ServiceGateWayApi.enablecredential(getServicegatewaySSLUrl(), getUserid() + "orz", true);
    Assert.assertEquals(rc, 504);

    // 使錯誤userid停用
    rc = ServiceGateWayApi.disablecredential(getServicegatewayUrl(), getUserid() + "orz", false);
    Assert.assertEquals(rc, 504);

    //使錯誤userid重新啟用
    rc = ServiceGateWayApi.enablecredential(getServicegatewayUrl(), getUserid() + "orz", false);
    Assert.assertEquals(rc, 504);

  }

  /**
   * Disable and enable with a null user id must each give 3 over both transports.
   */
  @Test(description = "", dependsOnMethods = Settempotp)
  public void enable_disablecredential_null_userid() throws APIException, IOException {
    // 不給userid停用
    int rc = ServiceGateWayApi.disablecredential(getServicegatewaySSLUrl(), null, true);
    Assert.assertEquals(rc, 3);

    //不給userid重新啟用
    rc = ServiceGateWayApi.enablecredential(getServicegatewaySSLUrl(), null, true);
    Assert.assertEquals(rc, 3);

    // 不給userid停用
    rc = ServiceGateWayApi.disablecredential(getServicegatewayUrl(), null, false);
    Assert.assertEquals(rc, 3);

    //不給userid重新啟用
    rc = ServiceGateWayApi.enablecredential(getServicegatewayUrl(), null, false);
    Assert.assertEquals(rc, 3);
  }

  /**
   * Binds one credential to two accounts and checks that state changes follow the credential, not
   * the account. Disabling one account shows "20" on both. Both can then log in without an OTP.
   * Deactivating one leaves both with no credential and state "0".
   */
  @Test(description = "", dependsOnMethods = Deactivatecredential)
  public void same_credential() throws APIException, IOException {
    String otp = showinputOTP();
    String otp2 = showinputOTP();
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);
    // 使用otp登入
    otp = showinputOTP();
    basiccheck(otp, getUserid(), getHashpwd());

    otp = showinputOTP();
    otp2 = showinputOTP();
    // opt_other gets the same credential value as the main user; check_info later compares both
    // accounts against the same credential field.
    rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), opt_other.getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);
    // 使用otp登入
    otp = showinputOTP();
    basiccheck(otp, opt_other.getUserid(), opt_other.getHashpwd());

    check_info(getUserid(), "30");
    check_info(opt_other.getUserid(), "30");

    //  當兩個帳號有重複credential時關閉其中一個
    rc = ServiceGateWayApi.disablecredential(getServicegatewaySSLUrl(), opt_other.getUserid(), true);
    Assert.assertEquals(rc, 0);

    //  確認兩個帳號的credential狀態
    check_info(getUserid(), "20");
    check_info(opt_other.getUserid(), "20");

    //使用開啟的帳號登入
    Token token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(getUserid(), getHashpwd()), true, false, false);
    Assert.assertEquals(token.getStatus(), 0);
    FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, getUserid(), token.getHomefolderid());
    Assert.assertEquals(folderBrowse.getStatus(), 0);
    Assert.assertTrue(folderBrowse.getFiles() != null && folderBrowse.getFiles().size() > 0);

    //使用關閉的帳號登入
    token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(opt_other.getUserid(), opt_other.getHashpwd()), true, false, false);
    Assert.assertEquals(token.getStatus(), 0);
    folderBrowse = FileRelayApi.folderBrowse(token, opt_other.getUserid(), token.getHomefolderid());
    Assert.assertEquals(folderBrowse.getStatus(), 0);
    Assert.assertTrue(folderBrowse.getFiles() != null && folderBrowse.getFiles().size() > 0);

    //  當兩個帳號有重複credential時停用其中一個
    rc = ServiceGateWayApi.deactivatecredential(getServicegatewaySSLUrl(), opt_other.getUserid(), true);
    Assert.assertEquals(rc, 0);

    //  確認兩個帳號的credential狀態
    check_info(getUserid(), null);
    check_info(opt_other.getUserid(), null);
  }

  /**
   * Logs in with an OTP, then asks for a token again using the same token plus a new OTP in the
   * OTP slot, and must get the same token back.
   */
  @Test(description = "", dependsOnMethods = Deactivatecredential)
  public void same_token_credential() throws APIException, IOException {
    // 使用同token更換credential

    String otp = showinputOTP();
    String otp2 = showinputOTP();
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);
    // 使用otp登入
    otp = showinputOTP();
    Token token = getToken_OTP(otp, getUserid(), getHashpwd());

    otp = showinputOTP();
    Token _token = ServiceGateWayApi.requsetTokenbysametoken(getServicegatewayUrl(), getUserid(), getHashpwd(), token.getToken(), true, false, null, "OTP", otp);
    Assert.assertEquals(_token.getToken(), token.getToken());// 取得原本TOKEN 是否可以正確作用
    // The folder browse below uses _token, so its scrip is first set from the original token.
    _token.setScrip(token.getScrip());

    FolderBrowse folderBrowse = FileRelayApi.folderBrowse(_token, getUserid(), _token.getHomefolderid());
    Assert.assertEquals(folderBrowse.getStatus(), 0);
    Assert.assertTrue(folderBrowse.getFiles() != null && folderBrowse.getFiles().size() > 0);

  }

  /**
   * Over the plain URL: activate, then submit OTP "123456" eleven times with the correct password;
   * the last response must be 505 and the state "10". While locked, activate, enable and
   * settempotp each return 505. Only unlockcredential returns 0, and it restores state "30".
   */
  @Test(description = "", dependsOnMethods = Deactivatecredential)
  public void unlock() throws APIException, IOException {
    //使用Top解鎖帳號 不修改secondpassword  credential enable
    String otp = showinputOTP();
    String otp2 = showinputOTP();
    int rc = ServiceGateWayApi.activatecredential(getServicegatewayUrl(), getUserid(), credential, otp, otp2, false);
    Assert.assertEquals(rc, 0);
    Token token = null;
    // 輸入錯誤otp 11次後鎖定
    RequestTokenBean getTokenBean = new RequestTokenBean(getUserid(), getHashpwd(), null, "OTP", "123456");
    // Only the eleventh response is checked; earlier responses are overwritten.
    for (int i = 0; i < 11; i++) {
      token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), getTokenBean, false, false, true);
    }
    Assert.assertEquals(token.getStatus(), 505);

    Assert.assertEquals(rc, 0);

    check_info(getUserid(), "10");
    // 重新open credential(不加ssl)
    otp = showinputOTP();
    otp2 = showinputOTP();
    rc = ServiceGateWayApi.activatecredential(getServicegatewayUrl(), getUserid(), credential, otp, otp2, false);
    Assert.assertEquals(rc, 505);
    rc = ServiceGateWayApi.enablecredential(getServicegatewayUrl(), getUserid(), false);
    Assert.assertEquals(rc, 505);
    rc = ServiceGateWayApi.settempotp(getServicegatewayUrl(), getUserid(), "123456", null, null, false);
    Assert.assertEquals(rc, 505);
    rc = ServiceGateWayApi.unlockcredential(getServicegatewayUrl(), getUserid(), false);
    Assert.assertEquals(rc, 0);

    check_info(getUserid(), "30");
  }

  /**
   * Same lockout and unlock sequence as unlock, with every admin call sent over SSL.
   */
  @Test(description = "", dependsOnMethods = Deactivatecredential)
  public void unlock_ssl() throws APIException, IOException {
    //使用Top解鎖帳號 不修改secondpassword  credential enable
    String otp = showinputOTP();
    String otp2 = showinputOTP();
    int rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 0);
    Token token = null;
    // 輸入錯誤otp 11次後鎖定
    RequestTokenBean getTokenBean = new RequestTokenBean(getUserid(), getHashpwd(), null, "OTP", "123456");
    for (int i = 0; i < 11; i++) {
      token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), getTokenBean, false, false, true);
    }
    Assert.assertEquals(token.getStatus(), 505);

    Assert.assertEquals(rc, 0);

    check_info(getUserid(), "10");
    // 重新open credential(加ssl)
    otp = showinputOTP();
    otp2 = showinputOTP();
    rc = ServiceGateWayApi.activatecredential(getServicegatewaySSLUrl(), getUserid(), credential, otp, otp2, true);
    Assert.assertEquals(rc, 505);
    rc = ServiceGateWayApi.enablecredential(getServicegatewaySSLUrl(), getUserid(), true);
    Assert.assertEquals(rc, 505);

    rc = ServiceGateWayApi.settempotp(getServicegatewaySSLUrl(), getUserid(), "123456", null, null, true);
    Assert.assertEquals(rc, 505);
    rc = ServiceGateWayApi.unlockcredential(getServicegatewaySSLUrl(), getUserid(), true);
    Assert.assertEquals(rc, 0);

    check_info(getUserid(), "30");
  }

  /**
   * Requires the account to be in state "30" with the shared credential, then runs a normal
   * two-step OTP login for that account.
   */
  private void basiccheck(String otp, String userid, String hashpwd) throws APIException, IOException {
    check_info(userid, "30");
    getToken_OTP(otp, userid, hashpwd);
  }

  /**
   * With a non-empty state, the account must carry the shared credential in that state. With a
   * null or empty state, it must have no credential and state "0". Example: check_info(uid, null)
   * after a deactivation expects a null credential and "0".
   */
  private void check_info(String userid, String state) throws APIException, IOException {
    TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), userid);
    if (!StringUtil.isNullString(state)) {
      Assert.assertEquals(info.getCredential(), credential);
      Assert.assertEquals(info.getCredentialstate(), state);
    } else {
      Assert.assertNull(info.getCredential());
      Assert.assertEquals(info.getCredentialstate(), "0");
    }
  }

  /**
   * Runs after every test method to clear the login error counter, so wrong passwords in one test
   * do not put the next test into the captcha or locked state.
   */
  @AfterMethod
  public void afterMethod() throws APIException, IOException {
    // 測試結束，清除登入錯誤次數
    AutherrorCountUtil.clearall_by_userid(getFactory().getEnv(), getServicegatewayUrl(), getUserid());
  }
}
