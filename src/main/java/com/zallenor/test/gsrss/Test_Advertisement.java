/*
 * Runs a TestNG test against the gsrss Advertisement API. The factory builds the test instances
 * from CommonGsRssProvider, and each instance supplies its own gsrss URL and token. The test sends
 * a zh_TW/TW request for content 4881 with application 1. It then checks that the parsed RSS
 * channel has at least one item.
 */
package com.zallenor.test.gsrss;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.gs.RssChannel;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.GSRssParsingUtil;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.gsrss.dataprovider.AGSRssTestFactory;
import com.zallenor.test.gsrss.dataprovider.CommonGsRssProvider;

import java.io.IOException;

import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Gsrss")
@TestCaseType(name = "advertisement", service = "gsrss", testdatatype = TestDataType.TestUser)
public class Test_Advertisement extends AGSRssTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 1L;

	@Factory
	public Object[] factory() {
		return new CommonGsRssProvider<Test_Advertisement>(
				TestDataUtil.getTestCaseType(this),
				Test_Advertisement.class).provideData();
	}

	@Test(description = "presentationgroup")
	public void presentationgroup() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("gsrss.Advertisement");

		// Header and request values are set on the Api before the HTTP client is obtained and
		// process is called; the response is read back from the same Api object afterwards.
		api.getHeader().keepOneValueat("x-application", "1");
		api.getHeader().keepOneValueat("x-token", this.getToken());
		api.getRequest().keepOneValueat("locale", "zh_TW");
		api.getRequest().keepOneValueat("region", "TW");
		api.getRequest().keepOneValueat("contentid", "4881");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				this.getGsrssurl(), api);
		service.process(api);

		RssChannel rsschannel = (new GSRssParsingUtil(api.getReponse()))
				.getRSSChannel();
		// This uses the Java assert keyword, so it only fails when JVM assertions are enabled
		// (-ea); otherwise an empty channel passes.
		assert rsschannel.getItems().size() > 0 : "Must have Items";

	}
}
