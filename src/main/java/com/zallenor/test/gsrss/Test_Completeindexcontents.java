/*
 * Runs TestNG tests for the gsrss Completeindexcontents API on instances built by the
 * CommonGsRssProvider factory, each carrying its own token and gsrss URL. One test walks every
 * subcategory of the first tab-list channel and checks that each returned item has an spid. The
 * other three query subcategory 333 with application 999 and en_US for regions US, CN and GLOBE,
 * expecting 2, 1 and 1 items. Every call fetches the Api definition, fills its header and request,
 * processes it and parses the response into an RssChannel.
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
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.GSRSSApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.gsrss.dataprovider.AGSRssTestFactory;
import com.zallenor.test.gsrss.dataprovider.CommonGsRssProvider;

import java.io.IOException;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Gsrss")
@TestCaseType(name = "presentationgroup", service = "gsrss", testdatatype = TestDataType.TestUser)
public class Test_Completeindexcontents extends AGSRssTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = -4961792717225762217L;

	@Factory
	public Object[] factory() {
		return new CommonGsRssProvider<Test_Completeindexcontents>(
				TestDataUtil.getTestCaseType(this),
				Test_Completeindexcontents.class).provideData();
	}

	@Test
	public void completeindexcontents_tw() throws APIException, IOException {
		// The tab list is fetched with application 1 and zh_TW/TW; get(0) throws if no channel
		// came back.
		List<RssChannel> lRssChannelist = GSRSSApi.tablist(this.getGsrssurl(),
				"1", this.getToken(), "zh_TW", "TW");
		RssChannel fistchannel = lRssChannelist.get(0);
		RssChannel channel = null;

		
		for (RssItem item : fistchannel.getItems()) {

			// Each loop pass fetches the Api again and sets the subcategoryid taken from the
			// current tab item.
			Api api = SystemEnviroment.getApi("gsrss.Completeindexcontents");

			api.getHeader().keepOneValueat("x-application", "1");
			api.getHeader().keepOneValueat("x-token", this.getToken());
			api.getRequest().keepOneValueat("subcategoryid",
					item.getSubcategoryid());
			api.getRequest().keepOneValueat("locale", "zh_TW");
			api.getRequest().keepOneValueat("region", "TW");

			HttpClientService service = HttpClientServiceManager
					.getHttpClienlet(this.getGsrssurl(), api);
			service.process(api);

			channel = (new GSRssParsingUtil(api.getReponse())).getRSSChannel();
			// The assert keyword only checks when JVM assertions are enabled; the spid check below
			// uses TestNG Assert and always runs.
			assert channel.getItems().size() > 0 : "Must have Items";
			for(RssItem _item : channel.getItems()){
				Assert.assertTrue(!StringUtil.isNullString(_item.getSpid()));
			}
		}

	}

	@Test
	public void completeindexcontents_applicationCode_999_RegionUS()
			throws APIException, IOException {
		// Fixed inputs: application 999, subcategory 333, locale en_US; only the region differs
		// across the three tests that follow.
		Api api = SystemEnviroment.getApi("gsrss.Completeindexcontents");

		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", this.getToken());
		api.getRequest().keepOneValueat("subcategoryid", "333");
		api.getRequest().keepOneValueat("locale", "en_US");
		api.getRequest().keepOneValueat("region", "US");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				this.getGsrssurl(), api);
		service.process(api);

		RssChannel channel = (new GSRssParsingUtil(api.getReponse()))
				.getRSSChannel();
		// The exact count ties this test to the server's data for subcategory 333 in region US:
		// two items expected, against one for CN and GLOBE.
		Assert.assertEquals(channel.getItems().size(), 2);

	}

	@Test
	public void completeindexcontents_applicationCode_999_RegionCN()
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("gsrss.Completeindexcontents");

		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", this.getToken());
		api.getRequest().keepOneValueat("subcategoryid", "333");
		api.getRequest().keepOneValueat("locale", "en_US");
		api.getRequest().keepOneValueat("region", "CN");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				this.getGsrssurl(), api);
		service.process(api);

		RssChannel channel = (new GSRssParsingUtil(api.getReponse()))
				.getRSSChannel();
		Assert.assertEquals(channel.getItems().size(), 1);

	}

	@Test
	public void completeindexcontents_applicationCode_999_RegionGLOBE()
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("gsrss.Completeindexcontents");

		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", this.getToken());
		api.getRequest().keepOneValueat("subcategoryid", "333");
		api.getRequest().keepOneValueat("locale", "en_US");
		api.getRequest().keepOneValueat("region", "GLOBE");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				this.getGsrssurl(), api);
		service.process(api);

		RssChannel channel = (new GSRssParsingUtil(api.getReponse()))
				.getRSSChannel();
		// Element 0 is read before the count check, so an empty item list throws here rather than
		// failing the size assertion; the first item must carry exactly two image links and a
		// non-empty spid.
		Assert.assertNotNull(channel.getItems().get(0).getImglinkList());
		Assert.assertTrue(channel.getItems().get(0).getImglinkList().size() == 2);
		Assert.assertTrue(!StringUtil.isNullString(channel.getItems().get(0).getSpid()));
		Assert.assertEquals(channel.getItems().size(), 1);

	}
}
