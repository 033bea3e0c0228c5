/*
 * Builds one factory instance of the given type for each test user loaded for the provider's test
 * data type. Each instance gets the user's id, hashed password and info, the shared parent
 * factory, a service gateway URL resolved for that user and the service portal URL. The instances
 * are collected in the inherited factory list and returned as an array.
 */
package com.zallenor.test.devicecloud.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.ACommonFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;

public class DeviceCloudProvider<T extends DeviceCloudFactory> extends ACommonFactoryProvider<T> {
   
    public DeviceCloudProvider(TestCaseType type, Class<T> classtype) {
        super(type, classtype);
    }

    public Object[] provideData() {
        T factory = null;
        try {         
            // The portal host is read once and shared by every instance, while the gateway URL is
            // looked up per user in the loop.
            String serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();                       
            ArrayList<TestUserInfo> users = this.getFactory().loadtestUserInfos(this.getTestdatatype());
            String host_serviceGW = null;
            for(TestUserInfo usr: users){
                // Needs T to have an accessible no-argument constructor; an exception here ends
                // the loop, so later users get no instance.
                factory = this.getClasstype().newInstance();
                factory.setUserid(usr.getUserid());
                factory.setHashpwd(usr.getHashpwd());
                factory.setTestUserInfo(usr);
                factory.setFactory(this.getFactory());
                host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
                factory.setServicegatewayUrl(host_serviceGW);
                factory.setServiceportalUrl(serviceportalUrl);
                this.getfactorys().add(factory);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return this.getfactorys().toArray();
    }
}
