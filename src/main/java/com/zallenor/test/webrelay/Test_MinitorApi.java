/*
 * Calls the webrelay monitor endpoint at the webrelay address from the inherited token pack, with
 * the path prefixed by "/webrelay", and passes only if the reply has HTTP status 200 and a body
 * equal to "ok" in any letter case.
 */
package com.zallenor.test.webrelay;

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

/**
 * 檢查webrelay的monitor api是否回覆ok<br>
 */
@TestDescription(testname = "Other")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_MinitorApi extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = -5773101453416993497L;

	@Test(description = "")
	public void monitorTest() throws APIException, IOException {
		HttpReturnBean bean = MonitorApi.monitortest(getTokenPack()
				.getWebrelay(), null,
				"/webrelay" + MonitorApi.MonitorTest);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		// The body bytes are decoded with the platform default charset, and equalsIgnoreCase lets
		// "OK" or "Ok" pass as well.
		Assert.assertTrue(new String(bean.getResponseBody())
				.equalsIgnoreCase("ok"));
	}
}
