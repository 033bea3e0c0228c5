/*
 * Checks the portal's SSO app-ticket validation for a valid ticket, an invalid string, a null
 * ticket, and a ticket obtained through requestticket. Each case calls SSOApi.appvalidateticket
 * over the SSL portal URL and inspects the returned HttpReturnBean: its cookie map, HTTP status
 * code, request URL and return URL. The success case first needs a fresh ticket from
 * apprequestticket_md5password. Only when validation succeeds is the x_ECM_AccessTicket cookie set
 * and the caller sent on to the given return URL.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.Appticket;
import com.zallenor.qed.bean.HttpReturnBean;
import com.zallenor.qed.bean.SSOTicket;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename = "SSO")
@TestCaseType(name = "sso", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_SSOAppvalidateticket extends ServicePortalTestFactory {

    private static final long serialVersionUID = -643845105479161060L;

    public Test_SSOAppvalidateticket() {
        // SSL mode must be on because each call below targets getSslserviceportalUrl().
        this.setSslmode(true);
    }

    @Factory
    public Object[] factory() {
        // TestNG runs every @Test method on each instance returned here, one per user supplied for
        // the "sso" test case type.
        return (new CommonServicePortalProvider<>(getTestCaseType(), Test_SSOAppvalidateticket.class)).provideData();
    }

    @Test(description = "")
    public void appvalidateticket() throws APIException, IOException {
        Appticket appticket = SSOApi.apprequestticket_md5password(getSslserviceportalUrl(), getUserid(), getHashpwd());
        Assert.assertEquals(appticket.getStatus(), 0);
        Assert.assertNotNull(appticket.getAppticket());

        // The ticket passed here was issued just above, so this call takes the success path; the
        // URL argument is where a valid ticket should send the caller.
        HttpReturnBean httpReturnBean = SSOApi.appvalidateticket(getSslserviceportalUrl(),
                appticket.getAppticket(), "http://www.google.com.tw/ig?hl=zh-TW&source=iglk&refresh=1");
        // On success the access ticket arrives as the x_ECM_AccessTicket cookie, and the test
        // reads it by that exact name.
        String key = (String) httpReturnBean.getCookiesmap().get("x_ECM_AccessTicket");
        Assert.assertNotNull(key);
        String path = (String) httpReturnBean.getCookiesmap().get("Path");
        Assert.assertNotNull(path);
        // The cookie path is expected to be exactly "/access".
        Assert.assertEquals(path, "/access");
        Assert.assertNotNull(httpReturnBean.getReturnurl());
        // The return URL must match the target passed to appvalidateticket character for
        // character.
        Assert.assertTrue(httpReturnBean.getReturnurl().equals("http://www.google.com.tw/ig?hl=zh-TW&source=iglk&refresh=1"));
    }

    @Test(description = "")
    public void appvalidateticket_errorticket() throws APIException, IOException {
        // A ticket string the server never issued should yield no access cookie and a 403.
        HttpReturnBean httpReturnBean = SSOApi.appvalidateticket(getSslserviceportalUrl(),
                "test_orz", "http://www.google.com/");
        String key = (String) httpReturnBean.getCookiesmap().get("x_ECM_AccessTicket");
        Assert.assertNull(key);
        Assert.assertEquals(httpReturnBean.getHttpStatuscode(), 403);
        // url redirect 但是沒有SSO，所以會被放回request url
        Assert.assertNotNull(httpReturnBean.getReturnurl());
        Assert.assertTrue(httpReturnBean.getReturnurl().equals(httpReturnBean.getRequesturl()));
    }

    @Test(description = "")
    public void appvalidateticket_nullticket() throws APIException, IOException {
        // A null ticket is expected to fail with 400, unlike the 403 that an unknown ticket string
        // gets.
        HttpReturnBean httpReturnBean = SSOApi.appvalidateticket(getSslserviceportalUrl(),
                null, "http://www.google.com/");
        String key = (String) httpReturnBean.getCookiesmap().get("x_ECM_AccessTicket");
        Assert.assertNull(key);
        Assert.assertEquals(httpReturnBean.getHttpStatuscode(), 400);
        //參數不對所以http返回400，沒有進去函式。url不會被重新導向，所以最後會回到request url
        Assert.assertNotNull(httpReturnBean.getReturnurl());
        Assert.assertTrue(httpReturnBean.getReturnurl().equals(httpReturnBean.getRequesturl()));
    }

    @Test(description = "")
    public void appvalidateticket_onetime_ticket() throws APIException, IOException {
        //透過使用ticket再get /call一次appvalidateticket確保appticket只能被資證一次
        SSOTicket ticket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "http://www.google.com/",
                getUserid(), getHashpwd());
        // The ticket used here comes from requestticket with the "1001" argument, not from
        // apprequestticket, and validating it is expected to fail with 403 and no access cookie,
        // matching the invalid-ticket case.
        HttpReturnBean httpReturnBean = SSOApi.appvalidateticket(getSslserviceportalUrl(),
                ticket.getReturnticket(), "http://www.google.com/");
        String key = (String) httpReturnBean.getCookiesmap().get("x_ECM_AccessTicket");
        Assert.assertNull(key);
        Assert.assertEquals(httpReturnBean.getHttpStatuscode(), 403);
        // url redirect 但是沒有SSO，所以會被放回request url
        Assert.assertNotNull(httpReturnBean.getReturnurl());
        Assert.assertTrue(httpReturnBean.getReturnurl().equals(httpReturnBean.getRequesturl()));
    }
}
