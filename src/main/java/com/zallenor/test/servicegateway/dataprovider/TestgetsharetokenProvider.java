/*
 * Creates one Test_GetSareToken per loaded test user from the shared portal host, the user's
 * gateway host, id and hashed password, and the environment's private gateway host. It assembles
 * its constructor arguments in the same order as TestAcquiretokenProvider does.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.servicegateway.Test_GetSareToken;

import java.util.ArrayList;


public class TestgetsharetokenProvider extends AFactoryProvider {


    public TestgetsharetokenProvider(TestCaseType type) {
        super(type);
    }


    @Override
    public Object[] provideData() {
        Test_GetSareToken tesktoken = null;
        String host_serviceGW = null;
        ArrayList<Test_GetSareToken> lists = new ArrayList<Test_GetSareToken>();
        ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
        // The portal host is the same for every user, so it is read once before the loop.
        String serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
        for (TestUserInfo usr : users) {
            host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
            // The last constructor argument is passed as null for every user.
            tesktoken =
                    new Test_GetSareToken(serviceportalUrl, host_serviceGW, usr.getUserid(),
                        usr.getHashpwd(),
                        TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost(),
                        null);
            lists.add(tesktoken);
        }
        return lists.toArray();
    }


}
