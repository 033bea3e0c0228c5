/*
 * Returns one Test_InfoRelayMaxConnect built from the first loaded user, with that user's service
 * gateway, user id and hash password.
 */
package com.zallenor.test.filerelay.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.AFactoryProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.filerelay.Test_InfoRelayMaxConnect;

import java.util.ArrayList;

public class TestIRMaxConnectProvider extends AFactoryProvider {

	public TestIRMaxConnectProvider(TestCaseType testdatatype) {
		super(testdatatype);

	}

	@Override
	public Object[] provideData() {
		// 取得對應測試類別的資料
		Test_InfoRelayMaxConnect tester = null;
		String host_serviceGW = null;
		ArrayList<Test_InfoRelayMaxConnect> lists= new ArrayList<Test_InfoRelayMaxConnect>();
		ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(getTestdatatype());

		// 只取第一個使用者
		for (TestUserInfo usr : users) {

			// True on the first pass, and the break ends the loop right after, so only the first
			// user is used. An empty user list gives an empty array, and exceptions here are not
			// caught.
			if (host_serviceGW == null) {
				host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
				
				tester = new Test_InfoRelayMaxConnect(host_serviceGW,usr.getUserid(),usr.getHashpwd());
				lists.add(tester);
				break;
				
			}
		}

		return lists.toArray();
	}

}
