/*
 * Exercises the service portal's account registration over HTTP with TestNG and checks the numeric
 * result code it returns for valid and invalid input, where 0 marks success. Most tests take a new
 * RegisterBean from getRegisterBean, change one field, and send it through
 * ServicePortalApi.register with an optional sid cookie and an optional client IP string. Success
 * cases then hand the bean to the inherited basicTest. Some also log in through
 * requestServiceGateway and read account, activation, provision or email-queue data to compare
 * with what was sent. A few tests edit the promotion mapping rows for sid "0" or TestSID and
 * restore or delete them before asserting, so a failed assertion does not leave the edited rows in
 * place.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.UserPasswordGenUtil;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.ProvisionDBUtil;
import com.zallenor.test.util.db.ProvisionMappingUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Every test method runs against the portal URL supplied by RegisterBase. Most create a new bean
 * for each request, so one rejected field never carries over into the next case in the same
 * method.
 */
@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Register extends RegisterBase implements TestConstantCollection {

    private static final long serialVersionUID = 1L;

    /**
     * Read once per instance from the test data setting testemail_reg. getRegisterBean passes it
     * on, so every bean built through the override uses this address unless a test replaces it.
     */
    private String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");

    /**
     * Education level values that register_check_educationlevel expects the portal to accept, each
     * one sent in its own request.
     */
    public static String[] Educationlevel = new String[]{
        "3", "6", "9", "12", "15", "18"
    };
    public final static String MEAR_RIA = "10026";
    public final static String MEAR_ANDROID = "10027";
    public final static String ASUS_ACCESS = "10019";
    public final static String Vibe_1 = "26327212";
    public final static String Vibe_2 = "29789952";

    /**
     * Builds a bean through ServicePortalApi with this instance's mail address. When allfield is
     * true, the bean is requested with all fields, which the register_check_db_private tests need
     * so that the stored record can be compared field by field through toString.
     */
    @Override
    public RegisterBean getRegisterBean(boolean allfield) {
        return ServicePortalApi.getRegisterBean(allfield, mail);
    }

    /**
     * Sid used only by check_mapping. A promotion mapping is set up for it before registering and
     * deleted again once the account info has been read.
     */
    private String TestSID = "12345";

    @Test(description = "ignore mear")
    public void register_MEAR() throws APIException, IOException {
        // Registers one new account per sid, with a new bean each time, and runs basicTest for
        // each with the sid that was sent.
        String[] sids = new String[]{
            MEAR_RIA,
            MEAR_ANDROID,
            ASUS_ACCESS
        };
        RegisterBean bean = null;
        // A single cookie is reused across the loop. setSid overwrites its sid before each
        // request, so each registration carries exactly one of the listed sids.
        EeeStorageCookie cookie = new EeeStorageCookie();
        for (String sid : sids) {
            bean = getRegisterBean(false);
            cookie.setSid(sid);
            Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, cookie, null), 0);
            basicTest(bean, true, sid, true);
        }
    }

    @Test
    public void register_Vibe() throws APIException, IOException {
        String[] sids = new String[]{
            Vibe_1,
            Vibe_2
        };
        RegisterBean bean = null;
        EeeStorageCookie cookie = new EeeStorageCookie();
        ArrayList<EmailQueue> _list = null;
        for (String sid : sids) {
            // Uses the four-argument overload with null for the email argument, so the configured
            // testemail_reg address is not passed here, unlike getRegisterBean.
            bean = ServicePortalApi.getRegisterBean(false, null, true, true);
            cookie.setSid(sid);
            Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, cookie, null), 0);
            basicTest(bean, true, sid, true);
            // Reads the queued mails for the new account's address. Rows of type "86" are skipped,
            // and every other row must have type "16" and scenario "42". With an empty list, the
            // loop asserts nothing.
            _list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
            for (EmailQueue row : _list) {
                if (row.getType().equals("86")) {
                    continue;
                }
                Assert.assertEquals(row.getType(), "16");
                Assert.assertEquals(row.getScenario(), "42");
            }
        }
    }

    @Test
    public void check_default() throws APIException, IOException {
        RegisterBean bean = null;
        EeeStorageCookie cookie = new EeeStorageCookie();
        // Sid "-1" is sent as the cookie value for the default-setting checks below.
        String sid = "-1";
        bean = getRegisterBean(false);
        // Appends "Aa" to the generated password and drops the language. This request goes to the
        // SSL portal URL through the five-argument overload, with its extra flag set to true.
        bean.setHashpwd(bean.getHashpwd() + "Aa");
        bean.setLanguage(null);
        cookie.setSid(sid);
        Assert.assertEquals(ServicePortalApi.register(getSslserviceportalUrl(), bean, cookie, null, true), 0);
        basicTest(bean, true, sid, true);
    }

    @Test
    public void check_miss_default() throws APIException, IOException {
        // Removes the mapping for sid "0" so that registering with sid "-1" meets a missing
        // default.
        ProvisionMappingUtil.deletePromotionMappingBySid("0");
        RegisterBean bean = null;
        EeeStorageCookie cookie = new EeeStorageCookie();
        String sid = "-1";
        bean = getRegisterBean(false);
        cookie.setSid(sid);
        int status = ServicePortalApi.register(getServiceportalUrl(), bean, cookie, null);
        // Puts back the sid "0" mapping before the assertion, so it is restored even when the
        // status is not the expected 999.
        ProvisionMappingUtil.insertPromotionMapping("0", "zallenor", "freetrial");
        Assert.assertEquals(status, 999);
    }

    @Test
    public void check_error_default_setting() throws APIException, IOException {
        ProvisionMappingUtil.deletePromotionMappingBySid("0");
        // Replaces the sid "0" mapping with values that this test expects to make registration
        // fail with 999.
        ProvisionMappingUtil.insertPromotionMapping("0", "XD", "orz!");

        RegisterBean bean = null;
        EeeStorageCookie cookie = new EeeStorageCookie();
        String sid = "-1";
        bean = getRegisterBean(false);
        cookie.setSid(sid);
        int status = ServicePortalApi.register(getServiceportalUrl(), bean, cookie, null);
        // Restores the sid "0" mapping with delete and then insert before asserting, so the bad
        // row is removed even when the assertion fails.
        ProvisionMappingUtil.deletePromotionMappingBySid("0");
        ProvisionMappingUtil.insertPromotionMapping("0", "zallenor", "freetrial");
        Assert.assertEquals(status, 999);
    }

    @Test
    public void check_default_null_sid() throws APIException, IOException {
        RegisterBean bean = null;
        bean = getRegisterBean(false);
        // Seven-argument overload with no cookie, no client IP and no XOmniParameter. basicTest is
        // then given a null sid as well.
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, null, false, true, null), 0);
        basicTest(bean, true, null, true);

        // Logs in to get a service gateway URL, reads the account info through it, and uses the
        // account string as the key for the provision row. With no sid sent, the stored sid is
        // expected to be an empty string.
        TestUserInfo _info = ServiceGateWayApi.getAccountInfo(ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null), bean.getUserid());
        ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(_info.getAccountstr());
        Assert.assertEquals(_provisionTable.getSid(), "");
    }

    @Test
    public void check_default_sid_iKeyCommander() throws APIException, IOException {
        String sid = SIDEnum.iKeyCommander.getsid();
        RegisterBean bean = null;
        bean = getRegisterBean(false);
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(sid);
        // Sends SIDEnum.iKeyCommander's sid in the cookie, with the last two flags false instead
        // of the false and true used by check_default_null_sid. The provision row must then record
        // exactly that sid.
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, cookie, null, false, false, null), 0);

        TestUserInfo _info = ServiceGateWayApi.getAccountInfo(ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null), bean.getUserid());
        ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(_info.getAccountstr());
        Assert.assertEquals(_provisionTable.getSid(), sid);
    }

    @Test
    public void register_XOmniParameter() throws APIException, IOException {
        RegisterBean bean = null;
        bean = getRegisterBean(false);
        // Takes the XOmniParameter from SystemEnviroment and sets sid, a null client version and
        // the manufacturer field before passing it as the last argument. No cookie is sent, and
        // basicTest is given a null sid.
        XOmniParameter xOmniParameter = SystemEnviroment.getXOmniParameter();
        xOmniParameter.setSid("123456");
        xOmniParameter.setClientVersion(null);
        xOmniParameter.setEEE_MANU("register_XOmniParameter");
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, null, false, true, xOmniParameter), 0);
        basicTest(bean, true, null, true);

    }

    @Test
    public void check_mapping() throws APIException, IOException {
        // Prepares the promotion mapping for TestSID with the given company and package names
        // before the account is registered under that sid.
        ProvisionMappingUtil.checkPromotionMapping(TestSID, "ASUSTeK Computer INC.", "WebStorage500G");

        RegisterBean bean = null;
        EeeStorageCookie cookie = new EeeStorageCookie();
        bean = getRegisterBean(false);
        cookie.setSid(TestSID);

        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, cookie, null), 0);
        // The login has to happen before the mapping is deleted on the next line. The account info
        // is read afterwards through the gateway URL obtained here.
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");

        // Deletes the TestSID mapping before the assertions, so a failed assertion does not leave
        // it behind.
        ProvisionMappingUtil.deletePromotionMappingBySid(TestSID);
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        // The account must carry package id 20, with capacity and free capacity both equal to 500
        // * 1024L = 512000. A new account therefore has its whole capacity free.
        Assert.assertEquals(userinfo.getPackageinfo().getId(), 20);
        Assert.assertEquals(userinfo.getPackageinfo().getCapacity(), 500 * 1024L);
        Assert.assertEquals(userinfo.getFreecapacity(), 500 * 1024L);
    }

    @Test(description = "normal test")
    public void register() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);
        // The plain success case, with language set explicitly to zh_TW and neither a cookie nor a
        // client IP.
        bean.setLanguage("zh_TW");
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, null), 0);
        basicTest(bean, true, null, true);
    }

    @Test(description = "check user area id")
    public void register_check_db_private() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(true);
        // Sends LA_IP as the client IP. The activation data must then carry area id "2".
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.LA_IP), 0);
        basicTest(bean, true, null, true);
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "2");
        // Reads the stored account back as a bean and compares its toString with the bean that was
        // sent. This checks that the full-field bean is stored unchanged.
        RegisterBean _bean = AccountInfoUtil.getRegisterBean(bean.getUserid(), false, false);
        Assert.assertEquals(_bean.toString(), bean.toString());

    }

    @Test(description = "check country null")
    public void register_check_db_private_null_Country() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(true);
        // Sends no country together with TW_IP. The area id must be "1", and the stored country is
        // expected to be "TW". The local bean is set to "TW" before the toString comparison so
        // that both sides match.
        bean.setCountry(null);
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.TW_IP), 0);
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "1");
        bean.setCountry("TW");
        RegisterBean _bean = AccountInfoUtil.getRegisterBean(bean.getUserid(), false, false);
        Assert.assertEquals(_bean.toString(), bean.toString());
    }

    @Test(description = "check country with not match ip")
    public void register_check_db_private_null_Country_not_match_ip() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(true);
        bean.setCountry(null);
        // An address that gives area id "2". With the country left null, the stored country is
        // expected to be "--".
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, "255.255.255.255"), 0);
        basicTest(bean, true, null, true);
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "2");
        bean.setCountry("--");
        RegisterBean _bean = AccountInfoUtil.getRegisterBean(bean.getUserid(), false, false);
        Assert.assertEquals(_bean.toString(), bean.toString());
    }

    @Test(description = "check country with null ip")
    public void register_check_db_private_null_Country_no_x_Forwarded_For() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(true);
        bean.setCountry(null);
        // With no client IP and no country, the area id is expected to be "2" and the stored
        // country "US".
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, null), 0);
        basicTest(bean, true, null, true);
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "2");
        bean.setCountry("US");
        RegisterBean _bean = AccountInfoUtil.getRegisterBean(bean.getUserid(), false, false);
        Assert.assertEquals(_bean.toString(), bean.toString());
    }

    @Test(description = "check country with null ip")
    public void register_check_area1_x_Forwarded_For_not_valid_IP() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);

        // A dotted string with letters in two parts is still accepted with result 0.
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, "192.AAA.123.AAA"), 0);
        basicTest(bean, true, null, true);
    }

    @Test
    public void register_check_area1_x_Forwarded_For_error_string() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);

        // A value that is not IP-shaped at all makes registration fail with 999.
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, "Orz!!"), 999);
    }

    @Test
    public void register_check_area1() throws APIException, IOException {

        RegisterBean bean = getRegisterBean(false);

        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.TW_IP), 0);

        // Gets the gateway URL first. check_servicegateway then compares it against the account's
        // area id, which is asserted to be "1" for TW_IP.
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "1");

        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }

    @Test
    public void register_check_area2() throws APIException, IOException {

        RegisterBean bean = getRegisterBean(false);

        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.LA_IP), 0);
        // Same flow as register_check_area1 with LA_IP, which is expected to give area "2". This
        // test also runs basicTest.
        basicTest(bean, true, null, true);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "2");

        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }

    @Test
    public void register_check_not_case_sensitive() throws APIException, IOException {

        RegisterBean bean = getRegisterBean(false);
        // Replaces the generated password with a fixed mixed-case value. The same value is then
        // used to log in and get the gateway URL.
        bean.setHashpwd("cAcEaCGG");
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.LA_IP), 0);
        basicTest(bean, true, null, true);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "2");

        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }

    @Test
    public void register_check_area3() throws APIException, IOException {

        RegisterBean bean = getRegisterBean(false);

        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.ISP_IP), 0);
        // ISP_IP is expected to give area "3". basicTest is called with its second argument false
        // here, while the other success tests pass true.
        basicTest(bean, false, null, true);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "3");

        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }

    @Test
    public void register_check_area4_() throws APIException, IOException {

        RegisterBean bean = getRegisterBean(false);

        // ES_IP is expected to give area "4". No basicTest is run here.
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.ES_IP), 0);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "4");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);

        // Calls aaa_hashpwd_password with the MD5 digest of the password value and expects a
        // non-null user info back.
        TestUserInfo info = ServicePortalApi.aaa_hashpwd_password(getServiceportalUrl(), bean.getUserid(), null, MD5.getMD5(bean.getHashpwd()));
        Assert.assertNotNull(info);
    }

    /**
     * Disabled through enabled = false, so TestNG skips it. It expects code 235 for an activation
     * code that the database does not hold.
     */
    @Test(description = "235 輸入的啟用碼在Database中查無對應的activationcode", enabled = false)
    public void register_not_existed_activationcode() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);

        bean.setActivationcode("wahaha");
        Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, null), 235);
    }

    @Test(description = "userid 最少3碼、最多16(250) 碼，由英文、數字組成。")
    public void register_check_userid() throws APIException, IOException {
        RegisterBean bean;
        int rc;
        bean = getRegisterBean(false);
        // Null and empty userid both give 211, and the two-character "ab" gives 212. The 3 to 250
        // length rule in the description is checked from both ends further down.
        bean.setUserid(null);
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 211);

        bean = getRegisterBean(false);
        bean.setUserid("");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 211);

        bean = getRegisterBean(false);
        bean.setUserid("ab");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 212);

        bean = getRegisterBean(false);
        // Fixed userids are accepted as 0, or as 234 when the id already exists.
        // register_duplicate_userid shows 234 on a repeated registration.
        bean.setUserid("Aaatest123");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertTrue(rc == 0 || rc == 234);

        bean = getRegisterBean(false);
        // A trailing underscore is accepted under the same 0-or-234 rule.
        bean.setUserid("Zzaatest123_");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertTrue(rc == 0 || rc == 234);

        bean = getRegisterBean(false);
        bean.setUserid(UserPasswordGenUtil.getLegalUserid());
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        // 250 是 userid 邏輯資料的長度
        bean = getRegisterBean(false);
        // Builds a userid of exactly 250 bytes in the default charset. The fill length is 250
        // minus the byte length of a short random id joined to the email, and the id and email
        // make the name unique. For example, a 30-byte suffix gives 220 'a' characters, 250 in
        // total.
        String _legal = TestDataProvider.genShortSimpleId() + bean.getEmail();
        bean.setUserid(StringUtil.createFillString(250 - _legal.getBytes().length, 'a') + _legal);
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertTrue(rc == 0);

        bean = getRegisterBean(false);
        // 251 characters, one more than the upper limit, gives 212.
        bean.setUserid(StringUtil.createFillString(251, 'z'));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 212);

        bean = getRegisterBean(false);
        // Spaces and CJK characters give 213, the invalid-character code.
        bean.setUserid(" 最少 最少");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 213);

        bean = getRegisterBean(false);
        bean.setUserid(UserPasswordGenUtil.getIllegalSpace());
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 213);

        // Each value in the illegal list must give 213. The userid is the assertion message, so a
        // failure names the value.
        for (String temp : UserPasswordGenUtil.getIllegal()) {
            bean = getRegisterBean(false);
            bean.setUserid(temp);
            rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
            Assert.assertEquals(rc, 213, bean.getUserid());
        }

        bean = getRegisterBean(false);
        // A leading '@' is also rejected with 213.
        bean.setUserid("@aa12345");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 213, bean.getUserid());

        // Each value in the legal userid list must register with 0, and the userid is the failure
        // message.
        for (String temp : UserPasswordGenUtil.getLegalUserids()) {
            bean = getRegisterBean(false);
            bean.setUserid(temp);
            rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
            System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
            Assert.assertEquals(rc, 0, bean.getUserid());
        }
    }

    @Test(description = "密碼最少6 碼、最多12 碼，由英文、數字組成")
    public void register_check_hashpwd() throws APIException, IOException {
        RegisterBean bean;
        int rc;

        bean = getRegisterBean(false);
        // Null and empty passwords give 221.
        bean.setHashpwd(null);
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 221);

        bean = getRegisterBean(false);
        bean.setHashpwd("");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 221);

        bean = getRegisterBean(false);
        // Length limits: 5 characters ("abcde") gives 222, 6 ("abcdef") and 12 ("a12345678901")
        // give 0, and 13 ("a123456789012") gives 222 further down.
        bean.setHashpwd("abcde");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 222);

        bean = getRegisterBean(false);
        bean.setHashpwd("abcdef");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setHashpwd("a12345678901");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        // Generated legal passwords, with the flag both false and true, must be accepted.
        bean.setHashpwd(UserPasswordGenUtil.getLegalPassword(false));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setHashpwd(UserPasswordGenUtil.getLegalPassword(true));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setHashpwd("a123456789012");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 222);

        bean = getRegisterBean(false);
        // A password containing the util's illegal spacing gives 223.
        bean.setHashpwd(UserPasswordGenUtil.getIllegalSpace());
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 223);

        for (String temp : UserPasswordGenUtil.getIllegal()) {
            bean = getRegisterBean(false);
            bean.setHashpwd(temp);
            rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
            // Logs each value and whether it matches the printed character class, to help read a
            // failing assertion. The password is the assertion message.
            System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
            Assert.assertEquals(rc, 223, bean.getHashpwd());
        }

        // Each value in the legal password list must be accepted with 0.
        for (String temp : UserPasswordGenUtil.getLegalPasswords()) {
            bean = getRegisterBean(false);
            bean.setHashpwd(temp);
            rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
            System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
            Assert.assertEquals(rc, 0, bean.getHashpwd());
        }

        bean = getRegisterBean(false);
        // CJK characters with a trailing space give 223.
        bean.setHashpwd("最少最少最少 ");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 223);
    }

    /**
     * Disabled through enabled = false. Its expectations differ from register_check_hashpwd in
     * places described below.
     */
    @Test(description = "密碼最少6 碼、最多12 碼，由英文、數字組成", enabled = false)
    public void register_check_hashpwd_new() throws APIException, IOException {
        RegisterBean bean;
        int rc;

        bean = getRegisterBean(false);
        bean.setHashpwd(null);
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 221);

        bean = getRegisterBean(false);
        bean.setHashpwd("");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 221);

        bean = getRegisterBean(false);
        // not legal pass
        bean.setHashpwd("abcde");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 222);

        bean = getRegisterBean(false);
        // Expects the eight-character mixed-case "abcdefGH" to be accepted.
        bean.setHashpwd("abcdefGH");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setHashpwd("a12345678901");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setHashpwd(UserPasswordGenUtil.getLegalPassword(false));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setHashpwd(UserPasswordGenUtil.getLegalPassword(true));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        //not legal
        bean = getRegisterBean(false);
        // A 36-character password, three blocks of 11 plus "123", is expected to give 222.
        bean.setHashpwd("a1234567890a1234567890a1234567890123");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 222);

        bean = getRegisterBean(false);
        bean.setHashpwd(UserPasswordGenUtil.getIllegalSpace());
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 223);

        // In this disabled variant, each value from getIllegal is expected to give 0, while
        // register_check_hashpwd expects 223 for the same list.
        for (String temp : UserPasswordGenUtil.getIllegal()) {
            bean = getRegisterBean(false);
            bean.setHashpwd(temp);
            rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
            System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
            Assert.assertEquals(rc, 0, bean.getHashpwd());
        }

        bean = getRegisterBean(false);
        // A leading space is expected to give 223.
        bean.setHashpwd(" 12345678");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
        Assert.assertEquals(rc, 223, bean.getHashpwd());

        for (String temp : UserPasswordGenUtil.getLegalPasswords()) {
            bean = getRegisterBean(false);
            bean.setHashpwd(temp);
            rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
            System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
            Assert.assertEquals(rc, 0, bean.getHashpwd());
        }

        bean = getRegisterBean(false);
        bean.setHashpwd("最少最少最少最少 ");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 223);
    }

    @Test(description = "max 50")
    public void register_check_email() throws APIException, IOException {
        int rc;
        // This local shadows the mail field only inside this method. getRegisterBean still builds
        // beans with the field's configured address.
        String mail = "w@test.com";
        RegisterBean bean = getRegisterBean(false);
        // Null and empty email both give 231.
        bean.setEmail(null);
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 231);

        bean = getRegisterBean(false);
        bean.setEmail("");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 231);

        bean = getRegisterBean(false);
        bean.setEmail(mail);
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setEmail(StringUtil.createRandomString(50 - mail.length()) + mail);
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setEmail(StringUtil.createRandomString(51 - mail.length()) + mail);
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 232);

        bean = getRegisterBean(false);
        // A value with no valid local or domain part gives 233, the format error code.
        bean.setEmail(",@");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 233);
    }

    @Test
    public void register_duplicate_userid() throws APIException, IOException {
        int rc;
        // Sends the same bean twice. The first request creates the account with 0, and the second
        // must be refused with 234 because the userid is already taken.
        RegisterBean bean = getRegisterBean(false);
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 234);
    }

    @Test(description = "236 gender格式錯誤(只能填寫M或F)")
    public void register_check_gender() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);
        int rc;
        // Only "M" and "F" are accepted. "FM" gives 236.
        bean.setGender("M");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setGender("F");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setGender("FM");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 236);
    }

    @Test(description = "只能填寫1或0")
    public void register_check_isnewssubscribed() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);
        int rc;
        // Only "1" and "0" are accepted. "1M" gives 237.
        bean.setIsnewssubscribed("1");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setIsnewssubscribed("0");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setIsnewssubscribed("1M");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 237);
    }

    @Test(description = "ex:zh_TW,en_US,zh_CN")
    public void register_check_language() throws APIException, IOException {
        RegisterBean bean = null;
        int rc = -1;
        // Locales is not declared in this class and comes from a supertype. Each entry must be
        // accepted, and a bare "zh" without a region gives 238.
        for (String locale : Locales) {
            bean = getRegisterBean(false);
            bean.setLanguage(locale);
            rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
            Assert.assertEquals(rc, 0);
        }
        bean = getRegisterBean(false);
        bean.setLanguage("zh");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 238);
    }

    @Test(description = "ex:zh_TW,en_US,zh_CN")
    public void register_check_country() throws APIException, IOException {
        RegisterBean bean = null;
        int rc = -1;
        // Regions likewise comes from a supertype. Lowercase "aa" and mixed "Aa" give 239, while
        // uppercase "AA" is accepted, so the case of the code is checked and not only its length.
        for (String region : Regions) {
            bean = getRegisterBean(false);
            bean.setCountry(region);
            rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
            Assert.assertEquals(rc, 0);
        }
        bean = getRegisterBean(false);
        bean.setCountry("aa");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 239);

        bean = getRegisterBean(false);
        bean.setCountry("Aa");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 239);

        bean = getRegisterBean(false);
        bean.setCountry("AA");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);
    }

    @Test(description = "格式錯誤(不符合yyyy/MM/dd)")
    public void register_check_birthday() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);
        int rc;
        // Only the yyyy/MM/dd form is accepted. "aa", the dashed "2008-11-12" and the non-numeric
        // "aaaa-bb-cc" all give 240.
        bean.setBirthday("aa");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 240);

        bean = getRegisterBean(false);
        bean.setBirthday("2008-11-12");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 240);

        bean = getRegisterBean(false);
        bean.setBirthday("aaaa-bb-cc");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 240);

        bean = getRegisterBean(false);
        bean.setBirthday("2008/11/12");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);
    }

    @Test(description = "長度不正確(超過64字元)")
    public void register_check_firstname() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);
        int rc;
        // An empty first name is allowed. 64 random characters pass, the 20-count string from
        // FileRelayUtil passes, and 65 characters give 241.
        bean.setFirstname("");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setFirstname(StringUtil.createRandomString(64));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setFirstname(FileRelayUtil.createRandomChinese_withtotoallen(20));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setFirstname(StringUtil.createRandomString(65));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 241);
    }

    @Test(description = "長度不正確(超過64字元)")
    public void register_check_lastname() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);
        int rc;
        // Same limits as first name, with 242 as the error code for 65 characters.
        bean.setLastname("");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setLastname(StringUtil.createRandomString(64));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setLastname(FileRelayUtil.createRandomChinese_withtotoallen(20));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setLastname(StringUtil.createRandomString(65));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 242);
    }

    @Test(description = "(超過256字元)")
    public void register_check_address() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);
        int rc;
        // An empty address is allowed and 256 characters pass. 257 characters give 243.
        bean.setAddress("");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setAddress(StringUtil.createRandomString(256));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setAddress(FileRelayUtil.createRandomChinese_withtotoallen(20));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setAddress(StringUtil.createRandomString(257));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 243);
    }

    @Test(description = "1~19")
    public void register_check_careercode() throws APIException, IOException {
        RegisterBean bean = null;
        int rc = -1;
        // Sends careercode 1 through 19, one registration each, so 19 requests all expecting 0.
        for (int i = 1; i <= 19; i++) {
            bean = getRegisterBean(false);
            bean.setCareercode(String.valueOf(i));
            rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
            Assert.assertEquals(rc, 0);
        }
        bean = getRegisterBean(false);
        // Empty, "0" and "20" are all accepted as well. Only the non-numeric "a" gives 244.
        bean.setCareercode("");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setCareercode("a");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 244);

        bean = getRegisterBean(false);
        bean.setCareercode("0");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setCareercode("20");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);
    }

    @Test(description = "245	不合法的educationlevel")
    public void register_check_educationlevel() throws APIException, IOException {
        RegisterBean bean = null;
        int rc = -1;
        // Each of the six Educationlevel values is sent in its own request and must be accepted.
        for (String educationlevel : Educationlevel) {
            bean = getRegisterBean(false);
            bean.setEducationlevel(educationlevel);
            rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
            Assert.assertEquals(rc, 0);
        }
        bean = getRegisterBean(false);
        // Empty is accepted and the non-numeric "a" gives 245. "0" and "20" are accepted as well.
        bean.setEducationlevel("");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setEducationlevel("a");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 245);

        bean.setEducationlevel("0");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setEducationlevel("20");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);
    }

    @Test(description = "246	不合法的zipcode(超過8個字元")
    public void register_check_zipcode() throws APIException, IOException {
        RegisterBean bean = getRegisterBean(false);
        int rc;
        // An empty zipcode is allowed and 8 random characters pass. 9 characters give 246.
        bean.setZipcode("");
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setZipcode(StringUtil.createRandomString(8));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);

        bean = getRegisterBean(false);
        bean.setZipcode(StringUtil.createRandomString(9));
        rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 246);
    }

}
