/*
 * Runs TestNG tests for the gsrss feature list. Each test calls GSRSSApi.featurelist with
 * application 999 and 333, using the instance's URL and token, varies the locale and region, and
 * expects exactly one item in the returned channel.
 */
package com.zallenor.test.gsrss;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.gs.RssChannel;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.api.GSRSSApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.gsrss.dataprovider.AGSRssTestFactory;
import com.zallenor.test.gsrss.dataprovider.CommonGsRssProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Gsrss")
@TestCaseType(name = "presentationgroup", service = "gsrss", testdatatype = TestDataType.TestUser)
public class Test_Featurelist extends AGSRssTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = -4961792717225762217L;

	@Factory
	public Object[] factory() {
		return new CommonGsRssProvider<Test_Featurelist>(
				TestDataUtil.getTestCaseType(this),
				Test_Featurelist.class).provideData();
	}

	 @Test
	public void indexcontents_tw() throws APIException, IOException {

		 // Arguments go in featurelist's order: base URL, application code, token, 333, locale,
		 // region; here zh_TW with TW.
		 RssChannel rssChannel= GSRSSApi.featurelist(this.getGsrssurl(), "999",this.getToken(), "333", "zh_TW", "TW");		
		Assert.assertEquals(rssChannel.getItems().size(), 1);


	}
	
	@Test
	public void indexcontents_sk_SK() throws APIException, IOException {

		 // sk_SK is paired with region TW, so only the locale differs from the test above.
		 RssChannel rssChannel= GSRSSApi.featurelist(this.getGsrssurl(), "999",this.getToken(), "333", "sk_SK", "TW");		
		Assert.assertEquals(rssChannel.getItems().size(), 1);


	}
	@Test
	public void indexcontents_RegionOther() throws APIException, IOException {

		 // Same sk_SK locale as above but region "Other", still expecting one item.
		 RssChannel rssChannel= GSRSSApi.featurelist(this.getGsrssurl(), "999",this.getToken(), "333", "sk_SK", "Other");		
		Assert.assertEquals(rssChannel.getItems().size(), 1);


	}

}
