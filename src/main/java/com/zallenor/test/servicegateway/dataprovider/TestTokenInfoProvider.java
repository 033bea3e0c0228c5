/*
 * Builds one Test_Token_Infomation per loaded test user, given that user's gateway host, id and
 * hashed password, and the environment's private gateway host. Entries follow the order of the
 * loaded user list, and an empty list gives an empty array.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.servicegateway.Test_Token_Infomation;

import java.util.ArrayList;


public class TestTokenInfoProvider extends AFactoryProvider {


    public TestTokenInfoProvider(TestCaseType type) {
        super(type);
    }

    @Override
    public Object[] provideData() {
        Test_Token_Infomation tesktoken = null;
        String host_serviceGW = null;
        ArrayList<Test_Token_Infomation> lists = new ArrayList<Test_Token_Infomation>();
        ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
        for (TestUserInfo usr : users) {
            // The gateway host depends on the user, so it is resolved on every pass, while the
            // private host comes from the environment.
            host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
            tesktoken =
                    new Test_Token_Infomation(host_serviceGW, usr.getUserid(), usr.getHashpwd(),
                        TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost());
            lists.add(tesktoken);
        }
        return lists.toArray();
    }


}
