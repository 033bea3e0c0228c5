/*
 * Builds one Test_HealthReport per loaded test user, each given only that user's gateway host and
 * the environment's private gateway host, with no credentials passed. An empty user list yields an
 * empty array.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.servicegateway.Test_HealthReport;

import java.util.ArrayList;

public class TestHealthReportProvider extends AFactoryProvider {

    public TestHealthReportProvider(TestCaseType type) {
        super(type);
    }

    @Override
    public Object[] provideData() {
        Test_HealthReport tesktoken = null;
        String host_serviceGW = null;
        ArrayList<Test_HealthReport> lists = new ArrayList<Test_HealthReport>();
        ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
        for (TestUserInfo usr : users) {
            // The public gateway host is resolved per user, so two users on different gateways
            // yield entries with different hosts.
            host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
            tesktoken =
                    new Test_HealthReport(host_serviceGW, TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost());
            lists.add(tesktoken);
        }
        return lists.toArray();
    }

}
