/*
 * Returns at most one Test_SGMaxConnectbyToken, built from the first loaded test user's gateway
 * host, id and hashed password. With no users, the array is empty.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.servicegateway.Test_SGMaxConnectbyToken;

import java.util.ArrayList;

public class TestSGMaxConnectProvider extends AFactoryProvider {

    public TestSGMaxConnectProvider(TestCaseType type) {
        super(type);
    }

    @Override
    public Object[] provideData() {
        Test_SGMaxConnectbyToken tesktoken = null;
        String host_serviceGW = null;
        ArrayList<Test_SGMaxConnectbyToken> lists = new ArrayList<Test_SGMaxConnectbyToken>();
        ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
        // only the first user is used
        int cnt = 0;
        for (TestUserInfo usr : users) {
            // This is true only on the first pass through the loop.
            if (cnt < 1) {
                host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
                tesktoken =
                        new Test_SGMaxConnectbyToken(host_serviceGW, usr.getUserid(),
                            usr.getHashpwd());
                lists.add(tesktoken);
                cnt += 1;
            } else {
                // Leaving at the second user means ServiceGateWayApi is queried once, not for
                // every loaded user.
                break;
            }
        }
        return lists.toArray();
    }

}
