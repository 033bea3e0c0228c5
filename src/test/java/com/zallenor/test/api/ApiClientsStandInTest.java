package com.zallenor.test.api;

import java.util.HashMap;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.testdata.TestDataFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;

import standin.StandIn;

/**
 * The API clients' job against the stand-in service: an encrypted XML call hands out a token whose relays are
 * the stand-in's, calls to a relay parse its replies (over https too), and a JSON call round-trips.
 */
public class ApiClientsStandInTest {

	private TestDataFactory factory;

	@BeforeClass
	public void startStandIn() throws Exception {
		StandIn.start();
		factory = TestSystemEnviroment.getTestDataFactory();
	}

	@Test
	public void requestTokenGivesTheStandInsRelays() throws Exception {
		Token token = ServiceGateWayApi.requsetToken(factory.getServiceGateWayHost(), "qa_token01", "0123456789abcdef");
		Assert.assertTrue(token.getToken().length() >= 10 && token.getToken().length() <= 20, token.getToken());
		Assert.assertEquals(token.getUserid(), "qa_token01");
		Assert.assertEquals(token.getInforelay(), factory.getServiceGateWayHost());
		Assert.assertEquals(token.getWebrelay(), factory.getServiceGateWayHost());
	}

	@Test
	public void sharedTokenCarriesNoPackage() throws Exception {
		Token token = ServiceGateWayApi.getsharetoken(factory.getServiceGateWayHost(), null, null, false, true); // asserts no package
		Assert.assertTrue(token.getToken().length() >= 10 && token.getToken().length() <= 20, token.getToken());
	}

	@Test
	public void jsonCallRoundTrips() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", "qa_token01");
		ResultBean result = OTMApi.actionLogQuery(factory.getSettingValue("target.otm"), param, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.getObject("actionLogList"));
	}

	@Test
	public void uploadOverHttpsToTheTokensRelay() throws Exception {
		Token token = ServiceGateWayApi.requsetToken(factory.getServiceGateWayHost(), "qa_token01", "0123456789abcdef");
		Initbinaryupload init = new Initbinaryupload();
		init.setPa("0");
		init.setNatoBase64("ssl.txt");
		Assert.assertEquals(WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), init,
				new RandomByteGenerateInputStream(100), 8192, false, true).getStatus(), 0);
	}

	@Test
	public void relayRepliesPassTheirParsers() throws Exception {
		Token token = ServiceGateWayApi.requsetToken(factory.getServiceGateWayHost(), "qa_token01", "0123456789abcdef");
		Assert.assertEquals(FileRelayApi.foldertree(token, "0", "1").getStatus(), 0);
		FileRelayApi.getEntryinfo(token, token.getUserid(), true, "0", true); // asserts a folder's validation
		Integer.parseInt(FileRelayApi.folderGetChangeseq(token, "0", false));
		Assert.assertEquals(SearchServerApi.sql_query(token.getSearchserver(), token.getUserid(), token.getToken(), "none",
				"100", null, "1", null, null).getEntries().size(), 0);
	}
}
