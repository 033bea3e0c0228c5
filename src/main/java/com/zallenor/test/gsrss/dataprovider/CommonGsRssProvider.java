/*
 * Builds the TestNG test instances for a gsrss test class: it loads the test users for the case's
 * data type and makes one instance per user. Each instance gets the user's id and hashed password,
 * the shared factory, that user's service gateway URL and the default gsrss host, which
 * requestToken later replaces.
 */
package com.zallenor.test.gsrss.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.ACommonFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;

public class CommonGsRssProvider<T extends AGSRssTestFactory> extends ACommonFactoryProvider<T> {

	public CommonGsRssProvider(TestCaseType type,Class<T> classtype) {
		super(type,classtype);
	}

	@Override
	public Object[] provideData() {
		try {
			ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(this.getTestdatatype());
			T factory = getClasstype().newInstance();
			String host_serviceGW = null;
			// One new instance per user, so two users give two instances and every test runs
			// twice.
			for (TestUserInfo usr : users) {
				factory = getClasstype().newInstance();
				factory.setUserid(usr.getUserid());
				factory.setHashpwd(usr.getHashpwd());
				factory.setFactory(getFactory());
				host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
				factory.setServicegatewayUrl(host_serviceGW);
				factory.setGsrssurl(TestSystemEnviroment.getTestDataFactory().getGsRssHost());
				getfactorys().add(factory);
			}
			 
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return getfactorys().toArray();
	}

}
