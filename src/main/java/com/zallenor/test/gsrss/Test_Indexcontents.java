/*
 * Exercises the gsrss Indexcontents endpoint against a live service and checks the parsed RSS
 * result. Each test gets the "gsrss.Indexcontents" Api from SystemEnviroment and sets the
 * x-application and x-token headers and the subcategoryid, locale and region request values. It
 * then gets an HttpClientService for getGsrssurl(), processes the Api, and parses api.getReponse()
 * with GSRssParsingUtil into an RssChannel. The token and service URL come from getters inherited
 * from AGSRssTestFactory.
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
public class Test_Indexcontents extends AGSRssTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = -4961792717225762217L;

	@Factory
	public Object[] factory() {
		return new CommonGsRssProvider<Test_Indexcontents>(
				TestDataUtil.getTestCaseType(this),
				Test_Indexcontents.class).provideData();
	}

	@Test
	public void indexcontents_tw() throws APIException, IOException {
		// The tab list for application 1, zh_TW and TW supplies the subcategories to walk. Only
		// the first channel is used, and an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		List<RssChannel> lRssChannelist = GSRSSApi.tablist(getGsrssurl(), "1",
				getToken(), "zh_TW", "TW");
		RssChannel fistchannel = lRssChannelist.get(0);
		RssChannel channel = null;
		// Sends one Indexcontents request per subcategory item of the first channel. The first
		// failing subcategory ends the test at that item.
		for (RssItem item : fistchannel.getItems()) {
			Api api = SystemEnviroment.getApi("gsrss.Indexcontents");
			api.getHeader().keepOneValueat("x-application", "1");
			api.getHeader().keepOneValueat("x-token", getToken());
			api.getRequest().keepOneValueat("subcategoryid",
					item.getSubcategoryid());
			api.getRequest().keepOneValueat("locale", "zh_TW");
			api.getRequest().keepOneValueat("region", "TW");
			HttpClientService service = HttpClientServiceManager
					.getHttpClienlet(getGsrssurl(), api);
			service.process(api);
			channel = new GSRssParsingUtil(api.getReponse()).getRSSChannel();
			Assert.assertNotNull(channel.getItems(), "Must have Subcategoryid = "
					+ item.getSubcategoryid());
			// Every returned item must carry a spid that StringUtil.isNullString does not reject.
			for (RssItem _item : channel.getItems()) {
				Assert.assertTrue(!StringUtil.isNullString(_item.getSpid()));
			}
			// This Java assert is evaluated only when the JVM runs with assertions enabled. An
			// empty items list passes through the spid loop above without entering it, so only
			// this line rejects it.
			assert channel.getItems().size() > 0 : "Must have Items";
		}
	}

	@Test
	public void indexcontents_applicationCode_999_RegionUS()
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("gsrss.Indexcontents");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("subcategoryid", "333");
		api.getRequest().keepOneValueat("locale", "en_US");
		api.getRequest().keepOneValueat("region", "US");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		RssChannel channel = new GSRssParsingUtil(api.getReponse())
				.getRSSChannel();

		// Application 999 with subcategory 333 in region US must yield exactly one item. The Java
		// assert and the TestNG assertEquals check the same count, and only assertEquals runs when
		// assertions are disabled.
		assert channel.getItems().size() == 1 : "Must have Items";
		Assert.assertEquals(channel.getItems().size(), 1);
	}

	@Test
	public void indexcontents_applicationCode_999_RegionCN()
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("gsrss.Indexcontents");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("subcategoryid", "333");
		api.getRequest().keepOneValueat("locale", "en_US");
		api.getRequest().keepOneValueat("region", "CN");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		RssChannel channel = new GSRssParsingUtil(api.getReponse())
				.getRSSChannel();
		// Without this check, null items would surface as a NullPointerException on the size call
		// below. Here the failure message names subcategory 333 instead.
		Assert.assertNotNull(channel.getItems(),
				"Must have Subcategoryid = 333");
		Assert.assertEquals(channel.getItems().size(), 1);

	}

	@Test
	public void indexcontents_applicationCode_999_RegionGLOBE()
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("gsrss.Indexcontents");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("subcategoryid", "333");
		api.getRequest().keepOneValueat("locale", "en_US");
		api.getRequest().keepOneValueat("region", "GLOBE");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		RssChannel channel = new GSRssParsingUtil(api.getReponse())
				.getRSSChannel();
		// There is no null check here, so a missing items list fails this test with a
		// NullPointerException rather than an assertion message.
		Assert.assertEquals(channel.getItems().size(), 1);
	}

}
