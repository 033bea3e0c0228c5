/*
 * Runs TestNG tests of the service portal's remind-user-id call against accounts that all share
 * one configured test email address. Class setup switches on SSL mode, reads that address,
 * registers one account and empties its mail state, and the after-method hook empties it again
 * after every test. A typical test registers an account, proves it can log in through the service
 * gateway with base_test, triggers the reminder and asserts the return code. It then logs in again
 * and reads the account's stored password from the database to repeat the login. Finally it checks
 * the EmailQueue table for a reminder row whose Uri carries the expected language and exactly the
 * registered user ids.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.HTTPUrlUtil;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Reminduserid extends ServicePortalTestFactory implements TestConstantCollection {

    private static final long serialVersionUID = 4711954194400449825L;
    /**
     * Receiver address shared by every account this class registers; it is set in beforeTest, so
     * getRegisterBean must not run before setup.
     */
    private String email;

    @Override
    @BeforeClass
    public void beforeTest() throws Exception {
        this.setSslmode(true);
        super.beforeTest();
        email = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
        RegisterBean bean = this.getRegisterBean();
        Assert.assertEquals(ServicePortalApi.register(this.getServiceportalUrl(), bean, null, null), 0);
        // Called directly so leftover queue rows and mail for the address are gone before the
        // first test, not only after each one.
        this.after_reminduseridMethod();

    }

    /**
     * Builds a fresh account whose hash password is the first 8 characters of its generated id, so
     * the id must be at least 8 characters long or substring throws.
     */
    public RegisterBean getRegisterBean() {
        RegisterBean bean = new RegisterBean();
        String newid = TestDataProvider.genSimpleId();
        bean.setUserid(newid);
        bean.setHashpwd(newid.substring(0, 8));
        bean.setEmail(email);
        bean.setLanguage("zh_TW");
        return bean;
    }

    /**
     * Proves an account can log in twice: once by token from its hash password and once by its
     * plain password, with the stored password cleared before and after the password login.
     */
    protected void base_test(RegisterBean bean) throws APIException, IOException {

        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), "1");
        Token token = null;
        if (bean.getHashpwd() != null) {
            token = ServiceGateWayApi.requsetToken(servicegatewayUrl, bean.getUserid(), bean.getHashpwd());

            Assert.assertNotNull(token.getToken());
            // On the first run the password is derived as the MD5 of the hash password; tests that
            // later set a password read from the database keep that value instead.
            if (bean.getPassword() == null) {
                bean.setPassword(MD5.getMD5(bean.getHashpwd()));
            }

        }
        ServiceGateWayApi.clearpassword(servicegatewayUrl, bean.getUserid());
        token = ServiceGateWayApi.requsetTokenByPassword(servicegatewayUrl, bean.getUserid(), bean.getPassword());
        Assert.assertNotNull(token.getToken());
        ServiceGateWayApi.clearpassword(servicegatewayUrl, bean.getUserid());

    }

    /**
     * Checks that the account can still get a token from its hash password after a reminder, using
     * the two-flag requsetToken variant with both flags false.
     */
    protected void after_remind_test(RegisterBean bean) throws APIException, IOException {

        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), "1");
        Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl, bean.getUserid(), bean.getHashpwd(), false,
                false);
        Assert.assertNotNull(token.getToken());

    }

    /**
     * Default-type overload: the null type becomes "50" in the main method.
     */
    private boolean check_EmailQueue_by_Receiver(String mail, String lang, String... userids) {

        return this.check_EmailQueue_by_Receiver(mail, lang, null, userids);
    }

    /**
     * Returns true only if some EmailQueue row for the receiver has the given type, a Uri
     * containing lang after its first character, and uid parameters that are exactly the given
     * user ids, the same as a multiset. Any exception, including an assertion error inside the
     * loop, is printed and leaves the current result, which is false at that point.
     */
    private boolean check_EmailQueue_by_Receiver(String mail, String lang, String emailtype, String... userids) {
        PreparedStatement stmt = null;
        Connection conn = null;
        boolean check = false;
        try {
            String sql = "select * from EmailQueue where Receiver = ?  and type =?";
            conn = DataBaseUtils
                    .getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, mail);
            if (emailtype == null) {
                emailtype = "50";

            }
            stmt.setString(2, emailtype);
            ResultSet rs = stmt.executeQuery();
            String uri = null;
            while (rs.next()) {
                uri = rs.getString("Uri");
                if (emailtype != null) {
                    Assert.assertEquals(rs.getString("Type"), emailtype);
                }
                // indexOf must be above 0, so a Uri that starts with the language text does not
                // match.
                check = uri != null && uri.indexOf(lang) > 0;
                if (check) {
                    HashMap<String, ArrayList<String>> map = HTTPUrlUtil.getParameters_list(uri);
                    int size = 0;
                    if (map.get("uid") != null) {
                        size += map.get("uid").size();
                    }

                    // Count check first; for example userids {a} against uid=a&uid=b gives 2
                    // against 1, so the row is skipped.
                    check = size == userids.length;
                    if (!check) {
                        continue;
                    }
                    // The list is cloned so removals do not change the parsed map; each remove
                    // takes one occurrence, so a duplicated uid needs a duplicated userid.
                    ArrayList<String> list = map.get("uid") != null ? (ArrayList<String>) map.get("uid").clone()
                            : new ArrayList<String>();
                    int index = 0;
                    for (String userid : userids) {
                        check = list.remove(userid);
                        index++;
                        if (!check) {
                            break;
                        }
                    }
                    // After every requested id was removed, an empty list means the Uri held no
                    // extra ids; for example uid=a with userids {a} ends empty and matches.
                    if (check) {
                        check = list.size() == 0;
                    }

                }
                // The first matching row ends the scan; a later row would otherwise reset check.
                if (check) {

                    break;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return check;
    }

    /**
     * Reads only the Passwd column of the account row, so tests can log in with the password the
     * server stored.
     */
    private String getuserpassord(String userid) {
        String str = null;
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            String sql = "SELECT HashPwd,Passwd from   accountinfo  where UserId =?";
            conn = DataBaseUtils
                    .getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, userid);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            str = rs.getString("Passwd");

        } catch (Throwable e) {
            // a missing account yields null
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Basic case: a reminder for the registered email with language zh_TW and "10019" must return
     * 0 and leave hash-password login working.
     */
    @Test
    public void remindUserid_userid() throws APIException, IOException {
        RegisterBean bean = this.getRegisterBean();
        Assert.assertEquals(ServicePortalApi.register(this.getServiceportalUrl(), bean, null, null), 0);
        this.base_test(bean);
        int rc = ServicePortalApi.remindUserid(this.getSslserviceportalUrl(), bean.getEmail(), "zh_TW", "10019", true);
        Assert.assertEquals(rc, 0);
        this.after_remind_test(bean);

    }

    @Test
    public void remindUserid_userid_check_db() throws APIException, IOException {
        RegisterBean bean = this.getRegisterBean();
        Assert.assertEquals(ServicePortalApi.register(this.getServiceportalUrl(), bean, null, null), 0);
        this.base_test(bean);
        // The queue is emptied first so only rows created by this reminder are examined.
        EmailQueueUtil.clearEmailQueue_by_Receiver(bean.getEmail());
        String lang = "zh_TW";
        int rc = ServicePortalApi.remindUserid(this.getSslserviceportalUrl(), bean.getEmail(), lang, "10019", true);

        Assert.assertEquals(rc, 0);
        this.after_remind_test(bean);
        String pwd = this.getuserpassord(bean.getUserid());
        bean.setPassword(pwd);
        this.base_test(bean);
        // With "10019" the test expects a type "66" row whose Uri carries zh_TW and this account's
        // id.
        Assert.assertTrue(check_EmailQueue_by_Receiver(bean.getEmail(), lang, "66", new String[] { bean.getUserid() }));
        EmailQueueUtil.clearEmailQueue_by_Receiver(bean.getEmail());
        // A second reminder with no language is expected to produce a Uri carrying en_US.
        rc = ServicePortalApi.remindUserid(this.getSslserviceportalUrl(), bean.getEmail(), null, "10019", true);
        Assert.assertTrue(check_EmailQueue_by_Receiver(bean.getEmail(), "en_US", "66", new String[] { bean.getUserid() }));

    }

    /**
     * Sends the reminder as a raw API request with the session id cookie set to null and
     * encryption off, instead of going through ServicePortalApi.
     */
    @Test
    public void remindUserid_userid_check_db_default_emailtype_sid_null() throws APIException, IOException {
        RegisterBean bean = this.getRegisterBean();
        Assert.assertEquals(ServicePortalApi.register(this.getServiceportalUrl(), bean, null, null), 0);
        this.base_test(bean);
        EmailQueueUtil.clearEmailQueue_by_Receiver(bean.getEmail());
        String lang = "zh_TW";
        Api api = SystemEnviroment.getApi("serviceportal.Reminduserid");
        api.getCookie().setSid(null);
        // keepOneValueat leaves a single value for each parameter, so the request carries one
        // email and one language.
        api.getRequest().keepOneValueat("email", email);
        api.getRequest().keepOneValueat("language", lang);
        api.setSsl(true);
        api.setEncrypt(false);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getSslserviceportalUrl(), api);
        service.process(api);
        int rc = api.getReponse().getStatus();
        Assert.assertEquals(rc, 0);
        this.after_remind_test(bean);
        String pwd = this.getuserpassord(bean.getUserid());
        bean.setPassword(pwd);
        this.base_test(bean);
        // Expects the default type "50" row for this raw request.
        Assert.assertTrue(check_EmailQueue_by_Receiver(bean.getEmail(), lang, new String[] { bean.getUserid() }));
        EmailQueueUtil.clearEmailQueue_by_Receiver(bean.getEmail());
        // An empty string in place of "10019" is also expected to give a type "50" row with en_US.
        rc = ServicePortalApi.remindUserid(this.getSslserviceportalUrl(), bean.getEmail(), null, "", true);
        Assert.assertTrue(check_EmailQueue_by_Receiver(bean.getEmail(), "en_US", "50", new String[] { bean.getUserid() }));

    }

    /**
     * Same flow as the check_db test, but "1234" and then "100191" in place of "10019" are
     * expected to give type "50" rows instead of "66".
     */
    @Test
    public void remindUserid_userid_check_db_default_emailtype() throws APIException, IOException {
        RegisterBean bean = this.getRegisterBean();
        Assert.assertEquals(ServicePortalApi.register(this.getServiceportalUrl(), bean, null, null), 0);
        this.base_test(bean);
        EmailQueueUtil.clearEmailQueue_by_Receiver(bean.getEmail());
        String lang = "zh_TW";
        int rc = ServicePortalApi.remindUserid(this.getSslserviceportalUrl(), bean.getEmail(), lang, "1234", true);
        Assert.assertEquals(rc, 0);
        this.after_remind_test(bean);
        String pwd = this.getuserpassord(bean.getUserid());
        bean.setPassword(pwd);
        this.base_test(bean);
        Assert.assertTrue(check_EmailQueue_by_Receiver(bean.getEmail(), lang, new String[] { bean.getUserid() }));
        EmailQueueUtil.clearEmailQueue_by_Receiver(bean.getEmail());
        rc = ServicePortalApi.remindUserid(this.getSslserviceportalUrl(), bean.getEmail(), null, "100191", true);
        Assert.assertTrue(check_EmailQueue_by_Receiver(bean.getEmail(), "en_US", "50", new String[] { bean.getUserid() }));

    }

    @Test
    public void remindUserid_null_email() throws APIException, IOException {

        // A null email is expected to return code 3.
        int rc = ServicePortalApi.remindUserid(this.getSslserviceportalUrl(), null, "en_US", "10019", true);
        Assert.assertEquals(rc, 3);

    }

    @Test
    public void remindUserid_error_email_email() throws APIException, IOException {

        // A well-formed address with no accounts is expected to return code 2.
        int rc = ServicePortalApi.remindUserid(this.getSslserviceportalUrl(), "aaa@tetetet.tt", "en_US", "10019", true);
        Assert.assertEquals(rc, 2);

    }

    /**
     * Registers 20 accounts on the same address and expects one reminder to list every one of
     * their ids in a single type "66" queue row.
     */
    @Test
    public void remindUserid_email_all_userid_check_db() throws APIException, IOException {
        ArrayList<RegisterBean> registerBean_list = new ArrayList<RegisterBean>();
        RegisterBean bean = null;
        for (int i = 0; i < 20; i++) {
            bean = this.getRegisterBean();
            Assert.assertEquals(ServicePortalApi.register(this.getServiceportalUrl(), bean, null, null), 0);
            this.base_test(bean);
            registerBean_list.add(bean);
        }
        // All beans share the email field, so clearing by the last bean's address clears the queue
        // for all 20 accounts.
        EmailQueueUtil.clearEmailQueue_by_Receiver(bean.getEmail());
        String lang = "zh_TW";
        int rc = ServicePortalApi.remindUserid(this.getSslserviceportalUrl(), bean.getEmail(), lang, "10019", true);
        Assert.assertEquals(rc, 0);
        ArrayList<String> userids = new ArrayList<String>();
        for (RegisterBean _bean : registerBean_list) {
            this.base_test(_bean);
            userids.add(_bean.getUserid());

        }
        String[] userid_array = new String[userids.size()];
        userids.toArray(userid_array);
        Assert.assertTrue(check_EmailQueue_by_Receiver(bean.getEmail(), lang, "66", userid_array));

    }

    /**
     * Runs after each test and once from beforeTest: removes mail for the shared address and then
     * its EmailQueue rows, so rows from one test cannot satisfy another test's check.
     */
    @AfterMethod
    public void after_reminduseridMethod() throws APIException, IOException {
        EmailQueueUtil.clearemail(email);
        EmailQueueUtil.clearEmailQueue_by_Receiver(email);

    }

    @Test
    public void remindUserid_error_email() throws APIException, IOException {

        // A malformed address is expected to return code 2, the same as an unknown one.
        int rc = ServicePortalApi.remindUserid(this.getSslserviceportalUrl(), "orz!!!", "fr_FR", "10019", true);
        Assert.assertEquals(rc, 2);

    }

}
