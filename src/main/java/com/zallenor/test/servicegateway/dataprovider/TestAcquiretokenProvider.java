/*
 * Creates one Test_AcquireToken per loaded test user. Each combines the shared service portal
 * host, the user's own gateway host, the user's id and hashed password, and the environment's
 * private gateway host. The returned array keeps the order of the loaded users.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.servicegateway.Test_AcquireToken;

import java.util.ArrayList;

public class TestAcquiretokenProvider extends AFactoryProvider {

    public TestAcquiretokenProvider(TestCaseType type) {
        super(type);
    }

    @Override
    public Object[] provideData() {
        Test_AcquireToken tesktoken = null;
        String host_serviceGW = null;
        ArrayList<Test_AcquireToken> lists = new ArrayList<Test_AcquireToken>();
        ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
        // Read once before the loop because the portal host is the same for every user, unlike the
        // gateway host.
        String serviceportalUrl =
                TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
        for (TestUserInfo usr : users) {
            host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
            // The sixth constructor argument is passed as null for every user.
            tesktoken =
                    new Test_AcquireToken(serviceportalUrl, host_serviceGW, usr.getUserid(),
                        usr.getHashpwd(),
                        TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost(),
                        null);
            lists.add(tesktoken);
        }
        return lists.toArray();
    }

}
