/*
 * Builds one Test_GetFileStatistics per test user loaded for the provider's data type. Each is
 * aimed at that user's own service gateway and the environment-wide private gateway host, and is
 * logged in with the user's id and hashed password. The order follows the loaded user list, and no
 * users gives an empty array.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.servicegateway.Test_GetFileStatistics;

import java.util.ArrayList;

public class GetFileStatisticsProvider extends AFactoryProvider {

    public GetFileStatisticsProvider(TestCaseType type) {
        super(type);
    }

    @Override
    public Object[] provideData() {
        Test_GetFileStatistics statistics = null;
        String host_serviceGW = null;
        ArrayList<Test_GetFileStatistics> lists = new ArrayList<Test_GetFileStatistics>();
        ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
        for (TestUserInfo usr : users) {
            // The public host can differ per user, so it is resolved inside the loop rather than
            // once.
            host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
            statistics =
                    new Test_GetFileStatistics(host_serviceGW, TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost(),
                        usr.getUserid(), usr.getHashpwd());
            lists.add(statistics);
        }
        return lists.toArray();
    }

}
