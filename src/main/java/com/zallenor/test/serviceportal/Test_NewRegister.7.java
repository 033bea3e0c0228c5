package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.constant.OSVer;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.UserInfoUtility;
import com.zallenor.test.util.db.ProvisionDBUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType( name="previewaccount", service="serviceportal", testdatatype=TestDataType.Config)
public class Test_NewRegister extends RegisterBase implements TestConstantCollection {
    @Test(description="")
    public void newregister_1101HA_GG_istrustedemail() throws APIException, IOException {
        Provision provision = ProvisionFactory.getProvision_Windows_V2("1101HA-GG");
        RegisterBean bean = getRegisterBean(false);
        // The trailing "0" and "1" are passed as extra register arguments. The tests at line 129
        // and similar lines use the six-argument overload without them.
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null, "0", "1");
        Assert.assertEquals(rc, 0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",36500));
        checklive_1g_updatelogin(testUserInfo);
    }

    @Test(description="")
    public void newregister_defaultpackage_aaa_istrustedemail() throws APIException, IOException {
        Provision provision = ProvisionFactory.getProvision_Windows_V2("aaa");
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null, "0", "1");
        Assert.assertEquals(rc, 0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        checklive_1g_updatelogin_37000(testUserInfo);
    }

    @Test(description="")
    public void newregister_test_6_1_istrustedemail() throws APIException, IOException {
        String productname="WebStorage500G";
        Api api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        ACookie cookie=api.getCookie();
        // The OS version is set on the shared SelfActivation cookie before the provision is built.
        // The cookie is passed to the register call, so the server sees this version.
        cookie.setOS_VER("6 0");
        Provision provision = ProvisionFactory.getProvision_Windows_V2(productname);
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP,null, "0", "1");
        Assert.assertEquals(rc, 0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        checkProvision_productname(testUserInfo.getAccountstr(), productname);
        checklive_1g_updatelogin_37000(testUserInfo);
        // Each check_Desltop_rule call registers a separate new account, so the "6 1" and "6 2"
        // checks do not depend on the account made above.
        check_Desltop_rule(productname,"6 1");
        check_Desltop_rule(productname,"6 2");
    }

    @Test(description="")
    public void newregister_test_6_1_isimmediatemode() throws APIException, IOException {
        String productname="WebStorage500G";
        Api api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        ACookie cookie=api.getCookie();
        cookie.setOS_VER("6 0");
        Provision provision = ProvisionFactory.getProvision_Windows_V2(productname);
        RegisterBean bean = getRegisterBean(false);
        // Immediate mode takes the cookie but no client IP, unlike the provision-to-confirm path,
        // which passes Test_SelfActivation.LA_IP.
        int rc=newregister_to_confirm_isimmediatemode(getServiceportalUrl(), "0", bean, provision, cookie, null,null, false);
        Assert.assertEquals(rc, 0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        checkProvision_productname(testUserInfo.getAccountstr(), productname);
        checklive_1g_updatelogin_37000(testUserInfo);
        check_Desltop_rule(productname,"6 1");
        check_Desltop_rule(productname,"6 2");
    }

    /**
     * Registers one more account with the given OS version cookie in immediate mode. The account
     * must get package 20 with a capacity of 512000, expiring within 370 days of today, and be
     * provisioned under the given product name.
     */
    private void check_Desltop_rule(String productname, String osver) throws APIException, IOException {
        Api api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        ACookie cookie=api.getCookie();
        cookie.setOS_VER(osver);
        Provision provision = ProvisionFactory.getProvision_Windows_V2(productname);
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_to_confirm_isimmediatemode(getServiceportalUrl(), "0", bean, provision, cookie, null,null, false);
        Assert.assertEquals(rc, 0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        // The expiry must fall within 370 days of today. In the test at line 44 the window is
        // 36500 days, roughly a hundred years.
        Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd",370));
        // Package id and capacity are fixed numbers. They must change if the server's package
        // table for this product changes.
        Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 20);
        Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(), 512000L);
        checkProvision_productname(testUserInfo.getAccountstr(), productname);
    }

    /**
     * Looks up the provision row in the database by the account string and checks that it was
     * stored with the same product name that was sent.
     */
    private void checkProvision_productname(String accountstr, String productname) {
        ProvisionTable provision=ProvisionDBUtil.getProvision(accountstr);
        Assert.assertNotNull(provision);
        Assert.assertEquals(provision.getProductname(),productname);
    }
    /**
     * Each of these helpers creates a fresh Test_UpdateLogin and passes the account info to the
     * check with the same name there.
     */
    public void checklive_1g_updatelogin(TestUserInfo testUserInfo) {
        new Test_UpdateLogin().checklive_1g_updatelogin(testUserInfo);
    }
    public void checklive_1g_updatelogin_37000(TestUserInfo testUserInfo) {
        new Test_UpdateLogin().checklive_1g_updatelogin_37000(testUserInfo);
    }
    public void check_1g_updatelogin(TestUserInfo testUserInfo) {
        new Test_UpdateLogin().check_1g_updatelogin(testUserInfo);
    }
    @Test(description="")
    public void newregister_T91MT() throws APIException, IOException {
        Provision provision=ProvisionFactory.getProvision_Windows_V2("T91MT");
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null);
        Assert.assertEquals(rc,0);
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        checkWebStorage500G_updatelogin(testUserInfo);
    }
    public void checkWebStorage500G_updatelogin(TestUserInfo testUserInfo) {
        new Test_UpdateLogin().checkWebStorage500G_updatelogin(testUserInfo);
    }
    @Test(description="作業系統由Windows 換成 Linux selfActivate 得到同樣帳號 ", enabled=false)
    public void changeWintoLinuxatSameCumputer() throws APIException, IOException {
        Provision provision=ProvisionFactory.getProvision_Windows_V2("T91MT");
        UUIDFactory factory=UUIDFactory.getRadomUUIDFactory();
        UserInfo inforWinXP=new UserInfo();
        provision.setWinClienttype();
        provision.setUuid(factory.getWindowsuuId());
        RegisterBean bean = getRegisterBean(false);
        inforWinXP.setUserid(bean.getUserid());
        // The expected password is the MD5 of the lower-cased hashed password. The self-activated
        // account is compared against this value.
        inforWinXP.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null);
        Assert.assertEquals(rc,0);
        UserInfo inforLinux=new UserInfo();
        // The same Provision object is reused. Only the client type and uuid change, so all other
        // fields match the registered one.
        provision.setLinuxClienttype();
        provision.setUuid(factory.getLinuxuuid());

        // serviceportalUrl is a static field on Test_SelfActivation and must be set before
        // selfActivation is called. This assignment affects every other user of that class in the
        // same run.
        Test_SelfActivation.serviceportalUrl=getServiceportalUrl();
        Test_SelfActivation.selfActivation(provision, inforLinux);

        Assert.assertEquals(inforLinux.getUserid(), inforWinXP.getUserid(),"Must be same");
        Assert.assertEquals(inforLinux.getPassword(), inforWinXP.getPassword(),"Must be same");
        Assert.assertEquals(inforLinux.getUserpwd(), bean.getHashpwd(),"Must be same");
    }
    @Test(description="作業系統由Linux換成 Windows selfActivate 得到同樣帳號", enabled=false)
    public void changeLinuxtoWinatSameCumputer() throws APIException, IOException {
        Provision provision=ProvisionFactory.getProvision_Windows_V2("T91MT");
        UUIDFactory factory=UUIDFactory.getRadomUUIDFactory();
        UserInfo inforLinux=new UserInfo();
        provision.setLinuxClienttype();
        provision.setUuid(factory.getLinuxuuid());
        RegisterBean bean = getRegisterBean(false);
        inforLinux.setUserid(bean.getUserid());
        inforLinux.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null);
        Assert.assertEquals(rc,0);
        UserInfo inforWinXP=new UserInfo();
        provision.setWinClienttype();
        provision.setUuid(factory.getWindowsuuId());
        Test_SelfActivation.serviceportalUrl=getServiceportalUrl();
        Test_SelfActivation.selfActivation(provision, inforWinXP);
        Assert.assertEquals(inforWinXP.getUserid(), inforLinux.getUserid(),"Must be same");
        Assert.assertEquals(inforWinXP.getPassword(), inforLinux.getPassword(),"Must be same");
        Assert.assertEquals(inforWinXP.getUserpwd(), bean.getHashpwd(),"Must be same");
    }
    @Test(description="")
    public void newregister_with_clientversion_2_2_Manufacturer_Asus() throws APIException, IOException {
        Provision provision=ProvisionFactory.getProvision_Windows_V2_2("1000");
        provision.setManufacturer("Asus");
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, null);
        Assert.assertEquals(rc,0);
    }
    @Test(description="")
    public void newregister_Check500GPackage_Paramerter0_to_4() throws APIException, IOException {
        String[] osversion={
                OSVer.Windows_XP_Home_Edition.getParameter(),
                OSVer.Windows_XP_Home_Professional.getParameter(),
                OSVer.Windows_Vista_Home_Basic_32_bit.getParameter(),
                OSVer.Windows_Vista_Business_32_bit.getParameter(),
                OSVer.Windows_Vista_Home_Premium_32_bit.getParameter()
        };
        Api api=null;
        ACookie cookie=null;
        String sg=null;
        for(String osv:osversion) {
            for(String _product:Test_SelfActivation.Product) {
                // The Api and cookie are fetched again on each pass, and the OS version is set on
                // that cookie before it is used.
                api=SystemEnviroment.getApi("serviceportal.SelfActivation");
                cookie=api.getCookie();
                cookie.setOS_VER(osv);
                Provision provision = ProvisionFactory.getProvision_Windows_V2(_product);
                RegisterBean bean = getRegisterBean(false);
                int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
                Assert.assertEquals(rc, 0);
                sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
                TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
                update_loging_date(testUserInfo,_product);
            }
        }
    }
    @Test(description="",enabled = false)
    public void newregister_Check500GPackage_Paramerter5_to_11() throws APIException, IOException {
        String[] osversion={
                OSVer.Windows_7_Enterprise_32_bit.getParameter(),
                OSVer.Windows_7_Home_Basic_32_bit.getParameter(),
                OSVer.Windows_7_Home_Premium_32_bit.getParameter(),
                OSVer.Windows_7_Professional_32_bit.getParameter(),
                OSVer.Windows_7_Starter_32_bit.getParameter(),
                OSVer.Windows_7_Ultimate_32_bit.getParameter(),
                OSVer.Windows_Vista_Ultimate_32_bit.getParameter()
        };
        Api api=null;
        ACookie cookie=null;
        String sg=null;
        for(String osv:osversion) {
            for(String _product:Test_SelfActivation.Product) {
                api=SystemEnviroment.getApi("serviceportal.SelfActivation");
                cookie=api.getCookie();
                cookie.setOS_VER(osv);
                Provision provision = ProvisionFactory.getProvision_Windows_V2_2(_product);
                RegisterBean bean = getRegisterBean(false);
                int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
                Assert.assertEquals(rc, 0);
                sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
                TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
                checkWebStorage500G_updatelogin(testUserInfo);
            }
        }
    }
    @Test(description="")
    public void newregister_Check500GPackage_5_0and6_0() throws APIException, IOException {
        // Only "5 0" and "5 1" are iterated here, whatever the method name says.
        String[] osvsersion={"5 0","5 1"};
        Api api=null;
        ACookie cookie=null;
        String sg=null;
        for(String osv:osvsersion) {
            for(String _product:Test_SelfActivation.Product) {
                api=SystemEnviroment.getApi("serviceportal.SelfActivation");
                cookie=api.getCookie();
                cookie.setOS_VER(osv);
                // This is the only loop that also sets EEE_PROD on the cookie to the product being
                // tested.
                cookie.setEEE_PROD(_product);
                Provision provision = ProvisionFactory.getProvision_Windows_V2(_product);
                RegisterBean bean = getRegisterBean(false);
                int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
                Assert.assertEquals(rc, 0);
                sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
                TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
                update_loging_date(testUserInfo,_product);
            }
        }
    }
    @Test(description="",enabled=false)
    public void newregister_Check500GPackage_6_1() throws APIException, IOException {
        Api api=null;
        ACookie cookie=null;
        String sg=null;
        for(String _p:Test_SelfActivation.Product) {
            api=SystemEnviroment.getApi("serviceportal.SelfActivation");
            cookie=api.getCookie();
            cookie.setOS_VER("6 1");
            Provision provision = ProvisionFactory.getProvision_Windows_V2(_p);
            RegisterBean bean = getRegisterBean(false);
            int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
            Assert.assertEquals(rc, 0);
            sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
            TestUserInfo testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
            checkWebStorage500G_updatelogin(testUserInfo);

        }
    }

    @Test(description="")
    public void newregister_EEE_MANU_not_Match() throws APIException, IOException {
        Api api=null;
        ACookie cookie=null;
        api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        cookie=api.getCookie();
        Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
        provision.setManufacturer("XD !-- ORZ!");
        RegisterBean bean = getRegisterBean(false);
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP,null);
        Assert.assertEquals(rc, 0);
        check_packageid_7(bean);
    }

    /**
     * Logs in through the service gateway with the bean's credentials and runs the
     * check_1g_updatelogin assertions on the account.
     */
    private void check_packageid_7(RegisterBean bean) throws APIException, IOException {
        String sg;
        TestUserInfo testUserInfo;
        sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        testUserInfo= ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        check_1g_updatelogin(testUserInfo);
    }


    @Test
    public void newregister_EEE_MANU_EEE_PROD_not_Match() throws APIException, IOException {
        Api api=null;
        ACookie cookie=null;
        api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        cookie=api.getCookie();
        cookie.setOS_VER("6 1");
        Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
        provision.setManufacturer("XD !-- ORZ!");
        provision.setProductname("XD !-- ORZ!");
        RegisterBean bean = getRegisterBean(false);
        // The two false flags are passed straight to RegisterUtil.newNegister, and the return code
        // must be 0.
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, provision, null, Test_SelfActivation.LA_IP, false, false), 0);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);
        String sg = ServicePortalApi.requestServiceGateway_ssl(getSslserviceportalUrl(), bean.getUserid());
        check_1g_updatelogin(ServiceGateWayApi.getAccountInfo(sg, bean.getUserid()));
    }

    @Test(description="")
    public void newregister_EEE_MANU_EEE_PROD_not_Match_LENOVO() throws APIException, IOException {
        Api api=null;
        ACookie cookie=null;
        api=SystemEnviroment.getApi("serviceportal.SelfActivation");
        cookie=api.getCookie();
        cookie.setOS_VER("6 1");
        Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
        // A real manufacturer string is paired with a product name that does not match it. The
        // account is still expected to pass the same check as the unmatched cases.
        provision.setManufacturer("LENOVO");
        provision.setProductname("5030AF2");
        provision.setClientversion("1.0.9.46");
        provision.setClienttype(0);
        RegisterBean bean = getRegisterBean(false);
        // A null and "1" fill the two optional register arguments here, while the test at line 40
        // passes "0" and "1".
        int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP,null, null, "1");

        Assert.assertEquals(rc, 0);

        check_packageid_7(bean);
    }
}
