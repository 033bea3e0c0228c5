/*
 * TestNG tests that call team and group operations through ManagerstudioApi and check the status
 * code each call returns, depending on whether the cookie's sid and the account's package id match
 * the values the tests treat as valid. beforeTest sets SSL mode, reads the mail address and the
 * two hosts from the test data factory, and inserts a PackageAttr row for package 5566 if none
 * exists. Each test registers fresh accounts, writes a package id into the account's quota record
 * through UserServiceQuotaUtil, and then calls the API with an EeeStorageCookie and an
 * authorization Field. Calls with a valid sid and package are expected to return 0, an altered sid
 * or package 5, and an empty sid 225. The tests share only the fields set in beforeTest and the
 * class constants, so they do not depend on running in any order.
 */
package com.zallenor.test.managerstudio;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TeamMember;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ManagerstudioApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.CommercialInfo;
import com.zallenor.test.bean.CommercialInfoList;
import com.zallenor.test.bean.CommercialUserdata;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.Test_Managerstudioregister;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.db.ManagerStudioUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Managerstudio 、帳號管理檢查sid機制
 *
 */
@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Managerstudio_check_sid extends ServicePortalTestFactory implements TestConstantCollection, TeamConstants {

    private static final long serialVersionUID = 1L;
    /**
     * Suffix appended to a member's userid to build the nickname sent by addteammember;
     * test_managerstudio_team later expects each non-admin row's nickname to equal userid plus
     * this suffix.
     */
    public static final String ADDNICKNAME = "nickname";
    /**
     * Suffix appended to a member's userid to build the avatar URL sent by addteammember, and
     * checked the same way as the nickname in getteaminfo's member rows.
     */
    public static final String ADDAVATARURL = "avatarurl";
    /**
     * Package id written into the account's quota record before any call that is expected to
     * succeed; beforeTest makes sure a PackageAttr row with this id exists.
     */
    public static final String VAILD_PACKAGEID = "5566";
    /**
     * Package id swapped in after enableteam in test_managerstudio_team_enable_packageId_illegal,
     * after which every later cookie-carrying call is expected to return 5.
     */
    public static final String DEFAULT_PACKAGEID = "20";
    public static final String DEFAULT_MAX_USER = "31";
    /**
     * Commercial id passed to addteammember only by test_managerstudio_team_other_brand, where the
     * expected result is 5.
     */
    public static final String OTHER_BRAND_COMMERCIALID = "1280";
    /**
     * Sent as String.valueOf(mb), that is "358400000", as the second quota argument of
     * alteruserquota.
     */
    public static long mb = 358400000L;
    /**
     * Sent as "128" to alteruserquota, next to the download value below.
     */
    public static long uploadbandwidth = 128;
    public static long downloadbandwidth = 256;
    /**
     * Per-member quota sent by addteammember as "2560000". The team tests later declare a local
     * diskquota of 25600000L that hides this field from that point on, so adjustteammembership and
     * checkPackage receive the larger value while the earlier addteammember calls use this one.
     */
    public static long diskquota = 2560000L;
    /**
     * Area id passed to managerstudioregister; the group tests pass the same literal "2" to
     * adduser on their own.
     */
    public static String areaid = "2";
    /**
     * Product name passed to managerstudioregister when the admin account of the team tests is
     * created.
     */
    public static String product = "WebStorage500G";
    /**
     * Address handed to getRegisterBean as the base for each generated account; read in
     * beforeTest.
     */
    private String mail;
    /**
     * Host for every team call, which passes true as its boolean argument.
     */
    private String sslHost;
    /**
     * Host for the group tests, whose ManagerstudioApi calls pass false instead.
     */
    private String host;

    @Override
    @BeforeClass
    public void beforeTest() throws Exception {
        this.setSslmode(true);
        super.beforeTest();
        mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail");
        sslHost = TestSystemEnviroment.getTestDataFactory().getManagerstudioSSLHost();
        host = TestSystemEnviroment.getTestDataFactory().getManagerstudioHost();
        //check PackageAttr
        PackageAttr _packageAttr = PackageAttrUtil.getPackageAttr(VAILD_PACKAGEID);
        // The row is inserted only when the lookup returns null. Its id is 5566 parsed to a long,
        // its code is the literal shown, and its feature XML holds a single max-user feature of
        // "31". An existing row is left exactly as it is, even if its features differ.
        if (_packageAttr == null) {
            FeatureList featureList = new FeatureList();
            featureList.addFeature(FeatureListUtil.getFeature_Managerstudio_MaxUser("31"));
            PackageAttrUtil.insert_PackageAttr(new PackageAttr(Long.parseLong(VAILD_PACKAGEID), "00C10", FeatureListUtil.getFeaturesXML(featureList)));
        }
    }

    /**
     * Happy path for the team flow. The sid is "10014" and the account is moved to package 5566.
     * Registration, isuserexist, enableteam, alteruserquota, two addteammember calls and
     * adjustteammembership must each return 0. The commercial must then report three members, and
     * getteaminfo must mark only the admin as administrator.
     */
    @Test
    public void test_managerstudio_team() throws Exception {
        EeeStorageCookie _cookie = new EeeStorageCookie();
        // Long.parseLong followed by String.valueOf turns "10014" back into "10014", so the sid is
        // the plain digit string. The cookie is reused by every call in the test that takes one.
        _cookie.setSid(String.valueOf(Long.parseLong("10014")));

        // The same header is built in every test and passed next to the cookie. Only the sid
        // varies between the tests, so the differences in status come from the sid or the package
        // and never from the header.
        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");
        // The test relies on each getRegisterBean call giving a separate user. The admin (bean)
        // and the two members must be three distinct accounts for the member count of 3 checked
        // below.
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
        ResultBean rb = ServicePortalApi.managerstudioregister(this.getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), product, areaid, "zh_TW", true);
        //register
        Assert.assertEquals(rb.getStatus(), 0);
        //get packageid
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        // The account string from the gateway's account info is the key UserServiceQuotaUtil uses
        // to rewrite the package id. The order is register, then gateway lookup, then package
        // change, then API calls. test_managerstudio_team_packageId_illegal skips the change and
        // gets 5 from isuserexist.
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        //set VAILD_PACKAGEID
        UserServiceQuotaUtil.change_user_Packageid(userinfo.getAccountstr(), VAILD_PACKAGEID);
        //isuserexist
        int rc = ManagerstudioApi.isuserexist(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(rc, 0);
        // enable team space
        ResultBean result = ManagerstudioApi.enableteam(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(result.getStatus(), 0);
        // The commercial id returned by enableteam ties the rest of the flow together.
        // addteammember, adjustteammembership, getcommercialinfo and getteaminfo all address the
        // team through it, so it must be non-null before they run.
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);
        // alteruserquota
        rc = ManagerstudioApi.alteruserquota(sslHost, bean.getUserid(), "0", String.valueOf(mb), "0", String.valueOf(uploadbandwidth), String.valueOf(downloadbandwidth), true, _cookie, authorization);
        Assert.assertEquals(rc, 0);
        // add team member
        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, mail);
        bean_member.setLanguage("zh_TW");
        // Member one gets nickname userid+"nickname", quota "2560000" and avatar
        // userid+"avatarurl". These are the values the getteaminfo loop compares against.
        rc = ManagerstudioApi.addteammember(sslHost, bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), bean_member.getUserid() + ADDNICKNAME, String.valueOf(diskquota), bean_member.getUserid() + ADDAVATARURL, commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 0);
        // add team member
        RegisterBean bean_member2 = ServicePortalApi.getRegisterBean(false, mail);
        bean_member2.setLanguage("zh_TW");
        rc = ManagerstudioApi.addteammember(sslHost, bean_member2.getUserid(), bean_member2.getHashpwd(), bean_member2.getEmail(), bean_member2.getUserid() + ADDNICKNAME, String.valueOf(diskquota), bean_member2.getUserid() + ADDAVATARURL, commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 0);
        // adjustteammembership
        long diskquota = 25600000L;
        // From here diskquota is the local 25600000L, ten times the static 2560000L.
        // adjustteammembership is sent "25600000" for the admin, with nulls for the two preceding
        // arguments.
        rc = ManagerstudioApi.adjustteammembership(sslHost, bean.getUserid(), null, null, String.valueOf(diskquota), commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 0);
        //check
        bean.setLanguage("zh_TW");
        // checkPackage is given the capacity the admin was just adjusted to, "25600000", with the
        // language set to "zh_TW" first.
        this.checkPackage(bean, String.valueOf(diskquota));

        // getcommercialinfo takes neither cookie nor authorization, so it checks the server state
        // independently of the sid under test.
        CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(sslHost, bean.getUserid(), commercialid, true);
        Assert.assertNotNull(commercialInfo);
        Assert.assertEquals(commercialInfo.getStatus(), 0);
        // Three members: the admin who enabled the team plus the two added members.
        Assert.assertEquals(commercialInfo.getMembercount(), 3L);
        //getteaminfo
        ResultBean resultBean = ManagerstudioApi.getteaminfo(sslHost, commercialid, true, _cookie, authorization);
        Assert.assertEquals(resultBean.getStatus(), 0);

        // Unchecked cast of the "member" object to a raw ArrayList; a different runtime type would
        // throw ClassCastException. An empty list makes the loop run zero times, so no per-member
        // assertion is made.
        ArrayList<TeamMember> listTeamMember = (ArrayList) resultBean.getObject("member");
        for (TeamMember row : listTeamMember) {
            // Rows are told apart by userid. Only the admin's row must have isadministrator "1"
            // and null avatar and nickname, because the admin was registered without them.
            if (row.getUserid().equals(bean.getUserid())) {
                Assert.assertEquals(row.getIsadministrator(), "1");
                Assert.assertNull(row.getAvatarurl());
                Assert.assertNull(row.getNickname());
            } else {
                Assert.assertEquals(row.getIsadministrator(), "0");
                Assert.assertEquals(row.getAvatarurl(), row.getUserid() + Test_Managerstudio_check_sid.ADDAVATARURL);
                Assert.assertEquals(row.getNickname(), row.getUserid() + Test_Managerstudio_check_sid.ADDNICKNAME);
            }
        }

    }

    //    checkPackage 正常的Package，回傳PackageId非法
    @Test
    public void test_managerstudio_team_packageId_illegal() throws Exception {
        // Valid sid "10014", but the package id is never rewritten after registration. The account
        // keeps whatever package managerstudioregister gave it, and both isuserexist and
        // enableteam are expected to return 5.
        EeeStorageCookie _cookie = new EeeStorageCookie();
        _cookie.setSid(String.valueOf(Long.parseLong("10014")));

        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
        ResultBean rb = ServicePortalApi.managerstudioregister(this.getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), product, areaid, "zh_TW", true);
        //register
        Assert.assertEquals(rb.getStatus(), 0);

        //isuserexist
        int rc = ManagerstudioApi.isuserexist(sslHost, bean.getUserid(), true, _cookie, authorization);
        // Return code 5 here, with the same sid that yields 0 in test_managerstudio_team, comes
        // only from the missing package change.
        Assert.assertEquals(rc, 5);
        // enable team space
        ResultBean result = ManagerstudioApi.enableteam(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(result.getStatus(), 5);
    }

    //    enable 客戶方案回傳非法的PackageId
    @Test
    public void test_managerstudio_team_enable_packageId_illegal() throws Exception {

        // The account starts with the valid package so that isuserexist and enableteam succeed and
        // a commercial id exists. It is then moved to package 20, and every later call with the
        // same valid sid is expected to return 5.
        EeeStorageCookie _cookie = new EeeStorageCookie();
        _cookie.setSid(String.valueOf(Long.parseLong("10014")));

        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
        ResultBean rb = ServicePortalApi.managerstudioregister(this.getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), product, areaid, "zh_TW", true);
        //register
        Assert.assertEquals(rb.getStatus(), 0);
        //get packageid
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        //set VAILD_PACKAGEID
        UserServiceQuotaUtil.change_user_Packageid(userinfo.getAccountstr(), VAILD_PACKAGEID);
        //isuserexist
        int rc = ManagerstudioApi.isuserexist(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(rc, 0);
        // enable team space
        ResultBean result = ManagerstudioApi.enableteam(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        //set packageid DEFAULT_PACKAGEID
        UserServiceQuotaUtil.change_user_Packageid(userinfo.getAccountstr(), DEFAULT_PACKAGEID);

        // alteruserquota
        rc = ManagerstudioApi.alteruserquota(sslHost, bean.getUserid(), "0", String.valueOf(mb), "0", String.valueOf(uploadbandwidth), String.valueOf(downloadbandwidth), true, _cookie, authorization);
        // The package was switched to DEFAULT_PACKAGEID just above, between enableteam and this
        // call, which is why the quota change now returns 5 instead of 0.
        Assert.assertEquals(rc, 5);
        // add team member
        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, mail);
        bean_member.setLanguage("zh_TW");
        // Members are still added against the commercial id from enableteam; only the owner's
        // package changed, so the 5 is tied to that change.
        rc = ManagerstudioApi.addteammember(sslHost, bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), bean_member.getUserid() + ADDNICKNAME, String.valueOf(diskquota), bean_member.getUserid() + ADDAVATARURL, commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 5);

        RegisterBean bean_member2 = ServicePortalApi.getRegisterBean(false, mail);
        bean_member2.setLanguage("zh_TW");
        rc = ManagerstudioApi.addteammember(sslHost, bean_member2.getUserid(), bean_member2.getHashpwd(), bean_member2.getEmail(), bean_member2.getUserid() + ADDNICKNAME, String.valueOf(diskquota), bean_member2.getUserid() + ADDAVATARURL, commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 5);
        // adjustteammembership
        long diskquota = 25600000L;
        // Uses the local 25600000 value as in the happy path, so the inputs match
        // test_managerstudio_team and only the package differs.
        rc = ManagerstudioApi.adjustteammembership(sslHost, bean.getUserid(), null, null, String.valueOf(diskquota), commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 5);
        //getteaminfo
        ResultBean resultBean = ManagerstudioApi.getteaminfo(sslHost, commercialid, true, _cookie, authorization);
        // getteaminfo carries the cookie and is rejected too. No cookie-less getcommercialinfo
        // check is made here.
        Assert.assertEquals(resultBean.getStatus(), 5);

    }

    // 正常的Sid，回傳非法的Sid
    @Test
    public void test_managerstudio_team_sid_illegal() throws Exception {
        // Long.parseLong("10014") becomes "10014", and the int 12345 is appended by string
        // concatenation rather than added. The sid is therefore "1001412345", not 22359. The
        // package is valid, so the 5 from isuserexist and enableteam comes from the sid.
        EeeStorageCookie _cookie = new EeeStorageCookie();
        _cookie.setSid(String.valueOf(Long.parseLong("10014")) + 12345);

        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
        ResultBean rb = ServicePortalApi.managerstudioregister(this.getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), product, areaid, "zh_TW", true);
        //register
        Assert.assertEquals(rb.getStatus(), 0);
        //get packageid
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        //set VAILD_PACKAGEID
        UserServiceQuotaUtil.change_user_Packageid(userinfo.getAccountstr(), VAILD_PACKAGEID);

        //isuserexist
        int rc = ManagerstudioApi.isuserexist(sslHost, bean.getUserid(), true, _cookie, authorization);
        // Same code 5 as for an invalid package, so the status alone does not tell the two cases
        // apart.
        Assert.assertEquals(rc, 5);
        // enable team space
        ResultBean result = ManagerstudioApi.enableteam(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(result.getStatus(), 5);
    }

    //    enable 正常的Sid，回傳非法的Sid
    @Test
    public void test_managerstudio_team_enable_sid_illegal() throws Exception {
        // Starts with sid "10014" and the valid package so that enableteam returns a commercial
        // id. The same cookie object is then given sid "10014123", and every later call is
        // expected to return 5.
        EeeStorageCookie _cookie = new EeeStorageCookie();
        _cookie.setSid(String.valueOf(Long.parseLong("10014")));

        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
        ResultBean rb = ServicePortalApi.managerstudioregister(this.getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), product, areaid, "zh_TW", true);
        //register
        Assert.assertEquals(rb.getStatus(), 0);
        //get packageid
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        //set VAILD_PACKAGEID
        UserServiceQuotaUtil.change_user_Packageid(userinfo.getAccountstr(), VAILD_PACKAGEID);
        //isuserexist
        int rc = ManagerstudioApi.isuserexist(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(rc, 0);
        // enable team space
        ResultBean result = ManagerstudioApi.enableteam(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        //set Sid
        _cookie.setSid(String.valueOf(Long.parseLong("10014")) + "123");

        // alteruserquota
        rc = ManagerstudioApi.alteruserquota(sslHost, bean.getUserid(), "0", String.valueOf(mb), "0", String.valueOf(uploadbandwidth), String.valueOf(downloadbandwidth), true, _cookie, authorization);
        // The cookie was changed in place just above, so this and all following calls send
        // "10014123" even though they reuse the commercial id obtained with the valid sid.
        Assert.assertEquals(rc, 5);
        // add team member
        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, mail);
        bean_member.setLanguage("zh_TW");
        rc = ManagerstudioApi.addteammember(sslHost, bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), bean_member.getUserid() + ADDNICKNAME, String.valueOf(diskquota), bean_member.getUserid() + ADDAVATARURL, commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 5);

        RegisterBean bean_member2 = ServicePortalApi.getRegisterBean(false, mail);
        bean_member2.setLanguage("zh_TW");
        rc = ManagerstudioApi.addteammember(sslHost, bean_member2.getUserid(), bean_member2.getHashpwd(), bean_member2.getEmail(), bean_member2.getUserid() + ADDNICKNAME, String.valueOf(diskquota), bean_member2.getUserid() + ADDAVATARURL, commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 5);
        // adjustteammembership
        long diskquota = 25600000L;
        rc = ManagerstudioApi.adjustteammembership(sslHost, bean.getUserid(), null, null, String.valueOf(diskquota), commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 5);

        //getteaminfo
        ResultBean resultBean = ManagerstudioApi.getteaminfo(sslHost, commercialid, true, _cookie, authorization);
        Assert.assertEquals(resultBean.getStatus(), 5);

    }

    //    正常的Sid，回傳為空白
    @Test
    public void test_managerstudio_team_sid_null() throws Exception {
        // String.valueOf("") returns the empty string, so the cookie carries an empty sid from the
        // start. The package is valid. isuserexist and enableteam are expected to return 225, a
        // different code from the 5 given for an altered sid.
        EeeStorageCookie _cookie = new EeeStorageCookie();
        _cookie.setSid(String.valueOf(""));

        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
        ResultBean rb = ServicePortalApi.managerstudioregister(this.getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), product, areaid, "zh_TW", true);
        //register
        Assert.assertEquals(rb.getStatus(), 0);
        //get packageid
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        //set VAILD_PACKAGEID
        UserServiceQuotaUtil.change_user_Packageid(userinfo.getAccountstr(), VAILD_PACKAGEID);
        //isuserexist
        int rc = ManagerstudioApi.isuserexist(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(rc, 225);
        // enable team space
        ResultBean result = ManagerstudioApi.enableteam(sslHost, bean.getUserid(), true, _cookie, authorization);
        // enableteam reports 225 through the status of its ResultBean, while isuserexist returns
        // it directly as an int.
        Assert.assertEquals(result.getStatus(), 225);
    }

    //    enable 正常的Sid，回傳為空白
    @Test
    public void test_managerstudio_team_enable_sid_null() throws Exception {
        // Valid sid and package up to enableteam, then the sid is emptied on the same cookie.
        // Every later call, including getteaminfo, is expected to return 225.
        EeeStorageCookie _cookie = new EeeStorageCookie();
        _cookie.setSid(String.valueOf(Long.parseLong("10014")));

        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
        ResultBean rb = ServicePortalApi.managerstudioregister(this.getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), product, areaid, "zh_TW", true);
        //register
        Assert.assertEquals(rb.getStatus(), 0);
        //get packageid
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        //set VAILD_PACKAGEID
        UserServiceQuotaUtil.change_user_Packageid(userinfo.getAccountstr(), VAILD_PACKAGEID);
        //isuserexist
        int rc = ManagerstudioApi.isuserexist(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(rc, 0);
        // enable team space
        ResultBean result = ManagerstudioApi.enableteam(sslHost, bean.getUserid(), true, _cookie, authorization);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        //set Sid
        _cookie.setSid(String.valueOf(""));

        // alteruserquota
        rc = ManagerstudioApi.alteruserquota(sslHost, bean.getUserid(), "0", String.valueOf(mb), "0", String.valueOf(uploadbandwidth), String.valueOf(downloadbandwidth), true, _cookie, authorization);
        // The sid was emptied just above, after the commercial id was obtained, so 225 here is due
        // only to the empty sid.
        Assert.assertEquals(rc, 225);
        // add team member
        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, mail);
        bean_member.setLanguage("zh_TW");
        rc = ManagerstudioApi.addteammember(sslHost, bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), bean_member.getUserid() + ADDNICKNAME, String.valueOf(diskquota), bean_member.getUserid() + ADDAVATARURL, commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 225);

        RegisterBean bean_member2 = ServicePortalApi.getRegisterBean(false, mail);
        bean_member2.setLanguage("zh_TW");
        rc = ManagerstudioApi.addteammember(sslHost, bean_member2.getUserid(), bean_member2.getHashpwd(), bean_member2.getEmail(), bean_member2.getUserid() + ADDNICKNAME, String.valueOf(diskquota), bean_member2.getUserid() + ADDAVATARURL, commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 225);
        // adjustteammembership
        long diskquota = 25600000L;
        rc = ManagerstudioApi.adjustteammembership(sslHost, bean.getUserid(), null, null, String.valueOf(diskquota), commercialid, true, _cookie, authorization);
        Assert.assertEquals(rc, 225);

        //getteaminfo
        ResultBean resultBean = ManagerstudioApi.getteaminfo(sslHost, commercialid, true, _cookie, authorization);
        Assert.assertEquals(resultBean.getStatus(), 225);

    }

    /**
     * enabled = false makes TestNG skip this method. When enabled, it adds a new member straight
     * to commercial id "1280" without registering an admin of its own, and expects 5.
     */
    @Test(enabled = false)
    public void test_managerstudio_team_other_brand() throws Exception {

        EeeStorageCookie _cookie = new EeeStorageCookie();
        _cookie.setSid(String.valueOf(Long.parseLong("10014")));

        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

//      add team member
        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, mail);
        bean_member.setLanguage("zh_TW");
        int rc = ManagerstudioApi.addteammember(sslHost, bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), bean_member.getUserid() + ADDNICKNAME, String.valueOf(diskquota), bean_member.getUserid() + ADDAVATARURL, OTHER_BRAND_COMMERCIALID, true, _cookie, authorization);
        Assert.assertEquals(rc, 5);

    }

    /**
     * Happy path for the group flow on the plain host. adduser with null member arguments creates
     * an account with a single commercial record. Closing the group, adding a member through
     * adduser and deletegroupmember each return 0, and the member count goes 1, then 2, then back
     * to 1.
     */
    @Test
    public void test_managerstudio_group() throws Exception {

        EeeStorageCookie _cookie = new EeeStorageCookie();
        _cookie.setSid(String.valueOf(Long.parseLong("10014")));

        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

//      unified_register
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
        bean.setLanguage("zh_TW");
        // The two nulls mean no commercial id is given, and the database lookup below then finds
        // one new commercial record for this user.
        int rc = ManagerstudioApi.adduser(this.host, bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null, false);
        Assert.assertEquals(rc, 0);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        //set VAILD_PACKAGEID
        UserServiceQuotaUtil.change_user_Packageid(userinfo.getAccountstr(), VAILD_PACKAGEID);

//      getcommercialid get order by registerdate asc & commercialStatus = 0
        ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
        Assert.assertNotNull(list);
        Assert.assertEquals(list.size(), 1);
        CommercialInfo commercialInfo = list.get(0);
        CommercialInfo info = ManagerstudioApi.getcommercialinfo(this.host, bean.getUserid(), commercialInfo.getCommercialId(), false);
        Assert.assertEquals(info.getStatus(), 0);
        Assert.assertEquals(info.getMembercount(), 1L);
        // The expected userquota is 512000 for a fresh group account created with area "2".
        Assert.assertEquals(info.getUserquota(), 512000L);
        Assert.assertNotNull(info.getRegisterdate());
//        altergroupstate
        rc = ManagerstudioApi.altergroupstate(this.host, bean.getUserid(), null, AccountStatus_CLOSE_Str, false, _cookie, authorization);
        Assert.assertEquals(rc, 0);
//        getCommercialList
        CommercialInfoList commercialInfoList = ManagerstudioApi.getCommercialList(this.host, bean.getUserid(), commercialInfo.getCommercialId(), false);
        // Takes the first entry of the commercial list as the admin and casts it to
        // CommercialUserdata, then checks its state is now the close value.
        CommercialUserdata admin = (CommercialUserdata) commercialInfoList.getList().get(0);
        Assert.assertEquals(admin.getState(), AccountStatus_CLOSE_Str);
//        addgroupmember
        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, mail);
        bean_member.setLanguage("zh_TW");
        // Passing "0" and the commercial id makes adduser join the new account to the group. The
        // join is confirmed by the member count of 2 below.
        rc = ManagerstudioApi.adduser(this.host, bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2", "0", commercialInfo.getCommercialId(), false);
//        getcommercialinfo
        info = ManagerstudioApi.getcommercialinfo(this.host, bean.getUserid(), commercialInfo.getCommercialId(), false);
        Assert.assertEquals(info.getStatus(), 0);
        Assert.assertEquals(info.getMembercount(), 2L);
        //set VAILD_PACKAGEID
        TestUserInfo memberUserinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean_member.getUserid());
        UserServiceQuotaUtil.change_user_Packageid(memberUserinfo.getAccountstr(), VAILD_PACKAGEID);
//        deletegroupmember
        rc = ManagerstudioApi.deletegroupmember(this.host, bean_member.getUserid(), false, _cookie, authorization);
        Assert.assertEquals(rc, 0);
//        getcommercialinfo
        info = ManagerstudioApi.getcommercialinfo(this.host, bean.getUserid(), commercialInfo.getCommercialId(), false);
        Assert.assertEquals(info.getStatus(), 0);
        // Count back to 1 confirms deletegroupmember removed the member added above.
        Assert.assertEquals(info.getMembercount(), 1L);
    }

    /**
     * Valid sid, but the package is never rewritten after adduser. The cookie-carrying calls
     * altergroupstate and deletegroupmember return 5. adduser and getcommercialinfo, which take no
     * cookie, still succeed, so the member count still reaches 2.
     */
    @Test
    public void test_managerstudio_group_packageId_illegal() throws Exception {

        EeeStorageCookie _cookie = new EeeStorageCookie();
        _cookie.setSid(String.valueOf(Long.parseLong("10014")));

        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

//      unified_register
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
        bean.setLanguage("zh_TW");
        int rc = ManagerstudioApi.adduser(this.host, bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null, false);
        Assert.assertEquals(rc, 0);

//      getcommercialid get order by registerdate asc & commercialStatus = 0
        ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
        Assert.assertNotNull(list);
        Assert.assertEquals(list.size(), 1);
        CommercialInfo commercialInfo = list.get(0);
        CommercialInfo info = ManagerstudioApi.getcommercialinfo(this.host, bean.getUserid(), commercialInfo.getCommercialId(), false);
        Assert.assertEquals(info.getStatus(), 0);
        Assert.assertEquals(info.getMembercount(), 1L);
        Assert.assertEquals(info.getUserquota(), 512000L);
        Assert.assertNotNull(info.getRegisterdate());
//        altergroupstate
        rc = ManagerstudioApi.altergroupstate(this.host, bean.getUserid(), null, AccountStatus_CLOSE_Str, false, _cookie, authorization);
        // With the package left as registered, closing the group is refused while the sid is still
        // "10014".
        Assert.assertEquals(rc, 5);
//        addgroupmember
        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, mail);
        bean_member.setLanguage("zh_TW");
        rc = ManagerstudioApi.adduser(this.host, bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2", "0", commercialInfo.getCommercialId(), false);
//        getcommercialinfo
        info = ManagerstudioApi.getcommercialinfo(this.host, bean.getUserid(), commercialInfo.getCommercialId(), false);
        Assert.assertEquals(info.getStatus(), 0);
        Assert.assertEquals(info.getMembercount(), 2L);
//        deletegroupmember
        rc = ManagerstudioApi.deletegroupmember(this.host, bean_member.getUserid(), false, _cookie, authorization);
        // The delete is refused with 5. The member count is not checked again, so the group stays
        // at two members.
        Assert.assertEquals(rc, 5);
    }

    /**
     * The package is set to the valid id but the sid is "10014123" from the start. The
     * cookie-carrying group calls return 5, while adduser and getcommercialinfo still work and the
     * count reaches 2.
     */
    @Test
    public void test_managerstudio_group_sid_illegal() throws Exception {

        EeeStorageCookie _cookie = new EeeStorageCookie();
        // String.valueOf of a String returns it as is, so the sid is the concatenation "10014123".
        _cookie.setSid(String.valueOf("10014" + "123"));

        Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

//      unified_register
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
        bean.setLanguage("zh_TW");
        int rc = ManagerstudioApi.adduser(this.host, bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "2", null, null, false);
        Assert.assertEquals(rc, 0);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        //set VAILD_PACKAGEID
        UserServiceQuotaUtil.change_user_Packageid(userinfo.getAccountstr(), VAILD_PACKAGEID);

//      getcommercialid get order by registerdate asc & commercialStatus = 0
        ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab, bean.getUserid());
        Assert.assertNotNull(list);
        Assert.assertEquals(list.size(), 1);
        CommercialInfo commercialInfo = list.get(0);
        // getcommercialinfo takes no cookie, so the altered sid does not affect it and status 0 is
        // still expected.
        CommercialInfo info = ManagerstudioApi.getcommercialinfo(this.host, bean.getUserid(), commercialInfo.getCommercialId(), false);
        Assert.assertEquals(info.getStatus(), 0);
        Assert.assertEquals(info.getMembercount(), 1L);
        Assert.assertEquals(info.getUserquota(), 512000L);
        Assert.assertNotNull(info.getRegisterdate());
//        altergroupstate
        rc = ManagerstudioApi.altergroupstate(this.host, bean.getUserid(), null, AccountStatus_CLOSE_Str, false, _cookie, authorization);
        Assert.assertEquals(rc, 5);
//        addgroupmember
        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, mail);
        bean_member.setLanguage("zh_TW");
        rc = ManagerstudioApi.adduser(this.host, bean_member.getUserid(), bean_member.getHashpwd(), bean_member.getEmail(), "2", "0", commercialInfo.getCommercialId(), false);
//        getcommercialinfo
        info = ManagerstudioApi.getcommercialinfo(this.host, bean.getUserid(), commercialInfo.getCommercialId(), false);
        Assert.assertEquals(info.getStatus(), 0);
        Assert.assertEquals(info.getMembercount(), 2L);
//        deletegroupmember
        rc = ManagerstudioApi.deletegroupmember(this.host, bean_member.getUserid(), false, _cookie, authorization);
        // deletegroupmember carries the altered sid and returns 5, the same code the package test
        // gets.
        Assert.assertEquals(rc, 5);
    }

    // 檢查帳號
    private void checkPackage(RegisterBean bean, String capacity) throws Exception, APIException, IOException {

        // Checks the account's package by creating a Test_Managerstudioregister outside TestNG, so
        // its setup must be run by hand. This class's factory is passed to it first, then its
        // beforeTest runs, and only then is its checkPackage called with the bean and capacity.
        Test_Managerstudioregister test = new Test_Managerstudioregister();
        test.setFactory(getFactory());
        test.beforeTest();
        test.checkPackage(bean, capacity);
    }
}
