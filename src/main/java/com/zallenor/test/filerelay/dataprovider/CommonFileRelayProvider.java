/*
 * Builds one test factory for each user loaded for the test data type. Each factory gets that
 * user's credentials, the shared loader, the service gateway looked up for that user and the
 * service portal host, and the factories are returned as the data array. Any throwable is printed
 * and ends the loop, so the array keeps only the factories added before it.
 */
package com.zallenor.test.filerelay.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.ACommonFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;

public class CommonFileRelayProvider<T extends AFileRelayTestFactory> extends ACommonFactoryProvider<T> {
	/**
	 * When true, each factory's computer sequence is set to its own user id; the two-argument
	 * constructor leaves it false.
	 */
	private boolean keepComputerseq;

	public CommonFileRelayProvider(TestCaseType testdatatype, Class<T> classtype) {
		super(testdatatype, classtype);
	}

	public CommonFileRelayProvider(TestCaseType testdatatype, Class<T> classtype, boolean keepComputerseq) {
		super(testdatatype, classtype);
		this.keepComputerseq = keepComputerseq;
	}

	@Override
	public Object[] provideData() {
		// 取得對應測試類別的資料
		T factory = null;

		try {
			// Read once before the loop and given to every factory.
			String serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();

			// 解析測試範本
			ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(getTestdatatype());

			for (TestUserInfo usr : users) {
				// newInstance needs an accessible no-argument constructor on the factory class; if
				// it fails, the catch below ends the whole run.
				factory = getClasstype().newInstance();
				factory.setUserid(usr.getUserid());
				factory.setHashpwd(usr.getHashpwd());
				factory.setTestUserInfo(usr);
				factory.setFactory(getFactory());
				if (keepComputerseq)
					factory.setComputerseq(usr.getUserid());

				String host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);

				factory.setServicegatewayUrl(host_serviceGW);
				factory.setServiceportalUrl(serviceportalUrl);

				getfactorys().add(factory);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return getfactorys().toArray();
	}
}
