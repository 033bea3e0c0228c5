/*
 * TestNG tests for the gsrss tab list call, run once for each test user instance returned by the
 * factory method. Each instance gets its token and RSS URL from the inherited requestToken step
 * before any test here runs. Every test fills the "gsrss.Tablist" Api headers and request values,
 * sends it through an HttpClientService for that URL, parses the reply with GSRssParsingUtil and
 * checks the items of the channel.
 */
package com.zallenor.test.gsrss;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.gs.RssChannel;
import com.zallenor.qed.bean.gs.RssItem;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.GSRssParsingUtil;
import com.zallenor.test.api.GSRSSApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.gsrss.dataprovider.AGSRssTestFactory;
import com.zallenor.test.gsrss.dataprovider.CommonGsRssProvider;

import java.io.IOException;

import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Gsrss")
@TestCaseType(name = "presentationgroup", service = "gsrss", testdatatype = TestDataType.TestUser )
public class Test_Tablist extends AGSRssTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = -4961792717225762217L;

	@Factory
	public Object[] factory() {
		CommonGsRssProvider<Test_Tablist> provider = new CommonGsRssProvider<Test_Tablist>(
				TestDataUtil.getTestCaseType(this), Test_Tablist.class);
		return provider.provideData();
	}

	@Test
	public void tablist_tw() throws APIException, IOException {
		// Lists the presentations of application "1" for zh_TW and TW, then asks for the tab list
		// of each one; an empty group list means the loop sends nothing and the test passes.
		RssChannel groupChannel = GSRSSApi.getpresentationgroup(getGsrssurl(),
				"1", getToken(), "zh_TW", "TW");
		RssChannel channel = null;
		for (RssItem item : groupChannel.getItems()) {
			// Header and request values are set again on every pass because presentationid changes
			// with each item.
			Api api = SystemEnviroment.getApi("gsrss.Tablist");
			api.getHeader().keepOneValueat("x-application", "1");
			api.getHeader().keepOneValueat("x-token", getToken());
			api.getRequest().keepOneValueat("presentationid",
					item.getPresentationid());
			api.getRequest().keepOneValueat("locale", "zh_TW");
			api.getRequest().keepOneValueat("region", "TW");
			HttpClientService service = HttpClientServiceManager
					.getHttpClienlet(getGsrssurl(), api);
			service.process(api);
			channel = new GSRssParsingUtil(api.getReponse()).getRSSChannel();
			// Java assert statements run only when the JVM has assertions enabled; without that
			// this test checks nothing. The item count is checked before get(0) so an empty
			// channel fails here and not with an index error.
			assert (channel.getItems().size() > 0) : "Must have Items";
			assert (channel.getItems().get(0).getSpid() != null);
		}
	}

	@Test
	public void tablist_999() throws APIException, IOException {
		RssChannel channel = null;
		// Same request shape as above but for presentation "999" under application "999", en_US
		// and no region.
		Api api = SystemEnviroment.getApi("gsrss.Tablist");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("presentationid", "999");
		api.getRequest().keepOneValueat("locale", "en_US");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		channel = new GSRssParsingUtil(api.getReponse()).getRSSChannel();
		// Exactly 5 items are expected for en_US, while zh_TW with region TW below expects 4 and
		// zh_CN expects 5.
		assert (channel.getItems().size() == 5) : "Must have Items";
		assert (channel.getItems().get(0).getSpid() != null);
	}
	
	@Test
	public void tablist_999_zh_TW() throws APIException, IOException {
		RssChannel channel = null;
		Api api = SystemEnviroment.getApi("gsrss.Tablist");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("presentationid", "999");
		api.getRequest().keepOneValueat("locale", "zh_TW");
		// Only this zh_TW case sends a region value.
		api.getRequest().keepOneValueat("region", "TW");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		channel = new GSRssParsingUtil(api.getReponse()).getRSSChannel();
		assert (channel.getItems().size() == 4) : "Must have Items";
		assert (channel.getItems().get(0).getSpid() != null);
	}
	
	@Test
	public void tablist_999_zh_CN() throws APIException, IOException {
		RssChannel channel = null;
		Api api = SystemEnviroment.getApi("gsrss.Tablist");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("presentationid", "999");
		api.getRequest().keepOneValueat("locale", "zh_CN");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		channel = new GSRssParsingUtil(api.getReponse()).getRSSChannel();
		assert (channel.getItems().size() == 5) : "Must have Items";
		assert (channel.getItems().get(0).getSpid() != null);
	}
	
}
