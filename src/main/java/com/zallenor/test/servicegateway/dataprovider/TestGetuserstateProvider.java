/*
 * Produces one Test_Getuserstate per loaded test user. Each pairs the user's gateway host and
 * credentials with the shared portal host and a second user record fetched from the factory by the
 * user's id.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.servicegateway.Test_Getuserstate;

import java.util.ArrayList;

public class TestGetuserstateProvider extends AFactoryProvider {

    public TestGetuserstateProvider(TestCaseType type) {
        super(type);
    }

    public Object[] provideData() {
        Test_Getuserstate factory = null;
        String host_serviceGW = null;
        ArrayList<Test_Getuserstate> lists = new ArrayList<Test_Getuserstate>();
        ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
        // The portal host is read once and reused for every user.
        String serviceportal =  TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
        for (TestUserInfo usr : users) {
            host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
            // getTestUserInfobySite is called with the user id and false for each user, so every
            // user costs one extra factory lookup.
            factory =
                    new Test_Getuserstate(host_serviceGW, usr.getUserid(), usr.getHashpwd(),serviceportal,this.getFactory().getTestUserInfobySite(usr.getUserid(), false));
            lists.add(factory);
        }
        return lists.toArray();
    }

}
