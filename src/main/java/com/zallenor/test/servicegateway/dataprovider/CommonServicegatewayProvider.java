/*
 * Turns each test user loaded for the provider's data type into a new instance of the configured
 * factory class. Each instance is filled with the user's credentials, the shared factory, that
 * user's own gateway URL, and the environment's private gateway and portal hosts. The instances
 * collect in the base class's factory list, which is returned as an array.
 */
package com.zallenor.test.servicegateway.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.ACommonFactoryProvider;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;

public class CommonServicegatewayProvider<T extends ATestUserFactory> extends ACommonFactoryProvider<T> {

    public CommonServicegatewayProvider(TestCaseType type, Class<T> classtype) {
        super(type, classtype);
    }

    @Override
    public Object[] provideData() {
        T factory = null;
        try {
            ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
            String host_serviceGW = null;
            for (TestUserInfo usr : users) {
                // Reflection needs an accessible no-argument constructor on the class type, and
                // the unchecked cast relies on that class being T.
                factory = (T) this.getClasstype().newInstance();
                factory.setUserid(usr.getUserid());
                factory.setHashpwd(usr.getHashpwd());
                factory.setFactory(this.getFactory());
                host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
                factory.setServicegatewayUrl(host_serviceGW);
                factory.setServicegatewayUrl_private(TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost());
                factory.setServiceportalUrl(TestSystemEnviroment.getTestDataFactory().getServicePortalHost());
                this.getfactorys().add(factory);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this.getfactorys().toArray();
    }
}
