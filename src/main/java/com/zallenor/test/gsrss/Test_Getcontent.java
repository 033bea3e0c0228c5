/*
 * Runs TestNG tests that chain two gsrss calls. A Completeindexcontents query yields content
 * items, and each item's contentid is then sent to the Getcontent API. The parsed Getcontent
 * channel must hold exactly one item with a non-null spid and two image links. getcontent_tw
 * derives subcategories from the first tab-list channel with application 1 and zh_TW/TW. The other
 * three use application 999, subcategory 333 and en_US for regions US, CN and GLOBE, expecting 2,
 * 1 and 1 index items first.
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
public class Test_Getcontent extends AGSRssTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = -4961792717225762217L;

	@Factory
	public Object[] factory() {
		return new CommonGsRssProvider<Test_Getcontent>(
				TestDataUtil.getTestCaseType(this),
				Test_Getcontent.class).provideData();
	}

	@Test
	public void getcontent_tw() throws APIException, IOException {
		// get(0) throws if the tab list is empty; only the first channel's items are used as
		// subcategories.
		List<RssChannel> lRssChannelist = GSRSSApi.tablist(this.getGsrssurl(),
				"1", this.getToken(), "zh_TW", "TW");
		RssChannel fistchannel = lRssChannelist.get(0);
		RssChannel channel = null;
		// _api and _service are reassigned on every inner pass with a freshly fetched Getcontent
		// Api and its client.
		Api _api=null;
		HttpClientService _service=null;
		
		for (RssItem item : fistchannel.getItems()) {

			// This first call still targets Completeindexcontents; it only supplies the contentids
			// the inner loop needs.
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
			// Java assert only runs with -ea; without it an empty index channel simply skips the
			// inner loop for that subcategory.
			assert channel.getItems().size() > 0 : "Must have Items";

			for (RssItem _item : channel.getItems()) {
				// An empty contentid fails here before it is sent as the content parameter.
				Assert.assertTrue(!StringUtil.isNullString(_item.getContentid()));
				_api = SystemEnviroment
						.getApi("gsrss.Getcontent");
				_api.getHeader().keepOneValueat("x-application", "1");
				_api.getHeader().keepOneValueat("x-token", this.getToken());
				_api.getRequest().keepOneValueat("content", _item.getContentid());
				_api.getRequest().keepOneValueat("locale", "zh_TW");
				_api.getRequest().keepOneValueat("region", "TW");
				_service = HttpClientServiceManager
						.getHttpClienlet(this.getGsrssurl(), _api);
				_service.process(_api);
				
				// channel is overwritten with the Getcontent result, but the inner for-each keeps
				// iterating the index channel's list, because the enhanced for took its iterator
				// before the loop began.
				channel=(new GSRssParsingUtil(_api.getReponse())).getRSSChannel();
				
				// The spid check here is only non-null, while the index tests use
				// StringUtil.isNullString.
				Assert.assertTrue(channel.getItems().size() == 1);
				Assert.assertNotNull(channel.getItems().get(0).getSpid());
				Assert.assertNotNull(channel.getItems().get(0).getImglinkList());
				Assert.assertTrue(channel.getItems().get(0).getImglinkList().size() == 2);
			}
		}

	}

	/**
	 * Runs the same two-step flow with fixed inputs: application 999, subcategory 333, en_US,
	 * region US.
	 */
	@Test
	public void getcontent_applicationCode_999_RegionUS()
			throws APIException, IOException {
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
		// The index call must return two items, so the loop below makes two Getcontent requests.
		Assert.assertEquals(channel.getItems().size(), 2);
		Api _api=null;
		HttpClientService _service=null;
		// channel is reassigned inside the loop, but iteration continues over the two index items,
		// because the iterator came from the original list.
		for (RssItem _item : channel.getItems()) {
			_api = SystemEnviroment
					.getApi("gsrss.Getcontent");
			_api.getHeader().keepOneValueat("x-application", "999");
			_api.getHeader().keepOneValueat("x-token", this.getToken());
			// Application 999, en_US and US repeat the index query's values; only the content
			// parameter changes per item.
			_api.getRequest().keepOneValueat("content", _item.getContentid());
			_api.getRequest().keepOneValueat("locale", "en_US");
			_api.getRequest().keepOneValueat("region", "US");
			_service = HttpClientServiceManager
					.getHttpClienlet(this.getGsrssurl(), _api);
			_service.process(_api);
			channel=(new GSRssParsingUtil(_api.getReponse())).getRSSChannel();
			
			// Each content lookup must return exactly one item with exactly two image links.
			Assert.assertTrue(channel.getItems().size() == 1);
			Assert.assertNotNull(channel.getItems().get(0).getSpid());
			Assert.assertNotNull(channel.getItems().get(0).getImglinkList());
			Assert.assertTrue(channel.getItems().get(0).getImglinkList().size() == 2);
		}				
	}

	/**
	 * Same flow for region CN, where the index query is expected to return a single item.
	 */
	@Test
	public void getcontent_applicationCode_999_RegionCN()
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
		// One index item means exactly one Getcontent request follows.
		Assert.assertEquals(channel.getItems().size(), 1);
		Api _api=null;
		HttpClientService _service=null;
		for (RssItem _item : channel.getItems()) {
			_api = SystemEnviroment
					.getApi("gsrss.Getcontent");
			_api.getHeader().keepOneValueat("x-application", "999");
			_api.getHeader().keepOneValueat("x-token", this.getToken());
			_api.getRequest().keepOneValueat("content", _item.getContentid());
			_api.getRequest().keepOneValueat("locale", "en_US");
			_api.getRequest().keepOneValueat("region", "CN");
			_service = HttpClientServiceManager
					.getHttpClienlet(this.getGsrssurl(), _api);
			_service.process(_api);
			channel=(new GSRssParsingUtil(_api.getReponse())).getRSSChannel();
			
			Assert.assertTrue(channel.getItems().size() == 1);
			Assert.assertNotNull(channel.getItems().get(0).getSpid());
			Assert.assertNotNull(channel.getItems().get(0).getImglinkList());
			Assert.assertTrue(channel.getItems().get(0).getImglinkList().size() == 2);
		}		
	}

	/**
	 * Same flow for region GLOBE, with extra checks on the index item itself before the content
	 * lookup.
	 */
	@Test
	public void getcontent_applicationCode_999_RegionGLOBE()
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
		// Element 0 is read before the size check, so an empty result throws here instead of
		// failing the count assertion.
		Assert.assertNotNull(channel.getItems().get(0).getImglinkList());
		Assert.assertTrue(!StringUtil.isNullString(channel.getItems().get(0).getSpid()));
		Assert.assertEquals(channel.getItems().size(), 1);
		Api _api = null;
		HttpClientService _service = null;
		// With one index item, this loop sends a single Getcontent request with region GLOBE.
		for (RssItem _item : channel.getItems()) {
			_api = SystemEnviroment.getApi("gsrss.Getcontent");
			_api.getHeader().keepOneValueat("x-application", "999");
			_api.getHeader().keepOneValueat("x-token", this.getToken());
			_api.getRequest().keepOneValueat("content", _item.getContentid());
			_api.getRequest().keepOneValueat("locale", "en_US");
			_api.getRequest().keepOneValueat("region", "GLOBE");
			_service = HttpClientServiceManager.getHttpClienlet(this.getGsrssurl(), _api);
			_service.process(_api);
			// channel now holds the Getcontent response; the loop has no further items to visit
			// after this.
			channel = (new GSRssParsingUtil(_api.getReponse())).getRSSChannel();

			Assert.assertTrue(channel.getItems().size() == 1);
			Assert.assertNotNull(channel.getItems().get(0).getSpid());
			Assert.assertNotNull(channel.getItems().get(0).getImglinkList());
			Assert.assertTrue(channel.getItems().get(0).getImglinkList().size() == 2);
		}
	}
}
