/*
 * Builds a single MultiUserFactory from all users loaded for the test data type, sorting them into
 * one content provider, one primary user and extra users. The factory logs in as the content
 * provider: its user id, hash password, user info and service gateway all come from that user. Any
 * throwable is printed and no factory is added.
 */
package com.zallenor.test.filerelay.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.ACommonFactoryProvider;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;

/**
 * 如果要測試一個作業中要有兩個使用者以上,可使用此DataProvider,並取得想要此User TestUserInfo,請存到MultiUserFactory<BR>
 * =====================================================================<BR>
 * 1. 使用時要注意setUser()是遇到第一個TestUserInfo ,setContentprovider()是content provider時
 * 他將被設定
 * 2. MultiUserFactory 要存放多個使用者,可使用addUser()加入使用者
 * =====================================================================<BR>
 * 
 * @param <T>
 */
public class MultiUserProvider<T extends MultiUserFactory> extends ACommonFactoryProvider<T> {

	public MultiUserProvider(TestCaseType testdatatype, Class<T> classtype) {
		super(testdatatype, classtype);
	}

	@Override
	public Object[] provideData() {
		// 取得對應測試類別的資料
		T factory = null;

		try {
			// 解析測試範本
			ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(getTestdatatype());

			String host_serviceGW = null;
			TestUserInfo contentprovider = null;
			TestUserInfo user = null;
			
			factory = getClasstype().newInstance();
			
			for (TestUserInfo usr : users) {
				// A user counts as content provider when its groups contain "contentprovider", and
				// a later match replaces an earlier one. Example: users A (contentprovider), B, C,
				// D give content provider A, user B and extra users C and D.
				if (usr.getGroups() != null && usr.getGroups().contains("contentprovider"))  {
					contentprovider = usr;
				}
				else
				{
					if (user != null)
						factory.addUser(usr);
					else
						user = usr; 
				}
			}
			
			// Needs a content provider among the loaded users; without one this call throws, the
			// catch prints it and nothing is added.
			factory.setUserid(contentprovider.getUserid());
			factory.setHashpwd(contentprovider.getHashpwd());
			factory.setTestUserInfo(contentprovider);
			factory.setFactory(getFactory());
			factory.setContentprovider(contentprovider);
			factory.setUser(user);
			host_serviceGW = ServiceGateWayApi.getServiceGateWay(contentprovider);
			factory.setServicegatewayUrl(host_serviceGW);
			getfactorys().add(factory);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return getfactorys().toArray();
	}

}
