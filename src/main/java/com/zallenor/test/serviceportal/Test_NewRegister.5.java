package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.UserPasswordGenUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_NewRegister extends RegisterBase implements TestConstantCollection
{
    
    /**
     * Invalid x-Forwarded-For IP: registration still goes through.
     */
    @Test
    public void newregister_check_area1_x_Forwarded_For_not_valid_IP() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        // A malformed dotted address in x-Forwarded-For is passed in. The full confirm and login
        // checks below must still pass.
        RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, "192.AAA.123.AAA", false, true);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        basicTest(bean, true, null, true);
    }
    
    /**
     * Non-IP x-Forwarded-For string is rejected with 225.
     */
    @Test
    public void newregister_check_area1_x_Forwarded_For_error_string() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        // Unlike the malformed dotted address above, a value that is not shaped like an IP at all
        // is rejected outright with 225.
        Assert.assertEquals(ServicePortalApi.newregister(getServiceportalUrl(), bean, null, "Orz!!").getStatus(), 225);
    }
    
    /**
     * TW IP ->
     */
    @Test
    public void newregister_check_area1() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.TW_IP, false, true), 0);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        // The gateway is requested before the area is read from activation, and
        // check_servicegateway then compares the two for this user.
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
                "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        // The area id is returned as a string, so it is compared with "1" and not with an int.
        Assert.assertEquals(arearid, "1");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }
    
    /**
     * LA IP ->
     */
    @Test
    public void newregister_check_area2() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true), 0);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        basicTest(bean, true, null, true);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
                "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "2");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }
    
    /**
     * LA IP ->
     */
    @Test
    public void newregister_check_not_case_sensitive() throws APIException, IOException, CloneNotSupportedException
    {
        RegisterBean bean = getRegisterBean(false);
        bean.setHashpwd("cAcEaCGG");
        // The stored password is the MD5 of the lowercased hashpwd, so registration and the later
        // lookups only pass if the server compares passwords without regard to case.
        bean.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));
        RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.LA_IP, false, true);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        // Login checks run on a clone with the password cleared, so basicTest goes by hashpwd
        // alone while the original bean keeps both values for the gateway request below.
        RegisterBean _bean_ = (RegisterBean) bean.clone();
        _bean_.setPassword(null);
        basicTest(_bean_, true, null, true);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
                "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "2");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }
    
    /**
     * ISP IP ->
     */
    @Test
    public void newregister_check_area3() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.ISP_IP, false, true);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        // The second argument is false only for the ISP address, unlike the other area tests that
        // pass true.
        basicTest(bean, false, null, true);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
                "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "3");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
    }
    
    /**
     * ES IP ->
     */
    @Test
    public void newregister_check_area_4() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, Test_SelfActivation.ES_IP, false, true);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
                "1");
        String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
        Assert.assertEquals(arearid, "4");
        Test_SelfActivation.check_servicegateway(bean.getUserid(), servicegatewayUrl);
        TestUserInfo info = ServicePortalApi
                .aaa_hashpwd_password(getServiceportalUrl(), bean.getUserid(), null, MD5.getMD5(bean.getHashpwd()));
        Assert.assertNotNull(info);
    }
    
    /**
     * This test is disabled, so these userid rules are not exercised. Statuses used: 211 for
     * missing, 212 for length, 213 for format.
     */
    @Test(description = "userid 最少3碼、最多16(250) 碼，由英文、數字組成。", enabled = false)
    public void newregister_check_userid() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        bean.setUserid(null);
        int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 211);
        bean = getRegisterBean(false);
        bean.setUserid("");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 211);
        bean = getRegisterBean(false);
        bean.setUserid("ab");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 212);
        bean = getRegisterBean(false);
        bean.setUserid("Aaatest123");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        // 234 is also accepted because a fixed userid may already exist from an earlier run, and
        // 234 is the duplicate-userid status.
        Assert.assertTrue(rc == 0 || rc == 234);
        bean = getRegisterBean(false);
        bean.setUserid("Zzaatest123_");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertTrue(rc == 0 || rc == 234);
        bean = getRegisterBean(false);
        bean.setUserid(UserPasswordGenUtil.getLegalUserid());
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        // 250-byte userid is still accepted
        bean = getRegisterBean(false);
        String _legal = TestDataProvider.genShortSimpleId() + bean.getEmail();
        // The userid is padded with 'a' up to 250 bytes measured in the platform default charset,
        // keeping the unique id and e-mail suffix at the end. For example, a 30-byte suffix gets
        // 220 fill characters.
        bean.setUserid(StringUtil.createFillString(250 - _legal.getBytes().length, 'a') + _legal);
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertTrue(rc == 0);
        bean = getRegisterBean(false);
        // 251 characters is one past the accepted 250-byte limit, so the server answers 212 for
        // the length rule.
        bean.setUserid(StringUtil.createFillString(251, 'z'));
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 212);
        bean = getRegisterBean(false);
        bean.setUserid(" 最少 最少");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 213);
        bean = getRegisterBean(false);
        bean.setUserid(UserPasswordGenUtil.getIllegalSpace());
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 213);
        for (String temp : UserPasswordGenUtil.getIllegal())
        {
            bean = getRegisterBean(false);
            bean.setUserid(temp);
            rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
            Assert.assertEquals(rc, 213, bean.getUserid());
        }
        bean = getRegisterBean(false);
        bean.setUserid("@aa12345");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 213, bean.getUserid());
        bean = getRegisterBean(false);
        bean.setUserid("aa@@12345");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 213, bean.getUserid());
        for (String temp : UserPasswordGenUtil.getLegalUserids())
        {
            bean = getRegisterBean(false);
            bean.setUserid(temp);
            rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
            // This only prints whether the hashpwd matches the pattern; the assertion below checks
            // just the userid status.
            System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
            Assert.assertEquals(rc, 0, bean.getUserid());
        }
    }
    
    @Test(description = "密碼最少8碼、最多25 碼，由英文、數字組成")
    public void newregister_check_hashpwd() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        bean.setHashpwd(null);
        int rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 221);
        bean = getRegisterBean(false);
        bean.setHashpwd("");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 221);
        bean = getRegisterBean(false);
        bean.setHashpwd("abcde");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 222);
        bean = getRegisterBean(false);
        bean.setHashpwd("abcdefgh12");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        bean = getRegisterBean(false);
        // Exactly 25 characters is the upper bound and must still succeed.
        bean.setHashpwd("1234567890123456789012345");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        bean = getRegisterBean(false);
        bean.setHashpwd("1234567890!@#$%^&*()_+-={");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        bean = getRegisterBean(false);
        bean.setHashpwd("}[]|\\\"'?/;:,.<>abcdef");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        bean = getRegisterBean(false);
        // This hashpwd is 12 characters, inside the length range, yet the server expects 223.
        // Mixing a dot, a space, a dash and an underscore with letters and digits triggers the
        // format status, not the length status.
        bean.setHashpwd("AZaz0912. -_");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 223);
        bean = getRegisterBean(false);
        // This is 26 characters, one over the 25 limit, so the status is 222, the same code used
        // for a value that is too short.
        bean.setHashpwd("12345678901234567890123451");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 222);
        bean = getRegisterBean(false);
        bean.setHashpwd(UserPasswordGenUtil.getIllegalSpace());
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 223);
        for (String temp : UserPasswordGenUtil.getIllegal())
        {
            bean = getRegisterBean(false);
            bean.setHashpwd(temp);
            rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
            // Every entry from getIllegal is asserted to return 0 here, while the same set used as
            // a userid must return 213. The printed pattern match is for diagnostics only.
            System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
            Assert.assertEquals(rc, 0, bean.getHashpwd());
            // Half a second between registrations spaces out the requests inside the loop.
            ThreadUtil.sleep_sec(0.5);
        }
        bean = getRegisterBean(false);
        // A trailing space makes this 9 characters, inside the range, so 223 comes from the space
        // and not from the length.
        bean.setHashpwd("12345678 ");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        System.out.println(bean.getHashpwd() + " " + bean.getHashpwd().matches("[. -_a-zA-Z0-9]+"));
        Assert.assertEquals(rc, 223, bean.getHashpwd());
        bean = getRegisterBean(false);
        bean.setHashpwd("最少最少最少 最少");
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 223);
    }
    
    /**
     * e-mail max 50
     */
    @Test(description = "max 50")
    public void newregister_check_email() throws APIException, IOException
    {
        String mail = "w@test.com";
        RegisterBean bean = getRegisterBean(false);
        bean.setEmail(null);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 211);
        bean = getRegisterBean(false);
        bean.setEmail("");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 211);
        bean = getRegisterBean(false);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        // Random characters are prepended until the address is exactly 50 characters long. The
        // userid is set to the same value, so a long userid does not fail the check before the
        // e-mail length is tested.
        bean.setEmail(StringUtil.createRandomString(50 - bean.getEmail().length()) + bean.getEmail());
        bean.setUserid(bean.getEmail());
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        // The address is built from the fixed 10-character mail, so 41 random characters plus 10
        // gives 51, one over the limit, which returns 232.
        bean.setEmail(StringUtil.createRandomString(51 - mail.length()) + mail);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 232);
        bean = getRegisterBean(false);
        bean.setEmail(',' + bean.getEmail());
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 213);
        bean = getRegisterBean(false);
        bean.setEmail('+' + bean.getEmail());
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 213);
        bean = getRegisterBean(false);
        // These three lines reuse the same bean. A rejected registration leaves it unregistered,
        // so only the e-mail value changes between the calls.
        bean.setEmail("123+@test.com");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 213);
        bean.setEmail("@123@@test.com");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 213);
        bean.setEmail("1234@@test.com");
        // A double @ that is not at the start gives 233 instead of the 213 seen for a leading @
        // above.
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 233);
    }
    
    /*
     * Registering an already used userid again returns 234.
     */
    @Test
    public void newregister_duplicate_userid() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        // The older register call creates the account first. The newregister call with the same
        // bean must then see the userid as taken.
        int rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
        Assert.assertEquals(rc, 0);
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 234);
        bean = getRegisterBean(false);
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 0);
        // Sending the same bean a second time through newregister must also give 234, so
        // duplicates are caught on both paths.
        rc = ServicePortalApi.newregister(getServiceportalUrl(), bean, null, null).getStatus();
        Assert.assertEquals(rc, 234);
    }
    
    /**
     * 236 gender
     */
    @Test(description = "236 gender格式錯誤(只能填寫M或F)")
    public void newregister_check_gender() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        bean.setGender("M");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        bean.setGender("F");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        bean.setGender("FM");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 236);
    }
    
    @Test(description = "只能填寫1或0")
    public void newregister_check_isnewssubscribed() throws APIException, IOException
    {
        RegisterBean bean = getRegisterBean(false);
        bean.setIsnewssubscribed("1");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        bean.setIsnewssubscribed("0");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        bean = getRegisterBean(false);
        bean.setIsnewssubscribed("1M");
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 237);
    }
    
    /**
     * languages parameter Example:zh_TW,en_US,zh_CN
     */
    @Test(description = "ex:zh_TW,en_US,zh_CN")
    public void newregister_check_language() throws APIException, IOException
    {
        RegisterBean bean = null;
        for (String locale : Locales)
        {
            bean = getRegisterBean(false);
            bean.setLanguage(locale);
            Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
            RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
            check_lang(bean);
        }
        bean = getRegisterBean(false);
        // A null language must still register and confirm. check_lang then verifies what was
        // stored.
        bean.setLanguage(null);
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 0);
        RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, null);
        check_lang(bean);
        bean = getRegisterBean(false);
        bean.setLanguage("zh");
        // A bare language code without a region is rejected with 238.
        Assert.assertEquals(RegisterUtil.newNegister(getServiceportalUrl(), bean, null, null, null, false, true), 238);
    }
    
    @Test(description = "ex:zh_TW,en_US,zh_CN")
    public void newregister_check_language_isimmediatemode() throws APIException, IOException
    {
        RegisterBean bean = null;
        int rc = -1;
        for (String locale : Locales)
        {
            bean = getRegisterBean(false);
            bean.setLanguage(locale);
            // Registration and confirmation happen in one call here, so no separate
            // newNegisterConfirm step follows.
            rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
            Assert.assertEquals(rc, 0);
            check_lang(bean);
        }
        bean = getRegisterBean(false);
        bean.setLanguage(null);
        rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
        Assert.assertEquals(rc, 0);
        check_lang(bean);
    }
}
