/*
 * Runs TestNG checks against the service portal's Authentication API. Data-driven tests take a
 * UserInfo and validation pair from the cached provider and alter the credentials: case, MD5,
 * wrong values or empty values. They send them through an HttpClientService and assert either
 * status 0 with a packageinfo or status 2 without one. Other tests self-activate a fresh user from
 * a Windows provision, log in through ServicePortalApi and compare account, language, feature list
 * or provision handling against the service gateway and the database. Every test needs beforeTest
 * to have set serviceportalUrl first.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.AuthenticationProvider;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@TestDescription(testname = "Authentication")
@TestCaseType(name = "aaa", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_Authentication implements TestConstantCollection {
    /**
     * Host of the service portal, resolved from this class's TestCaseType annotation. It stays
     * null until beforeTest runs, so every request depends on that setup.
     */
    private String serviceportalUrl ;
    /**
     * Rows built once by provider and handed back on every later call.
     */
    private Object data[][];

    /**
     * TestNG runs this once before the enclosing suite test, ahead of any test method, so the URL
     * is ready for all of them.
     */
    @BeforeTest
    public void beforeTest() throws IOException {
        serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getHost(TestDataUtil.getTestCaseType(this));
    }

    /**
     * Every data-driven test here names this provider, and TestNG calls it once per such test
     * method. The null check builds the rows from AuthenticationProvider only on the first call
     * and returns the same array afterwards. Each row must hold a UserInfo and then an
     * IValidationProcess to match the test signatures.
     */
    @DataProvider(name = "provider")
    public Object[][] provider() {
        if (data == null) {
            data = new AuthenticationProvider(TestDataUtil.getTestCaseType(this)).provideData();
        }
        return data;
    }

    @BeforeMethod
    public void getToken() {

    }

    @Test(dataProvider = "provider", description = "測試驗證", groups = "AAA")
    public void testAAA(UserInfo user, IValidationProcess validation)
            throws APIException, IOException {

        // The API definition is looked up by key, and the client is bound to it and to the portal
        // URL. The request is filled from the user bean before process sends it.
        Api api = SystemEnviroment.getApi("serviceportal.Authentication");

        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(serviceportalUrl, api);
        api.getRequest().bindFromObject(user);
        api.addValidationProcess(validation);
        service.process(api);

        // 判斷回傳結果的statuscode
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        // 取得回傳結果的PackageInfo欄位
        PackageInfo packageinfo = (PackageInfo) new FieldSetBinder(
                api.getReponse(), "packageinfo", PackageInfo.class).getBean();
        // 判斷取得PackageInfo欄位結果是不是空
        Assert.assertNotNull(packageinfo,
                api.getMessage("Package can not be null"));
        // The added validation process must return 0, otherwise its message is reported.
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
    }

    @Test(dataProvider = "provider", description = "測試驗證大寫密碼Md5", groups = "AAA")
    public void testAAAUpperCase(UserInfo user, IValidationProcess validation)
            throws APIException, IOException {

        Api api = SystemEnviroment.getApi("serviceportal.Authentication");

        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(serviceportalUrl, api);
        UserInfo usermd5 = new UserInfo();
        usermd5.setUserid(user.getUserid());
        // Only userid and the upper-cased hash are sent, e.g. ab12cd becomes AB12CD. The portal
        // must still answer with status 0.
        usermd5.setHashpwd(user.getHashpwd().toUpperCase());
        api.getRequest().bindFromObject(usermd5);
        api.addValidationProcess(validation);
        service.process(api);

        // 判斷回傳結果的statuscode
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        // 取得回傳結果的PackageInfo欄位
        PackageInfo packageinfo = (PackageInfo) new FieldSetBinder(
                api.getReponse(), "packageinfo", PackageInfo.class).getBean();
        // 判斷取得PackageInfo欄位結果是不是空
        Assert.assertNotNull(packageinfo,
                api.getMessage("Package can not be null"));
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
    }

    @Test(dataProvider = "provider", description = "測試驗證密碼Md5", groups = "AAA")
    public void testAAAWithMd5(UserInfo user, IValidationProcess validation)
            throws APIException, IOException {

        Api api = SystemEnviroment.getApi("serviceportal.Authentication");

        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(serviceportalUrl, api);
        UserInfo usermd5 = new UserInfo();
        usermd5.setUserid(user.getUserid());
        // No hashpwd is sent here. The password field carries the MD5 of the stored hashpwd, and
        // login must still succeed.
        usermd5.setPassword(MD5.getMD5(user.getHashpwd()));
        api.getRequest().bindFromObject(usermd5);
        api.addValidationProcess(validation);
        service.process(api);

        // 判斷回傳結果的statuscode
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        // 取得回傳結果的PackageInfo欄位
        PackageInfo packageinfo = (PackageInfo) new FieldSetBinder(
                api.getReponse(), "packageinfo", PackageInfo.class).getBean();
        // 判斷取得PackageInfo欄位結果是不是空
        Assert.assertNotNull(packageinfo,
                api.getMessage("Package can not be null"));
        Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
    }

    @Test(dataProvider = "provider", description = "測試錯誤的密碼", groups = "AAA")
    public void testwrongPassword(UserInfo user, IValidationProcess validation)
            throws APIException, IOException {
        Api api = SystemEnviroment.getApi("serviceportal.Authentication");

        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(serviceportalUrl, api);
        UserInfo userwrongpwd = new UserInfo();
        userwrongpwd.setUserid(user.getUserid());
        // Appending a fixed suffix gives a hash that cannot equal the provided one while keeping
        // the real userid, so only the password is wrong.
        userwrongpwd.setHashpwd(user.getHashpwd() + "orz");
        api.addValidationProcess(validation);
        api.getRequest().bindFromObject(userwrongpwd);
        service.process(api);
        // A Java assert statement only runs when the JVM is started with -ea. The TestNG check
        // below enforces the exact status 2 either way.
        assert (api.getReponse().getStatus() != 0) : "Must not be 0";
        Assert.assertEquals(api.getReponse().getStatus(), 2,
                api.getValidationMessage());
        // A refused login must carry no packageinfo, so the binder is expected to return null.
        PackageInfo packageinfo = (PackageInfo) new FieldSetBinder(
                api.getReponse(), "packageinfo", PackageInfo.class).getBean();
        Assert.assertNull(packageinfo, "Package must be null");
    }

    @Test(dataProvider = "provider", description = "測試錯誤的使用者", groups = "AAA")
    public void testwrongUser(UserInfo user, IValidationProcess validation)
            throws APIException, IOException {

        Api api = SystemEnviroment.getApi("serviceportal.Authentication");

        HttpClientService wrapper = HttpClientServiceManager
                .getHttpClienlet(serviceportalUrl, api);

        UserInfo userwronguser = new UserInfo();
        // The suffix produces a userid that differs from the provided one while the password hash
        // stays valid.
        userwronguser.setUserid(user.getUserid() + "orz__");
        userwronguser.setHashpwd(user.getHashpwd());

        api.getRequest().bindFromObject(userwronguser);
        api.addValidationProcess(validation);
        wrapper.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 2,
                api.getValidationMessage());
        PackageInfo packageinfo = (PackageInfo) new FieldSetBinder(
                api.getReponse(), "packageinfo", PackageInfo.class).getBean();
        Assert.assertNull(packageinfo, "Package must be null");

    }

    @Test(dataProvider = "provider", description = "測試空的使用者", groups = "AAA")
    public void aaa_with_empty_userid(UserInfo user, IValidationProcess validation) throws APIException, IOException {

        Api api = SystemEnviroment.getApi("serviceportal.Authentication");

        HttpClientService wrapper = HttpClientServiceManager
                .getHttpClienlet(serviceportalUrl, api);
        UserInfo userwronguser = new UserInfo();
        // An empty userid with a valid hash must also be refused with status 2.
        userwronguser.setUserid("");
        userwronguser.setHashpwd(user.getHashpwd());
        api.getRequest().bindFromObject(userwronguser);
        api.addValidationProcess(validation);
        wrapper.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 2,
                api.getValidationMessage());
        PackageInfo packageinfo = (PackageInfo) new FieldSetBinder(
                api.getReponse(), "packageinfo", PackageInfo.class).getBean();
        Assert.assertNull(packageinfo, "Package must be null");
    }

    @Test(dataProvider = "provider", description = "測試空的密碼", groups = "AAA")
    public void aaa_with_empty_Hashpwd(UserInfo user, IValidationProcess validation) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("serviceportal.Authentication");
        HttpClientService wrapper = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
        UserInfo userwronguser = new UserInfo();
        userwronguser.setUserid(user.getUserid());
        userwronguser.setHashpwd("");
        api.getRequest().bindFromObject(userwronguser);
        api.addValidationProcess(validation);
        wrapper.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 2, api.getValidationMessage());
        PackageInfo packageinfo = (PackageInfo) new FieldSetBinder(api.getReponse(),
                "packageinfo", PackageInfo.class).getBean();
        Assert.assertNull(packageinfo, "Package must be null");
    }

    @Test(dataProvider = "provider", description = "測試空的密碼", groups = "AAA")
    public void aaa_with_empty_password(UserInfo user, IValidationProcess validation) throws APIException, IOException {
        Api api = SystemEnviroment.getApi("serviceportal.Authentication");
        HttpClientService wrapper = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
        UserInfo userwronguser = new UserInfo();
        userwronguser.setUserid(user.getUserid());
        // Here the password field is empty and hashpwd is never set, unlike the previous test,
        // which sends an empty hashpwd.
        userwronguser.setPassword("");
        api.getRequest().bindFromObject(userwronguser);
        api.addValidationProcess(validation);
        wrapper.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 2, api.getValidationMessage());
        PackageInfo packageinfo = (PackageInfo) new FieldSetBinder(api.getReponse(),
                "packageinfo", PackageInfo.class).getBean();
        Assert.assertNull(packageinfo, "Package must be null");
    }

    /**
     * Activates a new user from a Windows V2 provision and checks that a hash login returns both a
     * package and a provision.
     */
    @Test
    public void aaa_check_Provision() throws APIException, IOException {
        Provision provision = ProvisionFactory.getProvision_Windows_V2("1000H");
        TestUserInfo testUserInfo = ServicePortalApi.selfActivation(serviceportalUrl, provision);
        TestUserInfo _testUserInfo = ServicePortalApi.aaa_hashpwd_password(serviceportalUrl, testUserInfo.getUserid(), testUserInfo.getUserpwd(), null);
        Assert.assertNotNull(_testUserInfo);
        Assert.assertNotNull(_testUserInfo.getPackageinfo());
        Assert.assertNotNull(_testUserInfo.getProvision());

    }

    @Test
    public void aaa_check_account() throws APIException, IOException {
        Provision provision = ProvisionFactory.getProvision_Windows_V2("1000H");
        TestUserInfo testUserInfo = ServicePortalApi.selfActivation(serviceportalUrl, provision);
        // The account read from the service gateway before login is the expected value for the
        // portal's answer.
        long account = ServiceGateWayApi.getAccountInfo(testUserInfo.getServicegateway(), testUserInfo.getUserid()).getAccount();
        TestUserInfo _testUserInfo = ServicePortalApi.aaa_hashpwd_password(serviceportalUrl, testUserInfo.getUserid(), testUserInfo.getUserpwd(), null);
        Assert.assertNotNull(_testUserInfo);
        Assert.assertNotNull(_testUserInfo.getPackageinfo());
        Assert.assertNotNull(_testUserInfo.getProvision());
        Assert.assertEquals(_testUserInfo.getAccount(), account);
    }

    @Test
    public void aaa_check_language() throws APIException, IOException {
        String lang = "de_DE";
        Provision provision = ProvisionFactory.getProvision_Windows_V2("1000H");
        TestUserInfo testUserInfo = ServicePortalApi.selfActivation(serviceportalUrl, provision);
        // The account lookup and the login below use the new id and password returned here, not
        // the original userid.
        TestUserInfo newuserid = ServicePortalApi.updatelogin(serviceportalUrl, testUserInfo, "", lang);

        long account = ServiceGateWayApi.getAccountInfo(testUserInfo.getServicegateway(), newuserid.getNewid()).getAccount();
        TestUserInfo _testUserInfo = ServicePortalApi.aaa(serviceportalUrl, newuserid.getNewid(), newuserid.getNewpwd());
        Assert.assertNotNull(_testUserInfo);
        Assert.assertNotNull(_testUserInfo.getPackageinfo());
        Assert.assertNotNull(_testUserInfo.getProvision());
        Assert.assertEquals(_testUserInfo.getAccount(), account);
        // The language passed to updatelogin, de_DE, must come back unchanged from the login.
        Assert.assertEquals(_testUserInfo.getLanguage(), lang);
    }

    @Test
    public void aaa_checkFeatureList_private() throws APIException, IOException {
        Provision provision = ProvisionFactory.getProvision_Windows_V2("1000H");
        TestUserInfo testUserInfo = ServicePortalApi.selfActivation(serviceportalUrl, provision);
        TestUserInfo _testUserInfo = ServicePortalApi.aaa_hashpwd_password(serviceportalUrl, testUserInfo.getUserid(), testUserInfo.getUserpwd(), null);
        Assert.assertNotNull(_testUserInfo);
        Assert.assertNotNull(_testUserInfo.getPackageinfo());
        int packageid = _testUserInfo.getPackageinfo().getId();
        // The current list is kept so it can be written back after the second login.
        String featureListstr = FeatureListUtil.getFeatureList_from_One_OmniStorePackage(packageid);
        FeatureList featureList = new FeatureList();
        // The portal's returned feature list is later compared by toString with this featureList
        // object.
        String newfeatureListstr = FeatureListUtil.getRandomFeaturesXML(featureList);

        int rc = FeatureListUtil.update_One_OmniStorePackage_Feature(packageid, newfeatureListstr);
        TestUserInfo _newtestUserInfo = ServicePortalApi.aaa_hashpwd_password(serviceportalUrl, testUserInfo.getUserid(), testUserInfo.getUserpwd(), null);
        // restore the original feature list of the package
        FeatureListUtil.update_One_OmniStorePackage_Feature(packageid, featureListstr);
        // Both assertions come after the restore, so a failed check does not leave the package
        // with the random list. The first update's return code must be 1.
        Assert.assertEquals(rc, 1);
        Assert.assertEquals(_newtestUserInfo.getPackageinfo().getFeatureList().toString(), featureList.toString());
    }

    @Test
    public void aaa_without_provision() throws APIException, IOException {
        Provision provision = ProvisionFactory.getProvision_Windows_V2("1000H");
        TestUserInfo testUserInfo = ServicePortalApi.selfActivation(serviceportalUrl, provision);
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(testUserInfo.getServicegateway(), testUserInfo.getUserid());
        // Provision rows for the account are deleted directly in the database, and the boolean
        // result is ignored. A login must still return a package afterwards.
        deleteProvision(info.getAccountstr());
        TestUserInfo _testUserInfo = ServicePortalApi.aaa_hashpwd_password(serviceportalUrl, testUserInfo.getUserid(), testUserInfo.getUserpwd(), null);
        Assert.assertNotNull(_testUserInfo);
        Assert.assertNotNull(_testUserInfo.getPackageinfo());
    }

    /**
     * Removes all Provision rows for the given account with a parameterised delete on the
     * environment's database. The affected row count is only printed, and true is returned even
     * when it is zero. Any Throwable, including a connection failure, is printed and gives false.
     * The finally block passes connection and statement to DataBaseUtils.close on every path, even
     * when either is still null, and a close failure is only printed.
     */
    public static boolean deleteProvision(String account) {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            String sql = "delete FROM Provision WHERE Account = ?";
            conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, account);
            System.out.println(stmt.executeUpdate());
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

}
