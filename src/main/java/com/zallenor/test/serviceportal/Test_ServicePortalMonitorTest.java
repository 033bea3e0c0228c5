/*
 * Calls the service portal monitor endpoint two ways and expects HTTP 200 with a body starting
 * with "ok". One call uses the plain service portal URL and the other uses the SSL URL with the
 * SSL port.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.HttpReturnBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.MonitorApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Monitor")
@TestCaseType(name = "aaa", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_ServicePortalMonitorTest extends ServicePortalTestFactory implements TestConstantCollection {

    private static final long serialVersionUID = 1L;

    public Test_ServicePortalMonitorTest() {
        this.setSslmode(true);
    }

    @Test(description = "")
    public void monitorTest() throws APIException, IOException {
        // This call uses the plain URL even though SSL mode is set in the constructor.
        HttpReturnBean bean = MonitorApi.monitortest(this.getServiceportalUrl(), null);
        Assert.assertEquals(bean.getHttpStatuscode(), 200);
        // The response body is also passed as the failure message, so an unexpected body is shown
        // when the check fails.
        Assert.assertTrue(new String(bean.getResponseBody()).startsWith("ok"), new String(bean.getResponseBody()));
    }

    /**
     * Case Description: 以 ssl 及 ssl port 呼叫 monitor test，應回傳 ok
     * 
     * @throws APIException
     * @throws IOException
     */
    @Test(description = "")
    public void monitorTest_ssl() throws APIException, IOException {
        // The SSL port is passed separately, along with the MonitorTest endpoint constant.
        HttpReturnBean bean = MonitorApi.process_ssl(this.getSslserviceportalUrl(), this.getSslport(), MonitorApi.MonitorTest);
        Assert.assertEquals(bean.getHttpStatuscode(), 200);
        // Unlike monitorTest, this check gives no failure message.
        Assert.assertTrue(new String(bean.getResponseBody()).startsWith("ok"));
    }

}
