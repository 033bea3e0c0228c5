/*
 * Checks the portal's SSO app-ticket request against a series of credential cases and asserts on
 * the returned Appticket's status and ticket value. Each case calls SSOApi over the SSL portal
 * URL, mostly with the factory-supplied test user's id and hashed password. Status 0 with a ticket
 * is treated as success, and status 2 as rejection. The last case registers a fresh account first,
 * so it depends on registration succeeding before the ticket request.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.Appticket;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename = "SSO")
@TestCaseType(name = "sso", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_SSOApprequestticket extends ServicePortalTestFactory {

    private static final long serialVersionUID = -643845105479161060L;

    public Test_SSOApprequestticket() {
        // SSL mode is switched on here because every test below sends its request to
        // getSslserviceportalUrl().
        this.setSslmode(true);
    }

    @Factory
    public Object[] factory() {
        // TestNG runs each @Test method once on every instance in this array, so each user the
        // provider supplies for the "sso" test case type gets the full set of checks.
        return (new CommonServicePortalProvider<>(getTestCaseType(), Test_SSOApprequestticket.class)).provideData();
    }

    @Test(description = "")
    public void apprequestticket() throws APIException, IOException {
        Appticket ticket = SSOApi.apprequestticket_md5password(getSslserviceportalUrl(), getUserid(), getHashpwd());

        // A status of 0 together with a non-null ticket is what these tests count as a successful
        // request.
        Assert.assertEquals(ticket.getStatus(), 0);
        Assert.assertNotNull(ticket.getAppticket());
    }

    @Test(description = "")
    public void apprequestticket_with_error_userid() throws APIException, IOException {
        // An unknown userid and password pair must be rejected with status 2 and a null or empty
        // ticket.
        Appticket ticket = SSOApi.apprequestticket_md5password(getSslserviceportalUrl(), "test_orz", "test_orz");

        Assert.assertEquals(ticket.getStatus(), 2);
        Assert.assertTrue(StringUtil.isNullString(ticket.getAppticket()));
    }

    @Test(description = "")
    public void apprequestticket_with_hash_password() throws APIException, IOException {
        // The already-hashed password goes through apprequestticket instead of the md5password
        // variant, and the server is expected to reject it with status 2.
        Appticket ticket = SSOApi.apprequestticket(getSslserviceportalUrl(), getUserid(), getHashpwd());

        Assert.assertEquals(ticket.getStatus(), 2);
        Assert.assertTrue(StringUtil.isNullString(ticket.getAppticket()));
    }

    @Test(description = "")
    public void apprequestticket_with_bigcap_userid_passord() throws APIException, IOException {
        // Upper-casing both the userid and the hash is expected to produce status 2, the same
        // status the unknown-user case gets.
        Appticket ticket = SSOApi.apprequestticket_md5password(getSslserviceportalUrl(), getUserid().toUpperCase(),
                getHashpwd().toUpperCase());
        Assert.assertEquals(ticket.getStatus(), 2);
        Assert.assertNotNull(ticket.getAppticket());
    }

    @Test(description = "")
    public void apprequestticket_check() throws APIException, IOException {
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, TestDataProvider.genSimpleMailId());
        // The "Abc" and "Gg" suffixes give the new account mixed-case credentials, so the request
        // below can send them with a different case than the one that was registered.
        bean.setUserid(bean.getUserid() + "Abc");//假設user輸入帳號的時候大小式是AbC
        bean.setHashpwd(bean.getHashpwd() + "Gg");//假設user輸入密碼的時大小是AbC，會將密碼轉為md5再送出
        // Registration has to return 0 before the request below; otherwise the account does not
        // exist and the ticket check is meaningless.
        int rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null, false, true, null);
        Assert.assertEquals(rc, 0);
        // For example, the registered hash ends in "Gg" but the request sends it ending in "gg".
        // Status 0 is still expected, so the password hash must match regardless of letter case.
        Appticket ticket = SSOApi.apprequestticket_md5password(getSslserviceportalUrl(), bean.getUserid(),
                bean.getHashpwd().toLowerCase());//程式自動將密碼轉換為小寫的md5
        Assert.assertEquals(ticket.getStatus(), 0);
        Assert.assertNotNull(ticket.getAppticket());
    }

}
