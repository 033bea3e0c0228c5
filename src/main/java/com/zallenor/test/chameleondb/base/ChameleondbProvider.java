/*
 * Data provider that builds one test-case instance of type T for each test user and returns them
 * as the data set. provideData loads the users for this provider's test data type and creates each
 * T through its no-argument constructor. It fills in the user's credentials, the shared factory,
 * the user's service gateway URL and the service portal host, and collects each instance in the
 * inherited list.
 */
package com.zallenor.test.chameleondb.base;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.ACommonFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;
import java.util.Iterator;

public class ChameleondbProvider<T extends ChameleondbBase> extends
        ACommonFactoryProvider<T> {
    public boolean skipSidProgKeyCheck = false;
    public String chameleonDBHost = null;

    public ChameleondbProvider(TestCaseType classname, Class<T> classtype) {
        super(classname, classtype);
    }

    /**
     * Any throwable, for example from newInstance when T lacks an accessible no-argument
     * constructor, is printed and ends the loop. The instances added before it are still returned.
     */
    public Object[] provideData() {
        try {
            String serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
            ArrayList<TestUserInfo> userids = this.getFactory().loadtestUserInfos(this.getTestdatatype());

            T factory = null;
            TestUserInfo idbean = null;
            String host_serviceGW = null;
            for (Iterator<TestUserInfo> iterator = userids.iterator(); iterator.hasNext();) {
                idbean = iterator.next();
                factory = (T) this.getClasstype().newInstance();
                factory.setUserid(idbean.getUserid());
                factory.setHashpwd(idbean.getHashpwd());
                factory.setTestUserInfo(idbean);
                factory.setFactory(this.getFactory());
                // The gateway is resolved for each user, while the portal host is read once before
                // the loop.
                host_serviceGW = ServiceGateWayApi.getServiceGateWay(idbean);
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
