package com.zallenor.qed.dataprovider;

import java.util.ArrayList;
import java.util.List;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.testdata.TestDataFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;

/**
 * Builds one instance of the test class per test user of a test case type, through its public
 * no-arg constructor. The instances collect in getfactorys(), so each call appends to it.
 */
public class ACommonFactoryProvider<T> {
	private final TestCaseType testdatatype;
	private final Class<T> classtype;
	/**
	 * Never cleared, so each provideData call adds another set of instances and returns all of
	 * them.
	 */
	private final List<T> factorys = new ArrayList<T>();

	public ACommonFactoryProvider(TestCaseType testdatatype, Class<T> classtype) {
		this.testdatatype = testdatatype;
		this.classtype = classtype;
	}

	public TestCaseType getTestdatatype() {
		return testdatatype;
	}

	public Class<T> getClasstype() {
		return classtype;
	}

	public TestDataFactory getFactory() {
		return TestSystemEnviroment.getTestDataFactory();
	}

	public List<T> getfactorys() {
		return factorys;
	}

	/**
	 * One instance per user; a user test class gets the user's credentials, the user's service
	 * gateway (else the one of the settings) and the service portal of the settings.
	 */
	public Object[] provideData() {
		TestDataFactory factory = getFactory();
		for (TestUserInfo usr : factory.loadtestUserInfos(testdatatype)) {
			T instance;
			try {
				// Needs a public no-arg constructor; one failure stops the whole provider.
				instance = classtype.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + classtype.getName(), e);
			}
			// Set before the user fields so the instance's later lookups use this factory.
			if (instance instanceof ATestFactory) {
				((ATestFactory) instance).setFactory(factory);
			}
			if (instance instanceof ATestUserFactory) {
				ATestUserFactory user = (ATestUserFactory) instance;
				// setUserid marks the user as given, so the instance does not fall back to the
				// first user of the settings.
				user.setUserid(usr.getUserid());
				user.setHashpwd(usr.getHashpwd());
				user.setTestUserInfo(usr);
				String sg = usr.getServicegateway();
				// An empty gateway counts as missing.
				user.setServicegatewayUrl(sg == null || sg.length() == 0 ? factory.getServiceGateWayHost() : sg);
				user.setServicegatewayUrl_private(factory.getServiceGateWayPrivateHost());
				user.setServiceportalUrl(factory.getServicePortalHost());
			}
			factorys.add(instance);
		}
		return factorys.toArray();
	}
}
