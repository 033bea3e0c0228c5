/*
 * Builds one TestAccessControlFactory by assigning the loaded users to four roles in list order.
 * The concrete factory then initialises itself and is returned as the only data element. Any
 * failure, including one inside initialFactory, is printed and the factory is left out of the
 * array.
 */
package com.zallenor.test.filerelay.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.dataprovider.ACommonFactoryProvider;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;

public class TestAccessControl<T extends TestAccessControlFactory> extends ACommonFactoryProvider<T> {
	public TestAccessControl(TestCaseType testdatatype, Class<T> classtype) {
		super(testdatatype, classtype);
	}

	@Override
	public Object[] provideData() {
		// 取得對應測試類別的資料
		T factory = null;
		
		try {
			// 解析測試範本
			ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(getTestdatatype());
			factory =getClasstype().newInstance(); 
			for (TestUserInfo usr : users) {

				// Each role takes the first matching user, and the null checks keep earlier
				// choices. A second content provider falls through to normal or normal2, and users
				// after all four slots are filled are ignored.
				if (factory.getContentprovider()==null && usr.getGroups()!=null && usr.getGroups().contains("contentprovider")) {
					factory.setContentprovider(usr);
				}
				else if (factory.getAnonymous()==null &&  usr.getGroups()!=null && usr.getGroups().contains("anonymous")) {
					factory.setAnonymous(usr);
				}
				else if (factory.getNormal()==null){
					factory.setNormal(usr);
					
					// The service gateway comes only from the user chosen as normal.
					String host_serviceGW = ServiceGateWayApi.getServiceGateWay(usr);
					
					factory.setServicegatewayUrl(host_serviceGW);
				}else if (factory.getNormal2()==null)
				{
					factory.setNormal2(usr);
				}
			}
			factory.setFactory(getFactory());
			// Called after every role and the loader are set, so the subclass can use them;
			// anything it throws goes to the catch.
			factory.initialFactory();
			
			getfactorys().add(factory);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return getfactorys().toArray();
	}

}
