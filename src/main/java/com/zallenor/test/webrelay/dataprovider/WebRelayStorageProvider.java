/*
 * Creates one instance of the given test class per loaded test user and returns them as TestNG
 * factory objects. Each instance gets the user id, password hash, user info and shared data
 * factory. It also receives that user's service gateway URL and a portal host read once for all
 * users. Instances go into the inherited getfactorys list.
 */
package com.zallenor.test.webrelay.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.ACommonFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;

public class WebRelayStorageProvider<T extends WebRelayFactory> extends ACommonFactoryProvider<T> {
	
	public WebRelayStorageProvider(TestCaseType type,Class<T> classtype) {
		super(type,classtype);
	}

	public Object[] provideData() {
		try {
			String serviceportalUrl =  TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
			ArrayList<TestUserInfo> users = this.getFactory().loadtestUserInfos(getTestdatatype());
			T factory = null;
			String host_serviceGW = null;
			for (TestUserInfo usr : users) {
				// Reflective creation requires T to have an accessible no-argument constructor;
				// otherwise the catch below ends the loop.
				factory = getClasstype().newInstance();
				factory.setUserid(usr.getUserid());
				factory.setHashpwd(usr.getHashpwd());
				factory.setTestUserInfo(usr);
				factory.setFactory(this.getFactory());
				host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
				factory.setServicegatewayUrl(host_serviceGW);
				factory.setServiceportalUrl(serviceportalUrl);
				getfactorys().add(factory);
			}
		} catch (Throwable e) {
			// Any Throwable is printed and swallowed, so a failure for one user silently drops it
			// and every user after it.
			e.printStackTrace();
		}
		return getfactorys().toArray();
	}

}
