/*
 * Yields one data row per test user loaded for the provider's data type. The returned array's
 * length therefore equals the user count, and an empty user list gives an empty array.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.servicegateway.Test_GetAccountInfo;

import java.util.ArrayList;

public class GetAccountInfoProvider extends AFactoryProvider {

    public GetAccountInfoProvider(TestCaseType type) {
        super(type);
    }

    @Override
    public Object[] provideData() {
        Test_GetAccountInfo accountinfo = null;
        String host_serviceGW = null;
        String host_serviceGW_private = null;
        ArrayList<Test_GetAccountInfo> lists = new ArrayList<Test_GetAccountInfo>();
        ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
        for (TestUserInfo usr : users) {
            // Each pass resolves this user's gateway host through ServiceGateWayApi and reads the
            // private host from the test environment.
            host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
            host_serviceGW_private =
                TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost();
            // no test instance is built; one null entry is added per user
            lists.add(accountinfo);
        }
        return lists.toArray();
    }

}
