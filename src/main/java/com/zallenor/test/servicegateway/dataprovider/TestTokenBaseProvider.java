/*
 * Makes one Test_Token_Base per loaded test user from the shared service portal host and the
 * user's id and hashed password. Unlike the gateway providers, it never calls ServiceGateWayApi,
 * so no per-user gateway host is involved.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.servicegateway.base.Test_Token_Base;

import java.util.ArrayList;

public class TestTokenBaseProvider extends AFactoryProvider {

    public TestTokenBaseProvider(TestCaseType type) {
        super(type);
    }

    @Override
    public Object[] provideData() {
        // Fetched once up front since every entry gets the same portal host.
        String serviceportalUrl =
                TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
        Test_Token_Base tesktoken = null;
        ArrayList<Test_Token_Base> lists = new ArrayList<Test_Token_Base>();
        ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
        for (TestUserInfo usr : users) {
            tesktoken = new Test_Token_Base(serviceportalUrl, usr.getUserid(), usr.getHashpwd());
            lists.add(tesktoken);
        }
        return lists.toArray();
    }

}
