/*
 * Runs a TestNG check that the service gateway's private monitor endpoint answers HTTP 200 with a
 * body of "ok". Instances come from the @Factory method, and each one calls MonitorApi.monitortest
 * with its private gateway URL from the inherited getter.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.HttpReturnBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.api.MonitorApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Monitor")
@TestCaseType(name = "getaccountinfo", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_ServiceGatewayMonitorTest extends ATestUserFactory implements TestConstantCollection {
	private static final long serialVersionUID = 1L;

	@Factory
	public Object[] factory() {
		// The provider is keyed on this instance's test case type and this class, and the array it
		// returns is the set of instances TestNG runs.
		return new CommonServicegatewayProvider<>(TestDataUtil
				.getTestCaseType(this), Test_ServiceGatewayMonitorTest.class)
				.provideData();
	}

	@Test(description = "")
	public void monitorTest() throws APIException, IOException {

		HttpReturnBean bean = MonitorApi.monitortest(
				getServicegatewayUrl_private(), null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		// The body bytes are decoded with the platform default charset, and the match ignores
		// case, so "OK" also passes.
		Assert.assertTrue(
				new String(bean.getResponseBody()).equalsIgnoreCase("ok"));
	}

}
