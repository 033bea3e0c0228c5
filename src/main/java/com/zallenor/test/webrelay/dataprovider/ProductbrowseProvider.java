/*
 * Builds the TestNG instances for Test_Productbrowse, one per test user loaded for this case's
 * test data type. For each user it resolves the service gateway host and the web relay host and
 * passes them to the constructor with the user id and password hash. The last constructor argument
 * is always null.
 */
package com.zallenor.test.webrelay.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.webrelay.Test_Productbrowse;

import java.util.ArrayList;

public class ProductbrowseProvider extends AFactoryProvider{

	public ProductbrowseProvider(TestCaseType type) {
		super(type);
	}

	public Object[] provideData() {
		Test_Productbrowse factory = null;
		String host_serviceGW = null;
		String host_webrelay = null;
		ArrayList<Test_Productbrowse> lists = new ArrayList<Test_Productbrowse>();
		ArrayList<TestUserInfo> users = this.getFactory().loadtestUserInfos(getTestdatatype());
		for (TestUserInfo usr : users) {
			host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
			host_webrelay = WebRelayApi.getWebRelay(usr,null);
			factory = new Test_Productbrowse(host_serviceGW, host_webrelay, usr.getUserid(), usr.getHashpwd(), null);
			lists.add(factory);
		}
		// If no users load, the result is an empty array and no Test_Productbrowse instance runs.
		return lists.toArray();
		
	}

}
