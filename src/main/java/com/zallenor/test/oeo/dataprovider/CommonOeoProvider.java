/*
 * Builds one factory instance of the given AOeoTestFactory subclass per test user loaded for the
 * configured test data type. Each instance gets the user's id, hashed password, site id, the
 * shared OEO host and that user's service gateway URL. provideData is the single entry point, and
 * its results accumulate in the inherited factory list. Any failure is only printed, so the
 * returned array may be partial or empty.
 */
package com.zallenor.test.oeo.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.ACommonFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;

public class CommonOeoProvider<T extends AOeoTestFactory> extends
		ACommonFactoryProvider<T> {
	
	/**
	 * When true, each factory's computerseq is set to the user's id; the two-argument constructor
	 * leaves it false.
	 */
	private boolean keepComputerseq;

	public CommonOeoProvider(TestCaseType type, Class<T> classtype) {
		super(type, classtype);
	}

	public CommonOeoProvider(TestCaseType type, Class<T> classtype, boolean keepComputerseq) {
		super(type, classtype);
		this.keepComputerseq = keepComputerseq;
	}

	@Override
	public Object[] provideData() {
		try {
			ArrayList<TestUserInfo> users = this.getFactory()
					.loadtestUserInfos(
							this.getTestdatatype());
			T factory = null;
			String host_serviceGW = null;
			// Read once before the loop, so every factory gets the same host.
			String oeourl = TestSystemEnviroment.getTestDataFactory().getOeoHost();
			for (TestUserInfo usr : users) {
				// newInstance needs a public no-argument constructor on the class type; a failure
				// here ends the loop for all remaining users.
				factory = this.getClasstype().newInstance();
				factory.setUserid(usr.getUserid());
				factory.setHashpwd(usr.getHashpwd());
				factory.setTestUserInfo(usr);
				factory.setFactory(this.getFactory());
				factory.setOeourl(oeourl);
				factory.setSiteid(usr.getSiteid());
				if(keepComputerseq) factory.setComputerseq(usr.getUserid());
				host_serviceGW = ServiceGateWayApi.getServiceGateWay (usr);
				factory.setServicegatewayUrl(host_serviceGW);
				this.getfactorys().add(factory);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return this.getfactorys().toArray();
	}

}
