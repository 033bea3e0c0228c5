/*
 * Builds TestNG instances of Test_SctipProductbrowse from the loaded test users. Each instance
 * gets the gateway host, the web relay host, the user id and the password hash. At most one
 * instance is produced.
 */
package com.zallenor.test.webrelay.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.webrelay.Test_SctipProductbrowse;

import java.util.ArrayList;

public class TestWebrelayScripProvider extends AFactoryProvider {

	public TestWebrelayScripProvider(TestCaseType type) {
		super(type);
	}

	public Object[] provideData() {
		Test_SctipProductbrowse factory = null;
		String host_serviceGW = null;
		String host_webrelay = null;
		ArrayList<Test_SctipProductbrowse> lists = new ArrayList<Test_SctipProductbrowse>();
		ArrayList<TestUserInfo> users = this.getFactory().loadtestUserInfos(getTestdatatype());
		// only the first test user is used
		for (TestUserInfo usr : users) {
			host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
			host_webrelay = WebRelayApi.getWebRelay(usr,null);
			factory = new Test_SctipProductbrowse(host_serviceGW, host_webrelay, usr.getUserid(), usr.getHashpwd(), null);
			lists.add(factory);
			// Leaving the loop after the first add caps the result at one instance; without this
			// break there would be one per user. With no users the array is empty.
			break;
		}
		return lists.toArray();
		
	}

}
