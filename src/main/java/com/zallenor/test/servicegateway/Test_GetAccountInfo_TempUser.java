/*
 * Checks that the account package info the gateway returns for a temporary user matches the
 * package info captured earlier for that user in a stored field set. The test first requires
 * tokenProcess to return status 0 and then fetches account info. It then loads the captured data
 * through TempUserUtil, binds its packageinfo entry to a PackageInfo bean, and compares the two
 * beans as strings.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.tempusr.TempUserUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;
import com.zallenor.test.util.TestDataSourceUtil;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "AccountInfo")
@TestCaseType(name = "tempusr", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_GetAccountInfo_TempUser extends ATestUserFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 1L;

	@Factory
	public Object[] factory() {
		// Each object the provider returns for this class's test-case type runs as its own TestNG
		// test instance.
		return new CommonServicegatewayProvider<>(TestDataUtil
				.getTestCaseType(this), Test_GetAccountInfo_TempUser.class)
				.provideData();
	}

	@Test(description = "")
	public void getAccountInfo_TempUser() throws Exception {
		// The three booleans go to tokenProcess as they stand. Account info is read only after
		// this status is 0.
		Assert.assertEquals(ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(getUserid(),
						getHashpwd()), false, true, false).getStatus(), 0);
		ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), getUserid()).getPackageinfo();
		PackageInfo packageinfo1 = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), getUserid()).getPackageinfo();
		Assert.assertNotNull(packageinfo1);
		// 获取captured的回傳
		TempUserUtil tempUserUtil = new TempUserUtil();
		// The environment, path and user id are all set before load, and the field set is read
		// only after load has run.
		tempUserUtil.setEnv(TestSystemEnviroment.getTestDataFactory().getEnv()
				.toString());
		tempUserUtil.setPath(TestDataSourceUtil.getTempUserPath(null));
		tempUserUtil.setUserid(getUserid());
		tempUserUtil.load();
		FieldSet fs = tempUserUtil.getFieldSet("servicegateway.GetInfo");
		// Binds the packageinfo entry of the captured GetInfo field set to a bean. Both sides are
		// rendered with toString(false), so the comparison uses the same form for each.
		PackageInfo packageinfokeep = (PackageInfo) new FieldSetBinder(fs, "packageinfo",
				PackageInfo.class).getBean();
		Assert.assertNotNull(packageinfokeep);
		Assert.assertEquals(packageinfo1.toString(false),
				packageinfokeep.toString(false));
	}

}
