/*
 * Creates one Test_Mail instance per loaded user, passing the user's service gateway URL, id and
 * hashed password plus the service portal host, and returns them as the provider's data array. The
 * gateway URL is looked up for each user, while the portal host is read once.
 */
package com.zallenor.test.serviceportal.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.serviceportal.Test_Mail;

import java.util.ArrayList;

public class TestMailProvider extends AFactoryProvider {
	public TestMailProvider(TestCaseType type) {
		super(type);
	}

	@Override
	public Object[] provideData() {
		Test_Mail factory = null;
		String host_serviceGW = null;
		ArrayList<Test_Mail> lists = new ArrayList<Test_Mail>();
		ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(
				getTestdatatype());
		String serviceportal = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
		for (TestUserInfo usr : users) {
			host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
			factory = new Test_Mail(host_serviceGW, usr.getUserid(),usr.getHashpwd(),serviceportal);
			lists.add(factory);
		}
		return lists.toArray();
	}
}
