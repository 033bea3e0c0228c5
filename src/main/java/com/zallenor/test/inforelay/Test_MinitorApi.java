/*
 * Calls the monitor endpoint on the info relay address and expects HTTP 200 with a body of "ok",
 * compared without regard to case. The body bytes are decoded with the platform default charset
 * before the comparison.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.HttpReturnBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.MonitorApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Other")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_MinitorApi extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = -5773101453416993497L;

	@Test(description = "")
	public void monitorTest() throws APIException, IOException {
		HttpReturnBean bean = MonitorApi.monitortest(getTokenPack()
				.getInforelay(), null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		Assert
				.assertTrue(new String(bean.getResponseBody())
						.equalsIgnoreCase("ok"));
	}
}
