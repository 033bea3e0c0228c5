/*
 * Creates one test factory object per loaded user by instantiating the configured factory class
 * reflectively. Each object is filled with the user's credentials and brand, the shared data
 * factory, the service portal host and that user's service gateway URL. The objects accumulate in
 * the inherited list, which is returned as an array.
 */
package com.zallenor.test.serviceportal.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.ACommonFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;

public class CommonServicePortalProvider<T extends ServicePortalTestFactory>
		extends ACommonFactoryProvider<T> {
	public CommonServicePortalProvider(TestCaseType type, Class<T> classtype) {
		super(type, classtype);
	}

	@Override
	public Object[] provideData() {
		try {
			ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(
					getTestdatatype());
			T factory = null;
			String serviceportalUrl = TestSystemEnviroment.getTestDataFactory()
					.getServicePortalHost();

			String host_serviceGW = null;
			for (TestUserInfo usr : users) {
				factory = getClasstype().newInstance();
				factory.setUserid(usr.getUserid());
				factory.setHashpwd(usr.getHashpwd());
				factory.setBrand(usr.getBrand());
				factory.setFactory(getFactory());
				factory.setServiceportalUrl(serviceportalUrl);

				host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
				factory.setServicegatewayUrl(host_serviceGW);
				getfactorys().add(factory);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return getfactorys().toArray();
	}
}
