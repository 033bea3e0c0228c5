/*
 * Runs the serviceportal AccessValidateticket API against tickets of several kinds. A TestNG
 * factory builds the test instances through CommonServicePortalProvider, and each instance gets
 * its user id and hashed password from the base class. The valid case requests a return ticket for
 * SID 1001, validates it and checks the returned userid. The other cases send a blank ticket, a
 * made-up ticket, a ticket already used once, or an app ticket, and expect status 2. Each call
 * loads the API definition by name, sets only the "ticket" value, and processes it over the SSL
 * service portal URL.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.Appticket;
import com.zallenor.qed.bean.SSOTicket;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename = "SSO")
@TestCaseType(name = "sso", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_SSOvalidateticket extends ServicePortalTestFactory {

    private static final long serialVersionUID = -643845105479161060L;

    public Test_SSOvalidateticket() {
        // SSL mode is set for every instance, so getSslserviceportalUrl is the URL the tests call.
        this.setSslmode(true);
    }

    @Factory
    public Object[] factory() {
        // The provider builds the instances from this class and its test case type, so each @Test
        // runs once per instance.
        return new CommonServicePortalProvider<Test_SSOvalidateticket>(this.getTestCaseType(), Test_SSOvalidateticket.class).provideData();
    }

    @Test(description = "")
    public void validateticket() throws APIException, IOException {
        SSOTicket ssoTicket = SSOApi.requestticket(this.getSslserviceportalUrl(), "1001", "http://www.google.com/", this.getUserid(), this.getHashpwd());
        Assert.assertNotNull(ssoTicket.getReturnticket());
        Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
        String retunrticket = ssoTicket.getReturnticket();
        Api api = SystemEnviroment.getApi("serviceportal.AccessValidateticket");
        // keepOneValueat leaves a single "ticket" value in the request, holding the return ticket.
        api.getRequest().keepOneValueat("ticket", retunrticket);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getSslserviceportalUrl(), api);
        service.process(api);
        // The message arguments are shown only when an assertion fails, which helps diagnose a bad
        // status or schema.
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        Assert.assertEquals(api.getReponse().validation(), 0, api.getValidationMessage());
        // Ties the validated ticket back to the user who requested it.
        Assert.assertEquals(api.getReponse().getStringat("userid"), this.getUserid());
    }

    @Test(description = "")
    public void validateticket_null_ticket() throws APIException, IOException {
        Api api = SystemEnviroment.getApi("serviceportal.AccessValidateticket");
        // A blank ticket is expected to give status 2.
        api.getRequest().keepOneValueat("ticket", "");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getSslserviceportalUrl(), api);
        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void validateticket_error_ticket() throws APIException, IOException {
        Api api = SystemEnviroment.getApi("serviceportal.AccessValidateticket");
        // A string that was never issued as a ticket is expected to give status 2 as well.
        api.getRequest().keepOneValueat("ticket", "test");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getSslserviceportalUrl(), api);
        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void validateticket_with_same_ticket() throws APIException, IOException {
        SSOTicket ssoTicket = SSOApi.requestticket(this.getSslserviceportalUrl(), "1001", "http://www.google.com/", this.getUserid(), this.getHashpwd());
        Assert.assertNotNull(ssoTicket.getReturnticket());
        Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
        String retunrticket = ssoTicket.getReturnticket();
        Api api = SystemEnviroment.getApi("serviceportal.AccessValidateticket");
        api.getRequest().keepOneValueat("ticket", retunrticket);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getSslserviceportalUrl(), api);
        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        Assert.assertEquals(api.getReponse().validation(), 0, api.getValidationMessage());

        // A new Api object is loaded for the second call, so the status checked below comes only
        // from the second response.
        api = SystemEnviroment.getApi("serviceportal.AccessValidateticket");
        api.getRequest().keepOneValueat("ticket", retunrticket);
        service = HttpClientServiceManager.getHttpClienlet(this.getSslserviceportalUrl(), api);
        service.process(api);
        // The same return ticket, already validated once above, now gives status 2.
        Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());

    }

    /**
     * Case Description: 使用appticket當作 returnticket進行驗證，這時會驗證失敗
     * 
     * @throws APIException
     * @throws IOException
     */
    @Test(description = "")
    public void validateticket_with_appticket() throws APIException, IOException {
        // The app ticket comes from a separate SSO request that uses the hashed password.
        Appticket appticket = SSOApi.apprequestticket_md5password(this.getSslserviceportalUrl(), this.getUserid(), this.getHashpwd());
        Api api = SystemEnviroment.getApi("serviceportal.AccessValidateticket");
        api.getRequest().keepOneValueat("ticket", appticket.getAppticket());
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getSslserviceportalUrl(), api);
        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
    }
}
